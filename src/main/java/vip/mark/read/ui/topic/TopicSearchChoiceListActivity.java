/*
 * Shows a pull-to-refresh list of topics to choose from. It switches between a cursor-paged full
 * list and an offset-paged keyword search, depending on the search box text. Every text change,
 * pull-to-refresh and error-view tap goes through setData, which calls search(0) when key is
 * non-empty and fetchData(null) otherwise. onLoadMore continues whichever mode is active, using
 * the offset or lastId saved from the previous response. Both request paths deliver on the main
 * thread and finish in showEmpty or showError, which stop the refresh indicators.
 */
package vip.mark.read.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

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
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.topic.event.UpdateTagEvent;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public class TopicSearchChoiceListActivity extends BaseActivity {

    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;

    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.ll_not_choose)
    LinearLayout ll_not_choose;
    @BindView(R.id.ll_create_topic)
    LinearLayout ll_create_topic;


    public static final String INTENT_TOPIC_ID = "topic_id";
    public static final String INTENT_IS_SHOW_NOT_CHOOSE = "isShowNotChoose";
    public static final String INTENT_IS_SHOW_CREATE_TOPIC = "isShowCreateTopic";
    private TopicChoiceAdapter adapter;
    /**
     * Cursor returned by the last getTagListChoice response; onLoadMore only requests another page
     * of the unfiltered list while it is non-empty.
     */
    private String lastId;
    private TopicApi topicApi = new TopicApi();
    /**
     * Offset returned by the last search response; it is 0 before any search, and onLoadMore only
     * continues searching while it is above 0.
     */
    private int offset;
    /**
     * Trimmed search text, updated on every edit; empty means the unfiltered list is shown and
     * paged by lastId.
     */
    public String key;
    private long topicID;
    private boolean isShowNotChoose;
    private boolean isShowCreateTopic;


    /**
     * Starts the screen without the create-topic extra, so initViews falls back to true and the
     * create-topic row is shown.
     */
    public static void open(Context context, long topicID, boolean isShowNotChoose) {
        Intent intent = new Intent(context, TopicSearchChoiceListActivity.class);
        intent.putExtra(INTENT_TOPIC_ID, topicID);
        intent.putExtra(INTENT_IS_SHOW_NOT_CHOOSE, isShowNotChoose);
        context.startActivity(intent);
    }

    public static void open(Context context, long topicID, boolean isShowNotChoose, boolean isShowCreateTopic) {
        Intent intent = new Intent(context, TopicSearchChoiceListActivity.class);
        intent.putExtra(INTENT_TOPIC_ID, topicID);
        intent.putExtra(INTENT_IS_SHOW_NOT_CHOOSE, isShowNotChoose);
        intent.putExtra(INTENT_IS_SHOW_CREATE_TOPIC, isShowCreateTopic);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_topic_search_choice_list;
    }

    @Override
    protected void initViews() {
        // Missing extras default to topic id 0, the "not choose" row hidden and the create-topic
        // row shown.
        topicID = getIntent().getLongExtra(INTENT_TOPIC_ID, 0);
        isShowNotChoose = getIntent().getBooleanExtra(INTENT_IS_SHOW_NOT_CHOOSE, false);
        isShowCreateTopic = getIntent().getBooleanExtra(INTENT_IS_SHOW_CREATE_TOPIC, true);
        ((ClassicsHeader) refreshLayout.refreshLayout.getRefreshHeader()).setBackgroundColor(ContextCompat.getColor(this, R.color.CL_3));
        adapter = new TopicChoiceAdapter(this, label);
        refreshLayout.setAdapter(adapter);
        adapter.topicID = topicID;
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }

            @Override
            public void onLoadMore() {
                // Load-more continues the mode that matches the current key: cursor paging when
                // key is empty, offset paging when searching. When the saved cursor is empty or
                // the offset is 0, nothing is requested.
                if (TextUtils.isEmpty(key)) {
                    if (!TextUtils.isEmpty(lastId)) {
                        fetchData(lastId);
                    }
                } else {
                    if (offset > 0) {
                        search(offset);
                    }
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                key = s.toString().trim();
                if (key.length() == 0) {
                    iv_delete.setVisibility(View.INVISIBLE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                    // Resets the adapter with null data before the new search, ahead of setData,
                    // which shows the loading view only while the adapter's data is empty.
                    if (adapter != null)
                        adapter.setData(null);
                }
                // Runs on every change, including clearing the text, which reloads the unfiltered
                // list from its first page.
                setData();
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    UIUtils.hideSoftInput(TopicSearchChoiceListActivity.this);//隐藏键盘
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it after the keyboard is hidden.
                return false;
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setData();
            }
        });
        ll_not_choose.setVisibility(isShowNotChoose ? View.VISIBLE : View.GONE);
        ll_create_topic.setVisibility(isShowCreateTopic ? View.VISIBLE : View.GONE);
        setData();
    }

    @OnClick({R.id.back, R.id.iv_delete, R.id.tv_create_topic, R.id.ll_not_choose})
    public void onclick(View view) {
        // Clicks are acted on only when FastClickUtils.isFastClick() returns true.
        if (FastClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.iv_delete:
                    // Clearing the text triggers afterTextChanged, which hides this button and
                    // reloads the unfiltered list.
                    et_search.setText("");
                    break;
                case R.id.tv_create_topic:
                    // Passes the current keyword along to the create screen, so it may be empty
                    // when no search is active.
                    TopicCreateChoiceListActivity.open(view.getContext(), topicID, key);
                    overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    break;
                case R.id.ll_not_choose:
                    // Posts an empty tag name for the "not choose" option; updateTagEvent below
                    // closes the screen when it receives this event type.
                    EventBus.getDefault().post(new UpdateTagEvent(""));
                    break;
            }
        }
    }

    /**
     * 请求数据
     */
    private void setData() {
        // The loading view is shown only over an empty list, so a pull-to-refresh keeps existing
        // items visible; without network it shows a toast and the error view instead.
        if (NetUtils.checkNet(this)) {
            if (adapter.getData().isEmpty()) {
                empty_view.showLoading();
            }
            if (!TextUtils.isEmpty(key)) {
                // Both branches request the first page: offset 0 replaces the search results, and
                // a null cursor replaces the full list.
                search(0);
            } else {
                fetchData(null);
            }
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            empty_view.showError();
        }
    }

    /**
     * 按关键字搜索主题,按offset分页
     */
    private void search(final int offset) {
        MobclickAgent.onEvent(this, "createPostSearchTopic");
        topicApi.searchTopic(offset, key).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(this, false, true) {
                    @Override
                    public void onNext(BaseDataJson<TopicJson> json) {
                        // A null response or list is treated as an empty page, so on offset 0 the
                        // list ends up empty.
                        if (json == null) {
                            json = new BaseDataJson<>();
                        }
                        if (json.list == null) {
                            json.list = new ArrayList<>();
                        }
                        // The first page scrolls to the top and replaces the data; later pages are
                        // appended.
                        if (offset <= 0) {
                            refreshLayout.scrollToPosition(0);
                            adapter.setData(json.list);
                        } else {
                            adapter.addData(json.list);
                        }

                        // Load-more stays enabled only while the server reports more and the
                        // returned offset hasn't reached the total. For example, offset 20 with
                        // total 20 disables it even if more is true.
                        if (!json.more || (json.offset == json.total)) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Saves the next offset for onLoadMore.
                        TopicSearchChoiceListActivity.this.offset = json.offset;
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError();
                    }
                });
    }

    /**
     * 获取主题列表
     *
     * @param lastId 分页标识,为空时取第一页
     */
    private void fetchData(String lastId) {
        topicApi.getTagListChoice(lastId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(this, false, true) {
                    @Override
                    public void onNext(BaseDataJson<TopicJson> json) {
                        // A null response ends paging and stops the refresh indicator without
                        // touching the list.
                        if (json == null) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            showEmpty();
                            return;
                        }
                        // Stores the next cursor in the field, which the parameter of the same
                        // name shadows. The check below uses the parameter, so a request made with
                        // a null cursor replaces the list and one made with a saved cursor appends
                        // to it.
                        TopicSearchChoiceListActivity.this.lastId = json.last_id;
                        // An empty page leaves the existing data as it is.
                        if (!ListUtils.isEmpty(json.list)) {
                            if (TextUtils.isEmpty(lastId)) {
                                adapter.setData(json.list);
                            } else {
                                adapter.addData(json.list);
                            }
                        }
                        // Marks no more data when more is false; otherwise it ends the load-more
                        // animation normally.
                        if (!json.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError();
                    }
                });
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    /**
     * Stops the pull-to-refresh indicator after a successful response and hides the empty view.
     */
    private void showEmpty() {
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.hideEmpty();
        } else {
            empty_view.hideEmpty();
        }
    }

    /**
     * Ends both the load-more and refresh indicators. It shows the error view only when the list
     * is empty, so a failed page load keeps the items already loaded.
     */
    private void showError() {
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        if (adapter.getData().isEmpty()) {
            empty_view.showError();
        }
    }

    /**
     * Delivered on the main thread: hides the keyboard and closes the screen whenever an
     * UpdateTagEvent arrives, including the one posted by the "not choose" option.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTagEvent(UpdateTagEvent updateTagEvent) {
        UIUtils.hideSoftInput(this);
        finish();
    }
}
