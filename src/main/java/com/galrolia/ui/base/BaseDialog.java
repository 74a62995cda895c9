/*
 * A Dialog base that can dock itself to the bottom of the screen at full width, and passes toasts
 * to the App singleton.
 */
package com.galrolia.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.galrolia.App;

public class BaseDialog extends Dialog {

    private boolean isBottom;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only this constructor turns bottom mode on; the two-argument one leaves isBottom false.
     */
    public BaseDialog(Context context, int themeResId, boolean isBottom) {
        super(context, themeResId);
        this.isBottom = isBottom;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, after the window exists, so the gravity and width apply each time
        // the dialog appears.
        if (isBottom) {
            // 底部弹出，宽度铺满
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showToast(String message) {
        App.getInstance().showToast(message);
    }
}
