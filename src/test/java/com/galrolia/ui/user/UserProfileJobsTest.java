/*
 * Robolectric tests for the user centre and the dialogs it opens. They cover the profile header
 * and each row's target, nickname editing, a camera avatar that is cropped and uploaded, and
 * doctor certification with hospital search. They also cover the perfect-profile and doctor-info
 * forms with speciality labels, feedback, contact-us calling and sharing. Several tests change the
 * server's doctor record after the app starts and then wait for the screen to show the new value,
 * which proves the dialog fetched the profile again. Form checks run tables of inputs against the
 * toast each must raise, then assert the server received nothing. Images are compared by the
 * resource a drawable was created from, or by the centre pixel of a bitmap.
 */
package com.galrolia.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galrolia.JobTestBase;
import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.PromptDialog;
import com.galrolia.ui.consult.my.ConsultRecordsFDialog;
import com.galrolia.ui.consult.patientapply.PatientApplyFDialog;
import com.galrolia.ui.detection.my.ApplyRecordsDialog;
import com.galrolia.ui.detection.my.PatientApplyDeteRecordsDialog;
import com.galrolia.ui.patient.PatientManagerDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class UserProfileJobsTest extends JobTestBase {

    /**
     * A second seeded doctor, still uncertified (server status 1), used by the certification
     * tests.
     */
    private static final String PHONE2 = "13800000002";

    @Test
    public void userCentreShowsProfileAndOpensEachRow() {
        MainActivity main = startMain();
        // The department is changed on the server after start, so seeing it in the centre proves
        // the centre loads a fresh profile when it opens.
        doctor(PHONE).put("dept_name", "血液内科");
        UserCenterDialog centre = openCentre(main);
        waitUntil(() -> "血液内科".equals(text(centre, R.id.user_depatment)));
        assertEquals("王立新", text(centre, R.id.user_name));
        assertEquals("北京市第一人民医院", text(centre, R.id.hos_name));
        assertEquals("已认证", text(centre, R.id.user_status));
        assertEquals("资料已完善", text(centre, R.id.refect_info_status));
        ImageView photo = (ImageView) centre.findViewById(R.id.user_photo);
        // the server's photo replaces the placeholder once loaded
        waitUntil(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.user_photo_nomal);

        // Pairs each user-centre row with the dialog it must open. Each opened dialog is dismissed
        // before the next row is clicked.
        Object[][] rows = {
                {R.id.user_info_rl, UserInfoDialog.class}, {R.id.doctor_authent_rl, DoctorAuthentDialog.class},
                {R.id.perfect_information_rl, PerfectInfomationDialog.class}, {R.id.patient_manager_rl, PatientManagerDialog.class},
                {R.id.patient_apply_test_rl, PatientApplyDeteRecordsDialog.class}, {R.id.my_test_record_rl, ApplyRecordsDialog.class},
                {R.id.advice_rl, AdviceDialog.class}, {R.id.contacts_us, ContactUsDialog.class},
                {R.id.share_rl, ShareDialog.class}, {R.id.settings_rl, SettingsDialog.class}};
        for (Object[] row : rows) {
            click(centre, (Integer) row[0]);
            // Unchecked cast: the table is typed as Object, and each second entry is a Dialog
            // subclass.
            Dialog opened = dialog((Class<? extends Dialog>) row[1]);
            assertNotNull(row[1].toString(), opened);
            opened.dismiss();
            idle();
        }
        // The two consult rows open fragments on the main activity rather than dialogs, so they
        // are looked up with fragment().
        click(centre, R.id.patient_apply_consult_rl);
        assertNotNull(fragment(main, PatientApplyFDialog.class));
        fragment(main, PatientApplyFDialog.class).dismiss();
        click(centre, R.id.my_consult_record_rl);
        assertNotNull(fragment(main, ConsultRecordsFDialog.class));
    }

    @Test
    public void editNickname() {
        UserCenterDialog centre = openCentre(startMain());
        click(centre, R.id.user_info_rl);
        UserInfoDialog info = dialog(UserInfoDialog.class);
        assertEquals("王医生", text(info, R.id.user_nick));
        // Spaces are typed around the nickname on purpose; the server must store it trimmed.
        type(info, R.id.user_nick, "  小王  ");
        int before = count("doctor.user.doctor.update");
        click(info, R.id.title_right_text);
        waitForCall("doctor.user.doctor.update", before);
        assertEquals("小王", doctor(PHONE).getString("nick"));
        assertFalse(info.isShowing());
        click(centre, R.id.user_info_rl);
        // A newly opened info dialog shows the stored, trimmed nickname.
        assertEquals("小王", text(dialog(UserInfoDialog.class), R.id.user_nick));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changePhotoByCameraAndCropper() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        UpdateUserPhotoDialog update = newAvatarByCamera(main);
        UserCenterDialog centre = dialog(UserCenterDialog.class);
        UserInfoDialog info = dialog(UserInfoDialog.class);

        // The first upload record must have store type nick and its bytes must be kept by the
        // server under its url. That url must also be saved on the doctor and in PHOTO_URL.
        JSONObject upload = uploads().getJSONObject(0);
        assertEquals("nick", upload.getString("store_type"));
        assertNotNull(server.files.get(upload.getString("url")));
        assertEquals(upload.getString("url"), doctor(PHONE).getString("photo_url"));
        assertEquals(upload.getString("url"), app().getStringFromSp("PHOTO_URL"));
        assertFalse(update.isShowing());
        // The info dialog shows the very bitmap the cropper produced, not a reloaded copy.
        assertSame(update.getResultBitmap(), ((BitmapDrawable) ((ImageView) info.findViewById(R.id.user_photo)).getDrawable()).getBitmap());

        // closing 个人信息, the user centre loads the new photo: the uploaded file's colour at its centre
        byte[] sent = server.files.get(upload.getString("url"));
        // The decoded upload supplies the colour the centre's photo must reach.
        Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        click(info, R.id.title_back_image);
        ImageView photo = (ImageView) centre.findViewById(R.id.user_photo);
        waitUntil(() -> {
            Drawable shown = photo.getDrawable();
            // A cross-fade TransitionDrawable is unwrapped to its second layer, the incoming
            // image, and getCurrent unwraps container drawables. b is therefore the loaded bitmap,
            // or null while something else is shown.
            if (shown instanceof TransitionDrawable) {
                shown = ((TransitionDrawable) shown).getDrawable(1);
            }
            shown = shown.getCurrent();
            Bitmap b = shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap() : null;
            // Only the centre pixel is compared, since the loaded bitmap may be scaled to a
            // different size than the upload.
            return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2);
        });
    }

    @Test
    public void doctorAuthentWithHospitalSearch() {
        UserCenterDialog centre = openCentre(startMain(PHONE2));
        assertEquals("未认证", text(centre, R.id.user_status));
        int before = count("doctor.user.doctor.get");
        click(centre, R.id.doctor_authent_rl);
        DoctorAuthentDialog authent = dialog(DoctorAuthentDialog.class);
        // Opening certification fetches the profile; the form is filled only after that call, so
        // the load does not overwrite it.
        waitForCall("doctor.user.doctor.get", before);

        before = count("doctor.hospital.query");
        click(authent, R.id.hos_check_rl);
        // Opening the hospital picker runs a query whose first page holds 10 hospitals.
        waitForCall("doctor.hospital.query", before);
        SearchHospitalDialog search = dialog(SearchHospitalDialog.class);
        ListView list = (ListView) search.findViewById(R.id.listView);
        assertEquals(10, rows(list));
        assertEquals("北京市第一人民医院", rowText(list, 1));
        // Loading more appends the second page; row 11 is that page's first hospital.
        loadMore(list, 20);
        assertEquals("天津市第三中心医院", rowText(list, 11));
        // a failed refresh, with no server or with a page in place of JSON, stops the header
        failWhileDown(list, false);
        // With the server answering an HTML page instead of JSON, the refresh must still finish
        // and leave the list not busy.
        server.page = "<html>502 Bad Gateway</html>";
        pullToRefresh(list);
        waitUntil(() -> !requestRunning());
        assertFalse(listBusy(list));
        // Clearing the override makes later queries return JSON again.
        server.page = null;
        // an empty result shows one footer, also after a refresh
        type(search, R.id.search_key, "无此医院");
        click(search, R.id.search_text);
        waitForCall("doctor.hospital.query", before + 2);
        pullToRefresh(list);
        waitForCall("doctor.hospital.query", before + 3);
        assertEquals(2, list.getFooterViewsCount());

        type(search, R.id.search_key, "血液病");
        click(search, R.id.search_text);
        waitForCall("doctor.hospital.query", before + 4);
        assertEquals(3, rows(list));
        assertEquals("上海市血液病研究所附属医院", rowText(list, 2));
        // Picking a row closes the search and fills the hospital into the form; this hospital has
        // id 5 on the server, which the audit stores.
        clickRow(list, 2);
        assertFalse(search.isShowing());
        assertEquals("上海市血液病研究所附属医院", text(authent, R.id.hos_name));

        type(authent, R.id.doctor_name, "李明");
        type(authent, R.id.dept_name, "血液科");
        type(authent, R.id.dept_phone, "02166668888");
        // The accepted certificate number has 15 characters; authentChecks shows that 14 are
        // refused.
        type(authent, R.id.qualification_num, "310101199001012");
        before = count("doctor.user.doctor.audit");
        click(authent, R.id.sure_text);
        waitForCall("doctor.user.doctor.audit", before);
        JSONObject doctor = doctor(PHONE2);
        // Status 2 after the audit is what the centre shows as 认证中.
        assertEquals(2, doctor.getIntValue("status"));
        assertEquals(5, doctor.getIntValue("hospital_id"));
        assertEquals("李明", doctor.getString("name"));
        assertEquals("310101199001012", doctor.getString("certification"));
        assertFalse(authent.isShowing());
        // The centre reloads the profile after the audit, so its name, status and hospital follow
        // the server.
        waitUntil(() -> "李明".equals(text(centre, R.id.user_name)));
        assertEquals("认证中", text(centre, R.id.user_status));
        assertEquals("上海市血液病研究所附属医院", text(centre, R.id.hos_name));
    }

    @Test
    public void authentChecks() {
        JSONObject doctor = doctor(PHONE2);
        // A hospital is set first, so only the four typed fields can fail.
        doctor.put("hospital_id", 1);
        doctor.put("hospital_name", "北京市第一人民医院");
        UserCenterDialog centre = openCentre(startMain(PHONE2));
        int before = count("doctor.user.doctor.get");
        click(centre, R.id.doctor_authent_rl);
        DoctorAuthentDialog authent = dialog(DoctorAuthentDialog.class);
        waitForCall("doctor.user.doctor.get", before);
        // Each row breaks one field and keeps the others valid: a blank name counts as empty, a
        // 6-digit phone and a 14-character certificate number are malformed.
        String[][] cases = {
                {" ", "血液科", "02166668888", "310101199001012", "医生姓名不能为空"},
                {"李明", "", "02166668888", "310101199001012", "科室名称不能为空"},
                {"李明", "血液科", "", "310101199001012", "科室电话不能为空"},
                {"李明", "血液科", "021666", "310101199001012", "科室电话格式不正确"},
                {"李明", "血液科", "02166668888", "", "医师执业证书编号不能为空"},
                {"李明", "血液科", "02166668888", "31010119900101", "医师执业证书编号格式不正确"}};
        for (String[] c : cases) {
            type(authent, R.id.doctor_name, c[0]);
            type(authent, R.id.dept_name, c[1]);
            type(authent, R.id.dept_phone, c[2]);
            type(authent, R.id.qualification_num, c[3]);
            click(authent, R.id.sure_text);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, count("doctor.user.doctor.audit"));
        // Status stays 1 because no audit was sent.
        assertEquals(1, doctor.getIntValue("status"));
    }

    @Test
    public void perfectProfileWithLabels() {
        UserCenterDialog centre = openCentre(startMain());
        // The title is changed on the server after the centre opens; the form showing it proves
        // the form loads the profile itself.
        doctor(PHONE).put("title", "主任医师");
        click(centre, R.id.perfect_information_rl);
        PerfectInfomationDialog perfect = dialog(PerfectInfomationDialog.class);
        waitUntil(() -> "主任医师".equals(text(perfect, R.id.doctor_title)));
        int before = count("doctor.hospital.label.all");
        click(perfect, R.id.speciality_rl);
        waitForCall("doctor.hospital.label.all", before);
        LabelCheckedDialog labels = dialog(LabelCheckedDialog.class);
        ListView list = (ListView) labels.findViewById(R.id.listView);
        // The list holds eight labels, and the doctor's first two are checked at the start.
        assertEquals(8, list.getAdapter().getCount());
        assertTrue(labelChecked(list, 0) && labelChecked(list, 1) && !labelChecked(list, 3));
        // A third pick is refused while two are checked. Unchecking row 1 first then lets row 3 be
        // checked, leaving rows 0 and 3.
        clickRow(list, 3);
        assertEquals("每个医生只能选择两项擅长疾病", ShadowToast.getTextOfLatestToast());
        assertFalse(labelChecked(list, 3));
        clickRow(list, 1);
        clickRow(list, 3);
        click(labels, R.id.title_right_text);
        assertFalse(labels.isShowing());
        assertEquals("白血病,贫血", text(perfect, R.id.speciality));

        type(perfect, R.id.doctor_title, "副主任医师");
        type(perfect, R.id.brief_intr, "擅长贫血的诊治。");
        type(perfect, R.id.access_time, "周三上午");
        before = count("doctor.user.doctor.update");
        click(perfect, R.id.base_sure_btn);
        waitForCall("doctor.user.doctor.update", before);
        JSONObject doctor = doctor(PHONE);
        // Rows 0 and 3 carry ids 1 and 4, stored comma-joined in list order. Their names are
        // joined the same way for special_info.
        assertEquals("1,4", doctor.getString("special_ids"));
        assertEquals("白血病,贫血", doctor.getString("special_info"));
        assertEquals("副主任医师", doctor.getString("title"));
        assertEquals("擅长贫血的诊治。", doctor.getString("brief_intr"));
        assertEquals("周三上午", doctor.getString("access_time"));
        assertEquals("白血病,贫血", app().getStringFromSp("SPECIALITY"));
        assertFalse(perfect.isShowing());
    }

    @Test
    public void doctorInfoFromPerfectProfilePrompt() {
        JSONObject doctor = doctor(PHONE);
        // An empty access time and is_perfect false make the main activity ask for a complete
        // profile rather than certification.
        doctor.put("access_time", "");
        doctor.put("is_perfect", false);
        MainActivity main = startMain();
        // dept_tel is changed after start; the doctor-info dialog showing it proves the dialog
        // fetches the profile on opening.
        doctor.put("dept_tel", "01077775555");
        assertNull(prompt("只有认证信息后才可以使用平台的功能哦"));
        PromptDialog prompt = prompt("完善资料将便于患者找到您，赶快去完善自己的个人资料吧！");
        // The screen text is the failure message, so a missing prompt reports what was showing
        // instead.
        assertNotNull(screenText(main), prompt);
        assertEquals("确认", text(prompt, R.id.dialog_sure_btn));
        click(prompt, R.id.dialog_sure_btn);
        DoctorInfoDialog info = dialog(DoctorInfoDialog.class);
        assertNotNull(info);
        assertFalse(prompt.isShowing());
        waitUntil(() -> "01077775555".equals(text(info, R.id.dept_phone)));
        assertEquals("王立新", text(info, R.id.doctor_name));
        assertEquals("白血病,淋巴瘤", text(info, R.id.speciality));

        type(info, R.id.access_time, "周二下午");
        type(info, R.id.doctor_title, "主任医师");
        int before = count("doctor.user.doctor.update");
        click(info, R.id.title_right_text);
        waitForCall("doctor.user.doctor.update", before);
        assertEquals("周二下午", doctor.getString("access_time"));
        assertEquals("主任医师", doctor.getString("title"));
        // Unchanged specialities are sent back as their ids, 1,2, and saving sets is_perfect.
        assertEquals("1,2", doctor.getString("special_ids"));
        assertTrue(doctor.getBooleanValue("is_perfect"));
        assertFalse(info.isShowing());
    }

    @Test
    public void feedback() {
        UserCenterDialog centre = openCentre(startMain());
        click(centre, R.id.advice_rl);
        AdviceDialog advice = dialog(AdviceDialog.class);
        // The phone field starts filled with the login phone.
        assertEquals(PHONE, text(advice, R.id.mobile_num));
        type(advice, R.id.content, "希望增加夜间模式");
        type(advice, R.id.qq_num, "12345678");
        type(advice, R.id.wichat_num, "wang_wx");
        int before = count("doctor.user.feedback.create");
        click(advice, R.id.title_right_text);
        waitForCall("doctor.user.feedback.create", before);
        // The feedback list starts empty, so the new entry is at index 0; it carries doctor id 1.
        JSONObject feedback = server.state().getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("希望增加夜间模式", feedback.getString("content"));
        assertEquals(PHONE, feedback.getString("phone"));
        assertEquals("12345678", feedback.getString("qq"));
        assertEquals("wang_wx", feedback.getString("wx"));
        assertEquals(1, feedback.getIntValue("doctor_id"));
        assertFalse(advice.isShowing());
    }

    @Test
    public void feedbackChecks() {
        UserCenterDialog centre = openCentre(startMain());
        click(centre, R.id.advice_rl);
        AdviceDialog advice = dialog(AdviceDialog.class);
        // Each case breaks one field: empty content, empty phone, or a 7-digit number that fails
        // the mobile format.
        String[][] cases = {{"", PHONE, "建议内容不能为空"}, {"好用", "", "电话号码不能为空"}, {"好用", "1380000", "手机号码格式不正确"}};
        for (String[] c : cases) {
            type(advice, R.id.content, c[0]);
            type(advice, R.id.mobile_num, c[1]);
            click(advice, R.id.title_right_text);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(advice.isShowing());
        // No entry may reach the server's feedback list.
        assertEquals(0, server.state().getJSONArray("feedbacks").size());
    }

    @Test
    public void contactUsVersionAndCall() {
        MainActivity main = startMain();
        UserCenterDialog centre = openCentre(main);
        click(centre, R.id.contacts_us);
        ContactUsDialog contact = dialog(ContactUsDialog.class);
        assertEquals("V1.0", text(contact, R.id.version_name));

        click(contact, R.id.call);
        // The first click only asks for CALL_PHONE. Robolectric records that request as a started
        // activity with the request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        // After the grant is delivered with the same request code, the activity starts the actual
        // call intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void shareToEachPlatform() {
        // ShareSDK.shared is static and collects every share, so it is cleared before this test's
        // four clicks.
        ShareSDK.shared.clear();
        UserCenterDialog centre = openCentre(startMain());
        int[] rows = {R.id.share_sina_weibo_ll, R.id.share_wechat_ll, R.id.share_wechat_moments_ll, R.id.share_qq_ll};
        for (int row : rows) {
            // The share dialog closes after each choice, so it is reopened for every platform.
            click(centre, R.id.share_rl);
            ShareDialog share = dialog(ShareDialog.class);
            click(share, row);
            assertFalse(share.isShowing());
        }
        String[] platforms = {"SinaWeibo", "Wechat", "WechatMoments", "QQ"};
        assertEquals(4, ShareSDK.shared.size());
        // Shares are recorded in click order, matching the platform names above.
        for (int i = 0; i < 4; i++) {
            Platform.ShareParams sp = ShareSDK.shared.get(i);
            assertEquals(platforms[i], sp.getPlatform());
            assertEquals("e血液病", sp.getTitle());
            assertTrue(sp.getText().startsWith("e血液病是由"));
            assertEquals("http://www.app-vendor.example/resources/ic_launcher.png", sp.getImageUrl());
            assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.galrolia", sp.getUrl());
            assertEquals(sp.getUrl(), sp.getTitleUrl());
        }
        // The Wechat share's text ends with the app link.
        assertTrue(ShareSDK.shared.get(1).getText().endsWith(ShareSDK.shared.get(1).getUrl()));
    }

    private static String rowText(ListView list, int position) {
        // Builds the row view from the adapter and reads its ibt_text label.
        return ((android.widget.TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.ibt_text)).getText().toString();
    }

    private static boolean labelChecked(ListView list, int position) {
        ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.checked_status);
        // A label counts as checked when its icon was created from checked_icon.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.checked_icon;
    }
}
