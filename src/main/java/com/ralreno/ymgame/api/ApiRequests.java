/*
 * Turns each app action into a form-encoded Volley POST to one ApiUrls endpoint and reports the
 * result through a ResponseCallbacks interface. Almost every public method follows the same steps.
 * It gets the lazily created shared queue, builds a request whose getParams reads the method's
 * final arguments, sets a single-attempt 30 second timeout and enqueues the request. A reply goes
 * to onSuccess only when its status equals "success"; any other status, and any Volley error, goes
 * to onError with a message string. Three calls add a time-based encryptstr and sTime pair, and
 * fetchSysParam reads the raw body through a StringRequest and can answer from LocalStore without
 * using the network.
 */
package com.ralreno.ymgame.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralreno.ymgame.model.UserProfile;
import com.ralreno.ymgame.rsq.AccountRsq;
import com.ralreno.ymgame.rsq.CheckSignRsq;
import com.ralreno.ymgame.rsq.CityRsq;
import com.ralreno.ymgame.rsq.CommentAddRsq;
import com.ralreno.ymgame.rsq.CommentListRsq;
import com.ralreno.ymgame.rsq.DeletePhotoRsq;
import com.ralreno.ymgame.rsq.EditInfoRsq;
import com.ralreno.ymgame.rsq.FateRsq;
import com.ralreno.ymgame.rsq.ImSendRsq;
import com.ralreno.ymgame.rsq.LoginRsq;
import com.ralreno.ymgame.rsq.LogoutRsq;
import com.ralreno.ymgame.rsq.MyDetailRsq;
import com.ralreno.ymgame.rsq.OnlineParamRsq;
import com.ralreno.ymgame.rsq.PasswordModifyRsq;
import com.ralreno.ymgame.rsq.PhotoListRsq;
import com.ralreno.ymgame.rsq.RankRsq;
import com.ralreno.ymgame.rsq.RongTokenRsq;
import com.ralreno.ymgame.rsq.SayHiRsq;
import com.ralreno.ymgame.rsq.SignAddRsq;
import com.ralreno.ymgame.rsq.SysParamRsq;
import com.ralreno.ymgame.rsq.UserDetailRsq;
import com.ralreno.ymgame.rsq.VideoDetailRsq;
import com.ralreno.ymgame.rsq.VisitCountRsq;
import com.ralreno.ymgame.rsq.WhoSeeMeRsq;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.Crypto;
import com.ralreno.ymgame.util.DebugLog;
import com.ralreno.ymgame.util.LocalStore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrappers around the HTTP API. Each call posts to one ApiUrls endpoint with a Volley
 * POST through one shared queue and hands a parsed response to the callback. Nothing
 * here keeps a reference to the request, so callers have no handle to cancel a call once it starts.
 */
public class ApiRequests {

    /**
     * Shared by every call and created on first use by getQueue. It stays null until then, so
     * other code should read it only through getQueue.
     */
    private static RequestQueue requestQueue = null;

