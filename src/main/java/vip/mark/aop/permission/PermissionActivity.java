/*
 * Looks up the pending request by the id in the intent and finishes at once when there is none. On
 * first creation it shows a rationale dialog when a message is set and the system says to explain,
 * and otherwise goes straight to the system prompt. The prompt result, the return from settings,
 * either cancel button, and destruction while finishing all end in deliver. deliver clears the
 * request from the field and from the static table before finishing and calling the listener, so
 * each request reports at most once.
 */
package vip.mark.aop.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明、无布局的权限申请页：说明弹窗 -> 系统申请 -> 永久拒绝时引导去设置页，结果回调给 {@link PermissionListener}
 */
public class PermissionActivity extends AppCompatActivity {

    static final String EXTRA_REQUEST_ID = "permission_request_id";

    /**
     * These request codes tell the system prompt's result apart from the return from the app
     * settings page.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_SETTING = 2;

    private int requestId;
    private CheckPermission.Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        request = CheckPermission.getRequest(requestId);
        if (request == null) {
            finish();
            return;
        }
        // On recreation the prompt is not started again. The request is still in the table,
        // because only deliver removes it.
        if (savedInstanceState == null) {
            start();
        }
    }

    private void start() {
        final String[] missing = getMissingPermissions();
        // The rationale dialog needs both a message and at least one missing permission that the
        // system says to explain. Otherwise the system prompt is shown directly.
        if (!TextUtils.isEmpty(request.item.rationalMessage) && shouldShowRationale(missing)) {
            new AlertDialog.Builder(this)
                    .setMessage(request.item.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(request.item.rationalButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PermissionActivity.this, missing, REQUEST_PERMISSIONS);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deliver(false);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, missing, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || request == null) {
            return;
        }
        // Checks every permission in the item again instead of reading grantResults, so the result
        // covers all of them.
        if (CheckPermission.isGranted(this, request.item.permissions)) {
            deliver(true);
            return;
        }
        // Recomputed after the prompt. It leads to the settings dialog only when the item asks for
        // it and no missing permission should be explained, which happens when a request is
        // blocked from being asked again.
        String[] missing = getMissingPermissions();
        // 拒绝且不再询问：只能去设置页打开
        if (request.item.needGotoSetting && !shouldShowRationale(missing)) {
            showSettingDialog(missing);
        } else {
            deliver(false);
        }
    }

    private void showSettingDialog(String[] missing) {
        // The message is the denied text followed by one line for each distinct permission label.
        // trim drops the leading newline when there is no denied text.
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(request.item.deniedMessage)) {
            message.append(request.item.deniedMessage);
        }
        for (String label : getPermissionLabels(missing)) {
            message.append('\n').append(label);
        }
        new AlertDialog.Builder(this)
                .setMessage(message.toString().trim())
                .setCancelable(false)
                .setPositiveButton(request.item.settingText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        try {
                            // When no activity can handle the settings intent, the request is
                            // reported as denied.
                            startActivityForResult(intent, REQUEST_SETTING);
                        } catch (Exception e) {
                            deliver(false);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(false);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; the outcome depends only on which permissions are held now.
        if (requestCode == REQUEST_SETTING && request != null) {
            // 从设置页回来，重新检查
            deliver(CheckPermission.isGranted(this, request.item.permissions));
        }
    }

    /**
     * The request is cleared first, so onDestroy, which runs after finish, finds null and does not
     * deliver again. The page closes without animation before the listener runs.
     */
    private void deliver(boolean granted) {
        CheckPermission.Request r = request;
        request = null;
        CheckPermission.removeRequest(requestId);
        finish();
        overridePendingTransition(0, 0);
        if (r == null) {
            return;
        }
        if (granted) {
            r.listener.permissionGranted();
        } else {
            r.listener.permissionDenied();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This applies only when the activity is going away for good without a result, such as
        // after a back press. A configuration change destroys the activity without finishing it,
        // so the request stays for the new instance.
        if (isFinishing() && request != null) {
            deliver(false);
        }
    }

    private String[] getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : request.item.permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // The result can be empty when everything was granted in the meantime.
        return missing.toArray(new String[missing.size()]);
    }

    private boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Labels come from the package manager, and unknown permissions fall back to their raw name.
     * Duplicates are dropped, so two permissions with the same label produce one line.
     */
    private List<String> getPermissionLabels(String[] permissions) {
        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (String permission : permissions) {
            String label;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                label = info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                label = permission;
            }
            if (!labels.contains(label)) {
                labels.add(label);
            }
        }
        return labels;
    }
}
