/*
 * Builds and submits a detection request in a full-screen dialog, keeping the chosen test items in
 * a list grouped by hospital name that an expandable list shows. On create, the views are set up,
 * then item ids cached under "ITEM_LIST" are queried from the server to refill the list. Items
 * come from three pickers: hospital selection, search, and deletion from the list itself. Each
 * picker changes the shared infos list and then calls notifyDataSetChanged and openExpandList,
 * which re-expands every group and recomputes the displayed total. Submitting checks doctor
 * status, patient, items, hospital and department, sends all item ids, and on success clears the
 * cache and opens the records dialog.
 */
package com.galrolia.ui.detection.detection;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.detection.ApplyDeteRequset;
import com.galrolia.net.request.detection.ItemQureyRequest;
import com.galrolia.net.response.detection.ItemQureyResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.detection.adapter.ApplyItemListAdapter;
import com.galrolia.ui.detection.modle.ApplyItemChildListInfo;
import com.galrolia.ui.detection.modle.ApplyItemListInfo;
import com.galrolia.ui.detection.modle.PatientApplyRecordsInfo;
import com.galrolia.ui.detection.modle.SearchDeteItemInfo;
import com.galrolia.ui.detection.my.ApplyRecordsDialog;
import com.galrolia.ui.patient.PatientManagerDialog;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.LogUtil;
import com.galrolia.view.listview.ExpandableListViewClickHelp;
import com.galrolia.view.listview.XExpandableListView;

import java.util.ArrayList;

public class DetectionApplyDialog extends FullScreenDialog implements View.OnClickListener, ExpandableListViewClickHelp {

    /**
     * RES_HOME starts a blank request; RES_PATIENT_APPLY needs the record constructor, because
     * initView reads the apply id, patient id and patient name from recordInfo.
     */
    public static final int RES_HOME = 1;
    public static final int RES_PATIENT_APPLY = 2;

    private Context mContext;
    private int resIndex;
    private XExpandableListView listView;
    private ApplyItemListAdapter adapter;
    /**
     * Group list shared by reference with the adapter; each group holds a hospital name and its
     * child items, and any edit here must be followed by notifyDataSetChanged and openExpandList.
     */
    private ArrayList<ApplyItemListInfo> infos;

    private TextView mTvAddItemText;
    private TextView mTvNoItemAddItem;
    private LinearLayout mLlNoItem;
    private TextView mTvPatientName;
    private TextView mTvDetecionPrice;
    private TextView mTvApplyDoctor;
    private TextView mTvMobileNum;
    private EditText mEtHospitalName;
    private EditText mEtDeptName;

    private CheckHosDialog checkHosDialog;
    private SearchDeteItemDialog deteItemDialog;
    private PatientManagerDialog pmDialog;

    /**
     * Set only after a successful submit; callers read it through isApplySuccess once the dialog
     * is gone.
     */
    private boolean isApplySuccess;

    /**
     * Zero means no patient chosen, which submitDetection rejects; it is set from the record or
     * from the patient picker.
     */
    private int patientId;
    /**
     * Stays zero unless opened in RES_PATIENT_APPLY mode; it is sent as is with the request.
     */
    private int applyId;

    /**
     * Running sum of child item prices, rebuilt from zero by every openExpandList call.
     */
    private int applyPrice;
    private PatientApplyRecordsInfo recordInfo;
    /**
     * Holds the cached ids as strings; initProject fills it, and the local JSONArray of the same
     * name there shadows it.
     */
    private ArrayList<String> itemArray;

    public DetectionApplyDialog(Context context, int resIndex) {
        super(context);
        this.mContext = context;
        this.resIndex = resIndex;
    }

    /**
     * The record form is required for RES_PATIENT_APPLY mode; with the first constructor
     * recordInfo stays null.
     */
    public DetectionApplyDialog(Context context, PatientApplyRecordsInfo info, int resIndex) {
        super(context);
        this.mContext = context;
        this.resIndex = resIndex;
        this.recordInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detection_apply);

