/*
 * Shows the detection home screen: it inflates the layout, wires five tiles to this fragment as
 * click listener, and opens a dialog for the tapped tile. initUrl fetches a flow URL over the
 * network and stores it in urlPath. The "see flow" tile then passes that URL to a WebViewDialog.
 * Because urlPath is only set by a successful initUrl callback, tapping that tile before the
 * request returns opens the dialog with a null URL.
 */
package com.galrolia.ui.detection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.response.detection.FlowResponse;
import com.galrolia.ui.base.BaseFragment;
import com.galrolia.ui.base.WebViewDialog;
import com.galrolia.ui.detection.detection.DetectionApplyDialog;
import com.galrolia.ui.detection.my.PatientApplyDeteRecordsDialog;
import com.galrolia.ui.detection.report.RepordQueryDialog;
import com.galrolia.utils.LogUtil;

public class DetectionHomeFragment extends BaseFragment implements View.OnClickListener {

    private View parentView;
    /**
     * Null until the flow request succeeds; it is read each time the see-flow tile is tapped, so a
     * later successful initUrl call replaces the URL used by later dialogs.
     */
    private String urlPath;

    public static DetectionHomeFragment getInstance() {
        return new DetectionHomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment machinery adds the returned view
        // to the container itself.
        parentView = inflater.inflate(R.layout.fragment_detection_home, container, false);
        // Must run after parentView is assigned, since initView looks up every tile inside it.
        initView();
        return parentView;
    }


    /**
     * Sends the no-parameter request "doctor.detection.flow" with the caller's token and, on
     * success, maps the result to FlowResponse to get the URL string.
     */
    public void initUrl(String authToken) {
        LogUtil.i("111111111111");
        dispatchNetWork(new BaseNoParamRequest("doctor.detection.flow", authToken), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel model = response.reflexModel(FlowResponse.class.getName());
                if (model != null) {
                    // If reflexModel finds no model, urlPath keeps its previous value.
                    urlPath = (String) model.getModel(response.getResultObj());
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initView() {
        parentView.findViewById(R.id.home_detection_top_icon).setOnClickListener(this);
        parentView.findViewById(R.id.see_flow_rl).setOnClickListener(this);
        parentView.findViewById(R.id.apply_detection_rl).setOnClickListener(this);
        parentView.findViewById(R.id.report_query_rl).setOnClickListener(this);
        parentView.findViewById(R.id.patient_apply_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case builds a new dialog on every tap. No dialog instance is reused between taps.
        switch (view.getId()) {
            case R.id.see_flow_rl:// 跳转到查看流程
                WebViewDialog webViewDialog = new WebViewDialog(getActivity(), urlPath, "检测须知");
                webViewDialog.show();
                break;

            case R.id.patient_apply_rl:// 跳转到患者申请记录页面
                PatientApplyDeteRecordsDialog padDialog = new PatientApplyDeteRecordsDialog(getActivity(), PatientApplyDeteRecordsDialog.RES_HOME);
                padDialog.show();
                break;

            case R.id.apply_detection_rl:// 跳转到检测申请页面
                DetectionApplyDialog applyDialog = new DetectionApplyDialog(getActivity(), DetectionApplyDialog.RES_HOME);
                applyDialog.show();
                break;
            case R.id.report_query_rl:// 跳转到报告查询页面
                RepordQueryDialog reportQueryDialog = new RepordQueryDialog(getActivity());
                reportQueryDialog.show();
                break;
            // The top icon opens the same DetectionApplyDialog with RES_HOME as the
            // apply-detection tile.
            case R.id.home_detection_top_icon:
                DetectionApplyDialog applyDetDialog = new DetectionApplyDialog(getActivity(), DetectionApplyDialog.RES_HOME);
                applyDetDialog.show();
                break;
        }
    }
}
