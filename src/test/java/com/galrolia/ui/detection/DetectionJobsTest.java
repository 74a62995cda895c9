/*
 * End-to-end tests of the detection screens, driven from MainActivity against a test server whose
 * JSON tables are read through server.state(). They cover the detection notice, building and
 * submitting a detection application, the doctor's own records, report search, and patients'
 * pending applications. Actions are followed by waits on named server calls, keyed by how many
 * such calls came before. Results are checked in views, toasts and the stored server rows. Helpers
 * click expandable-list groups and children by flat position and read rows with the header
 * skipped. They also add items and patients through their dialogs, expect a submit to be refused
 * with a given toast, and clone records to force paging.
 */
package com.galrolia.ui.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.JobTestBase;
import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.PromptEditDialog;
import com.galrolia.ui.base.WebViewDialog;
import com.galrolia.ui.detection.detection.CheckHosDialog;
import com.galrolia.ui.detection.detection.CheckItemDialog;
import com.galrolia.ui.detection.detection.DetectionApplyDialog;
import com.galrolia.ui.detection.detection.ItemDetailDialog;
import com.galrolia.ui.detection.detection.SearchDeteItemDialog;
import com.galrolia.ui.detection.my.ApplyRecordsDialog;
import com.galrolia.ui.detection.my.DeteRecordsDetailDialog;
import com.galrolia.ui.detection.my.DeteRecordsStatusDialog;
import com.galrolia.ui.detection.my.PatientApplyDeteRecordsDialog;
import com.galrolia.ui.detection.my.PatientDeteDetailDialog;
import com.galrolia.ui.detection.report.RepordQueryDialog;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.ui.patient.PatientManagerDialog;
import com.galrolia.ui.user.UserCenterDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

public class DetectionJobsTest extends JobTestBase {

    /**
     * Set at the start of each test; clickHome reads it to find the detection home fragment.
     */
    private MainActivity main;

    @Test
    public void detectionNotice() {
        main = startMain();
        // The notice is opened only after the flow call has been seen.
        waitForCall("doctor.detection.flow", 0);
        clickHome(R.id.see_flow_rl);
        WebViewDialog web = dialog(WebViewDialog.class);
        assertEquals("检测须知", text(web, R.id.title_text));
        // The page URL is built from the test server's host and port.
        assertEquals("http://" + server.hostPort() + "/pages/detection_flow.html", loadedUrl(web));
    }

    @Test
    public void applyForDetection() {
        main = startMain();
        clickHome(R.id.apply_detection_rl);
        DetectionApplyDialog apply = dialog(DetectionApplyDialog.class);

        // a hospital, then its items: one ticked in the list, one added from its detail
        click(apply, R.id.no_item_add_item);
        CheckHosDialog hos = dialog(CheckHosDialog.class);
        waitForCall("doctor.detection.hospitals", 0);
        ExpandableListView hosList = (ExpandableListView) hos.findViewById(R.id.listView);
        clickGroup(hosList, 0);
        clickChild(hosList, 0, 0);
        CheckItemDialog items = dialog(CheckItemDialog.class);
        waitForCall("doctor.detection.hospital.items", 0);
        assertEquals("您选择了：北京市血液病医院检验中心", text(items, R.id.tips_text));
        ExpandableListView itemList = (ExpandableListView) items.findViewById(R.id.listView);
        // The child view is built fresh by the adapter, and its check_status_ll is tapped directly
        // to tick the item without opening its detail.
        click(itemList.getExpandableListAdapter().getChildView(0, 0, false, null, itemList).findViewById(R.id.check_status_ll));
        clickGroup(itemList, 1);
        clickChild(itemList, 1, 0);
        ItemDetailDialog detail = dialog(ItemDetailDialog.class);
        waitForCall("doctor.detection.items.detail", 0);
        assertEquals("骨髓细胞形态学", text(detail, R.id.item_name));
        click(detail, R.id.title_right_text);
        click(items, R.id.base_sure_btn);
        assertFalse(hos.isShowing());
        // The total covers the ticked item and the one added from its detail.
        assertEquals("￥305.50", text(apply, R.id.detecion_price));

        // an item's detail from the apply list: no add button, its datum opens
        clickChild((ExpandableListView) apply.findViewById(R.id.listView), 0, 1);
        detail = dialog(ItemDetailDialog.class);
        waitForCall("doctor.detection.items.detail", 1);
        // A detail opened from the apply list hides title_right_text, so the item cannot be added
        // twice.
        assertEquals(View.GONE, detail.findViewById(R.id.title_right_text).getVisibility());
        click(detail, R.id.report_read);
        WebViewDialog datum = dialog(WebViewDialog.class);
        assertEquals("http://" + server.hostPort() + "/file/upload/seed/datum/3.png", loadedUrl(datum));
        click(datum, R.id.title_back_image);
        click(detail, R.id.title_back_image);

        // an item found by search joins its hospital's group; then the patient
        searchAndAdd(apply, "网织");
        // Group 0 now holds three items: the searched item joined its hospital's existing group
        // rather than starting a new one.
        assertEquals(3, ((ExpandableListView) apply.findViewById(R.id.listView)).getExpandableListAdapter().getChildrenCount(0));
        // The searched item adds 15.00: 305.50 + 15.00 = 320.50.
        assertEquals("￥320.50", text(apply, R.id.detecion_price));
        pickPatient(apply, 1);
        assertEquals("张伟", text(apply, R.id.patient_name));

        click(apply, R.id.base_sure_btn);
        waitForCall("doctor.detection.create", 0);
        JSONObject rec = last(server.state().getJSONArray("detection_records"));
        assertEquals(1, rec.getIntValue("patient_id"));
        // The stored item ids follow the order of the items in the apply list.
        assertEquals("[1,3,2]", rec.getJSONArray("item_ids").toJSONString());
        assertEquals("北京市第一人民医院", rec.getString("sampling_hospital"));
        assertEquals("血液科", rec.getString("sampling_dept"));
        assertFalse(apply.isShowing());
        ApplyRecordsDialog records = dialog(ApplyRecordsDialog.class);
        ListView list = (ListView) records.findViewById(R.id.listView);
        assertEquals(3, rows(list));
        assertEquals(rec.getString("create_time"), rowText(list, 0, R.id.create_time));
        assertEquals("张伟", rowText(list, 0, R.id.patient_name));
    }

