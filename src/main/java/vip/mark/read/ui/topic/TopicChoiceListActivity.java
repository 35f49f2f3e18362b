/*
 * Shows a paged list of topic choices for a topic id, walking pages with a string cursor (lastId)
 * returned by the server. A refresh or retry fetches with a null cursor and replaces the adapter
 * data. Load-more passes the stored cursor and appends. A header row posts an UpdateTagEvent with
 * an empty tag and leaves. Any UpdateTagEvent delivered to updateTagEvent closes this screen. The
 * title's right button opens TopicSearchChoiceListActivity for the same topic id.
 */
package vip.mark.read.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.topic.event.UpdateTagEvent;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.widget.CommonTitleView;

public class TopicChoiceListActivity extends BaseActivity {

  public static final String INTENT_TOPIC_ID = "topic_id";

  @BindView(R.id.refreshlayout) public BaseSmartPreloadingRefreshLayout refreshLayout;
  @BindView(R.id.titleView) public CommonTitleView titleView;

  private TopicApi topicApi = new TopicApi();
  private String lastId;
  private long topicID;

  private TopicChoiceAdapter adapter;
  public static void open(Context context, long topic_id) {
    Intent intent = new Intent(context, TopicChoiceListActivity.class);
    intent.putExtra(INTENT_TOPIC_ID, topic_id);
    context.startActivity(intent);
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_topic_choice_list;
  }

  @Override protected void initViews() {
    // A missing extra gives topic id 0, which is still handed to the adapter.
    topicID = getIntent().getLongExtra(INTENT_TOPIC_ID, 0);
    adapter = new TopicChoiceAdapter(this, this.label);
    adapter.topicID = topicID;
    refreshLayout.setAdapter(adapter);
    refreshLayout.setEnableRefresh(true);
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
      @Override public void onRefresh() {
        // A null cursor makes fetchData treat the reply as a first page, so its rows replace the
        // list.
        fetchData(null);
      }

      @Override public void onLoadMore() {
        // Paging stops here once the server sends an empty or null last_id, since no request is
        // made.
        if (!TextUtils.isEmpty(lastId)) {
          fetchData(lastId);
        }
      }
    });
    empty_view.setOnErrorClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        setData();
      }
    });
    setData();
    // The header is inflated without a parent and added after the first fetch has started; the
    // fetch is asynchronous, so its reply lands after the header exists.
    View view = LayoutInflater.from(this).inflate(R.layout.layout_tag_top, null);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EventBus.getDefault().post(new UpdateTagEvent(""));
        onBackPressed();
      }
    });
    adapter.addHeaderView(view);
    titleView.setRightClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        TopicSearchChoiceListActivity.open(TopicChoiceListActivity.this, topicID, false);
      }
    });
  }

  private void setData() {
    if (NetUtils.checkNet(this)) {
      // The loading state is shown only over an empty list, so a retry does not hide rows already
      // on screen.
      if (adapter.getData().isEmpty()) empty_view.showLoading();
      fetchData(null);
    } else {
      ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
      empty_view.showError();
    }
  }

  @Override protected View isNeedLec() {
    return refreshLayout;
  }

  /**
   * The parameter lastId shadows the field: inside onNext, lastId is the cursor this request was
   * sent with, while the field gets the next cursor. A call with null therefore replaces the data,
   * and a call with "abc" appends.
   */
  private void fetchData(final String lastId) {
    topicApi.getTagListChoice(lastId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(this, false, true) {
          @Override public void onNext(BaseDataJson<TopicJson> json) {
            // A null reply is treated as the end of the list.
            if (json == null) {
              refreshLayout.finishLoadMoreWithNoMoreData();
              showEmpty();
            } else {
              TopicChoiceListActivity.this.lastId = json.last_id;
              // An empty page leaves the adapter untouched, so a refresh that returns no rows
              // keeps the old ones.
              if (!ListUtils.isEmpty(json.list)) {
                if (TextUtils.isEmpty(lastId)) {
                  adapter.setData(json.list);
                } else {
                  adapter.addData(json.list);
                }
              }
              if (!json.more) {
                refreshLayout.finishLoadMoreWithNoMoreData();
              } else {
                refreshLayout.finishLoadMore();
              }
              showEmpty();
            }
          }

          // The superclass handles the error first. showError then closes both refresh and
          // load-more, and shows the error view only if nothing is listed.
          @Override public void onError(Throwable e) {
            super.onError(e);
            showError();
          }
        });
  }

  private void showEmpty() {
    refreshLayout.finishRefresh();
    if (adapter.getData().isEmpty()) {
      empty_view.showEmpty();
    } else {
      empty_view.hideEmpty();
    }
  }

  private void showError() {
    refreshLayout.finishLoadmoreWithError();
    refreshLayout.finishRefresh();
    if (adapter.getData().isEmpty()) empty_view.showError();
  }

  /**
   * Closes on any UpdateTagEvent, whatever tag it carries, including the one this screen's header
   * posts.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void updateTagEvent(UpdateTagEvent event) {
    finish();
  }
}
