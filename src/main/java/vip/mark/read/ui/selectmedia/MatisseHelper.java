/*
 * Opens a media picker (Matisse) from an Activity after a storage-permission check, and converts
 * the picker's results into the app's LocalMedia beans. Each public launcher either delegates to
 * open or imageSelect, or builds its own request. Every launch path builds the same read/write
 * external-storage PermissionItem and starts the picker only inside permissionGranted, which calls
 * forResult with the caller's request code. The selection comes back to the caller's
 * onActivityResult, where obtainResult, obtainLocalResult or obtainLocal turn the Intent or
 * ResultItem list into lists the rest of the app uses. The class has no fields and every method is
 * static, so no state is kept between calls.
 */
package vip.mark.read.ui.selectmedia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.VideoSizeFilter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import skin.support.SkinCompatManager;

import vip.mark.aop.permission.CheckPermission;
import vip.mark.aop.permission.PermissionItem;
import vip.mark.aop.permission.PermissionListener;
import vip.mark.read.R;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.manager.PathManager;

public class MatisseHelper {

    /**
     * Default multi-select entry point: any type from MimeType.ofNormal(), capped at 9 items
     * through openForSelectLimit.
     */
    public static void openForSelect(Activity activity, int requestCodeChoose) {
        openForSelectLimit(activity, 9, requestCodeChoose);
    }

    /**
     * Passes count to the picker unchanged; unlike openForOnlyImageSelectLimitCount, it does not
     * raise the count to at least 1.
     */
    public static void openForSelectLimit(Activity activity, int count, int requestCodeChoose) {
        open(activity, count, requestCodeChoose);
    }

    /**
     * Same picker as openForSelect, but maxSelectable is fixed at 1.
     */
    public static void openForSingleSelect(Activity activity, int requestCodeChoose) {
        open(activity, 1, requestCodeChoose);
    }

