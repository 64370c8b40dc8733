package com.ralreno.ymgame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.rsq.LoginRsq;
import com.ralreno.ymgame.rsq.UserDetailRsq;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.util.LocalStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh backend stand-in on the server_url port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected BackendServer server;
    private HttpServer other;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        server = BackendServer.start(URI.create(app.getString(R.string.server_url)).getPort());
    }

    @After
    public void stopBackend() {
        server.stop();
        if (other != null) {
            other.stop(0);
        }
    }

    /** Stops the backend stand-in; a server that answers every request with this JSON takes its port. */
    protected void answerAll(String json) throws IOException {
        stopBackend();
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(app.getString(R.string.server_url)).getPort()), 0);
        other.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
    }

    /** Runs the main looper (where Volley answers) until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper, moving its clock on by the given time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity the app starts next, checks its class and runs it. */
    protected <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The activity the app started last, checked to be of the given class. */
    protected Intent started(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the app with a saved seed account (password "pw" + uid) and runs it to MainActivity. */
    protected MainActivity start(int uid) {
        LocalStore.saveAccount(app, "" + uid, "pw" + uid);
        Robolectric.buildActivity(StartActivity.class).setup();
        await(() -> {
            idle(500);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return next(MainActivity.class);
    }

    /** Starts the app as uid and waits until it has its IM token. */
    protected MainActivity loginAs(int uid) {
        MainActivity main = start(uid);
        await(() -> !LocalStore.getImToken(app).isEmpty());
        idle(0);
        return main;
    }

    /** Another user logs in and opens uid's home page through the app's own request, which records the visit. */
    protected void visit(int from, int uid) {
        final boolean[] done = new boolean[1];
        ApiRequests.login(app, "" + from, "pw" + from, new ResponseCallbacks.LoginCallback() {
            @Override
            public void onSuccess(LoginRsq rsq) {
                ApiRequests.fetchUserDetail(app, rsq.getData().getToken(), uid, new ResponseCallbacks.UserDetailCallback() {
                    @Override
                    public void onSuccess(UserDetailRsq rsq) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }

            @Override
            public void onError(String msg) {
            }
        });
        await(() -> done[0]);
    }

    /** Checks the tab's radio button and returns the fragment the main pager shows for it. */
    protected static Fragment tab(MainActivity main, int radio, int index) {
        main.findViewById(radio).performClick();
        idle(0);
        return item((ViewPager) main.findViewById(R.id.viewpager), index);
    }

    protected static Fragment item(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    protected static AdapterView<?> list(View root) {
        return (AdapterView<?>) root.findViewById(R.id.swipe_target);
    }

    /** The row as the list shows it once laid out. */
    protected static View row(View root, int position) {
        idle(50);
        AdapterView<?> list = list(root);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Opens uid's page and taps 打招呼; the app sends the greeting on as a chat message. */
    protected void greet(int uid) {
        View sayHi = Robolectric.buildActivity(UserPageActivity.class, new Intent(app, UserPageActivity.class).putExtra("uid", uid))
                .setup().get().findViewById(R.id.sayhi_btn);
        await(() -> sayHi.getVisibility() == View.VISIBLE);
        sayHi.performClick();
        await(() -> !sayHi.isEnabled());
    }

    /** Taps a row that opens a list dialog, then the dialog's item with the given text. */
    protected static void pick(Activity activity, int row, String text) {
        activity.findViewById(row).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; ; i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) item.findViewById(R.id.name_tv)).getText().toString())) {
                list.performItemClick(item, i, i);
                return;
            }
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
