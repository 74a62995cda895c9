package com.galrolia.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.JobTestBase;
import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.ImageShowFragmentDialog;
import com.galrolia.ui.base.WebViewDialog;
import com.galrolia.ui.consult.apply.ApplyConsultFDialog;
import com.galrolia.ui.consult.apply.FileReCheckDialog;
import com.galrolia.ui.consult.apply.SdkImageCheckDialog;
import com.galrolia.ui.consult.apply.SdkImageFloderDialog;
import com.galrolia.ui.consult.my.ConsultRecordsFDialog;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.ui.patient.PatientManagerDialog;
import com.galrolia.ui.user.LoginDialog;
import com.galrolia.ui.user.PhotoCheckDialog;
import com.galrolia.ui.user.UserCenterDialog;
import com.galrolia.ui.user.UserInfoDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics decode bitmaps at their real sizes, which the width checks of 40 and 800 below
 * rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultApplyJobsTest extends JobTestBase {

    @Test
    public void flowPage() {
        MainActivity main = startMain();
        waitForCall("doctor.consultation.flow", 0);
        click(main.findViewById(R.id.see_flow_rl));
        WebViewDialog page = dialog(WebViewDialog.class);
        assertEquals("会诊流程", text(page, R.id.title_text));
        assertEquals("http://" + server.hostPort() + "/pages/consult_flow.html", loadedUrl(page));
    }

    @Test
    public void viewerShowsLocalHistoryPhoto() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        GridView grid = (GridView) openApply(main, 0).findViewById(R.id.test_record_list);
        gridCamera(main, grid);
        // The grid is settled when the one upload is logged and no image cell shows its loading
        // mark.
        waitUntil(() -> uploads().size() == 1 && !gridLoading(grid));
        assertNull(fragment(main, ImageShowFragmentDialog.class));
        clickRow(grid, 0);
        View viewer = fragment(main, ImageShowFragmentDialog.class).getView();
        assertTrue(screenText(viewer).contains("病史资料"));
        // decoded at once from the photo's file on the phone
        assertEquals(40, ((ImageView) viewer.findViewById(R.id.photo_view)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void applyCaseAndPathology() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();

        View page = openApply(main, 0);
        // Patient row 1 gives 张伟, aged 45. Disease group 0, item 0 gives id 101, and expert row 1
        // on this tab gives expert id 1.
        pickPatient(page, 1);
        pickDisease(page, 0, 0);
        pickExpert(page, 1);
        ((TextView) page.findViewById(R.id.consult_result)).setText("急性髓系白血病（M2）待会诊");
        assertEquals("张伟", ((TextView) page.findViewById(R.id.patient_name)).getText().toString());
        assertEquals("45岁", ((TextView) page.findViewById(R.id.patient_age)).getText().toString());
        assertEquals("急性髓系白血病", ((TextView) page.findViewById(R.id.disease_type)).getText().toString());
        assertEquals("王建国", ((TextView) page.findViewById(R.id.expert_name)).getText().toString());

        // Uploads happen in order: the consent image is index 0, the application form 1, and the
        // history image 2, which urls(0), urls(1) and urls(2) read below.
        slotImage(main, page.findViewById(R.id.idcard_icon_1), true);
        slotImage(main, page.findViewById(R.id.apply_form), false);
        GridView grid = (GridView) page.findViewById(R.id.test_record_list);
        gridCamera(main, grid);
        waitUntil(() -> uploads().size() == 3 && !gridLoading(grid));

        int before = count("doctor.consultation.case.create");
        // The submit button is in the dialog's title bar, not on the page.
        click(applyDialog(main).getView().findViewById(R.id.title_right_text));
        waitForCall("doctor.consultation.case.create", before);
        JSONObject rec = lastRecord();
        // Type 1 marks a case consultation; the pathology form below sends 2.
        assertEquals(1, rec.getIntValue("type"));
        assertEquals(1, rec.getIntValue("patient_id"));
        assertEquals(1, rec.getIntValue("expert_id"));
        assertEquals(101, rec.getIntValue("disease_id"));
        assertEquals("急性髓系白血病（M2）待会诊", rec.getString("first_fruit"));
        assertEquals(urls(0), JSONArray.parseArray(rec.getString("informed_consent")));
        assertEquals(urls(1), JSONArray.parseArray(rec.getString("application")));
        assertEquals(urls(2), JSONArray.parseArray(rec.getString("medical_history")));
        waitForCall("doctor.consultation.case.records", 0);
        // A successful submit replaces the apply dialog with the records dialog.
        assertTrue(fragment(main, ConsultRecordsFDialog.class) != null && applyDialog(main) == null);
        String records = screenText(fragment(main, ConsultRecordsFDialog.class).getView());
        assertTrue(records, records.contains("张伟") && records.contains(rec.getString("create_time")));

        // The pathology tab: two identity images, an expert of that kind, no history images.
        fragment(main, ConsultRecordsFDialog.class).dismiss();
        page = openApply(main, 1);
        // Patient row 4 is the one the records list later shows as 刘洋.
        pickPatient(page, 4);
        pickDisease(page, 1, 0);
        pickExpert(page, 1);
        ((TextView) page.findViewById(R.id.consult_result)).setText("霍奇金淋巴瘤待排");
        // On this tab the two identity slots become uploads 3 and 4, and the application form
        // upload 5.
        slotImage(main, page.findViewById(R.id.idcard_icon_1), true);
        slotImage(main, page.findViewById(R.id.idcard_icon_2), false);
        slotImage(main, page.findViewById(R.id.apply_form), true);
        before = count("doctor.consultation.pathology.create");
        click(applyDialog(main).getView().findViewById(R.id.title_right_text));
        waitForCall("doctor.consultation.pathology.create", before);
        rec = lastRecord();
        assertEquals(2, rec.getIntValue("type"));
        assertEquals(4, rec.getIntValue("patient_id"));
        // The same expert row on the pathology tab gives a different expert, id 13.
        assertEquals(13, rec.getIntValue("expert_id"));
        assertEquals(201, rec.getIntValue("disease_id"));
        assertEquals(urls(3, 4), JSONArray.parseArray(rec.getString("identification")));
        assertEquals(urls(5), JSONArray.parseArray(rec.getString("application")));
        ConsultRecordsFDialog recordsDialog = fragment(main, ConsultRecordsFDialog.class);
        // The records dialog opens on case records, so it is switched to pathology records before
        // reading them.
        click(recordsDialog.getView().findViewById(R.id.pathology_consult));
        waitForCall("doctor.consultation.pathology.records", 0);
        records = screenText(recordsDialog.getView());
        assertTrue(records, records.contains("刘洋") && records.contains(rec.getString("create_time")));
    }

    @Test
    public void consentPhotoAfterNewAvatarLeavesAvatar() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        // The avatar changes first, so the update count and photo URL taken next are the baseline.
        newAvatarByCamera(main);
        int updates = count("doctor.user.doctor.update");
        String avatar = doctor(PHONE).getString("photo_url");
        dialog(UserInfoDialog.class).dismiss();
        dialog(UserCenterDialog.class).dismiss();

        slotImage(main, openApply(main, 0).findViewById(R.id.idcard_icon_1), true);
        // Photographing the consent slot neither sends a profile update nor changes the avatar,
        // which keeps its /nick/ path.
        assertEquals(updates, count("doctor.user.doctor.update"));
        assertEquals(avatar, doctor(PHONE).getString("photo_url"));
        assertTrue(avatar.startsWith("/nick/"));
    }

    @Test
    public void slotsUploadedAfterCameraLeftWithoutShot() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        View page = openApply(main, 0);
        clickRow((GridView) page.findViewById(R.id.test_record_list), 0);
        click(dialog(PhotoCheckDialog.class), R.id.camera);
        // Answers the camera intent with RESULT_CANCELED and no data, as if the user backed out
        // without a shot.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        // The slots are filled after the cancelled shot, through the same camera answer helper.
        slotImage(main, page.findViewById(R.id.idcard_icon_1), true);
        slotImage(main, page.findViewById(R.id.apply_form), false);
    }

    @Test
    public void applyChecksInOrder() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        View page = openApply(main, 0);
        View submit = applyDialog(main).getView().findViewById(R.id.title_right_text);
        // One toast is collected per submit, and each step supplies only what the previous toast
        // asked for, so the list records the order of the checks.
        List<String> toasts = new ArrayList<>();
        click(submit);
        toasts.add(ShadowToast.getTextOfLatestToast());
        pickPatient(page, 1);
        click(submit);
        toasts.add(ShadowToast.getTextOfLatestToast());
        pickDisease(page, 0, 0);
        click(submit);
        toasts.add(ShadowToast.getTextOfLatestToast());
        pickExpert(page, 1);
        ((TextView) page.findViewById(R.id.consult_result)).setText("   ");
        click(submit);
        toasts.add(ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.consult_result)).setText("待会诊");
        click(submit);
        toasts.add(ShadowToast.getTextOfLatestToast());
        slotImage(main, page.findViewById(R.id.idcard_icon_1), true);
        click(submit);
        toasts.add(ShadowToast.getTextOfLatestToast());
        slotImage(main, page.findViewById(R.id.apply_form), true);
        // the server holds its answer, so the history image is still on its way up
        synchronized (server) {
            gridCamera(main, (GridView) page.findViewById(R.id.test_record_list));
            click(submit);
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        // The seven messages in check order: patient, disease, expert, diagnosis, consent image,
        // application form, then history images still uploading.
        assertEquals(Arrays.asList("请选择患者", "请选择疾病类型", "请选择意向会诊专家", "初步诊疗结论不能为空",
                "请上传知情同意书", "请上传申请单", "患者病史资料还在上传"), toasts);

        // the pathology tab asks for both identity images
        page = tab(main, 1);
        pickPatient(page, 1);
        pickDisease(page, 0, 0);
        pickExpert(page, 1);
        ((TextView) page.findViewById(R.id.consult_result)).setText("待会诊");
        slotImage(main, page.findViewById(R.id.idcard_icon_1), true);
        click(applyDialog(main).getView().findViewById(R.id.title_right_text));
        assertEquals("请上传身份证明", ShadowToast.getTextOfLatestToast());
        // None of the refused submits created a record of either kind.
        assertEquals(0, count("doctor.consultation.case.create") + count("doctor.consultation.pathology.create"));
    }

    @Test
    public void historyImagesFromAlbums() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        // Four album images in two directories give the Camera bucket three images and the
        // Screenshots bucket one.
        albumImage("DCIM/Camera/a1.png");
        albumImage("DCIM/Camera/a2.png");
        albumImage("DCIM/Camera/a3.png");
        albumImage("Pictures/Screenshots/s1.png");
        GridView grid = (GridView) openApply(main, 0).findViewById(R.id.test_record_list);
        clickRow(grid, 0);
        click(dialog(PhotoCheckDialog.class), R.id.check_from_album);

        GridView buckets = (GridView) dialog(SdkImageFloderDialog.class).findViewById(R.id.gridview);
        assertEquals(2, buckets.getAdapter().getCount());
        // A bucket cell reads its name, a line break, then the count followed by 张.
        assertEquals("Camera\n3张", screenText(buckets.getAdapter().getView(0, null, buckets)));
        assertEquals("Screenshots\n1张", screenText(buckets.getAdapter().getView(1, null, buckets)));
        clickRow(buckets, 0);
        SdkImageCheckDialog pick = dialog(SdkImageCheckDialog.class);
        GridView images = (GridView) pick.findViewById(R.id.gridview);
        assertEquals(3, images.getAdapter().getCount());
        // The first and third images are picked; confirming closes the picker and the bucket
        // dialog.
        clickRow(images, 0);
        clickRow(images, 2);
        click(pick, R.id.title_right_text);
        assertTrue(dialog(SdkImageFloderDialog.class) == null);

        waitUntil(() -> uploads().size() == 2 && !gridLoading(grid));
        // Two uploaded images plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            JSONObject up = uploads().getJSONObject(i);
            assertEquals("consultation", up.getString("store_type"));
            // a resized copy goes up, not the album's own 1600x1200 file
            assertTrue(up.toString(), up.getString("file_name").matches("\\d+\\.png"));
            byte[] sent = server.files.get(up.getString("url"));
            assertEquals(800, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
            ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.checked_image);
            assertTrue(cell.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cell.getDrawable()).getBitmap() != null);
        }
        // a picture the phone gets later shows at the album's next opening
        albumImage("DCIM/Camera/a4.png");
        // The last cell is always the add cell.
        clickRow(grid, grid.getAdapter().getCount() - 1);
        click(dialog(PhotoCheckDialog.class), R.id.check_from_album);
        GridView again = (GridView) dialog(SdkImageFloderDialog.class).findViewById(R.id.gridview);
        // The album is queried again, so the image added after the first pick counts.
        assertEquals("Camera\n4张", screenText(again.getAdapter().getView(0, null, again)));
        dialog(SdkImageFloderDialog.class).dismiss();
    }

    @Test
    public void failedHistoryUploadRetried() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        GridView grid = (GridView) openApply(main, 0).findViewById(R.id.test_record_list);
        // the token runs out while the form is being filled in
        server.setTokenExpiry(server.tokenOf(PHONE), 0);
        gridCamera(main, grid);
        waitUntil(() -> !gridLoading(grid) && dialog(LoginDialog.class) != null);
        assertEquals(0, uploads().size());
        // The failed image stays in the grid next to the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        LoginDialog login = dialog(LoginDialog.class);
        type(login, R.id.login_name, PHONE);
        type(login, R.id.password, PASSWORD);
        int before = count("doctor.user.doctor.get");
        click(login, R.id.login);
        waitForCall("doctor.user.doctor.get", before);

        clickRow(grid, 0);
        FileReCheckDialog recheck = dialog(FileReCheckDialog.class);
        // A failed image offers re-upload, delete and cancel.
        assertEquals("重新上传\n删除图片\n取消", screenText(recheck));
        // 取消 leaves the failed image in place
        click(recheck, R.id.cancle);
        assertEquals(2, grid.getAdapter().getCount());
        clickRow(grid, 0);
        // Re-upload replaces the failed image in place, so the count stays at 2 while the upload
        // log gains one entry.
        click(dialog(FileReCheckDialog.class), R.id.re_update);
        waitUntil(() -> uploads().size() == 1 && !gridLoading(grid));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("consultation", uploads().getJSONObject(0).getString("store_type"));
        assertNotNull(server.files.get(uploads().getJSONObject(0).getString("url")));

        // a failed image dropped while the next one is still on its way up
        server.down = true;
        gridCamera(main, grid);
        waitUntil(() -> !gridLoading(grid));
        server.down = false;
        // While the lock is held, the new camera image stays uploading, and the failed image at
        // row 1 is deleted in the meantime.
        synchronized (server) {
            gridCamera(main, grid);
            clickRow(grid, 1);
            click(dialog(FileReCheckDialog.class), R.id.delete_image);
        }
        waitUntil(() -> uploads().size() == 2 && !gridLoading(grid));
        // After deletion and the finished upload: two images plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());
    }

    // ---- helpers

    private static JSONArray urls(int... index) {
        // Collects the URLs of the given upload log entries in argument order, matching the arrays
        // that the forms send.
        JSONArray a = new JSONArray();
        for (int i : index) {
            a.add(uploads().getJSONObject(i).getString("url"));
        }
        return a;
    }

    private static JSONObject lastRecord() {
        // The newest record is the last one the server appended.
        JSONArray r = server.state().getJSONArray("consult_records");
        return r.getJSONObject(r.size() - 1);
    }

    private static ApplyConsultFDialog applyDialog(MainActivity main) {
        return fragment(main, ApplyConsultFDialog.class);
    }

    /** Opens the apply dialog from the home row, shows the tab and returns its page, once the diseases are in. */
    private static View openApply(MainActivity main, int tab) {
        // The dialog is ready only after one more disease list fetch than before the click.
        int before = count("doctor.patient.diease.all");
        click(main.findViewById(R.id.apply_consult_rl));
        waitForCall("doctor.patient.diease.all", before + 1);
        return tab(main, tab);
    }

    private static View tab(MainActivity main, int tab) {
        ApplyConsultFDialog d = applyDialog(main);
        click(d.getView().findViewById(tab == 0 ? R.id.case_consult : R.id.pathology_consult));
        // The tab's page is the child pager's fragment at that position, found by its pager tag.
        return d.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
    }

    private static void pickPatient(View page, int row) {
        // Lists the patients, opens the chosen row's detail once it has loaded, and confirms it
        // from the detail's title bar.
        int before = count("doctor.patient.mypatiens");
        click(page.findViewById(R.id.patient_name_ll));
        waitForCall("doctor.patient.mypatiens", before);
        before = count("doctor.patient.detail");
        clickRow((AdapterView<?>) dialog(PatientManagerDialog.class).findViewById(R.id.listView), row);
        waitForCall("doctor.patient.detail", before);
        click(dialog(PatientDetailDialog.class), R.id.title_right_text);
    }

    /** A history image taken with the camera through the grid's add cell. */
    private static void gridCamera(MainActivity main, GridView grid) throws Exception {
        // The add cell is the grid's last cell.
        clickRow(grid, grid.getAdapter().getCount() - 1);
        click(dialog(PhotoCheckDialog.class), R.id.camera);
        answerCameraAndCrop(main, true);
    }

    private static boolean gridLoading(GridView grid) {
        // The last cell is skipped because it is the add cell. Each image cell's view is built
        // fresh through getView with no recycled view, and its loading mark is checked.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_loading).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
