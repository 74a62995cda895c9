/*
 * Full-screen dialog that shows a title bar and loads one URL into a JavaScript-enabled WebView.
 */
package com.galrolia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galrolia.R;

/**
 * 网页展示
 */
public class WebViewDialog extends FullScreenDialog {

    private String url;
    private String title;

    public WebViewDialog(Context mContext, String url, String title) {
        super(mContext);
        this.url = url;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_view);

        // backOnClickListener is inherited and closes the dialog.
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        ((TextView) findViewById(R.id.title_text)).setText(title);

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // With a null or empty url the title bar still shows, a toast is raised and the WebView
        // stays blank.
        if (url == null || url.length() == 0) {
            showToast("页面地址获取失败，请稍后重试");
            return;
        }
        webView.loadUrl(url);
    }
}
