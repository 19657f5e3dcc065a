/*
 * Lets the user confirm invoice details, the invoice type and the name printed on it, and returns
 * them to the caller with RESULT_OK. Starting values come from the extras, falling back to the
 * personal title and the user's real name. A popup switches the type, a separate editor opened
 * with request code 4 changes the name, and the address list (REQUEST_CODE_ADD) is offered when no
 * address exists. OK is disabled when no address exists, and after a switch to company it stays
 * off until the name editor returns. The chosen type code and name are also kept in static fields
 * that outlive any one instance.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.address.CapsaAddressListActivity;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookEditActivity;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;

/**
 * 发票信息界面
 */
public class CapsaMallReceiptActivity extends CapsaActivity implements CapsaSelectReceiptTypePopupWindow.Callback {

    private final String TAG = CapsaMallReceiptActivity.class.getSimpleName();

    /**
     * Request code for the address list; onActivityResult accepts its result only with result code
     * 1.
     */
    public static final int REQUEST_CODE_ADD = 1;
    /**
     * Extras keys for the address flag, the starting type text and the starting name.
     */
    public static final String arg_address = "arg_address";
    public static final String arg_type = "arg_type";
    public static final String arg_name = "arg_name";

    private String type;
    private String name;


    /**
     * 是否有收货地址
     */
    private boolean hasAddress = true;
    private LinearLayout mAddAddressContainer;
    private TextView mAddAddress;

    //发票的类型
    private TextView mInvoiceType;
    private ImageView mEditTypeButton;

    //发票的类型：公司/个人
    public static int sInvoiceType = 2;

    //发票的人名
    private TextView mInvoiceName;
    private ImageView mEditNameButton;

    /**
     * Static, like sInvoiceType, so both outlive the activity and are not reset in onCreate.
     * onSelect sets sInvoiceType to 2 for personal and 1 for company.
     */
    public static String sInvoiceName = "";

    //按钮
    private Button mBtnOk;
    private Button mBtnCancel;

