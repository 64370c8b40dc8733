package com.ralreno.ymgame;

import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.SysParamManager;
import com.ralreno.ymgame.rsq.LoginRsq;
import com.ralreno.ymgame.rsq.SysParamRsq;
import com.ralreno.ymgame.util.LocalStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ApiRequestsTest extends AppTest {

    private String answer;
    private String token;

    @Test
    public void successRefusalAndNetworkErrorReachTheCallback() throws Exception {
        assertEquals("uid 1001", login("1001", "pw1001"));
        assertEquals("请求时发生未知错误", login("1001", "wrong")); // the server's 账号或密码错误 is not passed on
        server.stop();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1",
                URI.create(app.getString(R.string.server_url)).getPort()), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"fail\",\"message\":\"暂停注册\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            assertEquals("暂停注册", quickLogin());
        } finally {
            refusing.stop(0);
        }
        assertEquals("请求时发生未知错误", quickLogin());
        assertEquals("请求时发生未知错误", login("1001", "pw1001"));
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
        assertEquals("", LocalStore.getParam(app));
        ApiRequests.fetchSysParam(app, token, callback);
        await(() -> got[0] != null);
        server.stop();
        got[0] = null;
        ApiRequests.fetchSysParam(app, token, callback); // from LocalStore, at once
        assertNotNull(got[0]);

        SysParamManager params = SysParamManager.getInstance();
        params.setSysParams(null);
        assertNull(params.getParamsByCategory("user.salary"));
        params.setSysParams(got[0]);
        assertEquals("3000以下", params.getParamsByCategory("user.salary").get(0).getName());
        assertNull(params.getParamsByCategory("user.height"));
    }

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
        ApiRequests.quickLogin(app, "北京", "北京", "女", "", "test-device", callback());
        await(() -> answer != null);
        return answer;
    }
}
