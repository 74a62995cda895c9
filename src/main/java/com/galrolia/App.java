/*
 * Application subclass that publishes itself through a static accessor and wraps one private
 * SharedPreferences file in typed get and save helpers, along with manifest meta-data lookup and
 * short toasts. Both instance and sp are set only in onCreate, so every helper relies on the
 * framework having created the application first.
 */
package com.galrolia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class App extends Application {

	private static App instance;

	public SharedPreferences sp;
	
	private Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sp = getSharedPreferences("TUOENS_YS_SP2",MODE_PRIVATE);		
	}

	public synchronized static App getInstance() {		
		return instance;
	}		
	
	public String getVersionTag(String name){
		String versionType="";
		ApplicationInfo ai = null;
		try {
			ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ai != null) {
			// The empty string comes back only when the package lookup throws; otherwise the
			// result is whatever the meta-data bundle holds for name, which may be null.
			versionType = ai.metaData.getString(name);
		}
		
		return versionType;
	}
	
	public String getStringFromSp(String key) {
		return sp.getString(key, "");
	}

	public void saveToSp(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void saveToSp(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}
	
	public boolean getBoolFromSp(String key) {
		return sp.getBoolean(key, false);
	}
	
	public float getFloatFromSp(String key) {
		return sp.getFloat(key, 0F);
	}

	public void saveToSp(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getIntFromSp(String key) {
		// Missing keys read as -1, whereas the other getters default to empty, false or 0.
		return sp.getInt(key, -1);
	}

	public void saveToSp(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	public void showToastDebug(String s){
	}
}
