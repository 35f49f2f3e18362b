/*
 * Application entry that, once the process starts, sets up networking, SDKs and app-wide state in
 * a fixed order from onCreate through init. The API base URL comes from shared-preference
 * overrides and feeds both the HTTP and upload engines. SDK setup, push, crash reporting and a DNS
 * helper follow, and the DNS helper runs on a background executor. A static instance gives other
 * code access to the application, the cached device ID and the channel name. An activity-lifecycle
 * listener keeps the isForeground flag current.
 */
package vip.mark.read;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.meituan.android.walle.WalleChannelReader;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

import skin.support.SkinCompatManager;

import vip.mark.appbase.BaseApplication;
import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.api.ServerHelper;
import vip.mark.read.common.uudid.UUDidHelper;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.network.HttpDnsUtil;
import vip.mark.read.network.HttpRequestFilter;
import vip.mark.read.network.RequestErrorHandler;
import vip.mark.read.network.filedownload.FileDownloadManager;
import vip.mark.read.network.interceptor.ResponseInterceptor;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.upload.UploadEngine;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.ForegroundCallbacks;

public class AppController extends BaseApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static AppController instance;
    private String mDeviceID;
    /**
     * True between an activity's resume and the next pause; only the lifecycle listener writes it.
     */
    public boolean isForeground;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        init();

    }

    public UMShareAPI umShareAPI;

    public void init() {
        // Stored preferences override the debug flag and the server, and they must be read before
        // the engines below, since the base URL is built from them.
        ServerHelper.debug = AppInstances.getCommonPreference().getBoolean("api_debug", ServerHelper.debug);
        ServerHelper.apiServer = AppInstances.getCommonPreference().getString("api_server", ServerHelper.apiServer);

        // Both engines get the same scheme-plus-address base URL but separate filter and
        // error-handler instances.
        HttpEngine.initialize(ServerHelper.getSCHEME() + ServerHelper.serverAddress(), buildHttpClient(),
                new HttpRequestFilter(), new RequestErrorHandler());

        UploadEngine.initialize(ServerHelper.getSCHEME() + ServerHelper.serverAddress(), new HttpRequestFilter(),
                new RequestErrorHandler());

        UIUtils.initialize(this);

        initSdk();

        FileDownloadManager.init(this);

        ForegroundCallbacks.init(this);

        initBackground();

        // Crash reporting is set up only on API level 17 and above, with hot-fix updates turned
        // off.
        if (Build.VERSION.SDK_INT >= 17) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            Beta.enableHotfix = false;
        }

        initPush();

        registerActivityLifeCircleListener();

        LeakCanary.isInAnalyzerProcess(this);


        SkinCompatManager.getInstance();


    }

    private void initSdk() {
        // The channel name from packageChannel is passed to the analytics init, so the channel
        // lookup first happens here during startup.
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", packageChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setEncryptEnabled(true);

        umShareAPI = UMShareAPI.get(this);

        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
    }

    private String _packageChannel;

    /**
     * Reads the channel once and caches it; any exception or a null result falls back to "none",
     * so the method never returns null and later calls return the cached value without reading
     * again.
     */
    public String packageChannel() {
        if (_packageChannel != null) {
            return _packageChannel;
        }

        try {
            _packageChannel = WalleChannelReader.getChannel(BaseApplication.getAppContext());
        } catch (Exception e) {
        }

        if (_packageChannel == null) {
            _packageChannel = "none";
        }

        return _packageChannel;
    }

    private void initBackground() {
        // The DNS helper is initialized off the main thread, and its exceptions are only printed,
        // so startup is not interrupted.
        AppInstances.getPoolExecutor().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpDnsUtil.getInstance().init(AppController.getAppContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the client used by the HTTP engine: the response interceptor is added, the connect
     * timeout is 10 s, and the read and write timeouts are 15 s each.
     */
    public OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new ResponseInterceptor());

        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);

        OkHttpClient httpClient = builder.build();
        return httpClient;
    }

    public static final Charset kDataCacheCharsetUTF8 = Util.UTF_8;

    private static final String kCommonPreference = "common";

    /**
     * Private preference file named "common", which also holds the stored device ID.
     */
    public SharedPreferences getCommonSharedPref() {
        return getSharedPreferences(kCommonPreference, Context.MODE_PRIVATE);
    }

    private static final String KEY_UPDATED_DEVICE_ID = "updated_device_id_v2";

    /**
     * Looks up the device ID in three steps: the in-memory value, then the "updated_device_id_v2"
     * preference, then UUDidHelper. An empty string at any step counts as missing, so the next
     * step is tried.
     */
    public String deviceID() {
        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }

        SharedPreferences pref = getCommonSharedPref();

        mDeviceID = pref.getString(KEY_UPDATED_DEVICE_ID, null);
        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }

        mDeviceID = UUDidHelper.getDid(this);
        return mDeviceID;
    }

    public List<TargetJson> targetJsons = new ArrayList<>();
    public String resHtml;

    private void initPush() {
        // Push SDK setup with debug logging turned off.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void registerActivityLifeCircleListener() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Clears every notification only when coming back from a paused state; because a
                // pause sets the flag false, moving from one activity to another also passes this
                // check.
                if (!isForeground) {
                    // 清理所有通知
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
                isForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isForeground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
