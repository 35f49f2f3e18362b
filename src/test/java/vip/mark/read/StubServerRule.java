package vip.mark.read;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.account.UserAccountJson;

import vip.mark.read.utils.AppInstances;
import vip.mark.stubserver.StubServer;

/**
 * Starts the stand-in backend and points the app at it through the setting api_server, then runs the app's init() again.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0);
        AppInstances.getCommonPreference().edit().putString("api_server", server.baseUrl()).commit();
        AppController.getInstance().init();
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

    @Override
    protected void after() {
        server.stop();
    }
}
