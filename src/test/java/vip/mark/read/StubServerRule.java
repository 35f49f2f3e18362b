package vip.mark.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import vip.mark.appbase.event.ToastEvent;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.account.UserAccountJson;

import vip.mark.read.manager.PathManager;
import vip.mark.read.manager.StatReport;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.stubserver.StubServer;

/**
 * Starts the stand-in backend and points the app at it through the setting api_server, then runs the app's init() again.
 * Before that it starts anew the app's singletons that outlive a test in this JVM, and while the test runs it collects
 * the messages the app toasts.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    /** Messages the app toasted (ToastUtil posts them as ToastEvent). */
    public final List<String> toasts = new ArrayList<>();

    @Subscribe
    public void onToast(ToastEvent event) {
        toasts.add(event.message);
    }

    @Override
    protected void before() {
        try {
            resetSingletons();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server = StubServer.start(0);
        AppInstances.getCommonPreference().edit().putString("api_server", server.baseUrl()).commit();
        AppController.getInstance().init();
        new File(PathManager.instance().dataDir(), "recommend_cache.json").delete();
        EventBus.getDefault().register(this);
    }

    /**
     * The app's singletons outlive a test in this JVM, while Robolectric starts a new app and clock: AccountManager keeps
     * the previous test's session and an AccountApi made against its server, PathManager its directories, the default
     * EventBus the previous tests' screens, StatReport its batch, and the click guards their state (FastClickUtils the
     * last tap time; ButterKnife re-enables clicks through a main-looper post that a test may end before).
     */
    static void resetSingletons() throws Exception {
        setStatic(AccountManager.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(PathManager.class, "instance", null);
        setStatic(StatReport.class, "instance", null);
        setStatic(FastClickUtils.class, "sLastClickTime", 0L);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /** StatReport is a singleton that outlives a test: drop it, so the next one is bound to this test's server. */
    public static void dropStatReport() throws Exception {
        setStatic(StatReport.class, "instance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs in as the app does: a verify code for the phone, then the login, stored by AccountManager. */
    public UserAccountJson login(long phone) {
        AccountApi api = new AccountApi();
        first(api.sendCode(String.valueOf(phone), "86", 1));
        UserAccountJson account = first(api.login(phone, "86", server.verifyCode(phone)));
        AccountManager.getInstance().saveToPreference(account);
        AccountManager.getInstance().saveToPreference(first(new UserApi().userProfile()));
        return account;
    }

    /** The first answer of an Api call, waiting for it. */
    public static <T> T first(Observable<T> observable) {
        return observable.timeout(20, TimeUnit.SECONDS).toBlocking().first();
    }

    /** Lets delayed work and the server's answers run on the main thread, as time passes on a phone. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next screen started: Robolectric keeps one queue for the app and all its screens. */
    public static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** The next screen started, which must be of the given type. */
    public static Intent started(Class<?> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the system picker the report form opened (through the Matisse replacement) with a small PNG, and gives its file. */
    public static File pickProof(Activity form) throws IOException {
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(form).getNextStartedActivityForResult();
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction()));
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        return img;
    }

    /** An item of the bottom sheet on screen, by its tag. */
    public static View sheetItem(Activity a, int tag) {
        View sheet = a.findViewById(R.id.bottom_sheet);
        assertNotNull("no sheet is shown", sheet);
        View item = sheet.findViewWithTag(tag);
        assertNotNull("the sheet has no item " + tag, item);
        return item;
    }

    /** What the app put on the clipboard. */
    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A record list the stand-in backend holds but serves to no one (reports, stats, feedbacks). */
    @SuppressWarnings("unchecked")
    public List<Object> held(String name) throws Exception {
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field list = s.getClass().getDeclaredField(name);
        list.setAccessible(true);
        synchronized (s) {
            return new ArrayList<>((List<Object>) list.get(s));
        }
    }

    @Override
    protected void after() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }
}
