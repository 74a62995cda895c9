/*
 * Shows the account settings screen as a full-screen dialog, with the stored login name displayed
 * masked and entries for resetting the password, changing the bound mobile number and signing out.
 * Password reset and mobile change each open their own dialog. After the mobile dialog closes, its
 * isChecked and getCheckedLogin results refresh the masked name. Sign-out first asks for
 * confirmation. It then clears the stored account values in shared preferences and opens a login
 * dialog, whose dismissal re-reads LOGIN_NAME and also closes this settings dialog.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.base.PromptDialog;

/**
 * 设置页
 */
public class SettingsDialog extends FullScreenDialog implements View.OnClickListener {


    /**
     * Kept for reading resources and as the context of every child dialog opened from here.
     */
    private Context mContext;
    private TextView mTvLoginName;
    private PromptDialog promptDialog;
    private LoginDialog loginDialog;
    private UpdateMobileDialog updateMobileDialog;


    public SettingsDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up all of its views in
        // it.
        setContentView(R.layout.dialog_settings);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getText(R.string.title_settings));
        mTvLoginName = (TextView) findViewById(R.id.login_name);
        findViewById(R.id.reset_psd).setOnClickListener(this);
        findViewById(R.id.update_mobile).setOnClickListener(this);
        findViewById(R.id.sign_out).setOnClickListener(this);
        String loginName = getStringFromSp("LOGIN_NAME");

        // Keeps the first three and last four characters: 13812345678 is shown as 138****5678. A
        // name of four characters or fewer leaves the layout's default text in place.
        if (loginName.length() > 4) {
            mTvLoginName.setText(loginName.substring(0, 3) + "****" + loginName.substring(loginName.length() - 4));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_psd:
                ResetPsdDialog resetPsdDialog = new ResetPsdDialog(mContext);
                resetPsdDialog.show();
                break;
            case R.id.update_mobile:
                updateMobileDialog = new UpdateMobileDialog(mContext);
                updateMobileDialog.show();
                // The listener runs on any dismissal, including the back button, so the label
                // changes only when the mobile dialog reports a successful bind.
                updateMobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (updateMobileDialog.isChecked()) {
                            String loginNum = updateMobileDialog.getCheckedLogin();
                            mTvLoginName.setText(loginNum.substring(0, 3) + "****" + loginNum.substring(loginNum.length() - 4));
                        }
                    }
                });
                break;
            case R.id.sign_out:
                signOut();
                break;
            default:
                break;

        }
    }

    private void signOut() {
        // The left button only closes the prompt; the right button performs the sign-out below.
        promptDialog = new PromptDialog(mContext, true, "取消", "确认", "您确认要退出登录吗？", Gravity.CENTER,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the login flag and blanks the stored profile fields, so code that reads
                // these keys afterwards finds no signed-in user.
                saveToSp("IS_LOGIN", false);
                saveToSp("PASSWORD", "");
                saveToSp("PHOTO_URL", "");
                saveToSp("LOGIN_NAME", "");
                saveToSp("AUTH_TOKEN", "");
                saveToSp("NICK", "");
                saveToSp("GENDER", 0);
                saveToSp("PHOTO_URL", "");
                saveToSp("AUTHENT_STATUS", 0);
                saveToSp("NAME", "");
                saveToSp("TITLE", "");
                saveToSp("DEPT_NAME", "");
                saveToSp("DEPT_TEL", "");
                saveToSp("ACCESS_TIME", "");
                saveToSp("CERTIFICATION", "");
                saveToSp("BRIEF_INTR", "");
                saveToSp("SPECIALITY", "");
                saveToSp("HOS_NAME", "");
                mTvLoginName.setText("未登陆");

                // The listener is registered before show so it is in place for the first
                // dismissal.
                loginDialog = new LoginDialog(mContext);
                loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (loginDialog.isLogin()) {
                            String loginName = getStringFromSp("LOGIN_NAME");

                            // Refreshes the masked name from preferences, which the login dialog
                            // is expected to have updated on success.
                            if (loginName.length() > 4) {
                                mTvLoginName.setText(loginName.substring(0, 3) + "****" + loginName.substring(loginName.length() - 4));
                            }
                        }
                        // This dismiss belongs to the settings dialog, so settings closes once the
                        // login dialog closes, whether or not the login succeeded.
                        dismiss();
                    }
                });
                loginDialog.show();
                // The prompt is closed only after the login dialog is shown, which keeps a dialog
                // on screen throughout.
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }
}
