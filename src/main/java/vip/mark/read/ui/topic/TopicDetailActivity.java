/*
 * Shows one topic's detail screen: a blurred header backdrop, the title, the description, the
 * founder, follower avatars with a count, and a ViewPager holding a single
 * TopicPostByScoreFragment for the topic's posts. The topic arrives either as a parcelable
 * TopicJson or as a bare id. setData renders whatever topicJson holds, and getInfo reloads it from
 * TopicApi on the first resume (when isRefresh) and on pull-to-refresh. Following goes through
 * topicSub, which on success flips the local is_subed and sub_num, redraws the follow widgets and
 * broadcasts over EventBus; edits made elsewhere come back through UpdateTag2Event. Layout
 * listeners measure header heights after layout, so the backdrop can stretch with the refresh drag
 * and the collapsed title can fade with the app bar offset.
 */
package vip.mark.read.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.support.statusbar.StatusBarCompat;
import com.android.support.statusbar.StatusBarHeightUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.event.UpdateTopicEvent;
import vip.mark.read.event.UpdateTopicFollowEvent;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.img.ImageJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.resource.widget.FilletImageView;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.auth.LoginSuccessCallback;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseFragmentPagerAdapter;
import vip.mark.read.ui.create.EidtTopicActivity;
import vip.mark.read.ui.create.PostCreateLinkActivity;
import vip.mark.read.ui.create.PostSuccessCallback;
import vip.mark.read.ui.mediabrowse.MediaBrowseActivity;
import vip.mark.read.ui.topic.callback.SlideHideCallback;
import vip.mark.read.ui.topic.event.UpdateTag2Event;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.DrawTextUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NumberUtils;
import vip.mark.read.utils.ShareUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.ViewWrapper;
import vip.mark.read.widget.glide.GlideApp;
import vip.mark.read.widget.glide.GlideImageView;

/**
 * 话题详情
 */
public class TopicDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SlideHideCallback {