    /**
     * Shared launcher for the mixed-media pickers; the parameters are final because the anonymous
     * PermissionListener reads them later, when the permission result arrives.
     */
    private static void open(final Activity activity, final int count, final int requestCodeChoose) {
        // All dialog texts are read from the passed activity's string resources, so they follow
        // the app's current locale.
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .deniedMessage(activity.getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(activity.getString(R.string.determine))
                .rationalMessage(activity.getString(R.string.turn_on_storage_to_preview_images))
                .runIgnorePermission(true)
                .settingText(activity.getString(R.string.go_to));
        // The picker is started only from permissionGranted, so it may open after this method has
        // already returned.
        CheckPermission.instance(activity).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                //有访问存储权限
                Matisse.from(activity)
                        .choose(MimeType.ofNormal(), false)
                        .nightMode(SkinCompatManager.getInstance().isNightMode()) // 暗色主题。
                        .countable(true)
                        .capture(true)
                        .maxSelectable(count)
                        .tmpFilePath(PathManager.instance().getTmpFilePath())
                        .addFilter(new VideoSizeFilter(104857600, 900000))
                        .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.6f)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCodeChoose);
            }

            // On denial nothing happens: no picker opens, and the caller gets no result for
            // requestCodeChoose from this helper.
            @Override
            public void permissionDenied() {
            }
        });
    }

    public static void openForOnlyImageSelect(Activity activity, int requestCodeChoose) {
        openForOnlyImageSelectLimitCount(activity, 9, requestCodeChoose);
    }

    /**
     * maxLimit is clamped with Math.max(1, maxLimit): 0 or -4 become 1, while 5 stays 5. The
     * allowed types are JPEG, PNG, GIF and BMP.
     */
    public static void openForOnlyImageSelectLimitCount(Activity activity, int maxLimit, int requestCodeChoose) {
        imageSelect(activity, requestCodeChoose, EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), Math.max(1, maxLimit));
    }

    /**
     * Same image set as above, including GIF, with single selection.
     */
    public static void openForOnlySingleImageSelect(Activity activity, int requestCodeChoose) {
        imageSelect(activity, requestCodeChoose, EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), 1);
    }

    /**
     * The "static" launchers leave GIF out of the set and allow only JPEG, PNG and BMP; this one
     * allows up to 9 items.
     */
    public static void openForOnlyStaticImageSelect(Activity activity, int requestCodeChoose) {
        imageSelect(activity, requestCodeChoose, EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP), 9);
    }

    /**
     * Static image set with single selection.
     */
    public static void openForSingleStaticImageSelect(Activity activity, int requestCodeChoose) {
        imageSelect(activity, requestCodeChoose, EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP), 1);
    }

    /**
     * Image-only launcher. Unlike open, it passes the caller's set with true as the second
     * argument of choose and also calls showSingleMediaType(true). maxCount goes straight to
     * maxSelectable without clamping.
     */
    private static void imageSelect(final Activity activity, final int requestCodeChoose, final Set<MimeType> set, final int maxCount) {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .deniedMessage(activity.getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(activity.getString(R.string.determine))
                .rationalMessage(activity.getString(R.string.turn_on_storage_to_preview_images))
                .runIgnorePermission(true)
                .settingText(activity.getString(R.string.go_to));
        CheckPermission.instance(activity).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                //有访问存储权限
                Matisse.from(activity)
                        .choose(set, true)
                        .nightMode(SkinCompatManager.getInstance().isNightMode()) // 暗色主题。
                        .countable(true)
                        .capture(true)
                        .showSingleMediaType(true)
                        .maxSelectable(maxCount)
                        .tmpFilePath(PathManager.instance().getTmpFilePath())
                        .addFilter(new VideoSizeFilter(104857600, 900000))
                        .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.6f)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCodeChoose);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    /**
     * Reopens the picker with items already marked through withSelected. It is limited to the
     * static image types and a fixed maximum of 9.
     */
    public static void openForSelectStaticWithSelected(final Activity activity, final int requestCodeChoose, final List<ResultItem> items) {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .deniedMessage(activity.getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(activity.getString(R.string.determine))
                .rationalMessage(activity.getString(R.string.turn_on_storage_to_preview_images))
                .runIgnorePermission(true)
                .settingText(activity.getString(R.string.go_to));
        CheckPermission.instance(activity).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                //有访问存储权限
                Matisse.from(activity)
                        .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP), true)
                        .nightMode(SkinCompatManager.getInstance().isNightMode()) // 暗色主题。
                        .countable(true)
                        .capture(true)
                        .maxSelectable(9)
                        .tmpFilePath(PathManager.instance().getTmpFilePath())
                        .addFilter(new VideoSizeFilter(104857600, 900000))
                        .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.6f)
                        .withSelected(items)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCodeChoose);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    /**
     * Mixed-media counterpart of openForSelectStaticWithSelected: MimeType.ofNormal(), a fixed
     * maximum of 9, and items preselected.
     */
    public static void openForSelectWithSelected(final Activity activity, final int requestCodeChoose, final List<ResultItem> items) {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .deniedMessage(activity.getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(activity.getString(R.string.determine))
                .rationalMessage(activity.getString(R.string.turn_on_storage_to_preview_images))
                .runIgnorePermission(true)
                .settingText(activity.getString(R.string.go_to));
        CheckPermission.instance(activity).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                //有访问存储权限
                Matisse.from(activity)
                        .choose(MimeType.ofNormal(), false)
                        .nightMode(SkinCompatManager.getInstance().isNightMode()) // 暗色主题。
                        .countable(true)
                        .capture(true)
                        .maxSelectable(9)
                        .tmpFilePath(PathManager.instance().getTmpFilePath())
                        .addFilter(new VideoSizeFilter(104857600, 900000))
                        .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.6f)
                        .withSelected(items)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCodeChoose);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    /**
     * Same as the three-argument overload, but the caller chooses maxSelect instead of the fixed
     * 9.
     */
    public static void openForSelectWithSelected(final Activity activity, final int maxSelect, final int requestCodeChoose, final List<ResultItem> items) {
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .deniedMessage(activity.getString(R.string.turn_on_the_following_permissions))
                .needGotoSetting(true)
                .rationalButton(activity.getString(R.string.determine))
                .rationalMessage(activity.getString(R.string.turn_on_storage_to_preview_images))
                .runIgnorePermission(true)
                .settingText(activity.getString(R.string.go_to));
        CheckPermission.instance(activity).check(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                //有访问存储权限
                Matisse.from(activity)
                        .choose(MimeType.ofNormal(), false)
                        .nightMode(SkinCompatManager.getInstance().isNightMode()) // 暗色主题。
                        .countable(true)
                        .capture(true)
                        .tmpFilePath(PathManager.instance().getTmpFilePath())
                        .maxSelectable(maxSelect)      //最大只能选maxSelectable张
                        .addFilter(new VideoSizeFilter(104857600, 900000))
                        .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.6f)
                        .withSelected(items)
                        .imageEngine(new GlideEngine())
                        .forResult(requestCodeChoose);
            }

            @Override
            public void permissionDenied() {
            }
        });
    }

    /**
     * Rebuilds ResultItem objects from the app's LocalMedia list so that a previous selection
     * shows as preselected. selectList must not be null, because the for-each loop throws
     * NullPointerException on null.
     */
    public static void openForSelectWithSelected2(final Activity activity, final int requestCodeChoose, List<LocalMedia> selectList) {
        List<ResultItem> namePicker = new ArrayList<>();
        for (LocalMedia item :
                selectList) {
            // The fourth ResultItem argument is null; only id, path, MIME type, width and height
            // carry over.
            namePicker.add(new ResultItem(item.mediaID, item.path, item.mimeType, null, item.width, item.height));
        }
        openForSelectWithSelected(activity, requestCodeChoose, namePicker);
    }

    /**
     * Static-image variant of openForSelectWithSelected2, with the same conversion and the same
     * non-null requirement.
     */
    public static void openForSelectStaticWithSelected2(final Activity activity, final int requestCodeChoose, List<LocalMedia> selectList) {
        List<ResultItem> namePicker = new ArrayList<>();
        for (LocalMedia item :
                selectList) {
            namePicker.add(new ResultItem(item.mediaID, item.path, item.mimeType, null, item.width, item.height));
        }
        openForSelectStaticWithSelected(activity, requestCodeChoose, namePicker);
    }

    /**
     * A null Intent yields a new empty list rather than null, so callers can iterate without a
     * check.
     */
    public static List<ResultItem> obtainResult(Intent data) {
        if (data == null) {
            return new ArrayList<>();
        }
        return Matisse.obtainResult(data);
    }

    /**
     * Converts the picker's Intent straight to LocalMedia. A null Intent gives an empty list, the
     * same as obtainResult.
     */
    public static List<LocalMedia> obtainLocalResult(Intent data) {
        List<ResultItem> list;
        if (data == null) {
            list = new ArrayList<>();
        } else {
            list = Matisse.obtainResult(data);
        }
        List<LocalMedia> mLocalMedia = new ArrayList<>();
        for (ResultItem item :
                list) {
            LocalMedia localMedia = new LocalMedia();
            // The id is narrowed with an int cast before it is stored in mediaID.
            localMedia.mediaID = (int) item.id;
            localMedia.path = item.path;
            localMedia.mimeType = item.mimeType;
            localMedia.width = item.width;
            localMedia.height = item.height;
            // 2 = image, 1 = video
            localMedia.type = 2;
            // The type comes from a substring test on the MIME type: "video/mp4" gives 1,
            // "image/png" stays 2, and a null MIME type also stays 2.
            if (item.mimeType != null && item.mimeType.contains("video")) {
                localMedia.type = 1;
            }
            mLocalMedia.add(localMedia);
        }
        return mLocalMedia;
    }

    /**
     * Same mapping as the Intent overload, for a list already in hand; the list itself must not be
     * null.
     */
    public static List<LocalMedia> obtainLocalResult(List<ResultItem> list) {
        List<LocalMedia> mLocalMedia = new ArrayList<>();
        for (ResultItem item :
                list) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.mediaID = (int) item.id;
            localMedia.path = item.path;
            localMedia.mimeType = item.mimeType;
            localMedia.width = item.width;
            localMedia.height = item.height;
            localMedia.type = 2;
            if (item.mimeType != null && item.mimeType.contains("video")) {
                localMedia.type = 1;
            }
            mLocalMedia.add(localMedia);
        }
        return mLocalMedia;
    }

    /**
     * Single-item form of the same mapping, with the same video check on mimeType.
     */
    public static LocalMedia obtainLocal(ResultItem item) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.mediaID = (int) item.id;
        localMedia.path = item.path;
        localMedia.mimeType = item.mimeType;
        localMedia.width = item.width;
        localMedia.height = item.height;
        localMedia.type = 2;
        if (item.mimeType != null && item.mimeType.contains("video")) {
            localMedia.type = 1;
        }
        return localMedia;
    }
}
