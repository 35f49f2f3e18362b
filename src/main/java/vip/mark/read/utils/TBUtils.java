package vip.mark.read.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class TBUtils {

    @NonNull
    public static String nickFormat(String nick) {
        return nickFormat(nick, 20);
    }

    @NonNull
    public static String nickFormat(String nick, int limit) {
        if (TextUtils.isEmpty(nick)) {
            return " ";
        }
        StringBuilder sBuilder = new StringBuilder();
        char[] cArray = nick.toCharArray();
        int len = 0;
        int last = 0;
        for (int i = 0, n = cArray.length; i < n; i++) {
            char c = cArray[i];
            if (Character.isISOControl(c)) {
                continue;
            }
            if (c >= '\u0000' && c <= '\u00FF') {
                len += 1;
            } else {
                len += 2;
            }
            if (len < limit) {
                last = sBuilder.length();
            }
            sBuilder.append(c);
        }
        String nickName = sBuilder.toString();
        if (len > limit) {
            nickName = nickName.substring(0, last + 1) + "…";
        }
        return nickName;
    }
}
