package com.galrolia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrolia.JobTestBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Under Robolectric, after the stand-in server has set the host, as a Request reads it once. */
public class RequestSignTest extends JobTestBase {

    private static String sign(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "doctor.user.login");
        params.put("phone", phone);
        params.put("timestamp", "1700000000000");
        return TuoenRequestUtils.getSampling(params, TuoenRequestUtils.SHA1(TuoenRequestUtils.getSign(params)));
    }

    @Test
    public void signIsSampledFromTheSha1OfTheSortedParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("method", "doctor.user.login");
        assertEquals("phone13800000001methoddoctor.user.login", TuoenRequestUtils.getSign(params));
        // SHA-1 of "timestamp1700000000000phone13800000001methoddoctor.user.login" is be8fe4452e b63f05e3c5 ee11007c20 17f0e8fadd:
        // 3 parameters take int(3 * 1.4) = 4 characters, one every 10
        assertEquals("bbe1", sign("13800000001"));
        assertEquals("73d7", sign("13800000002"));
    }

    @Test
    public void getQueryCarriesEachValueWhole() {
        Request request = new Request(Request.Type.GET, false);
        request.getParameters().put("key", "a b&c=d#医");
        assertTrue(request.getRequestUrl().contains("&key=a+b%26c%3Dd%23%E5%8C%BB"));
    }
}
