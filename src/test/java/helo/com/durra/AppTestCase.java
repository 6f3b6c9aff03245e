package helo.com.durra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.sun.net.httpserver.HttpExchange;

import helo.com.durra.utils.DataBaseAdapter;
import helo.com.durra.utils.SharedPerefrenceData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * The harness of the app's tests: the backend stand-in on a loopback port, the proxy setting that
 * points the app at it, and waiting for the app's background work on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    protected Backend backend;
    protected Application app;
    /** What a thread of the app threw and nothing caught: on a phone, a crash. */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());

    @Before
    public void startBackend() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        use(new Backend());
        System.setProperty("https.proxyHost", "127.0.0.1");
        HttpsURLConnection.setDefaultSSLSocketFactory(Backend.tls().getSocketFactory());
        // DataBaseAdapter keeps its database in a static field, which outlives one test.
        Field db = DataBaseAdapter.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws Exception {
        settle();
        backend.stop();
    }

    /**
     * Waits until the requests made so far have been answered and their answers shown, and fails
     * if the app crashed on the way.
     */
    protected void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(15, TimeUnit.SECONDS);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        if (!crashes.isEmpty()) {
            Throwable crash = crashes.get(0);
            crashes.clear();
            throw new AssertionError("the app crashed", crash);
        }
    }

    /** Points the app at this backend in place of the one it used. */
    protected void use(Backend replacement) {
        if (backend != null) {
            backend.stop();
        }
        backend = replacement;
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
    }

    /** From now on the backend answers endpoint with this status and body, as a broken server may. */
    protected void breakBackend(final String endpoint, final int status, final String body) throws Exception {
        use(new Backend() {
            @Override
            protected void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().endsWith("/" + endpoint)) {
                    send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
                } else {
                    super.handle(exchange);
                }
            }
        });
    }

    /**
     * Runs the main looper, its clock going on about as fast as the real one, until the condition
     * holds: 15 s at most.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected void waitForToast(final int stringId) throws Exception {
        waitFor(() -> app.getString(stringId).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores a member of a branch as registration leaves them. */
    protected void signIn(int branch, String phone) {
        SharedPerefrenceData.setbranch(branch, app);
        SharedPerefrenceData.setAppPhone(phone, app);
    }

    /** Stores an about answer as info.php gives it, with these keys of data[0]. */
    protected void storeAbout(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{\"error\":{\"isClean\":\"true\",\"code\":\"0\"},\"data\":[{\"x\":\"\"");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(",\"").append(keysAndValues[i]).append("\":\"").append(keysAndValues[i + 1]).append('"');
        }
        SharedPerefrenceData.setAbout(json.append("}]}").toString(), app);
    }

    /** The activity that the app asked to start next, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activity that the app asked to start next, left in place; or null. */
    protected Intent peekStarted() {
        return shadowOf(app).peekNextStartedActivity();
    }

    /** Starts the activity that the app asked for, as Android would. */
    protected <T extends Activity> T follow(Intent intent, Class<T> cls) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A home screen that takes ShortcutBadger's badge broadcast, as many launchers do. */
    protected void installLauncher() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName home = new ComponentName("launcher.test", "launcher.test.Home");
        pm.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, homeFilter);
        ComponentName badges = new ComponentName("launcher.test", "launcher.test.Badges");
        pm.addReceiverIfNotPresent(badges);
        pm.addIntentFilterForReceiver(badges, new IntentFilter(BADGE_COUNT_UPDATE));
    }

    /** The counts of the badge broadcasts, oldest first. */
    protected List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BADGE_COUNT_UPDATE.equals(intent.getAction())) {
                counts.add(intent.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }

    /** The count of the last badge broadcast, or -1. */
    protected int badge() {
        List<Integer> counts = badges();
        return counts.isEmpty() ? -1 : counts.get(counts.size() - 1);
    }

    /** The row at position as the list's adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The user pulls the list down to refresh it. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
