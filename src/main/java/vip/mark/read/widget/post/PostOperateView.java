/*
 * Shows one post's author name, read and comment counts, and up/down vote state, and handles the
 * like and dislike buttons. setPost stores the PostJson that every later method reads and changes
 * in place, so it must run before any click. With no current vote, a tap sends postUp or postDown
 * and changes the counts locally right away. With an existing vote, a tap opens
 * UpdownPostMemberActivity, which calls back to clear the vote locally. Each local change is
 * pushed to DataUtils.refreshCache and redrawn through setUpdown.
 */
package vip.mark.read.widget.post;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.home.UpDownSuccessCallback;
import vip.mark.read.ui.home.UpdownPostMemberActivity;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.NumberUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BHAlertDialog;

public class PostOperateView extends FrameLayout {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_point)
    TextView tv_point;
    @BindView(R.id.tv_read_count)
    TextView tv_read_count;
    @BindView(R.id.tv_comment_count)
    TextView tv_comment_count;
    @BindView(R.id.tv_like)
    TextView tv_like;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.iv_dislike)
    ImageView iv_dislike;
    @BindView(R.id.iv_delete_post)
    public ImageView iv_delete_post;
    /**
     * List position of this post. It is passed to UpdownPostMemberActivity and DeletePostEvent and
     * set by setPosition.
     */
    private int position;
    /**
     * The caller's post object. Vote fields are changed on it directly.
     */
    private PostJson mPostJson;
    private PostApi postApi = new PostApi();

    /**
     * Shows the cancel toast after updateUpDown. It runs delayed, and onDetachedFromWindow removes
     * it if still pending.
     */
    Runnable toastRun = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showLENGTH_SHORT(R.string.cancel_success,1);
        }
    };

    public PostOperateView(@NonNull Context context) {
        super(context);
        initOperateView();
    }

    public PostOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOperateView();
    }

    public PostOperateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOperateView();
    }

    /**
     * Every constructor ends here: the layout is inflated into this frame before binding, so the
     * bound fields exist.
     */
    private void initOperateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_operate, this);
        ButterKnife.bind(this);
        // Limits the author name to a third of the screen width.
        tv_name.setMaxWidth(UIUtils.getScreenWidth() / 3);
    }

    @OnClick({R.id.iv_like, R.id.iv_dislike})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_like:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    // A vote already set (1 or -1) sends either button to the member screen. Only
                    // with no vote does a direct request go out.
                    if(mPostJson.updown_type ==1 || mPostJson.updown_type == -1){
                        UpdownPostMemberActivity.open(getContext(), mPostJson.id, mPostJson.updown_type, position, new UpDownSuccessCallback() {
                            @Override
                            public void success() {
                                updateUpDown();
                            }
                        });
                    } else {
                        postUp();
                    }
                }
                break;
            case R.id.iv_dislike:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    if(mPostJson.updown_type ==1 || mPostJson.updown_type == -1){
                        UpdownPostMemberActivity.open(getContext(), mPostJson.id, mPostJson.updown_type, position, new UpDownSuccessCallback() {
                            @Override
                            public void success() {
                                updateUpDown();
                            }
                        });
                    } else {
                        postDown();
                    }
                }
                break;
            default:
        }
    }

    /**
     * Clears the current vote locally after the member screen reports success. Example: type 1,
     * updown 5, up 3 becomes type 0, updown 4, up 2. Type -1 instead raises updown by 1 and lowers
     * down.
     */
    private void updateUpDown() {
        switch (mPostJson.updown_type) {
            case 1:
                mPostJson.updown_type = 0;
                mPostJson.updown--;
                mPostJson.up--;
                break;
            case 0:
                break;
            case -1:
                mPostJson.updown_type = 0;
                mPostJson.updown++;
                mPostJson.down--;
                break;
            default:
        }
        // The cache is refreshed before redrawing, and the toast follows 50 ms later.
        DataUtils.refreshCache(mPostJson);
        setUpdown();
        postDelayed(toastRun, 50);
    }

    /**
     * Fills the counters and the optional name, then draws the vote state. The name and its dot
     * show only when showName is set and the post has a member.
     */
    public void setPost(PostJson postJson, boolean showName) {
        this.mPostJson = postJson;
        String commentCount = NumberUtils.getOneStepStr(postJson.reply, true);
        tv_comment_count.setText(commentCount);
        tv_read_count.setText(NumberUtils.getOneStepStr(postJson.view, true));
        if (showName && postJson.member != null) {
            tv_name.setText(StringUtil.notNull(postJson.member.nick));
            tv_point.setVisibility(VISIBLE);
        } else {
            tv_name.setText("");
            tv_point.setVisibility(GONE);
        }
        setUpdown();
    }

    private void setUpdown() {
        // A logged-out user always sees no vote, and this also writes 0 into the post object
        // itself.
        if (!AccountManager.getInstance().isLogin()) {
            mPostJson.updown_type = 0;
        }
        switch (mPostJson.updown_type) {
            case 1:
                iv_like.setImageResource(R.mipmap.ic_feed_like_selected);
                iv_dislike.setImageResource(R.mipmap.ic_feed_dislike);
                tv_like.setTextColor(ContextCompat.getColor(getContext(), R.color.CM));
                break;
            case -1:
                iv_like.setImageResource(R.mipmap.ic_feed_like);
                iv_dislike.setImageResource(R.mipmap.ic_feed_dislike_selected);
                tv_like.setTextColor(ContextCompat.getColor(getContext(), R.color.CR));
                break;
            case 0:
            default:
                iv_like.setImageResource(R.mipmap.ic_feed_like);
                iv_dislike.setImageResource(R.mipmap.ic_feed_dislike);
                tv_like.setTextColor(ContextCompat.getColor(getContext(), R.color.CT_2));
                break;
        }
        // A zero score shows the text resource instead of the number.
        if (mPostJson.updown == 0) {
            tv_like.setText(R.string.like_dislike);
        } else {
            tv_like.setText(NumberUtils.getOneStepStr(mPostJson.updown, true));
        }
    }

    public void postUp() {
        // The second argument is evaluated before the switch below, so it reflects the vote as it
        // was before this tap. The counts change at once without waiting for the reply, and onNext
        // only caches the already-updated object.
        postApi.postUp(mPostJson.id, mPostJson.updown_type == 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(getContext(), false, true) {
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        DataUtils.refreshCache(mPostJson);
                    }

                });
        // Up toggles: 1 becomes 0, and -1 or 0 becomes 1. Example from -1 with updown 3: type
        // becomes 1, updown 5, up +1, down -1.
        switch (mPostJson.updown_type) {
            case 1:
                mPostJson.updown_type = 0;
                mPostJson.updown--;
                mPostJson.up--;
                break;
            case -1:
                mPostJson.updown_type = 1;
                mPostJson.updown += 2;
                mPostJson.up++;
                mPostJson.down--;
                break;
            case 0:
            default:
                mPostJson.updown_type = 1;
                mPostJson.updown++;
                mPostJson.up++;
                break;
        }
        setUpdown();
    }

    public void postDown() {
        // Mirror of postUp: the flag tells the request whether a down vote existed before this
        // tap.
        postApi.postDown(mPostJson.id, mPostJson.updown_type == -1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(getContext(), false, true) {
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        DataUtils.refreshCache(mPostJson);
                    }

                });
        // Example from 1 with updown 4: type becomes -1, updown 2, up -1, down +1. From -1 the
        // vote clears and updown rises by 1.
        switch (mPostJson.updown_type) {
            case 1:
                mPostJson.updown_type = -1;
                mPostJson.updown -= 2;
                mPostJson.up--;
                mPostJson.down++;
                break;
            case -1:
                mPostJson.updown_type = 0;
                mPostJson.updown++;
                mPostJson.down--;
                break;
            case 0:
            default:
                mPostJson.updown_type = -1;
                mPostJson.updown--;
                mPostJson.down++;
                break;
        }
        setUpdown();
    }

    /**
     * Asks for confirmation, then deletes on the server. Only a successful reply posts
     * DeletePostEvent with this position and id, and no local state changes here.
     */
    private void postDelete() {
        new BHAlertDialog.Builder(getContext())
                .setMessage(R.string.determine_delete_post)
                .setCancel(R.string.cancel, null)
                .setConfirm(R.string.delete, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postApi.postDelete(mPostJson.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(getContext(), false, true) {
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        EventBus.getDefault().post(new DeletePostEvent(position, mPostJson.id));
                                    }
                                });
                    }
                })
                .show();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending toast so it does not run after the view leaves the window.
        removeCallbacks(toastRun);
        super.onDetachedFromWindow();
    }
}
