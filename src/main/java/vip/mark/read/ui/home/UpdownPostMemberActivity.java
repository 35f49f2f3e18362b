/*
 * Lists the members who upvoted or downvoted a post and lets the current user cancel that vote
 * from the title's right button. open puts the post id, vote type and a position into the intent
 * and keeps the caller's UpDownSuccessCallback in a static field. initViews reads the extras, sets
 * the title and button text by type and routes the button to postUp or postDown, while fetchData
 * loads member pages through userApi. A successful cancel runs the callback and finishes the
 * screen, and onDestroy clears the callback.
 */
package vip.mark.read.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.ui.my.follow.BaseMemberListActivity;

/**
 * 点赞会员列表、点踩会员列表
 * 1：赞 2：踩
 */
public class UpdownPostMemberActivity extends BaseMemberListActivity {

    public static final String INTENT_UPDOWN_TYPE = "updown_type";
    public static final String INTENT_POST = "postId";
    public static final String INTENT_POSITION = "position";
    private long postId;
    private int position;
    private int updown_type; // 1：赞 2：踩

    private PostApi postApi=new PostApi();
    /**
     * Static so open can pass it to the activity it launches; every instance shares this field, so
     * a later open replaces it and any destroyed instance clears it.
     */
    private static UpDownSuccessCallback successCallback;

    public static void open(Context context, long postId, int updown_type,int position,UpDownSuccessCallback callback) {
        Intent intent = new Intent(context, UpdownPostMemberActivity.class);
        intent.putExtra(INTENT_POST, postId);
        intent.putExtra(INTENT_UPDOWN_TYPE, updown_type);
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
        // startActivity only queues the launch, so this assignment still comes before the new
        // instance can read the field when open runs on the main thread.
        successCallback=callback;
    }

    @Override
    protected void initViews() {
        // Missing extras give -1 for postId and position and 0 for the type; any type other than 1
        // takes the downvote branches. Reading them before super.initViews() sets the fields in
        // time if the base setup calls fetchData.
        postId = getIntent().getLongExtra(INTENT_POST, -1);
        updown_type = getIntent().getIntExtra(INTENT_UPDOWN_TYPE, 0);
        position = getIntent().getIntExtra(INTENT_POSITION, -1);
        super.initViews();

        if (updown_type == 1) {
            titleView.setTitleMsg(R.string.up_member);
            titleView.setRightText(R.string.cancel_up);
        } else {
            titleView.setTitleMsg(R.string.down_member);
            titleView.setRightText(R.string.cancel_down);
        }

        titleView.tv_right.setTextColor(ContextCompat.getColor(this, R.color.CM));
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (updown_type ==1){
                   postUp();
               }else {
                   postDown();
               }
            }
        });
        adapter.isNotFollow=true;
    }

    @Override
    protected void fetchData(String lastId) {
        // TextUtils.isEmpty treats both null and an empty cursor as a first-page refresh; any
        // other cursor appends the next page.
        userApi.updownMemberList(postId, updown_type, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_updown_post_member;
    }

    /**
     * The button is greyed and deselected while the request runs. On failure its CM color and
     * selected state are restored before the base error handling, and on success the callback runs
     * and the screen finishes.
     */
    public void postUp(){
        titleView.tv_right.setTextColor(ContextCompat.getColor(this, R.color.CT_3));
        titleView.tv_right.setSelected(false);
        postApi.postUp(postId,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(this, false, true) {
                    @Override
                    public void onNext(EmptyJson json) {
                        if (successCallback != null) successCallback.success();
                        UpdownPostMemberActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        titleView.tv_right.setTextColor(ContextCompat.getColor(UpdownPostMemberActivity.this, R.color.CM));
                        titleView.tv_right.setSelected(true);
                        super.onError(e);
                    }
                });
    }

    /**
     * Mirrors postUp, but calls postDown for the downvote list.
     */
    public void postDown(){
        titleView.tv_right.setTextColor(ContextCompat.getColor(this, R.color.CT_3));
        titleView.tv_right.setSelected(false);
        postApi.postDown(postId,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(this, false, true) {
                    @Override
                    public void onNext(EmptyJson json) {
                        if (successCallback != null) successCallback.success();
                        UpdownPostMemberActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        titleView.tv_right.setTextColor(ContextCompat.getColor(UpdownPostMemberActivity.this, R.color.CM));
                        titleView.tv_right.setSelected(true);
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Nulls the shared static callback so the caller is no longer referenced after this screen
        // closes, including a callback stored by a newer open.
        successCallback=null;
        super.onDestroy();
    }
}
