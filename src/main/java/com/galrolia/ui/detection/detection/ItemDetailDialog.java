/*
 * Loads one test item's details from the server by id when the dialog is created and fills name,
 * report time, description, price and specimen fields. A title-bar add button, shown only when
 * requested, marks the item as chosen and closes the dialog so the caller can read isAddItem and
 * getResponseInfo. A report button opens the item's reference material in a web view dialog.
 */
package com.galrolia.ui.detection.detection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.detection.ItemDetailRequest;
import com.galrolia.net.response.detection.ItemDetailResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.base.WebViewDialog;

public class ItemDetailDialog extends FullScreenDialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTvReportTime;
    private TextView mTvItemPrice;
    private TextView mTvSpecimenRequi;
    private TextView mTvClinicalSign;
    private TextView mTvItemName;

    /**
     * Set only by the add button, just before dismiss, so a back-button close leaves it false.
     */
    private boolean isAddItem;
    private int itemId;
    private ItemDetailResponse responseInfo;

    public ItemDetailDialog(Context context, int itemId, boolean isShowAddText) {
        super(context);
        this.mContext = context;
        this.itemId = itemId;
        this.isShowAddText = isShowAddText;
    }

    /**
     * Filled from the server response; until it arrives, the report button opens the web view with
     * null.
     */
    private String datum;

    private boolean isShowAddText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_item_detail);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_item_detail));
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText(mContext.getResources().getString(R.string.add_item_text));
        rightText.setOnClickListener(this);
        // Callers that only show details pass false, which hides the add button.
        rightText.setVisibility(isShowAddText ? View.VISIBLE : View.GONE);
        mTvClinicalSign = (TextView) findViewById(R.id.item_clinical_significance);
        mTvReportTime = (TextView) findViewById(R.id.report_time);
        mTvItemPrice = (TextView) findViewById(R.id.item_price);
        mTvSpecimenRequi = (TextView) findViewById(R.id.specimen_requirements);
        mTvItemName = (TextView) findViewById(R.id.item_name);

        findViewById(R.id.report_read).setOnClickListener(this);
    }

    private void initData() {
        dispatchNetWork(new ItemDetailRequest(String.valueOf(itemId)), true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel reflexModel = response.reflexModel(ItemDetailResponse.class.getName());
                if (reflexModel != null) {
                    responseInfo = (ItemDetailResponse) reflexModel.getModel(response.getResultObj());
                    mTvItemName.setText(responseInfo.getName());
                    mTvReportTime.setText(responseInfo.getReport());
                    mTvClinicalSign.setText(responseInfo.getDesc());
                    // The price is divided by 100.0 with no fixed decimals, so 1250 shows as
                    // "￥12.5".
                    mTvItemPrice.setText("￥" + responseInfo.getPrice()/100.0);
                    mTvSpecimenRequi.setText(responseInfo.getDemand());
                    datum = responseInfo.getDatum();

                }
            }

            @Override
            public void onFail(int errorId, String errorDes) {
                showToast(errorDes);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                isAddItem = true;
                dismiss();
                break;
            case R.id.report_read://查看资料
                // The current item name is used as the web view title together with the stored
                // material.
                new WebViewDialog(mContext, datum, mTvItemName.getText().toString()).show();
                break;
        }
    }

    public boolean isAddItem() {
        return isAddItem;
    }

    /**
     * Stays null until the detail request succeeds.
     */
    public ItemDetailResponse getResponseInfo() {
        return responseInfo;
    }
}
