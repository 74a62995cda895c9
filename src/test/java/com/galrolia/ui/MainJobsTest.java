package com.galrolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galrolia.JobTestBase;
import com.galrolia.R;
import com.galrolia.ui.base.PromptDialog;
import com.galrolia.ui.consult.ConsultHomeFragment;
import com.galrolia.ui.detection.DetectionHomeFragment;
import com.galrolia.ui.user.DoctorAuthentDialog;
import com.galrolia.ui.user.LoginDialog;
import com.galrolia.ui.user.UserCenterDialog;
import com.galrolia.ui.welcome.GuidePageActivity;
import com.galrolia.utils.Constant;
import com.galrolia.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class MainJobsTest extends JobTestBase {

    @Test
    public void guideOncePerVersionThenMain() {
        // recreated, as on rotation: the restored first page still shows its guide image
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().recreate().get();
        // The pager's pages are fragments tagged "android:switcher:<pager id>:<position>", so
        // position 0 is the first guide page as restored after recreation.
        View page = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_page + ":0").getView();
        assertEquals(R.drawable.guide_page_1, shadowOf(((ImageView) page.findViewById(R.id.guide_page_icon)).getDrawable()).getCreatedFromResId());
        View enter = guide.findViewById(R.id.goto_main);
        ViewPager pager = guide.findViewById(R.id.guide_page);
        // There are three pages, and the enter button is hidden on pages 0 and 1 and shown only on
        // the last, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(1);
        // Idling lets the page-change callback run before the visibility is read.
        idle();
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(enter);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Entering stores the app's version code under GUIDE_PAGE, and the second launch below
        // depends on it.
        assertEquals(Constant.getVersionCode(guide), app().getIntFromSp("GUIDE_PAGE"));

        // With the same version already stored, a second launch finishes at once and starts the
        // main activity, so the guide shows once per version.
        GuidePageActivity again = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreen() {
        // For this account the no-authentication icon stays visible, as checked below.
        MainActivity main = startMain("13800000002");
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Two home pages: consult at fragment 0 and detection at fragment 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof ConsultHomeFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof DetectionHomeFragment);
        String screen = screenText(main);
        assertTrue(screen, screen.contains("申请会诊") && screen.contains("检测申请"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_authent_icon).getVisibility());

        click(main.findViewById(R.id.main_title_left));
        assertNotNull(dialog(UserCenterDialog.class));

        // The first back press only warns with a toast and keeps the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Once the exit window has passed, the next press counts as a first press again and only
        // warns, while the press after that, inside the window, finishes.
        waitUntil(() -> !exitPending());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoLogin() {
        MainActivity main = startMain();
        // Auto login is done once both home flows have been fetched exactly once.
        waitUntil(() -> count("doctor.consultation.flow") == 1 && count("doctor.detection.flow") == 1);
        assertEquals(server.tokenOf(PHONE), app().getStringFromSp("AUTH_TOKEN"));
        // Authentication status 10 and the nickname both come from the profile fetched after
        // login.
        assertEquals(10, app().getIntFromSp("AUTHENT_STATUS"));
        assertEquals("王医生", app().getStringFromSp("NICK"));
        assertEquals(1, count("doctor.user.doctor.get"));
        assertEquals(1, count("doctor.user.version.last"));
        assertEquals(View.GONE, main.findViewById(R.id.no_authent_icon).getVisibility());
        // recreated with my consult records open: it starts afresh and logs in again
        click(main.findViewById(R.id.main_title_left));
        click(dialog(UserCenterDialog.class), R.id.my_consult_record_rl);
        // Recreating with the consult records dialog open starts afresh: the flows are fetched a
        // second time and the two home fragments come back.
        MainActivity again = recreateMain();
        waitUntil(() -> count("doctor.consultation.flow") == 2 && count("doctor.detection.flow") == 2 && !requestRunning());
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
        assertTrue(screenText(again.getSupportFragmentManager().getFragments().get(0).getView()).contains("申请会诊"));

        // Stores a wrong saved password, so the next launch's auto login is refused and the login
        // dialog opens. The third login call is this one, after the two earlier auto logins.
        saveAccount(PHONE, "654321");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> dialog(LoginDialog.class) != null);
        assertEquals(3, count("doctor.user.login"));
    }

    @Test
    public void loginThroughDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        LoginDialog login = dialog(LoginDialog.class);
        type(login, R.id.login_name, PHONE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login);
        // The dialog closes and the version check runs only after a successful login.
        waitUntil(() -> !login.isShowing() && count("doctor.user.version.last") == 1);
        waitForCall("doctor.user.doctor.get", 1);
        assertEquals(server.tokenOf(PHONE), app().getStringFromSp("AUTH_TOKEN"));
        // The password is stored as its MD5 hash, not as typed.
        assertEquals(MD5.getMD5(PASSWORD), app().getStringFromSp("PASSWORD"));
        assertTrue(app().getBoolFromSp("IS_LOGIN"));
        waitUntil(() -> count("doctor.consultation.flow") == 1 && count("doctor.detection.flow") == 1);
        // each request closes its own loading dialog (login, then profile)
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.getClass() == Dialog.class && d.isShowing());
        }
    }

    @Test
    public void loginChecksAndClosingFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        LoginDialog login = dialog(LoginDialog.class);
        // Each case holds a phone, a password and the toast expected, covering an empty phone, a
        // short phone, an empty password and a five-character password.
        String[][] cases = {
                {"", PASSWORD, "请输入手机号"},
                {"1380000", PASSWORD, "手机号格式不正确"},
                {PHONE, "", "密码不能为空"},
                {PHONE, "12345", "密码长度必须是6-16个字符"},
        };
        for (String[] c : cases) {
            type(login, R.id.login_name, c[0]);
            type(login, R.id.password, c[1]);
            click(login, R.id.login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Every case is rejected on the phone, so no login request reaches the server.
        assertEquals(0, count("doctor.user.login"));
        assertFalse(main.isFinishing());
        // Closing the login dialog without logging in finishes the main activity.
        login.dismiss();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void authentPromptOpensAuthentDialog() {
        startMain("13800000002");
        // The authentication prompt appears for this account; its sure button closes it and opens
        // the authentication dialog.
        PromptDialog prompt = prompt("只有认证信息后才可以使用平台的功能哦");
        click(prompt, R.id.dialog_sure_btn);
        assertFalse(prompt.isShowing());
        // the version prompt shown at the same time stays until answered
        assertNotNull(prompt("1.修复已知问题"));
        DoctorAuthentDialog authent = dialog(DoctorAuthentDialog.class);
        assertTrue(screenText(authent).contains("医生认证"));
    }

    @Test
    public void renewalNearExpiry() {
        MainActivity main = startMain();
        String old = app().getStringFromSp("AUTH_TOKEN");
        // Expiry times are in seconds; soon is ten minutes ahead, near enough that the next
        // request renews first.
        long soon = System.currentTimeMillis() / 1000 + 600;
        server.setTokenExpiry(old, soon);
        app().saveToSp("EXPIRE_TIME", (int) soon);
        // The call log length before the click marks where this test's calls begin.
        int calls = server.state().getJSONArray("calls").size();
        // A new doctor name lets the wait below tell when the fresh profile has arrived.
        server.state().getJSONArray("doctors").getJSONObject(0).put("name", "王立新二");

        click(main.findViewById(R.id.main_title_left));
        UserCenterDialog centre = dialog(UserCenterDialog.class);
        waitUntil(() -> "王立新二".equals(text(centre, R.id.user_name)));
        // Renewal comes first and the profile fetch after it, as the next two calls in the log.
        assertEquals(Arrays.asList("doctor.user.token.renewal", "doctor.user.doctor.get"),
                server.state().getJSONArray("calls").subList(calls, calls + 2));
        String renewed = app().getStringFromSp("AUTH_TOKEN");
        assertEquals(server.tokenOf(PHONE), renewed);
        // The server drops the old token once it has been renewed.
        assertFalse(server.state().getJSONObject("tokens").containsKey(old));
        // The stored expiry moves more than an hour past the old one.
        assertTrue(app().getIntFromSp("EXPIRE_TIME") > soon + 3600);
    }

    @Test
    public void renewalRefusedOpensLoginThenResends() {
        MainActivity main = startMain();
        long now = System.currentTimeMillis() / 1000;
        // Each case is the server's error code with its cause: a wrong renewal flag, an unknown
        // token, or a token already expired on the server.
        String[] cases = {"10007 wrong flag", "10008 unknown token", "10009 expired"};
        for (String c : cases) {
            // Puts the stored expiry 100 seconds ahead so the click tries a renewal; the expired
            // case moves it into the past below.
            app().saveToSp("EXPIRE_TIME", (int) now + 100);
            if (c.startsWith("10007")) {
                app().saveToSp("RENEWAL_FLAG", "wrong");
            } else if (c.startsWith("10008")) {
                app().saveToSp("AUTH_TOKEN", "unknown");
            } else {
                server.setTokenExpiry(app().getStringFromSp("AUTH_TOKEN"), now - 10);
                app().saveToSp("EXPIRE_TIME", (int) now - 10);
            }
            // A per-case name such as "王立新10007" keeps an earlier case's name from satisfying this
            // case's wait.
            String name = "王立新" + c.substring(0, 5);
            server.state().getJSONArray("doctors").getJSONObject(0).put("name", name);
            int renewals = count("doctor.user.token.renewal");
            int gets = count("doctor.user.doctor.get");
            click(main.findViewById(R.id.main_title_left));
            waitUntil(() -> dialog(LoginDialog.class) != null);
            // Exactly one renewal is tried, and it is refused.
            assertEquals(c, renewals + 1, count("doctor.user.token.renewal"));
            UserCenterDialog centre = dialog(UserCenterDialog.class);
            // The profile is not shown while the request waits for login.
            assertFalse(c, name.equals(text(centre, R.id.user_name)));

            LoginDialog login = dialog(LoginDialog.class);
            type(login, R.id.login_name, PHONE);
            type(login, R.id.password, PASSWORD);
            click(login, R.id.login);
            // the dialog's own profile fetch, then the request resent with the new token
            waitUntil(() -> name.equals(text(centre, R.id.user_name)));
            // Two profile fetches: the login dialog's own, then the held request resent with the
            // new token.
            assertEquals(c, gets + 2, count("doctor.user.doctor.get"));
            assertEquals(c, server.tokenOf(PHONE), app().getStringFromSp("AUTH_TOKEN"));
            // Closed so the next case opens a fresh user centre.
            centre.dismiss();
        }
    }

    @Test
    public void versionUpdateDownloadsAndInstalls() throws Exception {
        startMain();
        PromptDialog prompt = prompt("1.修复已知问题");
        // Without is_force the sure button reads 更新 and the cancel row is available.
        assertEquals("更新", text(prompt, R.id.dialog_sure_btn));
        click(prompt, R.id.dialog_sure_btn);
        assertFalse(prompt.isShowing());
        // The download runs in the background, and the install intent appears only when it is
        // done.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in apk 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateHasOneButton() {
        // Forcing the update before launch hides the cancel row and leaves one button.
        server.state().getJSONObject("version").put("is_force", true);
        startMain();
        PromptDialog prompt = prompt("1.修复已知问题");
        assertEquals(View.GONE, prompt.findViewById(R.id.dialog_show_cancle_ll).getVisibility());
        assertEquals("更新", text(prompt, R.id.dialog_no_cancle_sure_text));
    }
}
