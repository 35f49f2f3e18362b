/*
 * Prepares post and comment lists for display and keeps two local files of posts: a window of the
 * recommended feed and a browsing history. getPostType picks each post's list layout, and
 * updatePost merges fresh data into an existing post. The removeUplicates and removeCommentDup
 * methods drop entries already shown. Every file task runs on sFileExecutor, a single thread, so
 * loads built on sFileScheduler run after the writes queued before them and no two file updates
 * interleave. The loads deliver their results on the Android main thread.
 */
package vip.mark.read.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.ui.post.adapter.Post;

/**
 * 帖子、评论数据处理，推荐列表本地缓存与浏览历史
 * 缓存和历史保存在 PathManager.dataDir() 下的json文件中，文件读写都在同一个后台线程中按顺序执行
 */
public class DataUtils {

    /**
     * Names of files in the directory from getFile; both hold a JSON array of PostJson.
     */
    private static final String CACHE_FILE = "recommend_cache.json";
    private static final String HISTORY_FILE = "browsing_history.json";
    private static final String CHARSET = "UTF-8";

    /**
     * KEY_RECOMMEND_FIRST holds the position inside the cached window, KEY_HISTORY_NUM the history
     * length after the last save, KEY_HISTORY the key inside loadBrowsingHistoryIndex's inner
     * maps.
     */
    private static final String KEY_RECOMMEND_FIRST = "key_recommend_first";
    private static final String KEY_HISTORY_NUM = "post_browsing_history_num";
    private static final String KEY_HISTORY = "history";

    /**
     * saveCache keeps at most MAX_CACHE posts around the visible position; saveBrowsingHistory
     * drops entries past MAX_HISTORY.
     */
    private static final int MAX_CACHE = 100;
    private static final int MAX_HISTORY = 200;

    /**
     * One worker thread, so file tasks run strictly in the order they are submitted.
     */
    private static final ExecutorService sFileExecutor = Executors.newSingleThreadExecutor();
    /**
     * Observables subscribed on this scheduler join the same queue as the Runnables below.
     */
    private static final Scheduler sFileScheduler = Schedulers.from(sFileExecutor);

    // ------------------------------------------------------------------ 帖子

    public static void initPostData(List<PostJson> list) {
        if (list == null) {
            return;
        }
        for (PostJson postJson : list) {
            // Every post's layout is recomputed, since keepType is false here.
            initPostData(postJson, false);
        }
    }

    /**
     * 根据帖子内容选择列表中显示的布局（PostJson.type）
     *
     * @param keepType 为true时已有布局的帖子不再重新计算
     */
    public static void initPostData(PostJson postJson, boolean keepType) {
        if (postJson == null) {
            return;
        }
        // With keepType, a post whose type is already non-zero keeps it; 0 means no layout chosen
        // yet.
        if (keepType && postJson.type != 0) {
            return;
        }
        postJson.type = getPostType(postJson);
    }

    /**
     * The first match wins, in this order: desc, videos, three or more images, one or two images,
     * tiny cover, then title or summary. A post with none of these falls back to POST_ARTICLE. For
     * example, two images whose first is 800 high and 600 wide give POST_LONG_PIC.
     */
    private static int getPostType(PostJson postJson) {
        if (!TextUtils.isEmpty(postJson.desc)) {
            // 分享时写了评论
            return Post.POST_DESC;
        }
        if (!ListUtils.isEmpty(postJson.videos)) {
            return Post.POST_VIDEO;
        }
        int imgCount = postJson.imgs == null ? 0 : postJson.imgs.size();
        if (imgCount >= 3) {
            return Post.POST_RICH;
        }
        if (imgCount > 0) {
            RichContentJson img = postJson.imgs.get(0);
            // Only the first image's shape counts; a square image or a null first entry gives
            // POST_WIDE_PIC.
            if (img != null && img.height > img.width) {
                return Post.POST_LONG_PIC;
            }
            return Post.POST_WIDE_PIC;
        }
        if (!TextUtils.isEmpty(postJson.cover_tiny)) {
            return Post.POST_ARTICLE;
        }
        if (!TextUtils.isEmpty(postJson.title) || !TextUtils.isEmpty(postJson.summary)) {
            return Post.POST_TEXT;
        }
        return Post.POST_ARTICLE;
    }

