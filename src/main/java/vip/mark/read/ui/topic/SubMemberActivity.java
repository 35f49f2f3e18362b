/*
 * Lists the members of one topic, identified by the tid extra, using the paging member list in
 * BaseMemberListActivity. open starts the screen with that id, and initViews reads it back before
 * the base setup runs. fetchData loads each page from topicListSub on an IO thread and delivers it
 * on the main thread.
 */
package vip.mark.read.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.ui.my.follow.BaseMemberListActivity;

public class SubMemberActivity extends BaseMemberListActivity {
    public static final String INTENT_TID = "tid";
    private long tid;

    public static void open(Context context, long tid) {
        Intent intent = new Intent(context, SubMemberActivity.class);
        intent.putExtra(INTENT_TID, tid);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // tid defaults to 0 when the extra is missing. It is assigned before super.initViews(), so
        // any fetch started during base setup already sees it.
        tid = getIntent().getLongExtra(INTENT_TID, 0);
        super.initViews();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fan_member;
    }

    @Override
    protected void fetchData(final String lastId) {
        // A null or empty lastId marks the first page, and that is the flag passed to
        // getProgressSubscriber.
        userApi.topicListSub(tid, lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
    }
}
