/*
 * Finds the first http or https link in the primary clip, scanning its items in order, or returns
 * null.
 */
package vip.mark.read.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取剪贴板中的链接
 */
public class ClipboardUtils {

    private static final Pattern URL_PATTERN =
            Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE);

    /**
     * @return 剪贴板中的第一个http(s)链接，没有时返回null
     */
    public static String getClipboardUrl(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = manager.getPrimaryClip();
        if (clipData == null) {
            return null;
        }
        for (int i = 0; i < clipData.getItemCount(); i++) {
            // coerceToText gives text for non-text items as well, so items holding a uri are
            // searched too.
            CharSequence text = clipData.getItemAt(i).coerceToText(context);
            if (text == null) {
                continue;
            }
            Matcher matcher = URL_PATTERN.matcher(text);
            // find searches anywhere in the text; the first match in the first item that has one
            // is returned.
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }
}
