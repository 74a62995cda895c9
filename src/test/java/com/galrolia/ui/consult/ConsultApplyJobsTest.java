package com.galrolia.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.JobTestBase;
import com.galrolia.MediaStoreStandIn;
import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.WebViewDialog;
import com.galrolia.ui.consult.apply.ApplyConsultFDialog;
import com.galrolia.ui.consult.apply.ChooseDiseaseDialog;
import com.galrolia.ui.consult.apply.FileReCheckDialog;
import com.galrolia.ui.consult.apply.SdkImageCheckDialog;
import com.galrolia.ui.consult.apply.SdkImageFloderDialog;
import com.galrolia.ui.consult.expert.ExpertDetailDialog;
import com.galrolia.ui.consult.expert.SearchExpertDialog;
import com.galrolia.ui.consult.my.ConsultRecordsFDialog;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.ui.patient.PatientManagerDialog;
import com.galrolia.ui.user.LoginDialog;
import com.galrolia.ui.user.PhotoCheckDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultApplyJobsTest extends JobTestBase {

    @Test
    public void j23FlowPage() {
        MainActivity main = startMain();
        waitForCall("doctor.consultation.flow", 0);
        click(main.findViewById(R.id.see_flow_rl));
        WebViewDialog page = dialog(WebViewDialog.class);
        assertEquals("会诊流程", text(page, R.id.title_text));
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals("http://" + server.hostPort() + "/pages/consult_flow.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j24ApplyCaseAndPathology() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();

        View page = openApply(main, 0);
        pickPatient(page, 1);
        pickDisease(page, 0, 0);
        pickExpert(page, 1);
        ((TextView) page.findViewById(R.id.consult_result)).setText("急性髓系白血病（M2）待会诊");
        assertEquals("张伟", ((TextView) page.findViewById(R.id.patient_name)).getText().toString());
        assertEquals("45岁", ((TextView) page.findViewById(R.id.patient_age)).getText().toString());
        assertEquals("急性髓系白血病", ((TextView) page.findViewById(R.id.disease_type)).getText().toString());
        assertEquals("王建国", ((TextView) page.findViewById(R.id.expert_name)).getText().toString());

        slotImage(main, page.findViewById(R.id.idcard_icon_1), true);
        slotImage(main, page.findViewById(R.id.apply_form), false);
        GridView grid = (GridView) page.findViewById(R.id.test_record_list);
        gridCamera(main, grid);
        waitUntil(() -> uploads().size() == 3 && !gridLoading(grid));

        int before = count("doctor.consultation.case.create");
        click(applyDialog(main).getView().findViewById(R.id.title_right_text));
        waitForCall("doctor.consultation.case.create", before);
        JSONObject rec = lastRecord();
        assertEquals(1, rec.getIntValue("type"));
        assertEquals(1, rec.getIntValue("patient_id"));
        assertEquals(1, rec.getIntValue("expert_id"));
        assertEquals(101, rec.getIntValue("disease_id"));
        assertEquals("急性髓系白血病（M2）待会诊", rec.getString("first_fruit"));
        assertEquals(urls(0), JSONArray.parseArray(rec.getString("informed_consent")));
        assertEquals(urls(1), JSONArray.parseArray(rec.getString("application")));
        assertEquals(urls(2), JSONArray.parseArray(rec.getString("medical_history")));
        waitForCall("doctor.consultation.case.records", 0);
        assertTrue(fragment(main, ConsultRecordsFDialog.class) != null && applyDialog(main) == null);
        String records = screenText(fragment(main, ConsultRecordsFDialog.class).getView());
        assertTrue(records, records.contains("张伟") && records.contains(rec.getString("create_time")));

        // The pathology tab: two identity images, an expert of that kind, no history images.
        fragment(main, ConsultRecordsFDialog.class).dismiss();
        page = openApply(main, 1);
        pickPatient(page, 4);
        pickDisease(page, 1, 0);
        pickExpert(page, 1);
        ((TextView) page.findViewById(R.id.consult_result)).setText("霍奇金淋巴瘤待排");
        slotImage(main, page.findViewById(R.id.idcard_icon_1), true);
        slotImage(main, page.findViewById(R.id.idcard_icon_2), false);
        slotImage(main, page.findViewById(R.id.apply_form), true);
        before = count("doctor.consultation.pathology.create");
        click(applyDialog(main).getView().findViewById(R.id.title_right_text));
        waitForCall("doctor.consultation.pathology.create", before);
        rec = lastRecord();
        assertEquals(2, rec.getIntValue("type"));
        assertEquals(4, rec.getIntValue("patient_id"));
        assertEquals(13, rec.getIntValue("expert_id"));
        assertEquals(201, rec.getIntValue("disease_id"));
        assertEquals(urls(3, 4), JSONArray.parseArray(rec.getString("identification")));
        assertEquals(urls(5), JSONArray.parseArray(rec.getString("application")));
        ConsultRecordsFDialog recordsDialog = fragment(main, ConsultRecordsFDialog.class);
        click(recordsDialog.getView().findViewById(R.id.pathology_consult));
        waitForCall("doctor.consultation.pathology.records", 0);
        records = screenText(recordsDialog.getView());
        assertTrue(records, records.contains("刘洋") && records.contains(rec.getString("create_time")));
    }

    @Test
    public void j24ApplyChecksInOrder() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        View page = openApply(main, 0);
        View submit = applyDialog(main).getView().findViewById(R.id.title_right_text);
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
        assertEquals(0, count("doctor.consultation.case.create") + count("doctor.consultation.pathology.create"));
    }

    @Test
    public void j25HistoryImagesFromAlbums() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        albumImage("DCIM/Camera/a1.png");
        albumImage("DCIM/Camera/a2.png");
        albumImage("DCIM/Camera/a3.png");
        albumImage("Pictures/Screenshots/s1.png");
        GridView grid = (GridView) openApply(main, 0).findViewById(R.id.test_record_list);
        itemClick(grid, 0);
        click(dialog(PhotoCheckDialog.class), R.id.check_from_album);

        GridView buckets = (GridView) dialog(SdkImageFloderDialog.class).findViewById(R.id.gridview);
        assertEquals(2, buckets.getAdapter().getCount());
        assertEquals("Camera\n3张", screenText(buckets.getAdapter().getView(0, null, buckets)));
        assertEquals("Screenshots\n1张", screenText(buckets.getAdapter().getView(1, null, buckets)));
        itemClick(buckets, 0);
        SdkImageCheckDialog pick = dialog(SdkImageCheckDialog.class);
        GridView images = (GridView) pick.findViewById(R.id.gridview);
        assertEquals(3, images.getAdapter().getCount());
        itemClick(images, 0);
        itemClick(images, 2);
        click(pick, R.id.title_right_text);
        assertTrue(dialog(SdkImageFloderDialog.class) == null);

        waitUntil(() -> uploads().size() == 2 && !gridLoading(grid));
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
    }

    @Test
    public void j26FailedHistoryUploadRetried() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        GridView grid = (GridView) openApply(main, 0).findViewById(R.id.test_record_list);
        // the token runs out while the form is being filled in
        server.setTokenExpiry(server.tokenOf(PHONE), 0);
        gridCamera(main, grid);
        waitUntil(() -> !gridLoading(grid) && dialog(LoginDialog.class) != null);
        assertEquals(0, uploads().size());
        assertEquals(2, grid.getAdapter().getCount());

        LoginDialog login = dialog(LoginDialog.class);
        type(login, R.id.login_name, PHONE);
        type(login, R.id.password, PASSWORD);
        int before = count("doctor.user.doctor.get");
        click(login, R.id.login);
        waitForCall("doctor.user.doctor.get", before);

        itemClick(grid, 0);
        FileReCheckDialog recheck = dialog(FileReCheckDialog.class);
        assertEquals("重新上传\n删除图片\n取消", screenText(recheck));
        click(recheck, R.id.re_update);
        waitUntil(() -> uploads().size() == 1 && !gridLoading(grid));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("consultation", uploads().getJSONObject(0).getString("store_type"));
        assertNotNull(server.files.get(uploads().getJSONObject(0).getString("url")));
    }

    // ---- helpers

    /** The phone has its storage card in, its media store running, and the app may write to the card. */
    private static MediaStoreStandIn phoneWithCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    private static JSONArray uploads() {
        return server.state().getJSONArray("uploads");
    }

    private static JSONArray urls(int... index) {
        JSONArray a = new JSONArray();
        for (int i : index) {
            a.add(uploads().getJSONObject(i).getString("url"));
        }
        return a;
    }

    private static JSONObject lastRecord() {
        JSONArray r = server.state().getJSONArray("consult_records");
        return r.getJSONObject(r.size() - 1);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static ApplyConsultFDialog applyDialog(MainActivity main) {
        return fragment(main, ApplyConsultFDialog.class);
    }

    /** Opens the apply dialog from the home row, shows the tab and returns its page, once the diseases are in. */
    private static View openApply(MainActivity main, int tab) {
        int before = count("doctor.patient.diease.all");
        click(main.findViewById(R.id.apply_consult_rl));
        waitForCall("doctor.patient.diease.all", before + 1);
        return tab(main, tab);
    }

    private static View tab(MainActivity main, int tab) {
        ApplyConsultFDialog d = applyDialog(main);
        click(d.getView().findViewById(tab == 0 ? R.id.case_consult : R.id.pathology_consult));
        return d.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
    }

    private static void itemClick(AdapterView<?> list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
    }

    private static void pickPatient(View page, int row) {
        int before = count("doctor.patient.mypatiens");
        click(page.findViewById(R.id.patient_name_ll));
        waitForCall("doctor.patient.mypatiens", before);
        before = count("doctor.patient.detail");
        itemClick((AdapterView<?>) dialog(PatientManagerDialog.class).findViewById(R.id.listView), row);
        waitForCall("doctor.patient.detail", before);
        click(dialog(PatientDetailDialog.class), R.id.title_right_text);
    }

    private static void pickDisease(View page, int group, int child) {
        click(page.findViewById(R.id.disease_type_ll));
        ChooseDiseaseDialog d = dialog(ChooseDiseaseDialog.class);
        ExpandableListView list = (ExpandableListView) d.findViewById(R.id.listView);
        list.expandGroup(group);
        idle();
        click(list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.disease_rl));
        click(d, R.id.title_right_text);
    }

    private static void pickExpert(View page, int row) {
        int before = count("doctor.hospital.expert.query");
        click(page.findViewById(R.id.expert_name_ll));
        waitForCall("doctor.hospital.expert.query", before);
        before = count("doctor.hospital.expert.detail");
        itemClick((AdapterView<?>) dialog(SearchExpertDialog.class).findViewById(R.id.listView), row);
        waitForCall("doctor.hospital.expert.detail", before);
        click(dialog(ExpertDetailDialog.class), R.id.title_right_text);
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
    private static Uri albumImage(String path) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, png(new File(Environment.getExternalStorageDirectory(), path), Color.BLUE, 1600, 1200).getPath());
        return application().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Answers the camera or the album app, then the cropper, with a picture. */
    private static void answerCameraAndCrop(MainActivity main, boolean camera) throws Exception {
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            try (OutputStream out = application().getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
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

    /** A slot image: its PhotoCheckDialog, the camera or album, the crop, the upload. */
    private static void slotImage(MainActivity main, View slot, boolean camera) throws Exception {
        int before = uploads().size();
        click(slot);
        click(dialog(PhotoCheckDialog.class), camera ? R.id.camera : R.id.check_from_album);
        answerCameraAndCrop(main, camera);
        waitUntil(() -> uploads().size() > before && !busy());
        assertTrue(((ImageView) slot).getDrawable() instanceof BitmapDrawable);
    }

    /** A history image taken with the camera through the grid's add cell. */
    private static void gridCamera(MainActivity main, GridView grid) throws Exception {
        itemClick(grid, grid.getAdapter().getCount() - 1);
        click(dialog(PhotoCheckDialog.class), R.id.camera);
        answerCameraAndCrop(main, true);
    }

    private static boolean gridLoading(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_loading).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private static boolean busy() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.progress_message) != null) {
                return true;
            }
        }
        return false;
    }
}
