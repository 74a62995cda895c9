/*
 * Lets the user pick at most two disease labels from the full list returned by the
 * doctor.hospital.label.all request. Ids passed to the constructor mark the matching labels as
 * checked once the list arrives. Row taps toggle the checked flag held in each DoctorLabelInfo,
 * which the adapter displays. The confirm button collects the checked ids and titles into
 * comma-joined strings, sets isUserChecked and dismisses. A caller then reads getDiseaseIds,
 * getDiseaseNames and isUserChecked from its dismiss listener.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.response.user.DoctorLabelResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.user.adapter.DiseaseTypeAdapter;
import com.galrolia.ui.user.model.DoctorLabelInfo;
import com.galrolia.utils.LogUtil;

import java.util.ArrayList;

/**
 * 疾病类型选择
 */
public class LabelCheckedDialog extends FullScreenDialog implements
        View.OnClickListener {
    private Context mContext;
    private ListView listView;
    private ArrayList<DoctorLabelInfo> infos;
    private DiseaseTypeAdapter adapter;

    /**
     * Holds the incoming comma-separated ids until the list loads. After confirm it is replaced by
     * the new selection, which starts with a leading comma.
     */
    private String diseaseIds;
    /**
     * Starts false and is set true only during confirm, when at least one item is checked.
     */
    private boolean isUserChecked;
    /**
     * Null until confirm runs; it is built the same way as diseaseIds.
     */
    private String diseaseNames;

    public LabelCheckedDialog(Context context, String diseaseIds) {
        super(context);
        this.mContext = context;
        this.diseaseIds = diseaseIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first: it creates infos and the adapter that initData's callback
        // fills.
        setContentView(R.layout.base_title_list_1dip);
        initView();
        initData();
    }

    private void initData() {
        dispatchNetWork(
                new BaseNoParamRequest("doctor.hospital.label.all",
                        getStringFromSp("AUTH_TOKEN")),
                new NetWorkCallBackWraper() {

                    @Override
                    public void onSuccess(Response response) {
                        ResponseModel model = response
                                .reflexModel(DoctorLabelResponse.class.getName());
                        if (model != null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<DoctorLabelInfo> responseInfo = (ArrayList<DoctorLabelInfo>) model
                                    .getModel(response.getResultObj());
                            // Flags are set on the same objects the adapter holds, so the second
                            // notifyDataSetChanged redraws the pre-checked rows.
                            infos.addAll(responseInfo);
                            adapter.notifyDataSetChanged();
                            if (diseaseIds != null && diseaseIds.length() > 0) {
                                // Example: "3,,7" splits to ["3","","7"]. The empty piece is
                                // skipped, and a label with id 7 is checked. Every non-empty piece
                                // must parse as an int. This path does not apply the two-item
                                // limit, so each listed id that matches a label is checked.
                                String[] ids = diseaseIds.split(",");
                                int size = infos.size();
                                for (int i = 0; i < size; i++) {
                                    int len = ids.length;
                                    for (int j = 0; j < len; j++) {
                                        if (!ids[j].isEmpty()
                                                && infos.get(i).getId() == Integer
                                                        .parseInt(ids[j])) {
                                            infos.get(i).setChecked(true);
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);
                    }
                });
    }

    /**
     * 初始化布局(Layout)
     */
    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(
                backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(
                R.string.title_disease_check));
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText(mContext.getResources().getString(
                R.string.base_sure_text));
        rightText.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        infos = new ArrayList<DoctorLabelInfo>();
        adapter = new DiseaseTypeAdapter(mContext, infos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Unchecking is always allowed. Checking first counts the checked items and refuses when two
     * are already checked. Example: with A and B checked, tapping C shows a toast and returns
     * before notifyDataSetChanged, so nothing changes. Tapping A unchecks it, after which C can be
     * checked.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (infos.get(position).isChecked()) {
                infos.get(position).setChecked(false);
            } else {
                int count = 0;
                int size = infos.size();
                for (int k = 0; k < size; k++) {
                    if (infos.get(k).isChecked()) {
                        count++;
                    }
                }
                if (count >= 2) {
                    showToast("每个医生只能选择两项擅长疾病");
                    return;
                }
                infos.get(position).setChecked(true);
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // Both strings are rebuilt from scratch on each confirm, and each entry is
                // prefixed by a comma. Checked ids 4 and 9 give ",4,9", which the getters turn
                // into "4,9".
                diseaseIds = "";
                diseaseNames = "";
                int size = infos.size();
                for (int i = 0; i < size; i++) {
                    if (infos.get(i).isChecked()) {
                        isUserChecked = true;
                        diseaseIds += "," + infos.get(i).getId();
                        diseaseNames += "," + infos.get(i).getTitle();
                    }
                }
                // With nothing checked, the dialog stays open and shows a toast instead of
                // dismissing.
                if (isUserChecked) {
                    dismiss();
                } else {
                    showToast("请选择擅长疾病");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取疾病类型
     */
    public String getDiseaseNames() {
        LogUtil.i("diseaseNames " + diseaseNames);
        // Call only after confirm has run, once diseaseNames is set. replaceFirst takes a regular
        // expression, and a comma matches literally, so only the leading comma added in onClick is
        // removed. An empty string comes back unchanged.
        return diseaseNames.replaceFirst(",", "");
    }

    /**
     * 获取疾病ids
     */
    public String getDiseaseIds() {
        LogUtil.i("diseaseIds " + diseaseIds);
        // Same trimming as getDiseaseNames: ",4,9" becomes "4,9", the format LabelCheckedDialog's
        // constructor and the label-loading code split on.
        return diseaseIds.replaceFirst(",", "");
    }

    /**
     * 是否选择过
     */
    public boolean isUserChecked() {
        return isUserChecked;
    }
}
