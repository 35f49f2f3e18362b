/*
 * Keeps a most-recent-first list of topics as a JSON array under one key in the common
 * preferences; loadHistory reads it, putHistory moves or inserts one topic at the front with a cap
 * of ten, and updateHistory overwrites the whole list.
 */
package vip.mark.read.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.utils.AppInstances;

/**
 * 话题历史查询
 */

public class TopicHistoryModel {

    public static List<TopicJson> loadHistory() {
        List<TopicJson> list = new ArrayList<>();
        // With no stored string the empty list is returned.
        String history = AppInstances.getCommonPreference().getString("key_topic_history", null);
        if (!TextUtils.isEmpty(history)) {
            list = JSON.parseArray(history, TopicJson.class);
        }
        return list;
    }

    /**
     * 更新话题历史记录
     */
    public static void putHistory(TopicJson bean) {
        if (bean == null) {
            return;
        }
        List<TopicJson> list = new ArrayList<>();
        String history = AppInstances.getCommonPreference().getString("key_topic_history", null);
        if (!TextUtils.isEmpty(history)) {
            list = JSON.parseArray(history, TopicJson.class);
        }
        // Guards against a null parse result so the later loop and inserts can run.
        if (list == null) {
            list = new ArrayList<>();
        }
        int index = -1;
        // Matching by id removes an existing entry first, so re-adding a topic moves it to the
        // front instead of duplicating it.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == bean.id) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            list.remove(index);
        }
        // A full list of ten drops its oldest entry at index 9 before inserting, so the size stays
        // ten.
        if (list.size() == 10) {
            list.remove(9);
            list.add(0, bean);
        } else {
            list.add(0, bean);
        }
        AppInstances.getCommonPreference().edit().putString("key_topic_history", JSON.toJSONString(list))
                .apply();
    }

    /**
     * 更新话题历史记录
     */
    public static void updateHistory(List<TopicJson> list) {
        if (list == null) {
            // A null list is stored as an empty JSON array rather than removing the key.
            list = new ArrayList<>();
        }
        AppInstances.getCommonPreference().edit().putString("key_topic_history", JSON.toJSONString(list))
                .apply();
    }
}