    /**
     * 用新的帖子数据更新旧帖子，只在本地使用的字段（type、isShowAddFollow等）保持不变
     *
     * @param post    要更新的帖子
     * @param newPost 新数据
     */
    public static void updatePost(PostJson post, PostJson newPost) {
        // Nothing happens for null input or when both arguments are the same object.
        if (post == null || newPost == null || post == newPost) {
            return;
        }
        // Fields like these are copied only when the new value is non-zero or non-null, so a
        // partial response leaves the old value in place.
        if (newPost.id != 0) post.id = newPost.id;
        if (newPost.content_kind != 0) post.content_kind = newPost.content_kind;
        if (newPost.layout_kind != 0) post.layout_kind = newPost.layout_kind;
        if (newPost.object_type != 0) post.object_type = newPost.object_type;
        if (newPost.mid != 0) post.mid = newPost.mid;
        if (newPost.member != null) post.member = newPost.member;
        if (newPost.topic_ids != null) post.topic_ids = newPost.topic_ids;
        if (newPost.topics != null) post.topics = newPost.topics;
        // Counters such as up, down, share and reply, and updown_type, are always overwritten, so
        // a count that dropped to 0 is applied too.
        post.up = newPost.up;
        post.down = newPost.down;
        post.updown = newPost.updown;
        post.share = newPost.share;
        post.reply = newPost.reply;
        post.updown_type = newPost.updown_type;
        if (newPost.title != null) post.title = newPost.title;
        if (newPost.summary != null) post.summary = newPost.summary;
        if (newPost.desc != null) post.desc = newPost.desc;
        if (newPost.link != null) post.link = newPost.link;
        if (newPost.imgs != null) post.imgs = newPost.imgs;
        if (newPost.videos != null) post.videos = newPost.videos;
        if (newPost.cover_tiny != null) post.cover_tiny = newPost.cover_tiny;
        if (newPost.cover != null) post.cover = newPost.cover;
        if (newPost.rich_content != null) post.rich_content = newPost.rich_content;
        if (newPost.html != null) post.html = newPost.html;
        if (newPost.ct != 0) post.ct = newPost.ct;
        if (newPost.ut != 0) post.ut = newPost.ut;
        if (newPost.copy_right != null) post.copy_right = newPost.copy_right;
        // is_self, favored, view and share_create are also copied unconditionally.
        post.is_self = newPost.is_self;
        if (newPost.share_url != null) post.share_url = newPost.share_url;
        post.favored = newPost.favored;
        post.view = newPost.view;
        if (newPost.reply_editor != null) post.reply_editor = newPost.reply_editor;
        post.share_create = newPost.share_create;
        if (newPost.share_create_members != null) post.share_create_members = newPost.share_create_members;
        if (newPost.share_create_member != null) post.share_create_member = newPost.share_create_member;
        // history is kept when the new post carries 0, so a stored reading position survives a
        // refresh.
        if (newPost.history != 0) post.history = newPost.history;
    }

    public static void removeUplicates(List<PostJson> oldList, List<PostJson> newList) {
        removeUplicates(oldList, newList, false);
    }