    @Test
    public void applyChecks() {
        main = startMain();
        clickHome(R.id.home_detection_top_icon);
        DetectionApplyDialog apply = dialog(DetectionApplyDialog.class);
        app().saveToSp("AUTHENT_STATUS", 2); // as for a doctor whose authentication is still under review
        submitRefused(apply, "请先完成医生认证");
        app().saveToSp("AUTHENT_STATUS", 10);
        submitRefused(apply, "请选择患者");
        pickPatient(apply, 2);
        submitRefused(apply, "请选择检查项目");
        searchAndAdd(apply, "凝血四项");
        TextView hospital = (TextView) footer(apply).findViewById(R.id.hospital_name); // the groups' rows hold a hospital_name too
        // A single space is refused like an empty name.
        hospital.setText(" ");
        submitRefused(apply, "医院不能为空");
        hospital.setText("北京市第一人民医院");
        type(apply, R.id.department_name, "");
        submitRefused(apply, "科室不能为空");
        // None of the refused submits reached the server.
        assertEquals(0, count("doctor.detection.create"));
    }

    @Test
    public void myDetectionRecords() {
        seedRecords(10); // 12 records: two pages
        main = startMain();
        click(main.findViewById(R.id.main_title_left));
        click(dialog(UserCenterDialog.class), R.id.my_test_record_rl);
        ApplyRecordsDialog records = dialog(ApplyRecordsDialog.class);
        waitForCall("doctor.detection.records", 0);
        ListView list = (ListView) records.findViewById(R.id.listView);
        // The first page holds ten of the twelve records.
        assertEquals(10, rows(list));
        failWhileDown(list, true);
        failWhileDown(list, false);
        loadMore(list, 12); // no loading dialog here: it waits for the rows
        // Two records calls: the first page and the one loadMore triggered.
        assertEquals(2, count("doctor.detection.records"));
        assertEquals("李娜", rowText(list, 11, R.id.patient_name));

        // clickRow counts the header, so position 12 is the same row that row index 11 reads.
        clickRow(list, 12);
        DeteRecordsDetailDialog detail = dialog(DeteRecordsDetailDialog.class);
        waitForCall("doctor.detection.detail", 0);
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("李娜") && shown.contains("北京市海淀区中关村大街1号"));
        assertTrue(shown, shown.contains("北京市血液病医院检验中心") && shown.contains("网织红细胞计数") && shown.contains("￥15.00"));
        click(detail, R.id.title_back_image);

