/*
 * Shows a full-screen feedback form and sends it to the server. onCreate inflates the layout and
 * wires the views. The title bar's right text submits, and its back image hides the keyboard and
 * closes. doSubmit checks the content and phone in order, shows the first failing message as a
 * toast, and otherwise dispatches an AdviceRequest carrying the stored auth token; the dialog
 * closes only after that request succeeds.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.request.user.AdviceRequest;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.utils.DataUtils;

/**
 * 建议
 */
public class AdviceDialog extends FullScreenDialog implements View.OnClickListener {

    private Context mContext;
    private EditText mEtContent;
    private EditText mEtPhone;
    private EditText mEtqq;
    private EditText mEtEmaile;

    public AdviceDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_advice);

        // initView must run after setContentView, because each findViewById looks inside the
        // layout inflated there.
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText((mContext.getResources().getText(R.string.title_advice)));

        TextView titleRight = (TextView) findViewById(R.id.title_right_text);
        titleRight.setText(mContext.getResources().getString(R.string.base_complete_text));
        titleRight.setOnClickListener(this);

        mEtContent = (EditText) findViewById(R.id.content);
        mEtPhone = (EditText) findViewById(R.id.mobile_num);
        mEtqq = (EditText) findViewById(R.id.qq_num);
        // The email field is bound to the view whose id is wichat_num.
        mEtEmaile = (EditText) findViewById(R.id.wichat_num);

        // Prefills the phone field with the stored LOGIN_NAME value; doSubmit still validates
        // whatever the field holds when the user submits.
        mEtPhone.setText(getStringFromSp("LOGIN_NAME"));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_text:
                doSubmit();
                break;

            case R.id.title_back_image:
                closeHideSoftInput();
                dismiss();
                break;
        }
    }

    /**
     * 提交建议
     *
     */
    private void doSubmit() {
        String content = mEtContent.getText().toString();
        String qq = mEtqq.getText().toString();
        String phone = mEtPhone.getText().toString();
        String emaile = mEtEmaile.getText().toString();

        // Checks stop at the first failure: empty content, then an empty phone, then a phone that
        // DataUtils.isMobileNum rejects. Nothing is trimmed, and qq and email are passed on as
        // typed even when empty.
        if (content.isEmpty()) {
            showToast("建议内容不能为空");
        } else if (phone.isEmpty()) {
            showToast("电话号码不能为空");
        } else if (!DataUtils.isMobileNum(phone)) {
            showToast("手机号码格式不正确");
        } else {
            //提交网络请求
            AdviceRequest advice = new AdviceRequest(phone, qq, content, emaile, getStringFromSp("AUTH_TOKEN"));
            // On failure the dialog stays open and shows errorDes, so the typed text is kept for
            // another try.
            dispatchNetWork(advice, true, "正在提交数据", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    dismiss();

                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }
}