        initView();
        initProject();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_detection_apply));

        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.search_icon);
        rightImage.setOnClickListener(this);

        findViewById(R.id.base_sure_btn).setOnClickListener(this);

        listView = (XExpandableListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        infos = new ArrayList<>();
        adapter = new ApplyItemListAdapter(mContext, infos, this);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Returning true consumes group taps, so groups cannot be collapsed and stay as
                // openExpandList expanded them.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                // Child positions index straight into infos; the detail dialog is opened
                // read-only, with its add button hidden.
                ItemDetailDialog detailDialog = new ItemDetailDialog(mContext, infos.get(groupPosition).getItemList().get(childPosition).getId(), false);
                detailDialog.show();
                return false;
            }
        });



        // Runs before the footer is inflated, so mTvDetecionPrice is still null here and only the
        // total is computed.
        openExpandList();

        View headView = LayoutInflater.from(mContext).inflate(R.layout.dialog_detection_apply_head, null);
        mTvAddItemText = (TextView) headView.findViewById(R.id.add_item_text);
        mTvNoItemAddItem = (TextView) headView.findViewById(R.id.no_item_add_item);
        mLlNoItem = (LinearLayout) headView.findViewById(R.id.no_item_add_item_ll);
        mTvAddItemText.setOnClickListener(this);
        mTvNoItemAddItem.setOnClickListener(this);
        listView.addHeaderView(headView);

        View footView = LayoutInflater.from(mContext).inflate(R.layout.dialog_detection_apply_foot, null);
        mTvPatientName = (TextView) footView.findViewById(R.id.patient_name);
        mTvDetecionPrice = (TextView) footView.findViewById(R.id.detecion_price);
        mTvApplyDoctor = (TextView) footView.findViewById(R.id.apply_doctor);
        mTvMobileNum = (TextView) footView.findViewById(R.id.mobile_num);
        mEtHospitalName = (EditText) footView.findViewById(R.id.hospital_name);
        mEtDeptName = (EditText) footView.findViewById(R.id.department_name);
        footView.findViewById(R.id.check_patient_ll).setOnClickListener(this);
        // Doctor name and mobile number come from stored login data and are sent unchanged with
        // the request.
        mTvApplyDoctor.setText(getStringFromSp("NAME"));
        mTvMobileNum.setText(getStringFromSp("LOGIN_NAME"));

        // When no hospital or department is stored, the fields are filled with fixed placeholder
        // text instead.
        mEtHospitalName.setText(DataUtils.nullStrToStr(getStringFromSp("HOS_NAME"), "未认证，请先认证"));
        mEtDeptName.setText(DataUtils.nullStrToStr(getStringFromSp("DEPT_NAME"), "未认证，请先认证"));



        listView.addFooterView(footView);

        // In record mode the patient is preset, so submitDetection passes the patient check
        // without using the picker.
        if (resIndex == RES_PATIENT_APPLY) {
            applyId = recordInfo.getId();
            patientId = recordInfo.getPatientId();
            mTvPatientName.setText(recordInfo.getPatientName());
        }


    }

    //如果缓存中有项目数据则请求数据填入融入，否则显示添加项目的布局
    private void initProject() {
        // The cache is a comma-separated id list, for example "12,34", which becomes the strings
        // ["12","34"] and the JSON array [12,34].
        String listStr = getStringFromSp("ITEM_LIST");
        itemArray = new ArrayList<>();
        if (!listStr.isEmpty()) {

            mLlNoItem.setVisibility(View.GONE);
            mTvAddItemText.setVisibility(View.VISIBLE);

            JSONArray itemArray = new JSONArray();

            String[] array = listStr.split(",");
            int length = array.length;
            for (int i=0;i<length;i++) {
                this.itemArray.add(array[i]);
                // Each entry must be numeric, or Integer.parseInt throws NumberFormatException.
                itemArray.add(Integer.parseInt(DataUtils.nullStrToStr(array[i], "0")));
            }


            // The header already shows the populated layout before the reply arrives; if the
            // request fails, only a toast appears and the list stays empty.
            dispatchNetWork(new ItemQureyRequest(itemArray.toString()), true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ResponseModel reflexModel = response.reflexModel(ItemQureyResponse.class.getName());
                    if (reflexModel != null) {
                        ArrayList<ApplyItemListInfo> responseInfo = (ArrayList) reflexModel.getModel(response.getResultObj());
                        // An empty reply means none of the cached ids are known any more, so the
                        // cache is cleared; the list and header are left as they are.
                        if (responseInfo.size() == 0) {
                            saveToSp("ITEM_LIST", "");
                        }else {
                            // The server reply replaces the whole list, and openExpandList then
                            // expands the new groups and updates the total.
                            infos.clear();
                            infos.addAll(responseInfo);
                            adapter.notifyDataSetChanged();
                            openExpandList();
                        }
                    }
                }

                @Override
                public void onFail(int errorId, String errorDes) {
                    showToast(errorDes);
                }
            });

        }else {
            mTvAddItemText.setVisibility(View.GONE);
            mLlNoItem.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.base_sure_btn:
                submitDetection();
                break;
            case R.id.check_patient_ll:
                // The listener is attached after show(); only a confirmed choice changes patientId
                // and the name shown.
                pmDialog = new PatientManagerDialog(mContext, 2);
                pmDialog.show();
                pmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (pmDialog.isUserChecked()) {
                            patientId = pmDialog.getPatientInfo().getId();
                            mTvPatientName.setText(pmDialog.getPatientInfo().getName());
                        }
                    }
                });
                break;
            case R.id.add_item_text:
                checkHosDialog = new CheckHosDialog(mContext);
                checkHosDialog.show();
                checkHosDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (checkHosDialog.isUserChecked()) {

                            // Merge step: if an existing group with the same hospital name has at
                            // least one child, the checked items are appended to it; otherwise a
                            // new group is added. The break leaves only the inner loop.
                            String hosName = checkHosDialog.getCheckedHosName();
                            boolean isHasHos = false;
                            int size = infos.size();
                            for (int i=0;i<size;i++) {
                                ArrayList<ApplyItemChildListInfo> itemChildListInfos = infos.get(i).getItemList();
                                int childCount = itemChildListInfos.size();
                                for (int k=0;k<childCount;k++) {
                                    if (infos.get(i).getName().equals(hosName)) {
                                        isHasHos = true;
                                        infos.get(i).getItemList().addAll(checkHosDialog.getCheckedItemInfos());
                                        break;
                                    }
                                }
                            }
                            // No matching group with children was found, so the selection becomes
                            // a new group.
                            if (!isHasHos) {
                                ApplyItemListInfo itemInfo = new ApplyItemListInfo();
                                itemInfo.setName(hosName);
                                itemInfo.setItem_list(checkHosDialog.getCheckedItemInfos());
                                infos.add(itemInfo);
                            }

                            adapter.notifyDataSetChanged();
                            openExpandList();
                        }
                    }
                });
                break;
            case R.id.no_item_add_item:
                checkHosDialog = new CheckHosDialog(mContext);
                checkHosDialog.show();
                checkHosDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (checkHosDialog.isUserChecked()) {
                            // This path starts from the empty state, so the selection always
                            // becomes a new group and the header switches to the populated layout.
                            ApplyItemListInfo itemInfo = new ApplyItemListInfo();
                            itemInfo.setName(checkHosDialog.getCheckedHosName());
                            itemInfo.setItem_list(checkHosDialog.getCheckedItemInfos());

                            LogUtil.i(checkHosDialog.getCheckedHosName() + "     " + checkHosDialog.getCheckedItemInfos().size());
                            infos.add(itemInfo);
                            adapter.notifyDataSetChanged();
                            openExpandList();
                            mTvAddItemText.setVisibility(View.VISIBLE);
                            mLlNoItem.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.title_right_image:
                deteItemDialog = new SearchDeteItemDialog(mContext);
                deteItemDialog.show();
                deteItemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (deteItemDialog.isCheckedItem()) {
                            // A search result becomes a child item in the first group whose name
                            // matches its hospital; otherwise it becomes a new one-item group.
                            SearchDeteItemInfo info = deteItemDialog.getCheckedInfo();
                            boolean isContainsHos = false;
                            for (int i=0,size=infos.size();i<size;i++) {
                                if (infos.get(i).getName().equals(info.getHospitalName())) {
                                    ApplyItemChildListInfo childListInfo = new ApplyItemChildListInfo();
                                    isContainsHos = true;
                                    childListInfo.setId(info.getId());
                                    childListInfo.setName(info.getName());
                                    childListInfo.setPrice(info.getPrice());
                                    // New items start with pay 0 and an empty create time, because
                                    // the search result carries neither value.
                                    childListInfo.setPay(0);
                                    childListInfo.setReport(info.getReport());
                                    childListInfo.setCreate_time("");
                                    infos.get(i).getItemList().add(childListInfo);
                                    break;
                                }
                            }

                            if (!isContainsHos) {
                                ApplyItemListInfo itemInfo = new ApplyItemListInfo();
                                itemInfo.setName(info.getHospitalName());
                                ArrayList<ApplyItemChildListInfo> childListInfos = new ArrayList<>();

                                ApplyItemChildListInfo childListInfo = new ApplyItemChildListInfo();
                                childListInfo.setId(info.getId());
                                childListInfo.setName(info.getName());
                                childListInfo.setPrice(info.getPrice());
                                childListInfo.setPay(0);
                                childListInfo.setReport(info.getReport());
                                childListInfo.setCreate_time("");

                                childListInfos.add(childListInfo);
                                itemInfo.setItem_list(childListInfos);

                                infos.add(itemInfo);
                                // A new group means the list is no longer empty, so the header
                                // swaps the empty-state layout for the add link.
                                mTvAddItemText.setVisibility(View.VISIBLE);
                                mLlNoItem.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            openExpandList();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Expands every group and sums child prices; it relies on the adapter's group count matching
     * infos.size(), because it indexes infos with the same i.
     */
    public void openExpandList() {
        // recompute the total from scratch on every refresh
        applyPrice = 0;
        for (int i=0;i<adapter.getGroupCount();i++) {
            listView.expandGroup(i);
            ArrayList<ApplyItemChildListInfo> childList = infos.get(i).getItemList();
            for (int j=0,size=childList.size();j<size;j++) {
                applyPrice += childList.get(j).getPrice();
            }
        }
        // The stored total is divided by 100 and formatted with two decimals, so 12345 shows as
        // "￥123.45".
        LogUtil.i(DataUtils.doFormat((double)applyPrice/100, "0.00"));
        if (mTvDetecionPrice != null) {
            LogUtil.i("******");
            mTvDetecionPrice.setText("￥" + DataUtils.doFormat((double)applyPrice/100, "0.00"));
        }
    }

    private void submitDetection() {
        String hosName = mEtHospitalName.getText().toString().trim();
        String deptName = mEtDeptName.getText().toString().trim();
        // The checks run in this order and only the first failure is shown; a status other than 10
        // blocks everything else.
        if (getIntFromSp("AUTHENT_STATUS") != 10) {
            showToast("请先完成医生认证");
        }else if (patientId == 0) {
            showToast("请选择患者");
        }else if (infos.size() == 0) {
            showToast("请选择检查项目");
        }else if (hosName.isEmpty()) {
            showToast("医院不能为空");
        }else if (deptName.isEmpty()) {
            showToast("科室不能为空");
        }else {

            // Groups are flattened into one id array in display order, for example groups
            // [[5,7],[9]] become [5,7,9].
            JSONArray itemArray = new JSONArray();
            for (int i=0,size=infos.size();i<size;i++) {
                ArrayList<ApplyItemChildListInfo> childListInfos = infos.get(i).getItemList();
                for (int j=0,length=childListInfos.size();j<length;j++) {
                    itemArray.add(childListInfos.get(j).getId());
                }
            }

            // applyId is zero for a new request and the record's id in RES_PATIENT_APPLY mode.
            dispatchNetWork(new ApplyDeteRequset(String.valueOf(patientId), itemArray.toString(), hosName, deptName, mTvApplyDoctor.getText().toString(), mTvMobileNum.getText().toString(), applyId), true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    isApplySuccess = true;
                    // The cached selection is cleared only on success, so a failed submit keeps it
                    // for the next attempt.
                    saveToSp("ITEM_LIST", "");
                    ApplyRecordsDialog srDialog = new ApplyRecordsDialog(mContext);
                    srDialog.show();
                    dismiss();

                }

                @Override
                public void onFail(int errorId, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }

    @Override
    public void onItemChildViewClick(View childView, int groupPosition, int childPosition) {
        switch (childView.getId()) {
            case R.id.delete_text:
                // The child is removed first, then its group if it is now empty, so a group never
                // stays with no items.
                infos.get(groupPosition).getItemList().remove(childPosition);
                if (infos.get(groupPosition).getItemList().size() == 0) {
                    infos.remove(groupPosition);
                }

                // Header visibility follows whether any group is left, and the total is recomputed
                // afterwards.
                if (infos.size() == 0) {
                    mLlNoItem.setVisibility(View.VISIBLE);
                    mTvAddItemText.setVisibility(View.GONE);
                }else {
                    mLlNoItem.setVisibility(View.GONE);
                    mTvAddItemText.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                openExpandList();
                break;
        }
    }

    public boolean isApplySuccess() {
        return isApplySuccess;
    }
}
