// Stand-in for the app's backend server, which can't be had here: JDK HttpServer + fastjson, state kept in memory.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final String DATA_FILE = "stubs/backend/data.json";
    public static final int PAGE_SIZE = 10;

    /** Lifetime in seconds of the tokens it issues. */
    private static final long TOKEN_LIFETIME = 7200;
    /** Uploaded files by relative url ("/nick/1.png"). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** While set, every request is answered 503, as by a gateway whose backend is down. */
    public volatile boolean down;
    /** While set, every API request is answered 200 with this body in place of JSON, as by a gateway's error page. */
    public volatile String page;

    private final HttpServer http;
    private final String data;
    private JSONObject db;
    private final Map<Integer, JSONObject> items = new HashMap<>();
    private final Random random = new Random();

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static StubServer start(int port) throws IOException {
        return start(port, DATA_FILE);
    }

    public static StubServer start(int port, String dataPath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer(port, new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("http://" + s.hostPort() + "/");
    }

    private StubServer(int port, String data) throws IOException {
        this.data = data;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Puts the state back to the data file's, as at the start. */
    public synchronized void reset() {
        db = JSON.parseObject(data);
        down = false;
        page = null;
        items.clear();
        files.clear();
        db.put("tokens", new JSONObject(true));
        db.put("sms_codes", new JSONObject(true));
        for (String k : new String[]{"feedbacks", "uploads", "calls"}) {
            db.put(k, new JSONArray());
        }
        for (JSONObject region : list(db.getJSONArray("detection_regions"))) {
            for (JSONObject h : list(region.getJSONArray("hospital_list"))) {
                for (JSONObject c : list(h.getJSONArray("categories"))) {
                    for (JSONObject it : list(c.getJSONArray("item_list"))) {
                        it.put("pay", 0);
                        it.put("hospital_id", h.get("id"));
                        it.put("hospital_name", h.get("name"));
                        it.put("category_name", c.get("name"));
                        items.put(it.getIntValue("id"), it);
                    }
                }
            }
        }
    }

    // ---- for tests and the start

    public String hostPort() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** The whole live state: the data file's tables plus tokens, sms_codes, feedbacks, uploads, calls (method names received). */
    public synchronized JSONObject state() {
        return db;
    }

    /** The last code issued for a phone and a code_type (register, forget_passwd, modify_passwd, modify_phone), or null. */
    public synchronized String smsCode(String phone, String type) {
        return db.getJSONObject("sms_codes").getString(type + ":" + phone);
    }

    /** The latest token issued to the account with that phone, or null. */
    public synchronized String tokenOf(String phone) {
        JSONObject d = find("doctors", "phone", phone);
        String last = null;
        for (Map.Entry<String, Object> e : db.getJSONObject("tokens").entrySet()) {
            if (d != null && ((JSONObject) e.getValue()).getIntValue("doctor_id") == d.getIntValue("id")) {
                last = e.getKey();
            }
        }
        return last;
    }

    /** Sets a token's expiry, in Unix seconds. */
    public synchronized void setTokenExpiry(String token, long expireTime) {
        db.getJSONObject("tokens").getJSONObject(token).put("expire_time", expireTime);
    }

    // ---- HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (down) {
                send(ex, 503, "text/plain", null);
                return;
            }
            if (page != null && path.startsWith("/api")) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            final String base = "http://" + (host == null ? hostPort() : host);
            if (path.startsWith("/api")) {
                final Map<String, String> p = form(ex);
                db.getJSONArray("calls").add(p.get("method"));
                sendJson(ex, envelope(() -> call(str(p, "method"), p, base)));
            } else if (path.equals("/file/upload") && "POST".equals(ex.getRequestMethod())) {
                final Map<String, Object> parts = multipart(readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
                sendJson(ex, envelope(() -> upload(parts)));
            } else if (path.startsWith("/file/upload/")) {
                String rel = path.substring("/file/upload".length());
                byte[] b = files.get(rel);
                if (b == null && rel.startsWith("/seed/")) {
                    b = png(rel);
                }
                send(ex, b == null ? 404 : 200, rel.endsWith(".png") ? "image/png" : "image/jpeg", b);
            } else if (path.equals("/files/app-release.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", ("stand-in apk " + db.getJSONObject("version").getString("name")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pages/")) {
                String body = PAGES.get(path.substring(7));
                send(ex, body == null ? 404 : 200, "text/html; charset=utf-8", body == null ? null : body.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    interface Handler {
        Object run();
    }

    private String envelope(Handler h) {
        JSONObject r = new JSONObject(true);
        try {
            Object data = h.run();
            r.put("status", 1);
            r.put("data", data);
        } catch (Fail f) {
            r.put("status", 0);
            r.put("code", f.code);
            r.put("msg", f.getMessage());
        }
        return r.toJSONString();
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        query(ex.getRequestURI().getRawQuery(), p);
        query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void query(String q, Map<String, String> p) {
        if (q == null) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text parts as String; file parts as byte[] with their file name under "NAME.filename". */
    private static Map<String, Object> multipart(byte[] body, String type) {
        Map<String, Object> r = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!bm.find()) {
            return r;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.put(name, content);
                r.put(name + ".filename", fileName);
            } else if (name != null) {
                r.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return r;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 160, 160);
        g.setColor(Color.WHITE);
        g.fillOval(50, 50, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("consult_flow.html", html("会诊流程", "1. 选择患者、疾病类型和意向会诊专家；<br>2. 填写初步诊疗结论，上传知情同意书或身份证明、申请单和病史资料；<br>3. 专家受理后出具会诊意见，可在我的会诊记录中查看进度。"));
        PAGES.put("detection_flow.html", html("检测须知", "1. 选择患者和检测医院的检测项目；<br>2. 按项目要求采集样本并送检；<br>3. 检测完成后可在报告查询中查看结果。"));
        PAGES.put("register_notice.html", html("注册须知", "本平台仅向执业医师提供服务。注册后请完成医生认证，并妥善保管账号和密码。"));
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }

    // ---- API

    private Object call(String m, Map<String, String> p, String base) {
        switch (m) {
            case "doctor.user.register_notice":
                return obj("url", base + "/pages/register_notice.html");
            case "doctor.user.version.last":
                doctor(p);
                return ((JSONObject) db.getJSONObject("version").clone()).fluentPut("app_url", base + "/files/app-release.apk");
            case "doctor.user.verifycode.get":
                return verifyCode(p);
            case "doctor.user.register":
                return register(p);
            case "doctor.user.login": {
                JSONObject d = registered(need(p, "phone"));
                if (!"1".equals(p.get("role_type"))) {
                    throw fail("账号类型不符");
                }
                checkPasswd(d, p.get("passwd"));
                return issue(d);
            }
            case "doctor.user.forgetpsd": {
                JSONObject d = registered(need(p, "phone"));
                checkCode(d.getString("phone"), "forget_passwd", p.get("verify_code"));
                d.put("passwd", need(p, "new_passwd"));
                return new JSONObject();
            }
            case "doctor.user.updatepsd": {
                JSONObject d = doctor(p);
                if (!d.getString("phone").equals(p.get("phone"))) {
                    throw fail("手机号与当前账号不符");
                }
                checkCode(d.getString("phone"), "modify_passwd", p.get("verify_code"));
                d.put("passwd", need(p, "new_passwd"));
                return new JSONObject();
            }
            case "doctor.user.token.renewal":
                return renew(p);
            case "doctor.user.doctor.get":
                return profile(doctor(p));
            case "doctor.user.doctor.update":
                return update(doctor(p), JSON.parseObject(need(p, "user_info")));
            case "doctor.user.bindphone": {
                JSONObject d = doctor(p);
                String phone = need(p, "phone");
                if (find("doctors", "phone", phone) != null) {
                    throw fail("该手机号已被使用");
                }
                checkPasswd(d, p.get("passwd"));
                checkCode(phone, "modify_phone", p.get("verify_code"));
                d.put("phone", phone);
                return new JSONObject();
            }
            case "doctor.user.feedback.create": {
                JSONObject d = doctor(p);
                db.getJSONArray("feedbacks").add(obj("doctor_id", d.get("id"), "content", need(p, "content"), "phone", str(p, "phone"),
                        "qq", str(p, "qq"), "wx", str(p, "wx"), "create_time", time()));
                return new JSONObject();
            }
            case "doctor.user.doctor.audit": {
                JSONObject d = doctor(p);
                JSONObject h = byId("hospitals", intParam(p, "hospital_id"));
                for (String k : new String[]{"name", "dept_name", "dept_tel", "certification"}) {
                    d.put(k, need(p, k));
                }
                d.put("hospital_id", h.get("id"));
                d.put("hospital_name", h.get("name"));
                d.put("status", 2);
                return profile(d);
            }

            case "doctor.hospital.query":
                doctor(p);
                return page(filter(list(db.getJSONArray("hospitals")), "name", str(p, "search_text")), p, "hospital_list");
            case "doctor.hospital.label.all":
                doctor(p);
                return db.getJSONArray("labels");
            case "doctor.hospital.expert.query": {
                doctor(p);
                JSONObject s = search(p);
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject e : filter(list(db.getJSONArray("experts")), "name", str(s, "name"))) {
                    if (!s.containsKey("type") || str(s, "type").equals(str(e, "type"))) {
                        r.add(e);
                    }
                }
                return page(r, p, "expert_list");
            }
            case "doctor.hospital.expert.detail":
                doctor(p);
                return byId("experts", intParam(p, "user_id"));

            case "doctor.patient.mypatiens":
                return new JSONArray(new ArrayList<Object>(myPatients(doctor(p))));
            case "doctor.patient.search":
                return page(filter(myPatients(doctor(p)), "name", need(p, "name")), p, "patient_list");
            case "doctor.patient.detail":
                doctor(p);
                return patientView(byId("patients", intParam(p, "patient_id")));
            case "doctor.patient.cases": {
                doctor(p);
                JSONObject pt = byId("patients", intParam(p, "patient_id"));
                boolean perm = pt.getBooleanValue("has_perm");
                return obj("has_perm", perm, "case_list", perm ? pt.get("case_list") : new JSONArray());
            }
            case "doctor.patient.diease.all":
                doctor(p);
                return db.getJSONArray("diseases");

            case "doctor.consultation.apply.appling":
            case "doctor.consultation.apply.doctorrecords":
            case "doctor.detection.apply.appling":
            case "doctor.detection.apply.doctorrecords": {
                JSONObject d = doctor(p);
                boolean consult = m.startsWith("doctor.consultation");
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject a : list(db.getJSONArray(consult ? "consult_applies" : "detection_applies"))) {
                    if (a.getIntValue("doctor_id") == d.getIntValue("id") && (m.endsWith("records") || a.getIntValue("status") == 1)
                            && (!consult || str(a, "type").equals(str(p, "consultation_type")))) {
                        r.add(applyView(a));
                    }
                }
                return page(r, p, consult ? "apply_consultation_list" : "apply_detection_list");
            }
            case "doctor.consultation.apply.detail":
                return applyView(myApply(doctor(p), "consult_applies", p.get("apply_consultation_id")));
            case "doctor.detection.apply.detail":
                return applyView(myApply(doctor(p), "detection_applies", p.get("apply_detection_id")));
            case "doctor.consultation.apply.refuse":
                return refuse(myApply(doctor(p), "consult_applies", p.get("apply_consultation_id")), need(p, "reason"));
            case "doctor.detection.apply.refuse":
                return refuse(myApply(doctor(p), "detection_applies", p.get("apply_detection_id")), need(p, "reason"));

            case "doctor.consultation.case.create":
                return createConsult(doctor(p), 1, p);
            case "doctor.consultation.pathology.create":
                return createConsult(doctor(p), 2, p);
            case "doctor.consultation.case.records":
                return page(records(doctor(p), "consult_records", 1, ""), p, "case_consultation_list");
            case "doctor.consultation.pathology.records":
                return page(records(doctor(p), "consult_records", 2, ""), p, "pathology_consultation_list");
            case "doctor.consultation.case.detail":
                return recordView(myRecord(doctor(p), "consult_records", 1, p.get("case_consultation_id")));
            case "doctor.consultation.pathology.detail":
                return recordView(myRecord(doctor(p), "consult_records", 2, p.get("pathology_consultation_id")));
            case "doctor.consultation.flow":
                doctor(p);
                return obj("url_path", base + "/pages/consult_flow.html");

            case "doctor.detection.flow":
                doctor(p);
                return obj("url_path", base + "/pages/detection_flow.html");
            case "doctor.detection.hospitals": {
                doctor(p);
                JSONArray r = new JSONArray();
                for (JSONObject region : list(db.getJSONArray("detection_regions"))) {
                    JSONArray hs = new JSONArray();
                    for (JSONObject h : list(region.getJSONArray("hospital_list"))) {
                        hs.add(obj("id", h.get("id"), "name", h.get("name")));
                    }
                    r.add(obj("name", region.get("name"), "hospital_list", hs));
                }
                return r;
            }
            case "doctor.detection.hospital.items": {
                doctor(p);
                int id = intParam(p, "hospital_id");
                for (JSONObject region : list(db.getJSONArray("detection_regions"))) {
                    for (JSONObject h : list(region.getJSONArray("hospital_list"))) {
                        if (h.getIntValue("id") == id) {
                            return h.getJSONArray("categories");
                        }
                    }
                }
                throw fail("医院不存在");
            }
            case "doctor.detection.items.detail": {
                doctor(p);
                // the datum is opened in a web view, so it goes out as a full address
                JSONObject it = new JSONObject(new LinkedHashMap<>(item(intParam(p, "item_id"))));
                it.put("datum", base + "/file/upload" + it.getString("datum"));
                return it;
            }
            case "doctor.hospital.detectionitem.query":
                doctor(p);
                return page(filter(new ArrayList<>(items.values()), "name", str(search(p), "name")), p, "item_list");
            case "doctor.detection.items.query":
                doctor(p);
                return byHospital(JSON.parseArray(need(p, "item_list")), "");
            case "doctor.detection.create":
                return createDetection(doctor(p), p);
            case "doctor.detection.records":
                return page(records(doctor(p), "detection_records", 0, str(search(p), "patient_name")), p, "detection_list");
            case "doctor.detection.detail":
                return recordView(myRecord(doctor(p), "detection_records", 0, p.get("detection_id")));
            default:
                throw new Fail(10004, "接口不存在：" + m);
        }
    }

    // ---- accounts and tokens

    private Object verifyCode(Map<String, String> p) {
        String phone = need(p, "phone");
        String type = need(p, "code_type");
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
        boolean known = find("doctors", "phone", phone) != null;
        if (type.equals("register") || type.equals("modify_phone")) {
            if (known) {
                throw fail("该手机号已注册");
            }
        } else if (type.equals("forget_passwd") || type.equals("modify_passwd")) {
            if (!known) {
                throw fail("该手机号未注册");
            }
        } else {
            throw fail("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        db.getJSONObject("sms_codes").put(type + ":" + phone, code);
        return obj("verify_code", code);
    }

    private void checkCode(String phone, String type, String code) {
        JSONObject codes = db.getJSONObject("sms_codes");
        if (code == null || !code.equals(codes.getString(type + ":" + phone))) {
            throw fail("验证码错误");
        }
        codes.remove(type + ":" + phone);
    }

    private Object register(Map<String, String> p) {
        String phone = need(p, "phone");
        if (find("doctors", "phone", phone) != null) {
            throw fail("该手机号已注册");
        }
        checkCode(phone, "register", p.get("verify_code"));
        JSONObject d = obj("id", nextId("doctors"), "phone", phone, "passwd", need(p, "passwd"), "gender", 0, "hospital_id", 0,
                "status", 1, "is_perfect", false, "source", str(p, "source"));
        for (String k : "nick,photo_url,name,title,dept_name,dept_tel,access_time,certification,brief_intr,hospital_name,special_ids,special_info".split(",")) {
            d.put(k, "");
        }
        db.getJSONArray("doctors").add(d);
        return issue(d);
    }

    private JSONObject registered(String phone) {
        JSONObject d = find("doctors", "phone", phone);
        if (d == null) {
            throw fail("该手机号未注册");
        }
        return d;
    }

    private static void checkPasswd(JSONObject d, String passwd) {
        if (!d.getString("passwd").equalsIgnoreCase(passwd)) {
            throw fail("密码错误");
        }
    }

    private JSONObject issue(JSONObject d) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String flag = UUID.randomUUID().toString().replace("-", "");
        long expire = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME;
        db.getJSONObject("tokens").put(token, obj("doctor_id", d.get("id"), "renewal_flag", flag, "expire_time", expire));
        return obj("auth_token", token, "renewal_flag", flag, "expire_time", expire);
    }

    private JSONObject token(Map<String, String> p) {
        JSONObject t = db.getJSONObject("tokens").getJSONObject(str(p, "auth_token"));
        if (t == null) {
            throw new Fail(10008, "登录信息无效，请重新登录");
        }
        if (t.getLongValue("expire_time") <= System.currentTimeMillis() / 1000) {
            throw new Fail(10009, "登录已过期，请重新登录");
        }
        return t;
    }

    private JSONObject doctor(Map<String, String> p) {
        return byId("doctors", token(p).getIntValue("doctor_id"));
    }

    private Object renew(Map<String, String> p) {
        JSONObject t = db.getJSONObject("tokens").getJSONObject(str(p, "auth_token"));
        if (t != null && !t.getString("renewal_flag").equals(p.get("renewal_flag"))) {
            throw new Fail(10007, "登录信息已失效，请重新登录");
        }
        t = token(p);
        db.getJSONObject("tokens").remove(p.get("auth_token"));
        return issue(byId("doctors", t.getIntValue("doctor_id")));
    }

    private static JSONObject profile(JSONObject d) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(d));
        v.remove("passwd");
        return v;
    }

    private Object update(JSONObject d, JSONObject info) {
        for (String k : info.keySet()) {
            String v = info.getString(k);
            if (k.equals("speciality")) {
                StringBuilder names = new StringBuilder();
                for (String id : v.split(",")) {
                    names.append(names.length() > 0 ? "," : "").append(byId("labels", Integer.parseInt(id.trim())).getString("title"));
                }
                d.put("special_ids", v);
                d.put("special_info", names.toString());
            } else if (Arrays.asList("nick", "photo_url", "title", "brief_intr", "access_time").contains(k)) {
                d.put(k, v);
            }
        }
        boolean perfect = true;
        for (String k : new String[]{"title", "brief_intr", "access_time", "special_ids"}) {
            perfect &= !str(d, k).isEmpty();
        }
        d.put("is_perfect", perfect);
        return profile(d);
    }

    // ---- patients, applications, records

    private List<JSONObject> myPatients(JSONObject d) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject pt : list(db.getJSONArray("patients"))) {
            if (pt.getIntValue("doctor_id") == d.getIntValue("id")) {
                r.add(patientView(pt));
            }
        }
        return r;
    }

    private static JSONObject patientView(JSONObject pt) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(pt));
        v.remove("case_list");
        return v;
    }

    private JSONObject applyView(JSONObject a) {
        JSONObject pt = byId("patients", a.getIntValue("patient_id"));
        JSONObject v = obj("patient_name", pt.get("name"), "patient_gender", pt.get("gender"), "patient_age", pt.get("age"),
                "patient_photo_url", pt.get("photo_url"), "city", pt.get("city"), "address", pt.get("address"), "phone", pt.get("phone"));
        v.putAll(a);
        return v;
    }

    private JSONObject myApply(JSONObject d, String table, String id) {
        JSONObject a = byId(table, parseInt(id, "id"));
        if (a.getIntValue("doctor_id") != d.getIntValue("id")) {
            throw fail("申请不存在");
        }
        return a;
    }

    private static JSONObject pending(JSONObject a) {
        if (a.getIntValue("status") != 1) {
            throw fail("该申请已处理");
        }
        return a;
    }

    private Object refuse(JSONObject a, String reason) {
        pending(a).put("status", 2);
        a.put("reason", reason);
        return applyView(a);
    }

    private Object createConsult(JSONObject d, int type, Map<String, String> p) {
        authenticated(d);
        JSONObject pt = byId("patients", intParam(p, "patient_id"));
        JSONObject expert = byId("experts", intParam(p, "expert_id"));
        if (expert.getIntValue("type") != type) {
            throw fail("该专家不受理此类会诊");
        }
        int disease = intParam(p, "disease_id");
        boolean found = false;
        for (JSONObject t : list(db.getJSONArray("diseases"))) {
            found |= find(list(t.getJSONArray("sub_list")), "id", String.valueOf(disease)) != null;
        }
        if (!found) {
            throw fail("疾病类型不存在");
        }
        String slot = type == 1 ? "informed_consent" : "identification";
        JSONObject r = obj("id", nextId("consult_records"), "doctor_id", d.get("id"), "type", type, "patient_id", pt.get("id"),
                "expert_id", expert.get("id"), "disease_id", disease, "status", 1, "first_fruit", need(p, "first_fruit"),
                slot, need(p, slot), "application", need(p, "application"), "medical_history", str(p, "medical_history"),
                "create_time", time(), "tracks", new JSONArray());
        track(r, "会诊申请已提交，等待专家受理");
        link(d, "consult_applies", p, r);
        db.getJSONArray("consult_records").add(r);
        return recordView(r);
    }

    private Object createDetection(JSONObject d, Map<String, String> p) {
        authenticated(d);
        JSONObject pt = byId("patients", intParam(p, "patient_id"));
        JSONArray ids = JSON.parseArray(need(p, "item_list"));
        if (ids == null || ids.isEmpty()) {
            throw fail("请选择检查项目");
        }
        for (int i = 0; i < ids.size(); i++) {
            item(ids.getIntValue(i));
        }
        JSONObject r = obj("id", nextId("detection_records"), "doctor_id", d.get("id"), "patient_id", pt.get("id"), "item_ids", ids,
                "status", 1, "pay", 0, "sampling_hospital", need(p, "hospital_name"), "sampling_dept", need(p, "dept_name"),
                "sampling_doctor", str(p, "doctor_name"), "sampling_phone", str(p, "phone"), "create_time", time(), "tracks", new JSONArray());
        track(r, "检测申请已提交");
        link(d, "detection_applies", p, r);
        db.getJSONArray("detection_records").add(r);
        return recordView(r);
    }

    private static void authenticated(JSONObject d) {
        if (d.getIntValue("status") != 10) {
            throw fail("请先完成医生认证");
        }
    }

    private static void track(JSONObject r, String desc) {
        r.getJSONArray("tracks").add(obj("desc", desc, "create_time", time()));
    }

    /** An application answered by this record: accepted, linked both ways. */
    private void link(JSONObject d, String table, Map<String, String> p, JSONObject r) {
        if (p.containsKey("apply_id")) {
            JSONObject a = pending(myApply(d, table, p.get("apply_id")));
            if (a.getIntValue("patient_id") != r.getIntValue("patient_id")) {
                throw fail("患者与申请不符");
            }
            a.put("status", 3);
            a.put("record_id", r.get("id"));
            r.put("apply_id", a.get("id"));
        }
    }

    /** The doctor's records, newest first; type 0 = any; patientName filters when not empty. */
    private List<JSONObject> records(JSONObject d, String table, int type, String patientName) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject rec : list(db.getJSONArray(table))) {
            if (rec.getIntValue("doctor_id") == d.getIntValue("id") && (type == 0 || rec.getIntValue("type") == type)) {
                JSONObject v = recordView(rec);
                if (str(v, "patient_name").contains(patientName)) {
                    r.add(0, v);
                }
            }
        }
        return r;
    }

    private JSONObject myRecord(JSONObject d, String table, int type, String id) {
        JSONObject r = byId(table, parseInt(id, "id"));
        if (r.getIntValue("doctor_id") != d.getIntValue("id") || (type != 0 && r.getIntValue("type") != type)) {
            throw fail("记录不存在");
        }
        return r;
    }

    private JSONObject recordView(JSONObject r) {
        JSONObject pt = byId("patients", r.getIntValue("patient_id"));
        JSONObject doc = byId("doctors", r.getIntValue("doctor_id"));
        JSONObject v = obj("patient_name", pt.get("name"), "patient_photo_url", pt.get("photo_url"), "patient_city", pt.get("city"),
                "patient_address", pt.get("address"), "patient_gender", pt.get("gender"), "patient_age", pt.get("age"),
                "patient_phone", pt.get("phone"), "doctor_name", doc.get("name"), "doctor_title", doc.get("title"),
                "doctor_photo_url", doc.get("photo_url"), "doctor_gender", doc.get("gender"), "hospital_name", doc.get("hospital_name"));
        if (r.containsKey("expert_id")) {
            v.put("expert_name", byId("experts", r.getIntValue("expert_id")).get("name"));
        }
        if (r.containsKey("item_ids")) {
            v.put("items", byHospital(r.getJSONArray("item_ids"), r.getString("create_time")));
        }
        v.putAll(r);
        return v;
    }

    private JSONObject item(int id) {
        JSONObject it = items.get(id);
        if (it == null) {
            throw fail("检测项目不存在");
        }
        return it;
    }

    /** Items grouped by their hospital: [{name, item_list}]. */
    private JSONArray byHospital(JSONArray ids, String createTime) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject it = item(ids.getIntValue(i));
            String hos = it.getString("hospital_name");
            if (!groups.containsKey(hos)) {
                groups.put(hos, obj("name", hos, "item_list", new JSONArray()));
            }
            JSONObject child = new JSONObject(new LinkedHashMap<>(it));
            child.put("create_time", createTime);
            groups.get(hos).getJSONArray("item_list").add(child);
        }
        return new JSONArray(new ArrayList<Object>(groups.values()));
    }

    // ---- helpers

    private static Fail fail(String msg) {
        return new Fail(20001, msg);
    }

    private static String str(Map<String, ?> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(10002, "缺少参数：" + k);
        }
        return v;
    }

    private static int intParam(Map<String, String> p, String k) {
        return parseInt(need(p, k), k);
    }

    private static int parseInt(String v, String k) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            throw new Fail(10002, "参数错误：" + k);
        }
    }

    private static JSONObject search(Map<String, String> p) {
        JSONObject s = p.get("search_info") == null ? null : JSON.parseObject(p.get("search_info"));
        return s == null ? new JSONObject() : s;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : a) {
            r.add((JSONObject) o);
        }
        return r;
    }

    private static List<JSONObject> filter(List<JSONObject> all, String key, String text) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : all) {
            if (str(o, key).contains(text.trim())) {
                r.add(o);
            }
        }
        return r;
    }

    private static JSONObject find(List<JSONObject> all, String key, String value) {
        for (JSONObject o : all) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject find(String table, String key, String value) {
        return find(list(db.getJSONArray(table)), key, value);
    }

    private JSONObject byId(String table, int id) {
        JSONObject o = find(table, "id", String.valueOf(id));
        if (o == null) {
            throw new Fail(20004, "数据不存在");
        }
        return o;
    }

    private int nextId(String table) {
        int max = 0;
        for (JSONObject o : list(db.getJSONArray(table))) {
            max = Math.max(max, o.getIntValue("id"));
        }
        return max + 1;
    }

    private static JSONObject page(List<JSONObject> all, Map<String, String> p, String key) {
        int start = Math.min(all.size(), Math.max(0, p.get("start_index") == null ? 0 : parseInt(p.get("start_index"), "start_index")));
        int end = Math.min(all.size(), start + PAGE_SIZE);
        return obj(key, new JSONArray(new ArrayList<Object>(all.subList(start, end))), "is_continue", end < all.size());
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ---- upload

    private Object upload(Map<String, Object> parts) {
        Map<String, String> p = new HashMap<>();
        p.put("auth_token", (String) parts.get("auth_token"));
        p.put("store_type", (String) parts.get("store_type"));
        JSONObject d = doctor(p);
        String store = need(p, "store_type");
        Object file = parts.get("upload_file");
        if (!store.matches("[a-z_]+") || !(file instanceof byte[])) {
            throw new Fail(10002, "参数错误");
        }
        String name = str(parts, "upload_file.filename").toLowerCase();
        String ext = name.endsWith(".jpg") || name.endsWith(".jpeg") ? ".jpg" : ".png";
        JSONArray uploads = db.getJSONArray("uploads");
        String url = "/" + store + "/" + (uploads.size() + 1) + ext;
        files.put(url, (byte[]) file);
        uploads.add(obj("url", url, "store_type", store, "doctor_id", d.get("id"), "file_name", name, "size", ((byte[]) file).length));
        return obj("url", url);
    }
}
