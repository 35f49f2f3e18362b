/*
 * Shows the user's profile page (avatar, name, counts, menu shortcuts) and routes taps to other
 * screens. The views are bound in onCreateView and first filled in onViewCreated from the cached
 * account through setData. Each time the fragment becomes visible (onResume while not hidden, or
 * onHiddenChanged to shown), it repaints from the cache and then fetches the profile from UserApi,
 * whose result is saved and painted through setUserInfo. The @Subscribe handlers run on the main
 * thread and update the same views for login, logout, follow and message-count events. The update
 * menu checks a VersionJson cached in preferences before asking CfgApi, and posts an UpdateEvent
 * when an update is needed.
 */
package vip.mark.read.ui.my;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.event.UpdateEvent;
import vip.mark.read.event.UpdateMsgEvent;
import vip.mark.read.event.UpdateUserFollowEvent;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.cfg.VersionJson;
import vip.mark.read.json.img.ImageJson;
import vip.mark.read.json.msg.CntJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.mediabrowse.MediaBrowseActivity;
import vip.mark.read.ui.msg.MsgDetailActivity;
import vip.mark.read.ui.my.event.LoginEvent;
import vip.mark.read.ui.my.event.LogoutEvent;
import vip.mark.read.ui.my.follow.FanMemberActivity;
import vip.mark.read.ui.my.follow.FollowMemberActivity;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.my.member.MyCollectionActivity;
import vip.mark.read.ui.my.member.MyCommentActivity;
import vip.mark.read.ui.my.member.MyLikePostActivity;
import vip.mark.read.ui.my.member.MyPostActivity;
import vip.mark.read.ui.topic.FollowTopicListActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.NumberUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.utils.UpdateUtils;
import vip.mark.read.widget.MenuItem;
import vip.mark.read.widget.avatar.MiddleAvatarView;

