/*
 * Shows one inbox message passed in as a serializable "Msg" extra. The category id picks the
 * screen title and which of the about and navigate buttons show, and the title and content fill
 * the text views. An unread message is marked read on the server. When that call succeeds, the
 * message id is dropped from the application's new-message set and three broadcasts tell other
 * screens it was read. The about button opens another screen, and the navigate button opens
 * navigation using the message's coordinates.
 */
package com.lanvevik.mrn.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.jsondata.MessageEle;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.navigation.CapsaPoiItem;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MsgDetailActivity extends CapsaActivity {

    View toAboutBtn, toNaviBtn;
    /**
     * Set in onCreate from the intent extra and stays null if the extra is missing, which
     * startToNavi checks before using it.
     */
    MessageEle msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_details);
        toAboutBtn = findViewById(R.id.to_about_btn);
        toNaviBtn = findViewById(R.id.start_navi_btn);
        TextView title = (TextView) findViewById(R.id.title_text);
        TextView content = (TextView) findViewById(R.id.content_text);
        // Lets long content scroll inside the text view itself.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        Intent intent = getIntent();
        // Each early return below leaves the screen with the layout's default title text and
        // button visibility.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null || !bundle.containsKey("Msg")) {
            return;
        }
        msg = (MessageEle) bundle.getSerializable("Msg");
        if (msg == null) {
            return;
        }
        // Only these five category ids change the title and buttons; any other id keeps the layout
        // defaults but still shows the message title and content.
        if ("3".equals(msg.getCateId())) {
            setTitle(getString(R.string.band_msg_title));
            toAboutBtn.setVisibility(View.GONE);
            toNaviBtn.setVisibility(View.GONE);
        } else if ("2".equals(msg.getCateId())) {
            setTitle(getString(R.string.soft_upgrade_title));
            toAboutBtn.setVisibility(View.VISIBLE);
            toNaviBtn.setVisibility(View.GONE);
        } else if ("1".equals(msg.getCateId())) {
            setTitle(getString(R.string.out_car_navi_title));
            toAboutBtn.setVisibility(View.GONE);
            toNaviBtn.setVisibility(View.VISIBLE);
        } else if ("5".equals(msg.getCateId())) {
            setTitle(getString(R.string.car_msg_title));
            toAboutBtn.setVisibility(View.GONE);
            toNaviBtn.setVisibility(View.GONE);
        } else if ("6".equals(msg.getCateId())) {
            setTitle(getString(R.string.other_msg_title));
            toAboutBtn.setVisibility(View.GONE);
            toNaviBtn.setVisibility(View.GONE);
        }
        title.setText(msg.getMessageTitle());
        if (!StringUtils.isEmpty(msg.getMessageContent())) {
            // The content carries two-character backslash sequences, so a literal backslash
            // followed by n becomes a real newline before the HTML is parsed; empty content leaves
            // the text view unchanged.
            String str = msg.getMessageContent().replace("\\r", "\r").replace("\\n", "\n");
            content.setText(Html.fromHtml(str));
        }
        // Only a message whose read flag is exactly "0" is reported. A missing token, or missing
        // user info (the source of the VIN), skips the call silently.
        if ("0".equals(msg.getIsread())) {
            String accessToken = CapsaUtils.getAccessToken(getApplicationContext());
            if (StringUtils.isEmpty(accessToken)) {
                return;
            } else {
                Header header = new BasicHeader("accessToken",
                        accessToken);
                if (application.getTspUserInfoItem() != null) {
                    TspService.getInstance(this).readInboxMessage(application.getTspUserInfoItem().getVin(), msg.getMessageId(),
                            header, new TspCallback() {

                                @Override
                                public void onTspSuccess(TspItem result) {
                                    application.newMsgIds.remove(msg.getMessageId());
                                    Intent intent = new Intent("com.lanvevik.mrn.ui.personal.msg.read");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CateId", msg.getCateId());
                                    bundle.putString("ReadId", msg.getMessageId());
                                    intent.putExtras(bundle);
                                    sendBroadcast(intent);

                                    Intent listReadIntent = new Intent("com.lanvevik.mrn.ui.personal.msglist.read");
                                    listReadIntent.putExtras(bundle);
                                    sendBroadcast(listReadIntent);

                                    Intent msgReadIntent = new Intent("com.lanvevik.mrn.ui.msg.read");
                                    sendBroadcast(msgReadIntent);
                                }

                                @Override
                                public void onTspFail(int code, String message) {
                                }
                            });
                }
            }
        }

    }

    public void toAbout(View v) {
        CapsaUtils.startAboutActivity(this);
    }

    /**
     * Needs both coordinates. The message content becomes the destination address and its title
     * the destination name.
     */
    public void startToNavi(View v) {
        if (msg == null || StringUtils.isEmpty(msg.getLatitude()) || StringUtils.isEmpty(msg.getLongitude())) {
            return;
        }
        // A coordinate that is not a valid number throws from parseDouble, and the empty catch
        // drops it, so the tap does nothing.
        try {
            CapsaPoiItem endSearchBean = new CapsaPoiItem();
            endSearchBean.setAddress(msg.getMessageContent());
            endSearchBean.setLatitude(Double.parseDouble(msg.getLatitude()));
            endSearchBean.setLongitude(Double.parseDouble(msg.getLongitude()));
            endSearchBean.setName(msg.getMessageTitle());
            Bundle bundle = new Bundle();
            bundle.putSerializable("navigation_position", endSearchBean);
            CapsaUtils.startNavigationActivity(this, bundle);
        } catch (Exception ex) {

        }
    }
}