    /**
     * Intent extra keys. The third extra, "isRefresh", is written as a literal in the boolean open
     * overload and read with the same literal in initViews.
     */
    public static final String INTENT_TOPIC = "topicJson";
    public static final String INTENT_TOPIC_ID = "topicId";

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;
    /**
     * Built in initViews with a one-element list, so the pager never holds more than this one
     * page.
     */
    private BaseFragmentPagerAdapter adapter;
    @BindView(R.id.view_cover)
    View view_cover;
    @BindView(R.id.iv_topic_guide)
    View iv_topic_guide;
    @BindView(R.id.ll_top)
    View ll_top;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.iv_top)
    GlideImageView iv_top;
    @BindView(R.id.iv_public)
    ImageView iv_public;
    @BindView(R.id.iv_topic_nav_edit)
    ImageView iv_topic_nav_edit;
    @BindView(R.id.ll_top_suspension)
    View fl_top_suspension;
    @BindView(R.id.tv_tag_title)
    TextView tv_tag_title;
    @BindView(R.id.iv_follow)
    ImageView iv_follow;
    @BindView(R.id.iv_follow_top)
    ImageView iv_follow_top;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.fl_follow_usre)
    FrameLayout fl_follow_usre;
    @BindView(R.id.tv_founder)
    TextView tv_founder;
    @BindView(R.id.tvPostContent)
    AppCompatTextView tvPostContent;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    /**
     * Styling values for the avatar row, computed once in initViews and reused for every avatar
     * that setData draws.
     */
    private int colorCB;
    private float dp05;
    private float dp18;
    private int dp26;
    /**
     * Upper bound on how many follower avatars setData adds to fl_follow_usre, derived from the
     * screen width in initViews.
     */
    private int maxCountUser;
    @BindView(R.id.img_thum)
    GlideImageView img_thum;

    /**
     * Height of root minus the app bar. It is measured once after the first layout pass and stays
     * 0 until then.
     */
    public int emptyViewHeight;

    /**
     * Natural height of the blurred backdrop: status bar plus 60dp plus the header block. The
     * refresh drag offset is added on top of it.
     */
    private int imgMaxHeight;
    private int extraHeight;
    /**
     * Last pull-down offset reported by the refresh header. It is kept so that re-measuring the
     * header after the description expands keeps any stretch that is in progress.
     */
    private int refreshLayoutOffset;
    private ViewWrapper ivTopWrapper;

    /**
     * Taken from the id extra, then overwritten by topicJson.id when a parcelable topic is given.
     * It is 0 when neither extra is present, because of the getLongExtra default.
     */
    private long topicId;
    private TopicJson topicJson;

    private TopicApi topicApi = new TopicApi();
    private TopicPostByScoreFragment fragment;
    /**
     * Defaults to true when the extra is absent, so both the plain topic overload and the id
     * overload fetch fresh data on the first resume. Only the boolean overload can suppress that
     * fetch.
     */
    private boolean isRefresh;

    /**
     * Opens with a full topic, so the header renders at once in initViews and is then refreshed by
     * getInfo on the first resume.
     */
    public static void open(Context context, TopicJson topicJson) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(INTENT_TOPIC, topicJson);
        context.startActivity(intent);
    }

    public static void open(Context context, TopicJson topicJson, boolean isRefresh) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(INTENT_TOPIC, topicJson);
        intent.putExtra("isRefresh", isRefresh);
        context.startActivity(intent);
    }

    /**
     * Opens with only an id. topicJson stays null until getInfo returns, so the header stays empty
     * until then, and getInfo passes true as ProgressSubscriber's first flag because topicJson ==
     * null.
     */
    public static void open(Context context, long topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(INTENT_TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    @Override
    protected boolean enableStatusBarColor() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The transparent status bar color is set here only on API 21 and 22. Full-screen flags
        // and the dark-icon status bar are also applied, all before super.onCreate runs.
        if(Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 21){
            StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT);
        }
        if (isFullScreen()) {
            setFullScreenFlag(getWindow());
        }
        StatusBarCompat.setLightStatusBar(getWindow(), false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void initViews() {
        // Text size and color are set from code rather than left to the layout.
        tvPostContent.setTextSize(14);
        tvPostContent.setTextColor(ContextCompat.getColor(this, R.color.CB));
        ivTopWrapper = new ViewWrapper(iv_top);
        // The status bar height becomes the top margin of the floating bar and of root, so both
        // sit below the status bar area that onCreate made transparent.
        extraHeight = StatusBarHeightUtil.getStatusBarHeight(this);
        ((ViewGroup.MarginLayoutParams) fl_top_suspension.getLayoutParams()).topMargin = extraHeight;
        fl_top_suspension.requestLayout();
        ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).topMargin = extraHeight;
        root.requestLayout();
        // Both extras are read. When a parcelable topic is present, its id replaces whatever the
        // id extra held.
        topicJson = getIntent().getParcelableExtra(INTENT_TOPIC);
        topicId = getIntent().getLongExtra(INTENT_TOPIC_ID, 0);
        isRefresh = getIntent().getBooleanExtra("isRefresh", true);
        if (topicJson != null) {
            if (!TextUtils.isEmpty(topicJson.title)) {
                // Removes the literal <em> and </em> tags from the title, so "<em>cats</em> daily"
                // becomes "cats daily" before it is displayed.
                topicJson.title = topicJson.title.replaceAll("<em>", "").replaceAll("</em>", "");
            }
            topicId = topicJson.id;
        }

        // The fragment must exist before setData runs, because setData calls setSelf and
        // setRendered on it.
        fragment = TopicPostByScoreFragment.newInstance(topicId);

        colorCB = ContextCompat.getColor(this, R.color.CB);
        dp05 = UIUtils.dpToPxF(0.5f);
        dp18 = UIUtils.dpToPxF(18);
        dp26 = UIUtils.dpToPx(26);
        // Avatar budget: 84% of the screen width, minus 137dp, minus the width of a fixed sample
        // label measured at size 13, divided by the 18dp step between avatars and rounded. On a
        // 1080px screen at density 3, with a 200px label, this gives (907.2 - 411 - 200) / 54 ≈
        // 5.49, which rounds to 5.
        maxCountUser = Math.round((UIUtils.getScreenWidth() * 0.84f - UIUtils.dpToPxF(137) - DrawTextUtils.getTextWidth("等1111人关注", 13)) / dp18);

        // Renders right away only when a parcelable topic was supplied. For the id-only path,
        // getInfo calls setData once data arrives.
        if (topicJson != null) {
            setData();
        }

        List<Fragment> list = new ArrayList<>();
        list.add(fragment);

        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the collapsed title and the top follow icon in as the app bar scrolls.
                // They are hidden above -50dp, fully shown beyond -80dp, and linear in between. At
                // density 3 an offset of -195px (-65dp) gives -1.667 + 2.167 = 0.5; the clamp to 1
                // only guards the upper edge.
                if (verticalOffset < -UIUtils.dpToPx(80)) {
                    showTip(1);
                } else if (verticalOffset > -UIUtils.dpToPx(50)) {
                    showTip(0);
                } else {
                    float alpha = -50 / 30f - ((float) verticalOffset) / UIUtils.dpToPx(30);
                    showTip(alpha > 1f ? 1f : alpha);
                }
            }
        });

        viewPager.addOnPageChangeListener(this);

        // Waits for root's first layout, then for the app bar's next layout, before measuring
        // emptyViewHeight. Each listener removes itself, so the measurement happens once.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        appbar.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        appbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        emptyViewHeight = root.getHeight() - appbar.getHeight();
                                    }
                                }
                        );

                    }
                }
        );

        // Once the header block is laid out, its height fixes the backdrop's resting height. For
        // example, a 72px status bar, 60dp at density 3 (180px) and a 600px header give 852px.
        ll_top.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ll_top.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        imgMaxHeight = extraHeight + UIUtils.dpToPx(60) + ll_top.getHeight();
                        ivTopWrapper.setTrueHeight(imgMaxHeight);
                    }
                }
        );

        // Only header movement is used here. The backdrop grows by the pull offset, so at offset
        // 120 the 852px example becomes 972px. The offset is also stored for the re-measure in
        // onClick. All other callbacks are empty.
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                ivTopWrapper.setTrueHeight(imgMaxHeight + offset);
                refreshLayoutOffset = offset;
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });
        // Load-more is turned off on this layout.
        refreshLayout.setEnableLoadMore(false);
        // A pull-to-refresh reloads the fragment's posts (passing null) and the topic header in
        // parallel.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fragment.fetchData(null);
                getInfo();
            }
        });
    }

    @OnClick({R.id.view_cover, R.id.img_thum, R.id.iv_left, R.id.iv_public, R.id.iv_right, R.id.iv_topic_nav_edit, R.id.iv_follow, R.id.iv_follow_top, R.id.tv_count, R.id.fl_follow_usre, R.id.tvPostContent})
    public void onClick(View view) {
        // Every click is handled only when FastClickUtils.isFastClick() returns true; otherwise it
        // is ignored.
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_left:
                    onBackPressed();
                    break;
                // Dismisses the one-time edit guide: the cover and the guide image that setData
                // showed together.
                case R.id.view_cover:
                    view_cover.setVisibility(View.GONE);
                    iv_topic_guide.setVisibility(View.GONE);
                    break;
                case R.id.tv_count:
                case R.id.fl_follow_usre:
                    // Uses topicId rather than topicJson, so the follower list opens even before
                    // topic data has loaded.
                    SubMemberActivity.open(TopicDetailActivity.this, topicId);
                    MobclickAgent.onEvent(this, "topicDetailPageClickFollowList");
                    break;
                case R.id.iv_right:
                    // Sharing needs the full topic, so the click does nothing until topicJson is
                    // set.
                    if (topicJson == null) {
                        break;
                    }
                    ShareUtils.showShareDialog(TopicDetailActivity.this, topicJson, new ShareUtils.OnShareSuccess() {
                        @Override
                        public void onSuccess() {
                        }
                    });
                    break;
                case R.id.iv_public:
                    // A logged-in user goes straight to link posting. Otherwise login runs first
                    // and its success callback opens the same screen. In both paths the success
                    // toast is posted 50ms later through iv_public.
                    if (AccountManager.getInstance().isLogin()) {
                        PostCreateLinkActivity.open(this, topicJson, new PostSuccessCallback() {
                            @Override
                            public void success() {
                                iv_public.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLENGTH_SHORT(R.string.post_success, 1);
                                    }
                                }, 50);
                            }
                        });
                    } else {
                        LoginActivity.open(this, 3, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                PostCreateLinkActivity.open(TopicDetailActivity.this, topicJson, new PostSuccessCallback() {
                                    @Override
                                    public void success() {
                                        iv_public.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showLENGTH_SHORT(R.string.post_success, 1);
                                            }
                                        }, 50);
                                    }
                                });
                            }
                        });
                    }
                    break;
                case R.id.iv_topic_nav_edit:
                    // Opens the editor with the current topic. Edits applied elsewhere reach this
                    // screen through updateTagEvent.
                    EidtTopicActivity.open(TopicDetailActivity.this, topicJson);
                    MobclickAgent.onEvent(this, "topicDetailPageClickEdit");
                    break;
                // Opens the image browser on the original icon URL. When there is none, view_Url
                // is the literal "res". The tapped view's on-screen rect is passed as the origin.
                case R.id.img_thum:
                    if (topicJson != null) {
                        ImageJson image = new ImageJson();
                        if (!TextUtils.isEmpty(topicJson.icon_orig)) {
                            image.view_Url = topicJson.icon_orig;
                            image.raw_url = topicJson.icon_orig;
                        } else {
                            image.view_Url = "res";
                        }
                        ArrayList<ImageJson> imgs = new ArrayList<>();
                        imgs.add(image);
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        MediaBrowseActivity.open(this, imgs, 0, rect);
                    }
                    break;
                case R.id.iv_follow_top:
                case R.id.iv_follow:
                    // Requires topic data and a login check. An unfollowed topic is followed at
                    // once, while unfollowing first asks for confirmation; both paths run
                    // topicSub.
                    if (topicJson != null && AccountManager.getInstance().isLogin(this)) {
                        if (!topicJson.is_subed) {
                            topicSub();
                        } else {
                            new BHAlertDialog.Builder(TopicDetailActivity.this)
                                    .setMessage(R.string.determine_cancel_collection)
                                    .setCancel(R.string.cancel, null)
                                    .setConfirm(R.string.determine, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            topicSub();
                                        }
                                    })
                                    .show();
                        }
                    }
                    break;
                case R.id.tvPostContent:
                    // Toggles the description between 2 lines and unlimited. The header height
                    // then changes, so the backdrop height is re-measured after the next layout,
                    // and the current pull offset is added back.
                    if (tvPostContent.getMaxLines() == 2) {
                        tvPostContent.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        tvPostContent.setMaxLines(2);
                    }

                    ll_top.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    ll_top.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    imgMaxHeight = extraHeight + UIUtils.dpToPx(60) + ll_top.getHeight();
                                    ivTopWrapper.setTrueHeight(imgMaxHeight + refreshLayoutOffset);
                                }
                            }
                    );
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipe-back is enabled only on page 0, which is the only page the adapter holds.
        if (useSwipeBack()) {
            SwipeBackPage page = SwipeBackHelper.getCurrentPage(this);
            if (page != null) {
                if (position == 0)
                    page.setSwipeBackEnable(true);
                else
                    page.setSwipeBackEnable(false);
            }
        }
    }

    /**
     * Fetches the topic on the io scheduler and delivers on the main thread. A non-null result
     * replaces topicJson entirely, re-renders it and broadcasts it; a null result is ignored.
     * Errors go only to ProgressSubscriber's default handling.
     */
    private void getInfo() {
        topicApi.topicInfo(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TopicJson>(this, topicJson == null, true) {
                    @Override
                    public void onNext(TopicJson json) {
                        if (json != null) {
                            topicJson = json;
                            setData();
                            updateTopic();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Requires a non-null topicJson. It can run repeatedly, because the view states and the avatar
     * row are reset on every call.
     */
    private void setData() {
        fragment.setSelf(topicJson.is_self);
        fragment.setRendered(topicJson.rendered);

        tv_tag_title.setText(StringUtil.notNull(topicJson.title));
        tv_title.setText(StringUtil.notNull(topicJson.title));

        if (TextUtils.isEmpty(topicJson.desc)) {
            tvPostContent.setVisibility(View.GONE);
        } else {
            tvPostContent.setVisibility(View.VISIBLE);
            tvPostContent.setText(topicJson.desc);
        }

        // VISIBLE is set only when an icon exists. Without one, the placeholder is shown and the
        // visibility is left unchanged.
        if (!TextUtils.isEmpty(topicJson.icon)) {
            img_thum.setVisibility(View.VISIBLE);
            img_thum.setImageURI(topicJson.icon);
        } else {
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
        }

        // The edit button follows isSelf(), while the fragment above receives the raw is_self
        // field.
        if (topicJson.isSelf()) {
            iv_topic_nav_edit.setVisibility(View.VISIBLE);
        } else {
            iv_topic_nav_edit.setVisibility(View.GONE);
        }

        String strFounder = null;

        if (topicJson.member != null) {
            strFounder = StringUtil.notNull(topicJson.member.nick);
        }

        // The founder line is hidden when member is null or the nick is empty.
        if (TextUtils.isEmpty(strFounder)) {
            tv_founder.setVisibility(View.GONE);
        } else {
            tv_founder.setVisibility(View.VISIBLE);
            tv_founder.setText(getString(R.string.founder, strFounder));
        }

        iv_public.setVisibility(View.VISIBLE);

        // The same icon URL drives the backdrop, blurred with radius 25 and sampling 5.
        Glide.with(this).load(topicJson.icon).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 5))).into(iv_top);

        // Clears old avatars so repeated calls do not stack them. Each avatar is 26dp wide and
        // offset 18dp per index, so neighbours overlap by 8dp. With a budget of 5, indices 0 to 4
        // sit at 0, 18, 36, 54 and 72dp, and the loop breaks after index 4.
        fl_follow_usre.removeAllViews();
        MemberJson memberJson;
        if (!ListUtils.isEmpty(topicJson.top_members)) {
            for (int i = 0; i < topicJson.top_members.size(); i++) {
                memberJson = topicJson.top_members.get(i);
                FilletImageView iv = new FilletImageView(this);
                iv.setRadiusMatch(1);
                iv.setRadiusWidth(dp05);
                iv.setRadiusStyle(Paint.Style.STROKE);
                iv.setRadiusColor(colorCB);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp26, dp26);
                params.leftMargin = (int) (dp18 * i);
                params.gravity = 0;
                iv.setLayoutParams(params);

                GlideApp
                        .with(this)
                        .load(memberJson.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .circleCrop()
                        .placeholder(R.mipmap.ic_placeholder_avatar)
                        .into(iv);

                fl_follow_usre.addView(iv);
                if (i == maxCountUser - 1)
                    break;
            }
        }

        // Must run after the avatars are added, because the count label compares sub_num with the
        // number of avatars drawn.
        setFollow();

        // 自己的话题首次打开时显示编辑引导
        if (topicJson.isSelf() && !AppInstances.getCommonPreference().getBoolean("key_topic_guide", false)) {
            // The guide is shown once: the preference flag is written as soon as it appears, so
            // later opens skip it. The status bar margin keeps it aligned with the shifted
            // content.
            iv_topic_guide.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) iv_topic_guide.getLayoutParams()).topMargin = extraHeight;
            iv_topic_guide.requestLayout();
            AppInstances.getCommonPreference().edit().putBoolean("key_topic_guide", true).apply();
            view_cover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deferred task that shows the publish button again; showPublic posts it on iv_public.
     */
    Runnable showPublicRun = new Runnable() {
        @Override
        public void run() {
            iv_public.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Intentionally empty, so scroll callbacks never hide the publish button.
     */
    @Override
    public void hidePublic() {
    }

    /**
     * Cancels any pending show first, so only the latest delay counts. Nothing is posted when the
     * button is already visible.
     */
    @Override
    public void showPublic(long delayMillis) {
        iv_public.removeCallbacks(showPublicRun);

        if (iv_public.getVisibility() != View.VISIBLE) {
            iv_public.postDelayed(showPublicRun, delayMillis);
        }
    }

    /**
     * Below 0.75 alpha the title and the top follow icon stop taking taps, so controls that are
     * barely visible cannot be triggered.
     */
    public void showTip(float progress) {
        tv_title.setAlpha(progress);
        iv_follow_top.setAlpha(progress);
        if (progress < 0.75f) {
            tv_title.setClickable(false);
            iv_follow_top.setClickable(false);
        } else {
            tv_title.setClickable(true);
            iv_follow_top.setClickable(true);
        }
    }

    /**
     * Sends the id and the current is_subed state. Local state changes only on success: a toast
     * appears only when the topic was unfollowed (a new follow), then the flag flips, sub_num
     * moves by one, the widgets redraw and the change is broadcast.
     */
    private void topicSub() {
        topicApi.topicSub(topicJson.id, topicJson.is_subed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(this, false, true) {
                    @Override
                    public void onNext(EmptyJson json) {
                        EventBus.getDefault().post(new UpdateTopicFollowEvent());

                        if (!topicJson.is_subed)
                            ToastUtil.showLENGTH_SHORT(R.string.already_save_topic, 1);
                        topicJson.is_subed = !topicJson.is_subed;
                        if (topicJson.is_subed)
                            topicJson.sub_num++;
                        else
                            topicJson.sub_num--;
                        setFollow();
                        updateTopic();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * When the topic is followed, the top follow icon is hidden. The count label adds the 等 prefix
     * when sub_num exceeds the drawn avatars, and caps above 1,000,000 as "100W +". For example,
     * sub_num 12 with 5 avatars gives 等 + formatted 12 + 人 + my_follow. A value of zero or less
     * hides the label.
     */
    private void setFollow() {

        if (topicJson.is_subed) {
            iv_follow.setImageResource(R.mipmap.ic_topic_following);
            iv_follow_top.setImageResource(R.mipmap.ic_nav_topic_followed);
            iv_follow_top.setVisibility(View.GONE);
        } else {
            iv_follow.setImageResource(R.mipmap.ic_topic_follow);
            iv_follow_top.setImageResource(R.mipmap.ic_nav_topic_follow);
            iv_follow_top.setVisibility(View.VISIBLE);
        }
        if (topicJson.sub_num > 0) {
            tv_count.setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder();
            if (topicJson.sub_num > fl_follow_usre.getChildCount())
                sb.append("等");
            if (topicJson.sub_num <= 1000000)
                sb.append(NumberUtils.getOneStepStr(topicJson.sub_num, true));
            else
                sb.append("100W +");

            sb.append("人").append(getString(R.string.my_follow));
            tv_count.setText(sb.toString());
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts a fresh TopicJson carrying only id, is_subed, title, desc and icon, not the live
     * topicJson object.
     */
    private void updateTopic() {
        TopicJson tag = new TopicJson();

        tag.id = topicJson.id;
        tag.is_subed = topicJson.is_subed;
        tag.title = topicJson.title;
        tag.desc = topicJson.desc;
        tag.icon = topicJson.icon;

        EventBus.getDefault().post(new UpdateTopicEvent(tag));
    }

    /**
     * Runs on the main thread and assumes topicJson is already set. It copies the edited fields
     * into the current topic, re-renders and re-broadcasts, while is_subed and sub_num keep their
     * local values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTagEvent(UpdateTag2Event event) {
        if (event != null && event.topicJson != null) {
            topicJson.title = event.topicJson.title;
            topicJson.desc = event.topicJson.desc;
            topicJson.icon = event.topicJson.icon;
            topicJson.icon_orig = event.topicJson.icon_orig;
            topicJson.is_self_view = event.topicJson.is_self_view;
            topicJson.is_other_forbid = event.topicJson.is_other_forbid;
            topicJson.targets = event.topicJson.targets;
            topicJson.target_ids = event.topicJson.target_ids;
            setData();
            updateTopic();
        }
    }

    @Override
    protected void onResume() {
        // Fetches once on the first resume, then clears the flag so later resumes do not reload.
        if (isRefresh) {
            getInfo();
            isRefresh = false;
        }
        super.onResume();
    }

    /**
     * Clearing the scroll flags pins the header so it no longer scrolls away; hideEmpty below
     * restores SCROLL. requestLayout applies either change.
     */
    public void showEmpty() {
        ((AppBarLayout.LayoutParams) ll_top.getLayoutParams()).setScrollFlags(0);
        ll_top.requestLayout();
    }

    public void hideEmpty() {
        ((AppBarLayout.LayoutParams) ll_top.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        ll_top.requestLayout();
    }
}
