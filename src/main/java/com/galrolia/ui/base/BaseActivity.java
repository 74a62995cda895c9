/*
 * Gives activities that extend it shared helpers: toasts and preference reads and writes forwarded
 * to the App singleton, keyboard hiding, a back listener, an empty-list footer, and network
 * dispatch. Requests go through dispatchNetWork, which first renews the auth token when the
 * request needs one and DateUtils.isDateEarlier flags the stored expiry, then hands off to
 * launchNetWork, the only method here that sends through the INetWork instance. Renewal results
 * are written to the RENEWAL_FLAG, AUTH_TOKEN and EXPIRE_TIME preferences, and the stored token is
 * copied into the request's auth_token parameter before it is resent. BaseFragment and
 * FullScreenDialog forward their network and footer calls to this class.
 */
package com.galrolia.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolia.App;
import com.galrolia.R;
import com.galrolia.net.INetWork;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Request;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.XUtilNetWork;
import com.galrolia.net.request.AuthTokenRequest;
import com.galrolia.net.response.RenewalResponse;
import com.galrolia.ui.user.LoginDialog;
import com.galrolia.ui.user.model.TokenInfo;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.DateUtils;
import com.galrolia.utils.LogUtil;
import com.galrolia.utils.NetUtil;
import com.galrolia.view.ProgressDialog;
import com.galrolia.view.listview.XExpandableListView;
import com.galrolia.view.listview.XListView;

import java.util.Map;

public class BaseActivity extends FragmentActivity {

    /**
     * Created lazily on the first launchNetWork call and reused for every later request from this
     * activity; because it is public, any instance assigned before that first call is used
     * instead.
     */
    public INetWork xUtilNetWork;
    /**
     * Single footer view, inflated on first use and shared by both list-footer helpers, so the
     * text and icon set by the latest call are what any list holding it shows.
     */
    private View footerLayout;
    /**
     * Static, so one login dialog reference is shared by all BaseActivity instances; a new dialog
     * is created only when this is null or the current one is not showing.
     */
    public static LoginDialog loginDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showToast(String message) {
        App.getInstance().showToast(message);
    }

    public void showToastDebug(String message) {
        App.getInstance().showToastDebug(message);
    }

    public void saveToSp(String key, String value) {
        App.getInstance().saveToSp(key, value);
    }

    public void saveToSp(String key, boolean value) {
        App.getInstance().saveToSp(key, value);
    }

    public void saveToSp(String key, int value) {
        App.getInstance().saveToSp(key, value);
    }

    public boolean getBoolFromSp(String key) {
        return App.getInstance().getBoolFromSp(key);
    }

    public float getFloatFromSp(String key) {
        return App.getInstance().getFloatFromSp(key);
    }

    public String getStringFromSp(String key) {
        return App.getInstance().getStringFromSp(key);
    }

    public int getIntFromSp(String key) {
        return App.getInstance().getIntFromSp(key);
    }

    /**
     * This two-argument form goes straight to launchNetWork with no loading dialog and no token
     * check, which is why the renewal request below can use it without entering the expiry check
     * again.
     */
    public void dispatchNetWork(Request request, final NetWorkCallBackWraper callBack) {
        launchNetWork(request, false, "", callBack);
    }

