/*
 * Screen for creating a post from a web link. A bottom-sheet dialog collects a URL, prefilled from
 * the intent or the clipboard, and parseData asks the link API for title, cover, summary, a
 * similar post and an author; setCardData renders these into the preview card. The user adds a
 * viewpoint of up to 500 characters, and publish sends link, viewpoint, title, summary and cover
 * to createFromLink. The mLink* fields, similar_post and member are written only by a parse result
 * and wiped by clearData, and checkEnable reads mLinkUrl to decide whether the publish button
 * looks active. The static successCallback is set by each open variant, fired once on a successful
 * publish and cleared in onDestroy.
 */
package vip.mark.read.ui.create;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.link.LinkApi;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.link.LinkInfoJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.post.event.AddPostEvent;
import vip.mark.read.utils.ClipboardUtils;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.DrawTextUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.webview.WebActivity;
import vip.mark.read.widget.AlignTextView;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.PostCommentEditText;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.avatar.AvatarView;
import vip.mark.read.widget.glide.GlideImageView;

public class PostCreateLinkActivity extends PostCreateBaseActivity implements View.OnClickListener {

    /**
     * 获取url
     */
    public static final String INTENT_URL = "url";
    /**
     * Resolved link address; non-empty only after a parse returned a URL, and it gates both
     * publishing and the back-press confirmation.
     */
    private String mLinkUrl;
    private String mLinkTitle;
    private String mLinkImg;
    private String mLinkDcp;
    /**
     * Existing post for the same link, if any; when present the warning strip is shown and tapping
     * the card opens this post instead of the web page.
     */
    private PostJson similar_post;
    /**
     * Author of the linked content; non-null makes setCardData show the recommend-follow row, and
     * userFollow reads its id and flags.
     */
    private MemberJson member;

    private LinkApi linkApi = new LinkApi();
    private PostApi postApi = new PostApi();
    /**
     * Static, so it is shared by all instances: the most recent open call replaces it, and it is
     * nulled after firing or on destroy.
     */
    private static PostSuccessCallback successCallback;
    /**
     * 是否是底部进入
     */
    private boolean isBottom;
    /**
     * Set just before the content is truncated programmatically so the nested onTextChanged caused
     * by that setText skips the length check once.
     */
    boolean resetText = false;

