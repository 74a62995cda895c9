/*
 * Lets the user pick a hospital from a paged search list and reports the choice after the dialog
 * closes. Every load goes through initData, which sends the stored token, a start offset and the
 * current key. Whether the result replaces or extends the list depends on isLoadMore, which is set
 * by whatever started the load. Pull-to-refresh and a new search restart at offset 0, while
 * load-more uses the current list size as the offset. Tapping a row records it and dismisses; the
 * caller then reads isUserChecked and getUserCheckedInfo.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.user.HospitalSearchRequest;
import com.galrolia.net.response.user.HospitalSearchResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.user.adapter.HospitalListAdapter;
import com.galrolia.ui.user.model.HospitalListInfo;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.ClearEditText;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

public class SearchHospitalDialog extends FullScreenDialog{
    private Context mContext;
    private XListView listView;
    private ArrayList<HospitalListInfo> infos;
    private HospitalListAdapter adapter;
    /**
     * Offset sent with the next request. It is 0 for a fresh list and the number of rows already
     * held for a further page.
     */
    private int startIndex;
    /**
     * Read by the success callback: true appends the new page to infos, false clears infos first.
     */
    private boolean isLoadMore;
    private boolean isUserChecked;
    private HospitalListInfo userCheckedInfo;
    private ClearEditText mEtSearchKey;
    /**
     * Null until the first search. Refresh and load-more reuse the last submitted key, not
     * whatever is typed in the box.
     */
    private String searchKey;

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            isLoadMore = false;
            startIndex = 0;
            initData(false);
        }

        @Override
        public void onLoadMore() {
            isLoadMore = true;
            // For example, after pages of 20 and 20 rows, infos.size() is 40, so the next request
            // asks for rows starting at 40.
            startIndex = infos.size();
            initData(false);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions are shifted by one from infos, so position 1 maps to infos.get(0).
            // Position 0 and any position past the list end are ignored.
            if(position - 1 >= 0 && position - 1 < infos.size()){
                isUserChecked = true;
                userCheckedInfo = infos.get(position - 1);
                dismiss();
            }
        }
    };

    private View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = mEtSearchKey.getText().toString().trim();
            if(key.isEmpty()){
                showToast("请输入医院名");
            }else{
                searchKey = key;
                // a new search starts from the first page
                isLoadMore = false;
                startIndex = 0;
                // A new search shows the progress indicator, whereas pull gestures load with it
                // hidden.
                initData(true);
            }
        }
    };

    public SearchHospitalDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_search_layout);
        initView();
        // The first load runs before any search, with searchKey still null, so the key is passed
        // through nullStrToStr with an empty default.
        initData(true);
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText(mContext.getResources().getString(R.string.title_search_hospital));
        mEtSearchKey = (ClearEditText) findViewById(R.id.search_key);

        listView = (XListView) findViewById(R.id.listView);
        // Load-more stays off until a response reports that more results exist.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);
        infos = new ArrayList<HospitalListInfo>();
        adapter = new HospitalListAdapter(mContext,infos);
        listView.setAdapter(adapter);
        findViewById(R.id.search_text).setOnClickListener(searchListener);
    }

    private void initData(boolean isProgressShow){
        dispatchNetWork(new HospitalSearchRequest(getStringFromSp("AUTH_TOKEN"),String.valueOf(startIndex), DataUtils.nullStrToStr(searchKey,"")), isProgressShow, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopLoadMore();
                listView.stopRefresh();
                ResponseModel responseModel = response.reflexModel(HospitalSearchResponse.class.getName());
                if (responseModel != null) {
                    HospitalSearchResponse hospitalSearchResponse = (HospitalSearchResponse) responseModel.getModel(response.getResultObj());
                    // A refresh or a new search replaces the whole list. Only load-more keeps the
                    // rows already shown.
                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(hospitalSearchResponse.getHospitalList());
                    adapter.notifyDataSetChanged();
                    // The isContinue flag from the server decides whether the pull-up gesture is
                    // offered for another page.
                    if (hospitalSearchResponse.isContinue()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    addListErrorLayout(listView, adapter, "暂无结果", false);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                showToast(errorDes);
                // The pull indicators are stopped before the toast, so a failed load does not
                // leave the list stuck in a loading state.
                addListErrorLayout(listView, adapter, "暂无结果", true);
            }
        });
    }

    public boolean isUserChecked() {
        return isUserChecked;
    }

    public HospitalListInfo getUserCheckedInfo() {
        return userCheckedInfo;
    }
}
