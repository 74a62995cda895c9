/*
 * Robolectric tests for account flows against the test server: registering with an SMS code, local
 * registration checks, recovering a forgotten password, changing the password and mobile number,
 * and logging out. Each flow fills a dialog's fields, requests an SMS code through requestCode,
 * and types the code the server issued for that phone and purpose. It then submits and checks both
 * the server's doctor record and the values the app saved in shared preferences. Passwords are
 * compared as MD5 digests, which is how both the server record and the app's PASSWORD entry hold
 * them.
 */
package com.galrolia.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.JobTestBase;
import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.PromptDialog;
import com.galrolia.ui.base.WebViewDialog;
import com.galrolia.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserAccountJobsTest extends JobTestBase {
    /**
     * A number with no account in the seed data. Registration creates an account for it, and
     * changeMobile moves the existing account onto it.
     */
    private static final String NEW_PHONE = "13912345678";

    @Test
    public void registerWithSmsCode() {
        RegistDialog regist = openRegist();
        click(regist, R.id.user_agreement);
        WebViewDialog notice = dialog(WebViewDialog.class);
        assertEquals("注册须知", text(notice, R.id.title_text));
        // The notice page is served by the test server itself, so the loaded address carries the
        // server's host and port.
        assertEquals("http://" + server.hostPort() + "/pages/register_notice.html", loadedUrl(notice));
        click(notice, R.id.title_back_image);

        type(regist, R.id.login_name, NEW_PHONE);
        requestCode(regist, R.id.get_verify_code);
        // The server keeps one code per phone and purpose; the other flows use forget_passwd,
        // modify_passwd and modify_phone.
        type(regist, R.id.verify_code, server.smsCode(NEW_PHONE, "register"));
        type(regist, R.id.password, "abc123");
        type(regist, R.id.sure_password, "abc123");
        // A successful registration goes on to log in. The version check runs and the profile is
        // fetched once more than the baseline, so both are awaited before the saved token is read.
        int profiles = count("doctor.user.doctor.get");
        click(regist, R.id.sure_text);
        waitUntil(() -> count("doctor.user.version.last") > 0);
        waitForCall("doctor.user.doctor.get", profiles + 1);

        JSONObject account = doctor(NEW_PHONE);
        assertEquals(MD5.getMD5("abc123"), account.getString("passwd"));
        assertEquals(server.tokenOf(NEW_PHONE), app().getStringFromSp("AUTH_TOKEN"));
        assertEquals(NEW_PHONE, app().getStringFromSp("LOGIN_NAME"));
        assertNull(dialog(RegistDialog.class));
        assertNull(dialog(LoginDialog.class));
        // a new account is not authenticated: MainActivity asks for it
        assertNotNull(prompt("只有认证信息后才可以使用平台的功能哦"));
    }

    @Test
    public void registerChecksAndWrongCode() {
        RegistDialog regist = openRegist();
        type(regist, R.id.login_name, NEW_PHONE);
        requestCode(regist, R.id.get_verify_code);
        // Each row breaks one local rule: password length, Chinese characters, or a mismatched
        // confirmation. None of them may reach the server, so the register count must still be 0
        // after the loop.
        String[][] cases = {
                {"123", "123", "密码必须为6-16位有效字符"},
                {"abc中文12", "abc中文12", "密码不能包含中文字符"},
                {"abc123", "abc124", "密码与确认密码不一致"},
        };
        String code = server.smsCode(NEW_PHONE, "register");
        type(regist, R.id.verify_code, code);
        for (String[] c : cases) {
            type(regist, R.id.password, c[0]);
            type(regist, R.id.sure_password, c[1]);
            click(regist, R.id.sure_text);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, count("doctor.user.register"));

        // Either fixed value is chosen so that the typed code is always different from the code
        // the server issued.
        type(regist, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        type(regist, R.id.password, "abc123");
        type(regist, R.id.sure_password, "abc123");
        click(regist, R.id.sure_text);
        // The server rejects the code, so the toast appears, no account is created and the form
        // stays open.
        waitForCall("doctor.user.register", 0);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(doctor(NEW_PHONE));
        assertTrue(regist.isShowing());
    }

    @Test
    public void forgotPasswordLogsIn() {
        // With no saved account, MainActivity shows the login dialog.
        LoginDialog login = startLoggedOut();
        click(login, R.id.reget_psd);
        RegetPsdDialog reget = dialog(RegetPsdDialog.class);
        type(reget, R.id.login_name, PHONE);
        requestCode(reget, R.id.get_verify_code);
        type(reget, R.id.verify_code, server.smsCode(PHONE, "forget_passwd"));
        type(reget, R.id.new_psd, "654321");
        type(reget, R.id.sure_new_psd, "654321");
        click(reget, R.id.sure_text);
        waitUntil(() -> count("doctor.user.version.last") > 0);
        // Resetting the password logs in, which fetches the profile once. The wait is for the
        // fetch after that one.
        waitForCall("doctor.user.doctor.get", 1);

        assertEquals(MD5.getMD5("654321"), doctor(PHONE).getString("passwd"));
        assertEquals(server.tokenOf(PHONE), app().getStringFromSp("AUTH_TOKEN"));
        // The app saves the digest, not the plain password. changePassword shows the next start
        // logging in with it automatically.
        assertEquals(MD5.getMD5("654321"), app().getStringFromSp("PASSWORD"));
        assertNull(dialog(LoginDialog.class));
        // only MainActivity's own profile load (with the token the login dialog hands on) stores IS_PERFECT
        assertTrue(ShadowToast.getTextOfLatestToast(), app().getBoolFromSp("IS_PERFECT"));
    }

    @Test
    public void changePassword() {
        SettingsDialog settings = openSettings();
        click(settings, R.id.reset_psd);
        ResetPsdDialog reset = dialog(ResetPsdDialog.class);
        type(reset, R.id.login_name, PHONE);
        requestCode(reset, R.id.get_verify_code);
        type(reset, R.id.verify_code, server.smsCode(PHONE, "modify_passwd"));
        type(reset, R.id.new_psd, "qwe789");
        type(reset, R.id.sure_new_psd, "qwe789");
        // In this dialog the submit control is the title's right text, not a sure button.
        click(reset, R.id.title_right_text);
        waitForCall("doctor.user.updatepsd", 0);
        assertFalse(reset.isShowing());
        assertEquals(MD5.getMD5("qwe789"), doctor(PHONE).getString("passwd"));
        assertEquals(MD5.getMD5("qwe789"), app().getStringFromSp("PASSWORD"));

        // the next start logs in by itself with the new password
        int logins = count("doctor.user.login");
        int versions = count("doctor.user.version.last");
        // A second MainActivity is built while holding the server's lock. Using the saved name and
        // new password, it logs in once by itself and then checks the version. That is why the
        // version count is awaited and the login count must rise by exactly one.
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        waitUntil(() -> count("doctor.user.version.last") > versions);
        assertEquals(logins + 1, count("doctor.user.login"));
        assertNull(dialog(LoginDialog.class));
        assertEquals(server.tokenOf(PHONE), app().getStringFromSp("AUTH_TOKEN"));
    }

    @Test
    public void changeMobile() {
        SettingsDialog settings = openSettings();
        // The mobile number is shown masked, keeping three leading and four trailing digits; after
        // the change, 13912345678 appears as 139****5678.
        assertEquals("138****0001", text(settings, R.id.login_name));
        click(settings, R.id.update_mobile);
        UpdateMobileDialog update = dialog(UpdateMobileDialog.class);
        assertEquals(PHONE, text(update, R.id.login_name));
        type(update, R.id.mobile_num, NEW_PHONE);
        requestCode(update, R.id.get_verifi);
        type(update, R.id.verifi_code, server.smsCode(NEW_PHONE, "modify_phone"));
        type(update, R.id.password, PASSWORD);
        click(update, R.id.title_right_text);
        waitForCall("doctor.user.bindphone", 0);

        assertFalse(update.isShowing());
        assertEquals("139****5678", text(settings, R.id.login_name));
        assertEquals(NEW_PHONE, app().getStringFromSp("LOGIN_NAME"));
        // The account keeps id 1 but moves to the new number; the old number no longer finds a
        // doctor.
        assertNull(doctor(PHONE));
        assertEquals(1, doctor(NEW_PHONE).getIntValue("id"));
    }

    @Test
    public void logOut() {
        SettingsDialog settings = openSettings();
        click(settings, R.id.sign_out);
        // Logout first asks for confirmation; only the sure button clears the session.
        PromptDialog prompt = prompt("您确认要退出登录吗？");
        click(prompt, R.id.dialog_sure_btn);

        assertFalse(app().getBoolFromSp("IS_LOGIN"));
        // Every saved session value must read back as an empty string, and each failure message
        // names its key.
        for (String key : new String[]{"LOGIN_NAME", "PASSWORD", "AUTH_TOKEN", "NAME", "HOS_NAME"}) {
            assertEquals(key, "", app().getStringFromSp(key));
        }
        assertEquals("未登陆", text(settings, R.id.login_name));
        assertNotNull(dialog(LoginDialog.class));
        assertFalse(prompt.isShowing());
    }

    // ---- helpers

    /** MainActivity with no saved account: its login dialog. */
    private LoginDialog startLoggedOut() {
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        idle();
        // The login dialog must exist here; otherwise the test fails at this point rather than
        // later.
        LoginDialog login = dialog(LoginDialog.class);
        assertNotNull(login);
        return login;
    }

    private RegistDialog openRegist() {
        // Clicking regist fetches the registration notice; the wait covers that first fetch before
        // the dialog is returned.
        click(startLoggedOut(), R.id.regist);
        waitForCall("doctor.user.register_notice", 0);
        return dialog(RegistDialog.class);
    }

    private SettingsDialog openSettings() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.main_title_left));
        click(dialog(UserCenterDialog.class), R.id.settings_rl);
        return dialog(SettingsDialog.class);
    }

    /** Asks for the SMS code and sees the button count down. */
    private void requestCode(Dialog d, int button) {
        int before = count("doctor.user.verifycode.get");
        click(d, button);
        waitForCall("doctor.user.verifycode.get", before);
        // After the code request, the button is disabled and its text becomes a countdown ending
        // in 秒后重发. Both are checked, so later steps run with a code already issued.
        assertFalse(d.findViewById(button).isClickable());
        waitUntil(() -> text(d, button).endsWith("秒后重发"));
    }
}
