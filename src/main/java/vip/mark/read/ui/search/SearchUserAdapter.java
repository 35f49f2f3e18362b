/*
 * Shows user search results in a list, choosing each row's holder from the MemberJson type: the
 * item_tell_us layout gets a TellUsHolder and every other type gets a SearchUserHolder. A
 * SearchUserHolder shows the nickname with search hits highlighted, the avatar, an optional
 * description and an optional coloured source label. It caps the name's width so the name fits
 * beside the label. Tapping the row opens the member's detail page. Tapping the follow button
 * calls the follow API, then flips the local follow state and fan count, posts the change on
 * EventBus and redraws the button.
 */
package vip.mark.read.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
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
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.search.event.SearchHistoryEvent;
import vip.mark.read.utils.ColorUtils;
import vip.mark.read.utils.DrawTextUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.avatar.MiddleAvatarView;

public class SearchUserAdapter extends HeaderOldAdapter<MemberJson> {
    /**
     * There is one UserApi per adapter, and every holder reaches it through the inner-class
     * reference when it sends a follow request.
     */
    UserApi userApi = new UserApi();
    private int tvTitleMaxWidth;


    public SearchUserAdapter(Context context, String label) {
        super(context);
        this.label = label;
        // This is the width left for the name: the screen width minus 112 dp minus the width of
        // the has_been_concerned text at size 14. For example, a 1080 px screen, 336 px for 112 dp
        // and 120 px of text leave 624 px. Each holder then subtracts its label's width from this
        // value.
        tvTitleMaxWidth = (int) (UIUtils.getScreenWidth() - UIUtils.dpToPxF(112)
                - DrawTextUtils.getTextWidth(context.getString(R.string.has_been_concerned), 14)
        );
    }


    @Override
    public void onBindAdapterViewHolder(final BaseViewHolder holder, final int position) {
        holder.bind(mDataList.get(position), position);
    }

