/*
 * Resolves and lazily creates the app's working directories and caches each path in a field of one
 * shared instance. A root folder is chosen once by checkStorageDir and initStorageDir. It is the
 * package-named folder on default external storage, or else on the first writable volume found by
 * getAllStorageLocations, or else the app's external or internal cache dir. The app, picture,
 * video and tmp getters add a fixed child name to that root, create it, and return null while no
 * root can be found. dataDir and getCustomFontDir use app-private folders instead, and
 * getSavePicDir works out its path again on every call.
 */
package vip.mark.read.manager;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.utils.Util;

public class PathManager {

    /**
     * Map key for the second distinct writable volume found by getAllStorageLocations; the first
     * one gets SD_CARD and any later ones get SD_CARD plus "_" and the map size.
     */
    public static final String EXTERNAL_SD_CARD = "externalSdCard";
    public static final String SD_CARD = "sdCard";
    //至少剩余存储空间为10M
    private static int LOW_STORAGE_BYTES = 10 * 1000 * 1000;

    /**
     * Created on the first call to instance() and then reused, so all callers share the cached
     * paths below.
     */
    private static PathManager instance = null;

    /**
     * Cached paths stay null until first computed, or for as long as the root storage cannot be
     * resolved; string paths built from the root end with "/".
     */
    private String _appDir;
    private String _storageDir;
    private String _dataDir;
    private File _fontDir;
    private String _urlPic;
    private String _tmpSavedVideoDir;
    private String _savePicDir;
    private String _ugcVideoDir;
    private String _pictureDir;

    private PathManager() {

    }

    public static PathManager instance() {
        if (instance == null) {
            instance = new PathManager();
        }
        return instance;
    }

