/*
 * Extends the followed-users list with a footer row that turns member recommendations back on.
 * Each item's type field is its view type. The value equal to the switch layout id yields a footer
 * holder, and any other value goes to the parent adapter. Tapping the footer sends the switch
 * request off the main thread. On success it updates the cached account, saves it and calls the
 * registered refresh listener.
 */
package vip.mark.read.ui.home.adaptet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.my.follow.FollowUserAdapter;

public class FollowTimeUserAdapter extends FollowUserAdapter {

    private UserApi userApi = new UserApi();
    /**
     * User info is read once, when the adapter is built, and that same object is changed after a
     * successful switch.
     */
    private MemberJson userInfo = AccountManager.getInstance().getAccount().getUserInfo();
    private OnRefreshListener refreshListener;

    public FollowTimeUserAdapter(Context mContext, String label) {
        super(mContext, label);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // View types double as layout ids, so the footer is inflated from the id it matched.
        if (viewType == R.layout.item_rec_member_switch) {
            return new FootHolder(parent, viewType);
        } else {
            return super.onCreateAdapterViewHolder(parent, viewType);
        }
    }

    @Override
    public int getViewType(int position) {
        return getData().get(position).type;
    }

    /**
     * As an inner class it uses the adapter's api, user info and listener. bind leaves the
     * inflated layout unchanged.
     */
    public class FootHolder extends BaseViewHolder<MemberJson> {

        public FootHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        public FootHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(MemberJson data, int position) {
        }

        @OnClick(R.id.ll_follow_refresh)
        public void onClick(View view) {
            setRecMemberSwitch(1);
        }

        /**
         * The request runs on an IO thread, and observeOn moves onNext and the refresh callback
         * onto the main thread.
         */
        public void setRecMemberSwitch(final int rec_member_switch) {
            userApi.setRecMemberSwitch(rec_member_switch)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<EmptyJson>(mContext, false, true) {
                        @Override
                        public void onNext(EmptyJson json) {
                            // Only a value of 1 turns the flag on. The account is saved before the
                            // listener runs, so a reload sees the new setting.
                            userInfo.is_rec_member_on = rec_member_switch == 1;
                            AccountManager.getInstance().saveToPreference(userInfo);
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    });
        }
    }

    /**
     * One listener is kept; a new one replaces it, and null turns the callback off.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
