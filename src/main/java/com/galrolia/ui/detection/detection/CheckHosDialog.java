/*
 * Full-screen dialog that fetches the hospital list with the stored auth token and shows it as
 * expandable groups of hospitals. Picking a hospital opens a CheckItemDialog for it. When that
 * dialog closes after the user confirmed items, this one copies the checked items and hospital
 * name and dismisses itself. Callers read isUserChecked, getCheckedItemInfos and getCheckedHosName
 * after dismissal; the last two stay null until a confirmed pick.
 */
package com.galrolia.ui.detection.detection;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.response.detection.DetectionHosResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.detection.adapter.CheckHosAdapter;
import com.galrolia.ui.detection.modle.ApplyItemChildListInfo;
import com.galrolia.ui.detection.modle.HosListInfo;
import com.galrolia.view.listview.ExpandableListViewClickHelp;
import com.galrolia.view.listview.XExpandableListView;

import java.util.ArrayList;

public class CheckHosDialog extends FullScreenDialog implements ExpandableListViewClickHelp {

    private Context mContext;
    private TextView mTvTipstext;
    private XExpandableListView listView;
    /**
     * Shared with the adapter and filled once by initData's success callback.
     */
    private ArrayList<HosListInfo> infos;
    private CheckHosAdapter adapter;
    /**
     * The most recent item dialog, replaced on each child click and read from its own dismiss
     * listener.
     */
    private CheckItemDialog checkItemDialog;
    private ArrayList<ApplyItemChildListInfo> checkedItemInfos;
    /**
     * Becomes true only when a CheckItemDialog closes with a confirmed selection.
     */
    private boolean isUserChecked;
    private String checkedHosName;

    public CheckHosDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_hos);
        initView();
        // initView must run first, because the load callback appends to infos and notifies the
        // adapter, both created there.
        initData();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_check_hos));

        mTvTipstext = (TextView) findViewById(R.id.tips_text);
        listView = (XExpandableListView) findViewById(R.id.listView);

        // Pull-to-load and pull-to-refresh are off because the list is fetched only once, in
        // initData.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        mTvTipstext.setText("请选择您要检测的医院");

        infos = new ArrayList<>();
        adapter = new CheckHosAdapter(mContext, infos);

        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group listener runs before the list toggles the group, so an expanded group
                // is about to collapse and gets checked false. Returning false lets the normal
                // expand or collapse go ahead.
                if (listView.isGroupExpanded(groupPosition)) {
                    infos.get(groupPosition).setChecked(false);
                } else {
                    infos.get(groupPosition).setChecked(true);
                }
                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The tapped child is that group's getHospitalList() entry, passed as the hospital
                // whose items the next dialog loads.
                checkItemDialog = new CheckItemDialog(mContext, infos.get(groupPosition).getHospitalList().get(childPosition));
                checkItemDialog.show();

                // Fires on every close of the item dialog. Only a confirmed pick is copied, so
                // backing out of the item dialog leaves this one open for another choice.
                checkItemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (checkItemDialog.isUserChecked()) {
                            checkedItemInfos = checkItemDialog.getCheckedList();

                            isUserChecked = true;
                            checkedHosName = checkItemDialog.getCheckedHosName();
                            // Closing here hands control back to whoever listens for this dialog's
                            // dismissal, and the getters then hold the result.
                            dismiss();
                        }
                    }
                });

                return false;
            }
        });
    }

    private void initData() {
        // The method name is passed with the token stored under AUTH_TOKEN, read through
        // getStringFromSp.
        BaseNoParamRequest request = new BaseNoParamRequest("doctor.detection.hospitals",
                getStringFromSp("AUTH_TOKEN"));
        dispatchNetWork(request, true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // A null model leaves the list empty and unchanged.
                ResponseModel model = response.reflexModel(DetectionHosResponse.class.getName());
                if (model != null) {
                    ArrayList<HosListInfo> hosListInfos = (ArrayList<HosListInfo>) model.getModel(response.getResultObj());
                    // Appending keeps the list object the adapter holds, so the notify below
                    // redraws with the new groups.
                    infos.addAll(hosListInfos);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure only the message is shown, and the list stays empty.
                showToast(msg);
            }
        });
    }


    /**
     * True after a confirmed hospital and item pick; false if the dialog was closed any other way.
     */
    public boolean isUserChecked() {
        return isUserChecked;
    }

    public ArrayList<ApplyItemChildListInfo> getCheckedItemInfos() {
        return checkedItemInfos;
    }

    public String getCheckedHosName() {
        return checkedHosName;
    }

    @Override
    public void onItemChildViewClick(View v, int groupPosition, int childPosition) {
        switch (v.getId()) {

        }
    }
}
