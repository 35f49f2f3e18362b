package vip.mark.read.ui.post.detail;

import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.umeng.analytics.MobclickAgent;

import io.valhead.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.event.UpdateUserFollowEvent;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.img.ImageJson;
import vip.mark.read.json.phototext.PhotoTextDataJson;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.home.UpDownSuccessCallback;
import vip.mark.read.ui.home.UpdownPostMemberActivity;
import vip.mark.read.ui.mediabrowse.MediaBrowseActivity;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.callback.PhotoTextCallback;
import vip.mark.read.ui.post.event.FlashSortEvent;
import vip.mark.read.ui.post.event.LoadCompleteEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.ui.post.event.UpdateUpDwonEvent;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.FontUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.utils.TypeFaceInstances;
import vip.mark.read.webview.WebActivity;
import vip.mark.read.widget.AlignTextView;
import vip.mark.read.widget.PostSourceTextView;
import vip.mark.read.widget.avatar.MiddleAvatarView;
import vip.mark.read.widget.glide.GlideApp;
import vip.mark.read.widget.glide.GlideImageView;

/**
 * Implements LoadCompleteListener so the content view reports page loading back through
 * onLinkPostLoadComplete and onLinkPostProgressLoadComplete.
 */
public class PostWebHolder extends BaseViewHolder<PostJson> implements LinkPostContentView.LoadCompleteListener {

    @BindView(R.id.cl_header)
    View cl_header;

    @BindView(R.id.link_content_container)
    LinkPostContentView linkPostContentView;

