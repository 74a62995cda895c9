/*
 * Shared constants for the API client, namely server addresses, timeouts, token error codes,
 * verification purposes and operation names, plus the three helpers Request uses to sign
 * parameters. Signing runs getSign to build a sorted key-value string, SHA1 to hash it to 40 hex
 * characters, then getSampling to keep a number of those characters that grows with the parameter
 * count.
 */
package com.galrolia.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TuoenRequestUtils {
    public interface RequestString {
        public static final String USER_TYPE = "1";//医生
        /**
         * All the addresses below are fixed from HOST when this interface is first initialised, so
         * the property must be set before then to take effect.
         */
        public static final String HOST = System.getProperty("galrolia.host", "203.0.113.10");//服务器地址，可由 galrolia.host 设置
        /**
         * Ends in a question mark so Request can append its query string directly.
         */
        public static final String HOST_ADDRESS = "http://" + HOST + "/api/?";
        public static final String HOST_ADDRESS_HEAD = "http://" + HOST + "/";
        public static final String HOST_RES_IMAGE = "http://" + HOST + "/file/upload";
    }

    public interface RequestIndex {
        public static final int OS_TYPE = 1;
        public static final int VERSION_TYPE = 2;

        /**
         * Milliseconds: one minute, which XUtilNetWork passes to HttpUtils; the image value is one
         * hour.
         */
        public static final int TIME_OUT = 1000 * 60;
        public static final int TIME_OUT_IMAGE = 1000 * 60 * 60;

        public static final int CODE_TOKEY_NUKOWN = 10008;//未知token
        public static final int CODE_TOKEY_TIME_OUT = 10009;//token过期
    }

    public interface VerifiType {
        public static final String register = "register";//注册
        public static final String forgetPasswd = "forget_passwd";//忘记密码
        public static final String modifiPasswd = "modify_passwd";//修改密码
        public static final String modifiPhone = "modify_phone";//修改手机号
    }

    public interface APIName {
        public static final String registNotice = "doctor.user.register_notice";//获取注册界面协议文本
        public static final String versinUpdate = "doctor.user.version.last";//更新接口
        public static final String register = "doctor.user.register";//注册
        public static final String verifyCodeGet = "doctor.user.verifycode.get";//作用：获取短信验证码
        public static final String login = "doctor.user.login";//登陆
        public static final String forgetpsd = "doctor.user.forgetpsd";
        public static final String updatepsd = "doctor.user.updatepsd";
        public static final String renewal = "doctor.user.token.renewal";//token 刷新
        public static final String doctorGet = "doctor.user.doctor.get";//显示医生信息
        public static final String doctorUpdate = "doctor.user.doctor.update";//修改医生信息
        public static final String bindphone = "doctor.user.bindphone";//验证验证码（已登录的状态修改手机号认证）
        public static final String feedback = "doctor.user.feedback.create";//意见反馈
        public static final String doctorAudit = "doctor.user.doctor.audit";  //审核

        public static final String myPatients = "doctor.patient.mypatiens";//查询我的患者
        public static final String diseaseAll = "doctor.patient.diease.all";//查询疾病
        public static final String patientSearch = "doctor.patient.search";//搜索患者
        public static final String patientApply = "doctor.consultation.apply.doctorrecords";//查询我的患者申请
        public static final String patientApplying = "doctor.consultation.apply.appling";//查询需要审核患者(申请)
        public static final String resuseApply = "doctor.consultation.apply.refuse";//拒绝申请
        public static final String patientApplyDetail = "doctor.consultation.apply.detail";//申请详情
        public static final String patietsDetail = "doctor.patient.detail";//患者详情
        public static final String patietsCases = "doctor.patient.cases";//患者病例列表
        public static final String caseCreate = "doctor.consultation.case.create";//一键添加患者到病例
        public static final String caseRecordDetail = "doctor.consultation.case.detail";//病例详情
        public static final String caseRecords = "doctor.consultation.case.records";//病例查询
        public static final String consultFlow = "doctor.consultation.flow"; //获取会诊流程
        public static final String pathologyCreate = "doctor.consultation.pathology.create";//新增病理
        public static final String pathologyRecords = "doctor.consultation.pathology.records";//病理记录列表
        public static final String pathologyRecordDetail = "doctor.consultation.pathology.detail";//病理详情

        public static final String detectionCreate = "doctor.detection.create";//创建受检申请
        public static final String detectionRecords = "doctor.detection.records";//查询受检申请记录
        public static final String detectionDetail = "doctor.detection.detail";//受检申请详情
        public static final String detectionRefuse = "doctor.detection.apply.refuse";//拒绝
        public static final String detectionFlow = "doctor.detection.flow";//流程

        public static final String albelAll = "doctor.hospital.label.all";//所有标签
        public static final String hosSearch = "doctor.hospital.query";//查询医院
        public static final String expertQuery = "doctor.hospital.expert.query";//查询名医栏目
        public static final String expertDetail = "doctor.hospital.expert.detail";//名医详情
        public static final String hosItems = "doctor.detection.hospital.items";//医院检测项
        public static final String detectionHos = "doctor.detection.hospitals";//前检测医院
        public static final String detectionItemQuery = "doctor.detection.items.query";
        public static final String itemDetail = "doctor.detection.items.detail";//检测项详情
        public static final String deteItemQuery = "doctor.hospital.detectionitem.query";//检测项
        public static final String detePatientApply = "doctor.detection.apply.doctorrecords";//查询我的患者
        public static final String detePatientApping = "doctor.detection.apply.appling";//查询审核患者定申请
        /**
         * 受检申请详情
         */
        public static final String patientApplyDeteDetail = "doctor.detection.apply.detail";
    }


    public interface StoreType {
        public static final String nick = "nick";
        public static final String consultation = "consultation";
    }


    /**
     * Sorts entries by key in natural String order, then prepends each key followed by its value,
     * so the last key ends up first. For {a=1, b=2, timestamp=5} the result is timestamp5b2a1; an
     * empty map gives the empty string.
     */
    public static String getSign(Map<String, String> map) {
        String result = "";
        String key;
        String value;
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        for (Map.Entry<String, String> mapping : infoIds) {
            key = mapping.getKey();
            value = mapping.getValue();
            try {
                result = key + value + result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Hashes the string's bytes in the platform default charset with SHA-1 and renders the 20-byte
     * digest as 40 lowercase hex characters. If SHA-1 is unavailable the empty string is returned.
     */
    public static String SHA1(String decript) {
        String encryption = "";
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending; a byte such as 0x0A
                // gives a, padded to 0a below so every byte takes two characters.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            encryption = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encryption;

    }

    /**
     * Keeps factor = (int)(entries * 1.4) characters of raw, taken at evenly spaced positions
     * (int)(i * raw.length() / factor). With 5 entries and a 40-character hash, factor is 7, the
     * gap is about 5.71, and positions 0, 5, 11, 17, 22, 28 and 34 are kept.
     */
    public static String getSampling(Map<String, String> map, String raw) {

        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        int quantity = infoIds.size();
        int factor = (int) (quantity * 1.4);
        float gap = (float) raw.length() / (float) factor;

        // Sampling happens only when factor is at most 40 and at most the raw length; from 30
        // entries on, factor is 42 and raw comes back whole. With one entry, factor is 1 and only
        // the first character is kept; with none, factor is 0 and the result is empty.
        if (factor <= raw.length() && factor <= 40) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < factor; i++) {
                char o = raw.charAt((int) (i * gap));
                buffer.append(o);
            }
            raw = buffer.toString();
        }
        return raw;
    }

}
