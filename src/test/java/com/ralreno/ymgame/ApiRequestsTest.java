/*
 * Tests ApiRequests directly, against the local backend or against a server that answers every
 * request with one fixed body. It covers login, quick login and system parameters. The answer and
 * token fields carry callback results back to the await loop, and each successful login stores the
 * token the sys-param calls use. The assertions fix which failures reach onError with the server's
 * own message and which become the generic 请求时发生未知错误.
 */
package com.ralreno.ymgame;

import com.android.volley.NetworkDispatcher;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.SysParamManager;
import com.ralreno.ymgame.rsq.LoginRsq;
import com.ralreno.ymgame.rsq.SysParamRsq;
import com.ralreno.ymgame.util.LocalStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ApiRequestsTest extends AppTest {

    /**
     * Set by every callback, on success or error; helpers reset it to null before a call and await
     * a non-null value.
     */
    private String answer;
    /**
     * The token from the last successful login, used by the sys-param requests.
     */
    private String token;

    @Test
    public void successRefusalAndNetworkErrorReachTheCallback() throws Exception {
        assertEquals("uid 1001", login("1001", "pw1001"));
        // Counts the dispatcher threads after the first request, so later calls can be checked not
        // to have added any.
        long dispatchers = dispatchers();
        assertEquals("请求时发生未知错误", login("1001", "wrong")); // the server's 账号或密码错误 is not passed on
        server.stop();
        // With the server stopped the connection fails, and onError receives the generic message.
        assertEquals("请求时发生未知错误", quickLogin());
        assertEquals("请求时发生未知错误", login("1001", "pw1001"));
        answerAll("{\"status\":\"fail\",\"message\":\"暂停注册\"}");
        assertEquals("暂停注册", quickLogin());
        // an empty or non-JSON body is an error, for the sys params too
        for (String body : new String[] {"", "<html></html>"}) {
            answerAll(body);
            assertEquals("请求时发生未知错误", login("1001", "pw1001"));
            assertEquals("请求时发生未知错误", sysParamError());
        }
        // every call went through the one queue: no dispatcher threads were added
        assertEquals(dispatchers, dispatchers());
    }

    @Test
    public void sysParamsStoredAfterFirstSuccessAndLookedUpByCategory() {
        login("1001", "pw1001");
        final SysParamRsq[] got = new SysParamRsq[1];
        ResponseCallbacks.SysParamCallback callback = new ResponseCallbacks.SysParamCallback() {
            public void onSuccess(SysParamRsq rsq) {
                got[0] = rsq;
            }

            public void onError(String msg) {
                answer = msg;
            }
        };
        answer = null;
        ApiRequests.fetchSysParam(app, "no-token", callback); // refused: nothing stored
        await(() -> answer != null);
        // A refused fetch leaves the stored params empty.
        assertEquals("", LocalStore.getParam(app));
        ApiRequests.fetchSysParam(app, token, callback);
        await(() -> got[0] != null);
        server.stop();
        got[0] = null;
        ApiRequests.fetchSysParam(app, token, callback); // from LocalStore, at once
        assertNotNull(got[0]);

        SysParamManager params = SysParamManager.getInstance();
        // With no params set, a category lookup gives null rather than an empty list.
        params.setSysParams(null);
        assertNull(params.getParamsByCategory("user.salary"));
        params.setSysParams(got[0]);
        // In the stored params, user.salary lists 3000以下 first, while user.height has no entry.
        assertEquals("3000以下", params.getParamsByCategory("user.salary").get(0).getName());
        assertNull(params.getParamsByCategory("user.height"));
    }

    private String sysParamError() {
        answer = null;
        ApiRequests.fetchSysParam(app, token, new ResponseCallbacks.SysParamCallback() {
            public void onSuccess(SysParamRsq rsq) {
                answer = "success";
            }

            public void onError(String msg) {
                answer = msg;
            }
        });
        await(() -> answer != null);
        return answer;
    }

    private static long dispatchers() {
        // NetworkDispatcher is a Thread subclass, so live dispatchers are found among all threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Clears answer before handing out a fresh callback, so each call waits only for its own
     * reply.
     */
    private ResponseCallbacks.LoginCallback callback() {
        answer = null;
        return new ResponseCallbacks.LoginCallback() {
            public void onSuccess(LoginRsq rsq) {
                token = rsq.getData().getToken();
                answer = "uid " + rsq.getData().getUser().getUid();
            }

            public void onError(String msg) {
                answer = msg;
            }
        };
    }

    private String login(String uid, String password) {
        ApiRequests.login(app, uid, password, callback());
        await(() -> answer != null);
        return answer;
    }

    private String quickLogin() {
        // The device id passed matches the ANDROID_ID that AppTest writes.
        ApiRequests.quickLogin(app, "北京", "北京", "女", "", "test-device", callback());
        await(() -> answer != null);
        return answer;
    }
}