    @BindView(R.id.avatarView)
    MiddleAvatarView avatarView;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.tv_follow)
    AppCompatTextView tv_follow;

    @BindView(R.id.iv_source_avatar)
    ImageView iv_source_avatar;
    @BindView(R.id.tv_source_title)
    TextView tv_source_title;
    @BindView(R.id.tv_source_desc)
    TextView tv_source_desc;

    @BindView(R.id.ll_source)
    View ll_source;

    @BindView(R.id.ll_text)
    LinearLayout ll_text;
    @BindView(R.id.tvPostContent)
    AlignTextView postContent;

    @BindView(R.id.tv_top_number)
    TextView tv_top_number;
    @BindView(R.id.iv_detail_like)
    ImageView iv_detail_like;
    @BindView(R.id.iv_detail_dislike)
    ImageView iv_detail_dislike;
    @BindView(R.id.tv_detail_like)
    TextView tv_detail_like;
    @BindView(R.id.tv_detail_dislike)
    TextView tv_detail_dislike;

    @BindView(R.id.tv_reprint_dDescription)
    PostSourceTextView tv_reprint_dDescription;

    @BindView(R.id.tv_time)
    AppCompatTextView tv_time;
    @BindView(R.id.tv_by_score_and_time)
    TextView tv_by_score_and_time;

    @BindView(R.id.ll_tags)
    LinearLayout ll_tags;
    @BindView(R.id.img_tag_thum)
    GlideImageView img_tag_thum;
    @BindView(R.id.tv_top_title)
    TextView tv_top_title;
    @BindView(R.id.tv_top_sum)
    TextView tv_top_sum;
    /**
     * Its measured height becomes the page's bottom margin once the page finishes, and the bar
     * stays hidden until then.
     */
    @BindView(R.id.ll_comment_top_post)
    LinearLayout ll_comment_top_post;
    @BindView(R.id.ll_post_user_root)
    LinearLayout ll_post_user_root;
    @BindView(R.id.ll_post_user)
    LinearLayout ll_post_user;
    @BindView(R.id.tv_post_num)
    TextView tv_post_num;
    @BindView(R.id.ll_post_num)
    LinearLayout ll_post_num;
    /**
     * Same object that bind received, so vote and follow handlers change the caller's post in
     * place.
     */
    protected PostJson mPost;

    /**
     * Stays -1 until setPosition is called; a successful vote request broadcasts UpdatePostEvent
     * only when this is 0 or more.
     */
    private int position = -1;
    private PostApi postApi = new PostApi();
    private UserApi userApi = new UserApi();
    /**
     * Set once per bind by a one-shot layout listener; it is 0 until the first layout, so a page
     * that finishes earlier gets a 0px margin.
     */
    public int llCommentTopPostHeight;

    /**
     * Unlike the three-argument constructor, this one neither registers with EventBus nor sets
     * screenWidth, which therefore stays 0.
     */
    public PostWebHolder(View view) {
        super(view);
    }

    /**
     * Registration here must be paired with destory(). screenWidth is kept in dp: 1080 px at
     * density 3 gives 360.
     */
    public PostWebHolder(ViewGroup parent, int layoutId, int viewType) {
        super(parent, layoutId);
        EventBus.getDefault().register(this);
        screenWidth = ((float) UIUtils.getScreenWidth()) / UIUtils.sPixelDensity;
    }

    @Override
    public void bind(PostJson postJson, int position) {
        // Assigned before the null check, so binding null clears the post, and onClick then
        // returns early.
        mPost = postJson;
        if (mPost == null) {
            return;
        }
        LogUtils.e("TimeStart:" + System.currentTimeMillis());
        // Keeps the content view at least two screen heights tall, whatever it loads.
        linkPostContentView.setMinimumHeight(UIUtils.getScreenHeight() * 2);
        // Kind 5 loads the post's html field as-is, kind 2 builds the page locally from
        // rich_content, and any other kind loads mPost.link.
        if (mPost.content_kind == 5) {
            String trim = StringUtil.notNull(mPost.html);
            linkPostContentView.loadDataWithBaseURL(trim, this);

        } else if (mPost.content_kind == 2) {
            // Filled on the first pre-draw with the content view's on-screen position; the
            // listener removes itself, so it runs once per bind. The image-tap callback reads it
            // later.
            final int[] location = new int[2];
            linkPostContentView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            linkPostContentView.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            linkPostContentView.getLocationOnScreen(location);
                            return true;
                        }
                    });
            // Rich layouts are scaled from a 500-unit width to the screen width minus 30 dp: at
            // 360 dp, phoneWidth is 330 and ratioPhoneZoom is 0.66.
            phoneWidth = (int) (screenWidth - 30);
            ratioPhoneZoom = phoneWidth / 500f;
            // With a font scale of 1 the two densities match, so this is 0.5 and the template font
            // sizes 34 and 46 become 17 and 23.
            ratioFontZoom = UIUtils.sScaledPixelDensity / UIUtils.sPixelDensity / 2.0f;
            // The template is filled with font sizes and stored app-wide on AppController; this
            // code does not rebuild it while it is non-empty.
            if (TextUtils.isEmpty(AppController.getInstance().resHtml)) {
                String utf8 = FontUtils.getFromAssets();
                utf8 = utf8.replaceAll("<text-font></text-font>",
                        (int) (34 * ratioFontZoom) + "")
                        .replaceAll("<title-font></title-font>", (int) (46 * ratioFontZoom) + "");
                AppController.getInstance().resHtml = utf8;
            }
            String trim = AppController.getInstance().resHtml;
            // The title is HTML-escaped before insertion. Without a title, the showTitle
            // placeholder becomes "hide" instead of being emptied.
            if (!TextUtils.isEmpty(mPost.title)) {
                trim = trim.replace("<title></title>", TextUtils.htmlEncode(mPost.title))
                        .replace("<showTitle></showTitle>", "");
            } else {
                trim = trim.replace("<showTitle></showTitle>", "hide");
            }
            // getRich also rebuilds imgs and may set isGif, so it must run before the image
            // callback below can use imgs.
            trim = trim.replace("<details></details>", getRich());
            if (itemView.getContext() instanceof PhotoTextCallback) {
                //图文点击跳转
                linkPostContentView.mWebView.setPhotoTextCallback(new PhotoTextCallback() {
                    @Override
                    public void openMediaBrowse(int scorll) {
                        MediaBrowseActivity.open(itemView.getContext(),
                                (ArrayList) imgs, scorll);
                    }

                    @Override
                    public void openMediaBrowse(int scorll, Rect rect) {
                        // The rect comes in page coordinates. It is shifted by the view's screen
                        // top minus the activity's scroll: with location[1] 300 and scrollY 120, a
                        // top of 50 becomes 230.
                        int scoll = 0;
                        if (itemView.getContext() instanceof PostDetailNewsActivity) {
                            scoll = ((PostDetailNewsActivity) itemView.getContext()).scrollY;
                        }
                        rect.bottom += (location[1] - scoll);
                        rect.top += (location[1] - scoll);
                        MediaBrowseActivity.open(itemView.getContext(),
                                (ArrayList) imgs, scorll, rect);
                    }
                });
            }
            linkPostContentView.loadDataWithBaseURL(trim, this);
        } else {
            linkPostContentView.load(mPost.link, this);
        }

        // With an author, setFollow decides whether the follow button shows. Without one, the row
        // is cleared and the placeholder avatar is set.
        if (mPost.member != null) {
            setFollow();
            tv_name.setText(StringUtil.notNull(mPost.member.nick));
            avatarView.setUser(mPost.member);
        } else {
            tv_follow.setVisibility(View.GONE);
            tv_name.setText("");
            avatarView.wiv_avatar.setImageResource(R.mipmap.ic_placeholder_avatar);
        }
        if (TextUtils.isEmpty(mPost.desc)) {
            ll_text.setVisibility(View.GONE);
        } else {
            ll_text.setVisibility(View.VISIBLE);
            postContent.setText(mPost.desc);
        }
        // The vote total uses typeface 1 from TypeFaceInstances.
        tv_top_number.setTypeface(TypeFaceInstances.getInstances().getTypeface(1));
        // setUpdown also resets mPost.updown_type to 0 when nobody is logged in.
        setUpdown();

        if (mPost.copy_right != null) {
            tv_reprint_dDescription.setVisibility(View.VISIBLE);
            String str = itemView.getContext().getString(R.string.copyright_statement,
                    StringUtil.notNull(mPost.copy_right.text));
            tv_reprint_dDescription.setNewText(str, "查看原文");
            tv_reprint_dDescription.setOnReadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebActivity.open(itemView.getContext(), mPost.copy_right.url);
                    MobclickAgent.onEvent(itemView.getContext(),
                            "postDetailPageClickSourceLink");
                }
            });
        } else {
            tv_reprint_dDescription.setVisibility(View.GONE);
        }

        // ct is in seconds. Multiplying by 1000L makes the product a long, so the millisecond
        // value cannot overflow an int.
        tv_time.setText(DateUtils.getTimeFormat(mPost.ct * 1000L));
        // sortComent 0 shows the hottest label and any other value shows the newest label; onClick
        // toggles between 0 and 1.
        if (mPost.sortComent == 0) {
            tv_by_score_and_time.setText(R.string.hottest);
        } else {
            tv_by_score_and_time.setText(R.string.up_to_date);
        }

        // Only the first topic is shown, and only when it is non-null.
        if (ListUtils.isEmpty(mPost.topics) == false) {
            TopicJson topicJson = mPost.topics.get(0);
            if (topicJson != null) {
                ll_tags.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(topicJson.icon)) {
                    img_tag_thum.setVisibility(View.VISIBLE);
                    img_tag_thum.setImageURI(topicJson.icon);
                } else {
                    img_tag_thum.setImageResource(R.drawable.bg_img_placeholder);
                }
                tv_top_title.setText(StringUtil.notNull(topicJson.title));
                if (topicJson.sub_num > 0) {
                    tv_top_sum.setVisibility(View.VISIBLE);
                    // Counts above 1,000,000 show a fixed "100W +". Smaller counts show as-is:
                    // 2500 becomes "2500" followed by the suffix.
                    String sumStr = topicJson.sub_num > 1000000 ? "100W +" : topicJson.sub_num + "";
                    tv_top_sum.setText(
                            String.format("%s%s%s", sumStr, "人", itemView.getContext()
                                    .getString(R.string.star)));
                } else {
                    tv_top_sum.setVisibility(View.GONE);
                }
            } else {
                ll_tags.setVisibility(View.GONE);
            }
        } else {
            ll_tags.setVisibility(View.GONE);
        }
        // One-shot listener that records the comment bar height after layout, for the page margin
        // set at 100% progress.
        ll_comment_top_post.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ll_comment_top_post.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        llCommentTopPostHeight = ll_comment_top_post.getHeight();
                    }
                });
        // Max lines balance the card: a title or description shown alone may take two lines, and
        // when both show, each gets one.
        if (mPost.member != null && mPost.member.card != null) {
            ll_source.setVisibility(View.VISIBLE);
            GlideApp.with(itemView.getContext())
                    .load(mPost.member.card.icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .circleCrop()
                    .into(iv_source_avatar);

            if (!TextUtils.isEmpty(mPost.member.card.title)) {
                tv_source_title.setText(mPost.member.card.title);
                tv_source_title.setVisibility(View.VISIBLE);
                tv_source_desc.setMaxLines(1);
            } else {
                tv_source_title.setVisibility(View.GONE);
                tv_source_desc.setMaxLines(2);
            }

            if (!TextUtils.isEmpty(mPost.member.card.desc)) {
                tv_source_desc.setText(mPost.member.card.desc);
                tv_source_desc.setVisibility(View.VISIBLE);
                tv_source_title.setMaxLines(1);
            } else {
                tv_source_desc.setVisibility(View.GONE);
                tv_source_title.setMaxLines(2);
            }
        } else {
            ll_source.setVisibility(View.GONE);
        }
        // Rebuilds the co-sharer row on every bind.
        addPostUser();
    }

    /**
     * Unregistering is guarded by isRegistered, so it also works for a holder built with the
     * one-argument constructor.
     */
    public void destory() {
        if (null != linkPostContentView) {
            linkPostContentView.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.avatarView, R.id.tv_name, R.id.tv_follow, R.id.ll_detail_like,
            R.id.ll_detail_dislike, R.id.tv_by_score_and_time, R.id.ll_tags})
    public void onClick(View view) {
        if (mPost == null) {
            return;
        }
        // The click goes on only when FastClickUtils.isFastClick() returns true.
        if (!FastClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.avatarView:
            case R.id.tv_name:
                if (mPost != null && mPost.member != null) {
                    MemberDetailActivity.open(itemView.getContext(), mPost.member);
                    MobclickAgent.onEvent(itemView.getContext(), "clickHome",
                            label);
                }
                break;
            case R.id.tv_follow:
                // Follow goes ahead only when isLogin returns true for this context.
                if (AccountManager.getInstance().isLogin(itemView.getContext())) {
                    userFollow();
                }
                break;
            //点赞 踩
            case R.id.ll_detail_like:
                if (AccountManager.getInstance().isLogin(itemView.getContext())) {
                    // updown_type 1 is a like and -1 a dislike, as setUpdown's colours show. With
                    // either vote already set, both buttons open UpdownPostMemberActivity instead
                    // of voting; its success callback clears the vote through updateUpDown.
                    if (mPost.updown_type != 1 && mPost.updown_type != -1) {
                        postUp();
                    } else {
                        UpdownPostMemberActivity.open(itemView.getContext(), mPost.id,
                                mPost.updown_type, this.position, new UpDownSuccessCallback() {
                                    @Override
                                    public void success() {
                                        updateUpDown();
                                    }
                                });
                    }
                }
                break;
            case R.id.ll_detail_dislike:
                if (AccountManager.getInstance().isLogin(itemView.getContext())) {
                    if (mPost.updown_type != 1 && mPost.updown_type != -1) {
                        postDown();
                    } else {
                        UpdownPostMemberActivity.open(itemView.getContext(), mPost.id,
                                mPost.updown_type, this.position, new UpDownSuccessCallback() {
                                    @Override
                                    public void success() {
                                        updateUpDown();
                                    }
                                });
                    }
                }
                break;
            case R.id.tv_by_score_and_time:
                // Flips the sort between 0 and 1, updates the label, and broadcasts the new value
                // in a FlashSortEvent.
                if (mPost.sortComent == 0) {
                    mPost.sortComent = 1;
                    tv_by_score_and_time.setText(R.string.up_to_date);
                } else {
                    mPost.sortComent = 0;
                    tv_by_score_and_time.setText(R.string.hottest);
                }
                EventBus.getDefault().post(new FlashSortEvent(mPost.sortComent));
                break;
            case R.id.ll_tags:
                // Opens the first topic and logs two analytics events.
                if (mPost.topics != null) {
                    TopicDetailActivity.open(itemView.getContext(), mPost.topics.get(0));
                    MobclickAgent.onEvent(itemView.getContext(),
                            "clickTopicDetail", label);
                    MobclickAgent.onEvent(itemView.getContext(),
                            "postDetailPageClickTopic");
                }
                break;
        }
    }

    //WebView调整
    @Override
    public void onLinkPostLoadComplete(boolean hasLink) {
        // When hasLink is false the content view becomes invisible but keeps its space.
        // LoadCompleteEvent is posted either way.
        if (!hasLink) {
            linkPostContentView.setVisibility(View.INVISIBLE);
        }
        EventBus.getDefault().post(new LoadCompleteEvent(hasLink));
    }

    @Override
    public void onLinkPostProgressLoadComplete(int progress) {
        // At 100% the page body gets a bottom margin of the bar's height in CSS pixels: 150 px at
        // density 3 gives 50px. The trailing "void 0" keeps the javascript: URL from replacing the
        // page with a result, and only then is the bar shown.
        if (progress == 100) {
            linkPostContentView.mWebView.loadUrl("javascript:document.body.style.marginBottom=\""
                    + (llCommentTopPostHeight / UIUtils.sPixelDensity) + "px\"; void 0");
            ll_comment_top_post.setVisibility(View.VISIBLE);
        }
    }

    //关注
    private void userFollow() {
        // Sends the current is_followed so the server can toggle. On success the flag flips
        // locally, fans moves by one, and the UpdateUserFollowEvent reaches this holder too, which
        // redraws the button through updateFollow.
        userApi.userFollowMix(mPost.member.mid, mPost.member.is_followed, mPost.member.nick,
                mPost.member.source, mPost.member.wechat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MemberJson>(null, false, true) {
                    @Override
                    public void onNext(MemberJson result) {
                        MemberJson member = mPost.member;
                        member.is_followed = !member.is_followed;
                        if (member.is_followed) {
                            member.fans += 1;
                        } else {
                            member.fans -= 1;
                        }
                        EventBus.getDefault().post(
                                new UpdateUserFollowEvent(member.mid, member.is_followed,
                                        member.follows,
                                        member.fans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    //设置关注按钮
    private void setFollow() {
        // The button is hidden on the user's own posts. Otherwise it is selected while not yet
        // followed, and its text follows is_followed.
        if (AccountManager.getInstance().isSelf(mPost.member.mid)) {
            tv_follow.setVisibility(View.GONE);
        } else {
            tv_follow.setVisibility(View.VISIBLE);
            tv_follow.setSelected(!mPost.member.is_followed);
            if (mPost.member.is_followed) {
                tv_follow.setText(R.string.has_been_concerned);
            } else {
                tv_follow.setText(R.string.follow);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(UpdateUserFollowEvent event) {
        // Acts only on events with a non-zero mid that matches this post's author; follows and
        // fans are copied from the event.
        if (event.mid != 0 && mPost.member != null) {
            if (mPost.member != null && mPost.member.mid == event.mid) {
                mPost.member.is_followed = event.is_followed;
                mPost.member.fans = event.fans;
                mPost.member.follows = event.follows;
                setFollow();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUpDwon(UpdateUpDwonEvent event) {
        // Matches on post id, so it also receives this holder's own broadcasts from postUp,
        // postDown and updateUpDown, and re-applies the same values.
        if (event.postJson != null && event.postJson.id == mPost.id) {
            mPost.up = event.postJson.up;
            mPost.down = event.postJson.down;
            mPost.updown = event.postJson.updown;
            mPost.updown_type = event.postJson.updown_type;
            setUpdown();
        }
    }

    /**
     * Screen width in dp, set only by the three-argument constructor.
     */
    float screenWidth;
    int phoneWidth;
    float ratioPhoneZoom;
    /**
     * Rebuilt by getRich through addImg and passed to MediaBrowseActivity when an image in the
     * page is tapped.
     */
    public List<ImageJson> imgs = new ArrayList<>();
    /**
     * getRich only ever sets this to true, and nothing here resets it.
     */
    public boolean isGif;
    float ratioFontZoom;


    /**
     * Adds an entry only for a group holding a single image item with an img_orig URL. The same
     * URL fills all three url fields, gif images get type 1, and the item's position is set to its
     * index in imgs before rendering.
     */
    private void addImg(PhotoTextDataJson photoTextDataJson) {
        if (photoTextDataJson.list.size() == 1) {
            RichContentJson contentJson = photoTextDataJson.list.get(0);
            if (contentJson != null && contentJson.type == 2
                    && !TextUtils.isEmpty(contentJson.img_orig)) {
                ImageJson imageJson = new ImageJson();
                imageJson.view_Url = contentJson.img_orig;
                imageJson.raw_url = contentJson.img_orig;
                imageJson.thumb_url = contentJson.img_orig;
                imageJson.w = contentJson.width;
                imageJson.h = contentJson.height;
                if (TextUtils.equals("gif", contentJson.format)) {
                    imageJson.type = 1;
                }
                contentJson.position = imgs.size();
                imgs.add(imageJson);
            }
        }
    }

    /**
     * Splits rich_content into paragraph groups and renders each with FontUtils.getHtmlP, followed
     * by a closing div. Inline items join the current group. A break item (new_line above 0, type
     * 3, an image wider than 360, or text that both starts and ends with a newline) closes the
     * open group and forms its own. imgs is cleared first, so the image indexes start at 0.
     */
    private String getRich() {
        List<PhotoTextDataJson> list = new ArrayList<>();
        imgs.clear();
        if (mPost.rich_content != null) {
            PhotoTextDataJson photoText = null;
            for (int i = 0; i < mPost.rich_content.size(); i++) {
                if (photoText == null) {
                    photoText = new PhotoTextDataJson();
                }
                RichContentJson richContentJson = mPost.rich_content.get(i);
                if (richContentJson.type == 2) {
                    // Images with no URL or a zero dimension are left out entirely and never close
                    // a group.
                    if (TextUtils.isEmpty(richContentJson.img) || richContentJson.height == 0
                            || richContentJson.width == 0) {
                        continue;
                    }
                    // Only gifs among the last 30 items set isGif: with 40 items, that means
                    // indexes 11 to 39.
                    if (!isGif && i > mPost.rich_content.size() - 30 && TextUtils
                            .equals("gif", richContentJson.format)) {
                        isGif = true;
                    }
                }
                // Example: text "a", an image 300 wide, then text "b\n" are all inline, so they
                // form one three-item group that closes at "b\n". addImg records no image for it,
                // because the group has three items.
                if (richContentJson.new_line <= 0 && (TextUtils.isEmpty(richContentJson.text)
                        || !richContentJson.text.startsWith("\n") || !richContentJson.text
                        .endsWith("\n")) && richContentJson.type != 3
                        && (richContentJson.type != 2 || richContentJson.width <= 360)) {
                    // Text that starts with a newline first closes the current group, then starts
                    // a new one.
                    if (!TextUtils.isEmpty(richContentJson.text) && richContentJson.text
                            .startsWith("\n")) {
                        list.add(photoText);
                        photoText = new PhotoTextDataJson();
                    }
                    photoText.list.add(richContentJson);
                    if (TextUtils.isEmpty(richContentJson.text) || !richContentJson.text
                            .endsWith("\n")) {
                        // Text without a closing newline keeps the group open, unless it is the
                        // last item, which flushes it.
                        if (i == mPost.rich_content.size() - 1) {
                            addImg(photoText);
                            list.add(photoText);
                        }
                    } else {
                        addImg(photoText);
                        list.add(photoText);
                        photoText = null;
                    }
                } else {
                    // A break item first flushes the open group, then goes into a group of its
                    // own; only such a single-image group gets an imgs entry.
                    addImg(photoText);
                    list.add(photoText);
                    PhotoTextDataJson photoText1 = new PhotoTextDataJson();
                    photoText1.list.add(richContentJson);
                    addImg(photoText1);
                    list.add(photoText1);
                    photoText = null;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (PhotoTextDataJson data : list) {
            sb.append(FontUtils.getHtmlP(data, ratioFontZoom, phoneWidth, ratioPhoneZoom)
                    .append(" </div>"));
        }
        return sb.toString();
    }

    /**
     * Forcing updown_type to 0 when logged out writes into mPost itself, not just the display.
     */
    private void setUpdown() {
        tv_top_number.setText(mPost.updown + "");
        if (!AccountManager.getInstance().isLogin()) {
            mPost.updown_type = 0;
        }
        switch (mPost.updown_type) {
            case 1: {
                tv_detail_like.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.CM));
                tv_detail_dislike.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.CT_2));
                iv_detail_like.setImageResource(R.mipmap.ic_detail_like_selected);
                iv_detail_dislike.setImageResource(R.mipmap.ic_detail_dislike);
                break;

            }
            case -1: {
                tv_detail_like.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.CT_2));
                tv_detail_dislike.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.CR));
                iv_detail_like.setImageResource(R.mipmap.ic_detail_like);
                iv_detail_dislike.setImageResource(R.mipmap.ic_detail_dislike_selected);
                break;
            }
            default:
                tv_detail_like.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.CT_2));
                tv_detail_dislike.setTextColor(
                        ContextCompat.getColor(itemView.getContext(), R.color.CT_2));
                iv_detail_like.setImageResource(R.mipmap.ic_detail_like);
                iv_detail_dislike.setImageResource(R.mipmap.ic_detail_dislike);
                break;
        }
    }

    //赞
    public void postUp() {
        // The request reads updown_type before the local toggle, so true means cancel an existing
        // like. From onClick only the default case runs, because voted posts go to
        // UpdownPostMemberActivity instead.
        postApi.postUp(mPost.id, mPost.updown_type == 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, false) {
                    @Override
                    public void onNext(EmptyJson result) {
                        if (position >= 0) {
                            // Runs only after the request succeeds, and only once setPosition gave
                            // a list position.
                            DataUtils.updatePost(new PostJson(), mPost);
                            EventBus.getDefault().post(new UpdatePostEvent(position, mPost));
                        }
                    }
                });
        // Local counts change before the server answers. From a dislike, updown rises by 2: one
        // for removing the dislike and one for the like.
        switch (mPost.updown_type) {
            case 1: {
                mPost.updown_type = 0;
                mPost.updown--;
                mPost.up--;
                break;
            }
            case -1: {
                mPost.updown_type = 1;
                mPost.updown += 2;
                mPost.up++;
                mPost.down--;
                break;
            }
            default:
                mPost.updown_type = 1;
                mPost.updown++;
                mPost.up++;
                break;
        }
        setUpdown();
        // The broadcast snapshot carries only the id and vote fields, which is all that
        // updateUpDwon reads.
        PostJson postJson = new PostJson();
        postJson.id = mPost.id;
        postJson.up = mPost.up;
        postJson.down = mPost.down;
        postJson.updown = mPost.updown;
        postJson.updown_type = mPost.updown_type;
        EventBus.getDefault().post(new UpdateUpDwonEvent(postJson));
    }

    //踩
    public void postDown() {
        // Mirrors postUp: true means cancel an existing dislike.
        postApi.postDown(mPost.id, mPost.updown_type == -1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, false) {
                    @Override
                    public void onNext(EmptyJson result) {
                        if (position >= 0) {
                            DataUtils.updatePost(new PostJson(), mPost);
                            EventBus.getDefault().post(new UpdatePostEvent(position, mPost));
                        }
                    }
                });
        // Example: a liked post with updown 10 becomes disliked with updown 8, up one lower and
        // down one higher.
        switch (mPost.updown_type) {
            case 1: {
                mPost.updown_type = -1;
                mPost.updown -= 2;
                mPost.up--;
                mPost.down++;
                break;
            }
            case -1: {
                mPost.updown_type = 0;
                mPost.updown++;
                mPost.down--;
                break;
            }
            default:
                mPost.updown_type = -1;
                mPost.updown--;
                mPost.down++;
                break;
        }
        setUpdown();
        PostJson postJson = new PostJson();
        postJson.id = mPost.id;
        postJson.up = mPost.up;
        postJson.down = mPost.down;
        postJson.updown = mPost.updown;
        postJson.updown_type = mPost.updown_type;
        EventBus.getDefault().post(new UpdateUpDwonEvent(postJson));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Runs after UpdownPostMemberActivity reports success and clears the current vote locally;
     * with updown_type 0, no count changes. The cache is refreshed before redrawing, and the toast
     * is posted 50 ms later on the like icon's handler.
     */
    private void updateUpDown() {
        switch (mPost.updown_type) {
            case 1: {
                mPost.updown_type = 0;
                mPost.updown--;
                mPost.up--;
                break;
            }
            case -1: {
                mPost.updown_type = 0;
                mPost.updown++;
                mPost.down--;
                break;
            }
        }
        DataUtils.refreshCache(mPost);
        setUpdown();
        iv_detail_like.postDelayed(toastRun, 50);
        PostJson postJson = new PostJson();
        postJson.id = mPost.id;
        postJson.up = mPost.up;
        postJson.down = mPost.down;
        postJson.updown = mPost.updown;
        postJson.updown_type = mPost.updown_type;
        EventBus.getDefault().post(new UpdateUpDwonEvent(postJson));
    }

    /**
     * Shows the cancel-success toast; it is posted with a delay by updateUpDown.
     */
    Runnable toastRun = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showLENGTH_SHORT(R.string.cancel_success, 1);
        }
    };

    /**
     * One co-sharer gets a full row with name and avatar that opens the member's profile; several
     * get an avatar strip that opens ShareCreateMemberActivity.
     */
    private void addPostUser() {
        // Cleared first so rebinding does not stack duplicate rows.
        ll_post_user.removeAllViews();
        if (ListUtils.isEmpty(mPost.share_create_members) == false) {
            ll_post_user_root.setVisibility(View.VISIBLE);
            if (mPost.share_create_members.size() > 1) {
                ll_post_num.setVisibility(View.VISIBLE);
                tv_post_num.setText(itemView.getContext()
                        .getString(R.string.post_user_num, String.valueOf(mPost.share_create)));
                // Fits 40 dp cells into the width minus 56 dp, capped at 9: at 360 dp, 304 / 40
                // gives 7 cells, each about 43 dp wide.
                int itemNum = (int) ((screenWidth - (28 + 28)) / 40.0f);
                if (itemNum > 9) {
                    itemNum = 9;
                }
                int itemWidth = UIUtils.dpToPx((screenWidth - (28 + 28)) / itemNum);
                // When share_create exceeds the cell count, one cell is kept for the "more" view:
                // 20 sharers with 10 members listed and 7 cells give 6 avatars plus "more".
                int memberNum = mPost.share_create > itemNum
                        ? Math.min(itemNum - 1, mPost.share_create_members.size())
                        : mPost.share_create_members.size();
                for (int i = 0; i < memberNum; i++) {
                    MemberJson memberJson = mPost.share_create_members.get(i);
                    if (memberJson != null) {
                        // Inflated without a parent, so the layout's own layout_ attributes are
                        // ignored; the params are set explicitly instead (-2 is WRAP_CONTENT).
                        FrameLayout itemView = (FrameLayout) LayoutInflater.from(
                                this.itemView.getContext())
                                .inflate(R.layout.layout_post_user2, null);
                        itemView.setLayoutParams(
                                new ViewGroup.MarginLayoutParams(itemWidth, -2));
                        ImageView iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
                        View tv_details_landlord = itemView
                                .findViewById(R.id.iv_details_landlord);
                        // The badge shows on the first avatar only.
                        tv_details_landlord.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                        GlideApp.with(this.itemView.getContext())
                                .load(memberJson.avatar)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transition(new DrawableTransitionOptions().crossFade())
                                .circleCrop()
                                .into(iv_avatar);
                        ll_post_user.addView(itemView);
                    }
                }
                if (mPost.share_create > itemNum) {
                    FrameLayout itemView = (FrameLayout) LayoutInflater.from(
                            this.itemView.getContext())
                            .inflate(R.layout.layout_post_user_more, null);
                    itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(itemWidth, -2));
                    ll_post_user.addView(itemView);
                }
                ll_post_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareCreateMemberActivity.open(itemView.getContext(), mPost.id);
                    }
                });
            } else {
                ll_post_num.setVisibility(View.GONE);
                // Only the first member is used here; -1 below makes the row MATCH_PARENT wide.
                MemberJson memberJson = mPost.share_create_members.get(0);
                if (memberJson != null) {
                    ViewGroup itemView1 = (ViewGroup) LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.layout_post_user1, null);
                    itemView1.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
                    TextView iv_reptile_name = (TextView) itemView1.findViewById(R.id.tv_name);
                    ImageView iv_avatar = (ImageView) itemView1.findViewById(R.id.iv_avatar);
                    iv_reptile_name.setText(StringUtil.notNull(memberJson.nick));
                    GlideApp.with(itemView.getContext())
                            .load(memberJson.avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(new DrawableTransitionOptions().crossFade())
                            .circleCrop()
                            .into(iv_avatar);

                    ll_post_user.addView(itemView1);
                    ll_post_user.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MemberDetailActivity.open(itemView.getContext(), memberJson);
                            MobclickAgent
                                    .onEvent(itemView.getContext(), "clickHome",
                                            label);
                        }
                    });
                }
            }
        } else {
            ll_post_user_root.setVisibility(View.GONE);
        }
    }

}