    // One queue for every call, so its dispatcher threads are started only once
    private static synchronized RequestQueue getQueue(Context context) {
        // The method is synchronized on the class, so two threads calling at once cannot each
        // build a queue. The context from whichever call arrives first is the one handed to
        // Volley, and contexts passed in later calls are ignored.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Posts location, sex, device and channel values to ApiUrls.register and returns a LoginRsq
     * through the same LoginCallback type that login uses. It differs from login in one way: a
     * non-success reply passes the server's own message to onError rather than the fixed text, so
     * the caller can show why the request was refused.
     */
    public static void quickLogin(final Context context, final String province, final String city, final String sex, final String channelId, final String deviceId, final ResponseCallbacks.LoginCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<LoginRsq> request = new GsonRequest<LoginRsq>(Request.Method.POST, ApiUrls.register, LoginRsq.class, new Response.Listener<LoginRsq>() {
            @Override
            public void onResponse(LoginRsq loginRsq) {
                // Only an exact, case-sensitive "success" reaches onSuccess. For example,
                // "Success" or "fail" both take the else branch.
                if (loginRsq.getStatus().equals("success")) {
                    callback.onSuccess(loginRsq);
                } else {
                    // The error text comes from the reply itself here, not from the fixed string
                    // used for transport failures below.
                    callback.onError(loginRsq.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Timeouts, HTTP error codes and anything else Volley reports all become one fixed
                // message. The VolleyError is not passed on, so callers cannot tell these cases
                // apart.
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so this map is rebuilt from
                // the captured final arguments at send time and form-encoded by Volley. Because it
                // is a HashMap, the order of the fields in the body is not fixed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("province", province);
                params.put("city", city);
                params.put("sex", sex);
                params.put("deviceId", deviceId);
                params.put("channelId", channelId);
                return params;
            }
        };
        // Sets a 30000 ms initial timeout with zero retries, so each call is tried once and gives
        // up after 30 seconds. With no retries, the 1.0 backoff multiplier never takes effect.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Posts a username and password to ApiUrls.login and parses the reply as LoginRsq. Success and
     * failure reach the caller through the same LoginCallback methods that quickLogin uses.
     */
    public static void login(final Context context, final String username, final String pwd, final ResponseCallbacks.LoginCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<LoginRsq> request = new GsonRequest<LoginRsq>(Request.Method.POST, ApiUrls.login, LoginRsq.class, new Response.Listener<LoginRsq>() {
            @Override
            public void onResponse(LoginRsq loginRsq) {
                if (loginRsq.getStatus().equals("success")) {
                    callback.onSuccess(loginRsq);
                } else {
                    // A refused login reports the same fixed text as a network failure, so the
                    // server's reason does not reach the caller here, unlike in quickLogin.
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Both credentials are sent as form fields exactly as passed; nothing in this
                // method trims or checks them.
                params.put("username", username);

                params.put("password", pwd);
                return params;
            }
        };
        // The policy is set before the request is added, because once add is called the queue may
        // dispatch it at once.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Posts only the token to rankingSquare and parses a FateRsq. fetchFatePage fills the same
     * callback type from rankingHot with a page number, while this call sends no pageId at all.
     */
    public static void fetchFate(final Context context, final String token, final ResponseCallbacks.FateCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.rankingSquare;
        final GsonRequest<FateRsq> request = new GsonRequest<FateRsq>(Request.Method.POST, url, FateRsq.class, new Response.Listener<FateRsq>() {
            @Override
            public void onResponse(FateRsq fateRsq) {
                // Any status other than "success" gets the fixed message, the same as a transport
                // failure.
                if (fateRsq.getStatus().equals("success")) {
                    callback.onSuccess(fateRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Same shape as fetchFate but posts to rankingHot and adds the page number. Callers paging
     * through a list pass a new pageId on each call, and every call is an independent request with
     * its own callback.
     */
    public static void fetchFatePage(final Context context, final int pageId, final String token, final ResponseCallbacks.FateCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.rankingHot;
        final GsonRequest<FateRsq> request = new GsonRequest<FateRsq>(Request.Method.POST, url, FateRsq.class, new Response.Listener<FateRsq>() {
            @Override
            public void onResponse(FateRsq fateRsq) {
                if (fateRsq.getStatus().equals("success")) {
                    callback.onSuccess(fateRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // pageId + "" turns the int into its decimal text; for example 3 becomes "3". The
                // value is sent without any range check.
                params.put("pageId", pageId + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    //魅力排行榜
    public static void fetchRank(final Context context, final int pageId, final String token, final ResponseCallbacks.RankCallback callback) {
        // fetchRank and fetchRegalRank differ only in the endpoint, rankingCharm here and
        // rankingRegal there. Both reuse RankRsq and RankCallback, so a change to one ranking's
        // fields has to be copied into the other by hand.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.rankingCharm;
        final GsonRequest<RankRsq> request = new GsonRequest<RankRsq>(Request.Method.POST, url, RankRsq.class, new Response.Listener<RankRsq>() {
            @Override
            public void onResponse(RankRsq rankRsq) {
                if (rankRsq.getStatus().equals("success")) {
                    callback.onSuccess(rankRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("pageId", pageId + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Regal (土豪) ranking. It posts token and page to rankingRegal and parses the result as RankRsq.
     */
    public static void fetchRegalRank(final Context context, final int pageId, final String token, final ResponseCallbacks.RankCallback callback) {
        // Has the same body, field set and callback contract as fetchRank; only the URL constant
        // differs.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.rankingRegal;
        final GsonRequest<RankRsq> request = new GsonRequest<RankRsq>(Request.Method.POST, url, RankRsq.class, new Response.Listener<RankRsq>() {
            @Override
            public void onResponse(RankRsq rankRsq) {
                if (rankRsq.getStatus().equals("success")) {
                    callback.onSuccess(rankRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Fields token and pageId, with pageId converted to text as in the other paged
                // calls.
                params.put("token", token);
                params.put("pageId", pageId + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Posts token and page to rankingNearby and parses a CityRsq. searchUsers uses the same
     * response type and callback for rankingSearch, so one list handler can serve both.
     */
    public static void fetchCities(final Context context, final int pageId, final String token, final ResponseCallbacks.CityCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.rankingNearby;
        final GsonRequest<CityRsq> request = new GsonRequest<CityRsq>(Request.Method.POST, url, CityRsq.class, new Response.Listener<CityRsq>() {
            @Override
            public void onResponse(CityRsq cityRsq) {
                if (cityRsq.getStatus().equals("success")) {
                    callback.onSuccess(cityRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("pageId", pageId + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    //打招呼接口
    public static void sayHi(final Context context, final String token, final int recuid, final ResponseCallbacks.SayHiCallback callback) {
        // Posts the token and the target id recuid to sayHi. With no retries, a timeout ends in
        // onError without showing whether the server received the post, so calling again can
        // repeat the greeting.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.sayHi;
        final GsonRequest<SayHiRsq> request = new GsonRequest<SayHiRsq>(Request.Method.POST, url, SayHiRsq.class, new Response.Listener<SayHiRsq>() {
            @Override
            public void onResponse(SayHiRsq sayHiRsq) {
                if (sayHiRsq.getStatus().equals("success")) {
                    callback.onSuccess(sayHiRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // recuid is an int turned into its decimal text, as with the page numbers.
                params.put("recuid", recuid + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Loads a user's page from homePage with the token, the user id and a time-based proof. The
     * proof is an encryptstr built from a fixed seed and the current time, plus that same time
     * sent as sTime.
     */
    public static void fetchUserDetail(final Context context, final String token, final int uid, final ResponseCallbacks.UserDetailCallback callback) {
        // The time is read once and captured by the request. getParams runs later on a Volley
        // thread but still sends the same value that went into encryptstr. For example, a reading
        // of 12345 is used both inside the encrypted text and as the sTime field.
        final long sTime = System.currentTimeMillis();
        // the request is signed with a shared secret plus the request time
        final String seed = "SIGN_SECRET_PLACEHOLDER";
        // The seed and the millisecond count are joined as text before encryption, so the seed
        // followed by 12345 becomes one string. Crypto.encrypt runs here on the calling thread,
        // before the request is queued.
        final String encryptstr = Crypto.encrypt(seed + sTime);
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.homePage;
        final GsonRequest<UserDetailRsq> request = new GsonRequest<UserDetailRsq>(Request.Method.POST, url, UserDetailRsq.class, new Response.Listener<UserDetailRsq>() {
            @Override
            public void onResponse(UserDetailRsq userDetailRsq) {
                if (userDetailRsq.getStatus().equals("success")) {
                    callback.onSuccess(userDetailRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("uid", uid + "");
                params.put("encryptstr", encryptstr);
                // sTime is sent as the decimal millisecond count; for example, 12345 becomes
                // "12345".
                params.put("sTime", sTime + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    //获取个人用户相册列表接口
    public static void fetchPhotoList(final Context context, final String token, final int uid, final int pageId, final ResponseCallbacks.PhotoListCallback callback) {
        // Uses the same time-based signing as fetchUserDetail and adds a page number. The time is
        // fixed when this method is called, not when Volley sends the request, so a request that
        // waits in the queue carries an older sTime.
        final long sTime = System.currentTimeMillis();
        // the request is signed with a shared secret plus the request time
        final String seed = "SIGN_SECRET_PLACEHOLDER";
        // Encrypts the same seed-plus-time text as the other signed calls; only the endpoint and
        // the extra pageId field differ.
        final String encryptstr = Crypto.encrypt(seed + sTime);
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.photoList;
        final GsonRequest<PhotoListRsq> request = new GsonRequest<PhotoListRsq>(Request.Method.POST, url, PhotoListRsq.class, new Response.Listener<PhotoListRsq>() {
            @Override
            public void onResponse(PhotoListRsq photoListRsq) {
                if (photoListRsq.getStatus().equals("success")) {
                    callback.onSuccess(photoListRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("uid", uid + "");
                params.put("pageId", pageId + "");
                params.put("encryptstr", encryptstr);
                params.put("sTime", sTime + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    //获取token
    public static void fetchRongToken(final Context context, final String token, final ResponseCallbacks.RongTokenCallback callback) {
        // Posts only the app token to messageToken and returns a RongTokenRsq through its own
        // callback type.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<RongTokenRsq> request = new GsonRequest<RongTokenRsq>(Request.Method.POST, ApiUrls.messageToken, RongTokenRsq.class, new Response.Listener<RongTokenRsq>() {
            @Override
            public void onResponse(RongTokenRsq rongTokenRsq) {
                if (rongTokenRsq.getStatus().equals("success")) {
                    callback.onSuccess(rongTokenRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Loads comments for one video from commentList. No page number is sent; each call asks for
     * one batch with a size of 100.
     */
    public static void fetchComments(final Context context, final String token, final int videoId, final ResponseCallbacks.CommentListCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.commentList;
        final GsonRequest<CommentListRsq> request = new GsonRequest<CommentListRsq>(Request.Method.POST, url, CommentListRsq.class,
                new Response.Listener<CommentListRsq>() {

                    @Override
                    public void onResponse(CommentListRsq commentRsq) {
                        if (commentRsq.getStatus().equals("success")) {
                            callback.onSuccess(commentRsq);
                        } else {
                            callback.onError("请求时发生未知错误");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("videoId", videoId + "");
                // The size is a constant string, not a parameter, so changing how many comments
                // are requested means editing this literal.
                params.put("size", "100");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);

    }

    /**
     * Posts a comment with the token, the video id, the text and the receiving user id recuid. The
     * content is sent as given, and this method does not check for empty text or limit its length.
     */
    public static void addComment(final Context context, final String token, final int videoId, final String content, final int recuid, final ResponseCallbacks.CommentAddCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.commentAdd;
        final GsonRequest<CommentAddRsq> request = new GsonRequest<CommentAddRsq>(Request.Method.POST, url, CommentAddRsq.class, new Response.Listener<CommentAddRsq>() {
            @Override
            public void onResponse(CommentAddRsq commentAddRsq) {
                if (commentAddRsq.getStatus().equals("success")) {
                    callback.onSuccess(commentAddRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("videoId", videoId + "");
                // The two ints are turned into decimal text, while content is placed into the form
                // as passed; Volley form-encodes it when the body is built.
                params.put("content", content);
                params.put("recuid", recuid + "");
                return params;
            }
        };
        // Sent once with a 30 second timeout; a timeout ends in onError even if the comment was
        // stored, and retrying is left to the caller.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);

    }

    //谁看过我谁接口
    public static void fetchWhoSeeMe(final Context context, final int pageId, final String token, final ResponseCallbacks.WhoSeeMeCallback callback) {
        // Pages through visitList with the token and pageId and returns a WhoSeeMeRsq. The related
        // count comes from fetchVisitCount, which is a separate request.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<WhoSeeMeRsq> request = new GsonRequest<WhoSeeMeRsq>(Request.Method.POST, ApiUrls.visitList, WhoSeeMeRsq.class, new Response.Listener<WhoSeeMeRsq>() {
            @Override
            public void onResponse(WhoSeeMeRsq whoSeeMeRsq) {
                if (whoSeeMeRsq.getStatus().equals("success")) {
                    callback.onSuccess(whoSeeMeRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("pageId", pageId + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);

    }

    //删除对应的照片
    public static void deletePhoto(final Context context, final int photoId, final String token, final ResponseCallbacks.DeletePhotoCallback callback) {
        // Deletes one photo by id. The argument order here is photoId then token, unlike most
        // methods in this class, which take the token first, so callers must check the order.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<DeletePhotoRsq> request = new GsonRequest<DeletePhotoRsq>(Request.Method.POST, ApiUrls.photoDelete, DeletePhotoRsq.class, new Response.Listener<DeletePhotoRsq>() {
            @Override
            public void onResponse(DeletePhotoRsq deletePhotoRsq) {
                if (deletePhotoRsq.getStatus().equals("success")) {
                    callback.onSuccess(deletePhotoRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // photoId is sent as decimal text under the key photoId.
                params.put("photoId", photoId + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    //获取当前自己拥有的用户详情
    public static void fetchMyDetail(final Context context, final String token, final int uid, final ResponseCallbacks.MyDetailCallback callback) {
        // Unlike fetchUserDetail, this posts only the token and uid, to homePageUserDetail, and
        // adds no encryptstr or sTime pair.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<MyDetailRsq> request = new GsonRequest<MyDetailRsq>(Request.Method.POST, ApiUrls.homePageUserDetail, MyDetailRsq.class, new Response.Listener<MyDetailRsq>() {
            @Override
            public void onResponse(MyDetailRsq myDetailRsq) {
                if (myDetailRsq.getStatus().equals("success")) {
                    callback.onSuccess(myDetailRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("uid", uid + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    //单项信息修改接口
    public static void editInfo(final Context context, final String token, final String item, final String value, final ResponseCallbacks.EditInfoCallback callback) {
        // Changes one profile field per call by name and value. Updating several fields means
        // several independent requests; each can fail on its own, and Volley does not guarantee
        // that they finish in the order they were queued.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<EditInfoRsq> request = new GsonRequest<EditInfoRsq>(Request.Method.POST, ApiUrls.updateSingle, EditInfoRsq.class, new Response.Listener<EditInfoRsq>() {
            @Override
            public void onResponse(EditInfoRsq editInfoRsq) {
                if (editInfoRsq.getStatus().equals("success")) {
                    callback.onSuccess(editInfoRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // item names the field being changed and is sent unchecked. The caller must pass a
                // name the endpoint accepts.
                params.put("item", item);
                // The value is sent under the key itemValue, and item names the field. Both go
                // out exactly as passed.
                params.put("itemValue", value);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Posts only the token to ApiUrls.account and returns an AccountRsq.
     */
    public static void fetchAccount(final Context context, final String token, final ResponseCallbacks.AccountCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<AccountRsq> request = new GsonRequest<AccountRsq>(Request.Method.POST, ApiUrls.account, AccountRsq.class, new Response.Listener<AccountRsq>() {
            @Override
            public void onResponse(AccountRsq accountRsq) {
                if (accountRsq.getStatus().equals("success")) {
                    callback.onSuccess(accountRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    //判断是否已经签到过
    public static void checkSign(final Context context, final String token, final String deviceId, final ResponseCallbacks.CheckSignCallback callback) {
        // Posts the token and deviceId to signCheckDevice. addSign posts to signAdd with only the
        // token, so the device id is part of the check but not of the add.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<CheckSignRsq> request = new GsonRequest<CheckSignRsq>(Request.Method.POST, ApiUrls.signCheckDevice, CheckSignRsq.class, new Response.Listener<CheckSignRsq>() {
            @Override
            public void onResponse(CheckSignRsq checkSignRsq) {
                if (checkSignRsq.getStatus().equals("success")) {
                    callback.onSuccess(checkSignRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // deviceId is sent exactly as passed, with no check for null or empty text.
                params.put("deviceId", deviceId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    //直接添加签到数据
    public static void addSign(final Context context, final String token, final ResponseCallbacks.SignAddCallback callback) {
        // Adds the sign-in record for the token at signAdd. The order relative to checkSign is up
        // to the caller; nothing here waits for or checks that call.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final GsonRequest<SignAddRsq> request = new GsonRequest<SignAddRsq>(Request.Method.POST, ApiUrls.signAdd, SignAddRsq.class, new Response.Listener<SignAddRsq>() {
            @Override
            public void onResponse(SignAddRsq signAddRsq) {
                if (signAddRsq.getStatus().equals("success")) {
                    callback.onSuccess(signAddRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Posts the token to logout. This method touches no local storage, so clearing locally held
     * data is left to the caller.
     */
    public static void logout(final Context context, final String token, final ResponseCallbacks.LogoutCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.logout;
        final GsonRequest<LogoutRsq> request = new GsonRequest<LogoutRsq>(Request.Method.POST, url, LogoutRsq.class, new Response.Listener<LogoutRsq>() {
            @Override
            public void onResponse(LogoutRsq logoutRsq) {
                if (logoutRsq.getStatus().equals("success")) {
                    callback.onSuccess(logoutRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        // The policy above is applied before the request enters the queue, since dispatch can
        // start as soon as add returns.
        queue.add(request);

    }

    /**
     * Posts the token with the old and new password to updatePwd. Both passwords are sent as form
     * fields exactly as passed; comparing the new password with a confirmation entry is up to the
     * caller.
     */
    public static void modifyPassword(final Context context, final String token, final String oldPwd, final String newPwd, final ResponseCallbacks.PasswordModifyCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.updatePwd;
        final GsonRequest<PasswordModifyRsq> request = new GsonRequest<PasswordModifyRsq>(Request.Method.POST, url, PasswordModifyRsq.class, new Response.Listener<PasswordModifyRsq>() {
            @Override
            public void onResponse(PasswordModifyRsq passwordModifyRsq) {
                if (passwordModifyRsq.getStatus().equals("success")) {
                    callback.onSuccess(passwordModifyRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("oldPwd", oldPwd);
                params.put("newPwd", newPwd);

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        queue.add(request);

    }




    /**
     * The third time-signed call: videoGet receives videoId and uid plus the encryptstr and sTime
     * pair, built the same way as in fetchUserDetail.
     */
    public static void fetchVideoDetail(final Context context, final String token, final int videoId, final int uid, final ResponseCallbacks.VideoDetailCallback callback) {
        final long sTime = System.currentTimeMillis();
        // the request is signed with a shared secret plus the request time
        final String seed = "SIGN_SECRET_PLACEHOLDER";
        // The seed and time are joined here in the same way as in the other signed calls, so all
        // three produce encryptstr from the same recipe.
        final String encryptstr = Crypto.encrypt(seed + sTime);
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.videoGet;
        final GsonRequest<VideoDetailRsq> request = new GsonRequest<VideoDetailRsq>(Request.Method.POST, url, VideoDetailRsq.class, new Response.Listener<VideoDetailRsq>() {
            @Override
            public void onResponse(VideoDetailRsq videoDetailRsq) {
                if (videoDetailRsq.getStatus().equals("success")) {
                    callback.onSuccess(videoDetailRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("videoId", videoId + "");
                params.put("uid", uid + "");
                params.put("encryptstr", encryptstr);
                params.put("sTime", sTime + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Returns system parameters from LocalStore when a copy is saved, and otherwise fetches them
     * and saves the raw body only after a "success" reply. Nothing in this method clears the saved
     * copy, so once a fetch succeeds, later calls do not reach the network here.
     */
    public static void fetchSysParam(final Context context, final String token, final ResponseCallbacks.SysParamCallback callback) {
        // a locally stored copy is used before asking the server
        String json = LocalStore.getParam(context);
        // AppUtils.isEmpty decides between the two paths. On the local path, onSuccess runs
        // synchronously on the caller's thread before fetchSysParam returns, while the network
        // path calls back later through Volley.
        if (!AppUtils.isEmpty(json)) {
            DebugLog.log("get sys param from local");
            // The saved text is parsed without a status check, because only a body whose status
            // was "success" is ever written to LocalStore below.
            SysParamRsq rsq = new Gson().fromJson(json, SysParamRsq.class);
            callback.onSuccess(rsq);
        } else {
            DebugLog.log("get sys param from network");
            RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
            final StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.sysParamList, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    // Starts as null so that a body Gson cannot turn into an object falls into the
                    // error branch.
                    SysParamRsq sysParamRsq = null;
                    try {
                        sysParamRsq = new Gson().fromJson(json, SysParamRsq.class);
                    } catch (JsonSyntaxException e) {
                        // a body that is not JSON stays null
                    }
                    // An empty or non-JSON body counts as a failure too.
                    if (sysParamRsq != null && sysParamRsq.getStatus().equals("success")) {
                        // The unchanged response text is stored rather than a re-serialised
                        // object, so the local path later parses exactly what the server sent. The
                        // save happens before onSuccess runs.
                        LocalStore.saveParam(context, json);
                        callback.onSuccess(sysParamRsq);
                    } else {
                        callback.onError("请求时发生未知错误");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callback.onError("请求时发生未知错误");
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    return params;
                }
            };
            // No retry policy is set on this request, so Volley's default policy applies instead
            // of the single 30 second attempt used by the other calls.
            queue.add(request);
        }
    }

    /**
     * Runs a filtered search on rankingSearch using the criteria in a UserProfile and a page
     * number. The reply reuses CityRsq and CityCallback, the same as fetchCities.
     */
    public static void searchUsers(final Context context, final String token, final UserProfile userProfile, final int pageId, final ResponseCallbacks.CityCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.rankingSearch;
        final GsonRequest<CityRsq> request = new GsonRequest<CityRsq>(Request.Method.POST, url, CityRsq.class, new Response.Listener<CityRsq>() {
            @Override
            public void onResponse(CityRsq cityRsq) {
                if (cityRsq.getStatus().equals("success")) {
                    callback.onSuccess(cityRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // String getters are put as returned. The age and height ranges are turned into
                // text with + "", so a start age of 20 and an end age of 30 go out as "20" and
                // "30".
                params.put("sex", userProfile.getSex());
                params.put("startAge", userProfile.getStartAge() + "");
                params.put("endAge", userProfile.getEndAge() + "");
                // province is always sent empty.
                params.put("province", "");
                params.put("startHeight", userProfile.getStartHeight() + "");
                params.put("endHeight", userProfile.getEndHeight() + "");
                params.put("eduLevel", userProfile.getEduLevel());
                params.put("salary", userProfile.getSalary());
                params.put("emot", userProfile.getEmot());
                params.put("sexOppion", userProfile.getSexOppion());
                params.put("love", userProfile.getLove());
                params.put("lovePart", userProfile.getLovePart());
                // userType is likewise always sent as an empty string, whatever the profile holds.
                params.put("userType", "");

                // The page number is added last; the order of put calls has no effect on the body,
                // because the map is a HashMap.
                params.put("pageId", pageId + "");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    public static void fetchVisitCount(final Context context, final String token, final ResponseCallbacks.VisitCountCallback callback) {
        // Posts only the token to visitCount and returns a VisitCountRsq.
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.visitCount;
        final GsonRequest<VisitCountRsq> request = new GsonRequest<VisitCountRsq>(Request.Method.POST, url, VisitCountRsq.class, new Response.Listener<VisitCountRsq>() {
            @Override
            public void onResponse(VisitCountRsq visitCountRsq) {
                if (visitCountRsq.getStatus().equals("success")) {
                    callback.onSuccess(visitCountRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Sends a chat message through the imReceiveMsg endpoint. The recipient id is a String here,
     * not an int as in the other calls, and is sent under the field name toUserId.
     */
    public static void sendMessage(final Context context, final String token, final String uid, final String content, final ResponseCallbacks.ImSendCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.imReceiveMsg;
        final GsonRequest<ImSendRsq> request = new GsonRequest<ImSendRsq>(Request.Method.POST, url, ImSendRsq.class, new Response.Listener<ImSendRsq>() {
            @Override
            public void onResponse(ImSendRsq imSendRsq) {
                if (imSendRsq.getStatus().equals("success")) {
                    callback.onSuccess(imSendRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // uid is placed as given, so no int-to-text conversion happens; the caller
                // supplies the exact id text.
                params.put("toUserId", uid);
                params.put("content", content);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

// Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * The only call with no token argument: it posts to onlineParamList with no getParams
     * override, so the form has no fields. It can therefore be called before any token exists.
     */
    public static void fetchOnlineParam(final Context context, final ResponseCallbacks.OnlineParamCallback callback) {
        RequestQueue queue = getQueue(context);
// Request a string response from the provided URL.
        final String url = ApiUrls.onlineParamList;
        final GsonRequest<OnlineParamRsq> request = new GsonRequest<OnlineParamRsq>(Request.Method.POST, url, OnlineParamRsq.class, new Response.Listener<OnlineParamRsq>() {
            @Override
            public void onResponse(OnlineParamRsq onlineParamRsq) {
                if (onlineParamRsq.getStatus().equals("success")) {
                    callback.onSuccess(onlineParamRsq);
                } else {
                    callback.onError("请求时发生未知错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError("请求时发生未知错误");
            }
        });
        // Same single-attempt 30 second policy as the other calls; unlike fetchSysParam, this
        // reply is not saved locally.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        queue.add(request);
    }
}
