/*
 * Full-screen dialog with a title, HTML content with clickable links and one confirm button. The
 * constructor only stores the strings; onCreate inflates the layout and fills in the views.
 * Clicking the button closes the dialog and then notifies the listener.
 */
package com.lanvevik.mrn.ui.designated_driving;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevik.mrn.R;

public class CapsaDesignatedBookingDialog extends Dialog {

    private String title;
    private String content;
    private String confirmButtonText;

    private OnDialogClickListener onDialogClickListener;

    public CapsaDesignatedBookingDialog(final Context context, String title, String content, String confirmButtonText,
                                        OnDialogClickListener onDialogClickListener) {
        super(context, R.style.Dialog_Fullscreen);
        this.title = title;
        this.content = content;
        this.confirmButtonText = confirmButtonText;
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_designated_protocol);
        TextView tvTitle = (TextView) findViewById(R.id.desinated_protocol_dialog_title);
        TextView tvContent = (TextView) findViewById(R.id.desinated_protocol_dialog_content);
        Button btn = (Button) findViewById(R.id.desinated_protocol_dialog_button);

        tvTitle.setText(title);
        // content must be non-null. Html.fromHtml collapses plain newlines, so they become <br />
        // tags.
        content = content.replace("\n", "<br />");
        // "\\t" is a backslash followed by t, not a tab, so that two-character sequence becomes a
        // non-breaking space.
        content = content.replace("\\t", "&nbsp;");
        tvContent.setText(Html.fromHtml(content));
        // Without LinkMovementMethod, links in the HTML would show but not respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        btn.setText(confirmButtonText);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CapsaDesignatedBookingDialog.this.dismiss();
                // The listener must be non-null, and it is called after the dialog is already
                // dismissed.
                CapsaDesignatedBookingDialog.this.onDialogClickListener.onConfirmButtonClicked();
            }
        });
    }

    public interface OnDialogClickListener {
        void onConfirmButtonClicked();
    }
}
