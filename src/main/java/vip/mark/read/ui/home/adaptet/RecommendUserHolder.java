/*
 * Row holder for a recommended member that reuses the follow-list row. It shows show_desc when it
 * is present and always hides the label view. It also replaces the follow action with a call to
 * userFollowMix. The request runs on an IO thread, and its result is handled on the main thread.
 * The follow flag and fan count change only after the call succeeds.
 */
package vip.mark.read.ui.home.adaptet;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.my.follow.FollowUserHolder;

public class RecommendUserHolder extends FollowUserHolder {
    private UserApi userApi = new UserApi();

    public RecommendUserHolder(View itemView) {
        super(itemView);
    }

    public RecommendUserHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void bind(MemberJson memberJson, int position) {
        super.bind(memberJson, position);
        if (TextUtils.isEmpty(memberJson.show_desc)) {
            tv_desc.setVisibility(View.GONE);
        } else {
            tv_desc.setText(memberJson.show_desc);
            tv_desc.setVisibility(View.VISIBLE);
        }
        tv_label.setVisibility(View.GONE);
    }

    @Override
    public void userFollow() {
        // Sends the state from before the toggle. For example, is_followed false with fans 10
        // becomes true with 11 and shows a toast, while true with 10 becomes false with 9.
        userApi.userFollowMix(memberJson.mid, memberJson.is_followed, memberJson.nick,
                memberJson.source, memberJson.wechat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MemberJson>(null, false, true) {
                    @Override
                    public void onNext(MemberJson json) {
                        memberJson.is_followed = !memberJson.is_followed;
                        if (memberJson.is_followed) {
                            memberJson.fans++;
                            ToastUtil.showLENGTH_SHORT(R.string.attention_pull_down_and_refresh,1);
                        } else
                            memberJson.fans--;
                        // Called after both fields change, so setFollow sees the new state.
                        setFollow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }



}
