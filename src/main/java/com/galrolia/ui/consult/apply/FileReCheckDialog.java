/*
 * Shows a dialog with three buttons and records which one closed it. Each button stores a code in
 * checkedIndex and then dismisses the dialog, and getCheckedIndex reports that code, so the value
 * means something only once a button has been pressed.
 */
package com.galrolia.ui.consult.apply;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galrolia.R;
import com.galrolia.ui.base.BaseDialog;

public class FileReCheckDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Stays 0 until a button is pressed, and the cancel button also stores 0, so 0 means no action
     * was chosen.
     */
    private int checkedIndex;

    public FileReCheckDialog(Context mContext) {
        super(mContext, R.style.loading_dialog, true);
    }

    public static final int CHECKED_RE_UPDATE = 1;
    public static final int CHECKED_DELE_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_recheck);

        initView();
    }

    private void initView() {
        findViewById(R.id.re_update).setOnClickListener(this);
        findViewById(R.id.delete_image).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch stores its code before dismiss(), so anything that runs on dismissal
        // already sees the new value; closing the dialog any other way leaves the field as it was.
        switch (view.getId()) {
            case R.id.re_update:
                checkedIndex = CHECKED_RE_UPDATE;
                dismiss();
                break;
            case R.id.delete_image:
                checkedIndex = CHECKED_DELE_IMAGE;
                dismiss();
                break;
            case R.id.cancle:
                checkedIndex = 0;
                dismiss();
                break;
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }
}
