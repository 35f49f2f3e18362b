/*
 * Lets the user search for targets by keyword, pick several of them and commit the picks as the
 * first step of creating a topic. On start it copies AppController's shared targetJsons into a
 * working list and builds one chip per pick in ll_sub. It writes the list back only when
 * tv_carry_out is tapped, so leaving by back discards edits. targetParse fetches every result page
 * for the keyword through TopicApi and fills TargetAdapter, marking rows already picked, while the
 * EventBus subscriber methods keep the list, the chips and the adapter rows in step. A keyboard
 * listener on root slides tv_inquire in and out and fades ll_top_add, and the introduction block
 * slides up once anything is picked and back when the picks run out.
 */
package vip.mark.read.ui.create;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.event.CreateTopicEvent;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.post.event.AddTargetEvent;
import vip.mark.read.ui.post.event.RemoveTargetEvent;
import vip.mark.read.ui.post.event.UpdateTargetEvent;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.ViewWrapper;
import vip.mark.read.widget.glide.GlideApp;

/**
 * 创建话题_1
 */

public class CreateTopicOneActivity extends BaseActivity {

    /**
     * 点击空白处隐藏键盘
     */
    @BindView(R.id.root)
    View root;
    @BindView(R.id.ll_bottom)
    View ll_bottom;

    @BindView(R.id.ll_root)
    LinearLayout ll_root;

    /**
     * 左侧按钮
     */
    @BindView(R.id.iv_left)
    ImageView iv_left;

    /**
     * 已选择的 targetJson
     */
    public List<TargetJson> targetJsons = new ArrayList<>();

    /**
     * topic
     */
    private TopicApi topicApi = new TopicApi();

    /**
     * 搜索框
     */
    @BindView(R.id.et_keyword)
    EditText et_keyword;

    /**
     * 查询
     */
    @BindView(R.id.tv_inquire)
    TextView tv_inquire;

    /**
     * Wraps tv_inquire so ObjectAnimator can drive its right margin through the property name
     * marginRight; a margin equal to minus the button's width pushes it past the row's right edge.
     */
    private ViewWrapper tv_inquire_viewWrapper;

    /**
     * Slides tv_inquire out to a right margin of minus its width. This and the three animators
     * below are built in the first layout pass of tv_inquire in initViews and stay null until
     * then; showInquire and hideInquire reuse them, cancelling the opposite pair first.
     */
    ObjectAnimator hideAnimator;
    /**
     * Runs with hideAnimator and fades ll_top_add to opacity 1, so the prompt returns as the
     * search button slides away.
     */
    ObjectAnimator hideAnimatorTopAdd;
    /**
     * Slides tv_inquire back to a right margin of 0, where it is fully visible.
     */
    ObjectAnimator showAnimator;
    /**
     * Runs with showAnimator and fades ll_top_add to opacity 0 while the search button is shown.
     */
    ObjectAnimator showAnimatorTopAdd;

    /**
     * 适配器
     */
    private TargetAdapter adapter;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    /**
     * 上半部的介绍，已选择的 targetJson 不为空时隐藏
     */
    @BindView(R.id.ll_top_introduction)
    LinearLayout ll_top_introduction;

    @BindView(R.id.ll_top_add)
    LinearLayout ll_top_add;

    /**
     * 是否在底部
     */
    private boolean isBottom;

    /**
     * Passed on unchanged to CreateTopicTwoActivity when tv_carry_out leads to the next step.
     */
    private boolean is_only_sub;

    /**
     * 最后的 last_id
     */
    private String lastId;

    /**
     * Chip row for the picks. Child 0 is the 8dp spacer added by setHeader(), so the chip for
     * targetJsons element i sits at child index i + 1; addTarget and removeTarget rely on this
     * offset when removing by index.
     */
    @BindView(R.id.ll_sub)
    LinearLayout ll_sub;

    /**
     * 完成
     */
    @BindView(R.id.tv_carry_out)
    TextView tv_carry_out;

    /**
     * 继续添加
     */
    @BindView(R.id.tv_keep_adding)
    TextView tv_keep_adding;

