/*
 * Lists members from the followed-activity feed on top of BaseMemberListActivity, twenty per page.
 * It supplies its own adapter, whose refresh callback reloads through setData. The title's right
 * button opens search. Pages are fetched with a last_id cursor. When the list has run out and the
 * account's is_rec_member_on flag is off, a switch row is appended before the base empty-state
 * handling.
 */
package vip.mark.read.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.ui.home.adaptet.FollowTimeUserAdapter;
import vip.mark.read.ui.my.follow.BaseMemberListActivity;
import vip.mark.read.ui.search.SearchActivity;

public class FollowTimeMemberActivity extends BaseMemberListActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, FollowTimeMemberActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_follow_time_member;
    }

    @Override
    protected void initViews() {
        // Assigned before super.initViews(), so whatever the base set-up does with the adapter
        // field acts on this FollowTimeUserAdapter.
        adapter = new FollowTimeUserAdapter(this, label);
        ((FollowTimeUserAdapter) adapter).setOnRefreshListener(new FollowTimeUserAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });
        super.initViews();
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.open(titleView.getContext(), 1, false, false);
            }
        });
    }

    @Override
    protected void fetchData(String last_id) {
        // An empty last_id marks the first page, and getProgressSubscriber receives true for it.
        userApi.userListFollowActivities(20, last_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber(TextUtils.isEmpty(last_id)));
    }

    @Override
    protected void showEmpty() {
        // The switch row is added only after the adapter reports no more data and only while the
        // account has is_rec_member_on turned off.
        if (adapter.isNoMoreData() && !AccountManager.getInstance().getAccount().getUserInfo().is_rec_member_on) {
            MemberJson switchJson = new MemberJson();
            switchJson.type = R.layout.item_rec_member_switch;
            adapter.insertLast(switchJson);
        }
        super.showEmpty();
    }
}
