/*
 * Drives the recommendation feed shown in a PostOldAdapter. loadCache shows stored posts or falls
 * back to an automatic refresh. refresh puts new posts at the top and saves the list to the cache,
 * and loadMore appends posts using the lastId cursor from the server. Each reply has posts already
 * in the adapter removed before use. List results go to RefreshListener, and the headline post
 * goes to LoadCacheCallback. setListener and setAdapter must be called before any load, because
 * the callbacks use those fields directly.
 */
package vip.mark.read.ui.home;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.common.RefreshListener;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.ListUtils;

/**
 * 推荐列表的数据：先显示本地缓存，刷新时新推荐的帖子插到最前面，加载更多接在后面
 */
public class RecommendModel {
    /**
     * Preference key storing the time of the last successful refresh.
     */
    private static final String KEY_REFRESH_LAST_TIME = "key_rec_refresh_last_time";
    //rec/list 的 direction：刷新、加载更多
    private static final int DIRECTION_REFRESH = 0;
    private static final int DIRECTION_LOAD_MORE = 1;

    private PostApi postApi = new PostApi();
    private CfgApi cfgApi = new CfgApi();
    private PostOldAdapter adapter;
    private RefreshListener refreshListener;
    private LoadCacheCallback loadCacheCallback;
    /**
     * Load-more cursor. refresh sets it only when the list was empty, and every load-more reply
     * overwrites it.
     */
    private String lastId;

    public interface LoadCacheCallback {
        /**
         * 缓存已显示
         */
        void loadSuccess();

        /**
         * 列表顶部的头条，为null时不显示
         */
        void cfgNews(PostJson postJson);
    }

    public void setListener(RefreshListener refreshListener, LoadCacheCallback loadCacheCallback) {
        this.refreshListener = refreshListener;
        this.loadCacheCallback = loadCacheCallback;
    }

    public void setAdapter(PostOldAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 显示缓存的推荐列表，没有缓存时刷新
     */
    public void loadCache() {
        DataUtils.loadCache().subscribe(new Subscriber<List<PostJson>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed or empty cache read becomes an automatic refresh (auto = 1).
                refresh(1);
            }

            @Override
            public void onNext(List<PostJson> list) {
                if (ListUtils.isEmpty(list)) {
                    refresh(1);
                    return;
                }
                DataUtils.initPostData(list);
                adapter.setData(list);
                loadCacheCallback.loadSuccess();
                // The headline post is fetched only after the cache is shown; refresh fetches it
                // separately.
                loadNews();
            }
        });
    }

    /**
     * @param auto 0 用户刷新，1 自动刷新
     */
    public void refresh(int auto) {
        // The headline request runs alongside the list request, whatever the list request's
        // outcome.
        loadNews();
        postApi.recList(DIRECTION_REFRESH, auto, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostDataJson>(null, false, true) {
                    @Override
                    public void onNext(PostDataJson json) {
                        // A null reply is treated as an empty page, so the listener still hears of
                        // a successful refresh, with count 0.
                        if (json == null) {
                            json = new PostDataJson();
                        }
                        List<PostJson> list = getList(json);
                        // Only an empty list takes the new cursor. When posts are already loaded,
                        // the existing cursor stays, so load more continues where it was.
                        if (adapter.getData().isEmpty()) {
                            lastId = json.last_id;
                        }
                        if (!list.isEmpty()) {
                            adapter.addFrontData(list);
                        }
                        AppInstances.getCommonPreference().edit().putLong(KEY_REFRESH_LAST_TIME, System.currentTimeMillis()).apply();
                        // The whole adapter list, including the new posts, is written back to the
                        // cache.
                        DataUtils.saveCache(adapter.getData(), 0);
                        // The count passed on is taken after duplicates are removed, so it can be
                        // smaller than what the server sent.
                        refreshListener.onRefreshed(true, list.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshListener.onRefreshed(false, 0);
                    }
                });
    }

    /**
     * @param auto 0 用户加载，1 自动加载
     */
    public void loadMore(int auto) {
        postApi.recList(DIRECTION_LOAD_MORE, auto, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostDataJson>(null, false, true) {
                    @Override
                    public void onNext(PostDataJson json) {
                        if (json == null) {
                            json = new PostDataJson();
                        }
                        List<PostJson> list = getList(json);
                        // The cursor is replaced even when the page is empty, so a missing last_id
                        // clears it.
                        lastId = json.last_id;
                        if (!list.isEmpty()) {
                            adapter.addData(list);
                        }
                        refreshListener.onLoadMore(true, list.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshListener.onLoadMore(false, 0);
                    }
                });
    }

    /**
     * 上报刷新时还没看到的帖子
     */
    public void reportUnread(List<PostJson> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        // Sends only the post ids, as {"ids": [...]}, and ignores the reply.
        JSONArray ids = new JSONArray();
        for (PostJson postJson : list) {
            ids.add(postJson.id);
        }
        JSONObject param = new JSONObject();
        param.put("ids", ids);
        postApi.reportUnread(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>() {
                    @Override
                    public void onNext(EmptyJson emptyJson) {

                    }
                });
    }

    private void loadNews() {
        cfgApi.cfgNews()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostJson>() {
                    @Override
                    public void onNext(PostJson postJson) {
                        // No post, or an id of 0 or less, is passed on as null so the headline is
                        // hidden.
                        loadCacheCallback.cfgNews(postJson != null && postJson.id > 0 ? postJson : null);
                    }
                });
    }

    /**
     * 新的帖子，去掉已在列表中的
     */
    private List<PostJson> getList(PostDataJson json) {
        // The reply's own list is used when present, so initPostData and removeUplicates work on
        // that list, and that same list is returned.
        List<PostJson> list = json.list == null ? new ArrayList<PostJson>() : json.list;
        DataUtils.initPostData(list);
        DataUtils.removeUplicates(adapter.getData(), list);
        return list;
    }
}
