/*
 * Mirrors BaseActivity's helpers for fragments: toast and preference calls go to the App
 * singleton, while network dispatch and list footers are forwarded to the host activity cast to
 * BaseActivity. The host reference is taken in onCreate and fetched again by the forwarding
 * methods if it is still null. The empty editImageView, editPhotoUpdateResultUrl and
 * requestPermissionsResult methods do nothing here and take effect only when a subclass overrides
 * them.
 */
package com.galrolia.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.galrolia.App;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Request;
import com.galrolia.view.listview.XExpandableListView;
import com.galrolia.view.listview.XListView;

public class BaseFragment extends Fragment {
    protected BaseActivity activity;
    private View footerLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a BaseActivity, and getActivity()
        // returns null while the fragment is not attached.
        activity = (BaseActivity) getActivity();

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
     * Uses activity as set in onCreate; unlike the forwarding methods below, it does not fetch the
     * activity again.
     */
    public void closeHideSoftInput() {
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Goes to the activity's four-argument dispatchNetWork, so the token expiry check and optional
     * loading dialog apply here.
     */
    public final void dispatchNetWork(Request request, boolean isLoadingShow, String content, NetWorkCallBackWraper callBack) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        activity.dispatchNetWork(request, isLoadingShow, content, callBack);
    }

    public void addListErrorLayout(XListView listView, BaseAdapter adapter, String errorText, boolean isError) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        activity.addListErrorLayout(listView, adapter,errorText,isError);
    }

    public void addExpandListErrorLayout(XExpandableListView listView, BaseExpandableListAdapter adapter, String errorText, boolean isError) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        activity.addExpandListErrorLayout(listView,adapter,errorText,isError);
    }

    /**
     * Unlike BaseActivity's two-argument form, this one passes through the token check, with the
     * loading dialog turned off.
     */
    public final void dispatchNetWork(Request request, NetWorkCallBackWraper callBack) {
        dispatchNetWork(request, false, "", callBack);
    }

    public void requestPermissionsResult(int requestCode) {

    }

    public void editImageView(Bitmap resultBit, String urlPath) {

    }

    public void editImageView(Bitmap resultBit, View updateView) {

    }

    public void editPhotoUpdateResultUrl(View view, String url) {

    }
}
