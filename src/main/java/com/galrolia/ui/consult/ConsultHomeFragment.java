/*
 * Shows the consultation home screen, whose tiles each open a dialog: apply for consultation, view
 * the consultation flow page, recommended experts, or a patient visit request. onCreateView
 * inflates the layout and wires all five clickable views to onClick. initUrl fetches the flow page
 * address from the server and keeps it in urlPath. The flow tile later passes that value to a
 * WebViewDialog, so initUrl should have succeeded before that tile is tapped.
 */
package com.galrolia.ui.consult;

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
import com.galrolia.ui.consult.apply.ApplyConsultFDialog;
import com.galrolia.ui.consult.expert.RecommExpertFDialog;
import com.galrolia.ui.consult.patientapply.PatientApplyFDialog;

/**
 * HomeFragment
 */

public class ConsultHomeFragment extends BaseFragment implements View.OnClickListener {

    private View parentView;

    /**
     * Flow page address. It stays null until initUrl succeeds, and a failed request leaves it
     * unchanged.
     */
    private String urlPath;

    /**
     * 新建ConsultHomeFragment
     *
     * @return ConsultHomeFragment
     */
    public static ConsultHomeFragment getInstance() {
        // Plain factory with no arguments, so the fragment carries nothing in its arguments
        // bundle.
        return new ConsultHomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_consult_home, container, false);

        // initView reads parentView, so inflation must come first.
        initView();
        return parentView;
    }

    /**
     * Requests the doctor.consultation.flow endpoint with the given token and, on success, stores
     * the model parsed as FlowResponse in urlPath. The result arrives through the callback, so
     * urlPath may still be null right after this method returns.
     */
    public void initUrl(String authToken) {
        BaseNoParamRequest baseNoParamRequest = new BaseNoParamRequest("doctor.consultation.flow",
                authToken);
        dispatchNetWork(baseNoParamRequest, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel responseModel = response.reflexModel(FlowResponse.class.getName());

                // A null model leaves the earlier urlPath in place.
                if (responseModel != null) {
                    urlPath = (String) responseModel.getModel(response.getResultObj());
                }
            }

            @Override
            public void onFail(int errorCode, String des) {
            }
        });
    }

    private void initView() {
        parentView.findViewById(R.id.home_consult_top_icon).setOnClickListener(this);
        parentView.findViewById(R.id.apply_consult_rl).setOnClickListener(this);
        parentView.findViewById(R.id.see_flow_rl).setOnClickListener(this);
        parentView.findViewById(R.id.recommended_expert_rl).setOnClickListener(this);
        parentView.findViewById(R.id.patient_apply_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_consult_top_icon:
                // The top icon opens the same apply dialog, with the same arguments, as the apply
                // tile.
                ApplyConsultFDialog applyConsultFDialog2 = ApplyConsultFDialog.getInstance(
                        getActivity(), ApplyConsultFDialog.RES_HOME, 1);
                applyConsultFDialog2.show(getActivity().getSupportFragmentManager(), "");
                break;
            case R.id.apply_consult_rl://申请会诊
                ApplyConsultFDialog applyConsultFDialog = ApplyConsultFDialog.getInstance(
                        getActivity(), ApplyConsultFDialog.RES_HOME, 1);
                applyConsultFDialog.show(getActivity().getSupportFragmentManager(), "");
                break;
            case R.id.see_flow_rl://查看流程
                // Uses urlPath as it is at tap time, which is null if initUrl has not yet
                // succeeded.
                WebViewDialog webViewDialog = new WebViewDialog(getActivity(), urlPath,
                        "会诊流程");
                webViewDialog.show();
                break;
            case R.id.recommended_expert_rl://推荐专家
                RecommExpertFDialog recommExpertFDialog = RecommExpertFDialog.getInstance(getActivity());
                recommExpertFDialog.show(getActivity().getSupportFragmentManager(), "");
                break;
            case R.id.patient_apply_rl://申请就诊
                PatientApplyFDialog patientApplyFDialog = PatientApplyFDialog.getInstance(
                        getActivity(), PatientApplyFDialog.RES_APPLY_HOME);
                patientApplyFDialog.show(getActivity().getSupportFragmentManager(), "");
                break;
        }
    }

}
