/*
 * Lists a member's fans on the shared list screen. When mid is the signed-in member it calls the
 * member's own fan endpoint; otherwise it calls the fan endpoint for that mid. Requests run on the
 * IO scheduler and deliver their results on the main thread.
 */
package vip.mark.read.ui.my.follow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;

public class FanMemberActivity extends BaseMemberListActivity {

    public static void open(Context context, long mid) {
        Intent intent = new Intent(context, FanMemberActivity.class);
        intent.putExtra(INTENT_MID, mid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fan_member;
    }

    @Override
    protected void fetchData(String lastId) {
        if (AccountManager.getInstance().isSelf(mid)) {
            // isRefresh comes from the cursor: the null lastId from a refresh gives true, and a
            // non-empty one from load-more gives false.
            userApi.userListFan(lastId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
        } else {
            userApi.otherListFan(lastId, mid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
        }
    }
}