    /**
     * Entry from the bottom bar: marks isBottom so closing slides the screen down again; the
     * context must be an Activity because of the cast below.
     */
    public static void open(Context context, PostSuccessCallback _successCallback) {
        successCallback = _successCallback;
        Intent mIntent = new Intent(context, PostCreateLinkActivity.class);
        mIntent.putExtra("isBottom", true);
        context.startActivity(mIntent);
        ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.activity_stay);
    }

    /**
     * Entry with a known URL: initViews parses it at once without showing the input dialog;
     * isBottom is false so closing uses no slide-out.
     */
    public static void open(Context context, String url, PostSuccessCallback _successCallback) {
        successCallback = _successCallback;
        Intent mIntent = new Intent(context, PostCreateLinkActivity.class);
        mIntent.putExtra("isBottom", false);
        mIntent.putExtra(INTENT_URL, url);
        context.startActivity(mIntent);
        ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.activity_stay);
    }

    /**
     * Entry for a topic: passes no URL and no isBottom extra, so initViews falls back to the
     * clipboard and dialog, and isBottom reads as false.
     */
    public static void open(Context context, TopicJson tagJson, PostSuccessCallback _successCallback) {
        successCallback = _successCallback;
        Intent mIntent = new Intent(context, PostCreateLinkActivity.class);
        mIntent.putExtra("tagJson", tagJson);
        context.startActivity(mIntent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_create_link;
    }

    @Override
    protected void initViews() {
        // initDialog must run before the URL handling below, because it creates et_dialog_url and
        // tv_most_recently that the branches write to.
        super.initViews();
        isBottom = getIntent().getBooleanExtra("isBottom", false);
        titleView.tv_right.setSelected(false);
        initDialog();
        initListener();
        String url = getIntent().getStringExtra(INTENT_URL);

        // An intent URL is filled in and parsed immediately, so the dialog is never shown on this
        // path.
        if (!TextUtils.isEmpty(url)) {
            et_dialog_url.setText(url);
            et_dialog_url.setSelection(url.length());
            parseData(url);
        } else {
            // Without an intent URL the clipboard link is only prefilled, not parsed; the hint is
            // made visible after setText because the dialog's text watcher hides it on every
            // change.
            String clipboardUrl = ClipboardUtils.getClipboardUrl(this);
            if (!TextUtils.isEmpty(clipboardUrl)) {
                et_dialog_url.setText(clipboardUrl);
                et_dialog_url.setSelection(clipboardUrl.length());
                tv_most_recently.setVisibility(View.VISIBLE);
            } else {
                tv_most_recently.setVisibility(View.INVISIBLE);
            }

            dialog.show();
            // Posting the keyboard request defers it until after the dialog has been shown and
            // laid out.
            et_content.post(new Runnable() {
                @Override
                public void run() {
                    UIUtils.showSoftInput(et_dialog_url, PostCreateLinkActivity.this);
                }
            });
        }

        // Space left for the author name: screen width minus 112dp of margins and the width of the
        // followed label at 14. Example: 1080px screen, 112dp = 336px at density 3, label 170px,
        // gives 574px; setCardData later subtracts the source label width.
        tvTitleMaxWidth = (int) (UIUtils.getScreenWidth() - UIUtils.dpToPxF(112) - DrawTextUtils.getTextWidth(getString(R.string.has_been_concerned), 14));

    }

    @OnClick({R.id.et_content, R.id.fl_add_url, R.id.tv_add_url, R.id.fl_link,R.id.fl_publish_link_warn,R.id.iv_del_link, R.id.ll_content, R.id.tv_follow, R.id.tv_add})
    @Override
    public void onClick(View view) {
        // Drops taps that come too quickly after the previous one, so double taps do not open two
        // screens or send two follow calls.
        if (!FastClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.fl_add_url:
            case R.id.tv_add_url:
                // An empty field is refilled from the clipboard each time the dialog is reopened;
                // otherwise the existing text is kept and the cursor is moved to its end.
                if (et_dialog_url.getText().toString().length() == 0) {
                    String clipboardUrl = ClipboardUtils.getClipboardUrl(this);
                    if (!TextUtils.isEmpty(clipboardUrl)) {
                        et_dialog_url.setText(clipboardUrl);
                        et_dialog_url.setSelection(clipboardUrl.length());
                        tv_most_recently.setVisibility(View.VISIBLE);
                    } else {
                        tv_most_recently.setVisibility(View.INVISIBLE);
                    }
                } else {
                    et_dialog_url.setSelection(et_dialog_url.getText().toString().length());
                }
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.iv_del_link:
                // After confirmation, clearData wipes the link state and setCardData then renders
                // the empty state, hiding cover, warning and follow row.
                new BHAlertDialog.Builder(this)
                        .setMessage(R.string.determine_delete_opinion)
                        .setCancel(R.string.cancel, null)
                        .setConfirm(R.string.delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearData();
                                setCardData();
                            }
                        }).setConfirmTextColor(ContextCompat.getColor(this,R.color.CR_1)).show();
                break;
            case R.id.et_content:
                UIUtils.showSoftInput(et_content, this);
                break;
            case R.id.fl_link:
                // A known similar post takes precedence over opening the raw link in the web view.
                if (similar_post != null) {
                    PostDetailNewsActivity.open(PostCreateLinkActivity.this, similar_post);
                    MobclickAgent.onEvent(this, "clickPostDetail", label);
                } else if (mLinkUrl != null) {
                    WebActivity.open(this, mLinkUrl);
                }
                break;
            case R.id.fl_publish_link_warn:
                // Opens the similar post only while the warning strip is visible.
                if (fl_publish_link_warn.getVisibility() == View.VISIBLE) {
                    if (similar_post != null) {
                        PostDetailNewsActivity.open(PostCreateLinkActivity.this, similar_post);
                        MobclickAgent.onEvent(this, "clickPostDetail", label);
                    }
                }
                break;
            case R.id.ll_content:
                UIUtils.hideSoftInput(this);
                break;
            case R.id.tv_follow:
                userFollow();
                break;
            // Same id as the dialog's add button, whose listener is this activity, so the dialog's
            // confirm arrives here.
            case R.id.tv_add:
                String url = et_dialog_url.getText().toString().trim();

                // An empty URL keeps the dialog open and only shows a toast; a non-empty one
                // closes it before parsing.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showLENGTH_SHORT(R.string.link_does_not_match_the_rule);
                    return;
                } else if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                parseData(url);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void initListener() {
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_content.checkText();
                // After a truncation this consumes the flag set below, so the setText call's own
                // callback does not truncate or toast a second time.
                if (resetText) {
                    resetText = false;
                } else {
                    // Only net insertions are checked, so deleting text never triggers truncation.
                    // Example: pasting 20 characters into 490 gives 510, which is cut to the first
                    // 500 with the cursor moved to the end.
                    if (count - before > 0) {
                        if (s.length() > 500) {
                            ToastUtil.showLENGTH_SHORT(R.string.the_viewpoint_cannot_exceed);
                            resetText = true;
                            et_content.setText(s.subSequence(0, 500));
                            CharSequence text = et_content.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                }
                checkEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Counts every change to the viewpoint text.
                editCount++;
                checkEnable();
                // The counter only follows the viewpoint while it has focus; posting lets the edit
                // finish first, and the length shown is capped at 500.
                if (et_content.isFocused()) {
                    et_content.post(new Runnable() {
                        @Override
                        public void run() {
                            int length = s.length();
                            length = length > 500 ? 500 : length;
                            setTextCount(length);
                        }
                    });
                }

            }
        });

        // The title bar's right button is the publish action.
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCreate();
            }
        });
    }

    /**
     * Dialog views are created in initDialog rather than bound, since they live in the dialog's
     * own layout; onDestroy nulls them.
     */
    BottomSheetDialog dialog;
    TextView tv_dialog_add;
    TextView ic_dalog_close;
    EditText et_dialog_url;
    TextView tv_most_recently;

    /**
     * Builds the URL-input bottom sheet. Its onCreate sets no title, bottom gravity, a transparent
     * background, full width and wrap height, clears the flags that would stop it taking focus or
     * the keyboard, and asks for the keyboard to stay visible with the window resized.
     */
    private void initDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_link, null);
        dialog = new BottomSheetDialog(this) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                final Window window = getWindow();
                if (null != window) {
                    // On API 21 and above the flag is cleared so the dialog window does not draw
                    // the system bar backgrounds.
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    }
                }
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setGravity(Gravity.BOTTOM);
                // Fully transparent ARGB color, so only the inflated layout's own background is
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                window.setContentView(dialogView);
                window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        };
        tv_dialog_add = (TextView) dialogView.findViewById(R.id.tv_add);
        ic_dalog_close = (TextView) dialogView.findViewById(R.id.tv_cancel);
        et_dialog_url = (EditText) dialogView.findViewById(R.id.et_url);
        tv_most_recently = (TextView) dialogView.findViewById(R.id.tv_most_recently);
        // The dismiss listener holds the activity only weakly, so the dialog does not keep a
        // finished activity alive.
        final WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    UIUtils.hideSoftInput(activity);
                }
            }
        });
        // The cancel button hides the keyboard before dismissing; the dismiss listener then hides
        // it again.
        ic_dalog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    UIUtils.hideSoftInput(PostCreateLinkActivity.this);
                    dialog.dismiss();
                }
            }
        });
        et_dialog_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The add button looks active only when the trimmed URL is non-empty; any edit,
                // including programmatic setText, hides the clipboard hint.
                if (TextUtils.isEmpty(et_dialog_url.getText().toString().trim())) {
                    tv_dialog_add.setSelected(false);
                } else {
                    tv_dialog_add.setSelected(true);
                }
                tv_most_recently.setVisibility(View.INVISIBLE);
            }
        });

        // Routes the add button through onClick, where it is handled under the tv_add case.
        tv_dialog_add.setOnClickListener(this);
    }

    /**
     * Publish looks active only when a link is resolved and the viewpoint is at most 500
     * characters; it does not block taps, which clickCreate validates itself.
     */
    private void checkEnable() {
        titleView.tv_right.setSelected(!TextUtils.isEmpty(mLinkUrl));
        if (et_content.getText().toString().length() > 500) {
            titleView.tv_right.setSelected(false);
        }
    }


    /**
     * Requires a resolved link and a viewpoint within 500 characters; only when both hold does it
     * go on to checkTag.
     */
    private void clickCreate() {
        if (TextUtils.isEmpty(mLinkUrl)) {
            ToastUtil.showLENGTH_SHORT(R.string.please_add_a_link);
            return;
        } else if (et_content.getText().toString().length() > 500) {
            ToastUtil.showLENGTH_SHORT(R.string.the_viewpoint_cannot_exceed);
            return;
        }
        checkTag();
    }

    @Override
    protected int getEventType() {
        return 2;
    }

    @Override
    protected void publish() {
        // Progress HUD is shown here and dismissed in both onNext and onError.
        SDProgressHUD.showProgressHUB(this);
        JSONObject params = new JSONObject();
        // Topic ids and titles are sent as single-element arrays and only when a topic or tag key
        // is present.
        if (tagJson != null) {
            JSONArray arrId = new JSONArray();
            arrId.add(tagJson.id);
            params.put("topic_ids", arrId);
        }

        if (!TextUtils.isEmpty(tagKey)) {
            JSONArray arrKey = new JSONArray();
            arrKey.add(tagKey);
            params.put("topic_titles", arrKey);
        }
        final String desc = et_content.getSubmitString();

        params.put("link", mLinkUrl);
        params.put("desc", desc);


        String summary = tv_description.getText().toString().trim();
        // If the title still shows the parsing placeholder, the link address itself is sent as the
        // title instead of the placeholder text.
        if(TextUtils.equals(tv_link_title.getText().toString().trim(),getResources().getString(R.string.link_parse_ing))){
            params.put("title", mLinkUrl);
        }else {
            params.put("title", tv_link_title.getText().toString().trim());
        }
        // Summary is sent only when non-empty; cover is always put, even when no cover was parsed.
        if (!TextUtils.isEmpty(summary)) {
            params.put("summary", summary);
        }
        params.put("cover", mLinkImg);

        postApi.createFromLink(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostJson>(this, false, true) {

                    @Override
                    public void onNext(PostJson postJson) {

                        // The callback fires at most once, being cleared right after use.
                        if (successCallback != null) {
                            successCallback.success();
                            successCallback = null;
                        }
                        SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                        clearDraftData();
                        DataUtils.initPostData(postJson, false);
                        // The submitted viewpoint is put on the returned post, and a non-empty one
                        // switches it to the layout with a description.
                        postJson.desc = desc;
                        if (!TextUtils.isEmpty(postJson.desc)) {
                            postJson.type = R.layout.item_post_desc;
                        }
                        // Other screens receive the new post with its topic id, or -1 when it was
                        // created without a topic.
                        if (tagJson != null) {
                            EventBus.getDefault().post(new AddPostEvent(postJson, tagJson.id));
                        } else {
                            EventBus.getDefault().post(new AddPostEvent(postJson, -1L));
                        }
                        MobclickAgent.onEvent(PostCreateLinkActivity.this, "createPostSuccess");
                        finish();
                        // Matches the bottom_in entry animation used by the bottom-bar open
                        // variant.
                        if (isBottom) {
                            PostCreateLinkActivity.this.overridePendingTransition(0, R.anim.bottom_out);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Any typed viewpoint or resolved link leads to the confirmation alert instead of leaving
        // directly.
        if (et_content.getText().toString().length() != 0 || !TextUtils.isEmpty(mLinkUrl)) {
            showAlert();
        } else {
            super.onBackPressed();
            if (isBottom) {
                overridePendingTransition(0, R.anim.bottom_out);
            }
        }
    }

    /**
     * 链接信息解析
     *
     * @param url
     */
    private void parseData(String url) {
        UIUtils.hideSoftInput(this);
        tv_link_title.setText(getResources().getString(R.string.link_parse_ing));
        tv_description.setText("");
        wiv_cover.setImageURI("");

        fl_add_url.setVisibility(View.GONE);
        fl_link.setVisibility(View.VISIBLE);
        tv_add_url.setVisibility(View.GONE);
        iv_del_link.setVisibility(View.VISIBLE);

        tv_link_title.setEnabled(false);
        tv_description.setEnabled(false);

        linkApi.linkIGetnfo(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<LinkInfoJson>(this, true, false) {
                    @Override
                    public void onError(Throwable e) {
                        // A failed parse discards all link state and returns the card to the empty
                        // add-link state.
                        clearData();
                        setCardData();
                        ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.link_parse_failed));
                        SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                    }

                    @Override
                    public void onNext(LinkInfoJson linkInfoJson) {
                        // The parsed fields are stored even if no URL comes back.
                        mLinkTitle = linkInfoJson.title;
                        mLinkImg = linkInfoJson.cover;
                        mLinkDcp = linkInfoJson.summary;
                        similar_post = linkInfoJson.similar_post;
                        member = linkInfoJson.member;

                        // Only a non-empty server URL commits the link and renders the card; the
                        // server's URL replaces the typed one in the dialog. Without it the card
                        // stays in the parsing state and mLinkUrl keeps any earlier value.
                        if (!TextUtils.isEmpty(linkInfoJson.url)) {
                            mLinkUrl = linkInfoJson.url;
                            et_dialog_url.setText(linkInfoJson.url);
                            setCardData();
                        }

                        SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                    }
                });

    }

    /**
     * Resets all link state and the card to the empty state, showing the add-link frame;
     * checkEnable then dims publish because mLinkUrl is null.
     */
    private void clearData() {

        tv_link_title.setText("");
        tv_link_title.setVisibility(View.VISIBLE);
        tv_description.setText("");
        wiv_cover.setImageURI("");

        mLinkUrl = null;
        mLinkDcp = null;
        mLinkImg = null;
        mLinkTitle = null;
        similar_post = null;
        member = null;

        fl_link.setVisibility(View.GONE);
        fl_add_url.setVisibility(View.VISIBLE);
        tv_add_url.setVisibility(View.GONE);
        iv_del_link.setVisibility(View.GONE);
        fl_publish_link_warn.setVisibility(View.INVISIBLE);
        ll_recommend_follow.setVisibility(View.GONE);
        wiv_cover.setVisibility(View.GONE);
        checkEnable();
    }

    private void setCardData() {
        // With a title the description uses 13sp and normal spacing; its line limit is chosen
        // after the title has laid out, 2 lines if the title wraps and 3 if it fits on one line.
        if (!TextUtils.isEmpty(mLinkTitle)) {
            tv_link_title.setVisibility(View.VISIBLE);
            tv_link_title.setText(StringUtil.notNull(mLinkTitle));
            tv_description.setTextSize(13);
            tv_description.setTextColor(ContextCompat.getColor(this,R.color.CT_10));
            tv_description.setLineSpacing(0, 1f);
            tv_link_title.post(new Runnable() {
                @Override
                public void run() {
                    if(tv_link_title.lines.size()>1){
                        tv_description.setMaxLines(2);
                    }else {
                        tv_description.setMaxLines(3);
                    }
                }
            });

        } else {
            // Without a title the description takes its place: 16sp, 1.25 line spacing, up to 4
            // lines.
            tv_link_title.setVisibility(View.GONE);
            tv_description.setTextSize(16);
            tv_description.setTextColor(ContextCompat.getColor(this,R.color.CT_2));
            tv_description.setLineSpacing(0, 1.25f);
            tv_description.setMaxLines(4);
        }
        tv_description.setText(StringUtil.notNull(mLinkDcp));

        if (!TextUtils.isEmpty(mLinkImg)) {
            wiv_cover.setVisibility(View.VISIBLE);
            wiv_cover.setImageURI(mLinkImg);
        } else {
            wiv_cover.setVisibility(View.GONE);
        }
        // Title and description are re-enabled here, undoing the disable done by parseData.
        tv_link_title.setEnabled(true);
        tv_description.setEnabled(true);
        if (similar_post != null) {
            fl_publish_link_warn.setVisibility(View.VISIBLE);
        } else {
            fl_publish_link_warn.setVisibility(View.INVISIBLE);
        }
        if (member != null) {
            tv_name.setText(StringUtil.notNull(member.nick));
            avatarView.setUser(member);

            if (!TextUtils.isEmpty(member.desc)) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(member.desc);
            } else {
                tv_desc.setVisibility(View.GONE);
            }

            if (member.member_source != null) {
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText(StringUtil.notNull(member.member_source.text));
                // The source color is assumed to be in #RRGGBB form; replacing the # inserts an
                // alpha byte, so #FF0000 becomes #26FF0000 for the background and #33FF0000 for
                // the border.
                int color = Color.parseColor(member.member_source.color);
                int bgColor = Color.parseColor(member.member_source.color.replace("#", "#26"));
                int borderColor = Color.parseColor(member.member_source.color.replace("#", "#33"));
                tv_label.setTextColor(color);
                tv_label.setBackgroundColor(bgColor);
                tv_label.setRadiusColor(borderColor);
                // Label width is known only after layout; the listener removes itself and caps the
                // name width. Example: 574px available minus a 120px label leaves 454px.
                tv_label.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tv_label.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int labelWidth = tv_label.getWidth();
                        tv_name.setMaxWidth(tvTitleMaxWidth - labelWidth);
                    }
                });
            } else {
                tv_label.setVisibility(View.GONE);
                // Without a source label the name width is not capped.
                tv_name.setMaxWidth(Integer.MAX_VALUE);
            }

            setFollow();
            ll_recommend_follow.setVisibility(View.VISIBLE);

        } else {
            ll_recommend_follow.setVisibility(View.GONE);
        }

        checkEnable();
    }

    /**
     * Hides the follow button for the signed-in user's own account; otherwise the button is
     * selected while not followed and its text follows the follow state.
     */
    protected void setFollow() {
        if (!AccountManager.getInstance().isSelf(member.mid)) {
            tv_follow.setVisibility(View.VISIBLE);
            tv_follow.setSelected(!member.is_followed);
            if (member.is_followed) {
                tv_follow.setText(R.string.has_been_concerned);
            } else {
                tv_follow.setText(R.string.follow);
            }
        } else {
            tv_follow.setVisibility(View.GONE);
        }
    }

    /**
     * 用户关注操作
     */
    UserApi userApi = new UserApi();

    public void userFollow() {
        // Sends the current follow state with the author's identifiers; on success the local state
        // is flipped, the fans count adjusted by one and the button redrawn.
        userApi.userFollowMix(member.mid, member.is_followed, member.nick, member.source, member.wechat_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MemberJson>(null, false, true) {
                    @Override
                    public void onNext(MemberJson memberJson) {
                        if (member != null) {
                            member.is_followed = !member.is_followed;
                            if (member.is_followed) {
                                member.fans++;
                            } else {
                                member.fans--;
                            }
                            setFollow();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @OnFocusChange({R.id.et_content, R.id.tv_description,R.id.tv_link_title})
    public void onFocusChange(EditText view, boolean hasFocus) {
        // Title and description use a limit of 80 and the viewpoint 500; the counter is refreshed
        // with the focused field's current length.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.tv_description:
                case R.id.tv_link_title:
                    limit = 80;
                    break;
                default:
                    // Clears any leftover truncation flag so the next viewpoint edit is checked.
                    resetText = false;
                    limit = 500;
                    break;
            }
            setTextCount(view.getText().length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static callback stops it outliving this screen when no publish succeeded;
        // the dialog views are dropped too.
        successCallback = null;
        dialog = null;
        tv_dialog_add = null;
        ic_dalog_close = null;
        et_dialog_url = null;
        tv_most_recently = null;
        super.onDestroy();
    }

    @BindView(R.id.fl_add_url)
    FrameLayout fl_add_url;

    @BindView(R.id.et_content)
    PostCommentEditText et_content;
    @BindView(R.id.fl_link)
    View fl_link;
    @BindView(R.id.fl_publish_link_warn)
    FrameLayout fl_publish_link_warn;
    @BindView(R.id.iv_del_link)
    ImageView iv_del_link;
    @BindView(R.id.wiv_cover)
    GlideImageView wiv_cover;
    @BindView(R.id.tv_link_title)
    AlignTextView tv_link_title;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.ll_content)
    View ll_content;

    @BindView(R.id.avatarView)
    AvatarView avatarView;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.tv_label)
    protected FilletTextView tv_label;
    @BindView(R.id.tv_desc)
    protected TextView tv_desc;
    @BindView(R.id.tv_follow)
    AppCompatTextView tv_follow;
    @BindView(R.id.ll_recommend_follow)
    LinearLayout ll_recommend_follow;

    /**
     * Width available to the author name, computed once in initViews and reduced by the source
     * label width in setCardData.
     */
    private int tvTitleMaxWidth;
}
