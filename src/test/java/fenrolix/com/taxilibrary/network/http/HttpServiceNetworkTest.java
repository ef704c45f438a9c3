package fenrolix.com.taxilibrary.network.http;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenretro.hosts.BackendStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fenrolix.com.taxilibrary.DeviceInfo;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;
import fenrolix.com.taxilibrary.network.AppErrorEnums;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.biz.NetworkListCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpService against the backend stand-in on 127.0.0.1 (backend.host setting).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceNetworkTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(0).useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("backend.host");
    }

    /** What a callback received: the payload or the error. */
    static class Result {
        Object data;
        ResponseCommonParamsBean params;
        ResponseCommonParamsBean error;
        String networkError;

        boolean done() {
            // Success is keyed on params rather than data, so a reply counts as done only when its
            // common params are non-null.
            return params != null || error != null || networkError != null;
        }
    }

    static class Recorder<T> extends NetworkCallback<T> {
        final Result r = new Result();

        @Override
        public void onResponse(T object, ResponseCommonParamsBean commonParams) {
            r.data = object;
            r.params = commonParams;
        }

        @Override
        public void onErrorResponse(ResponseCommonParamsBean commonParams) {
            r.error = commonParams;
        }

        @Override
        public void onErrorNetwork(String error) {
            r.networkError = error;
        }
    }

    private static Result await(Result r) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!r.done() && System.currentTimeMillis() < deadline) {
            // The callbacks run on the main looper, so it must be idled for them to fire; the
            // short sleep gives the reply time to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A network error fails the test here, so callers see only a success or a server error; on
        // timeout r comes back unfinished and the caller's own asserts fail.
        assertNull("network error: " + r.networkError, r.networkError);
        return r;
    }

    /** Asks for an SMS code; the stand-in "sends" it and the test reads it there. */
    private static String requestCode(String phone) throws InterruptedException {
        // The raw Recorder ignores the reply's type, since only completion matters here.
        Recorder sms = new Recorder();
        HttpService.getInstance().loginMessageCode(phone, sms);
        await(sms.r);
        return backend.lastCode(phone);
    }

    @Test
    public void loginWithSmsCodeReturnsTheAccountAndItsToken() throws Exception {
        String phone = "13800000001";
        String code = requestCode(phone);
        assertNotNull(code);

        Recorder login = new Recorder();
        HttpService.getInstance().loginWithMessage(phone, code, login);
        Result r = await(login.r);

        assertNull(r.error);
        JSONObject data = JSON.parseObject(r.data.toString());
        JSONObject account = backend.account(phone);
        assertEquals(account.getString("userId"), data.getString("userId"));
        assertEquals("0001", data.getJSONObject("user").getString("nickname"));
        assertEquals(1, data.getJSONArray("family").size());
        assertEquals(backend.tokenOf(phone), r.params.getToken());
    }

    @Test
    public void wrongCodeComesBackThroughOnErrorResponse() throws Exception {
        String phone = "13800000002";
        String code = requestCode(phone);
        // Picks a code that differs from the real one: "0000" unless that is the real code, then
        // "1111".
        String wrong = code.equals("0000") ? "1111" : "0000";

        Recorder login = new Recorder();
        HttpService.getInstance().loginWithMessage(phone, wrong, login);
        Result r = await(login.r);

        assertNull(r.params);
        assertEquals(AppErrorEnums.APP_CODE_WRONG.getCode(), r.error.getCode());
        assertNull(backend.tokenOf(phone));
    }

    @Test
    public void tokenTravelsWithLaterCallsUntilTheServerRejectsIt() throws Exception {
        String phone = "13800000003";
        DeviceInfo.getInstance().setToken(backend.signIn(phone));

        final Result r = new Result();
        // The same callback is reused for both queries and writes into one Result that the test
        // resets between them.
        NetworkListCallback<FamilyUserBean> query = new NetworkListCallback<FamilyUserBean>() {
            @Override
            public void onResponse(List<FamilyUserBean> list, ResponseCommonParamsBean commonParams) {
                r.data = list;
                r.params = commonParams;
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                r.error = commonParams;
            }

            @Override
            public void onErrorNetwork(String error) {
                r.networkError = error;
            }
        };
        HttpService.getInstance().tempFamilyUserQuery(query);
        await(r);
        List<?> family = (List<?>) r.data;
        assertEquals(1, family.size());
        FamilyUserBean me = (FamilyUserBean) family.get(0);
        assertEquals(backend.records(phone, "family").get(0).getIntValue("id"), me.getId());

        backend.expireToken(phone);
        // Clearing data and params makes done() false again so the second await waits for the new
        // reply; error is still null after the first query.
        r.data = null;
        r.params = null;
        HttpService.getInstance().tempFamilyUserQuery(query);
        await(r);
        // After expiry the reply must come through onErrorResponse with the token-invalid code,
        // not through onResponse.
        assertNull(r.params);
        assertEquals(AppErrorEnums.APP_TOKEN_INVALID.getCode(), r.error.getCode());
    }
}
