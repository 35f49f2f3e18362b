/*
 * Helpers for files and app assets: a recursive directory size, reading and writing JSON with a
 * given charset, extension lookup, an MD5 hex digest, an existence check and a byte copy. Each
 * method stands alone and shares no state. Most catch their own exceptions and report failure
 * through a null, false or zero result rather than by throwing.
 */
package vip.mark.read.utils;

import android.content.res.AssetManager;

import io.valhead.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileEx {
    /**
     * Sums the lengths of all files under f by recursing into subdirectories. For a plain file or
     * an unlistable directory, listFiles gives null, the loop throws, and the catch returns the
     * total so far, which is 0 for that call.
     */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns null when the file is missing, when it can't be read, or when its text is not a
     * valid JSON object.
     */
    public static JSONObject loadFromFile(File file, String charset) {
        LogUtils.i("file: " + file);
        if (!file.exists())
            return null;
        try {
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from available(), and the whole buffer is decoded with the
            // caller's charset.
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            fis.close();
            String jsonStr = new String(buffer, charset);
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            LogUtils.w(e.toString());
        }
        return null;
    }

    /**
     * Reads an asset into a string in one buffer; returns null if the asset can't be opened or
     * decoded.
     */
    public static String loadFromAssets(AssetManager assetManager, String file, String charset) {
        try {
            InputStream is = assetManager.open(file);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            return new String(buffer, charset);
        } catch (Exception e) {
            LogUtils.w(e.toString());
        }
        return null;
    }

    /**
     * Creates any missing parent directories first so the output stream can open, then overwrites
     * the file; returns false on any failure.
     */
    public static boolean saveToFile(JSONObject jsonObject, File file, String charset) {
        LogUtils.i("file: " + file);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            String jsonStr = jsonObject.toString();
            fos.write(jsonStr.getBytes(charset));
            fos.close();
            return true;
        } catch (Throwable e) {
            LogUtils.w(e.toString());
            return false;
        }
    }

    /**
     * Works the same way as the JSONObject overload but writes the array's text; only Exception is
     * caught here.
     */
    public static boolean saveToFile(JSONArray array, File file, String charset) {
        LogUtils.w("file: " + file);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            String jsonStr = array.toString();
            fos.write(jsonStr.getBytes(charset));
            fos.close();
            return true;
        } catch (Exception e) {
            LogUtils.w(e.toString());
            return false;
        }
    }

    /**
     * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz" and ".bashrc" gives
     * "bashrc"; "file." and "noext" give null, as do null and "".
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            // The second test rejects a trailing dot, which would otherwise yield an empty
            // extension.
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return null;
    }

    /**
     * Streams the file through MD5 in 1024-byte chunks; returns null for non-files or on any read
     * error.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Sign 1 keeps the 16-byte digest positive, and %032x left-pads with zeros so the result
        // is always 32 hex characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * Any exception, such as a null path, is swallowed and reported as false.
     */
    public static boolean isFileExist(String filePath) {
        boolean result = false;
        try {
            File file = new File(filePath);
            result = file.exists();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Does nothing if the source is missing; newPath is created or overwritten, and errors are
     * only printed.
     */
    public static void copyFile(File oldfile, String newPath) {
        try {
            if (oldfile.exists()) {
                InputStream inStream = new FileInputStream(oldfile.getAbsolutePath());
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int bytesum = 0;
                int byteread;
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    // Prints the running byte count to standard output after each chunk.
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
