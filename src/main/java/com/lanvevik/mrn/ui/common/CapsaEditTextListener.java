/*
 * Watches a fixed group of EditText fields and, on every text change in any of them, tells one
 * CapsaWatcher which fields now hold input and whether all of them do. The constructor adds one
 * TextWatcher to each field. Each change rescans the whole group through getInputEditTexts, so
 * callbacks get a fresh list, not just the field that changed. Whether a field counts as filled is
 * decided by CapsaValidateUtils.isInputEmpty on its text.
 */
package com.lanvevik.mrn.ui.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanvevik.mrn.util.CapsaValidateUtils;

import java.util.LinkedList;
import java.util.List;

public class CapsaEditTextListener {

    /**
     * Fields in the order they were passed; getInputEditTexts keeps this order in the lists it
     * returns.
     */
    private List<EditText> mEditTexts = new LinkedList<>();

    /**
     * Must be non-null, since every text change calls it without a check.
     */
    CapsaWatcher mCapsaWatcher;

    public CapsaEditTextListener(CapsaWatcher watcher, EditText ...editTexts) {
        mCapsaWatcher = watcher;
        for (final EditText editText: editTexts) {
            mEditTexts.add(editText);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    List<EditText> list = getInputEditTexts();
                    // isComplete compares the filled count with the total, e.g. 2 of 3 filled
                    // gives false. onTextChanged always runs before onEditTextInput, and both get
                    // the same list.
                    mCapsaWatcher.onTextChanged(list, list.size() == mEditTexts.size());
                    mCapsaWatcher.onEditTextInput(list);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * 获取所有已填内容的EditText
     */
    private List<EditText> getInputEditTexts() {
        List<EditText> editTexts = new LinkedList<>();
        for (EditText editText : mEditTexts) {
            if (!CapsaValidateUtils.isInputEmpty(editText.getText().toString())) {
                editTexts.add(editText);
            }
        }

        return editTexts;
    }

    public interface CapsaWatcher {

        /**
         *
         * @param editTexts 所有包含内容的EditText
         * @param isComplete 是否所有的属性都输入了值
         */
        void onTextChanged(List<EditText> editTexts, boolean isComplete);

        /**
         *
         * @param editTexts 所有包含内容的EditText
         */
        void onEditTextInput(List<EditText> editTexts);
    }
}
