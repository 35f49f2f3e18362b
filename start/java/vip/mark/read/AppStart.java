/*
 * Boots the whole app inside a Robolectric test. It starts a StubServer, stores its base URL as
 * the app's api_server preference, and initialises AppController. It then resolves the launcher
 * activity and may replace the launcher intent with a VIEW intent for start.uri or a SEND intent
 * for start.text, still aimed at the launcher component. Each screen is built from the intent the
 * previous screen started, for up to five screens. After every screen the main looper is advanced,
 * and its visible texts are printed. The last screen is drawn into a PNG before the server is
 * stopped.
 */
package vip.mark.read;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import vip.mark.read.utils.AppInstances;
import vip.mark.stubserver.StubServer;

/**
 * The app's start: boots it under Robolectric as a phone does (the manifest's application, then the launcher
 * activity with its intent, and each screen that one starts), against the stand-in server.
 * mvn -q test -Dtest=AppStart [-Dstart.uri=youdian://...] [-Dstart.text="shared text"]
 * Prints each screen reached with its visible texts and saves the last one as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("start.port", 0));
        System.out.println("stub server on " + server.baseUrl());
        // Written with commit and before init, so the server address is already stored when the
        // application starts up.
        AppInstances.getCommonPreference().edit().putString("api_server", server.baseUrl()).commit();
        AppController app = AppController.getInstance();
        app.init();
        System.out.println("application " + app.getClass().getName() + " started");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The package must declare a launcher activity, because info.activityInfo is read below
        // without a check.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Intent intent = launcher;
        String uri = System.getProperty("start.uri");
        String text = System.getProperty("start.text");
        // When both properties are set, start.uri wins and start.text is ignored.
        if (uri != null && !uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else if (text != null && !text.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        // An explicit component sends a deep-link or share intent to the launcher activity instead
        // of letting it be resolved by action.
        intent.setComponent(new ComponentName(app, info.activityInfo.name));

        Activity activity = null;
        // The walk ends when a screen starts no other activity (intent becomes null), when a class
        // cannot be loaded, or after five screens.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("screen " + name + " is not compiled yet: the start stops here");
                break;
            }
            // setup() takes the activity through create, start, resume and becoming visible, so
            // its views are laid out before they are printed.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(4000);
            System.out.println("screen " + name + (activity.isFinishing() ? " (finished)" : ""));
            printTexts(activity.getWindow().getDecorView(), "  ");
            // Takes the next intent this activity passed to startActivity, or null if it started
            // none.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (activity != null) {
            View root = activity.getWindow().getDecorView();
            // Both sizes are clamped to at least 1, because createBitmap rejects a zero width or
            // height, as happens when the root view was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getPath());
        }
        server.stop();
    }

    /** Lets the screen's delayed work and its answers from the server run, as time passes on a phone. */
    private static void settle(long millis) throws InterruptedException {
        // With 4000 ms this runs 40 times. Each pass moves the main looper's clock forward 100 ms
        // and sleeps 20 ms of real time, about 0.8 s in all, so work on other threads can finish
        // and post its results back.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed down unchanged, so the printed texts form a flat list
                // rather than a tree.
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