    /**
     * Last keyboard state seen by the root layout listener, so showInquire or hideInquire runs
     * only when the state changes, not on every layout pass.
     */
    private boolean keyboardVisible;


    @BindView(R.id.hs_sub)
    HorizontalScrollView hs_sub;

    /**
     * Holds the shared targetJsons list that seeds the working copy on start and receives it back
     * on tv_carry_out.
     */
    private AppController appController;

    /**
     * 是否是 down et_keyword
     */
    boolean isDownEtKeyword;

    /**
     * Drives ll_top_introduction's top margin: minus its height slides it up out of view, 0 brings
     * it back.
     */
    private ViewWrapper ll_top_viewWrapper;

    @BindView(R.id.fl_recyclerview)
    View fl_recyclerview;

    @BindView(R.id.animation_view)
    LottieAnimationView animation_view;

    /**
     * The isPush flag is stored under the extra name isBottom. It picks the close icon over the
     * back arrow, makes tv_carry_out go on to CreateTopicTwoActivity instead of closing, and adds
     * the bottom_out exit animation on back.
     */
    public static void open(Context context, boolean isPush, boolean is_only_sub) {
        Intent intent = new Intent(context, CreateTopicOneActivity.class);
        intent.putExtra("isBottom", isPush);
        intent.putExtra("is_only_sub", is_only_sub);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        tv_carry_out.setSelected(true);
        tv_keep_adding.setSelected(true);

        isBottom = getIntent().getBooleanExtra("isBottom", false);

        is_only_sub = getIntent().getBooleanExtra("is_only_sub", false);

        if (isBottom) {
            iv_left.setImageResource(R.mipmap.ic_nav_closed);
        } else {
            iv_left.setImageResource(R.mipmap.ic_back);
        }


        appController = AppController.getInstance();

        // Works on a copy, so the shared list changes only when tv_carry_out commits; a back press
        // leaves appController.targetJsons as it was.
        targetJsons.clear();
        targetJsons.addAll(appController.targetJsons);
        ll_top_viewWrapper = new ViewWrapper(ll_top_introduction);

        tv_inquire_viewWrapper = new ViewWrapper(tv_inquire);

        // Runs once, after the first layout, when the introduction's real height is known.
        ll_top_introduction.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_top_introduction.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int top_height = ll_top_introduction.getHeight();
                ViewGroup.LayoutParams layoutParams = ll_top.getLayoutParams();
                layoutParams.height = top_height;
                ll_top.setLayoutParams(layoutParams);

                // With picks already present the introduction starts slid up, the same end state
                // showHeader animates to; e.g. a 180px introduction gets a top margin of -180.
                if (!ListUtils.isEmpty(targetJsons)) {
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ll_top_introduction.getLayoutParams();
                    layoutParams1.topMargin = -ll_top_introduction.getHeight();
                    ll_top_introduction.requestLayout();
                }
            }
        });

        // Also runs once: the button's width is only known after layout, and both slide animations
        // depend on it.
        tv_inquire.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                tv_inquire.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //从宽度到0的动画
                int w0 = tv_inquire.getWidth();

                //隐藏动画
                int targetHide = 0;
                // The button starts hidden. With a width of 120px the right margin becomes -120,
                // moving it fully past the right edge, and hideAnimator later animates back to
                // this same value.
                targetHide = -w0;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_inquire.getLayoutParams();
                layoutParams.rightMargin = targetHide;
                tv_inquire.requestLayout();
                hideAnimator
                        = ObjectAnimator.ofInt(tv_inquire_viewWrapper, "marginRight", targetHide).setDuration(250);


                //上部分文案的动画
                hideAnimatorTopAdd
                        = ObjectAnimator.ofFloat(ll_top_add, "alpha", 1).setDuration(250);

                //显示动画
                int targetShow = 0;

                // targetShow stays 0, so showing restores the button's natural position.
                showAnimator
                        = ObjectAnimator.ofInt(tv_inquire_viewWrapper, "marginRight", targetShow).setDuration(250);


                showAnimatorTopAdd
                        = ObjectAnimator.ofFloat(ll_top_add, "alpha", 0).setDuration(250);
            }
        });

        adapter = new TargetAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        // Adds the spacer and one chip per copied pick in list order, which sets up the i + 1
        // child mapping used by addTarget and removeTarget.
        setHeader();
        initKeyBoardListener();

        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Lets the keyboard's action key with id 3 start a search, but only while
                // tv_inquire is selected, i.e. the keyword is not empty; returning false leaves
                // the editor's default handling in place.
                if (actionId == 3 && tv_inquire.isSelected()) {
                    targetParse(null);
                }
                return false;
            }
        });

        // With no picks yet the prompt is fully visible and the Lottie animation plays; otherwise,
        // after 200ms, the keyboard opens and the search button slides in so the user can add
        // more.
        if (appController.targetJsons.size() == 0) {
            ll_top_add.setAlpha(1);

            animation_view.playAnimation();
        } else {
            et_keyword.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIUtils.showSoftInput(et_keyword, CreateTopicOneActivity.this);
                    showInquire();
                }
            }, 200);
            animation_view.cancelAnimation();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_topic_one;
    }


    @OnClick({R.id.root, R.id.tv_inquire, R.id.iv_left, R.id.tv_keep_adding, R.id.tv_carry_out})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
                // Tapping the background closes the keyboard, which the root layout listener then
                // turns into hideInquire.
                UIUtils.hideSoftInput(this);
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_keep_adding:
                if (tv_keep_adding.isSelected()) {
                    //清除掉原先的内容
                    et_keyword.setText("");
                    // The setText above fires afterTextChanged, so the results are already cleared
                    // and ll_top_add shown when the keyboard reopens.
                    UIUtils.showSoftInput(et_keyword, this);
                }
                break;
            case R.id.tv_carry_out:
                if (tv_carry_out.isSelected()) {
                    // Commits the working picks to the shared list, replacing what was there, so
                    // the next step sees the same selection.
                    appController.targetJsons.clear();
                    appController.targetJsons.addAll(targetJsons);

                    //进入下一页
                    if (isBottom) {
                        // When opened from the bottom entry, finishing moves on to step two with a
                        // left slide; otherwise it closes through onBackPressed and keeps the
                        // commit made above.
                        CreateTopicTwoActivity.open(CreateTopicOneActivity.this, false, is_only_sub);
                        overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    } else {
                        onBackPressed();
                    }
                }
                break;
            case R.id.tv_inquire:
                if (tv_inquire.isSelected()) {
                    targetParse(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any edit clears the result list and shows ll_top_add, so results never outlive the keyword
     * they were fetched for. tv_inquire is selected only while the text is non-empty, e.g. typing
     * "a" enables it and deleting it disables search again. Text of only spaces still selects it,
     * though targetParse trims it and sends nothing.
     */
    @OnTextChanged(value = R.id.et_keyword, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        if (keyword.length() > 0) {
            tv_inquire.setSelected(true);
        } else {
            tv_inquire.setSelected(false);
        }

        adapter.clear();

        ll_top_add.setVisibility(View.VISIBLE);
    }


    /**
     * 话题解析
     */
    public void targetParse(String last_id) {
        // A null or empty last_id marks a fresh search. Only then is the analytics event logged,
        // and only then is the adapter's data replaced below instead of appended.
        if (TextUtils.isEmpty(last_id)) {
            MobclickAgent.onEvent(this, "createTopicSearch");
        }
        UIUtils.hideSoftInput(this);
        this.lastId = last_id;
        String keyword = et_keyword.getText().toString().trim();
        // A keyword that is empty after trimming sends no request, but the keyboard has already
        // been hidden and lastId updated.
        if (!TextUtils.isEmpty(keyword)) {
            topicApi.targetParse(keyword, last_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<BaseDataJson<TargetJson>>(this, true, true) {
                        @Override
                        public void onNext(BaseDataJson<TargetJson> baseJson) {
                            // A null response is treated as an empty page, so ll_top_add is shown
                            // and, on the first page, the list is emptied.
                            if (baseJson == null) {
                                baseJson = new BaseDataJson<>();
                            }

                            //用户已经选择了，就需要显示为已经选择
                            if (!ListUtils.isEmpty(baseJson.list)) {
                                for (int i = 0; i < baseJson.list.size(); i++) {
                                    TargetJson targetJson1 = baseJson.list.get(i);
                                    // Marks each result whose uuid matches a current pick so the
                                    // row shows as already picked; the scan is results times
                                    // picks, e.g. 20 results against 3 picks makes 60 comparisons.
                                    for (int j = 0; j < targetJsons.size(); j++) {
                                        TargetJson targetJson2 = targetJsons.get(j);
                                        if (TextUtils.equals(targetJson1.uuid, targetJson2.uuid)) {
                                            targetJson1.isFollow = true;
                                        }
                                    }
                                }

                                // ll_top_add's visibility follows the page just received: hidden
                                // when it has rows, shown when it is empty.
                                ll_top_add.setVisibility(View.GONE);

                            } else {
                                ll_top_add.setVisibility(View.VISIBLE);
                            }

                            // Pages chain: each response with more set and a non-empty last_id
                            // calls targetParse again with that cursor, so one search loads every
                            // page. For example, three pages mean one setData followed by two
                            // addData calls.
                            if (TextUtils.isEmpty(last_id)) {
                                adapter.setData(baseJson.list);
                            } else {
                                adapter.addData(baseJson.list);
                            }

                            //还有下一页时继续请求
                            if (baseJson.more && !TextUtils.isEmpty(baseJson.last_id)) {
                                //查到所有的数据
                                targetParse(baseJson.last_id);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure on any page wipes all rows loaded so far, including
                            // earlier pages, and shows the prompt before the base subscriber
                            // handles the error.
                            adapter.clear();
                            ll_top_add.setVisibility(View.VISIBLE);
                            super.onError(e);
                        }
                    });
        }
    }


    /**
     * Appends one chip for targetJson to ll_sub and adds the target to targetJsons in the same
     * step, keeping chip i + 1 and list element i aligned; a null argument does nothing.
     */
    private void setHeader(final TargetJson targetJson) {
        if (targetJson != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final LinearLayout ll_item = (LinearLayout) inflater.inflate(R.layout.layout_sub_view, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dpToPx(66), LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView iv_icon = ll_item.findViewById(R.id.ivIcon);
            TextView tv_name = ll_item.findViewById(R.id.tvName);
            String url = null;
            int placeholder = R.mipmap.ic_avatar_img_other;
            // object_type 4 takes the image and name from member and falls back to an empty name
            // when member is null. Type 9 takes link_icon and link_title with the link
            // placeholder. Any other type keeps the default placeholder and the layout's own name
            // text.
            if (targetJson.object_type == 4) {
                if (targetJson.member != null) {
                    url = targetJson.member.avatar;
                    tv_name.setText(StringUtil.notNull(targetJson.member.nick));
                } else {
                    tv_name.setText("");
                }

            } else if (targetJson.object_type == 9) {
                url = targetJson.link_icon;
                placeholder = R.mipmap.ic_avatar_img_link;
                tv_name.setText(StringUtil.notNull(targetJson.link_title));
            }

            // Glide loads only a non-empty url, and the placeholder also stands in when loading
            // fails.
            if (!TextUtils.isEmpty(url)) {
                GlideApp.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(new DrawableTransitionOptions().crossFade())
                        .circleCrop()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(iv_icon);
            } else {
                iv_icon.setImageResource(placeholder);
            }
            ll_item.setLayoutParams(layoutParams);

            // Deleting a chip clears isFollow on the first adapter row with the same uuid, drops
            // the pick and removes this chip view by reference, so shifting indexes do not matter
            // here. The introduction slides back once no picks remain.
            ll_item.findViewById(R.id.iv_deleted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < adapter.getData().size(); j++) {
                        TargetJson targetJson2 = adapter.getData().get(j);
                        if (TextUtils.equals(targetJson2.uuid, targetJson.uuid)) {
                            targetJson2.isFollow = false;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    targetJsons.remove(targetJson);
                    ll_sub.removeView(ll_item);

                    if (ListUtils.isEmpty(targetJsons)) {
                        hideHeader();
                    }

                }
            });

            ll_sub.addView(ll_item);
            targetJsons.add(targetJson);

            // The 100ms delay lets the new chip be laid out first, so the scroll reaches the row's
            // new right end.
            ll_sub.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hs_sub.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * Builds the starting chip row from the copied picks: an 8dp spacer first, then one chip per
     * pick in list order. Unlike setHeader(TargetJson), it does not add to targetJsons, because
     * the picks are already in the list.
     */
    private void setHeader() {
        View view = new View(this);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(UIUtils.dpToPx(8), LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams1);
        ll_sub.addView(view);

        for (final TargetJson targetJson : targetJsons) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final LinearLayout ll_item = (LinearLayout) inflater.inflate(R.layout.layout_sub_view, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dpToPx(66), LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView iv_icon = ll_item.findViewById(R.id.ivIcon);
            TextView tv_name = ll_item.findViewById(R.id.tvName);

            String url = null;
            int placeholder = R.mipmap.ic_avatar_img_other;
            if (targetJson.object_type == 4) {
                if (targetJson.member != null) {
                    url = targetJson.member.avatar;
                    tv_name.setText(StringUtil.notNull(targetJson.member.nick));
                } else {
                    tv_name.setText("");
                }

            } else if (targetJson.object_type == 9) {
                url = targetJson.link_icon;
                placeholder = R.mipmap.ic_avatar_img_link;
                tv_name.setText(StringUtil.notNull(targetJson.link_title));
            }

            if (!TextUtils.isEmpty(url)) {
                GlideApp.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(new DrawableTransitionOptions().crossFade())
                        .circleCrop()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(iv_icon);
            } else {
                iv_icon.setImageResource(placeholder);
            }

            ll_item.setLayoutParams(layoutParams);

            // Same delete behaviour as the handler in setHeader(TargetJson).
            ll_item.findViewById(R.id.iv_deleted).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int j = 0; j < adapter.getData().size(); j++) {
                        TargetJson targetJson2 = adapter.getData().get(j);
                        if (TextUtils.equals(targetJson2.uuid, targetJson.uuid)) {
                            targetJson2.isFollow = false;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    targetJsons.remove(targetJson);
                    ll_sub.removeView(ll_item);

                    if (ListUtils.isEmpty(targetJsons)) {
                        hideHeader();
                    }

                }
            });

            ll_sub.addView(ll_item);

        }
    }

    /**
     * Handles a pick made in the results list. The row at the event's position is marked picked if
     * the position is in range. An existing pick with the same uuid is removed along with its
     * chip, so the target is re-added with the event's data instead of appearing twice. With no
     * picks at all, the introduction slides up first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTarget(AddTargetEvent addTargetEvent) {
        if (addTargetEvent.position >= 0 && addTargetEvent.position < adapter.getData().size()) {
            TargetJson targetJson2 = adapter.getData().get(addTargetEvent.position);
            targetJson2.isFollow = true;
            adapter.notifyDataSetChanged();
        }

        // Only an empty list triggers showHeader here; a non-empty list with no match already has
        // the introduction slid up.
        if (targetJsons.size() != 0) {
            for (int i = 0; i < targetJsons.size(); i++) {
                TargetJson targetJson2 = targetJsons.get(i);
                if (TextUtils.equals(targetJson2.uuid, addTargetEvent.targetJson.uuid)) {
                    targetJsons.remove(targetJson2);
                    // The +1 skips the spacer at child 0; e.g. the second pick (i = 1) is child 2.
                    ll_sub.removeViewAt(i + 1);

                    if (ListUtils.isEmpty(targetJsons)) {
                        hideHeader();
                    }

                    break;
                }
            }
        } else {
            showHeader();
        }
        // Appends the event's target, so a repeated pick moves to the end of both the list and the
        // chip row.
        setHeader(addTargetEvent.targetJson);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTarget(UpdateTargetEvent updateTargetEvent) {
        for (int i = 0; i < targetJsons.size(); i++) {
            TargetJson targetJson2 = targetJsons.get(i);
            if (TextUtils.equals(targetJson2.uuid, updateTargetEvent.targetJson.uuid)) {
                targetJson2.keyword_str=updateTargetEvent.targetJson.keyword_str;
                break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeTarget(RemoveTargetEvent removeTargetEvent) {
        for (int i = 0; i < targetJsons.size(); i++) {
            TargetJson targetJson2 = targetJsons.get(i);
            if (TextUtils.equals(targetJson2.uuid, removeTargetEvent.targetJson.uuid)) {
                targetJsons.remove(targetJson2);
                ll_sub.removeViewAt(i + 1);
                break;
            }
        }

        if (ListUtils.isEmpty(targetJsons)) {
            hideHeader();
        }
    }

    /**
     * 显示头部
     */
    private void showHeader() {
        // Slides the introduction up by its full height, the same end state initViews sets
        // directly when it starts with picks.
        ObjectAnimator.ofInt(ll_top_viewWrapper, "marginTop", -ll_top_introduction.getHeight()).setDuration(250).start();
    }

    private void hideHeader() {
        // Animates the introduction's top margin back to 0, so it is fully shown again.
        ObjectAnimator.ofInt(ll_top_viewWrapper, "marginTop", 0).setDuration(250).start();
    }


    /**
     * 搜索显示
     */
    private void showInquire() {
        // Runs when the keyboard appears and shortly after a start with picks. It cancels a
        // running hide pair so the two pairs do not fight over the same margin and alpha, then
        // starts each show animator unless it is already running.
        if (hideAnimator.isStarted()) {
            hideAnimator.cancel();
        }

        if (hideAnimatorTopAdd.isStarted()) {
            hideAnimatorTopAdd.cancel();
        }

        if (showAnimator != null && !showAnimator.isStarted()) {
            showAnimator.start();
        }

        if (showAnimatorTopAdd != null && !showAnimatorTopAdd.isStarted()) {
            showAnimatorTopAdd.start();
        }
    }

    /**
     * Mirror of showInquire: cancels a running show pair and starts each hide animator unless it
     * is already running, sliding the button out and bringing the prompt back.
     */
    private void hideInquire() {

        if (showAnimator.isStarted()) {
            showAnimator.cancel();
        }

        if (hideAnimator != null && !hideAnimator.isStarted()) {
            hideAnimator.start();
        }

        if (showAnimatorTopAdd.isStarted()) {
            showAnimatorTopAdd.cancel();
        }

        if (hideAnimatorTopAdd != null && !hideAnimatorTopAdd.isStarted()) {
            hideAnimatorTopAdd.start();
        }

    }

    /**
     * 监听键盘的显示与隐藏
     */
    private void initKeyBoardListener() {
        // 注册一个监听器
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // 根视图高度减去可见区域底部和导航栏高度，超过300即认为键盘显示
                Rect rect = new Rect();
                // Worked case: a 2200px root view, a visible frame ending at 1300px and a 130px
                // navigation bar give 770, above 300, so the keyboard counts as shown; with the
                // keyboard closed the frame ends near 2070 and the result is about 0.
                root.getWindowVisibleDisplayFrame(rect);
                int screenHeight = root.getRootView().getHeight() - rect.bottom - UIUtils.getNavigationBarHeight(CreateTopicOneActivity.this);

                // 表示键盘是显示的
                if (screenHeight > 300) {
                    //之前键盘是隐藏的，现在变成显示
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        showInquire();
                    }
                } else {
                    // 键盘是隐藏的
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        hideInquire();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super, so the bottom_out slide replaces the default close
        // animation when the screen was opened from the bottom.
        super.onBackPressed();
        if (isBottom) {
            overridePendingTransition(0, R.anim.bottom_out);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createTopic(CreateTopicEvent createTopicEvent) {
        // On a CreateTopicEvent this step closes with no transition and the shared picks are
        // cleared, so a later open starts with an empty list and the prompt animation.
        finish();

        appController.targetJsons.clear();
        overridePendingTransition(0, 0);
    }

}
