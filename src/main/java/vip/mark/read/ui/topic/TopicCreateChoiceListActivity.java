/*
 * Searches topics by a typed key and pages the results with a numeric offset taken from each
 * reply. Every edit of the search box trims the key, clears the list and, if the key is non-empty,
 * starts a search from offset 0. Replies at offset 0 replace the list, and set the title's right
 * button selected only when the reply has no bingo_topic. Clicking that button while it is
 * selected posts an UpdateTagEvent with the current key. Any such event delivered to
 * updateTagEvent closes the screen.
 */
package vip.mark.read.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.create.CreateTopicTwoActivity;
import vip.mark.read.ui.topic.event.UpdateTagEvent;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.CommonTitleView;

public class TopicCreateChoiceListActivity extends BaseActivity {

  public static final String INTENT_TOPIC_ID = "topic_id";
  public static final String INTENT_KEY = "key";

  @BindView(R.id.refreshlayout) public BaseSmartPreloadingRefreshLayout refreshLayout;
  @BindView(R.id.titleView) public CommonTitleView titleView;
  @BindView(R.id.et_search) EditText et_search;

  private TopicApi topicApi = new TopicApi();
  private long topicID;

  private TopicChoiceAdapter adapter;
  private int offset;
  public String key;

  public static void open(Context context, long topic_id, String key) {
    Intent intent = new Intent(context, TopicCreateChoiceListActivity.class);
    intent.putExtra(INTENT_TOPIC_ID, topic_id);
    intent.putExtra(INTENT_KEY, key);
    context.startActivity(intent);
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_topic_create_choice_list;
  }

  @Override protected void initViews() {
    topicID = getIntent().getLongExtra(INTENT_TOPIC_ID, 0);
    // key may be null when the extra was not supplied. setText below passes it through
    // StringUtil.notNull.
    key = getIntent().getStringExtra(INTENT_KEY);
    ((ClassicsHeader) refreshLayout.refreshLayout.getRefreshHeader()).setBackgroundColor(
        ContextCompat.getColor(this, R.color.CL_3));
    ((ClassicsHeader) refreshLayout.refreshLayout.getRefreshHeader()).setPrimaryColorId(R.color.CL_3);
    adapter = new TopicChoiceAdapter(this, this.label);
    refreshLayout.setAdapter(adapter);
    adapter.topicID = topicID;
    refreshLayout.setEnableRefresh(true);
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
      @Override public void onRefresh() {
        // A pull-to-refresh always restarts the search at offset 0 with the current key.
        search(0);
      }

      @Override public void onLoadMore() {
        // offset stays 0 until a reply stores a positive one, so load-more before then, or after a
        // reply with offset 0, does nothing.
        if (offset > 0) {
          search(offset);
        }
      }
    });
    et_search.setOnKeyListener(new View.OnKeyListener() {
      // Hides the keyboard on search or enter; the key is still passed on
      @Override public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
          UIUtils.hideSoftInput(TopicCreateChoiceListActivity.this);
        }
        return false;
      }
    });
    empty_view.setOnErrorClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        setData();
      }
    });
    titleView.tv_right.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The selected state is set only by a first-page reply without bingo_topic, so clicks are
        // ignored until such a search has returned.
        if (titleView.tv_right.isSelected()){
          EventBus.getDefault().post(new UpdateTagEvent(key));
        }
      }
    });
    // Setting the text goes through the bound et_search watcher into afterTextChanged. Apart from
    // the error retry, that is the only place here that starts a search.
    et_search.setText(StringUtil.notNull(key));
    // Puts the cursor after the prefilled key.
    et_search.setSelection(et_search.getText().length());
  }

  public void onclick(View view) {
    if (FastClickUtils.isFastClick()) {
      switch (view.getId()) {
        case R.id.tv_create_topic:
          // The shared AppController.targetJsons list is emptied before CreateTopicTwoActivity
          // opens.
          AppController.getInstance().targetJsons.clear();
          CreateTopicTwoActivity.open(view.getContext(), false, false, true);
          TopicCreateChoiceListActivity.this.overridePendingTransition(R.anim.swipe_slide_in_right,
              R.anim.swipe_slide_out_left);
          break;
      }
    }
  }

  private void setData() {
    if (NetUtils.checkNet(this)) {
      if (adapter.getData().isEmpty()) empty_view.showLoading();
      search(0);
    } else {
      ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
      empty_view.showError();
    }
  }

  private void search(final int offset) {

    // The analytics event is sent for every request, including refreshes and later pages.
    MobclickAgent.onEvent(this, "createPostSearchTopic");
    topicApi.searchTopic(offset, key)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(this, false, true) {
          @Override public void onNext(BaseDataJson<TopicJson> json) {
            // Null replies and lists become empty ones. A failed-to-parse first page then clears
            // the list instead of throwing below.
            if (json == null) json = new BaseDataJson<>();
            if (json.list == null) json.list = new ArrayList<>();
            if (offset <= 0) {
              refreshLayout.scrollToPosition(0);
              adapter.setData(json.list);
              if (json.bingo_topic == null) {
                titleView.tv_right.setSelected(true);
              } else {
                titleView.tv_right.setSelected(false);
              }
            } else {
              adapter.addData(json.list);
            }
            // Paging stays on only while the server says more and offset has not reached total.
            // For example, more=true with offset 20 and total 45 keeps load-more on, while offset
            // 45 and total 45 turns it off.
            if (json.more && json.offset != json.total) {
              refreshLayout.setEnableLoadMore(true);
            } else {
              refreshLayout.setEnableLoadMore(false);
            }
            // The reply's offset becomes the start of the next load-more request.
            TopicCreateChoiceListActivity.this.offset = json.offset;
            showEmpty();
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            showError();
          }
        });
  }

  @Override protected View isNeedLec() {
    return refreshLayout;
  }

  private void showEmpty() {
    refreshLayout.finishRefresh();
    if (adapter.getData().isEmpty()) {
      empty_view.hideEmpty();
    } else {
      empty_view.hideEmpty();
    }
  }

  /**
   * Error view only when the list is empty; otherwise the rows stay and only the refresh
   * indicators are closed.
   */
  private void showError() {
    refreshLayout.finishLoadmoreWithError();
    refreshLayout.finishRefresh();
    if (adapter.getData().isEmpty()) empty_view.showError();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void updateTagEvent(UpdateTagEvent event) {
    finish();
  }

  /**
   * Every edit, including the prefill in initViews, clears the list. Text that is empty after
   * trimming sends no request, so the list stays empty.
   */
  @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  public void afterTextChanged(Editable editable) {
    key = editable.toString().trim();
    // adapter is null until initViews creates it, so an edit arriving earlier only updates key.
    if (adapter != null) adapter.setData(null);
    if (key.length() > 0) {
      setData();
    }
  }
}