    /**
     * 去掉newList中已在oldList里的帖子（加载更多时）
     *
     * @param isShowAddFollow 为true时剩下的帖子显示关注按钮
     */
    public static void removeUplicates(List<PostJson> oldList, List<PostJson> newList, boolean isShowAddFollow) {
        if (newList == null) {
            return;
        }
        // Ids from oldList seed the set; ids of 0 or less are never tracked, so such posts are
        // never removed as duplicates.
        Set<Long> ids = new HashSet<>();
        if (oldList != null) {
            for (PostJson postJson : oldList) {
                if (postJson != null && postJson.id > 0) {
                    ids.add(postJson.id);
                }
            }
        }
        Iterator<PostJson> iterator = newList.iterator();
        while (iterator.hasNext()) {
            PostJson postJson = iterator.next();
            if (postJson == null) {
                // Null entries are dropped outright.
                iterator.remove();
            } else if (postJson.id > 0 && !ids.add(postJson.id)) {
                // ids.add returns false for an id already seen, whether from oldList or earlier in
                // newList, so repeats inside newList go too: with oldList ids {1, 2} and newList
                // ids [2, 3, 3], only the first 3 remains.
                iterator.remove();
            } else if (isShowAddFollow) {
                // Only surviving posts get the flag.
                postJson.isShowAddFollow = true;
            }
        }
    }

    // ------------------------------------------------------------------ 评论

    public static void removeCommentDup(List<CommentJson> oldList, List<CommentJson> newList) {
        removeCommentDup(oldList, newList, 0);
    }

    /**
     * 去掉newList中已显示的评论
     *
     * @param type 不为0时，剩下的评论设置为该布局
     */
    public static void removeCommentDup(List<CommentJson> oldList, List<CommentJson> newList, int type) {
        // Same rules as for posts: ids of 0 or less are not tracked.
        Set<Long> ids = new HashSet<>();
        if (oldList != null) {
            for (CommentJson commentJson : oldList) {
                if (commentJson != null && commentJson.id > 0) {
                    ids.add(commentJson.id);
                }
            }
        }
        removeCommentDup(ids, newList, type);
    }

    /**
     * 去掉newList中与置顶评论重复的评论
     *
     * @param type 不为0时，剩下的评论设置为该布局
     */
    public static void removeCommentDup(CommentJson comment, List<CommentJson> newList, int type) {
        Set<Long> ids = new HashSet<>();
        // Seeds the set with the one comment's id, so a copy of that comment in newList is
        // removed.
        if (comment != null && comment.id > 0) {
            ids.add(comment.id);
        }
        removeCommentDup(ids, newList, type);
    }

    /**
     * Nulls are dropped, repeated positive ids are removed (repeats within newList included), and
     * a non-zero type is set on the rest.
     */
    private static void removeCommentDup(Set<Long> ids, List<CommentJson> newList, int type) {
        if (newList == null) {
            return;
        }
        Iterator<CommentJson> iterator = newList.iterator();
        while (iterator.hasNext()) {
            CommentJson commentJson = iterator.next();
            if (commentJson == null) {
                iterator.remove();
            } else if (commentJson.id > 0 && !ids.add(commentJson.id)) {
                iterator.remove();
            } else if (type != 0) {
                commentJson.type = type;
            }
        }
    }

    // ------------------------------------------------------------------ 推荐列表缓存

