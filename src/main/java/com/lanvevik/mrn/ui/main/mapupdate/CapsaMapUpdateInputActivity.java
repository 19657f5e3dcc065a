/*
 * Lets the user type one code and hands it back to the screen that started this one. The inputType
 * extra chooses which label and hint are shown. The confirm button returns the typed text as the
 * input extra with RESULT_CODE_SUCCESS, while cancel closes with no result set.
 */
package com.lanvevik.mrn.ui.main.mapupdate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaActivity;

public class CapsaMapUpdateInputActivity extends CapsaActivity {
    
    private static final String TAG = CapsaMapUpdateInputActivity.class.getSimpleName();

    private TextView mEnterCode;
    private EditText mCodeValue;
    
    private Button mConfirm;
    private Button mCancel;
    
    /**
     * Equal to Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller must test for this
     * constant to read the input extra.
     */
    public static final int RESULT_CODE_SUCCESS = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //UI Components Load
        setContentView(R.layout.activity_capsa_map_update_input);
        
        setActionBarTitle(R.string.map_get_activation_code);
        
        //Initialize Views
        initView();
    }
    
    private void initView() {
        mEnterCode = (TextView)findViewById(R.id.enter_code);
        mCodeValue = (EditText)findViewById(R.id.code_value);
        
        mConfirm = (Button)findViewById(R.id.confirm);
        mCancel = (Button)findViewById(R.id.cancel);
        
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        
        // A missing extra defaults to 0; value 1 selects the hardware code label and hint, 2 the
        // verify code ones and 3 the map version ones, while any other value keeps those from the
        // layout.
        int inputType = getIntent().getIntExtra("inputType", 0);
        switch (inputType) {
        case 1:
            mEnterCode.setText(R.string.map_update_enter_hardware_code);
            mCodeValue.setHint(R.string.map_update_hardware_code);
            break;
        case 2:
            mEnterCode.setText(R.string.map_update_enter_verify_code);
            mCodeValue.setHint(R.string.map_update_verify_code);
            break;
        case 3:
            mEnterCode.setText(R.string.map_update_enter_map_version);
            mCodeValue.setHint(R.string.map_update_map_version);
            break;

        default:
            break;
        }
        
        mCodeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm:
            Intent mIntent = new Intent();
            // The text is returned as typed, even when empty; no trimming or checking happens
            // here.
            mIntent.putExtra("input", mCodeValue.getText().toString());
            setResult(RESULT_CODE_SUCCESS, mIntent);
            finish();
            break;
        case R.id.cancel:
            // No setResult call here, so the caller receives the platform's cancelled result with
            // no data.
            finish();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

}