public class MeFragment extends BaseFragment {
    /**
     * Takes no arguments, so the fragment carries no Bundle and reads everything from
     * AccountManager and preferences.
     */
    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @BindView(R.id.avatarView)
    MiddleAvatarView avatarView;
    @BindView(R.id.tv_follow_num)
    AppCompatTextView tv_follow_num;
    @BindView(R.id.tv_fan_num)
    AppCompatTextView tv_fan_num;
    @BindView(R.id.tv_topic_num)
    TextView tv_topic_num;

    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.tv_id)
    AppCompatTextView tv_id;

    @BindView(R.id.meun_my_comment)
    MenuItem meun_my_comment;

    @BindView(R.id.meun_my_collection)
    MenuItem meun_my_collection;
    @BindView(R.id.meun_browsing_history)
    MenuItem meun_browsing_history;
    @BindView(R.id.meun_my_like)
    MenuItem meun_my_like;
    @BindView(R.id.iv_edit_information)
    View iv_edit_information;

    @BindView(R.id.meun_my_post)
    MenuItem meun_my_post;
    @BindView(R.id.meun_updates)
    MenuItem meun_updates;
    @BindView(R.id.meun_my_msg)
    MenuItem meun_my_msg;
    @BindView(R.id.tv_obtain_like_num)
    AppCompatTextView tv_obtain_like_num;
    /**
     * Created per fragment instance; userApi serves the profile fetch and cfgApi the version
     * check.
     */
    private CfgApi cfgApi = new CfgApi();
    private UserApi userApi = new UserApi();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used when inflating; the fragment
        // machinery attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_me, null);
        // Must run before any @BindView field is touched; initViews, called from onViewCreated,
        // depends on it.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews() {
        // The updates item shows a fixed version string as its right text, independent of any
        // server data.
        meun_updates.setRightText("1.1.6");
        avatarView.setPlaceholderImage(R.mipmap.ic_placeholder_avatar);
        setData();
    }

    /**
     * Paints from local state only, with no network call. When logged in, it shows the cached user
     * info and the browsing count from preference "post_browsing_history_num". When logged out, it
     * shows the not-logged-in name and resetData zeroes the counts.
     */
    private void setData() {
        if (AccountManager.getInstance().isLogin()) {
            setUserInfo(AccountManager.getInstance().getAccount().getUserInfo());
            tv_id.setVisibility(View.VISIBLE);
            iv_edit_information.setVisibility(View.VISIBLE);
            int temp = AppInstances.getCommonPreference().getInt("post_browsing_history_num", 0);
            // The count only shows when positive: a stored 7 shows "7", while 0 or a missing key
            // shows a blank.
            if (temp >0){
                meun_browsing_history.setRightText(String.valueOf(temp));
            }else {
                meun_browsing_history.setRightText("");
            }
        }else{
            tv_name.setText(R.string.not_login);
            iv_edit_information.setVisibility(View.VISIBLE);
             resetData();
        }
    }


    @OnClick({R.id.avatarView, R.id.cl_header, R.id.meun_fendback, R.id.ll_fan, R.id.ll_follow_num, R.id.meun_my_collection, R.id.meun_my_msg, R.id.meun_set, R.id.meun_browsing_history, R.id.meun_my_like, R.id.meun_my_comment, R.id.meun_my_post, R.id.meun_updates, R.id.meun_convention,R.id.ll_topic})
    public void onClick(View view) {
        // Taps that FastClickUtils.isFastClick rejects are dropped before any navigation or
        // analytics call.
        if (!FastClickUtils.isFastClick()) {
            return;
        }
        // Each branch opens a screen, plays the same right-to-left slide transition and logs a
        // MobclickAgent event. Branches wrapped in isLogin(getContext()) act only when that check
        // passes. Convention, messages, settings, feedback and updates run without it.
        switch (view.getId()) {
            case R.id.meun_convention:
                ConventionActivity.open(getContext());
                getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                MobclickAgent.onEvent(getContext(), "profilePageClickGongyue");
                break;
            case R.id.meun_my_msg:
                // cntJson is whatever the last UpdateMsgEvent delivered, and is still null if none
                // has arrived yet.
                MsgDetailActivity.open(getContext(), cntJson);
                getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                MobclickAgent.onEvent(getContext(), "profilePageClickMsg");
                break;
            case R.id.meun_set:
                SetAvtivity.open(getContext());
                getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                MobclickAgent.onEvent(getContext(), "profilePageClickSetting");

                break;
            case R.id.meun_fendback:
                FeedBackActivity.open(getContext());
                getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                MobclickAgent.onEvent(getContext(), "profilePageClickFeedback");

                break;

            case R.id.meun_browsing_history:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    BrowsingHistoryActivity.open(getContext());
                    getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    MobclickAgent.onEvent(getContext(), "profilePageClickHistoary");
                }
                break;

            case R.id.meun_my_like:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    MyLikePostActivity.open(getContext());
                    getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    MobclickAgent.onEvent(getContext(), "profilePageClickMyLike");
                }
                break;

            case R.id.meun_my_comment:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    MyCommentActivity.open(getContext());
                    getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    MobclickAgent.onEvent(getContext(), "profilePageClickMyComment");
                }
                break;

            case R.id.meun_my_post:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    MyPostActivity.open(getContext());
                    getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    MobclickAgent.onEvent(getContext(), "profilePageClickMyPost");
                }
                break;
            case R.id.meun_updates:
                // Does not navigate; it uses the cached version data or a server request (see
                // checkVersion).
                checkVersion();
                break;

            case R.id.meun_my_collection:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    MyCollectionActivity.open(getContext());
                    getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    MobclickAgent.onEvent(getContext(), "profilePageClickMyCollection");
                }
                break;

            case R.id.avatarView:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    // Builds a one-item image list from the cached account's avatar for the media
                    // browser.
                    MemberJson userJson = AccountManager.getInstance().getAccount().getUserInfo();
                    ImageJson mediaJson = new ImageJson();
                    // With an original avatar URL, both view and raw URLs point to it. Otherwise
                    // view_Url gets the literal "res" and raw_url is left unset.
                    if (!TextUtils.isEmpty(userJson.avatar_orig)) {
                        mediaJson.view_Url = userJson.avatar_orig;
                        mediaJson.raw_url = userJson.avatar_orig;
                    } else {
                        mediaJson.view_Url = "res";
                    }
                    ArrayList<ImageJson> items = new ArrayList<>();
                    items.add(mediaJson);
                    // The avatar's on-screen bounds are passed along with index 0, the only item
                    // in the list.
                    Rect bounds = new Rect();
                    view.getGlobalVisibleRect(bounds);
                    MediaBrowseActivity.open(getContext(), items, 0, bounds);
                }
                break;

            case R.id.cl_header:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    if (AccountManager.getInstance().isLogin()) {
                        MemberDetailActivity.open(getContext(), AccountManager.getInstance().getAccount().getUserInfo());
                        MobclickAgent.onEvent(getContext(), "clickHome", label);
                        getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                        MobclickAgent.onEvent(getContext(), "profilePageGoUserDetail");


                    }
                }
                break;
            case R.id.ll_fan:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    // Opens the list for the current account's id from AccountManager, not for a
                    // profile being viewed elsewhere.
                    FanMemberActivity.open(getContext(), AccountManager.getInstance().getId());
                    getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    MobclickAgent.onEvent(getContext(), "profilePageClickFans");
                }
                break;
            case R.id.ll_follow_num:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    FollowMemberActivity.open(getContext(), AccountManager.getInstance().getId());
                    getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    MobclickAgent.onEvent(getContext(), "profilePageClickFollow");
                }
                break;
            case R.id.ll_topic:
                if (AccountManager.getInstance().isLogin(getContext())) {
                    FollowTopicListActivity.open(getContext(), AccountManager.getInstance().getId());
                    getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    MobclickAgent.onEvent(getContext(), "profilePageClickTopic");
                }
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments shown or hidden through transactions get no onResume, so this covers becoming
        // visible again with the same repaint-then-fetch as onResume.
        if (!hidden) {
            setData();
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While hidden, no repaint or fetch happens here; onHiddenChanged does both once the
        // fragment is shown.
        if (!isHidden()) {
            setData();
            refresh();
        }
    }

    /**
     * Only fetches; callers that want an immediate repaint from the cache call setData first.
     */
    private void refresh() {
        getUserInfo();
    }



    /**
     * Restores the logged-out look. The avatar gets the placeholder and the ID is hidden and
     * emptied. Fans, follows, topics, likes received and posts show "0", while the comment,
     * collection, like and history items are blank.
     */
    private void resetData() {
        avatarView.setUser(null);
        avatarView.wiv_avatar.setImageResource(R.mipmap.ic_placeholder_avatar);
        tv_id.setVisibility(View.GONE);
        meun_my_post.setRightText( "0");
        tv_fan_num.setText("0");
        tv_follow_num.setText("0");
        tv_topic_num.setText("0");
        tv_obtain_like_num.setText("0");
        meun_my_comment.setRightText("");
        meun_my_collection.setRightText( "");
        meun_my_like.setRightText("");
        tv_id.setText("");
        meun_browsing_history.setRightText("");
    }

    /**
     * A null userJson falls back to the placeholder and resetData. Otherwise each count is written
     * from the JSON: posts, likes received, follows and topics show "0" when not positive, and
     * comments, collection and likes show a blank. Fans are written as they come, with no check.
     */
    private void setUserInfo(MemberJson userJson) {
        if (null != userJson) {
            avatarView.setUser(userJson);
            tv_name.setText(StringUtil.notNull(userJson.nick));
            // A mid of 0 leaves tv_id as it was. Otherwise, for example, mid 123 shows "ID:123".
            if (userJson.mid != 0) {
                tv_id.setText(String.format("ID:%s", userJson.mid));
            }


            if (userJson.post_owner_num > 0) {
                meun_my_post.setRightText(String.valueOf(userJson.post_owner_num));
            } else {
                meun_my_post.setRightText("0");
            }
            tv_fan_num.setText(String.valueOf(userJson.fans));
            if (userJson.uped_num > 0) {
                tv_obtain_like_num.setText(String.valueOf(userJson.uped_num));
            } else {
                tv_obtain_like_num.setText("0");
            }

            if (userJson.follows > 0) {
                tv_follow_num.setText(String.valueOf(userJson.follows));
            } else {
                tv_follow_num.setText("0");
            }


            if (userJson.topics > 0) {
                tv_topic_num.setText(String.valueOf(userJson.topics));
            } else {
                tv_topic_num.setText("0");
            }

            if (userJson.reply_owner_num > 0) {
                meun_my_comment.setRightText(String.valueOf(userJson.reply_owner_num));
            } else {
                meun_my_comment.setRightText("");
            }
            if (userJson.favor_num > 0) {
                meun_my_collection.setRightText(String.valueOf(userJson.favor_num));
            } else {
                meun_my_collection.setRightText("");
            }
            if (userJson.up_num > 0) {
                // The like count goes through NumberUtils.getOneStepStr rather than
                // String.valueOf, unlike the other counts.
                meun_my_like.setRightText(NumberUtils.getOneStepStr(userJson.up_num, true));
            } else {
                meun_my_like.setRightText("");
            }
        } else {
            avatarView.wiv_avatar.setImageResource(R.mipmap.ic_placeholder_avatar);
          resetData();
        }
    }


    /**
     * Fetches the profile on the io scheduler and handles the result on the main thread. The order
     * inside onNext matters: a server answer with is_login_ok false logs out first, any non-null
     * answer is then saved, and views are repainted only if still logged in. So after a forced
     * logout this method does not repaint.
     */
    private void getUserInfo() {
        userApi.userProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MemberJson>(getContext(), false, true) {
                    @Override
                    public void onNext(MemberJson json) {
                        if (AccountManager.getInstance().isLogin()) {
                            if (json != null && !json.is_login_ok) {
                                AccountManager.getInstance().logout();
                            }
                        }
                        if (json!=null){
                            AccountManager.getInstance().saveToPreference(json);
                        }

                        if (AccountManager.getInstance().isLogin()) {
                            if (null != json) {
                                setUserInfo(json);
                            } else {
                                // Logged in but with no body: counts fall back to the reset state
                                // rather than keeping stale numbers.
                                resetData();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are left to ProgressSubscriber; the views keep whatever setData
                        // last painted from the cache.
                        super.onError(e);
                    }
                });

    }


    /**
     * Reads cached version data under "key_update_data". When the parsed cache is null, it goes
     * straight to CfgApi.
     */
    private void checkVersion() {
        String temp = AppInstances.getCommonPreference().getString("key_update_data", null);
        VersionJson json = JSON.parseObject(temp, VersionJson.class);
        if (json != null) {
            // The cache alone triggers UpdateEvent only when update_flag is positive and
            // UpdateUtils.checkNeedUpdate accepts new_version. Otherwise it asks the server, since
            // the cached answer may be out of date.
            if (json.update_flag > 0 && UpdateUtils.checkNeedUpdate(json.new_version)) {

                EventBus.getDefault().post(new UpdateEvent(json));
            } else {
                cfgApi.checkVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProgressSubscriber<VersionJson>(getContext(), false, true) {
                            @Override
                            public void onNext(VersionJson json) {
                                if (json != null) {
                                    // Stores the fresh response before acting on it, so the next
                                    // tap can decide from the cache.
                                    AppInstances.getCommonPreference().edit().putString("key_update_data", JSON.toJSONString(json)).apply();
                                    if (json.update_flag > 0 && UpdateUtils.checkNeedUpdate(json.new_version)) {
                                        EventBus.getDefault().post(new UpdateEvent(json));
                                    } else {
                                        // Shown only after a server answer, never from the cached
                                        // data alone.
                                        ToastUtil.showLENGTH_SHORT(R.string.already_the_latest_version);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            }
        } else {
            // The request and handling here match the server branch above: cache the answer, then
            // post UpdateEvent or show the up-to-date toast.
            cfgApi.checkVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<VersionJson>(getContext(), false, true) {
                        @SuppressLint("CommitPrefEdits")
                        @Override
                        public void onNext(VersionJson json) {
                            if (json != null) {
                                AppInstances.getCommonPreference().edit().putString("key_update_data", JSON.toJSONString(json)).apply();
                                if (json.update_flag > 0 && UpdateUtils.checkNeedUpdate(json.new_version)) {
                                    EventBus.getDefault().post(new UpdateEvent(json));
                                } else {
                                    ToastUtil.showLENGTH_SHORT(R.string.already_the_latest_version);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutEvent(LogoutEvent event) {
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(UpdateUserFollowEvent event) {
        // A mid of 0 is ignored. An event for the current user changes the cached MemberJson in
        // place (followed flag, fans, follows) and repaints it, with no server request.
        if (event.mid != 0) {
            MemberJson userJson = AccountManager.getInstance().getAccount().getUserInfo();
            if (userJson.mid == event.mid) {
                userJson.is_followed = event.is_followed;
                userJson.fans = event.fans;
                userJson.follows = event.follows;
                AppInstances.getCommonPreference().edit().putString("key_update_data", JSON.toJSONString(userJson));
                setUserInfo(userJson);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsg(UpdateMsgEvent event) {
        // A null cntJson leaves both the stored counts and the badge unchanged. Otherwise the
        // badge hides at 0 or below, shows 1 to 99 as the number, and caps higher values: 150
        // shows "99+".
        if (event.cntJson != null) {
            cntJson = event.cntJson;
            if (event.cntJson.un_read <= 0) {
                meun_my_msg.tv_right.setVisibility(View.GONE);
            } else {
                meun_my_msg.tv_right.setVisibility(View.VISIBLE);
                String temp = event.cntJson.un_read > 99 ? "99+" : String.valueOf(event.cntJson.un_read);
                meun_my_msg.tv_right.setText(temp);
            }
        }
    }

    /**
     * Last message counts from UpdateMsgEvent, passed to MsgDetailActivity when the messages item
     * is tapped. It stays null until the first such event with a non-null payload.
     */
    private CntJson cntJson;
}