    private CapsaSelectReceiptTypePopupWindow mPopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_receipt);
        setActionBarTitle(R.string.tsp_mall_order_confirm);
        parserIntent();
        initView();
        showContent();
        initPopupWindow();
    }

    private void parserIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the key is missing, so a bundle without it shows the
            // add-address prompt.
            hasAddress = bundle.getBoolean(arg_address);
            type = bundle.getString(arg_type);

            name = bundle.getString(arg_name);
            CapsaTool.Logi(TAG, "Has Address = " + hasAddress + ", type = "+type + ", name = " + name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断有没有收货地址
        if (!hasAddress) {
            // Checked on every resume. Once an address is added, hasAddress becomes true and the
            // prompt stays hidden. While no address exists, OK is disabled and its text set to
            // white.
            mAddAddressContainer.setVisibility(View.VISIBLE);
            mBtnOk.setEnabled(false);
            mBtnOk.setTextColor(getResources().getColor(R.color.white));
        } else {
            mAddAddressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示传入的发票信息
     */
    private void showContent() {
        // Null extras fall back to the personal title and the user's real name.
        if(type != null){
            mInvoiceType.setText(type);
        }else {
            mInvoiceType.setText(R.string.personal_title);
        }
        if(name != null){
            mInvoiceName.setText(name);
        }else {
            mInvoiceName.setText(CapsaUtils.getRealName(this));
        }

        sInvoiceName = mInvoiceName.getText().toString();//如果不选择公司名，则默认为用户的真实姓名
    }

    /**
     * 初始化View
     */
    private void initView() {
        mAddAddressContainer = (LinearLayout) findViewById(R.id.mall_receipt_address_tips_container);
        mAddAddress = (TextView) findViewById(R.id.tsp_mall_receipt_add_now);
        mAddAddress.setOnClickListener(this);

        mInvoiceType = (TextView) findViewById(R.id.tsp_mall_receipt_invoice_type);
        mEditTypeButton = (ImageView) findViewById(R.id.mall_receipt_type_button);
        mEditTypeButton.setOnClickListener(this);

        mInvoiceName = (TextView) findViewById(R.id.tsp_mall_receipt_invoice_name);
        mEditNameButton = (ImageView) findViewById(R.id.mall_receipt_edit_name);
        mEditNameButton.setOnClickListener(this);

        mBtnOk = (Button) findViewById(R.id.mall_receipt_ok_button);
        mBtnOk.setOnClickListener(this);

        mBtnCancel = (Button) findViewById(R.id.mall_receipt_cancel_button);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        mPopupWindow = new CapsaSelectReceiptTypePopupWindow(this, this);
        // The popup gets setType(2) only when the shown type text equals the company string;
        // otherwise its own default stays.
        if(mInvoiceType.getText().toString().trim().equals(getResources().getString(R.string.tsp_mall_receipt_company))){
            mPopupWindow.setType(2);
        }
        mPopupWindow.setUp();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tsp_mall_receipt_add_now://添加地址
                // The result of this request is handled in onActivityResult under
                // REQUEST_CODE_ADD.
                CapsaUtils.startActivityForResult(this, CapsaAddressListActivity.class, REQUEST_CODE_ADD, null);
                break;

            case R.id.mall_receipt_type_button://选择发票类型
                mPopupWindow.showAtLocation(findViewById(R.id.mall_receipt_container), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.mall_receipt_edit_name:  //编辑发票名称
                Bundle bundle = new Bundle();
                bundle.putBoolean(CapsaGuestBookEditActivity.ARG_FROM_RECEIPT, true);
                bundle.putString(CapsaGuestBookEditActivity.ARG_CONTENT, mInvoiceName.getText().toString().trim());
                // ARG_INDEX 5 is added only for company invoices (sInvoiceType 1). Request code 4
                // matches the branch in onActivityResult.
                if(sInvoiceType == 1){
                    bundle.putInt(CapsaGuestBookEditActivity.ARG_INDEX, 5);
                }

                CapsaUtils.startGuestBookEditActivity(this, bundle, 4);
                break;

            case R.id.mall_receipt_ok_button://返回去订单结算
                Intent intent = new Intent();
                // The result carries the type code from sInvoiceType plus the displayed type and
                // name texts.
                intent.putExtra("typeId",sInvoiceType);
                intent.putExtra("type", mInvoiceType.getText().toString());
                intent.putExtra("name", mInvoiceName.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case R.id.mall_receipt_cancel_button://取消开发票

                // Finishes without setResult, so the caller gets the default canceled result.
                finish();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {

            if(resultCode == Activity.RESULT_OK && data != null){

                String name = data.getStringExtra(CapsaGuestBookEditActivity.ARG_CONTENT);
                // Only here does the editor's reply change the name, and sInvoiceName is kept in
                // step with the displayed text.
                mInvoiceName.setText(name);
                sInvoiceName = mInvoiceName.getText().toString();

            }

            // OK is re-enabled after the name editor returns with any result, as long as an
            // address exists and a name is shown. The name itself changes only on RESULT_OK with data.
            if (hasAddress && mInvoiceName.getText().length() > 0) {
                mBtnOk.setEnabled(true);
            }
        } else if (requestCode == REQUEST_CODE_ADD && resultCode == 1) {
            //添加
            hasAddress = true;
            // This branch needs result code 1 exactly, not RESULT_OK (-1). It marks the address as
            // present, hides the prompt, re-enables OK when a name is shown, and broadcasts
            // action.update.pay.address.
            mAddAddressContainer.setVisibility(View.GONE);
            sInvoiceName = mInvoiceName.getText().toString();//如果不选择公司名，则默认为用户的真实姓名
            if (sInvoiceName != null && !sInvoiceName.equals("")) {
                mBtnOk.setEnabled(true);
            }
            Intent intent = new Intent("action.update.pay.address");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onSelect(int type) {
        // Popup type 1 selects personal: stored code 2, the personal title and the real name, with
        // OK enabled only when an address exists. Any other value selects company: code 1, an
        // empty name, and OK disabled until the name editor returns a name.
        if (type ==1){
            sInvoiceType = 2;
            mInvoiceType.setText(R.string.personal_title);
            mInvoiceName.setText(CapsaUtils.getRealName(this));
            if (hasAddress) {
                //一旦改了默认是个人
                mBtnOk.setEnabled(true);

            }
        }else{
            sInvoiceType =1;
            mInvoiceType.setText(R.string.tsp_mall_receipt_company);
            mInvoiceName.setText("");
            mBtnOk.setEnabled(false);
            mBtnOk.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
