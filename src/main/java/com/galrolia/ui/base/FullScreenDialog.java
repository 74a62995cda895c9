/*
 * Dialog in the Dialog_Fullscreen style that gives its content the same helpers as BaseActivity:
 * toasts and preferences through the App singleton, and network and list-footer calls forwarded to
 * the BaseActivity it was built with. onCreate runs setFullScreen, which reads the screen size
 * through the activity and the visible frame from this dialog's own window. The back listener only
 * dismisses the dialog, and the image and permission hooks are empty so subclasses can override
 * them.
 */
package com.galrolia.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.galrolia.App;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Request;
import com.galrolia.view.listview.XExpandableListView;
import com.galrolia.view.listview.XListView;

public class FullScreenDialog extends Dialog {

    public BaseActivity activity;

    /**
     * The context must be a BaseActivity or the cast throws; a null context leaves activity null,
     * and only the two footer helpers check for that.
     */
    public FullScreenDialog(Context mContext) {
        super(mContext, R.style.Dialog_Fullscreen);
        if (mContext != null) {
            activity = (BaseActivity) mContext;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Height is the display height minus the top of the visible display frame, and width is the
     * full display width; for example a 1080x1920 display with the frame starting at 72 gives
     * 1080x1848. Both values are written into the LayoutParams object returned by getAttributes().
     */
    private void setFullScreen() {
        WindowManager.LayoutParams lay = this.getWindow().getAttributes();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Rect rect = new Rect();

        View view = this.getWindow().getDecorView();

        view.getWindowVisibleDisplayFrame(rect);

        lay.height = dm.heightPixels - rect.top;

        lay.width = dm.widthPixels;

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


    public void closeHideSoftInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            // The dialog's own decor view supplies the window token, while the activity supplies
            // the input-method service.
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Both network methods use the activity's four-argument dispatchNetWork, so the token expiry
     * check applies to requests sent from a dialog as well.
     */
    public final void dispatchNetWork(Request request, boolean isLoadingShow, String content, NetWorkCallBackWraper callBack) {
        activity.dispatchNetWork(request, isLoadingShow, content, callBack);
    }

    public void addListErrorLayout(XListView listView, BaseAdapter adapter, String errorText, boolean isError) {
        if (activity != null) {
            activity.addListErrorLayout(listView, adapter,errorText,isError);
        }
    }

    public void addExpandListErrorLayout(XExpandableListView listView, BaseExpandableListAdapter adapter, String errorText, boolean isError) {
        if (activity != null) {
            activity.addExpandListErrorLayout(listView,adapter,errorText,isError);
        }
    }

    public final void dispatchNetWork(Request request, NetWorkCallBackWraper callBack) {
        activity.dispatchNetWork(request, false, "", callBack);
    }

    /**
     * Only dismisses the dialog; unlike BaseActivity's listener it does not hide the keyboard
     * first.
     */
    public View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void editImageView(Bitmap resultBit, View updateView) {
    }

    public void editImageView(Bitmap resultBit, String urlPath) {
    }

    public void requestPermissionsResult(int requestCode) {

    }

    public void editPhotoUpdateResultUrl(String url) {

    }
}
