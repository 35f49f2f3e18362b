/*
 * Shows a member's profile page: header with avatar, counts, bio and follow or edit buttons above
 * a two-tab pager of the member's posts and comments. initViews reads the member or id from the
 * intent, builds the pager and indicator, and requests fresh data; each response passes through
 * setUserInfo, which fills the header and calls setFollow for the follow-related parts. Follow
 * changes go out as UpdateUserFollowEvent and come back through updateFollow, which redraws with
 * setFollow. Pull-to-refresh posts MemberRefreshEvent and refetches, and the refresh indicator is
 * only closed when a MemberStopRefreshEvent arrives.
 */
package vip.mark.read.ui.my.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import vip.mark.read.api.user.UserApi;
import vip.mark.read.event.UpdateUserFollowEvent;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.img.ImageJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseFragmentPagerAdapter;
import vip.mark.read.ui.mediabrowse.MediaBrowseActivity;
import vip.mark.read.ui.my.EditMemberActivity;
import vip.mark.read.ui.my.WeChatPublicActivity;
import vip.mark.read.ui.my.follow.FanMemberActivity;
import vip.mark.read.ui.my.follow.FollowMemberActivity;
import vip.mark.read.ui.post.event.MemberRefreshEvent;
import vip.mark.read.ui.post.event.MemberStopRefreshEvent;
import vip.mark.read.ui.topic.FollowTopicListActivity;
import vip.mark.read.utils.CopyUtils;
import vip.mark.read.utils.NumberUtils;
import vip.mark.read.utils.ShareUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.CollapseLayout;
import vip.mark.read.widget.ViewWrapper;
import vip.mark.read.widget.glide.GlideApp;
import vip.mark.read.widget.glide.GlideImageView;
import vip.mark.read.widget.indicator.CommonNavigator;
import vip.mark.read.widget.indicator.MagicIndicator;
import vip.mark.read.widget.indicator.member.MemberNavigatorAdapter;

