/*
 * Full-screen picker that lists disease groups with their child diseases and lets the user check a
 * single child disease. Checked flags live on the shared DiseaseTypeInfo and DiseaseChildInfo
 * objects that the adapter draws from, so each toggle is followed by notifyDataSetChanged. When
 * diseaseRequestIndex is 0, a progress dialog is shown until setDiseaseInfos delivers the data.
 * Pressing complete stores the checked child and dismisses the dialog; callers then read
 * isUserChecked and getDiseaseCheckedInfo.
 */
package com.galrolia.ui.consult.apply;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.consult.adapter.ChooseDiseaseAdapter;
import com.galrolia.ui.consult.model.DiseaseChildInfo;
import com.galrolia.ui.consult.model.DiseaseTypeInfo;
import com.galrolia.view.ProgressDialog;
import com.galrolia.view.listview.ExpandableListViewClickHelp;
import com.galrolia.view.listview.XExpandableListView;

import java.util.ArrayList;

/**
 *
 * 咨询疾病
 */
public class ChooseDiseaseDialog extends FullScreenDialog implements View.OnClickListener, ExpandableListViewClickHelp {

    private Context mContext;
    private Dialog progressDialog;
    private XExpandableListView listView;
    private ArrayList<DiseaseTypeInfo> diseaseInfos;
    private ChooseDiseaseAdapter adapter;

    private boolean isUserChecked;
    private DiseaseChildInfo diseaseCheckedInfo;
    /**
     * A value of 0 means the disease data is still being requested, so initView shows a progress
     * dialog.
     */
    private int diseaseRequestIndex;

    public ChooseDiseaseDialog(Context mContext , ArrayList<DiseaseTypeInfo> diseaseInfos , int diseaseRequestIndex) {
        super(mContext);
        this.mContext=mContext;
        this.diseaseInfos=diseaseInfos;
        this.diseaseRequestIndex=diseaseRequestIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_xexpandable);
        initView();
    }

    private void initView(){
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_choose_disease));
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setOnClickListener(this);
        rightText.setText(mContext.getResources().getString(R.string.base_complete_text));

        listView = (XExpandableListView) findViewById(R.id.listView);
        // Pull-to-refresh and load-more are both turned off, so the listener set next has nothing
        // to handle.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(xlistListener);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long l) {
                // isGroupExpanded still reports the state from before this click, so the group's
                // checked flag follows the state after it: clicking a collapsed group marks it
                // checked. Returning false lets the list expand or collapse the group as usual.
                if(listView.isGroupExpanded(position)){
                    diseaseInfos.get(position).setChecked(false);
                }else {
                    diseaseInfos.get(position).setChecked(true);
                }
                return false;
            }
        });

        adapter = new ChooseDiseaseAdapter(mContext , this , diseaseInfos);
        listView.setAdapter(adapter);
        if(diseaseRequestIndex == 0){
            progressDialog = ProgressDialog.showProgressDialog(mContext, "正在请求数据，请稍后", true);
        }

        addExpandListErrorLayout(listView, adapter, "暂无记录", false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_right_text:
                // Scans every child of every group for a checked one. The break ends only the
                // inner loop, so later groups are still scanned, and a checked child found there
                // replaces the earlier one.
                int size = diseaseInfos.size();
                for(int i=0;i<size;i++){
                    int childSize = diseaseInfos.get(i).getSubList().size();
                    for(int j=0;j<childSize;j++){
                        if(diseaseInfos.get(i).getSubList().get(j).isChecked()){
                            isUserChecked = true;
                            diseaseCheckedInfo = diseaseInfos.get(i).getSubList().get(j);

                            break;
                        }
                    }
                }
                // Without a checked child, the dialog stays open and shows a toast; otherwise it
                // closes and leaves the choice in diseaseCheckedInfo.
                if(!isUserChecked){
                    showToast("请选择疾病");
                }else {
                    dismiss();
                }
                break;
        }
    }


    /**
     * 列表刷新与加载更多的监听（不做处理）
     */
    private XExpandableListView.IXListViewListener xlistListener = new XExpandableListView.IXListViewListener()
    {
        public void onRefresh()
        {
        }

        public void onLoadMore()
        {
        }
    };

    @Override
    public void onItemChildViewClick(View view, int groupPosition, int childPosition) {
        switch (view.getId()){
            case R.id.disease_rl:
                // Tapping a checked child unchecks it. Tapping any other child first clears every
                // child in all groups and then checks that one, so at most one child is checked at
                // a time.
                if(diseaseInfos.get(groupPosition).getSubList().get(childPosition).isChecked()){
                    diseaseInfos.get(groupPosition).getSubList().get(childPosition).setChecked(false);
                }else {
                    int size = diseaseInfos.size();
                    for(int i=0;i<size;i++){
                        int childSize = diseaseInfos.get(i).getSubList().size();
                        for(int j=0;j<childSize;j++){
                            diseaseInfos.get(i).getSubList().get(j).setChecked(false);
                        }
                    }
                    diseaseInfos.get(groupPosition).getSubList().get(childPosition).setChecked(true);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }


    public boolean isUserChecked(){
        return isUserChecked;
    }

    public DiseaseChildInfo getDiseaseCheckedInfo(){
        return diseaseCheckedInfo;
    }

    public void setDiseaseInfos(ArrayList<DiseaseTypeInfo> diseaseInfos){
        ProgressDialog.cancleProgressDialog(progressDialog);
        // The progress dialog is cancelled on every call. The list object the adapter holds is
        // cleared and refilled rather than replaced, so the adapter shows the new data after
        // notifyDataSetChanged; a null argument only hides the progress dialog.
        if(diseaseInfos != null && diseaseInfos.size() >= 0){
            this.diseaseInfos.clear();
            this.diseaseInfos.addAll(diseaseInfos);
            adapter.notifyDataSetChanged();
        }
    }
}
