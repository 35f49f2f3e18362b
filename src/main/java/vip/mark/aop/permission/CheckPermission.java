/*
 * Entry point for runtime permission requests. check answers at once when every permission is
 * already held, or on devices below API 23 when the item allows that. Otherwise it stores the item
 * and listener in a static table under a new integer id and starts PermissionActivity with that
 * id. The activity looks the request up, runs the dialogs and the system prompt, and removes the
 * entry when it delivers a result. The id is the only link between the two classes.
 */
package vip.mark.aop.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 运行时权限申请：全部已授权时直接回调 permissionGranted，否则通过透明的 {@link PermissionActivity} 申请
 * <pre>
 * CheckPermission.instance(context).check(new PermissionItem(...).rationalMessage(..)..., listener);
 * </pre>
 */
public class CheckPermission {

    /** 进行中的申请，key 交给 PermissionActivity */
    private static final SparseArray<Request> sRequests = new SparseArray<>();
    /**
     * Ids start at 1 because of the pre-increment. PermissionActivity reads a missing extra as 0,
     * which finds no request.
     */
    private static int sNextId;

    private final Context context;

    private CheckPermission(Context context) {
        this.context = context;
    }

    public static CheckPermission instance(Context context) {
        return new CheckPermission(context);
    }

    public void check(PermissionItem item, PermissionListener listener) {
        if (item.runIgnorePermission && Build.VERSION.SDK_INT < 23) {
            listener.permissionGranted();
            return;
        }
        if (isGranted(context, item.permissions)) {
            listener.permissionGranted();
            return;
        }
        int id = ++sNextId;
        sRequests.put(id, new Request(item, listener));
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_REQUEST_ID, id);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static boolean isGranted(Context context, String[] permissions) {
        // An empty permission array counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static Request getRequest(int id) {
        return sRequests.get(id);
    }

    static void removeRequest(int id) {
        sRequests.remove(id);
    }

    static class Request {
        final PermissionItem item;
        final PermissionListener listener;

        Request(PermissionItem item, PermissionListener listener) {
            this.item = item;
            this.listener = listener;
        }
    }
}