    /**
     * 保存推荐列表及当前第一个可见位置，下次启动时先显示缓存
     */
    public static void saveCache(List<PostJson> list, int firstVisiblePosition) {
        if (list == null) {
            return;
        }
        // Picks a window of at most MAX_CACHE posts centred on firstVisiblePosition where the list
        // allows: with 250 posts and position 180, start = max(0, min(130, 150)) = 130 and end =
        // 230; at position 240 it is clamped to 150..250.
        int start = 0;
        int end = list.size();
        if (end > MAX_CACHE) {
            start = Math.max(0, Math.min(firstVisiblePosition - MAX_CACHE / 2, end - MAX_CACHE));
            end = start + MAX_CACHE;
        }
        // The sublist is copied now so later changes to the caller's list cannot reach the
        // background write; the PostJson objects themselves are still shared.
        final List<PostJson> cache = new ArrayList<>(list.subList(start, end));
        // The visible position relative to the window, clamped into it: 180 - 130 = 50. An empty
        // list gives 0.
        int first = Math.max(0, Math.min(firstVisiblePosition - start, cache.size() - 1));
        // The position is kept in preferences, not in the file, and loadCache does not return it.
        AppInstances.getCommonPreference().edit().putInt(KEY_RECOMMEND_FIRST, first).apply();
        // Queued on the file thread, so it runs after earlier cache tasks and before any loadCache
        // subscribed later.
        sFileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeList(getFile(CACHE_FILE), cache);
            }
        });
    }

    /**
     * 读取推荐列表缓存（saveCache保存的帖子，没有时为空列表），在主线程回调；
     * 对应的第一个可见位置保存在偏好设置 key_recommend_first 中
     */
    public static Observable<List<PostJson>> loadCache() {
        return Observable.fromCallable(new Callable<List<PostJson>>() {
            @Override
            public List<PostJson> call() {
                // readList never returns null, so a missing or broken cache file yields an empty
                // list.
                return readList(getFile(CACHE_FILE));
            }
        }).subscribeOn(sFileScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 帖子数据变化（点赞、收藏等）后更新缓存中的同一帖子
     */
    public static void refreshCache(PostJson postJson) {
        // Posts without a positive id cannot be matched and are skipped.
        if (postJson == null || postJson.id <= 0) {
            return;
        }
        // Copied on the caller's thread so later edits to postJson cannot race the background
        // task; the copy holds only the fields updatePost merges.
        final PostJson newPost = copyPost(postJson);
        sFileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = getFile(CACHE_FILE);
                List<PostJson> list = readList(file);
                boolean changed = false;
                // Every cached entry with that id is updated, and the file is rewritten only if
                // one matched.
                for (PostJson post : list) {
                    if (post != null && post.id == newPost.id) {
                        updatePost(post, newPost);
                        changed = true;
                    }
                }
                if (changed) {
                    writeList(file, list);
                }
            }
        });
    }

    /**
     * 帖子被删除后从缓存中移除
     */
    public static void deleteCache(final long postId) {
        sFileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = getFile(CACHE_FILE);
                List<PostJson> list = readList(file);
                boolean changed = false;
                Iterator<PostJson> iterator = list.iterator();
                while (iterator.hasNext()) {
                    PostJson post = iterator.next();
                    // Null entries are removed along with the matching post, and removing them
                    // alone also causes a rewrite.
                    if (post == null || post.id == postId) {
                        iterator.remove();
                        changed = true;
                    }
                }
                if (changed) {
                    writeList(file, list);
                }
            }
        });
    }

    // ------------------------------------------------------------------ 浏览历史

    /**
     * 保存浏览历史（最近的在前），同时记录阅读位置 PostJson.history
     */
    public static void saveBrowsingHistory(PostJson postJson) {
        if (postJson == null || postJson.id <= 0) {
            return;
        }
        // The copy is what gets stored, so clearing the large detail fields below leaves the
        // caller's post intact.
        final PostJson post = copyPost(postJson);
        // Assigned directly so the stored position equals the caller's, 0 included, which
        // updatePost would skip.
        post.history = postJson.history;
        // 详情内容较大，列表中用不到
        post.html = null;
        post.rich_content = null;
        post.reply_editor = null;
        sFileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = getFile(HISTORY_FILE);
                List<PostJson> list = readList(file);
                Iterator<PostJson> iterator = list.iterator();
                while (iterator.hasNext()) {
                    PostJson item = iterator.next();
                    // Removes nulls and the older entry of the same post, so it appears once,
                    // moved to the front.
                    if (item == null || item.id == post.id) {
                        iterator.remove();
                    }
                }
                list.add(0, post);
                // Trims the oldest entries from the end: adding a 201st entry drops the last one.
                while (list.size() > MAX_HISTORY) {
                    list.remove(list.size() - 1);
                }
                writeList(file, list);
                // The count written is the stored size after trimming, so it never exceeds
                // MAX_HISTORY.
                AppInstances.getCommonPreference().edit().putInt(KEY_HISTORY_NUM, list.size()).apply();
            }
        });
    }

    /**
     * 读取浏览历史，在主线程回调
     */
    public static Observable<PostDataJson> loadBrowsingHistory() {
        return Observable.fromCallable(new Callable<PostDataJson>() {
            @Override
            public PostDataJson call() {
                PostDataJson postDataJson = new PostDataJson();
                postDataJson.list = readList(getFile(HISTORY_FILE));
                // The whole history is returned as one page, with more set to false.
                postDataJson.more = false;
                return postDataJson;
            }
        }).subscribeOn(sFileScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 读取浏览历史中记录的阅读位置：帖子id -> {"history": 滚动位置}，在主线程回调
     */
    public static Observable<HashMap<String, HashMap<String, Integer>>> loadBrowsingHistoryIndex() {
        return Observable.fromCallable(new Callable<HashMap<String, HashMap<String, Integer>>>() {
            @Override
            public HashMap<String, HashMap<String, Integer>> call() {
                // Keyed by the post id as a string; if the file holds an id twice, the later entry
                // overwrites the earlier.
                HashMap<String, HashMap<String, Integer>> index = new HashMap<>();
                for (PostJson post : readList(getFile(HISTORY_FILE))) {
                    if (post == null) {
                        continue;
                    }
                    HashMap<String, Integer> item = new HashMap<>();
                    item.put(KEY_HISTORY, post.history);
                    index.put(String.valueOf(post.id), item);
                }
                return index;
            }
        }).subscribeOn(sFileScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 清空浏览历史，在主线程回调
     */
    public static Observable<Object> deleteBrowsingHistory() {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                File file = getFile(HISTORY_FILE);
                // A missing file counts as cleared; a failed delete throws, which reaches the
                // subscriber as an error and leaves the count unchanged.
                if (file.exists() && !file.delete()) {
                    throw new IllegalStateException("delete browsing history failed");
                }
                // Reset only once the file is gone.
                AppInstances.getCommonPreference().edit().putInt(KEY_HISTORY_NUM, 0).apply();
                return Boolean.TRUE;
            }
        }).subscribeOn(sFileScheduler).observeOn(AndroidSchedulers.mainThread());
    }

    // ------------------------------------------------------------------ 文件

    private static PostJson copyPost(PostJson postJson) {
        // Copies through updatePost, so only the fields it merges are set; zero or null values
        // stay at the new object's defaults.
        PostJson post = new PostJson();
        updatePost(post, postJson);
        return post;
    }

    private static File getFile(String name) {
        String dir = PathManager.instance().dataDir();
        // Falls back to the app cache directory when PathManager has no data directory.
        if (dir == null) {
            dir = AppController.getInstance().getCacheDir().getPath();
        }
        return new File(dir, name);
    }

    private static List<PostJson> readList(File file) {
        List<PostJson> list = null;
        // A missing file, a read error or JSON that fails to parse all end with an empty list,
        // never null.
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is sized to the file length; read may return fewer bytes, so the loop
                // goes on until the buffer is full or the stream ends, and only the bytes read are
                // decoded.
                byte[] buffer = new byte[(int) file.length()];
                int offset = 0;
                while (offset < buffer.length) {
                    int read = fis.read(buffer, offset, buffer.length - offset);
                    if (read < 0) {
                        break;
                    }
                    offset += read;
                }
                list = JSON.parseArray(new String(buffer, 0, offset, CHARSET), PostJson.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    private static void writeList(File file, List<PostJson> list) {
        File parent = file.getParentFile();
        // Creates the data directory on first write.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Writes the full JSON to a sibling .tmp file first and only then renames it over the
        // target, so the target is replaced only by complete content.
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmp);
            fos.write(JSON.toJSONString(list).getBytes(CHARSET));
            fos.close();
            fos = null;
            // If the rename fails, the old file is deleted and the rename tried once more.
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (Exception e) {
            // Errors are printed and not rethrown, so the queued task ends normally and later file
            // tasks still run.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
