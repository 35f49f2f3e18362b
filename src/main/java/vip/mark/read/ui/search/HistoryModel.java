/*
 * Keeps the search history as a JSON array of strings under one shared-preference key,
 * "key_search_history", with the newest entry first. Each method reads or rewrites the whole array
 * at once. loadHistory parses it. putHistory moves or inserts a keyword at the front, within a cap
 * of 20. romoveHistory drops one entry, and updateHistory overwrites the array with a list the
 * caller has already edited.
 */
package vip.mark.read.ui.search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import vip.mark.read.utils.AppInstances;

public class HistoryModel {

    /**
     * Returns a new empty list when nothing is stored; otherwise it returns the list fastjson
     * parsed from the stored string.
     */
    public static List<String> loadHistory() {
        List<String> history = new ArrayList<>();
        String json = AppInstances.getCommonPreference().getString("key_search_history", null);
        if (!TextUtils.isEmpty(json)) {
            history = JSON.parseArray(json, String.class);
        }
        return history;
    }

    public static void putHistory(String keyword) {
        List<String> history = new ArrayList<>();
        String json = AppInstances.getCommonPreference().getString("key_search_history", null);
        if (!TextUtils.isEmpty(json)) {
            history = JSON.parseArray(json, String.class);
        }
        // Guards against parseArray yielding null, so the search and insert below always have a
        // list.
        if (history == null)
            history = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < history.size(); i++) {
            String his = history.get(i);
            if (keyword.equals(his)) {
                index = i;
                break;
            }
        }

        // Removing an existing copy before inserting keeps entries unique, so searching "a" twice
        // moves it to the front instead of storing it twice.
        if (index != -1) {
            history.remove(index);
        }
        // At exactly 20 entries the last (oldest) one is dropped before the keyword goes in at
        // index 0, so a full list stays at 20.
        if (history.size() == 20) {
            history.remove(19);
            history.add(0, keyword);
        } else {
            history.add(0, keyword);
        }
        AppInstances.getCommonPreference().edit().putString("key_search_history", JSON.toJSONString(history)).apply();
    }

    public static void romoveHistory(String keyword) {
        List<String> history = new ArrayList<>();
        String json = AppInstances.getCommonPreference().getString("key_search_history", null);
        if (!TextUtils.isEmpty(json)) {
            history = JSON.parseArray(json, String.class);
        }
        if (history == null)
            history = new ArrayList<>();
        // Removes only the first entry equal to keyword; with no match the list is unchanged but
        // is still written back.
        history.remove(keyword);
        AppInstances.getCommonPreference().edit().putString("key_search_history", JSON.toJSONString(history)).apply();
    }

    /**
     * A null list is stored as an empty JSON array rather than removing the key.
     */
    public static void updateHistory(List<String> history) {
        if (history == null) {
            history = new ArrayList<>();
        }
        AppInstances.getCommonPreference().edit().putString("key_search_history", JSON.toJSONString(history)).apply();
    }

}
