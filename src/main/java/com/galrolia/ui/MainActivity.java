/*
 * Main screen that shows two home pages in a ViewPager, signs the user in and then loads the
 * doctor profile and checks for an app update. Saved credentials are tried first and the login
 * dialog is the fallback. After login the token goes to both pages and, with profile fields, into
 * shared preferences. It also handles image picking: a page or full-screen dialog registers itself
 * and a target view, and the activity runs the camera or album, then the system crop. It then
 * compresses the result and either hands it to the fragment or uploads it and passes back the
 * returned URL.
 */
package com.galrolia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galrolia.R;
import com.galrolia.net.FileUpdateWordCallBackWraper;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.request.FileUpdateRequest;
import com.galrolia.net.request.VersionUpdateRequest;
import com.galrolia.net.request.user.LoginRequest;
import com.galrolia.net.response.FileUpdateResponse;
import com.galrolia.net.response.VersionUpdateReponse;
import com.galrolia.net.response.user.RegisterResponse;
import com.galrolia.net.response.user.UserInfoResponse;
import com.galrolia.ui.base.BaseActivity;
import com.galrolia.ui.base.BaseFragment;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.base.PromptDialog;
import com.galrolia.ui.consult.ConsultHomeFragment;
import com.galrolia.ui.detection.DetectionHomeFragment;
import com.galrolia.ui.user.DoctorAuthentDialog;
import com.galrolia.ui.user.LoginDialog;
import com.galrolia.ui.user.DoctorInfoDialog;
import com.galrolia.ui.user.UserCenterDialog;
import com.galrolia.ui.user.model.TokenInfo;
import com.galrolia.ui.user.model.UserInfo;
import com.galrolia.ui.version.UpdateManager;
import com.galrolia.utils.BitmapUtil;
import com.galrolia.utils.Constant;
import com.galrolia.utils.LogUtil;
import com.galrolia.view.ProgressDialog;
import com.galrolia.view.ViewPagerScroller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one registered image target at a time: updateFragment and updateFullSceenDialog each null
 * the other, so after either call at most one of baseFragment and fullScreenDialog is set.
 */
