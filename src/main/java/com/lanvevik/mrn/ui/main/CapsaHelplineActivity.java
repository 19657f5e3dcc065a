/*
 * Shows a helpline screen whose displayed number is also the number that gets dialled. Tapping the
 * call icon strips spaces from the text, logs the one-key-service countly event and places the
 * call through CapsaUtils.
 */
package com.lanvevik.mrn.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CapsaValidateUtils;

/**
 * 报修专用类
 */
public class CapsaHelplineActivity extends CapsaActivity {
    private ImageView mCallImageView;
    private TextView mCallNumberTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpline);
    	mCallImageView = (ImageView) findViewById(R.id.helpline_call_imageview);
    	mCallNumberTextView = (TextView) findViewById(R.id.helpline_call_textview);
    	// Only the icon is wired for clicks; the number text is not.
    	mCallImageView.setOnClickListener(this);
    	mCallNumberTextView.setText("400 000 0000");
    	setActionBarTitle(R.string.home_one_key_service);
    }

    @Override
    public void onClick(View v) {
    	// The base activity handles the click first; then the icon id is matched here.
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.helpline_call_imageview:
            	call();
                break;
        }
    }

    private void call(){
        // Spaces are removed before dialling, so "400 000 0000" becomes "4000000000". An empty
        // result shows an error toast instead.
        String callNumber = mCallNumberTextView.getText().toString().replace(" ", "");
        if(CapsaValidateUtils.isInputEmpty(callNumber)){
            showToast(R.string.helpline_repair_call_error);
        }else{
                /**
                 * countly一键救援事件
                 */
                CommonApplication.getInstance().getCapsaCountly().recordOneKeyService();
                CapsaUtils.call(this, callNumber);
        }
    }

}
