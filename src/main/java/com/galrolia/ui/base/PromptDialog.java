/*
 * Shows a modal prompt whose message sits in an EditText, with either a cancel and confirm button
 * pair or a single confirm text. The constructors only store texts, gravity and listeners. The
 * layout is inflated and bound once in onCreate through initView, where isCancleShow picks which
 * button row is visible and whether tapping outside dismisses the dialog.
 */
package com.galrolia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolia.R;

/**
 * 提示dialog
 */

public class PromptDialog extends BaseDialog {

    private TextView mTvDialogSure;

    private TextView mTvDialogCancle;

    private EditText mEtDialogContent;

    private String cancleText;

    private String sureText;

    private String dialogContent;

    private View.OnClickListener rightOnClickListener;

    private View.OnClickListener leftOnClickListener;

    private boolean isCancleShow;

    private int contentGravity;

    private TextView mTvNoCancleShowText;

    /**
     * Two-button form: when isCancleShow is true, cancleText and the left listener go to the
     * cancel button. When it is false they are stored but never bound, and the dialog behaves like
     * the single-button form.
     */
    public PromptDialog(Context context, boolean isCancleShow, String cancleText, String sureText,
                        String dialogContent, int contentGravity, View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        super(context, R.style.loading_dialog);
        this.cancleText = cancleText;
        this.sureText = sureText;
        this.dialogContent = dialogContent;
        this.isCancleShow = isCancleShow;
        this.rightOnClickListener = rightOnClickListener;
        this.leftOnClickListener = leftOnClickListener;
        this.contentGravity = contentGravity;
    }

    /**
     * Single-button form: isCancleShow keeps its default false, so initView hides the cancel row
     * and only rightOnClickListener is used.
     */
    public PromptDialog(Context context, String sureText, String dialogContent, int contentGravity, View.OnClickListener rightOnClickListener) {
        super(context, R.style.loading_dialog);
        this.sureText = sureText;
        this.dialogContent = dialogContent;
        this.rightOnClickListener = rightOnClickListener;
        this.contentGravity = contentGravity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, since every findViewById there would
        // otherwise find nothing.
        setContentView(R.layout.version_update_dialog);

        initView();
    }

    private void initView() {
        mEtDialogContent = (EditText) findViewById(R.id.dialog_content);
        mTvDialogSure = (TextView) findViewById(R.id.dialog_sure_btn);
        mTvDialogCancle = (TextView) findViewById(R.id.dialog_cancle_btn);
        mTvNoCancleShowText = (TextView) findViewById(R.id.dialog_no_cancle_sure_text);
        LinearLayout mLlShowCancle = (LinearLayout) findViewById(R.id.dialog_show_cancle_ll);

        // Outside-touch dismissal follows isCancleShow, so a dialog without a cancel button is not
        // closed by tapping outside it.
        setCanceledOnTouchOutside(isCancleShow);
        if(isCancleShow){
            mTvNoCancleShowText.setVisibility(View.GONE);
            mLlShowCancle.setVisibility(View.VISIBLE);
            mTvDialogCancle.setOnClickListener(leftOnClickListener);
            mTvDialogCancle.setText(cancleText);
        }else{
            // Single-button mode swaps the row for the standalone confirm text;
            // leftOnClickListener and cancleText stay unused on this path.
            mLlShowCancle.setVisibility(View.GONE);
            mTvNoCancleShowText.setVisibility(View.VISIBLE);
        }

        mEtDialogContent.setGravity(contentGravity);
        mEtDialogContent.setText(dialogContent);
        mTvDialogSure.setText(sureText);
        // Both confirm views get the same text and listener, so whichever one is visible acts the
        // same way; neither click dismisses the dialog by itself, and the listener has to do that.
        mTvNoCancleShowText.setText(sureText);
        mTvNoCancleShowText.setOnClickListener(rightOnClickListener);
        mTvDialogSure.setOnClickListener(rightOnClickListener);

    }

}
