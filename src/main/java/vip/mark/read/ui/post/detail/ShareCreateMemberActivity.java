/*
 * Lists the members returned by userApi.shareCreateMemberList for one post, paging with the post
 * id from the launching intent and the base class's lastId cursor. A refresh, marked by an empty
 * id, replaces the list and sets isShowCrown on its first member. Later pages are appended. Each
 * response updates the load-more state and the empty view, and errors show the error view.
 */
package vip.mark.read.ui.post.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.ui.my.follow.BaseMemberListActivity;
import vip.mark.read.utils.ListUtils;

public class ShareCreateMemberActivity extends BaseMemberListActivity {

    public static final String INTENT_POSTID = "pid";
    private long pid;

    /**
     * Starts the screen for post pid, passed under INTENT_POSTID.
     */
    public static void open(Context context, long pid) {
        Intent intent = new Intent(context, ShareCreateMemberActivity.class);
        intent.putExtra(INTENT_POSTID, pid);
        context.startActivity(intent);
    }

    /**
     * pid is read before the base setup runs; a missing extra leaves it 0.
     */
    @Override
    protected void initViews() {
        pid = getIntent().getLongExtra(INTENT_POSTID, 0);
        super.initViews();
    }

    /**
     * An empty id marks the first page, so the subscriber replaces rather than appends. The
     * request runs on the io scheduler and its result arrives on the main thread.
     */
    @Override
    protected void fetchData(String id) {
        userApi.shareCreateMemberList(id, pid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber(TextUtils.isEmpty(id)));

    }

    /**
     * A null response or list ends paging with no more data. Otherwise the more flag decides, and
     * last_id becomes the next cursor. showEmpty runs in both cases.
     */
    @Override
    protected ProgressSubscriber<BaseDataJson<MemberJson>> getProgressSubscriber(final boolean finalIsRefresh) {
        return new ProgressSubscriber<BaseDataJson<MemberJson>>(this, false, true) {
            @Override
            public void onNext(BaseDataJson<MemberJson> t) {
                if (t != null && t.list != null) {
                    if (finalIsRefresh) {
                        if (!ListUtils.isEmpty(t.list)) {
                            t.list.get(0).isShowCrown = true;
                        }
                        adapter.setData(t.list);
                    } else {
                        adapter.addData(t.list);
                    }
                    if (!t.more) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    lastId = t.last_id;
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                showEmpty();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showError();
            }
        };
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_create_member;
    }
}
