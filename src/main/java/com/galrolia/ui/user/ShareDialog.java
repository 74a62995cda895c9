/*
 * Offers a share sheet whose rows each pass a fixed title, description, image link and page link
 * to ShareUtil.share, together with a platform name string. ShareSDK is initialised when the
 * dialog is created. Every click, including cancel, closes the dialog after any share call.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.galrolia.R;
import com.galrolia.ui.base.BaseDialog;
import com.galrolia.utils.ShareUtil;

/**
 * 分享对话框
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    public ShareDialog(Context context) {
        super(context, R.style.loading_dialog, true);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Initialised here, before initView wires the clicks, so the SDK is ready before any share
        // row can be tapped.
        ShareSDK.initSDK(mContext);
        initView();
    }

    private void initView() {
        findViewById(R.id.share_sina_weibo_ll).setOnClickListener(this);
        findViewById(R.id.share_wechat_ll).setOnClickListener(this);
        findViewById(R.id.share_wechat_moments_ll).setOnClickListener(this);
        findViewById(R.id.share_qq_ll).setOnClickListener(this);
        findViewById(R.id.cancel_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The same text and links are built for every click and differ between rows only in the
        // platform name and, for one row, the body.
        String content = "e血液病是由示例企业研发的一款专门为血液疾病相关临床医生、患者以及相关从业者提供临床诊断、治疗相关服务的专业查询和服务工具。";
        String title = "e血液病";
        String imageUrl = "http://www.app-vendor.example/resources/ic_launcher.png";
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.galrolia";
        switch (view.getId()) {
            case R.id.share_sina_weibo_ll:
                ShareUtil.share("SinaWeibo", title, content, imageUrl, url, mContext);
                break;
            case R.id.share_wechat_ll:
                // The Wechat row appends the page link to the body text; the other rows pass the
                // link only as a separate argument.
                ShareUtil.share("Wechat", title, content + url, imageUrl, url, mContext);
                break;
            case R.id.share_wechat_moments_ll:
                ShareUtil.share("WechatMoments", title, content, imageUrl, url, mContext);
                break;
            case R.id.share_qq_ll:
                ShareUtil.share("QQ", title, content, imageUrl, url, mContext);
                break;
            default:
                break;
        }
        // Reached after every branch, so the cancel row and unknown views also close the sheet.
        dismiss();
    }
}
