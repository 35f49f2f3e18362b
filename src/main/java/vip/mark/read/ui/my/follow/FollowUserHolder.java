/*
 * Binds one member row in a follow list: nickname, avatar with a crown mark, an optional
 * description, an optional colored source label and a follow button. bind stores the MemberJson in
 * memberJson, and the click handler, userFollow and setFollow then read and change that object, so
 * bind must run before any of them. Tapping the row opens the member detail screen. Tapping
 * tv_follow while logged in sends a follow toggle; on success the code flips is_followed and the
 * fan count locally, posts an UpdateUserFollowEvent and redraws the button.
 */
package vip.mark.read.ui.my.follow;

import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.event.UpdateUserFollowEvent;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.utils.DrawTextUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.avatar.AvatarView;

public class FollowUserHolder extends BaseViewHolder<MemberJson> implements View.OnClickListener {

    @BindView(R.id.avatarView)
    AvatarView avatarView;

    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;

    @BindView(R.id.tv_follow)
    AppCompatTextView tv_follow;

    @BindView(R.id.tv_desc)
    protected TextView tv_desc;
    @BindView(R.id.tv_label)
    protected FilletTextView tv_label;

    /**
     * Set from outside the holder; when true, setFollow hides the follow button whatever the
     * follow state is.
     */
    public boolean isNotFollow;
    public MemberJson memberJson;

    UserApi userApi = new UserApi();

    public FollowUserHolder(ViewGroup parent, int type) {
        super(parent, type);
        // Widest the name may grow next to a label: the screen width, minus a fixed 112dp, minus
        // the width of the has_been_concerned text measured at size 14, so the name still fits
        // when the button shows that text.
        tvTitleMaxWidth = (int) (UIUtils.getScreenWidth() - UIUtils.dpToPxF(112) - DrawTextUtils.getTextWidth(itemView.getContext().getString(R.string.has_been_concerned), 14));

    }

    public FollowUserHolder(View itemView) {
        super(itemView);
        tvTitleMaxWidth = (int) (UIUtils.getScreenWidth() - UIUtils.dpToPxF(112) - DrawTextUtils.getTextWidth(itemView.getContext().getString(R.string.has_been_concerned), 14));

    }

    /**
     * Both constructors fill this in, and only the label layout listener in bind reads it.
     */
    private int tvTitleMaxWidth;

    @Override
    public void bind(MemberJson data, int position) {
        memberJson = data;
        tv_name.setText(StringUtil.notNull(data.nick));
        avatarView.setUser(data);
        // Holders are recycled, so each optional view is shown or hidden here instead of keeping
        // the state from a previous row.
        if (data.isShowCrown) {
            avatarView.iv_v.setVisibility(View.VISIBLE);
        } else {
            avatarView.iv_v.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(data.desc)) {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(data.desc);
        } else {
            tv_desc.setVisibility(View.GONE);
        }
        if (memberJson.member_source != null) {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(StringUtil.notNull(memberJson.member_source.text));
            // member_source.color must be a #RRGGBB string. Replacing # with #26 or #33 makes
            // #AARRGGBB values with alpha bytes 0x26 (38) and 0x33 (51): #FF0000 becomes #26FF0000
            // for the fill and #33FF0000 for the border, while the text uses the opaque color.
            // Color.parseColor throws IllegalArgumentException on any other form.
            int themeColor = Color.parseColor(memberJson.member_source.color);
            int value = Color.parseColor(memberJson.member_source.color.replace("#", "#26"));
            int stokeValue = Color.parseColor(memberJson.member_source.color.replace("#", "#33"));
            tv_label.setTextColor(themeColor);
            tv_label.setBackgroundColor(value);
            tv_label.setRadiusColor(stokeValue);
            // The label's width is only known after layout, so the name's limit is set once the
            // label has been measured. For example, a 600px limit and a 120px label leave the name
            // 480px. The listener removes itself so it runs once per bind.
            tv_label.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tv_label.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int labelWidth = tv_label.getWidth();
                    tv_name.setMaxWidth(tvTitleMaxWidth - labelWidth);
                }
            });
        } else {
            tv_label.setVisibility(View.GONE);
            // Clears any limit that a previous bind of this recycled holder set while it showed a
            // label.
            tv_name.setMaxWidth(Integer.MAX_VALUE);

        }
        setFollow();
        // The whole row uses the same onClick as tv_follow, which tells the two apart by view id.
        itemView.setOnClickListener(this);
    }

    @Override
    @OnClick({R.id.tv_follow})
    public void onClick(View view) {
        // Both branches sit behind this check, so nothing happens unless isFastClick returns true.
        if (FastClickUtils.isFastClick()) {
            if (view.getId() != R.id.tv_follow) {
                //点击item进入用户详情，清除未读标记
                if (memberJson.act_un_read != 0) {
                    // memberJson is the same object that bind received, so the cleared count stays
                    // in that data for later binds of it.
                    memberJson.act_un_read = 0;
                    avatarView.ffl_view.setVisibility(View.GONE);
                }
                MemberDetailActivity.open(itemView.getContext(), memberJson);
                MobclickAgent.onEvent(itemView.getContext(), "clickHome", label);

            } else {
                // When isLogin returns false, the follow tap sends no request.
                boolean isLogin = AccountManager.getInstance().isLogin(itemView.getContext());
                if (isLogin) {
                    userFollow();
                }
            }
        }
    }

    public void userFollow() {
        // Sends is_followed as it is before the toggle. The response body is not used; only a
        // successful reply triggers the local update.
        userApi.userFollowMix(memberJson.mid, memberJson.is_followed, memberJson.nick, memberJson.source, memberJson.wechat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MemberJson>(null, false, true) {

                    @Override
                    public void onNext(MemberJson json) {
                        // The state is flipped locally rather than read from the reply. For
                        // example, is_followed false with 10 fans becomes true with 11, and
                        // unfollowing from 11 gives 10.
                        memberJson.is_followed = !memberJson.is_followed;
                        if (memberJson.is_followed) {
                            memberJson.fans++;
                        } else {
                            memberJson.fans--;
                        }
                        // Lets other screens that show this member update the follow state and
                        // counts.
                        EventBus.getDefault().post(new UpdateUserFollowEvent(memberJson.mid, memberJson.is_followed, memberJson.follows, memberJson.fans));
                        setFollow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    protected void setFollow() {
        // The button is hidden on the current user's own row and whenever isNotFollow is set.
        if (!isNotFollow && !AccountManager.getInstance().isSelf(memberJson.mid)) {
            tv_follow.setVisibility(View.VISIBLE);
            // Selected marks the not-yet-followed state: is_followed false gives selected true and
            // the follow text.
            tv_follow.setSelected(!memberJson.is_followed);
            if (memberJson.is_followed) {
                tv_follow.setText(R.string.has_been_concerned);
            } else {
                tv_follow.setText(R.string.follow);
            }
        } else {
            tv_follow.setVisibility(View.GONE);
        }
    }

}
