/*
 * Shows a dialog with one text field and two buttons, so the user can type a value that a button
 * listener then reads through getContent. The constructor stores the hint, the button texts and
 * the listeners, and onCreate inflates the layout and binds them.
 */
package com.galrolia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolia.R;

/**
 * 用户填写信息框
 */

public class PromptEditDialog extends BaseDialog {

    private EditText mEtContent;

    private TextView mTvSureText;

    private TextView mTvCancleText;

    private String contentHint;

    private String cancleText;

    private String sureText;

    private View.OnClickListener leftOnClickListener;

    private View.OnClickListener rightOnClickListener;

    private String content;

    private Context mContext;

    public PromptEditDialog(Context mContext, String contentHint, String cancleText, String sureText,
                            View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        super(mContext, R.style.loading_dialog);
        this.mContext = mContext;
        this.contentHint = contentHint;
        this.cancleText = cancleText;
        this.sureText = sureText;
        this.leftOnClickListener = leftOnClickListener;
        this.rightOnClickListener = rightOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_edit);
        initView();
    }

    private void initView() {
        mEtContent = (EditText) findViewById(R.id.content_edit);
        mTvSureText = (TextView) findViewById(R.id.sure_text);
        mTvCancleText = (TextView) findViewById(R.id.cancel_text);

        mEtContent.setHint(contentHint);
        mTvSureText.setText(sureText);
        mTvCancleText.setText(cancleText);

        // The right listener goes on the confirm text and the left on the cancel text; neither
        // click dismisses the dialog unless the listener does.
        mTvSureText.setOnClickListener(rightOnClickListener);
        mTvCancleText.setOnClickListener(leftOnClickListener);
    }

    /**
     * Returns the typed text with leading and trailing whitespace removed, so input of only spaces
     * gives an empty string. mEtContent is set only in initView, so call this after onCreate has
     * run, for example from a button listener.
     */
    public String getContent(){
        return mEtContent.getText().toString().trim();
    }

}