public class MainActivity extends BaseActivity implements OnClickListener{
	//用户中心
	private UserCenterDialog userCenterDialog;
	//版本更新信息
	private HashMap<String, String> mHashMap;
	/** 裁剪图片的临时文件uri **/
	private Uri uritempFile;
	//左侧图标
	private ImageView mIvNoAuthentIcon;
	//认证
	private DoctorAuthentDialog aucthentDialog;
	//提示dialog
	private PromptDialog promptDialog;
	//版本更新dialog，与上面的提示分开，以免点一个关掉另一个
	private PromptDialog updateDialog;
	//进度
	private Dialog progressDialog;
	//图片待操作View
	private View updateView;
	//存储更新文件
	private String updateFilePath;
	/** 当前相机的索引：0/1 **/
	private int cameraIndex;
	/** 当前相机的索引：1 **/
	public static final int CAMERAY_INDEX_CONSULT = 1;
	/**
	 * File name under Constant.getSDPath() + "/tuoens" where the camera shot is expected;
	 * onActivityResult creates it if absent before cropping.
	 */
	public static final String USER_PHOTO_URI = "user_photo_uri.png";
	/** 拍摄图片请求Code */
	public final static int CAMERA_REQUEST_CODE = 11;
	/** 相册选择图片请求Code */
	public final static int ALBUM_REQUEST_CODE = 12;
	/** 相机裁剪图片请求CODE */
	public static final int ZOOM_REQUEST_CODE = 13;
	/** 待更新界面 */
	private FullScreenDialog fullScreenDialog;
	/** 待更新Fragment */
	private BaseFragment baseFragment;
	/**ViewPager*/
	private ViewPager mViewPager;
	/**PagerAdapter*/
	private PagerAdapter pagerAdapter;
	/**当前页面包含的一组fragment*/
	private ArrayList<BaseFragment> fragmentList;
	private FragmentManager fragmentManager;
	/**上传类型*/
	private String storeType;
	/**ViewPager的滑动速度*/
    private ViewPagerScroller viewPagerScroller;
    //通话权限
    public static final int PERMISSION_CALL_PHONE = 1;
    //读写权限
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
	//照相权限
	public static final int REQUEST_CAMERA = 3;
	private final int SDK_PERMISSION_REQUEST = 127;
	private String permissionInfo;
	//文件上传选择的REQUEST_CODE
	public static final int FILECHOOSER_RESULTCODE = 2888;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// the pages and full-screen dialogs keep what they show in fields set when they are made,
		// so a recreated activity starts afresh instead of letting the system restore them empty
		super.onCreate(null);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.activity_main);
		// initView runs first because the login callbacks index fragmentList at 0 and 1, which
		// only exist once initView has filled it.
		initView();
		loginBySelf();
	}

	/** 初始化控件 */
	private void initView() {
		findViewById(R.id.main_title_left).setOnClickListener(this);
		//无权限时的红点
		mIvNoAuthentIcon = (ImageView) findViewById(R.id.no_authent_icon);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		fragmentList = new ArrayList<BaseFragment>();
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new PagerAdapter(fragmentManager);
		viewPagerScroller = new ViewPagerScroller(this);
		// Page changes animate over 400 ms through the scroller helper attached to this pager.
		viewPagerScroller.setScrollDuration(400);
		viewPagerScroller.initViewPagerScroll(mViewPager);
		mViewPager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 2 keeps both page views alive while swiping between
		// them.
		mViewPager.setOffscreenPageLimit(2);
		
		mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dimen_15dip));
		// Order matters: the login callbacks expect the consult page at index 0 and the detection
		// page at index 1 and check each with instanceof.
		fragmentList.add(ConsultHomeFragment.getInstance());
		fragmentList.add(DetectionHomeFragment.getInstance());
		// The adapter reads fragmentList live in getCount and getItem, so it is told of the change
		// after the list is filled.
		pagerAdapter.notifyDataSetChanged();
		// Uses the status cached by the last profile fetch: exactly 10 hides the red dot, any
		// other value shows it.
		if (getIntFromSp("AUTHENT_STATUS") != 10) {
			mIvNoAuthentIcon.setVisibility(View.VISIBLE);
		} else {
			mIvNoAuthentIcon.setVisibility(View.GONE);
		}
	}

	/** 登录流程 */
	private void loginBySelf() {
		String loginName = getStringFromSp("LOGIN_NAME");
		String password = getStringFromSp("PASSWORD");
		// Auto-login runs only when both saved values are non-empty; otherwise, and on any login
		// failure, the login dialog is shown instead.
		if (!loginName.isEmpty() && !password.isEmpty()) {
			dispatchNetWork(new LoginRequest(loginName, password), new NetWorkCallBackWraper() {
				@Override
				public void onSuccess(Response response) {
					ResponseModel responseModel = response.reflexModel(RegisterResponse.class.getName());
					// If the response can't be mapped to a model, nothing further happens: no
					// token is stored and neither page gets a URL.
					if (responseModel != null) {
						TokenInfo registerInfo = (TokenInfo) responseModel.getModel(response.getResultObj());
						saveToSp("AUTH_TOKEN", registerInfo.getAuthToken());
						saveToSp("RENEWAL_FLAG", registerInfo.getRenewalFlag());
						saveToSp("EXPIRE_TIME", registerInfo.getExpireTime());
						saveToSp("LOGIN_NAME", loginName);
						// Credentials are saved again so the next launch can sign in on its own
						// through this same path.
						saveToSp("PASSWORD", password);
						// The fresh token drives the profile fetch and is handed to both pages so
						// their WebViews can load with it.
						requestUserInfo(registerInfo.getAuthToken());
						//处理会诊WebView的链接
						if (fragmentList.get(0) instanceof ConsultHomeFragment) {
							((ConsultHomeFragment)fragmentList.get(0)).initUrl(registerInfo.getAuthToken());	
						}
						//处理检测WebView的链接
						if (fragmentList.get(1) instanceof DetectionHomeFragment) {
							((DetectionHomeFragment)fragmentList.get(1)).initUrl(registerInfo.getAuthToken());	
						}
						//更新版本信息     
						updateVesion();
					}
				}

				@Override
				public void onFail(int errno, String message) {
					showLoginDialog();
				}
			});
		} else {
			showLoginDialog();
		}
	}

	/** 
	 * 获取用户信息
	 * @param authToken
	 */
	private void requestUserInfo(String authToken) {
		// Fetches the doctor profile with the given token; on success every field is cached in
		// preferences for other screens to read.
		dispatchNetWork(new BaseNoParamRequest("doctor.user.doctor.get",authToken), true, "正在获取数据，请稍候", new NetWorkCallBackWraper() {
			@Override
			public void onSuccess(Response response) {
				//获取医生数据完成
				ResponseModel responseModel = response.reflexModel(UserInfoResponse.class.getName());
				if (responseModel != null) {
					UserInfo userInfo = (UserInfo) responseModel.getModel(response.getResultObj());
					saveToSp("GENDER", userInfo.getGender());
					saveToSp("PHOTO_URL", userInfo.getPhotoUrl());
					saveToSp("NICK", userInfo.getNick());
					saveToSp("AUTHENT_STATUS", userInfo.getStatus());	
					
					saveToSp("NAME", userInfo.getName());	
					saveToSp("TITLE", userInfo.getTitle());	
					saveToSp("DEPT_NAME", userInfo.getDeptName());	
					saveToSp("DEPT_TEL", userInfo.getDeptTel());	
					saveToSp("ACCESS_TIME", userInfo.getAccessTime());	
					saveToSp("CERTIFICATION", userInfo.getCertification());	
					saveToSp("BRIEF_INTR", userInfo.getBriefIntr());	
					saveToSp("SPECIALITY", userInfo.getSpecialInfo());
					saveToSp("HOS_NAME", userInfo.getHospitalName());
					saveToSp("IS_PERFECT", userInfo.isPerfect());
					saveToSp("IS_LOGIN", true);
					// Status was just saved above, so reading it back applies the same red-dot
					// rule as initView to the new value.
					if (getIntFromSp("AUTHENT_STATUS") != 10) {
						mIvNoAuthentIcon.setVisibility(View.VISIBLE);
					} else {
						mIvNoAuthentIcon.setVisibility(View.GONE);
					}
					
					// Status 1 or 100 offers authentication; otherwise an incomplete profile
					// offers the info dialog; at most one prompt opens per fetch.
					if (userInfo.getStatus() == 1 || userInfo.getStatus() == 100) {
						promptDialog = new PromptDialog(MainActivity.this, true, "取消", "确定", 
								"只有认证信息后才可以使用平台的功能哦，赶快去认证一下吧！", Gravity.LEFT,
								new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The click reads the promptDialog field when it runs, so it
								// dismisses whichever prompt was assigned to the field most
								// recently.
								promptDialog.dismiss();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								authent();
								promptDialog.dismiss();
							}
						});
						promptDialog.show();
					} else if (!userInfo.isPerfect()) {
						promptDialog = new PromptDialog(MainActivity.this, true, "取消", "确认", 
								"完善资料将便于患者找到您，赶快去完善自己的个人资料吧！", Gravity.LEFT,
								new OnClickListener() {
							@Override
							public void onClick(View v) {
								promptDialog.dismiss();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								new DoctorInfoDialog(MainActivity.this).show();
								promptDialog.dismiss();
							}
						});
						promptDialog.show();
					}
				}
			}

			@Override
			public void onFail(int errno, String message) {
				showToast(message);
			}
		});
	}

	/** 认证 */
	private void authent() {
		// A new dialog is made on each call; the dismiss listener is attached after show and runs
		// once the dialog closes.
		aucthentDialog = new DoctorAuthentDialog(this);
		aucthentDialog.show();
		aucthentDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (aucthentDialog.isAuthentSuccess()) {
					
				}
			}
		});
	}

	/** 登录弹窗 */
	private void showLoginDialog() {
		// Reuses a login dialog that is already showing instead of stacking a second one; the
		// listener below is set in both cases.
		if (loginDialog == null || !loginDialog.isShowing()) {
			loginDialog = new LoginDialog(this);
			loginDialog.show();
		}
		loginDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//主动登录成功
				if (loginDialog.isLogin()) {
					//处理会诊WebView的链接
					if (fragmentList.get(0) instanceof ConsultHomeFragment) {
						((ConsultHomeFragment)fragmentList.get(0)).initUrl(loginDialog.getAuthToken());	
					}
					//处理检测WebView的链接
					if (fragmentList.get(1) instanceof DetectionHomeFragment) {
						((DetectionHomeFragment)fragmentList.get(1)).initUrl(loginDialog.getAuthToken());	
					}
					
					// The same follow-up as auto-login: token to both pages, then profile fetch
					// and version check.
					requestUserInfo(loginDialog.getAuthToken());	
					//更新版本信息     
					updateVesion();
				} else {
					// Closing the dialog without logging in finishes the activity, so the main
					// screen is never left open signed out.
					finish();
				}
			}
		});
	}

	/** 版本更新 */
	private void updateVesion() {
		dispatchNetWork(new VersionUpdateRequest(), new NetWorkCallBackWraper() {
			@Override
			public void onSuccess(Response response) {
				ResponseModel responseModel = response.reflexModel(VersionUpdateReponse.class.getName());
				if (responseModel != null) {
					VersionUpdateReponse versionUpdateReponse = (VersionUpdateReponse) responseModel.getModel(response.getResultObj());
					// An update is offered only when the server number is higher than the
					// installed version code: installed 5, server 6 prompts; 6 and 6 shows
					// nothing.
					if (Constant.getVersionCode(MainActivity.this) < versionUpdateReponse.getNumber()) {
						// Kept in a field because UpdateManager reads the name and download URL
						// only later, when the user taps update.
						mHashMap = new HashMap<String, String>();
						mHashMap.put("version_name", versionUpdateReponse.getName());
						mHashMap.put("url", versionUpdateReponse.getAppUrl());
						// A forced update gets a single update button and ignores outside touches;
						// an optional one adds cancel and closes on an outside touch.
						if (versionUpdateReponse.isForce()) {
							updateDialog = new PromptDialog(MainActivity.this, "更新", versionUpdateReponse.getDesc(), Gravity.LEFT, new OnClickListener() {
								@Override
								public void onClick(View v) {
									//跳转到更新
									new UpdateManager(MainActivity.this, true, mHashMap).checkUpdate();
									updateDialog.dismiss();
								}
							});
							updateDialog.show();
							updateDialog.setCanceledOnTouchOutside(false);
						} else {
							updateDialog = new PromptDialog(MainActivity.this, true, "取消", "更新", 
								versionUpdateReponse.getDesc(), Gravity.LEFT,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										updateDialog.dismiss();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										new UpdateManager(MainActivity.this, true, mHashMap).checkUpdate();
										updateDialog.dismiss();
									}
								});
							updateDialog.show();
							updateDialog.setCanceledOnTouchOutside(true);
						}
					}
				}
			}
			
			// A failed version check is silent: no toast and no dialog.
			@Override
			public void onFail(int errno, String message) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_left:
			//个人中心
			userCenterDialog = new UserCenterDialog(this);
			userCenterDialog.show();
			userCenterDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					
				}
			});
			break;
		default:
			break;
		}
	}

	/** 获取图片待更新View(Fragment/postionImageView) */
	public void updateView(View view) {
		// A null view is ignored, so the previously registered target view stays in place.
		if (view != null) {
			updateView = view;
		}
	}
	/** 获取FullScreenDialog */
	public void updateFullSceenDialog(FullScreenDialog dialog) {
		if (dialog != null) {
			// Registering a dialog clears any fragment target, so the crop result and upload URL
			// go to this dialog only.
			this.fullScreenDialog = dialog;
			this.baseFragment = null;
			LogUtil.i(fullScreenDialog.getClass().getName());
		}
	}

	/** 获取Fragment */
	public void updateFragment(BaseFragment fragment) {
		if (fragment != null) {
			this.baseFragment = fragment;
			this.fullScreenDialog = null;
			LogUtil.i(baseFragment.getClass().getName());
		}
	}
	
	/**
	 * 图片设置后的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are dropped for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:/* 调用相机拍照 */
				// The camera is expected to have written the shot here; the file is created if
				// missing so Uri.fromFile points at an existing file for the crop step.
				File tempFile = new File(Constant.getSDPath() + "/tuoens", USER_PHOTO_URI);
				try {
					if (!tempFile.exists()) {
						tempFile.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri photoUri = Uri.fromFile(tempFile);
				startPhotoZoom(photoUri);
				break;
			case ALBUM_REQUEST_CODE:/* 直接从相册获取 */
				// The album result's content URI goes straight to the crop; a null Intent skips
				// the step without a message.
				if (data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case ZOOM_REQUEST_CODE:
				if (data != null) {
					// The path comes from uritempFile, the crop output set in startPhotoZoom, not
					// from the returned Intent, which only gates this branch.
					updateFilePath = Constant.getRealFilePath(this, uritempFile);
					LogUtil.i("updateFilePath:  "+updateFilePath);
					saveBitmapToUrl(uritempFile);
				}
				break;
			}
		}
	}
	
	/** 设置类型  */
	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
	
	/**
	 * 截取图片
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri){
		// A null URI, such as an album pick that returned no data, ends the flow with a toast.
		if (uri == null) {
			showToast("获取图片失败，请在本地图片中选择图片上传");
			return;
		}else {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Point point = new Point(); 
		    wm.getDefaultDisplay().getSize(point);   
		    int y = point.y;   
		    int x = point.x;  
			Intent intent = new Intent("com.android.camera.action.CROP");
			// 设置文件类型
			intent.setDataAndType(uri, "image/*");
			// 允许裁剪
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			// 输出文件位置
			intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp")));
			intent.putExtra("output", uri);
			// 如果设置为true，则data 返回值为一个Bitmap。否则为null,如果大图的话会报错
			intent.putExtra("return-data", false);
			// Fixed crop output on external storage, so each crop overwrites the last small.jpg
			// and updateFilePath always names this file.
			uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
			// putExtra replaces an earlier value under the same key, so this is the output the
			// crop app receives.
			intent.putExtra("output", uritempFile);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, ZOOM_REQUEST_CODE);
		}
	}
	
	/** 处理裁剪后的图片并上传 */
	private void saveBitmapToUrl(Uri uri) {
		if (uri != null) {
			Bitmap resultBit = null;
			// try-with-resources closes the stream whether or not decoding succeeds.
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				resultBit = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				LogUtil.i("文件没找到");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (resultBit == null) {
				LogUtil.i("在这里就空了");
			}
			resultBit = BitmapUtil.compressImage(resultBit, 300);
			if (resultBit == null) {
				// A bitmap that comes back null after compression ends the flow with the
				// network-error text; no target is updated and nothing is uploaded.
				showToast(getResources().getString(R.string.net_error_text));
			}else if (cameraIndex == CAMERAY_INDEX_CONSULT) {
					if (baseFragment != null) {
						baseFragment.editImageView(resultBit, updateFilePath);
						baseFragment.editPhotoUpdateResultUrl(updateView, updateFilePath);
					}
			}else {
				// Captured as a final local so the upload callback updates the view chosen now,
				// even if updateView is replaced before the upload finishes.
				final View postImageView = updateView;
				if (postImageView != null && fullScreenDialog != null) {
					fullScreenDialog.editImageView(resultBit, postImageView);
				}
				if (postImageView != null && baseFragment != null) {
					baseFragment.editImageView(resultBit, postImageView);
				}
				//存储到服务器
				FileUpdateRequest updateRequest = new FileUpdateRequest(getStringFromSp("AUTH_TOKEN"), storeType, new File(updateFilePath));
				updateRequest.uploadMethod(MainActivity.this, new FileUpdateWordCallBackWraper() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogUtil.i("total: "+total+" current: "+current+" isUploading: "+isUploading);
					}
					@Override
					public void onStart() {
						//正在上传
						progressDialog = ProgressDialog.showProgressDialog(MainActivity.this , "正在上传图片，请稍候", false);
						progressDialog.setCancelable(false);
					}
					
					@Override
					public void onSuccess(Response result) {
						ProgressDialog.cancleProgressDialog(progressDialog);
						ResponseModel responseModel = result.reflexModel(FileUpdateResponse.class.getName());
						if (responseModel != null) {
							String url = (String) responseModel.getModel(result.getResultObj());
							// An empty or null URL leaves both targets unchanged; since targets
							// are exclusive, at most one of the two branches below runs.
							if (url != null && url.length() > 0) {
								//修改待编辑的VIEW
								if (fullScreenDialog != null) {
									fullScreenDialog.editPhotoUpdateResultUrl(url);
								}
								if (url != null && url.length() > 0 && baseFragment != null) {
									baseFragment.editPhotoUpdateResultUrl(postImageView, url);
								}
							}
						}
					}
					
					@Override
					public void onFailure(int errno, String msg) {
						ProgressDialog.cancleProgressDialog(progressDialog);
						LogUtil.i(msg);
						showToast(msg);
					}
				});
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked; when granted, the request code is forwarded to
		// whichever target is registered so it can retry its action.
		if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){//如果返回值为0，则权限同意
			//回调重新拍照
			if (baseFragment!=null&&baseFragment instanceof BaseFragment) {
				baseFragment.requestPermissionsResult(requestCode);
			}
			
			if (fullScreenDialog != null && fullScreenDialog instanceof FullScreenDialog) {
				fullScreenDialog.requestPermissionsResult(requestCode);
			}
		}
	}

	public int getCameraIndex() {
		return cameraIndex;
	}

	public void setCameraIndex(int cameraIndex) {
		this.cameraIndex = cameraIndex;
	}

	/**
	 * Serves pages straight from fragmentList, so the page count always equals the list size.
	 */
	class PagerAdapter extends FragmentPagerAdapter {
		
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are positional, e.g. position 1 gives "fragment[1]".
			return "fragment["+position+"]";
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
	}

	@Override
	public void onBackPressed() {
		exitBy2Click();
	}
	
	/**
	 * Static, so the flag is shared by every instance of this activity and is reset by the timer
	 * thread.
	 */
	private static Boolean isExit = false;
	/** 点击两次退出程序 */
	private void exitBy2Click() {
		// First press arms the flag and shows a toast, and a second press within 2000 ms finishes:
		// presses at 0 s and 1.5 s exit, while a press at 2.5 s only shows the toast again.
		if (!isExit) {
			isExit = true;
			showToast("再按一次退出程序");
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后重置退出标记
		} else {
			finish();
		}
	}
}
