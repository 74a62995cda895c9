/*
 * End-to-end tests of the consultation screens, run against a test server whose JSON tables are
 * read and edited through server.state(). They cover four flows: recommended-expert lists, expert
 * search, accepting or refusing patient applications, and the doctor's consult records. Each test
 * opens a screen from MainActivity and drives it through taps and typing. It waits for a named
 * server call by comparing against a call count taken just before the action. It then checks both
 * the views and the rows the server stored. The private helpers at the end reach tab pages by the
 * tag FragmentPagerAdapter gives them, read XListView rows and look up server rows by id.
 */
package com.galrolia.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrolia.JobTestBase;
import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.BaseTextListCheckDialog;
import com.galrolia.ui.base.PromptEditDialog;
import com.galrolia.ui.consult.apply.ApplyConsultFDialog;
import com.galrolia.ui.consult.expert.ExpertDetailDialog;
import com.galrolia.ui.consult.expert.RecommExpertFDialog;
import com.galrolia.ui.consult.expert.SearchExpertDialog;
import com.galrolia.ui.consult.my.ConsultRecordsDetailDialog;
import com.galrolia.ui.consult.my.ConsultRecordsFDialog;
import com.galrolia.ui.consult.patientapply.PatientApplyDetailDialog;
import com.galrolia.ui.consult.patientapply.PatientApplyFDialog;
import com.galrolia.ui.user.UserCenterDialog;
import com.galrolia.view.listview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConsultListJobsTest extends JobTestBase {

    /**
     * Paging shows twelve rows in two loads; the second tab keeps its own list; an expert's detail
     * leads into the apply form with that expert filled in.
     */
    @Test
    public void recommendedExpertsPagingDetailAndApply() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.recommended_expert_rl));
        RecommExpertFDialog fd = fragment(main, RecommExpertFDialog.class);
        XListView cases = page(fd, 0);
        waitRows(cases, 10);
        assertTrue(rowText(cases, 1), rowText(cases, 1).contains("王建国"));
        // The view loadMore returns must be GONE once all twelve rows are in.
        assertEquals(View.GONE, loadMore(cases, 12).getVisibility());
        assertTrue(rowText(cases, 12), rowText(cases, 12).contains("孙强"));
        failWhileDown(cases, false);

        click(fd.getView().findViewById(R.id.pathology_expert));
        XListView pathology = page(fd, 1);
        waitRows(pathology, 3);
        assertTrue(rowText(pathology, 1), rowText(pathology, 1).contains("马文华"));

        // The count is read before the tap so the wait below tells this tap's detail call from any
        // earlier one; the same pattern recurs in every test.
        int before = count("doctor.hospital.expert.detail");
        clickRow(cases, 1);
        waitForCall("doctor.hospital.expert.detail", before);
        ExpertDetailDialog detail = dialog(ExpertDetailDialog.class);
        assertEquals("王建国", text(detail, R.id.doctor_name));
        assertEquals("北京市血液病医院", text(detail, R.id.doctor_hospital));
        assertEquals("周一上午、周四下午", text(detail, R.id.clinic_hours));

        click(detail, R.id.base_sure_btn);
        ApplyConsultFDialog apply = fragment(main, ApplyConsultFDialog.class);
        View form = pageView(apply, 0);
        assertEquals("王建国", ((TextView) form.findViewById(R.id.expert_name)).getText().toString());
        // On a form opened from an expert's detail, the pathology_consult view is not clickable.
        assertFalse(apply.getView().findViewById(R.id.pathology_consult).isClickable());
    }

    /**
     * The search dialog first lists ten rows and loads a second page; a key then narrows the list
     * to one row, and picking that expert closes the search.
     */
    @Test
    public void searchExpertsStartsAtFirstPageAndPicks() {
        MainActivity main = startMain();
        click(main.findViewById(R.id.apply_consult_rl));
        ApplyConsultFDialog apply = fragment(main, ApplyConsultFDialog.class);
        click(pageView(apply, 0).findViewById(R.id.expert_name_ll));
        SearchExpertDialog search = dialog(SearchExpertDialog.class);
        XListView list = (XListView) search.findViewById(R.id.listView);
        waitRows(list, 10);
        assertEquals(View.GONE, loadMore(list, 12).getVisibility());

        type(search, R.id.search_key, "王");
        click(search, R.id.search_text);
        waitRows(list, 1);
        assertTrue(rowText(list, 1).contains("王建国"));
        failWhileDown(list, false);

        int before = count("doctor.hospital.expert.detail");
        clickRow(list, 1);
        waitForCall("doctor.hospital.expert.detail", before);
        // Tapping title_right_text in the expert detail both closes the search dialog and writes
        // the name into the apply form's first page.
        click(dialog(ExpertDetailDialog.class), R.id.title_right_text);
        assertFalse(search.isShowing());
        assertEquals("王建国", ((TextView) pageView(apply, 0).findViewById(R.id.expert_name)).getText().toString());
    }

    /**
     * A pending application is opened from the home screen, accepted through a one-item choice
     * list, and submitted as a consult case; the server row and the pending list are then checked.
     */
    @Test
    public void acceptPendingApplicationFromHome() throws Exception {
        MainActivity main = startMain();
        phoneWithCard();
        click(main.findViewById(R.id.patient_apply_rl));
        PatientApplyFDialog fd = fragment(main, PatientApplyFDialog.class);
        XListView pending = page(fd, 0);
        waitRows(pending, 2);
        assertTrue(rowText(pending, 1).contains("王强"));

        int before = count("doctor.consultation.apply.detail");
        clickRow(pending, 1);
        waitForCall("doctor.consultation.apply.detail", before);
        PatientApplyDetailDialog detail = dialog(PatientApplyDetailDialog.class);
        assertEquals("13900000003", text(detail, R.id.mobile_num));
        assertEquals("河北省保定市东风路12号", text(detail, R.id.patient_address));
        assertEquals("病例会诊申请", text(detail, R.id.apply_type));

        click(detail, R.id.base_sure_btn);
        // Picking option 0 of the choice list is what opens ApplyConsultFDialog with the patient
        // already set.
        clickRow((ListView) dialog(BaseTextListCheckDialog.class).findViewById(R.id.btlc_list), 0);
        ApplyConsultFDialog apply = fragment(main, ApplyConsultFDialog.class);
        View form = pageView(apply, 0);
        assertEquals("王强", ((TextView) form.findViewById(R.id.patient_name)).getText().toString());

        pickDisease(form, 0, 0);
        assertEquals("急性髓系白血病", ((TextView) form.findViewById(R.id.disease_type)).getText().toString());
        pickExpert(form, 2);
        ((TextView) form.findViewById(R.id.consult_result)).setText("疑似急性白血病");
        slotImage(main, form.findViewById(R.id.idcard_icon_1), false);
        slotImage(main, form.findViewById(R.id.apply_form), false);

        before = count("doctor.consultation.case.create");
        click(apply.getView().findViewById(R.id.title_right_text));
        waitForCall("doctor.consultation.case.create", before);
        // Creating the case moves application 1 to status 3 and links it to the new record through
        // record_id, which the next line follows.
        JSONObject applied = byId("consult_applies", 1);
        assertEquals(3, applied.getIntValue("status"));
        JSONObject record = byId("consult_records", applied.getIntValue("record_id"));
        assertEquals(1, record.getIntValue("apply_id"));
        assertEquals(3, record.getIntValue("patient_id"));
        assertEquals(2, record.getIntValue("expert_id"));
        assertEquals(101, record.getIntValue("disease_id"));
        // Each image field is stored as a JSON array holding one URL; upload 0 belongs to the
        // idcard_icon_1 slot and upload 1 to the apply_form slot, in the order they were filled.
        assertEquals("[\"" + uploads().getJSONObject(0).getString("url") + "\"]", record.getString("informed_consent"));
        assertEquals("[\"" + uploads().getJSONObject(1).getString("url") + "\"]", record.getString("application"));

        assertNotNull(fragment(main, ConsultRecordsFDialog.class));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.apply_status_ll).getVisibility());
        click(detail, R.id.title_back_image);
        // Closing the detail leaves one pending row, because the accepted application no longer
        // shows there.
        assertEquals(1, rows(pending));
        assertTrue(rowText(pending, 1).contains("陈静"));
    }

    /**
     * Patient 3 loses its city before the app starts, so the list shows the not-set text and the
     * detail address omits the prefix seen in the accept test.
     */
    @Test
    public void refuseApplicationWithReasonFromUserCentre() {
        byId("patients", 3).remove("city");
        MainActivity main = startMain();
        click(main.findViewById(R.id.main_title_left));
        click(dialog(UserCenterDialog.class), R.id.patient_apply_consult_rl);
        PatientApplyFDialog fd = fragment(main, PatientApplyFDialog.class);
        XListView all = page(fd, 0);
        waitRows(all, 4);
        assertTrue(rowText(all, 1).contains("未受理") && rowText(all, 1).contains("未设置"));
        // Row 2 is not checked; rows 3 and 4 show the refused and agreed statuses.
        failWhileDown(all, false);
        assertTrue(rowText(all, 3).contains("已拒绝"));
        assertTrue(rowText(all, 4).contains("已同意"));
        click(fd.getView().findViewById(R.id.pathology_consult));
        waitRows(page(fd, 1), 1);
        assertTrue(rowText(page(fd, 1), 1).contains("刘洋"));
        click(fd.getView().findViewById(R.id.visit_consult));
        waitRows(page(fd, 2), 1);
        assertTrue(rowText(page(fd, 2), 1).contains("杨帆"));

        int before = count("doctor.consultation.apply.detail");
        clickRow(all, 1);
        waitForCall("doctor.consultation.apply.detail", before);
        PatientApplyDetailDialog detail = dialog(PatientApplyDetailDialog.class);
        assertEquals("希望请专家会诊明确白血病分型。", text(detail, R.id.apply_aims));
        assertEquals("东风路12号", text(detail, R.id.patient_address));
        click(detail, R.id.refuse_apply_text);
        PromptEditDialog prompt = dialog(PromptEditDialog.class);
        // A reason of only spaces counts as empty: it raises the toast and sends no refuse call,
        // as the zero count proves.
        type(prompt, R.id.content_edit, "   ");
        click(prompt, R.id.sure_text);
        assertEquals("请写下您的拒绝理由", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("doctor.consultation.apply.refuse"));

        type(prompt, R.id.content_edit, "请先完成骨髓穿刺检查");
        click(prompt, R.id.sure_text);
        // The base is 0 because the blank attempt sent nothing.
        waitForCall("doctor.consultation.apply.refuse", 0);
        // Refusing stores status 2 and the typed reason on the application row.
        assertEquals(2, byId("consult_applies", 1).getIntValue("status"));
        assertEquals("请先完成骨髓穿刺检查", byId("consult_applies", 1).getString("reason"));
        assertFalse(prompt.isShowing());
        assertEquals("您已拒绝该患者请求", text(detail, R.id.tips_text));
        click(detail, R.id.title_back_image);
        assertTrue(rowText(all, 1).contains("已拒绝"));
    }

    /**
     * Ten extra records make the cases tab span two pages; a case record and a pathology record
     * each open a detail with a track list.
     */
    @Test
    public void myConsultRecordsPagingAndDetailWithTracks() {
        JSONArray records = server.state().getJSONArray("consult_records");
        // Each clone of record 0 gets id 4 to 13 and a day of id + 6, so id 13 gives day 19, the
        // value row 1 must show; the list is therefore newest first.
        for (int id = 4; id < 14; id++) {
            JSONObject copy = (JSONObject) records.getJSONObject(0).clone();
            copy.put("id", id);
            copy.put("create_time", "2024-06-" + (id + 6) + " 09:00");
            records.add(copy);
        }
        // Patient 4's city is removed before startMain, so the app sees it missing on its first
        // load.
        byId("patients", 4).remove("city");
        MainActivity main = startMain();
        click(main.findViewById(R.id.main_title_left));
        click(dialog(UserCenterDialog.class), R.id.my_consult_record_rl);
        ConsultRecordsFDialog fd = fragment(main, ConsultRecordsFDialog.class);
        XListView cases = page(fd, 0);
        waitRows(cases, 10);
        assertTrue(rowText(cases, 1).contains("2024-06-19 09:00"));
        failWhileDown(cases, true);
        assertEquals(View.GONE, loadMore(cases, 12).getVisibility());
        assertTrue(rowText(cases, 11), rowText(cases, 11).contains("李娜") && rowText(cases, 11).contains("已完成"));

        click(fd.getView().findViewById(R.id.pathology_consult));
        XListView pathology = page(fd, 1);
        waitRows(pathology, 1);
        assertTrue(rowText(pathology, 1).contains("刘洋") && rowText(pathology, 1).contains("已关闭"));
        failWhileDown(pathology, false);

        int before = count("doctor.consultation.case.detail");
        clickRow(cases, 11);
        waitForCall("doctor.consultation.case.detail", before);
        ListView tracks = (ListView) dialog(ConsultRecordsDetailDialog.class).findViewById(R.id.listView);
        // Track count is the adapter count minus headers; with three tracks, position 3 is the
        // last one only because a header sits in front.
        assertEquals(3, tracks.getAdapter().getCount() - tracks.getHeaderViewsCount());
        assertTrue(screenText(tracks.getAdapter().getView(3, null, tracks)).contains("会诊已完成，已出具会诊意见"));
        // Position 0 is the header, which shows the address.
        assertTrue(screenText(tracks.getAdapter().getView(0, null, tracks)).contains("北京市海淀区"));

        before = count("doctor.consultation.pathology.detail");
        clickRow(pathology, 1);
        waitForCall("doctor.consultation.pathology.detail", before);
        tracks = (ListView) dialog(ConsultRecordsDetailDialog.class).findViewById(R.id.listView);
        // In the pathology detail, position 2 is the second track after the header.
        assertTrue(screenText(tracks.getAdapter().getView(2, null, tracks)).contains("病理切片未寄到，会诊已关闭"));
    }

    // ---- helpers

    /** The view of a tabbed dialog's page, as FragmentPagerAdapter tags it. */
    private static View pageView(Fragment fd, int index) {
        // Runs pending work first, so the pager has created its child fragments before the lookup.
        idle();
        Fragment page = fd.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        // Fails with the page index when no fragment carries that tag.
        assertNotNull("page " + index, page);
        return page.getView();
    }

    private static XListView page(Fragment fd, int index) {
        return (XListView) pageView(fd, index).findViewById(R.id.listView);
    }

    /**
     * The position goes to the adapter unchanged, so it counts the XListView header: row 1 is the
     * first data row.
     */
    private static String rowText(XListView list, int position) {
        return screenText(list.getAdapter().getView(position, null, list));
    }

    /** Lists load without a progress dialog: waits until the answer is shown. */
    private static void waitRows(XListView list, int n) {
        // The test is equality, not at-least; a list showing more than n rows keeps the wait
        // going.
        waitUntil(() -> rows(list) == n);
    }

    /**
     * Scans the live table array and returns the element itself, so callers' edits land in that
     * array.
     */
    private static JSONObject byId(String table, int id) {
        for (Object o : server.state().getJSONArray(table)) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        // A missing id fails the test, naming the table and id.
        throw new AssertionError(table + " " + id);
    }
}
