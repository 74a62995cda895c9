/*
 * Full-screen dialog that loads, by the chosen hospital's id, that hospital's test items grouped
 * in an expandable list. An item becomes checked either by tapping its check area, which toggles
 * it through the adapter callback, or by confirming an add in the ItemDetailDialog opened from a
 * row tap. The sure button collects every checked item from all groups. With at least one, it
 * stores them and the hospital name, sets isUserChecked and dismisses; with none, it shows a
 * prompt and stays open. CheckHosDialog reads these results from its dismiss listener.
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
import com.galrolia.net.request.detection.HosItemsRequest;
import com.galrolia.net.response.detection.HosItemResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.detection.adapter.ItemListAdapter;
import com.galrolia.ui.detection.modle.ApplyItemChildListInfo;
import com.galrolia.ui.detection.modle.ItemListInfo;
import com.galrolia.view.listview.ExpandableListViewClickHelp;
import com.galrolia.view.listview.XExpandableListView;

import java.util.ArrayList;

public class CheckItemDialog extends FullScreenDialog implements View.OnClickListener, ExpandableListViewClickHelp {

    private Context mContext;
    private TextView mTvTipstext;
    private XExpandableListView listView;
    /**
     * The hospital picked on the previous screen. Its name fills the tip text and its id is the
     * request parameter.
     */
    private ApplyItemChildListInfo hosChildListInfo;
    private ArrayList<ItemListInfo> infos;
    private ItemListAdapter adapter;
    /**
     * Rebuilt on each press of the sure button; null before the first press.
     */
    private ArrayList<ApplyItemChildListInfo> checkedList;
    private boolean isUserChecked;
    private String checkedHosName;

    /**
     * The most recent detail dialog, replaced on every child tap and read from its own dismiss
     * listener.
     */
    private ItemDetailDialog detailDialog;

    public CheckItemDialog(Context context, ApplyItemChildListInfo item) {
        super(context);
        mContext = context;
        hosChildListInfo = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_item);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_check_item));
        // The sure button is handled in this class's onClick, which gathers the checked items.
        findViewById(R.id.base_sure_btn).setOnClickListener(this);

        mTvTipstext = (TextView) findViewById(R.id.tips_text);
        listView = (XExpandableListView) findViewById(R.id.listView);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        mTvTipstext.setText("您选择了：" + hosChildListInfo.getName());

        infos = new ArrayList<>();
        // This dialog is the click helper, so check-area taps in the adapter arrive at
        // onItemChildViewClick.
        adapter = new ItemListAdapter(mContext, infos, this);

        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Runs before the list toggles the group, so the model's checked flag is set to
                // the state the group is about to enter. Returning false keeps the default toggle.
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
                // Copied into final locals so the anonymous dismiss listener can capture the
                // positions.
                final int groupPo = groupPosition;
                final int childPo = childPosition;

                detailDialog = new ItemDetailDialog(mContext,
                        infos.get(groupPosition).getItemList().get(childPosition).getId(), true);
                detailDialog.show();

                detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This path only ever checks an item. Closing the detail without adding
                        // leaves the item's earlier check state as it was.
                        if (detailDialog.isAddItem()) {
                            infos.get(groupPo).getItemList().get(childPo).setChecked(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                return false;
            }
        });
    }

    private void initData() {
        // The hospital id is sent as a string.
        HosItemsRequest request = new HosItemsRequest(String.valueOf(hosChildListInfo.getId()));
        dispatchNetWork(request, true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel model = response.reflexModel(HosItemResponse.class.getName());
                if (model != null) {
                    ArrayList<ItemListInfo> itemListInfos = (ArrayList<ItemListInfo>) model.getModel(response.getResultObj());
                    // Appended to the list the adapter holds, so the notify below shows the
                    // groups.
                    infos.addAll(itemListInfos);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the list stays empty, and the sure button then finds nothing checked.
                showToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_sure_btn:
                // Walks the groups in order and each group's children in order. For example,
                // groups A {a1 checked, a2} and B {b1 checked} give [a1, b1].
                checkedList = new ArrayList<>();
                for (int i = 0, size = infos.size(); i < size; i++) {
                    ArrayList<ApplyItemChildListInfo> childInfos = infos.get(i).getItemList();
                    for (int j = 0, size1 = childInfos.size(); j < size1; j++) {
                        if (childInfos.get(j).isChecked()) {
                            checkedList.add(childInfos.get(j));
                        }
                    }
                }
                // With nothing checked, the prompt is shown, isUserChecked keeps its old value and
                // the dialog stays open.
                if (checkedList.size() != 0) {
                    isUserChecked = true;
                    // The name comes from the hospital passed at construction, not from the loaded
                    // items.
                    checkedHosName = hosChildListInfo.getName();
                    dismiss();
                } else {
                    showToast("请选择项目");
                }
                break;
        }
    }

    /**
     * True only after the sure button found at least one checked item.
     */
    public boolean isUserChecked() {
        return isUserChecked;
    }

    public ArrayList<ApplyItemChildListInfo> getCheckedList() {
        return checkedList;
    }

    public String getCheckedHosName() {
        return checkedHosName;
    }

    @Override
    public void onItemChildViewClick(View v, int groupPosition, int childPosition) {
        switch (v.getId()) {
            case R.id.check_status_ll:
                // Toggles the tapped item's flag. The notify makes the adapter rebind, which swaps
                // the row's checked icon.
                infos.get(groupPosition).getItemList().get(childPosition).setChecked(
                        !infos.get(groupPosition).getItemList().get(childPosition).isChecked());
                adapter.notifyDataSetChanged();
                break;
        }
    }

}