    /**
     * 是否需要token
     * true   需要判断是否过期，若即将过期则先刷新token再发请求 ；若未过期则直接发请求
     * false  则不需判断直接发请求
     */
    public void dispatchNetWork(final Request request, boolean isLoadingShow, String content, final NetWorkCallBackWraper callBack) {
        LogUtil.i("*******  " + request.getParameters().get("method") + request.isNeedToken());

        // Renewal runs only when the request needs a token and DateUtils.isDateEarlier returns
        // true for the stored EXPIRE_TIME int and 900; otherwise the request goes out at once with
        // the caller's loading settings.
        if (request.isNeedToken() && DateUtils.isDateEarlier(getIntFromSp("EXPIRE_TIME"), 900)) {
            // The renewal request carries the stored AUTH_TOKEN and RENEWAL_FLAG; the original
            // request is held until this callback runs.
            dispatchNetWork(new AuthTokenRequest(getStringFromSp("AUTH_TOKEN"), getStringFromSp("RENEWAL_FLAG")), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    // If no model is parsed, the original request is not sent and callBack is
                    // told of the failure.
                    ResponseModel model = response.reflexModel(RenewalResponse.class.getName());
                    if (model != null) {
                        TokenInfo info = (TokenInfo) model.getModel(response.getResultObj());
                        // The three preference writes come before the resend, so later requests
                        // read the renewed token and expiry instead of renewing again.
                        saveToSp("RENEWAL_FLAG", info.getRenewalFlag());
                        saveToSp("AUTH_TOKEN", info.getAuthToken());
                        saveToSp("EXPIRE_TIME", info.getExpireTime());
                        // The request's own parameter map gets the new auth_token and is set back,
                        // replacing any earlier token value in place.
                        Map<String, String> parameters = request.getParameters();
                        parameters.put("auth_token", info.getAuthToken());
                        request.setParameters(parameters);
                        // The resent request shows no loading dialog even if the caller asked for
                        // one, because isLoadingShow and content are not carried into this path.
                        launchNetWork(request, false, "", callBack);
                    } else if (callBack != null) {
                        callBack.onFail(-1, "数据格式异常");
                    }
                }

                @Override
                public void onFail(int code, String errorDes) {
                    LogUtil.i("code:  "+code);
                    // Only these codes open the login dialog. Any other failure is passed on to
                    // callBack.
                    if (code == 10007 || code == 10008 || code == 10009) {
                        // 弹出登录框，登录成功后重新发起当前请求
                        if (loginDialog == null || !loginDialog.isShowing()) {
                            // When a dialog is already showing, no second one opens and callBack
                            // receives nothing for this request.
                            loginDialog = new LoginDialog(BaseActivity.this);
                            loginDialog.show();
                            // The request is resent only if the dialog reports isLogin() when
                            // dismissed; dismissing without logging in leaves callBack uncalled.
                            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (loginDialog.isLogin()) {
                                        Map<String, String> parameters = request.getParameters();
                                        // AUTH_TOKEN is read from preferences at dismissal time,
                                        // so the request carries whatever token is stored at that
                                        // moment.
                                        parameters.put("auth_token", getStringFromSp("AUTH_TOKEN"));
                                        request.setParameters(parameters);
                                        launchNetWork(request, false, "", callBack);
                                    }
                                }
                            });
                        }
                    } else if (callBack != null) {
                        callBack.onFail(code, errorDes);
                    }
                }
            });
        } else {
            launchNetWork(request, isLoadingShow, content, callBack);
        }
    }

    /**
     * Sends a request with no token handling; the INetWork instance is created here if none exists
     * yet.
     */
    public void launchNetWork(Request request, boolean isLoadingShow, String content, final NetWorkCallBackWraper callBack) {
        if (xUtilNetWork == null) {
            xUtilNetWork = new XUtilNetWork();
        }
        // With no network connection only a toast is shown and the method returns, so callBack is
        // never invoked in that case.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast("世上最远的距离是没有网络，请检查网络并重试……");
        } else {
            // The dialog exists only when isLoadingShow is true; otherwise null is what gets
            // passed to cancleProgressDialog in both outcomes.
            final Dialog progressDialog = isLoadingShow ? ProgressDialog.showProgressDialog(this, content, true) : null;
            // In both success and failure the caller's callback runs first and the progress dialog
            // is cancelled after it.
            xUtilNetWork.netRequestAsync(this, request, new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    if (callBack != null) {
                        callBack.onSuccess(response);
                    }
                    ProgressDialog.cancleProgressDialog(progressDialog);
                }

                @Override
                public void onFail(int code, String errorDes) {
                    if (callBack != null) {
                        callBack.onFail(code, errorDes);
                    }
                    ProgressDialog.cancleProgressDialog(progressDialog);
                }
            });
        }
    }

    /**
     * Adds the footer when the adapter is empty and removes it otherwise. The footer view is
     * inflated once per activity and shared with addExpandListErrorLayout. Each call sets its text
     * and icon from errorText and isError.
     */
    public void addListErrorLayout(XListView listView, BaseAdapter adapter, String errorText, boolean isError) {
        if (footerLayout == null) {
            footerLayout = LayoutInflater.from(this).inflate(R.layout.base_no_items_footer, null);
        }
        TextView mTvErrorText = (TextView) footerLayout.findViewById(R.id.bnif_error_text);
        ImageView mIvErrorImage = (ImageView) footerLayout.findViewById(R.id.bnif_error_icon);
        // errorText passes through DataUtils.nullStrToStr with 暂无数据! as its fallback text.
        mTvErrorText.setText(DataUtils.nullStrToStr(errorText, "暂无数据!"));
        if (isError) {
            mIvErrorImage.setImageResource(R.drawable.list_fail_icon);
        } else {
            mIvErrorImage.setImageResource(R.drawable.list_no_items_icon);
        }
        if (adapter.getCount() == 0) {
            // removed first, so a list that is still empty keeps a single footer
            listView.removeFooterView(footerLayout);
            listView.addFooterView(footerLayout);
        } else {
            listView.removeFooterView(footerLayout);
        }
    }

    /**
     * Same steps as addListErrorLayout, but emptiness is judged by getGroupCount, so an adapter
     * whose groups have no children still counts as non-empty and the footer is removed.
     */
    public void addExpandListErrorLayout(XExpandableListView listView, BaseExpandableListAdapter adapter, String errorText, boolean isError) {
        if (footerLayout == null) {
            footerLayout = LayoutInflater.from(this).inflate(R.layout.base_no_items_footer, null);
        }
        TextView mTvErrorText = (TextView) footerLayout.findViewById(R.id.bnif_error_text);
        ImageView mIvErrorImage = (ImageView) footerLayout.findViewById(R.id.bnif_error_icon);
        mTvErrorText.setText(DataUtils.nullStrToStr(errorText, "暂无数据!"));
        if (isError) {
            mIvErrorImage.setImageResource(R.drawable.list_fail_icon);
        } else {
            mIvErrorImage.setImageResource(R.drawable.list_no_items_icon);
        }
        if (adapter.getGroupCount() == 0) {
            // removed first, so a list that is still empty keeps a single footer
            listView.removeFooterView(footerLayout);
            listView.addFooterView(footerLayout);
        } else {
            listView.removeFooterView(footerLayout);
        }
    }

    /**
     * peekDecorView returns null before the window's decor view exists, and then nothing is
     * hidden.
     */
    public void closeHideSoftInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard first, then finishes the activity.
     */
    public View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeHideSoftInput();
            finish();
        }
    };
}
