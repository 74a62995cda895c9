package com.galrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.BaseActivity;
import com.galrolia.ui.base.PromptDialog;
import com.galrolia.ui.consult.apply.ChooseDiseaseDialog;
import com.galrolia.ui.consult.expert.ExpertDetailDialog;
import com.galrolia.ui.consult.expert.SearchExpertDialog;
import com.galrolia.ui.user.PhotoCheckDialog;
import com.galrolia.ui.user.UpdateUserPhotoDialog;
import com.galrolia.ui.user.UserCenterDialog;
import com.galrolia.ui.user.UserInfoDialog;
import com.galrolia.utils.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubServer;

/** Runs the stand-in server once for the whole run and drives the app's screens under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    protected static StubServer server;
    private static ActivityController<MainActivity> mainController;

    static {
        try {
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("galrolia.host", server.hostPort());
    }

    @Before
    public void resetState() throws Exception {
        server.reset();
        BaseActivity.loginDialog = null;
        exitFlag().set(null, false);
    }

    /** Lets the answers and images still on their way reach the app within its own test. */
    @After
    public void finishRequests() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        waitUntil(() -> {
            looper.idleFor(Duration.ofMillis(100)); // also the frames the screen has scheduled
            return !requestRunning() && !imageLoading() && looper.isIdle();
        });
    }

    private static Field exitFlag() throws NoSuchFieldException {
        Field exit = MainActivity.class.getDeclaredField("isExit");
        exit.setAccessible(true);
        return exit;
    }

    /** Whether MainActivity is waiting for the second back press that exits. */
    protected static boolean exitPending() throws Exception {
        return (Boolean) exitFlag().get(null);
    }

    protected static App app() {
        return App.getInstance();
    }

    /** Saves an account, as an earlier login would have, so MainActivity logs in by itself. */
    protected static void saveAccount(String phone, String password) {
        app().saveToSp("LOGIN_NAME", phone);
        app().saveToSp("PASSWORD", MD5.getMD5(password));
    }

    /** Starts MainActivity logged in as the seeded doctor and waits for the profile. */
    protected MainActivity startMain() {
        return startMain(PHONE);
    }

    protected MainActivity startMain(String phone) {
        saveAccount(phone, PASSWORD);
        // The server holds its answers until the first frame is laid out, as a phone's network is slower than that.
        synchronized (server) {
            mainController = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitUntil(() -> app().getBoolFromSp("IS_LOGIN") && count("doctor.user.version.last") > 0 && !requestRunning());
        idle();
        return mainController.get();
    }

    /** Recreates the main screen that startMain started, as a change of the phone's settings does; the answers wait for its first frame. */
    protected static MainActivity recreateMain() {
        synchronized (server) {
            mainController.recreate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return mainController.get();
    }

    /** Lets the main looper run, with the server's answers, until the condition holds (20 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting; calls: " + server.state().getJSONArray("calls"));
                }
                looper.idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        looper.idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server has answered this method once more than it had before the action. */
    protected static void waitForCall(String method, int before) {
        waitUntil(() -> count(method) > before && !requestRunning());
        waitUntil(() -> !loadingShown());
    }

    /** Whether an HTTP request of the app has not yet handed its answer to the main looper. */
    protected static boolean requestRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("xutils-http") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Whether Glide is still loading an image (its pool threads wait when idle). */
    private static boolean imageLoading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("fifo-pool-thread-") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** How many times the server has answered that method; read under the server's lock, as it may be answering. */
    protected static int count(String method) {
        int n = 0;
        synchronized (server) {
            for (Object c : server.state().getJSONArray("calls")) {
                if (method.equals(c)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Whether a request's loading dialog is showing. */
    protected static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass() == Dialog.class && d.findViewById(com.galrolia.R.id.progress_message) != null) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the view and lets the main looper run. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /** The newest showing dialog of that class. */
    protected static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** All texts shown under the view, one per line. */
    protected static String screenText(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join("\n", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    protected static String screenText(Dialog dialog) {
        return screenText(dialog.getWindow().getDecorView());
    }

    /** The showing prompt whose text holds the given words, or null. */
    protected static PromptDialog prompt(String words) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PromptDialog && d.isShowing() && text(d, R.id.dialog_content).contains(words)) {
                return (PromptDialog) d;
            }
        }
        return null;
    }

    /** The newest added fragment of that class, or null. */
    protected static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        T found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    protected static String loadedUrl(Dialog web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** The server's account with that phone, or null. */
    protected static JSONObject doctor(String phone) {
        for (Object d : server.state().getJSONArray("doctors")) {
            if (phone.equals(((JSONObject) d).getString("phone"))) {
                return (JSONObject) d;
            }
        }
        return null;
    }

    protected static JSONArray uploads() {
        return server.state().getJSONArray("uploads");
    }

    /** Clicks a list row or grid cell by adapter position (an XListView's header is position 0). */
    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    /** Data rows of a list: its header and footer left out. */
    protected static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the XListView's "加载更多" footer and waits until the list holds n rows; the footer's hint. */
    protected static TextView loadMore(ListView list, int n) {
        TextView hint = footerHint(list);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("加载更多", hint.getText().toString());
        click(hint);
        waitUntil(() -> rows(list) == n);
        return hint;
    }

    /** The hint of the XListView's own footer, the first one, before any empty-list footer. */
    private static TextView footerHint(ListView list) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - list.getFooterViewsCount(), null, list);
        return (TextView) footer.findViewById(R.id.xlistview_footer_hint);
    }

    /** Pulls the XListView down past its header's height and lets go, which asks for a refresh. */
    protected static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        idle();
    }

    /** Whether the XListView still shows its refresh header or its footer's "正在加载...". */
    protected static boolean listBusy(ListView list) {
        View header = list.getAdapter().getView(0, null, list);
        return header.findViewById(R.id.xlistview_header_content).getVisibility() == View.VISIBLE
                || "正在加载...".contentEquals(footerHint(list).getText());
    }

    /** With the server down, a tap on the footer's "加载更多" (more) or a pull to refresh fails; the list lets go of it. */
    protected static void failWhileDown(ListView list, boolean more) {
        server.down = true;
        if (more) {
            click(footerHint(list));
        } else {
            pullToRefresh(list);
        }
        waitUntil(() -> !requestRunning());
        assertFalse(listBusy(list));
        server.down = false;
    }

    // ---- the phone's camera, albums and cropper

    /** The phone has its storage card in, its media store running, and the app may write to the card. */
    protected static void phoneWithCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    private static Bitmap picture(int color, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Writes a small PNG, as a camera or the cropper would. */
    private static File png(File file, int color, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(color, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A 1600x1200 picture on the card, entered in the media store as the phone does; its content URI. */
    protected static Uri albumImage(String path) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, png(new File(Environment.getExternalStorageDirectory(), path), Color.BLUE, 1600, 1200).getPath());
        return app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Answers the camera or the album app, then the cropper, with a picture (phoneWithCard first). */
    protected static void answerCameraAndCrop(MainActivity main, boolean camera) throws Exception {
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            try (OutputStream out = app().getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                picture(Color.RED, 40, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(albumImage("DCIM/Camera/album.png")));
        }
        idle();
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        png(new File(Environment.getExternalStorageDirectory(), "small.jpg"), Color.GREEN, 40, 30);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();
    }

    // ---- the user centre

    protected static UserCenterDialog openCentre(MainActivity main) {
        int before = count("doctor.user.doctor.get");
        click(main.findViewById(R.id.main_title_left));
        waitForCall("doctor.user.doctor.get", before);
        return dialog(UserCenterDialog.class);
    }

    /** 个人中心 → 个人信息 → 头像 → 修改头像 → 拍照 and crop, until the server has the new photo; the photo dialog. */
    protected static UpdateUserPhotoDialog newAvatarByCamera(MainActivity main) throws Exception {
        click(openCentre(main), R.id.user_info_rl);
        click(dialog(UserInfoDialog.class), R.id.user_photo_rl);
        UpdateUserPhotoDialog update = dialog(UpdateUserPhotoDialog.class);
        click(update, R.id.title_right_image);
        click(dialog(PhotoCheckDialog.class), R.id.camera);
        int before = count("doctor.user.doctor.update");
        answerCameraAndCrop(main, true);
        waitForCall("doctor.user.doctor.update", before);
        return update;
    }

    // ---- the consultation apply form

    /** A slot image of the apply form: its PhotoCheckDialog, the camera or album, the crop, the upload. */
    protected static void slotImage(MainActivity main, View slot, boolean camera) throws Exception {
        int before = uploads().size();
        click(slot);
        click(dialog(PhotoCheckDialog.class), camera ? R.id.camera : R.id.check_from_album);
        answerCameraAndCrop(main, camera);
        waitUntil(() -> uploads().size() > before && !loadingShown() && !requestRunning());
        assertTrue(((ImageView) slot).getDrawable() instanceof BitmapDrawable);
    }

    protected static void pickDisease(View page, int group, int child) {
        click(page.findViewById(R.id.disease_type_ll));
        ChooseDiseaseDialog d = dialog(ChooseDiseaseDialog.class);
        ExpandableListView list = (ExpandableListView) d.findViewById(R.id.listView);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > group && !loadingShown());
        list.expandGroup(group);
        idle();
        click(list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.disease_rl));
        click(d, R.id.title_right_text);
    }

    protected static void pickExpert(View page, int row) {
        int before = count("doctor.hospital.expert.query");
        click(page.findViewById(R.id.expert_name_ll));
        waitForCall("doctor.hospital.expert.query", before);
        before = count("doctor.hospital.expert.detail");
        clickRow((AdapterView<?>) dialog(SearchExpertDialog.class).findViewById(R.id.listView), row);
        waitForCall("doctor.hospital.expert.detail", before);
        click(dialog(ExpertDetailDialog.class), R.id.title_right_text);
    }
}
