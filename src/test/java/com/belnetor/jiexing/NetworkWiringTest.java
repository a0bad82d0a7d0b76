/*
 * Checks the path a request takes from HttpUtil.Builder through the app's global reply handling,
 * as it runs inside GlobalApplication. Each test builds its request with request(), starts it with
 * get(), then polls with TestHost.until until a callback has filled the shared result. The tests
 * cover a success reply, a fail reply whose server message is shown, a silenced code that skips
 * the global alert, a not-logged-in reply, a pay reply without pay parameters, and a server that
 * cannot be reached. Every test starts from TestHost.reset().
 */
package com.belnetor.jiexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.person.view.CJActivitySecuritySetting;
import com.belnetor.jiexing.global.base.GlobalApplication;
import com.belnetor.jiexing.wxpay.WxPayContractImpl;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The shared core as GlobalApplication joins it: HttpUtil, andApiParam, ApiResultManager, GlobalRequestManage. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWiringTest {

    /**
     * Holds the answer from whichever callback fired: a string prefixed "success:" or "fail:", or
     * the raw Error arguments array; tests wait for it to turn non-null and then cast it to the
     * kind they expect.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * Only Success records its thread here, so the main-thread check has something to compare
     * against only after a success reply.
     */
    private final AtomicReference<Thread> thread = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * The prefixes keep Success and Fail apart even though both get a String; the tag is the
     * activity or application the reply is handled against.
     */
    private HttpUtil.Builder request(String action, Map<String, String> params, Object tag) {
        return new HttpUtil.Builder(action).Params(params).Tag(tag)
                .Success(new Success() {
                    @Override
                    public void Success(String response) {
                        thread.set(Thread.currentThread());
                        result.set("success:" + response);
                    }
                })
                .Fail(new Fail() {
                    @Override
                    public void Fail(String response) {
                        result.set("fail:" + response);
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... args) {
                        // Keeps the varargs array as it is; the unreachable-server test casts it
                        // back to Object[] and reads args[1].
                        result.set(args);
                    }
                });
    }

    @Test
    public void successArrivesOnTheMainThreadWithTheStoredCredentials() throws Exception {
        // The stored user's phone number must come back in the body, which shows the server found
        // the user from credentials the request never named.
        UserInfo user = TestHost.loggedInUser();
        // the request names no user: userId and token come from andApiParam.parammap()
        request("user!queryUserByUserId.action", new HashMap<String, String>(), GlobalApplication.getInstance()).get();
        TestHost.until("the answer", () -> result.get() != null);
        String body = (String) result.get();
        assertTrue(body, body.startsWith("success:") && body.contains(user.getPhoneNb()));
        // The callback must have been posted to the main looper, not run on the network thread.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void failReplyReachesFailAndTheServerMessageIsShown() throws Exception {
        Activity login = Robolectric.buildActivity(CJActivityLogin.class).setup().get();
        Map<String, String> params = new HashMap<>();
        // registerUser returns the new phone number; pairing it with a wrong password forces a
        // fail reply instead of a success.
        params.put("phoneNb", TestHost.registerUser("secret1"));
        params.put("password", "wrong-password");
        request("user!login.action", params, login).get();
        TestHost.until("the failure", () -> result.get() != null);
        assertTrue(String.valueOf(result.get()).startsWith("fail:"));
        // GlobalRequestManage shows the server's mesg through LoadProgress on the screen on top
        TestHost.until("the message dialog", () -> {
            // The dialog appears after the fail callback, so this is polled; a dialog without a
            // message view, or a hidden one, does not count.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                    && "手机号或密码错误".equals(((TextView) d.findViewById(R.id.message)).getText().toString());
        });
    }

    @Test
    public void aSilencedCodeReachesFailWithoutTheGlobalAlert() throws Exception {
        TestHost.loggedInUser();
        Activity screen = Robolectric.buildActivity(CJActivitySecuritySetting.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("orderBo.carId", "C001");
        params.put("orderBo.endStationId", "ST01");
        // not approved: 4209, which the booking screen handles itself (ApiResultManager keeps it from GlobalRequestManage)
        request("order!saveOrder.action", params, screen).isShowLoadProgess(false, false).get();
        TestHost.until("the failure", () -> result.get() != null);
        assertTrue(String.valueOf(result.get()), String.valueOf(result.get()).contains("4209"));
        // Settle, wait past the delay, then settle again, so an alert posted late would already be
        // the latest dialog before the null checks below.
        TestHost.settle();
        Thread.sleep(200); // GlobalRequestManage would show its alert 100 ms later
        TestHost.settle();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing was started either, so the code was not handled by a redirect in place of the
        // alert.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void notLoggedInReplyClearsTheUserAndOpensLogin() throws Exception {
        UserInfo stale = TestHost.loggedInUser();
        // a user the server does not know (4124)
        UserInfo unknown = new com.google.gson.Gson().fromJson(
                "{\"userId\":987654,\"token\":\"t\",\"userName\":\"" + stale.getUserName() + "\"}", UserInfo.class);
        // Replaces the logged-in credentials with userId 987654, keeping the old user name, so the
        // next request carries credentials the server rejects.
        unknown.updateUserInfo(GlobalApplication.getInstance());
        Activity screen = Robolectric.buildActivity(CJActivitySecuritySetting.class).setup().get();
        request("user!queryUserByUserId.action", new HashMap<String, String>(), screen).get();
        TestHost.until("the failure", () -> result.get() != null);
        // After the reply, the stored user must be empty, not just the login screen opened.
        assertTrue(UserInfo.UserInfoIsEmpty(GlobalApplication.getInstance()));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CJActivityLogin.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPayReplyWithoutItsPayParametersSendsNoPayRequest() {
        WxPayContractImpl contract = new WxPayContractImpl(GlobalApplication.getInstance());
        // returnFlag is "200", but returnData is an empty string, so the reply carries no fields
        // to build a pay request from.
        contract.setReqString("{\"returnFlag\":\"200\",\"returnData\":\"\"}");
        assertNotEquals("ok", contract.execute(new PayReq()));
    }

    @Test
    public void unreachableServerReachesErrorWithAReason() throws Exception {
        String server = System.getProperty("carbon.server");
        // Binding port 0 gets a free port; closing it again leaves nothing listening there, so the
        // connection is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty("carbon.server", "http://127.0.0.1:" + port + "/");
        try {
            request("car!queryCarListByGps.action", new HashMap<String, String>(), GlobalApplication.getInstance()).get();
            TestHost.until("the error", () -> result.get() != null);
        } finally {
            // Restored in finally so later tests reach the normal server even when the wait above
            // times out.
            System.setProperty("carbon.server", server);
        }
        Object[] args = (Object[]) result.get();
        // The Error callback must carry at least two arguments, the second being the reason.
        assertTrue(args.length >= 2);
        assertNotNull(args[1]);
    }
}