public class MemberDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Member id for every request and child screen; 0 means no id was passed and no member object
     * was given, in which case the id label and copy-on-long-press are skipped.
     */
    private long mid;

    public static final String INTENT_MEMBER = "memberJson";

    public static final String INTENT_MEMBER_ID = "memberJsonID";

    /**
     * Passing the full member lets the header render at once from the parcel, before the network
     * reply arrives.
     */
    public static void open(Context context, MemberJson memberJson) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra(MemberDetailActivity.INTENT_MEMBER, memberJson);
        context.startActivity(intent);
    }

    /**
     * Opening by id alone leaves memberJson null until getUserInfo returns, so the header stays at
     * its layout defaults until then.
     */
    public static void open(Context context, long mid) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra(MemberDetailActivity.INTENT_MEMBER_ID, mid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_member_detail;
    }

    @Override
    protected boolean enableStatusBarColor() {
        return false;
    }

    /**
     * Window and status bar flags are applied before super.onCreate, so they are in place before
     * the base class sets up the content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on Lollipop up to, but not including, Marshmallow is the status bar color set to 0.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, 0);
        }

        if (isFullScreen()) {
            setFullScreenFlag(getWindow());
        }

        StatusBarCompat.setLightStatusBar(getWindow(), false);
        super.onCreate(savedInstanceState);
    }

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.avatarView)
    ImageView avatarView;
    @BindView(R.id.tv_topic_num)
    TextView tv_topic_num;
    @BindView(R.id.tv_follow_num)
    TextView tv_follow_num;
    @BindView(R.id.tv_fan_num)
    TextView tv_fan_num;
    @BindView(R.id.tv_fan_type)
    TextView tv_fan_type;
    @BindView(R.id.tv_obtain_like_num)
    TextView tv_obtain_like_num;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_follow)
    TextView tv_follow;
    @BindView(R.id.tv_edit_information)
    TextView tv_edit_information;
    @BindView(R.id.tvPostContent)
    CollapseLayout tvPostContent;
    @BindView(R.id.iv_top)
    GlideImageView iv_top;
    @BindView(R.id.top_avatarView)
    ImageView top_avatarView;
    @BindView(R.id.fl_top_suspension)
    View fl_top_suspension;
    @BindView(R.id.fl_top_avatarView)
    View fl_top_avatarView;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    MagicIndicator magicIndicator;

    @BindView(R.id.view_follow1)
    View view_follow1;
    @BindView(R.id.view_follow2)
    View view_follow2;

    @BindView(R.id.root)
    View root;

    @BindView(R.id.iv_wechat)
    ImageView iv_wechat;
    @BindView(R.id.iv_weibo)
    ImageView iv_weibo;
    @BindView(R.id.ll_top_suspension)
    LinearLayout ll_top_suspension;

    private MemberJson memberJson;

    /**
     * Tab labels, in the same order as the fragments added in initViews: posts first, comments
     * second.
     */
    private String[] titles = {"帖子", "评论"};
    private MemberNavigatorAdapter navigatorAdapter;
    private BaseFragmentPagerAdapter adapter;
    /**
     * Wraps the blurred header image so its height can be set directly as the pull-down offset
     * changes.
     */
    private ViewWrapper ivTopWrapper;
    private MemberPostFragment memberPostFragment;
    private MemberCommentFragment memberCommentFragment;
    private UserApi userApi = new UserApi();

    /**
     * imgMaxHeight is the resting header image height (status bar height plus 100dp); extraHeight
     * is the status bar height, used as a top margin.
     */
    private int imgMaxHeight, extraHeight;

    @Override
    protected void initViews() {
        tvPostContent.setTextSize(14);
        tvPostContent.setTextColor(ContextCompat.getColor(this, R.color.CT_1));
        ivTopWrapper = new ViewWrapper(iv_top);
        // The page draws under the status bar, so the floating top bar and the root content are
        // pushed down by its height.
        extraHeight = StatusBarHeightUtil.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fl_top_suspension.getLayoutParams();
        layoutParams.topMargin = extraHeight;
        fl_top_suspension.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams layoutParamsRoot = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        layoutParamsRoot.topMargin = extraHeight;
        // The root's params are changed in place, so requestLayout is needed for the new margin to
        // take effect.
        root.requestLayout();

        // An id extra is read first, but a parceled member, when present, overrides it with its
        // own mid.
        mid = getIntent().getLongExtra(INTENT_MEMBER_ID, 0);
        memberJson = getIntent().getParcelableExtra(INTENT_MEMBER);
        if (null != memberJson) {
            mid = memberJson.mid;
        }
        tv_topic_num.setTypeface(Typeface.DEFAULT_BOLD);
        tv_follow_num.setTypeface(Typeface.DEFAULT_BOLD);
        tv_fan_num.setTypeface(Typeface.DEFAULT_BOLD);
        tv_obtain_like_num.setTypeface(Typeface.DEFAULT_BOLD);
        // The reply is delivered on the main thread, so it cannot be handled before initViews
        // returns; by then both fragments below exist for setUserInfo to use.
        getUserInfo();
        List<Fragment> fragments = new ArrayList<>();
        memberPostFragment = MemberPostFragment.newInstance(mid);
        memberCommentFragment = MemberCommentFragment.newInstance(mid);
        fragments.add(memberPostFragment);
        fragments.add(memberCommentFragment);
        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        navigatorAdapter = new MemberNavigatorAdapter(titles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false); //自适应模式
        commonNavigator.setSpace(UIUtils.dpToPx(5));
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // The activity listens to the pager itself so it can forward scroll events to the
        // indicator and switch swipe-back per page.
        viewPager.addOnPageChangeListener(this);
        navigatorAdapter.registerViewPager(viewPager);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Maps the app bar's collapse to the top bar's opacity: hidden above 50dp of
                // scroll, fully shown beyond 100dp, linear in between. With 1dp = 3px, an offset
                // of -225px gives -1 - (-225/150) = 0.5.
                if (verticalOffset < -UIUtils.dpToPx(100)) {
                    showTip(1);
                } else if (verticalOffset > -UIUtils.dpToPx(50)) {
                    showTip(0);
                } else {
                    float alpha = (-1f - (float) verticalOffset / UIUtils.dpToPx(50));
                    showTip((alpha > 1) ? 1 : alpha);
                }
            }
        });
        // Resting height for the header image; the header-moving callback below adds the pull-down
        // offset to it.
        imgMaxHeight = extraHeight + UIUtils.dpToPx(100);
        ivTopWrapper.setTrueHeight(imgMaxHeight);

        tv_id.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mid != 0) {
                    CopyUtils.copyTxt(String.valueOf(mid));
                    ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                }
                // Returns false, so the long press is not marked as consumed.
                return false;
            }
        });

        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // Stretches the blurred header image with the pull distance; at offset 0 it
                // returns to imgMaxHeight.
                ivTopWrapper.setTrueHeight(imgMaxHeight + offset);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }
        });

        // Only pull-down refresh is used; paging of posts and comments is left to the fragments.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Tells the fragments to reload and refetches the header; the refresh spinner is
                // stopped later by stopRefresh.
                EventBus.getDefault().post(new MemberRefreshEvent());
                getUserInfo();
            }
        });

        // When a member was parceled in, the header is filled now instead of waiting for the
        // network.
        if (null != memberJson) {
            setUserInfo(memberJson);
        }

        //获取根部局的高度
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each global layout listener removes itself on first call so the height is
                // computed only once.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                appbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        appbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The posts tab's empty view gets the space left below the app bar, e.g. a
                        // 1920px root with an 800px app bar leaves 1120px.
                        memberPostFragment.setEmptyViewHeight(root.getHeight() - appbar.getHeight());
                    }
                });
            }
        });

    }

    /**
     * Applies a member to every header view. It runs for the parceled member, each server reply
     * and, for one's own profile, the stored account on resume; it replaces memberJson, so later
     * clicks and follow toggles use the latest object.
     */
    private void setUserInfo(MemberJson userInfo) {
        this.memberJson = userInfo;
        if (memberJson != null) {
            if (!TextUtils.isEmpty(memberJson.nick)) {
                // Removes <em> and </em> tags from the nickname before it is shown in the name and
                // title views.
                memberJson.nick = memberJson.nick.replaceAll("<em>", "").replaceAll("</em>", "");
            }
            // The same avatar URL feeds the circular header avatar, the small top-bar avatar and,
            // further down, the blurred background.
            GlideApp.with(MemberDetailActivity.this)
                    .load(memberJson.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .circleCrop()
                    .into(avatarView);
            GlideApp.with(MemberDetailActivity.this)
                    .load(memberJson.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .circleCrop()
                    .into(top_avatarView);
            tv_name.setText(StringUtil.notNull(memberJson.nick));
            tv_title.setText(StringUtil.notNull(memberJson.nick));

            if (!TextUtils.isEmpty(memberJson.desc)) {
                tvPostContent.setVisibility(View.VISIBLE);
                tvPostContent.setText(memberJson.desc);
            } else {
                tvPostContent.setVisibility(View.GONE);
            }
            // The id label uses the activity's mid, not the member's, and stays unchanged when mid
            // is 0.
            if (mid != 0) {
                tv_id.setText(String.format("ID:%s", mid));
            }
            setFollow();

            iv_wechat.setVisibility(memberJson.wechat_display ? View.VISIBLE : View.GONE);
            iv_weibo.setVisibility(memberJson.weibo_display ? View.VISIBLE : View.GONE);

            // Counts of zero or below are shown as "0".
            if (this.memberJson.follows > 0) {
                tv_follow_num.setText(String.valueOf(this.memberJson.follows));
            } else {
                tv_follow_num.setText("0");
            }
            if (this.memberJson.topics > 0) {
                tv_topic_num.setText(String.valueOf(this.memberJson.topics));
            } else {
                tv_topic_num.setText("0");
            }
            // Blurs the avatar with BlurTransformation(25, 5) to fill the top background image.
            Glide.with(MemberDetailActivity.this).load(memberJson.avatar).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 5))).into(iv_top);

            // Both tabs receive the member's rendered value along with each header update.
            memberPostFragment.setRendered(this.memberJson.rendered);
            memberCommentFragment.setRendered(this.memberJson.rendered);
        }
    }

    /**
     * One handler serves all header buttons; entries that need member data return early while
     * memberJson is still null.
     */
    @OnClick({R.id.iv_left, R.id.iv_right, R.id.tv_edit_information, R.id.tv_follow, R.id.ll_follow_num, R.id.ll_fan, R.id.ll_topic, R.id.avatarView, R.id.iv_wechat, R.id.iv_weibo})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                if (memberJson == null) {
                    return;
                }
                showBottom();
                break;
            // Edit and follow buttons act alike: for one's own profile they open the editor,
            // otherwise they toggle following.
            case R.id.tv_edit_information:
            case R.id.tv_follow:
                if (AccountManager.getInstance().isSelf(mid)) {
                    EditMemberActivity.open(this);
                } else {
                    userFollow();
                }
                break;
            // Each of the three count rows opens its list for this mid with a slide-in animation
            // and logs an analytics event.
            case R.id.ll_follow_num:
                FollowMemberActivity.open(this, mid);
                overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                MobclickAgent.onEvent(MemberDetailActivity.this, "userDetailPageClickFollow");
                break;
            case R.id.ll_fan:
                FanMemberActivity.open(this, mid);
                overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                MobclickAgent.onEvent(MemberDetailActivity.this, "userDetailPageClickFans");
                break;
            case R.id.ll_topic:
                FollowTopicListActivity.open(this, mid);
                overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                MobclickAgent.onEvent(MemberDetailActivity.this, "userDetailPageClickTopic");
                break;
            // Opens the avatar in the media viewer as a one-image list, passing the avatar's
            // on-screen bounds as its start position.
            case R.id.avatarView:
                if (memberJson == null) {
                    return;
                }
                ArrayList<ImageJson> mediaJsons = new ArrayList<>();
                ImageJson imageJson = new ImageJson();
                // Uses the original-size avatar when present; otherwise the view URL is the
                // literal "res" and no raw URL is set.
                if (!TextUtils.isEmpty(memberJson.avatar_orig)) {
                    imageJson.view_Url = memberJson.avatar_orig;
                    imageJson.raw_url = memberJson.avatar_orig;
                } else {
                    imageJson.view_Url = "res";
                }
                mediaJsons.add(imageJson);
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                MediaBrowseActivity.open(this, mediaJsons, 0, rect);
                break;
            // The WeChat and Weibo icons act only when the member shows that account and its id is
            // non-empty, matching the visibility set in setUserInfo.
            case R.id.iv_wechat:
                if (memberJson == null || !memberJson.wechat_display || TextUtils.isEmpty(memberJson.wechat_id)) {
                    return;
                }
                WeChatPublicActivity.open(this, memberJson);
                break;
            case R.id.iv_weibo:
                if (memberJson == null || !memberJson.weibo_display || TextUtils.isEmpty(memberJson.weibo_uid)) {
                    return;
                }
                ShareUtils.jumpToWeiboProfileInfo(this, memberJson.weibo_uid);
                break;
        }
    }

    /**
     * Fetches the member on an IO thread and applies it on the main thread. For one's own profile
     * the reply is also saved to the account store, which onResume reads back.
     */
    private void getUserInfo() {
        userApi.getUserInfo(mid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<MemberJson>(this, false, true) {
            @Override
            public void onNext(MemberJson memberJson) {
                if (null != memberJson) {
                    setUserInfo(memberJson);
                    if (AccountManager.getInstance().isSelf(MemberDetailActivity.this.mid)) {
                        AccountManager.getInstance().saveToPreference(memberJson);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void userFollow() {
        // The member may not have been loaded yet when opened by id
        if (memberJson != null && AccountManager.getInstance().isLogin(this)) {
            // The request carries the current is_followed value, before it is flipped below.
            userApi.userFollowMix(memberJson.mid, memberJson.is_followed, memberJson.nick, memberJson.source, memberJson.wechat_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<MemberJson>(null, false, true) {
                @Override
                public void onNext(MemberJson bean) {
                    // Local state is changed only after the request succeeds: the flag flips and
                    // fans moves by one, e.g. 10 becomes 11 on follow and 9 on unfollow.
                    memberJson.is_followed = !memberJson.is_followed;
                    if (memberJson.is_followed) {
                        memberJson.fans++;
                    } else {
                        memberJson.fans--;
                    }
                    // The screen is not redrawn here; updateFollow handles this event and calls
                    // setFollow, and other screens can react to the same event.
                    EventBus.getDefault().post(new UpdateUserFollowEvent(memberJson.mid, memberJson.is_followed, memberJson.follows, memberJson.fans));
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    /**
     * Draws fan and like counts and the follow or edit buttons from memberJson; callers must
     * ensure memberJson is non-null.
     */
    private void setFollow() {
        tv_fan_num.setText(String.valueOf(memberJson.fans));
        if (memberJson.uped_num > 0) {
            // Likes are formatted through NumberUtils.getOneStepStr; zero or below shows "0".
            tv_obtain_like_num.setText(NumberUtils.getOneStepStr(memberJson.uped_num, true));
        } else {
            tv_obtain_like_num.setText("0");
        }

        // For one's own profile the follow button is hidden, the separators are removed, and the
        // edit button reads edit information.
        if (AccountManager.getInstance().isSelf(mid)) {
            tv_follow.setVisibility(View.GONE);
            tv_follow.setText(R.string.edit_information);
            tv_edit_information.setSelected(true);
            tv_follow.setSelected(true);
            view_follow1.setVisibility(View.GONE);
            view_follow2.setVisibility(View.GONE);
            tv_edit_information.setText(R.string.edit_information);
            tv_follow.setPadding(UIUtils.dpToPx(15), tv_follow.getPaddingTop(), UIUtils.dpToPx(15), tv_follow.getPaddingBottom());
            tv_edit_information.setPadding(UIUtils.dpToPx(20), tv_edit_information.getPaddingTop(), UIUtils.dpToPx(20), tv_edit_information.getPaddingBottom());
        } else {
            view_follow1.setVisibility(View.VISIBLE);
            view_follow2.setVisibility(View.VISIBLE);

            tv_edit_information.setVisibility(View.VISIBLE);
            // Buttons are selected when the viewer does not follow the member, so the two states
            // can be styled differently.
            tv_edit_information.setSelected(!memberJson.is_followed);
            tv_follow.setSelected(!memberJson.is_followed);

            // Once followed, the compact follow button is hidden and the icon is removed from the
            // main button.
            if(memberJson.is_followed){
                tv_edit_information.setText(R.string.has_been_concerned);
                tv_follow.setText(R.string.has_been_concerned);
                tv_follow.setVisibility(View.GONE);
                tv_edit_information.setCompoundDrawables(null, null, null, null);
            }else {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_mine_follow);
                // On API 17+ the icon is set as a start drawable with its own size; older versions
                // need bounds set by hand before setCompoundDrawables.
                if (Build.VERSION.SDK_INT >= 17) {
                    tv_edit_information.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_edit_information.setCompoundDrawables(drawable, null, null, null);
                }
                tv_edit_information.setText(R.string.my_follow);
                tv_follow.setText(R.string.follow);
                tv_follow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pager callbacks are forwarded to the tab indicator so its highlight follows the swipe.
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
        }

        // Swipe-back is on only for the first tab, so on the comments tab a rightward swipe pages
        // back to posts rather than closing the screen.
        if (useSwipeBack()) {
            SwipeBackPage swipeBackPage = SwipeBackHelper.getCurrentPage(this);
            if (null != swipeBackPage) {
                if (position == 0) {
                    swipeBackPage.setSwipeBackEnable(true);
                } else {
                    swipeBackPage.setSwipeBackEnable(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(state);
        }

    }

    /**
     * Applies follow changes from this screen or elsewhere, but only when they concern the member
     * shown; events with mid 0 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(UpdateUserFollowEvent event) {
        if (event.mid != 0 && memberJson != null && memberJson.mid == event.mid) {
            memberJson.is_followed = event.is_followed;
            memberJson.fans = event.fans;
            memberJson.follows = event.follows;
            setFollow();
        }
    }

    /**
     * Opens the share dialog for the current member; onClick only calls this after memberJson is
     * loaded, and the success callback does nothing.
     */
    public void showBottom() {
        ShareUtils.showShareDialog(this, memberJson, new ShareUtils.OnShareSuccess() {
            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Sets the top bar's opacity from 0 to 1; below 0.75 its title, avatar and follow button stop
     * taking clicks, so faint, barely visible controls cannot be tapped.
     */
    public void showTip(float alpha) {
        tv_title.setAlpha(alpha);
        fl_top_avatarView.setAlpha(alpha);
        tv_follow.setAlpha(alpha);
        if (alpha < 0.75) {
            tv_title.setClickable(false);
            top_avatarView.setClickable(false);
            tv_follow.setClickable(false);
        } else {
            tv_title.setClickable(true);
            top_avatarView.setClickable(true);
            tv_follow.setClickable(true);
        }
    }

    /**
     * Closes the pull-to-refresh started in the refresh listener; the event is posted elsewhere
     * once reloading is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopRefresh(MemberStopRefreshEvent event) {
        refreshLayout.finishRefresh();
    }

    /**
     * For one's own profile, the stored account info is reapplied each time the screen returns,
     * before super.onResume, so profile data saved to the account store since the last visit is
     * shown.
     */
    @Override
    protected void onResume() {
        if (AccountManager.getInstance().isSelf(mid)) {
            setUserInfo(AccountManager.getInstance().getAccount().getUserInfo());
        }
        super.onResume();
    }

}
