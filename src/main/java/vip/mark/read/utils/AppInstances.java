/*
 * Holds process-wide helpers: the common SharedPreferences, fetched from AppController on every
 * call, and one shared executor for background work.
 */
package vip.mark.read.utils;

import android.content.SharedPreferences;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vip.mark.read.AppController;

/**
 * 全局单例
 */
public class AppInstances {
    /**
     * Created when the class loads and shared by every caller.
     */
    private static final PoolExecutor sPoolExecutor = new PoolExecutor();

    public static SharedPreferences getCommonPreference() {
        return AppController.getInstance().getCommonSharedPref();
    }

    public static PoolExecutor getPoolExecutor() {
        return sPoolExecutor;
    }

    public static class PoolExecutor {
        /**
         * A cached pool starts threads on demand and reuses idle ones, so tasks given to it may
         * run in parallel and in any order.
         */
        private final ExecutorService backgroundTasks = Executors.newCachedThreadPool();

        public Executor forBackgroundTasks() {
            return backgroundTasks;
        }
    }
}
