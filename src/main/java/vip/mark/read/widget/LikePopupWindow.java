/*
 * Shows a post's like and dislike buttons in a popup, records a tap as a vote, and spreads the new
 * counts to other screens. The constructor inflates the layout and paints the current vote through
 * setUpdown, and show places the popup above an anchor. onClick sends a new vote to postUp or
 * postDown, or, when the user has already voted, opens the voter list, whose callback runs
 * cancelUpDown. Each vote change ends in notifyUpDown, which repaints the buttons, posts an
 * UpdateUpDwonEvent and calls the optional listener. A successful server answer also refreshes the
 * cache and, when setPosition gave an index of zero or more, posts an UpdatePostEvent.
 */
package vip.mark.read.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.home.UpDownSuccessCallback;
import vip.mark.read.ui.home.UpdownPostMemberActivity;
import vip.mark.read.ui.post.detail.OnUpdateUpDwonListener;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.ui.post.event.UpdateUpDwonEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.NumberUtils;

/**
 * 帖子详情底栏的赞/踩弹窗：显示在锚点（底栏）上方右侧，点击赞或踩后更新帖子并关闭
 */
public class LikePopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private PostJson postJson;
    /**
     * Stays -1 unless setPosition is called, and onUpDownSuccess then posts no UpdatePostEvent, so
     * a caller outside a list simply leaves it unset.
     */
    private int position = -1;
    private OnUpdateUpDwonListener onUpdateListener;
    private PostApi postApi = new PostApi();

    private ImageView iv_popup_like;
    private TextView tv_popup_like;
    private ImageView iv_popup_dislike;
    private TextView tv_popup_dislike;

    public LikePopupWindow(Activity activity, PostJson postJson) {
        // The last argument makes the popup focusable, so it takes touches while open. The
        // transparent background and outside-touchable flag set below let a tap outside close it.
        super(LayoutInflater.from(activity).inflate(R.layout.layout_like_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.postJson = postJson;
        View contentView = getContentView();
        iv_popup_like = (ImageView) contentView.findViewById(R.id.iv_popup_like);
        tv_popup_like = (TextView) contentView.findViewById(R.id.tv_popup_like);
        iv_popup_dislike = (ImageView) contentView.findViewById(R.id.iv_popup_dislike);
        tv_popup_dislike = (TextView) contentView.findViewById(R.id.tv_popup_dislike);
        contentView.findViewById(R.id.ll_popup_like).setOnClickListener(this);
        contentView.findViewById(R.id.ll_popup_dislike).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
        // Paints the like and dislike state the post already has, so the popup opens showing the
        // user's earlier vote.
        setUpdown();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnUpdateListener(OnUpdateUpDwonListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    /**
     * 显示在 anchor 上方，右边与 anchor 对齐
     */
    public void show(View anchor) {
        View contentView = getContentView();
        // Measures with no limits so the content's natural size is known before the popup is
        // shown; without it the measured width and height would still be 0 and the offsets below
        // would be wrong.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                anchor.getResources().getDisplayMetrics());
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Aligns the popup's right edge 12 dp inside the anchor's right edge and lifts it half a
        // margin above the anchor. For example, at 3 px per dp the margin is 36 px; an anchor at
        // (0, 1800), 1080 px wide, with a 300 by 150 popup gives x = 0 + 1080 - 300 - 36 = 744 and
        // y = 1800 - 150 - 18 = 1632.
        int x = location[0] + anchor.getWidth() - contentView.getMeasuredWidth() - margin;
        int y = location[1] - contentView.getMeasuredHeight() - margin / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onClick(View view) {
        // When the user is not logged in nothing is sent, but the popup still closes below.
        if (AccountManager.getInstance().isLogin(activity)) {
            // After a vote, either button opens the voter list, where a vote can be cancelled; a
            // second vote is never sent from here.
            if (postJson.updown_type == 1 || postJson.updown_type == -1) {
                // 已赞/已踩：进入赞踩列表，可在那里取消
                UpdownPostMemberActivity.open(activity, postJson.id, postJson.updown_type, position,
                        new UpDownSuccessCallback() {
                            @Override
                            public void success() {
                                cancelUpDown();
                            }
                        });
            } else if (view.getId() == R.id.ll_popup_like) {
                postUp();
            } else {
                // Any clicked view other than the like row counts as a dislike.
                postDown();
            }
        }
        dismiss();
    }

    private void postUp() {
        postApi.postUp(postJson.id, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(activity, false, false) {
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        onUpDownSuccess();
                    }
                });
        // The post and buttons change at once, without waiting for the server; onNext only
        // refreshes the cache and the list row.
        postJson.updown_type = 1;
        postJson.updown++;
        postJson.up++;
        notifyUpDown();
    }

    private void postDown() {
        postApi.postDown(postJson.id, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(activity, false, false) {
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        onUpDownSuccess();
                    }
                });
        postJson.updown_type = -1;
        // A dislike lowers updown by one while raising down by one, so from up 5, down 2, updown 3
        // the post becomes up 5, down 3, updown 2.
        postJson.updown--;
        postJson.down++;
        notifyUpDown();
    }

    private void onUpDownSuccess() {
        DataUtils.refreshCache(postJson);
        // An index below zero means the popup is not tied to a list row, so no UpdatePostEvent is
        // posted.
        if (position >= 0) {
            EventBus.getDefault().post(new UpdatePostEvent(position, postJson));
        }
    }

    /**
     * 在赞踩列表里取消了赞/踩
     */
    private void cancelUpDown() {
        // Undoes the matching vote. For example, a dislike with updown 2 and down 3 becomes type
        // 0, updown 3, down 2; a post with no vote is left unchanged but still refreshed and
        // announced.
        switch (postJson.updown_type) {
            case 1:
                postJson.updown_type = 0;
                postJson.updown--;
                postJson.up--;
                break;
            case -1:
                postJson.updown_type = 0;
                postJson.updown++;
                postJson.down--;
                break;
            default:
                break;
        }
        // No request is sent here; the cache, the list row and the buttons are updated straight
        // away from the changed post.
        onUpDownSuccess();
        notifyUpDown();
        ToastUtil.showLENGTH_SHORT(R.string.cancel_success, 1);
    }

    private void notifyUpDown() {
        setUpdown();
        // The event carries a new PostJson holding only the id and the four vote fields; its other
        // fields keep their defaults.
        PostJson event = new PostJson();
        event.id = postJson.id;
        event.up = postJson.up;
        event.down = postJson.down;
        event.updown = postJson.updown;
        event.updown_type = postJson.updown_type;
        EventBus.getDefault().post(new UpdateUpDwonEvent(event));
        if (onUpdateListener != null) {
            onUpdateListener.update();
        }
    }

    private void setUpdown() {
        int normalColor = ContextCompat.getColor(activity, R.color.CT_2);
        iv_popup_like.setImageResource(postJson.updown_type == 1
                ? R.mipmap.ic_detail_like_selected : R.mipmap.ic_detail_like);
        tv_popup_like.setTextColor(postJson.updown_type == 1
                ? ContextCompat.getColor(activity, R.color.CM) : normalColor);
        // A count of zero shows the label text instead of the number; a count above zero is
        // shortened by NumberUtils.getOneStepStr.
        tv_popup_like.setText(postJson.up > 0
                ? NumberUtils.getOneStepStr(postJson.up, true) : activity.getString(R.string.like_dislike));

        iv_popup_dislike.setImageResource(postJson.updown_type == -1
                ? R.mipmap.ic_detail_dislike_selected : R.mipmap.ic_detail_dislike);
        tv_popup_dislike.setTextColor(postJson.updown_type == -1
                ? ContextCompat.getColor(activity, R.color.CR) : normalColor);
        tv_popup_dislike.setText(postJson.down > 0
                ? NumberUtils.getOneStepStr(postJson.down, true) : activity.getString(R.string.dislike));
    }
}
