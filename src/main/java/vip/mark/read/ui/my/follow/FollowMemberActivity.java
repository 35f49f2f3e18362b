/*
 * Lists the members a given member follows on the shared list screen; both the title and the
 * endpoint depend on whether mid belongs to the signed-in account.
 */
package vip.mark.read.ui.my.follow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;

public class FollowMemberActivity extends BaseMemberListActivity {

    public static void open(Context context, long mid) {
        Intent intent = new Intent(context, FollowMemberActivity.class);
        intent.putExtra(INTENT_MID, mid);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // super runs first because it reads mid from the intent, and the isSelf check below needs
        // that value.
        super.initViews();
        if (AccountManager.getInstance().isSelf(mid)) {
            titleView.setTitleMsg(R.string.my_member_of_concern);
        } else {
            titleView.setTitleMsg(R.string.his_member_of_concern);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_follow_member;
    }

    @Override
    protected void fetchData(String lastId) {
        if (AccountManager.getInstance().isSelf(mid)) {
            // The member's own list is fetched without mid, while another member's list passes
            // mid; both pass lastId as the page cursor and treat an empty one as a refresh.
            userApi.userFollows(lastId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
        } else {
            userApi.otherFollows(lastId, mid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
        }
    }
}