    /**
     * Sets _storageDir and returns whether it is non-null; for example, an external root of
     * "/sdcard" gives "/sdcard/<package name>/".
     */
    private boolean initStorageDir() {
        File file = null;
        if (isDefaultExternalStorageAvailable() && isDefaultExternalStorageWritable()) {
            file = Environment.getExternalStorageDirectory();
        } else {
            Map<String, File> keyToFile = getAllStorageLocations();
            if (!keyToFile.isEmpty()) {
                // Only reached when default external storage is not mounted writable; SD_CARD is
                // the first writable, distinct volume, and get returns null if the map has no such
                // key.
                file = keyToFile.get(SD_CARD);
            }
        }
        if (file != null && file.exists()) {
            _storageDir = file.getPath();
            // The trailing slash makes the package name that follows form a child path rather than
            // extend the last folder name.
            if (!_storageDir.endsWith("/")) {
                _storageDir += "/";
            }
            File dir = new File(_storageDir + AppController.getInstance().getPackageName());
            // A plain file with the package name would block mkdirs of the folder, so it is
            // deleted first.
            if (dir.exists() && !dir.isDirectory()) {
                dir.delete();
            }
            _storageDir += AppController.getInstance().getPackageName() + "/";
            File storageDir = new File(_storageDir);
            // On failure _storageDir goes back to null, so callers get null and the next
            // checkStorageDir call tries again.
            if (!storageDir.exists() && !storageDir.mkdirs()) {
                _storageDir = null;
            } else {
                // Runs only once the package folder exists or has just been created.
                Util.forbidScanMediaInDir(_storageDir);
            }
        } else {
            // Fallback when no volume was found: the app's external cache dir, then its internal
            // cache dir; the package name is not added here because these dirs are already
            // specific to the app.
            file = AppController.getInstance().getExternalCacheDir();
            if (file != null) {
                if (!file.exists()) {
                    file.mkdirs();
                }
                _storageDir = file.getAbsolutePath() + "/";
            } else {
                file = AppController.getInstance().getCacheDir();
                if (file != null) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    _storageDir = file.getAbsolutePath() + "/";
                }
            }
        }
        // The toast is shown on every failed attempt, because a null root makes each later
        // checkStorageDir call run this method again.
        if (_storageDir == null) {
            ToastUtil.showLENGTH_SHORT(R.string.SD_card_is_not_available);
        }
        return _storageDir != null;
    }

    /**
     * Nested under pictureDir, giving "<root>pic/picUrl/"; it stays null, and is tried again next
     * time, while pictureDir is null.
     */
    public String picUrlDir() {
        if (_urlPic == null) {
            if (pictureDir() != null) {
                _urlPic = pictureDir() + "picUrl/";
                new File(_urlPic).mkdirs();
            }
        }
        return _urlPic;
    }

    public String appDir() {
        // Computed once; the result of mkdirs is not checked, so the path is cached even if the
        // folder could not be made.
        if (_appDir == null && checkStorageDir()) {
            _appDir = _storageDir + "app/";
            new File(_appDir).mkdirs();
        }
        return _appDir;
    }

    private boolean checkStorageDir() {
        // Short-circuit evaluation means initStorageDir runs only while no root has been found.
        return _storageDir != null || initStorageDir();
    }

    public String getTopDir() {
        if (checkStorageDir()) {
            return _storageDir;
        }
        return null;
    }

    /**
     * Does not depend on the root storage; it uses the app's internal files dir, for example
     * "<filesDir>/data/".
     */
    public String dataDir() {
        if (_dataDir == null) {
            File file = AppController.getInstance().getFilesDir();
            if (file != null) {
                _dataDir = file.getPath() + "/data/";
                new File(_dataDir).mkdirs();
            }
        }
        return _dataDir;
    }

    /**
     * 判断外部存储是否可用
     *
     * @return 可用返回 {@code true}，否则返回 {@code false}.
     */
    public static boolean isDefaultExternalStorageAvailable() {
        // A read-only mount counts as available, so initStorageDir also checks
        // isDefaultExternalStorageWritable, which accepts only MEDIA_MOUNTED.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 判断外部存储是否可写
     *
     * @return 可写返回 {@code true}，否则返回 {@code false}.
     */
    public static boolean isDefaultExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * 获取所有sd卡位置
     */
    public static Map<String, File> getAllStorageLocations() {
        // Collects mount points from /proc/mounts and from vold.fstab, keeps those listed in both,
        // then keeps writable folders whose listings differ. Both lists are seeded with
        // "/mnt/sdcard", so that path always passes the intersection step.
        Map<String, File> map = new HashMap<>(10);
        List<String> mMounts = new ArrayList<>(10);
        List<String> mVold = new ArrayList<>(10);
        mMounts.add("/mnt/sdcard");
        mVold.add("/mnt/sdcard");
        try {
            File mountFile = new File("/proc/mounts");
            if (mountFile.exists()) {
                Scanner scanner = new Scanner(mountFile);
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    // Only volume-manager block devices are read; the second space-separated field
                    // of such a line is the mount point.
                    if (line.startsWith("/dev/block/vold/")) {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[1];
                        if (!element.equals("/mnt/sdcard")) {
                            mMounts.add(element);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a line with too few fields, ends the scan of this file, but
            // entries already added are kept.
            e.printStackTrace();
        }
        try {
            File voldFile = new File("/system/etc/vold.fstab");
            if (voldFile.exists()) {
                Scanner scanner = new Scanner(voldFile);
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    if (line.startsWith("dev_mount")) {
                        String[] lineElements = line.split(" ");
                        // In dev_mount lines the third field is the mount path; anything from its
                        // first ':' onward is cut off.
                        String element = lineElements[2];
                        if (element.contains(":")) {
                            element = element.substring(0, element.indexOf(":"));
                        }
                        if (!element.equals("/mnt/sdcard")) {
                            mVold.add(element);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps only mounts that vold.fstab also lists; i-- makes up for the shift after remove,
        // so the next element is not skipped.
        for (int i = 0; i < mMounts.size(); i++) {
            String mount = mMounts.get(i);
            if (!mVold.contains(mount)) {
                mMounts.remove(i--);
            }
        }
        mVold.clear();

        List<String> sFileNames = new ArrayList<>(10);
        for (String mount : mMounts) {
            File root = new File(mount);
            if (root.exists() && root.isDirectory() && root.canWrite()) {
                File[] files = root.listFiles();
                // Fingerprints a folder by each entry's name hash and length, so one volume seen
                // at two mount points gives the same string and only the first is kept.
                StringBuilder sb = new StringBuilder("[");
                if (files != null) {
                    for (File file : files) {
                        sb.append(file.getName().hashCode()).append(":").append(file.length()).append(", ");
                    }
                }
                sb.append("]");
                if (!sFileNames.contains(sb.toString())) {
                    // Keys run SD_CARD for the first volume, EXTERNAL_SD_CARD for the second, then
                    // "sdCard_2", "sdCard_3" and so on.
                    String key = SD_CARD + "_" + map.size();
                    if (map.size() == 0) {
                        key = SD_CARD;
                    } else if (map.size() == 1) {
                        key = EXTERNAL_SD_CARD;
                    }
                    sFileNames.add(sb.toString());
                    map.put(key, root);
                }
            }
        }
        mMounts.clear();
        return map;
    }

    public String getSavePicDir(){
        // Built again on each call under the public DCIM folder; returns null and shows a toast
        // when the folder neither exists nor can be made.
        _savePicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/youdian/";
        File file = new File(_savePicDir);
        boolean isCreateSuc = file.exists() || file.mkdirs();
        if (!isCreateSuc) {
            ToastUtil.showLENGTH_SHORT(R.string.SD_card_is_not_available);
            return null;
        }
        return _savePicDir;

    }
    public String pictureTempPath() {
        // No slash is added, so the result names an entry "temp" inside the picture folder, not a
        // folder path.
        return pictureDir() + "temp";
    }

    public String pictureDir() {
        // Gives "<root>pic/"; picUrlDir and pictureTempPath both build on this value.
        if (_pictureDir == null && checkStorageDir()) {
            _pictureDir = _storageDir + "pic/";
            new File(_pictureDir).mkdirs();
        }
        return _pictureDir;
    }

    public String ugcVideoDir() {
        if (_ugcVideoDir == null && checkStorageDir()) {
            _ugcVideoDir = _storageDir + "ugcvideo/";
            new File(_ugcVideoDir).mkdirs();
        }
        return _ugcVideoDir;
    }

    /**
     * Uses the app's external "font" dir, or else its external cache dir; if both are null the
     * field stays null and is tried again on the next call.
     */
    public File getCustomFontDir() {
        if (_fontDir == null) {
            _fontDir = AppController.getInstance().getExternalFilesDir("font");
            if (_fontDir == null) {
                _fontDir = AppController.getInstance().getExternalCacheDir();
            }
            if (_fontDir != null && !_fontDir.exists()) {
                _fontDir.mkdirs();
            }
        }
        return _fontDir;
    }

    public String getTmpFilePath() {
        // Gives "<root>tmp/", cached after the first call that finds a root.
        if (_tmpSavedVideoDir == null && checkStorageDir()) {
            _tmpSavedVideoDir = _storageDir + "tmp/";
            new File(_tmpSavedVideoDir).mkdirs();
        }
        return _tmpSavedVideoDir;
    }
}
