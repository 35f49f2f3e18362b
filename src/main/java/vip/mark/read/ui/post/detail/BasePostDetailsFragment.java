/*
 * Base for fragments that show a post and its comments inside PostDetailNewsActivity and that
 * measure how long the post is read. onViewCreated stores the host activity in parent and then
 * calls the subclass's initViews, so parent is ready before any subclass setup runs. Timing starts
 * on the first hideEmpty call. Each onPause adds the elapsed interval to readingTime and each
 * onResume restarts it. onDestroy reports the total together with percent through
 * StatReport.addPost.
 */
package vip.mark.read.ui.post.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import io.valhead.log.LogUtils;

import java.util.List;

import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentDataJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.manager.StatReport;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.widget.SDProgressHUD;

public abstract class BasePostDetailsFragment extends BaseFragment {
    public PostDetailNewsActivity parent;
    public PostJson postJson;
    public CommentDataJson commentDataJson;
    /**
     * Read progress reported in onDestroy; nothing in this class writes it, so it stays 0 unless a
     * subclass or caller sets it.
     */
    public int percent;
    private long startTime;//开始阅读的初始时间
    private long readingTime;//当前已经阅读总共时间

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity, and
        // every later use of parent depends on it.
        parent = (PostDetailNewsActivity) getActivity();
        initViews();
    }

    public void hideEmpty() {
        // Zero means timing has not started, so only the first call sets the start time; later
        // calls keep the running interval.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        LogUtils.e("TimeStop:" + startTime);
        parent.view_bg.setVisibility(View.GONE);
        SDProgressHUD.dismiss(parent);
        parent.empty_view.hideEmpty();
    }

    public abstract void onLoadMore(CommentDataJson commentDataJson);

    public abstract void onRefresh(CommentDataJson commentDataJson);

    public abstract void updateComment(int index,CommentJson commentJson);

    // 设置文章信息
    public void setPostJson(PostJson postJson) {
        this.postJson = postJson;
    }

    // 设置评论列表
    public abstract void setCommentList(List<CommentJson> comments);

    public abstract void sendComment(CommentJson commentJson, long advId);

    // 定位到评论
    public abstract void scrollToComment();

    public abstract void scrollToTop();

    // 定位到评论和文章
    public abstract void scrollToCommentAndPost();

    public abstract void initViews();

    @Override
    public void onResume() {
        // The interval only restarts once timing has begun, so time spent paused is not counted.
        // Example: start at 0 s, pause at 30 s gives readingTime 30000; resume at 50 s and pause
        // at 60 s adds 10000, for 40000 in total.
        if (startTime > 0) {
            startTime = System.currentTimeMillis();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (startTime > 0) {
            readingTime += System.currentTimeMillis()-startTime;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Uses the total collected in onPause, which runs before onDestroy, so the last visible
        // interval is already included.
        StatReport.addPost(parent.postId,percent,readingTime);
        super.onDestroy();
    }
}
