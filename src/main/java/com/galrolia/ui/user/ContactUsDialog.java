/*
 * Shows a full-screen contact page with the app version and a call button. initView underlines the
 * check-update text and shows the version with a V prefix. Tapping call dials at once when
 * CALL_PHONE is already granted. Otherwise it hands this dialog to MainActivity and requests the
 * permission, and requestPermissionsResult finishes the call. Only the call view uses this class
 * as its click listener.
 */
package com.galrolia.ui.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.utils.Constant;

/**
 * @描述 联系我们
 */
public class ContactUsDialog extends FullScreenDialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTvVersionName;
    private TextView mTvCheckUpdate;

    public ContactUsDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_us);
        initView();
    }

    private void initView() {
        // The back image uses the base dialog's backOnClickListener, so taps on it never reach
        // this class's onClick.
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText((mContext.getResources().getText(R.string.title_contact_us)));

        mTvCheckUpdate = (TextView) findViewById(R.id.check_update);
        mTvVersionName = (TextView) findViewById(R.id.version_name);

        // setFlags replaces every paint flag at once, which is why anti-aliasing is switched on
        // again on the next line.
        mTvCheckUpdate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTvCheckUpdate.getPaint().setAntiAlias(true);//抗锯齿

        findViewById(R.id.call).setOnClickListener(this);

        // For example, a version name of 1.2.0 is shown as V1.2.0.
        mTvVersionName.setText("V" + Constant.getVersionName(mContext));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call://拨打电话
                int phoneCallPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                if (phoneCallPermission != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission this only asks for it with PERMISSION_CALL_PHONE and
                    // does not dial. The call is placed later in requestPermissionsResult. mContext
                    // must be a MainActivity or the cast throws.
                    ((MainActivity) mContext).updateFullSceenDialog(this);
                    ActivityCompat.requestPermissions((MainActivity) mContext, new String[]{Manifest.permission.CALL_PHONE}, MainActivity.PERMISSION_CALL_PHONE);
                } else {
                    // ACTION_CALL places the call without a confirmation step and needs
                    // CALL_PHONE, which this branch has just confirmed is granted.
                    Intent intent = new Intent(Intent.ACTION_CALL); //direct call
                    Uri data = Uri.parse("tel:4000000000");
                    intent.setData(data);
                    mContext.startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void requestPermissionsResult(int requestCode) {
        // The base handler runs first for every request code, before this dialog looks at its own
        // code.
        super.requestPermissionsResult(requestCode);

        // PERMISSION_CALL_PHONE is the code sent above. The permission is checked again because
        // the result may be a refusal, in which case nothing happens.
        switch (requestCode) {
            case MainActivity.PERMISSION_CALL_PHONE:
                Intent intent = new Intent(Intent.ACTION_CALL); //direct call
                Uri data = Uri.parse("tel:4000000000");
                intent.setData(data);
                int checkSelfPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
