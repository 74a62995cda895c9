/*
 * Static helpers that build and show a cancelable-or-not loading dialog with a message, and that
 * dismiss such a dialog.
 */
package com.galrolia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrolia.R;

public class ProgressDialog {

    public static Dialog showProgressDialog(Context context, String message, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        ((TextView) view.findViewById(R.id.progress_message)).setText(message);
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void cancleProgressDialog(Dialog dialog) {
        // Accepts null or an already dismissed dialog, so callers can pass a dialog that may never
        // have been made.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
