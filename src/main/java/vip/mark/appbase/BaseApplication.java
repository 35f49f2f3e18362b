/*
 * Stores the running application in a static field during onCreate, so code without a Context can
 * still reach the application context.
 */
package vip.mark.appbase;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication{

    private static Application APP_CONTEXT;

    @Override
    public void onCreate() {
        super.onCreate();
        APP_CONTEXT = this;
    }

    public static Context getAppContext() {
        // The field stays null until onCreate runs, so a call before that throws
        // NullPointerException.
        return APP_CONTEXT.getApplicationContext();
    }
}
