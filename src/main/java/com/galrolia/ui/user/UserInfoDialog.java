/*
 * Lets the doctor edit the nickname and photo in a full-screen dialog, starting from the NICK and
 * PHOTO_URL values in shared preferences. The photo row opens UpdateUserPhotoDialog and takes its
 * bitmap and URL when it reports success. The title's right button submits the trimmed nickname
 * through DoctorUpdateRequest, stores it and closes. After dismissal the opener reads
 * isUserChanged and getPhotoUrlPath.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.net.request.user.DoctorUpdateRequest;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.view.CircleImageView;

import java.util.ArrayList;

public class UserInfoDialog extends FullScreenDialog implements View.OnClickListener{

    private Context mContext;
    private CircleImageView mIvUserPhoto ;
    private EditText mEtUserNick;
    private UpdateUserPhotoDialog updateUserPhotoDialog;
    private String photoUrlPath;
    private boolean isUserChanged;

    public UserInfoDialog(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_info);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView tv = (TextView) this.findViewById(R.id.title_text);
        tv.setText(mContext.getResources().getString(R.string.title_user_info));
        // The title bar's right text acts as the complete button and triggers submit.
        TextView btn = (TextView) this.findViewById(R.id.title_right_text);
        btn.setText(mContext.getResources().getString(R.string.base_complete_text));
        btn.setOnClickListener(this);
        // Read here, and replaced by the new URL after a successful photo update. getPhotoUrlPath
        // returns this value.
        photoUrlPath=getStringFromSp("PHOTO_URL");
        mIvUserPhoto=(CircleImageView)findViewById(R.id.user_photo);
        GlideHelp.getInstance()
                .downLoadCircleImage(
                        mContext,
                        photoUrlPath,
                        DiskCacheStrategy.ALL,
                        R.drawable.user_photo_nomal,
                        R.drawable.user_photo_nomal,
                        mIvUserPhoto);
        mEtUserNick=(EditText)findViewById(R.id.user_nick);
        // The nickname field starts from the stored NICK, so submitting without edits sends the
        // same value again.
        mEtUserNick.setText(getStringFromSp("NICK"));
        findViewById(R.id.user_photo_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_text:
                submit();
                break;
            case R.id.user_photo_rl:
                updateUserPhotoDialog=new UpdateUserPhotoDialog(mContext);
                // The listener is attached before show, so it is in place whichever way the photo
                // dialog closes.
                updateUserPhotoDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(updateUserPhotoDialog.isUpdateSuccess()){
                           // A photo update shows the new bitmap and marks the user as changed, so
                           // the user centre reloads the new URL.
                           mIvUserPhoto.setImageBitmap(updateUserPhotoDialog.getResultBitmap());
                           photoUrlPath = updateUserPhotoDialog.getPhotoUrl();
                           isUserChanged = true;
                        }
                    }
                });
                updateUserPhotoDialog.show();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Trimmed before the check, so a nickname of only spaces counts as empty and shows the
        // prompt without sending any request.
        final String nick=mEtUserNick.getText().toString().trim();
        if(nick.isEmpty()){
            showToast("请输入昵称");
        }else {
            // The update request takes parallel key and value lists; index 0 pairs the nick key
            // with its value, so both lists must stay the same length.
            ArrayList<String> keyList=new ArrayList<>();
            ArrayList<String> valueList=new ArrayList<>();
            keyList.add("nick");
            valueList.add(nick);
            dispatchNetWork(
                    new DoctorUpdateRequest(
                            getStringFromSp("AUTH_TOKEN"),
                            keyList,valueList),
                    true,
                    "正在提交数据，请稍候",

                    new NetWorkCallBackWraper() {
                        @Override
                        public void onSuccess(Response response) {
                            /**存储昵称**/
                            saveToSp("NICK",nick);
                            isUserChanged=true;
                            // Closing here is what lets the opener's dismiss listener see
                            // isUserChanged as true.
                            dismiss();
                        }

                        @Override
                        public void onFail(int code, String message) {
                            showToast(message);
                        }
                    });

        }

    }

    /**
     * Stays false until a submit or a photo update succeeds.
     */
    public boolean isUserChanged() {
        return isUserChanged;
    }

    /**
     * Still the preference value unless a photo update succeeded; the opener reads it on dismiss.
     */
    public String getPhotoUrlPath() {
        return photoUrlPath;
    }
}
