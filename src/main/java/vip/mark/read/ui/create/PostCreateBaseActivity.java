/*
 * Base screen for writing a post. It binds the editor views, shows the chosen topic, offers recent
 * topics as tappable tags, keeps a live character counter, and leaves publishing to subclasses.
 * Topic choices from the tag views or from the topic search screen arrive as UpdateTagEvent;
 * updateTagEvent sets either tagJson or the free-text tagKey and clears the other. checkTag
 * publishes directly when a topic is set and asks first when none is. If the user then chooses to
 * pick a topic, isPublish is set, so the next tag event publishes automatically.
 */
package vip.mark.read.ui.create;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.manager.TopicHistoryModel;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.topic.TopicSearchChoiceListActivity;
import vip.mark.read.ui.topic.event.UpdateTagEvent;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.FlowLayout;
import vip.mark.read.widget.PostCommentEditText;
import vip.mark.read.widget.SDProgressHUD;

public abstract class PostCreateBaseActivity extends BaseActivity {
    /**
     * Intent key for the TopicJson extra that initViews reads as the preselected topic.
     */
    public static final String INTENT_TAG = "tagJson";
    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.ll_content)
    View         ll_content;
    @BindView(R.id.et_content)
    PostCommentEditText et_content;
    @BindView(R.id.tv_text_count)
    TextView     tv_text_count;
    @BindView(R.id.ll_bottom)
    View         ll_bottom;
    @BindView(R.id.tv_add_url)
    TextView     tv_add_url;
    @BindView(R.id.tv_add_tag)
    TextView     tv_add_tag;
    @BindView(R.id.fl_tags)
    FlowLayout   fl_tags;


    protected TopicJson tagJson;
    protected String    tagKey;
    /**
     * Default character limit. Above it, setTextCount switches the counter to a different color.
     */
    protected int       limit   = 500;
    protected int       editCount;
    /**
     * When set, onResume reopens the keyboard if the editor holds text. Every resume clears it.
     */
    private   boolean   isStartSearch;
    /**
     * Set when the user picks "select topic" in checkTag's dialog, so that updateTagEvent then
     * calls publish(). onResume clears it.
     */
    private   boolean   isPublish;

    protected abstract int getEventType();


    @Override
    protected void initViews() {
        tagJson = getIntent().getParcelableExtra(INTENT_TAG);
        if (tagJson != null) {
            tv_add_tag.setText(StringUtil.notNull(tagJson.title));
        }
        // Event types 1 and 5 hide the add-link button; every other type keeps it.
        switch (getEventType()) {
            case 1:
                tv_add_url.setVisibility(View.GONE);
                break;
            case 5:
                tv_add_url.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        initTopicHistory();
    }

    /**
     * Rebuilds the tag row from the saved history on each call, and removeAllViews first prevents
     * duplicates. Null entries and entries with an empty title are skipped. Tapping a tag posts an
     * UpdateTagEvent, which updateTagEvent handles just like a choice from the search screen.
     */
    public void initTopicHistory() {
        List<TopicJson> recentTags = TopicHistoryModel.loadHistory();
        fl_tags.removeAllViews();
        for (final TopicJson tag : recentTags) {
            if (tag != null && !TextUtils.isEmpty(tag.title)) {
                TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_tag, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 6 dp top and right margins keep the tags apart in the flow layout.
                params.setMargins(0, UIUtils.dpToPx(6f), UIUtils.dpToPx(6f), 0);
                tagView.setLayoutParams(params);
                tagView.setText(tag.title);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new UpdateTagEvent(tag));
                    }
                });
                fl_tags.addView(tagView);
            }
        }
    }


    protected void setTextCount() {
        this.setTextCount(et_content.length(), limit);
    }

    protected void setTextCount(int count) {
        this.setTextCount(count, limit);
    }

    /**
     * For example, 512 characters with a limit of 500 show "512/500" in the over-limit color,
     * while exactly 500 keeps the normal color.
     */
    protected void setTextCount(int count, int limitCount) {
        tv_text_count.setText(String.format(Locale.getDefault(), "%d/%d", count, limitCount));
        if (count > limitCount) {
            tv_text_count.setTextColor(getResources().getColor(R.color.CR_1));
        } else {
            tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
        }
    }

    @OnClick({R.id.tv_add_tag})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_tag:
                // An id of 0 means no topic object. The flag passed on is true when a topic id or
                // a free-text key is already set.
                long tagId = tagJson != null ? tagJson.id : 0;
                TopicSearchChoiceListActivity.open(this, tagId, !TextUtils.isEmpty(tagKey) || tagId > 0);
                MobclickAgent.onEvent(this, "createPostChooseTopic");
                break;

        }
    }

    protected abstract void publish();

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the keyboard only after a search round trip, and only when the editor holds
        // non-blank text; the call is posted 60 ms later on the editor's queue.
        if (isStartSearch && !TextUtils.isEmpty(et_content.getText().toString().trim())) {
            et_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UIUtils.showSoftInput(et_content, PostCreateBaseActivity.this);
                }
            }, 60);
        }
        isStartSearch = false;
        isPublish = false;
    }

    protected void checkTag() {
        if (tagJson == null && TextUtils.isEmpty(tagKey)) {
            BHAlertDialog.Builder builder = new BHAlertDialog.Builder(this);
            builder.setMessage(R.string.do_you_choose_a_topic).
                    setCancel(R.string.direct_release, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            publish();
                        }
                    }).setConfirm(R.string.select_topic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the progress indicator before opening the topic search, which starts
                    // with no preselected id.
                    SDProgressHUD.dismiss(PostCreateBaseActivity.this);
                    isPublish = true;
                    TopicSearchChoiceListActivity.open(PostCreateBaseActivity.this, 0, false);
                }
            }).show();
        } else {
            publish();
        }
    }

    public void showAlert() {
        BHAlertDialog.Builder builder = new BHAlertDialog.Builder(this);
        builder.setMessage("放弃发布内容吗？").
                setCancel(R.string.cancel, null).setConfirm("放弃发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDraftData();
                finish();
            }
        }).show();
    }

    /**
     * Overwrites the saved draft under its key with an empty string instead of removing it; apply
     * writes the change asynchronously.
     */
    protected void clearDraftData() {
        SharedPreferences preferences = AppInstances.getCommonPreference();
        preferences.edit().putString("key_post_draft","").apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTagEvent(UpdateTagEvent event) {
        // There are three cases: a topic object is stored and added to history; otherwise a
        // non-empty key becomes a free-text topic; otherwise the topic is cleared. In every case a
        // pending publish then runs.
        if (event != null && event.tagJson != null) {
            tagJson = event.tagJson;
            tagKey = null;
            TopicHistoryModel.putHistory(tagJson);
            tv_add_tag.setText(StringUtil.notNull(tagJson.title));
        } else if (!TextUtils.isEmpty(event.key)) {
            tagKey = event.key;
            tagJson = null;
            tv_add_tag.setText(event.key);
        } else {
            deleteTag();
        }
        if (isPublish) {
            publish();
        }
    }

    /**
     * Resets both topic forms and shows the "select topic" prompt again.
     */
    private void deleteTag() {
        tagJson = null;
        tagKey = null;
        tv_add_tag.setText(R.string.select_topic);
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void createPost(JSONObject object) {

    }

}