        // Tapping the status view of a row opens the status dialog instead of the detail, and
        // costs a second detail call.
        click(row(list, 11).findViewById(R.id.records_stauts));
        DeteRecordsStatusDialog status = dialog(DeteRecordsStatusDialog.class);
        waitForCall("doctor.detection.detail", 1);
        shown = screenText(status);
        assertTrue(shown, shown.contains("李娜") && shown.contains("样本已送达检测医院") && shown.contains("检测报告已出"));
    }

    @Test
    public void reportQuery() {
        seedRecords(10); // 张伟 has 11 records
        main = startMain();
        clickHome(R.id.report_query_rl);
        RepordQueryDialog query = dialog(RepordQueryDialog.class);
        click(query, R.id.search_text);
        // An empty name raises a toast and sends no records call.
        assertEquals("请输入患者姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("doctor.detection.records"));

        type(query, R.id.search_key, "张伟");
        click(query, R.id.search_text);
        waitForCall("doctor.detection.records", 0);
        ListView list = (ListView) query.findViewById(R.id.listView);
        // Eleven records for the patient: ten on the first page, one loaded after.
        assertEquals(10, rows(list));
        failWhileDown(list, true);
        failWhileDown(list, false);
        loadMore(list, 11); // no loading dialog here: it waits for the rows
        assertEquals(2, count("doctor.detection.records"));
        // Index 10 is the eleventh data row, the patient's original seeded record.
        assertEquals("2024-05-20 11:00", rowText(list, 10, R.id.create_time));

        clickRow(list, 11);
        DeteRecordsDetailDialog detail = dialog(DeteRecordsDetailDialog.class);
        waitForCall("doctor.detection.detail", 0);
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("张伟") && shown.contains("BCR-ABL融合基因定量") && shown.contains("￥600.00"));
        click(detail, R.id.title_back_image);

        click(row(list, 10).findViewById(R.id.records_stauts));
        DeteRecordsStatusDialog status = dialog(DeteRecordsStatusDialog.class);
        waitForCall("doctor.detection.detail", 1);
        assertTrue(screenText(status).contains("样本检测中"));
        click(status, R.id.title_back_image);

        click(query, R.id.search_text); // a new search starts again at the first page
        waitForCall("doctor.detection.records", 2);
        assertEquals(10, rows(list));
    }

    /**
     * Two pending applications are handled one by one: the first refused, the second agreed to.
     * The user centre then lists four applications with their statuses.
     */
    @Test
    public void patientDetectionApplications() {
        main = startMain();
        clickHome(R.id.patient_apply_rl);
        waitForCall("doctor.detection.apply.appling", 0);
        PatientApplyDeteRecordsDialog home = dialog(PatientApplyDeteRecordsDialog.class);
        ListView pending = (ListView) home.findViewById(R.id.listView);
        assertEquals(2, rows(pending));
        // Only row index 0 of the applies table is refused here, and only index 1 is agreed to
        // further down.
        failWhileDown(pending, false);
        assertTrue(screenText(home), screenText(home).contains("黄磊") && screenText(home).contains("吴刚"));
        JSONArray applies = server.state().getJSONArray("detection_applies");

        // refuse 黄磊's application; an empty reason is refused first
        clickRow(pending, 1);
        PatientDeteDetailDialog detail = dialog(PatientDeteDetailDialog.class);
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("黄磊") && shown.contains("血常规五分类、网织红细胞计数") && shown.contains("山东省济南市泉城路7号"));
        click(detail, R.id.refuse_apply_text);
        PromptEditDialog prompt = dialog(PromptEditDialog.class);
        click(prompt, R.id.sure_text);
        assertEquals("请写下您的拒绝理由", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isShowing());
        type(prompt, R.id.content_edit, "近期已做过该检测");
        click(prompt, R.id.sure_text);
        waitForCall("doctor.detection.apply.refuse", 0);
        assertFalse(detail.isShowing());
        // Refusing writes status 2 and the reason onto the first application row.
        assertEquals(2, applies.getJSONObject(0).getIntValue("status"));
        assertEquals("近期已做过该检测", applies.getJSONObject(0).getString("reason"));
        assertEquals(1, rows(pending));

        // agree to 吴刚's: the apply dialog comes preset with the patient and is sent with apply_id
        clickRow(pending, 1);
        detail = dialog(PatientDeteDetailDialog.class);
        click(detail, R.id.base_sure_btn);
        DetectionApplyDialog apply = dialog(DetectionApplyDialog.class);
        assertEquals("吴刚", text(apply, R.id.patient_name));
        searchAndAdd(apply, "凝血四项");
        click(apply, R.id.base_sure_btn);
        waitForCall("doctor.detection.create", 0);
        JSONObject rec = last(server.state().getJSONArray("detection_records"));
        // The new record carries the agreed application's id and its patient.
        assertEquals(2, rec.getIntValue("apply_id"));
        assertEquals(10, rec.getIntValue("patient_id"));
        // Agreeing, then submitting, moves the second application to status 3.
        assertEquals(3, applies.getJSONObject(1).getIntValue("status"));
        assertFalse(detail.isShowing());
        assertEquals(0, rows(pending));

        // the user centre lists them all with their status
        click(main.findViewById(R.id.main_title_left));
        click(dialog(UserCenterDialog.class), R.id.patient_apply_test_rl);
        waitForCall("doctor.detection.apply.doctorrecords", 0);
        ListView all = (ListView) dialog(PatientApplyDeteRecordsDialog.class).findViewById(R.id.listView);
        assertEquals(4, rows(all));
        // Expected statuses, one per row in list order.
        String[] expected = {"已拒绝", "已受理", "已拒绝", "已受理"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], rowText(all, i, R.id.records_stauts));
        }
    }

    // ---- small helpers

    private void clickHome(int id) {
        // The fragment is looked up on main each time, so main must be set first.
        click(fragment(main, DetectionHomeFragment.class).getView().findViewById(id));
    }

    private static void clickGroup(ExpandableListView lv, int g) {
        // performItemClick takes a flat list position, so the group's packed position is converted
        // first; idle() then runs the work the click posted.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
        idle();
    }

    private static void clickChild(ExpandableListView lv, int g, int c) {
        // Same conversion for a child; the flat position exists only while its group is expanded,
        // which is why tests click the group first where needed.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
        idle();
    }

    /** Data row index (XListView's header left out). */
    private static View row(ListView lv, int index) {
        // Adds the header count so index 0 is the first data row.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + index, null, lv);
    }

    private static String rowText(ListView lv, int index, int id) {
        return ((TextView) row(lv, index).findViewById(id)).getText().toString();
    }

    /**
     * Opens item search, picks result row 1, and adds it from the detail; adding must also close
     * the search dialog.
     */
    private static void searchAndAdd(DetectionApplyDialog apply, String key) {
        click(apply, R.id.title_right_image);
        SearchDeteItemDialog search = dialog(SearchDeteItemDialog.class);
        type(search, R.id.search_key, key);
        int before = count("doctor.hospital.detectionitem.query");
        click(search, R.id.search_text);
        waitForCall("doctor.hospital.detectionitem.query", before);
        before = count("doctor.detection.items.detail");
        clickRow((ListView) search.findViewById(R.id.listView), 1);
        ItemDetailDialog detail = dialog(ItemDetailDialog.class);
        waitForCall("doctor.detection.items.detail", before);
        click(detail, R.id.title_right_text);
        assertFalse(search.isShowing());
    }

    /**
     * Opens the patient list, picks the row at position, and confirms from the patient's detail,
     * which must close the list.
     */
    private static void pickPatient(DetectionApplyDialog apply, int position) {
        int before = count("doctor.patient.mypatiens");
        click(apply, R.id.check_patient_ll);
        PatientManagerDialog patients = dialog(PatientManagerDialog.class);
        waitForCall("doctor.patient.mypatiens", before);
        before = count("doctor.patient.cases");
        clickRow((ListView) patients.findViewById(R.id.listView), position);
        PatientDetailDialog detail = dialog(PatientDetailDialog.class);
        waitForCall("doctor.patient.cases", before);
        click(detail, R.id.title_right_text);
        assertFalse(patients.isShowing());
    }

    private static void submitRefused(DetectionApplyDialog apply, String toast) {
        // Clearing toasts first stops a toast from an earlier step from passing the check.
        ShadowToast.reset();
        click(apply, R.id.base_sure_btn);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused submit must leave the dialog open.
        assertTrue(apply.isShowing());
    }

    /** The apply list's footer: patient, total, hospital and department. */
    private static View footer(DetectionApplyDialog apply) {
        View v = apply.findViewById(R.id.detecion_price);
        // Climbs from the price view until its parent is the expandable list, which makes v the
        // footer's root; the price view must sit inside that list.
        while (!(v.getParent() instanceof ExpandableListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static JSONObject last(JSONArray a) {
        // The array must not be empty.
        return a.getJSONObject(a.size() - 1);
    }

    /** Adds n more records of 张伟 (patient 1) to the server, each a copy of its seeded record. */
    private static void seedRecords(int n) {
        JSONArray records = server.state().getJSONArray("detection_records");
        for (int i = 1; i <= n; i++) {
            // Copies record index 1 into a new LinkedHashMap, so the puts below change only the
            // copy's top-level keys and keep its key order; nested values are shared with the
            // original.
            JSONObject r = new JSONObject(new LinkedHashMap<>(records.getJSONObject(1)));
            // The id is taken from the size before the add, so it counts on from the ids already
            // there: with 2 records the first copy gets 3.
            r.put("id", records.size() + 1);
            // %02d pads the counter to two digits, so i = 3 gives a day of 03.
            r.put("create_time", String.format("2024-06-%02d 09:00", i));
            records.add(r);
        }
    }
}
