/*
 * Robolectric tests that drive the patient screens against the test server: the doctor's own
 * patient list, name search with paging, picking a patient for a detection application, patient
 * detail with cases, and a case's image viewer. Each test starts the main activity and opens
 * dialogs by clicking through the UI. Expected values are often computed from the server's JSON
 * state. Before a click that sends a request, the test records that server method's call count;
 * waitForCall then waits past it, so assertions run only once the response is on screen.
 */
package com.galrolia.ui.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.JobTestBase;
import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.ImageShowFragmentDialog;
import com.galrolia.ui.detection.detection.DetectionApplyDialog;
import com.galrolia.ui.user.UserCenterDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PatientJobsTest extends JobTestBase {

    @Test
    public void myPatients() {
        PatientManagerDialog manager = openMyPatients(startMain());
        ListView list = manager.findViewById(R.id.listView);
        int mine = 0;
        // Counts the patients in the server state whose doctor_id is 1. The list is expected to
        // hold exactly that many rows, so patients of other doctors must not appear.
        for (Object p : server.state().getJSONArray("patients")) {
            mine += ((JSONObject) p).getIntValue("doctor_id") == 1 ? 1 : 0;
        }
        assertEquals(mine, rows(list));
        // Position 1 is the first data row, because the adapter's position 0 is the header. It
        // must show the seeded patient's name, sex, age, masked ID and time.
        String first = screenText(row(list, 1));
        assertTrue(first, first.contains("张伟") && first.contains("男") && first.contains("45岁")
                && first.contains("**************1234") && first.contains("2024-03-02 09:30"));
        assertTrue(screenText(row(list, 2)).contains("女"));
        failWhileDown(list, false);
    }

    @Test
    public void searchPatientsWithPaging() {
        JSONArray patients = server.state().getJSONArray("patients");
        // Adds 11 clones of the fifth seeded patient, with ids 100 to 110 and names 测试0 to 测试10. A
        // search for 测试 then fills one page of 10 and leaves the last clone for a second page.
        for (int i = 0; i < 11; i++) {
            // The clone keeps every other field of the source patient; only id and name are
            // overwritten below.
            JSONObject p = (JSONObject) patients.getJSONObject(4).clone();
            p.put("id", 100 + i);
            p.put("name", "测试" + i);
            patients.add(p);
        }
        openMyPatients(startMain());
        click(dialog(PatientManagerDialog.class), R.id.title_right_image);
        SearchPatientDialog search = dialog(SearchPatientDialog.class);
        // Baseline for the search call count. An empty key must be refused with a toast before any
        // request is sent, so the count must stay the same.
        int before = count("doctor.patient.search");
        click(search, R.id.search_text);
        assertEquals("患者姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, count("doctor.patient.search"));

        // The key is typed with surrounding spaces on purpose; the search must still return the
        // added patients.
        type(search, R.id.search_key, " 测试 ");
        click(search, R.id.search_text);
        waitForCall("doctor.patient.search", before);
        ListView list = search.findViewById(R.id.listView);
        assertEquals(10, rows(list));
        failWhileDown(list, true);
        failWhileDown(list, false);
        // The second page brings in the eleventh clone, 测试10, at row 11. After that the returned
        // load-more view is GONE, since no further page exists.
        View more = loadMore(list, 11);
        waitForCall("doctor.patient.search", before + 1);
        assertTrue(screenText(row(list, 11)).contains("测试10"));
        assertEquals(View.GONE, more.getVisibility());

        click(search, R.id.search_text); // a new search starts again at the first page
        waitForCall("doctor.patient.search", before + 2);
        // The list is replaced rather than appended, so it falls back to one page of 10 rows.
        assertEquals(10, rows(list));
    }

    @Test
    public void pickPatientThroughSearch() {
        MainActivity main = startMain();
        // Opens the detection application form. Choosing a patient there loads the doctor's
        // patient list before the manager dialog appears.
        click(main.findViewById(R.id.apply_detection_rl));
        DetectionApplyDialog apply = dialog(DetectionApplyDialog.class);
        int before = count("doctor.patient.mypatiens");
        click(apply.findViewById(R.id.check_patient_ll));
        waitForCall("doctor.patient.mypatiens", before);
        PatientManagerDialog manager = dialog(PatientManagerDialog.class);
        click(manager, R.id.title_right_image);
        SearchPatientDialog search = dialog(SearchPatientDialog.class);
        type(search, R.id.search_key, "李");
        before = count("doctor.patient.search");
        click(search, R.id.search_text);
        waitForCall("doctor.patient.search", before);

        // Opened from this picking flow, the detail offers a 确定 button. Clicking it closes the
        // detail but leaves the search dialog open.
        PatientDetailDialog detail = openRow(search, 1);
        assertEquals("确定", text(detail, R.id.title_right_text));
        click(detail, R.id.title_right_text);
        assertTrue(search.isShowing());
        // Backing out of the search also closes the patient manager and hands the chosen patient's
        // name to the application form.
        search.onBackPressed();
        idle();
        assertTrue(!manager.isShowing() && apply.isShowing());
        assertEquals("李娜", text(apply, R.id.patient_name));
        // The picked patient has id 2 on the server; the manager still holds it after it closes.
        assertEquals(2, manager.getPatientInfo().getId());
    }

    @Test
    public void patientDetailWithCases() {
        PatientManagerDialog manager = openMyPatients(startMain());
        // Row 1's patient has cases the doctor may view. Row 3's patient shows the no-permission
        // text instead of any case.
        PatientDetailDialog detail = openRow(manager, 1);
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("张伟") && shown.contains("男") && shown.contains("45岁")
                && shown.contains("**************1234") && shown.contains("教师") && shown.contains("北京市朝阳区"));
        assertTrue(shown, shown.contains("初诊病例") && shown.contains("急性髓系白血病") && !shown.contains("您没有查看该患者病历的权限"));
        ExpandableListView list = detail.findViewById(R.id.listView);
        // Group 1 of the expandable list holds two cases; child 1 is the follow-up case.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        String second = screenText(list.getExpandableListAdapter().getChildView(1, 1, true, null, list));
        assertTrue(second, second.contains("复诊病例") && second.contains("2024-05-10"));
        click(detail, R.id.title_back_image);

        PatientDetailDialog noPerm = openRow(manager, 3);
        shown = screenText(noPerm);
        assertTrue(shown, shown.contains("王强") && shown.contains("您没有查看该患者病历的权限") && !shown.contains("初诊病例"));
    }

    @Test
    public void caseDetailWithImages() {
        MainActivity main = startMain();
        PatientDetailDialog detail = openRow(openMyPatients(main), 1);
        click(detail.findViewById(R.id.case_file));
        CaseDetailDialog caseDetail = dialog(CaseDetailDialog.class);
        String shown = screenText(caseDetail);
        assertTrue(shown, shown.contains("初诊病例") && shown.contains("北京市第一人民医院") && shown.contains("2024-03-02")
                && shown.contains("乏力、发热两周") && shown.contains("未转移") && shown.contains("首次住院"));
        GridView hos = caseDetail.findViewById(R.id.hos_record_list);
        assertEquals(2, hos.getAdapter().getCount());
        assertEquals(1, ((GridView) caseDetail.findViewById(R.id.test_record_list)).getAdapter().getCount());
        // The image viewer is a fragment on the main activity, not a dialog. It must not exist
        // before a thumbnail is clicked.
        assertNull(fragment(main, ImageShowFragmentDialog.class));

        clickRow(hos, 1);
        ImageShowFragmentDialog viewer = fragment(main, ImageShowFragmentDialog.class);
        assertNotNull(viewer);
        assertTrue(screenText(viewer.getView()).contains("住院资料"));
        // Clicking the second hospital thumbnail (index 1) opens the pager at that same index,
        // under the 住院资料 group title.
        assertEquals(1, ((ViewPager) viewer.getView().findViewById(R.id.view_pager)).getCurrentItem());
        // the server's image is loaded into the viewer
        ImageView photo = viewer.getView().findViewById(R.id.photo_view);
        waitUntil(() -> photo.getDrawable() != null);
    }

    /**
     * The title's left button opens the user centre, and its patient-manager row loads the
     * doctor's patients. The count is taken after the first click, so the wait covers only the
     * load started by the row.
     */
    private PatientManagerDialog openMyPatients(MainActivity main) {
        click(main.findViewById(R.id.main_title_left));
        int before = count("doctor.patient.mypatiens");
        click(dialog(UserCenterDialog.class), R.id.patient_manager_rl);
        waitForCall("doctor.patient.mypatiens", before);
        return dialog(PatientManagerDialog.class);
    }

    /** Taps list row pos (row 0 is the XListView header) and waits for the patient detail. */
    private PatientDetailDialog openRow(Dialog owner, int pos) {
        ListView list = owner.findViewById(R.id.listView);
        int before = count("doctor.patient.cases");
        clickRow(list, pos);
        // Opening a row fetches that patient's cases. Waiting on that call means the detail dialog
        // has its content when it is returned.
        waitForCall("doctor.patient.cases", before);
        return dialog(PatientDetailDialog.class);
    }

    /**
     * Builds a fresh row view from the adapter rather than reading an on-screen child, so rows off
     * screen can be checked too. Position 0 is the header here as well.
     */
    private static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }
}
