/*
 * Collects a consultation application, made of patient, gender, disease type, expert, a
 * preliminary conclusion, consent or ID images, an application form image and a grid of history
 * images, and submits it in one request. Images for the three fixed slots are chosen through
 * MainActivity, which is told the target view and later calls editImageView and
 * editPhotoUpdateResultUrl with that view. History images are appended to testRecordInfo, resized
 * on a worker thread, then uploaded one by one from the handler, and each PhotoInfo's upload
 * status gates deletion and submission. A getInstance factory must fill the fields before
 * onCreateView, because initView reads consultType and resIndex.
 */
package com.galrolia.ui.consult.apply;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.galrolia.R;
import com.galrolia.net.IFileUpdateWorkCallback;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.request.FileUpdateRequest;
import com.galrolia.net.request.consult.ConsultApplyRequest;
import com.galrolia.net.response.FileUpdateResponse;
import com.galrolia.net.response.consult.DiseaseResponse;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.BaseFragment;
import com.galrolia.ui.base.ImageShowFragmentDialog;
import com.galrolia.ui.consult.adapter.ConsultImageGvAdapter;
import com.galrolia.ui.consult.expert.ExpertDetailDialog;
import com.galrolia.ui.consult.expert.SearchExpertDialog;
import com.galrolia.ui.consult.imagehelp.PhotoCheckHelp;
import com.galrolia.ui.consult.imagehelp.PhotoInfo;
import com.galrolia.ui.consult.model.DiseaseTypeInfo;
import com.galrolia.ui.consult.my.ConsultRecordsFDialog;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.ui.patient.PatientManagerDialog;
import com.galrolia.ui.patient.model.PatientInfo;
import com.galrolia.ui.user.PhotoCheckDialog;
import com.galrolia.utils.Constant;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.LogUtil;
import com.galrolia.view.ScrollGridView;
import com.galrolia.view.listview.ListViewClickHelp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ApplyConsultFragment extends BaseFragment implements View.OnClickListener, ListViewClickHelp, AdapterView.OnItemClickListener {
    /**
     * Handler message codes. MSG_TEST_RECORD uploads the entries appended after fileSize that come
     * from the SD card, after an album pick. MSG_UPDATE_LAST uploads only the final entry, after a
     * camera shot.
     */
    private static final int MSG_TEST_RECORD = 1;
    private static final int MSG_UPDATE_LAST = 2;
    /**
     * Chooses in initView whether the patient rows or the expert row start filled and locked; any
     * other value leaves every row editable.
     */
    private int resIndex;
    /**
     * A value of 1 selects the consent-form layout and the case create method. Any other value is
     * submitted as pathology with two ID images, though only 2 also changes the layout.
     */
    private int consultType;
    private PatientManagerDialog pmDialog;
    private SearchExpertDialog searchExpertDialog;
    private ApplyConsultFDialog fDialog;
    private Context mContext;
    private View parentView;
    private TextView mTvPatientName;
    private TextView mTvPatientAge;
    private ImageView mIvGenderMale;
    private TextView mTvGenderMale;
    private ImageView mIvGenderFeMale;
    private TextView mTvGenderFeMale;
    private TextView mTvDiseaseType;
    private TextView mTvExpertName;
    private EditText mEtConsultResult;
    private ImageView mIvIdcardIcon1;
    private ImageView mIvIdcardIcon2;
    private ImageView mIvApplyForm;
    private ScrollGridView mSgvTestRecordList;
    private TextView mTvIdcardOrAgree;
    /**
     * Zero means no doctor or patient has been chosen yet, and applyConsult refuses to submit
     * while either is zero.
     */
    private int doctorId;
    private int patientId;
    private int patientGender;
    private int patientAge;
    private String patientName;
    private String doctorName;
    /**
     * Server URLs of the uploaded slot images; null or empty means the slot is empty, tested with
     * DataUtils.isStrNull.
     */
    private String idcardIcon1Str;
    private String idcardIcon2Str;
    /**
     * The same list instance backs testRecordAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<PhotoInfo> testRecordInfo;
    private ConsultImageGvAdapter testRecordAdapter;
    private String applyFormStr;
    private SdkImageFloderDialog floderDialog;
    /**
     * Index where newly appended history entries start. updateImageGv sets it, and the worker
     * thread and the MSG_TEST_RECORD branch both read it.
     */
    private int fileSize;
    private PhotoCheckDialog checkDialog;
    private TextView mTvIdcardTips;
    private FileReCheckDialog reCheckDialog;
    /**
     * Sent unchanged in the submit request; it stays 0 unless the patient factory set it.
     */
    private int applyId;
    private ChooseDiseaseDialog chooseDiseaseDialog;
    /**
     * Zero means no disease type has been picked, which blocks submission.
     */
    private int diseaseId;
    private ArrayList<DiseaseTypeInfo> diseaseInfos;
    /**
     * Load state of the disease list handed to ChooseDiseaseDialog: 0 while the request is
     * pending, 1 after a parsed success, 2 after a failure.
     */
    private int diseaseRequestIndex;
    private PhotoCheckDialog photoCheckDialog;
    private TextView mTvPatientNameTips;
    private TextView mTvPatientAgeTips;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, so uploads started from messages sent by the resize thread run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TEST_RECORD:
                    // Example: with 3 existing entries and 2 new picks, fileSize is 3 and only
                    // indices 3 and 4 are checked; picks not from the SD card are skipped.
                    for (int i = fileSize; i < testRecordInfo.size(); i++) {
                        if (testRecordInfo.get(i).getResIndex() == PhotoInfo.RES_SDCARD) {
                            updateCaseImage(i, testRecordInfo, testRecordAdapter);
                        }
                    }
                    break;
                case MSG_UPDATE_LAST:
                    // The camera path appends exactly one entry before sending this message, so
                    // only the last index needs uploading.
                    updateCaseImage(testRecordInfo.size() - 1, testRecordInfo, testRecordAdapter);
                    break;
            }
        }
    };

    /**
     * Leaves patientId and doctorId at 0, so the user must pick both before submitting.
     */
    public static ApplyConsultFragment getInstance(Context pContext, int resIndex, int consultType, ApplyConsultFDialog fDialog) {
        ApplyConsultFragment fragment = new ApplyConsultFragment();
        fragment.mContext = pContext;
        fragment.consultType = consultType;
        fragment.resIndex = resIndex;
        fragment.fDialog = fDialog;
        return fragment;
    }

    /**
     * Prefills the expert, which initView shows and locks when resIndex is RES_EXPERT_DETAIL.
     */
    public static ApplyConsultFragment getInstance(Context pContext, int resIndex, int consultType, int doctorId, String doctorName, ApplyConsultFDialog fDialog) {
        ApplyConsultFragment fragment = new ApplyConsultFragment();
        fragment.mContext = pContext;
        fragment.consultType = consultType;
        fragment.resIndex = resIndex;
        fragment.doctorId = doctorId;
        fragment.doctorName = doctorName;
        fragment.fDialog = fDialog;
        return fragment;
    }

    /**
     * Prefills the patient and applyId; with RES_PATIENT_APPLY, initView shows the patient and
     * locks the name and gender rows.
     */
    public static ApplyConsultFragment getInstance(Context pContext, int resIndex, int consultType, int patientId, int patientGender, int patientAge, int applyId, String patientName, ApplyConsultFDialog fDialog) {
        ApplyConsultFragment fragment = new ApplyConsultFragment();
        fragment.mContext = pContext;
        fragment.consultType = consultType;
        fragment.resIndex = resIndex;
        fragment.patientId = patientId;
        fragment.patientGender = patientGender;
        fragment.patientAge = patientAge;
        fragment.patientName = patientName;
        fragment.applyId = applyId;
        fragment.fDialog = fDialog;

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.fragment_apply_consult, container, false);
        initView();
        // Runs after initView because the request callback writes into diseaseInfos, which
        // initView creates.
        initDiseaseType();
        return parentView;
    }

    private void initView() {
        mTvPatientName = (TextView) parentView.findViewById(R.id.patient_name);
        mTvPatientNameTips = (TextView) parentView.findViewById(R.id.patient_name_tips);
        mTvPatientAge = (TextView) parentView.findViewById(R.id.patient_age);
        mTvPatientAgeTips = (TextView) parentView.findViewById(R.id.patient_age_tips);
        mIvGenderMale = (ImageView) parentView.findViewById(R.id.gender_male_icon);
        mTvGenderMale = (TextView) parentView.findViewById(R.id.patient_gender_male);
        mIvGenderFeMale = (ImageView) parentView.findViewById(R.id.gender_female_icon);
        mTvGenderFeMale = (TextView) parentView.findViewById(R.id.patient_gender_female);
        mTvDiseaseType = (TextView) parentView.findViewById(R.id.disease_type);
        mTvExpertName = (TextView) parentView.findViewById(R.id.expert_name);
        mEtConsultResult = (EditText) parentView.findViewById(R.id.consult_result);
        mIvIdcardIcon1 = (ImageView) parentView.findViewById(R.id.idcard_icon_1);
        mIvIdcardIcon2 = (ImageView) parentView.findViewById(R.id.idcard_icon_2);
        mIvApplyForm = (ImageView) parentView.findViewById(R.id.apply_form);
        mTvIdcardOrAgree = (TextView) parentView.findViewById(R.id.idcard_or_agree_text);
        mTvIdcardTips = (TextView) parentView.findViewById(R.id.idcard_tips);
        mSgvTestRecordList = (ScrollGridView) parentView.findViewById(R.id.test_record_list);
        testRecordInfo = new ArrayList<>();
        // Passing this as the click helper routes taps on an entry's cancel area to
        // onItemChildViewClick.
        testRecordAdapter = new ConsultImageGvAdapter(mContext, testRecordInfo, this);
        mSgvTestRecordList.setAdapter(testRecordAdapter);
        mSgvTestRecordList.setOnItemClickListener(this);

        parentView.findViewById(R.id.patient_name_ll).setOnClickListener(this);
        parentView.findViewById(R.id.gender_male_ll).setOnClickListener(this);
        parentView.findViewById(R.id.gender_female_ll).setOnClickListener(this);
        parentView.findViewById(R.id.disease_type_ll).setOnClickListener(this);
        parentView.findViewById(R.id.expert_name_ll).setOnClickListener(this);
        mIvIdcardIcon1.setOnClickListener(this);
        mIvIdcardIcon2.setOnClickListener(this);
        mIvApplyForm.setOnClickListener(this);

        diseaseInfos = new ArrayList<>();

        // Type 1 has a single consent slot, so the second image and the ID tips are hidden; type 2
        // shows both ID slots. Other values keep the layout defaults.
        switch (consultType) {
            case 1:
                mTvIdcardOrAgree.setText("知情同意书：");
                mTvIdcardTips.setVisibility(View.GONE);
                mIvIdcardIcon2.setVisibility(View.GONE);
                break;
            case 2:
                mTvIdcardOrAgree.setText("身份证明：");
                mTvIdcardTips.setVisibility(View.VISIBLE);
                mIvIdcardIcon2.setVisibility(View.VISIBLE);
                break;
        }

        switch (resIndex) {
            case ApplyConsultFDialog.RES_PATIENT_APPLY:
                resetPatientInfo();
                break;
            case ApplyConsultFDialog.RES_EXPERT_DETAIL:
                mTvExpertName.setText(DataUtils.nullStrToStr(doctorName, ""));
                // Disabling must come after initView registered the click listener above, because
                // setOnClickListener makes a view clickable again.
                parentView.findViewById(R.id.expert_name_ll).setClickable(false);
                break;
        }
    }

    private void initDiseaseType() {
        // Parameterless request carrying only the auth token from shared preferences.
        dispatchNetWork(new BaseNoParamRequest("doctor.patient.diease.all", getStringFromSp("AUTH_TOKEN")), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel responseModel = response.reflexModel(DiseaseResponse.class.getName());
                if (responseModel != null) {
                    ArrayList<DiseaseTypeInfo> diss = (ArrayList<DiseaseTypeInfo>) responseModel.getModel(response.getResultObj());
                    // An empty result keeps any earlier list, but the state still becomes loaded
                    // below.
                    if (diss.size() > 0) {
                        diseaseInfos.clear();
                        diseaseInfos.addAll(diss);
                        // If the user opened the chooser before the list arrived, the open dialog
                        // is given the list directly.
                        if (chooseDiseaseDialog != null && chooseDiseaseDialog.isShowing()) {
                            chooseDiseaseDialog.setDiseaseInfos(diss);
                        }
                    }
                    // Set only when the response parses to a model; a null model leaves the state
                    // at pending.
                    diseaseRequestIndex = 1;
                }
            }

            @Override
            public void onFail(int error, String msg) {
                diseaseRequestIndex = 2;
                showToast(msg);
            }
        });
    }

    /**
     * Used both for a prefilled patient and after a pick from the patient manager. It locks the
     * name and gender rows in both cases, so a chosen patient cannot be changed from this screen.
     */
    private void resetPatientInfo() {
        mTvPatientName.setText(patientName);
        mTvPatientNameTips.setVisibility(View.GONE);
        // Example: an age of 35 shows as "35岁".
        mTvPatientAge.setText(patientAge + "岁");
        mTvPatientAgeTips.setVisibility(View.GONE);
        parentView.findViewById(R.id.patient_name_ll).setClickable(false);
        parentView.findViewById(R.id.gender_male_ll).setClickable(false);
        parentView.findViewById(R.id.gender_female_ll).setClickable(false);
        resetGenderView();
    }

    /**
     * Both icons are reset first so only one can show as checked; a gender other than 1 or 2
     * leaves both unchecked.
     */
    private void resetGenderView() {
        mIvGenderMale.setImageResource(R.drawable.patient_gender_no_check);
        mIvGenderFeMale.setImageResource(R.drawable.patient_gender_no_check);

        switch (patientGender) {
            case 1:
                mIvGenderMale.setImageResource(R.drawable.patient_gender_check);
                break;
            case 2:
                mIvGenderFeMale.setImageResource(R.drawable.patient_gender_check);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patient_name_ll:
                // The shared dialogDismissListener tells this dialog apart by identity, so
                // pmDialog must hold the instance that is shown.
                pmDialog = new PatientManagerDialog(mContext, PatientDetailDialog.RES_APPLY_CONSULT);
                pmDialog.show();
                pmDialog.setOnDismissListener(dialogDismissListener);
                break;
            case R.id.gender_male_ll:
                patientGender = 1;
                resetGenderView();
                break;
            case R.id.gender_female_ll:
                patientGender = 2;
                resetGenderView();
                break;
            case R.id.disease_type_ll:
                // Passes the shared disease list and its load state, so the dialog can tell
                // loading, loaded and failed apart.
                chooseDiseaseDialog = new ChooseDiseaseDialog(mContext, this.diseaseInfos, diseaseRequestIndex);
                chooseDiseaseDialog.show();
                chooseDiseaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing without a choice keeps the previous disease id and label.
                        if (chooseDiseaseDialog.isUserChecked()) {
                            diseaseId = chooseDiseaseDialog.getDiseaseCheckedInfo().getId();
                            mTvDiseaseType.setText(chooseDiseaseDialog.getDiseaseCheckedInfo().getName());
                        }
                    }
                });
                break;
            case R.id.expert_name_ll:
                // The listener is set before show; the expert is taken only when the dialog
                // reports a choice.
                searchExpertDialog = new SearchExpertDialog(mContext, consultType, ExpertDetailDialog.RES_CONSULT_APPLY);
                searchExpertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (searchExpertDialog.isChecked()) {
                            doctorId = searchExpertDialog.getExpertInfo().getId();
                            mTvExpertName.setText(searchExpertDialog.getExpertInfo().getName());

                        }
                    }
                });
                searchExpertDialog.show();
                break;
            case R.id.idcard_icon_1:
                setImageView(mIvIdcardIcon1);
                break;
            case R.id.idcard_icon_2:
                setImageView(mIvIdcardIcon2);
                break;
            case R.id.apply_form:
                setImageView(mIvApplyForm);
                break;
        }
    }

    /**
     * Tells MainActivity which view and fragment the picked image belongs to, and which store type
     * to use, so the image result comes back to editImageView and editPhotoUpdateResultUrl for
     * this view. The camera index is reset to 0 here, not to the grid value used in checkImage.
     */
    private void setImageView(ImageView view) {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).updateView(view);
            ((MainActivity) mContext).updateFragment(this);
            ((MainActivity) mContext).setStoreType("consultation");
            ((MainActivity) mContext).setCameraIndex(0);
        }
        switch (view.getId()) {
            case R.id.idcard_icon_1:
                // An empty slot opens the picker; a filled slot opens a viewer that can delete the
                // image.
                if (DataUtils.isStrNull(idcardIcon1Str)) {
                    photoCheckDialog = new PhotoCheckDialog(mContext);
                    photoCheckDialog.show();
                } else {
                    // With a filled first slot, a consultType other than 1 or 2 opens no dialog.
                    if (consultType == 2) {
                        photoCheckDialog = new PhotoCheckDialog(mContext, PhotoCheckDialog.CONSULT_IMAGE_OPERATION, ImageShowFragmentDialog.RES_IMAGE_ID);
                        photoCheckDialog.setUrl(idcardIcon1Str);
                        photoCheckDialog.show();
                        photoCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (photoCheckDialog.isDeleteImage()) {
                                    // Clearing the URL makes applyConsult see the slot as empty
                                    // again, and the add icon is restored.
                                    idcardIcon1Str = "";
                                    mIvIdcardIcon1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_image_icon));
                                }
                            }
                        });
                    } else if (consultType == 1) {
                        photoCheckDialog = new PhotoCheckDialog(mContext, PhotoCheckDialog.CONSULT_IMAGE_OPERATION, ImageShowFragmentDialog.RES_AGREE_FORM);
                        photoCheckDialog.show();
                        photoCheckDialog.setUrl(idcardIcon1Str);
                        photoCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (photoCheckDialog.isDeleteImage()) {
                                    idcardIcon1Str = "";
                                    mIvIdcardIcon1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_image_icon));
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.idcard_icon_2:
                if (DataUtils.isStrNull(idcardIcon2Str)) {
                    photoCheckDialog = new PhotoCheckDialog(mContext);
                    photoCheckDialog.show();
                } else {
                    // The second slot exists only for ID images, so it always opens the viewer in
                    // ID mode, whatever consultType is.
                    photoCheckDialog = new PhotoCheckDialog(mContext, PhotoCheckDialog.CONSULT_IMAGE_OPERATION, ImageShowFragmentDialog.RES_IMAGE_ID);
                    photoCheckDialog.setUrl(idcardIcon2Str);
                    photoCheckDialog.show();
                    photoCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (photoCheckDialog.isDeleteImage()) {
                                idcardIcon2Str = "";
                                mIvIdcardIcon2.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_image_icon));
                            }
                        }
                    });
                }
                break;
            case R.id.apply_form:
                if (DataUtils.isStrNull(applyFormStr)) {
                    photoCheckDialog = new PhotoCheckDialog(mContext);
                    photoCheckDialog.show();
                } else {
                    photoCheckDialog = new PhotoCheckDialog(mContext, PhotoCheckDialog.CONSULT_IMAGE_OPERATION, ImageShowFragmentDialog.RES_APPLY_FORM);
                    photoCheckDialog.setUrl(applyFormStr);
                    photoCheckDialog.show();
                    photoCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (photoCheckDialog.isDeleteImage()) {
                                // After a delete the form slot is empty again and must be refilled
                                // before submitting.
                                applyFormStr = "";
                                mIvApplyForm.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_image_icon));
                            }
                        }
                    });
                }
                break;
        }

    }

    @Override
    public void editImageView(Bitmap resultBit, View updateView) {
        // Shows the local bitmap at once; the server URL arrives separately through
        // editPhotoUpdateResultUrl.
        super.editImageView(resultBit, updateView);
        ((ImageView) updateView).setImageBitmap(resultBit);
    }

    @Override
    public void editPhotoUpdateResultUrl(View updateView, String url) {
        super.editPhotoUpdateResultUrl(updateView, url);
        // Dispatches on the id of the view MainActivity was given in setImageView or checkImage.
        switch (updateView.getId()) {
            case R.id.idcard_icon_1:
                this.idcardIcon1Str = url;
                break;
            case R.id.idcard_icon_2:
                this.idcardIcon2Str = url;
                break;
            case R.id.apply_form:
                this.applyFormStr = url;
                break;
            case R.id.test_record_list:
                // The camera shot is appended with status NOMAL, which checkImageUpdating counts
                // as busy until its upload ends.
                testRecordInfo.add(new PhotoInfo(url, PhotoInfo.UPDATE_STATUS_NOMAL));
                testRecordAdapter.notifyDataSetChanged();
                ((MainActivity) mContext).setCameraIndex(0);
                File file = null;
                try {
                    // The resize and save run on the calling thread, and the file is named from
                    // the current time in milliseconds.
                    Bitmap bitmap =  PhotoCheckHelp.revitionImageSize(testRecordInfo.get(testRecordInfo.size() - 1).getPath());
                    file = Constant.saveBitmapToFile(bitmap,System.currentTimeMillis()+".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An IOException or a null result marks the entry failed, so tapping it offers a
                // retry or a delete.
                if (file == null) {
                    testRecordInfo.get(testRecordInfo.size() - 1).setUpdateStatus(PhotoInfo.UPDATE_STATUS_FAIL);
                    testRecordAdapter.notifyDataSetChanged();
                } else {
                    testRecordInfo.get(testRecordInfo.size() - 1).setPath(file.getPath());
                    // The upload starts from the handler with the resized file's path.
                    handler.sendEmptyMessage(MSG_UPDATE_LAST);
                }
                break;
        }
    }

    /**
     * Checks run in order: patient, disease, expert, conclusion text, consent or ID images,
     * application form, then history uploads. The first missing item shows a toast and nothing is
     * sent.
     */
    public void applyConsult() {
        if (patientId == 0) {
            showToast("请选择患者");
        } else if (diseaseId == 0) {
            showToast("请选择疾病类型");
        } else if (doctorId == 0) {
            showToast("请选择意向会诊专家");
        } else {
            // Trimmed first, so a conclusion of only spaces counts as empty.
            String consultResult = mEtConsultResult.getText().toString().trim();
            if (consultResult.isEmpty()) {
                showToast("初步诊疗结论不能为空");
            } else {
                // Type 1 needs only the consent image in the first slot; every other type needs
                // both ID slots.
                if (consultType == 1) {
                    if (DataUtils.isStrNull(idcardIcon1Str)) {
                        showToast("请上传知情同意书");
                        return;
                    }
                } else {
                    if (DataUtils.isStrNull(idcardIcon1Str) || DataUtils.isStrNull(idcardIcon2Str)) {
                        showToast("请上传身份证明");
                        return;
                    }
                }

                if (DataUtils.isStrNull(applyFormStr)) {
                    showToast("请上传申请单");

                } else {
                    // Any history entry still pending blocks submission; an empty history list
                    // passes.
                    if (checkImageUpdating(testRecordInfo)) {
                        showToast("患者病史资料还在上传");
                    } else {
                        // Each image group is sent as a JSON array string; a group not filled for
                        // this type is sent as an empty array, "[]".
                        JSONArray idCardsArray = new JSONArray();
                        JSONArray agreeArray = new JSONArray();
                        JSONArray applyArray = new JSONArray();
                        JSONArray historyArray = new JSONArray();
                        String method;
                        // The type picks both the server method and which array gets the first
                        // slot's URL.
                        if (consultType == 1) {
                            method = "doctor.consultation.case.create";
                            agreeArray.add(idcardIcon1Str);
                        } else {
                            method = "doctor.consultation.pathology.create";
                            idCardsArray.add(idcardIcon1Str);
                            idCardsArray.add(idcardIcon2Str);
                        }

                        applyArray.add(applyFormStr);
                        // Every uploaded history entry goes in, in grid order; a failed one (4) has no
                        // URL and stays out.
                        for (PhotoInfo photoInfo : testRecordInfo) {
                            if (photoInfo.getUpdateStatus() != PhotoInfo.UPDATE_STATUS_FAIL) {
                                historyArray.add(photoInfo.getUrlPath());
                            }
                        }
                        // The ids go as strings, while applyId and consultType go as ints.
                        ConsultApplyRequest request = new ConsultApplyRequest(method, getStringFromSp("AUTH_TOKEN"), String.valueOf(patientId),
                                String.valueOf(doctorId), String.valueOf(diseaseId), consultResult, idCardsArray.toString(), agreeArray.toString(),
                                applyArray.toString(), historyArray.toString(), applyId, consultType);
                        // The true flag and the message ask dispatchNetWork to show a progress
                        // dialog while the request runs.
                        dispatchNetWork(request, true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
                            @Override
                            public void onSuccess(Response response) {
                                // On success the records list opens, then the parent dialog is
                                // flagged as applied and closed.
                                ConsultRecordsFDialog recordsFDialog = ConsultRecordsFDialog.getInstance(mContext);
                                recordsFDialog.show(((MainActivity) mContext).getSupportFragmentManager(), "");
                                fDialog.setApplySuccess(true);
                                fDialog.dismissPDialog();
                            }

                            @Override
                            public void onFail(int error, String msg) {
                                // On failure only a toast appears; every field keeps its value so
                                // the user can submit again.
                                showToast(msg);
                            }
                        });


                    }
                }
            }
        }
    }

    /**
     * Returns true at the first entry that is NOMAL, START or UPDATING; SUCCESS and FAIL both
     * count as settled.
     */
    private boolean checkImageUpdating(ArrayList<PhotoInfo> testRecordInfo) {
        boolean isUpdating = false;
        for (PhotoInfo photoInfo : testRecordInfo) {
            int status = photoInfo.getUpdateStatus();
            if (status == PhotoInfo.UPDATE_STATUS_NOMAL || status == PhotoInfo.UPDATE_STATUS_START || status == PhotoInfo.UPDATE_STATUS_UPDATING) {
                isUpdating = true;
                break;
            }
        }
        return isUpdating;
    }

    @Override
    public void onItemChildViewClick(View childView, final int position) {
        switch (childView.getId()) {
            // Only the cancel area of a grid entry is handled; other child taps are ignored.
            case R.id.cancle_ll:
                doDeleteImage(testRecordInfo, position, testRecordAdapter);
                break;
        }
    }

    /**
     * Deletion is refused if any entry is still in flight.
     */
    private void doDeleteImage(ArrayList<PhotoInfo> infos, final int position, ConsultImageGvAdapter adapter) {
        boolean isCannotDele = false;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getUpdateStatus() == PhotoInfo.UPDATE_STATUS_NOMAL || infos.get(i).getUpdateStatus() == PhotoInfo.UPDATE_STATUS_START || infos.get(i).getUpdateStatus() == PhotoInfo.UPDATE_STATUS_UPDATING) {
                isCannotDele = true;
                break;
            }
        }
        if (isCannotDele) {
            showToast("图片正在上传时不可删除");
        } else {
            // Removing by index is done only when no upload is running, so no pending callback is
            // tied to a shifted slot.
            infos.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the list size is the cell after the last entry, which opens the
        // add-image flow; any other position is an existing entry.
        if (position == testRecordInfo.size()) {
            checkImage(testRecordInfo);
        } else {
            showImageDetail(position, testRecordInfo, testRecordAdapter, "病史资料");
        }
    }

    private void checkImage(final ArrayList<PhotoInfo> infos) {
        // Opened in RES_CASE_GV mode; the choice is read only after the dialog is dismissed.
        checkDialog = new PhotoCheckDialog(mContext, PhotoCheckDialog.RES_CASE_GV);
        checkDialog.show();
        checkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // For the camera, MainActivity is pointed at the grid view, so the shot returns
                // through the test_record_list case of editPhotoUpdateResultUrl.
                if (checkDialog.getCheckedItem() == PhotoCheckDialog.CHECKED_CAMERA) {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).updateFragment(ApplyConsultFragment.this);
                        ((MainActivity) mContext).updateView(mSgvTestRecordList);
                        ((MainActivity) mContext).setCameraIndex(MainActivity.CAMERAY_INDEX_CONSULT);
                    }
                } else if (checkDialog.getCheckedItem() == PhotoCheckDialog.CHECKED_FROMALBUM) {
                    ((MainActivity) mContext).updateFragment(ApplyConsultFragment.this);
                    // Without write permission, a request is made instead, and
                    // requestPermissionsResult opens the album after the user answers.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((MainActivity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        PhotoCheckHelp.drr.clear();
                        showFloderDialog(infos);
                    }
                }
            }
        });
    }

    /**
     * Seeds the static selection list PhotoCheckHelp.drr with the current entries, in order, so
     * the album picker starts from them, and caps the selection at 20.
     */
    private void showFloderDialog(ArrayList<PhotoInfo> infos) {
        PhotoCheckHelp.drr.clear();
        for (PhotoInfo photoInfo : infos) {
            PhotoCheckHelp.drr.add(photoInfo);
        }
        PhotoCheckHelp.max = 20;
        floderDialog = new SdkImageFloderDialog(mContext);
        floderDialog.show();
        // The folder list is refreshed only when no current entry came from the SD card.
        boolean isNeedRefrsh = true;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getResIndex() == PhotoInfo.RES_SDCARD) {
                isNeedRefrsh = false;
                break;
            }
        }
        if (isNeedRefrsh) {
            floderDialog.refreshDataList();
        }
        floderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Merges the picks into the grid when the picker closes, whether or not anything
                // new was chosen.
                updateImageGv(testRecordInfo, testRecordAdapter, MSG_TEST_RECORD);
            }
        });
    }

    /**
     * Assumes drr still starts with the existing entries in the same order and has new picks after
     * them. Example: 3 entries and a drr of 5 add drr[3] and drr[4].
     */
    private void updateImageGv(final ArrayList<PhotoInfo> infos, ConsultImageGvAdapter adapter, final int msgIndx) {
        fileSize = infos.size();// 记录原有图片数量，新选的图片从此处开始
        for (int i = fileSize; i < PhotoCheckHelp.drr.size(); i++) {
            infos.add(PhotoCheckHelp.drr.get(i));
            adapter.notifyDataSetChanged();
        }
        // Cleared so the next picker session starts empty.
        PhotoCheckHelp.drr.clear();
        // Resizing is done off the calling thread; only entry paths change here, while the list
        // size stays the same.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = fileSize; i < infos.size(); i++) {
                    if (infos.get(i).getResIndex() == PhotoInfo.RES_SDCARD) {
                        File file = null;
                        try {
                            Bitmap bitmap =  PhotoCheckHelp.revitionImageSize(infos.get(i).getPath());
                            file = Constant.saveBitmapToFile(bitmap,System.currentTimeMillis()+".png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If saving fails, the original path stays and the upload sends that file.
                        if (file != null) {
                            infos.get(i).setPath(file.getPath());
                        }
                    }
                }
                // Sent even when nothing was resized; the handler then finds no SD-card entries to
                // upload.
                handler.sendEmptyMessage(msgIndx);

            }
        }).start();
    }

    @Override
    public void requestPermissionsResult(int requestCode) {
        super.requestPermissionsResult(requestCode);
        // Only the storage request code is handled; it opens the album with the current history
        // list.
        switch (requestCode) {
            case MainActivity.REQUEST_WRITE_EXTERNAL_STORAGE:
                PhotoCheckHelp.drr.clear();
                showFloderDialog(testRecordInfo);
                break;
        }
    }

    /**
     * Callbacks write to the entry taken at the start, so removing another entry meanwhile does
     * not move them onto the wrong one.
     */
    private void updateCaseImage(final int position, final ArrayList<PhotoInfo> infos, final ConsultImageGvAdapter adapter) {
        final PhotoInfo info = infos.get(position);
        // The path is the resized copy when saving succeeded, otherwise the file that was picked.
        final File file = new File(info.getPath());
        // Uses the same "consultation" store type that setImageView gives MainActivity for the
        // slot images.
        FileUpdateRequest updateRequest = new FileUpdateRequest(getStringFromSp("AUTH_TOKEN"), "consultation", file);
        updateRequest.uploadMethod(mContext, new IFileUpdateWorkCallback() {
            @Override
            public void onStart() {
                LogUtil.i("update file  start  ");
                info.setUpdateStatus(PhotoInfo.UPDATE_STATUS_START);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Every progress callback sets UPDATING and refreshes the grid, so the refresh
                // rate follows the upload library's progress calls.
                info.setUpdateStatus(PhotoInfo.UPDATE_STATUS_UPDATING);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(Response response) {
                LogUtil.i("update file   success  ");
                // The entry is marked done before its URL is set. The resized file is kept, as the
                // grid cell decodes its thumbnail from it.
                info.setUpdateStatus(PhotoInfo.UPDATE_STATUS_SUCCESS);
                adapter.notifyDataSetChanged();
                ResponseModel responseModel = response.reflexModel(FileUpdateResponse.class.getName());
                if (responseModel != null) {
                    // The URL is stored only when the response parses to a model; otherwise the
                    // entry keeps its earlier URL while showing success.
                    info.setUrlPath((String) responseModel.getModel(response.getResultObj()));
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                LogUtil.i("update file fail :  " + msg);
                // Marks the entry failed, so a tap opens the retry dialog and applyConsult leaves
                // it out of the history array.
                info.setUpdateStatus(PhotoInfo.UPDATE_STATUS_FAIL);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showImageDetail(final int position, final ArrayList<PhotoInfo> infos, final ConsultImageGvAdapter adapter, String titleText) {
        // Status 4 means the upload failed. Choice 1 retries at the same position, delete drops the
        // entry, and cancel leaves it in place.
        if (infos.get(position).getUpdateStatus() == PhotoInfo.UPDATE_STATUS_FAIL) {
            reCheckDialog = new FileReCheckDialog(mContext);
            reCheckDialog.show();
            reCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (reCheckDialog.getCheckedIndex() == FileReCheckDialog.CHECKED_RE_UPDATE) {
                        updateCaseImage(position, infos, adapter);
                    } else if (reCheckDialog.getCheckedIndex() == FileReCheckDialog.CHECKED_DELE_IMAGE) {
                        // Removes by the position captured when the entry was tapped.
                        infos.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        } else {
            // Entries that did not fail open a viewer over the whole list, starting at the tapped
            // one; it is shown only when the context is MainActivity.
            ImageShowFragmentDialog fragmentDialog = ImageShowFragmentDialog.getInstance(mContext, infos, position, ImageShowFragmentDialog.RES_SDCARD_IMAGE, titleText);
            if (mContext instanceof MainActivity) {
                fragmentDialog.show(((MainActivity) mContext).getSupportFragmentManager(), "");
            }
        }
    }

    private DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The identity check makes sure only the patient manager dialog updates the patient,
            // and only when the user picked one; the patient fields are copied and the rows locked
            // again.
            if (dialog == pmDialog && pmDialog.isUserChecked()) {
                PatientInfo patientInfo = pmDialog.getPatientInfo();
                patientId = patientInfo.getId();
                patientGender = patientInfo.getGender();
                patientAge = patientInfo.getAge();
                patientName = patientInfo.getName();
                resetPatientInfo();
            }
        }
    };
}