    /**
     * 重写创建ViewHolder方法
     */
    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.item_tell_us) {
            return new TellUsHolder<MemberJson>(parent, viewType);
        } else {
            BaseViewHolder holder = new SearchUserHolder(parent, R.layout.item_search_user);
            // The adapter's label is copied onto each user row's holder. Rows built from
            // item_tell_us do not receive it.
            holder.label = label;
            return holder;
        }
    }

    @Override
    public int getViewType(int position) {
        // The layout id stored in each item doubles as its view type, so the entry the fragment
        // appends with type item_tell_us gets its own holder.
        return getData().get(position).type;
    }

    public class SearchUserHolder extends BaseViewHolder<MemberJson> implements View.OnClickListener {

        /**
         * This is the item currently bound, which is the same object held in the adapter's list.
         * Follow results change it in place, so the new state stays in the list when the row is
         * rebound.
         */
        private MemberJson memberJson;

        @BindView(R.id.avatarView)
        MiddleAvatarView avatarView;

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.tv_follow)
        TextView tv_follow;

        @BindView(R.id.tv_desc)
        TextView tv_desc;

        @BindView(R.id.tv_label)
        FilletTextView tv_label;

        public SearchUserHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
        }

        public SearchUserHolder(View view) {
            super(view);
        }

        @Override
        public void bind(MemberJson data, int position) {
            memberJson = data;
            if (!TextUtils.isEmpty(memberJson.nick)) {
                // Search hits arrive wrapped in em tags. Swapping them for font tags in the CM
                // colour makes Html.fromHtml show the matched text highlighted. For example,
                // <em>Li</em>Ming becomes <font color="...">Li</font>Ming.
                String nick = (memberJson.nick).replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">");
                nick = nick.replaceAll("</em>", "</font>");
                tv_name.setText(Html.fromHtml(nick));
            } else {
                // The text is cleared explicitly because holders are reused, and an empty nick
                // must not leave the previous row's name on screen.
                tv_name.setText("");
            }
            avatarView.setUser(data);

            if (!TextUtils.isEmpty(data.desc)) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(data.desc);
            } else {
                tv_desc.setVisibility(View.GONE);
            }


            // This runs after memberJson is assigned, because setFollow reads the follow state
            // from it.
            setFollow();
            // The whole row also goes to onClick. Its id is not tv_follow, so it takes the default
            // branch.
            itemView.setOnClickListener(this);

            if (memberJson.member_source != null) {
                tv_label.setText(StringUtil.notNull(memberJson.member_source.text));
                // The text uses the colour as given. The background and border use the same string
                // with an alpha prefix inserted after the #, which turns #RRGGBB into the
                // #AARRGGBB form that Color.parseColor reads, so they share the hue with their own
                // alpha.
                int w_color = Color.parseColor(memberJson.member_source.color);
                int bg_color = Color.parseColor(memberJson.member_source.color.replace("#", "#26"));
                int radius_color = Color.parseColor(memberJson.member_source.color.replace("#", "#33"));
                tv_label.setTextColor(w_color);
                tv_label.setBackgroundColor(bg_color);
                tv_label.setRadiusColor(radius_color);
                tv_label.setVisibility(View.VISIBLE);

                // The label's width is known only after layout, so the name's max width is set in
                // a global layout listener that removes itself on its first call. For example,
                // with 624 px available and a 100 px label, the name gets 524 px.
                tv_label.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tv_label.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = tv_label.getWidth();
                        tv_name.setMaxWidth(tvTitleMaxWidth - width);
                    }
                });

            } else {
                tv_label.setVisibility(View.GONE);
                // Without a label the name may use any width. The reset is needed because a reused
                // view may still be capped from an earlier row that had a label.
                tv_name.setMaxWidth(Integer.MAX_VALUE);
            }
        }

        /**
         * Handles both the follow button and the whole row, acting only when
         * FastClickUtils.isFastClick() returns true. Each accepted click first posts a
         * SearchHistoryEvent. A follow tap needs isLogin to pass. A row tap on an unavailable
         * member shows a toast instead of opening the detail page and sending the analytics event.
         */
        @OnClick({R.id.tv_follow})
        public void onClick(final View view) {
            if (FastClickUtils.isFastClick()) {
                EventBus.getDefault().post(new SearchHistoryEvent());
                switch (view.getId()) {
                    case R.id.tv_follow:
                        if (AccountManager.getInstance().isLogin(mContext)) {
                            userFollow();
                        }
                        break;
                    default:
                        if (memberJson.unavailable) {
                            ToastUtil.showLENGTH_SHORT(R.string.user_can_subscribe_to_view_it);
                        } else {
                            MemberDetailActivity.open(itemView.getContext(), memberJson);
                            MobclickAgent.onEvent(itemView.getContext(), "clickHome", label);
                        }
                        break;
                }

            }
        }

        private void userFollow() {
            // The request carries the current is_followed value and the member's identity fields.
            // Local state changes only in onNext, after the server replies, so a failed request
            // leaves the button as it was.
            userApi.userFollowMix(memberJson.mid, memberJson.is_followed, memberJson.nick,
                    memberJson.source, memberJson.wechat_id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<MemberJson>(null, false, true) {
                @Override
                public void onNext(MemberJson data) {
                    // For an unavailable member, the reply's f_mid replaces the local mid and the
                    // item is marked rendered. A few lines below, it is also marked available.
                    if (memberJson.unavailable) {
                        memberJson.rendered = true;
                        if (null != data) {
                            memberJson.mid = data.f_mid;
                        }
                    }
                    // The fan count follows the toggle: following a member with 10 fans makes 11,
                    // and unfollowing goes back to 10. The event carries the new state so other
                    // listeners can update the same member.
                    memberJson.is_followed = !memberJson.is_followed;
                    if (memberJson.is_followed) {
                        memberJson.fans = memberJson.fans + 1;
                    } else {
                        memberJson.fans = memberJson.fans - 1;
                    }
                    memberJson.unavailable = false;
                    EventBus.getDefault().post(new UpdateUserFollowEvent(memberJson.mid, memberJson.is_followed, memberJson.follows, memberJson.fans));
                    setFollow();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }

        /**
         * Hides the button on the user's own row. Otherwise the button is selected only while the
         * member is not followed, and its text switches between follow and has_been_concerned.
         */
        private void setFollow() {
            if (!AccountManager.getInstance().isSelf(memberJson.mid)) {
                tv_follow.setVisibility(View.VISIBLE);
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

}
