/*
 * Builds the bottom-sheet share menus for a post, a topic and a user profile, and carries out the
 * option picked. Each showShareDialog overload wires a click listener that handles local actions
 * itself: copy link, report, delete, favorite and the system share chooser. Any other item id goes
 * through isInstall, which maps it to a Umeng SHARE_MEDIA platform and checks that the app is
 * installed. A non-null platform leads to postShare, topicShare or membericShare, which ask the
 * server for share text and then pass it to share, which builds a UMWeb card and sends it through
 * Umeng's ShareAction. Helpers to open a Weibo profile and to fetch platform account info sit
 * alongside.
 */
package vip.mark.read.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.event.UpdateFavoredEvent;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.post.PostShareJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.report.ReportModel;
import vip.mark.read.ui.topic.TopicSearchChoiceListActivity;
import vip.mark.read.widget.BaseBottomSheet;
import vip.mark.read.widget.ShareBottomSheet;

public class ShareUtils {
    /**
     * Shows the menu for a post. The listener closes over postJson, so the favor case toggles the
     * same object the caller passed in, and its favored flag is read afresh on each click.
     */
    public static void showShareDialog(final Activity mContext, final PostJson postJson, final OnDeletePost listener, final OnShareSuccess onShareSuccess) {
        ShareBottomSheet sheet = new ShareBottomSheet(mContext,
                new BaseBottomSheet.OnSheetItemClickListener() {
                    @Override
                    public void onSheetItemClicked(int itemId) {
                        // The ids 105, 106, 108 and 109 match the OptionItems added after the
                        // listener is built.
                        switch (itemId) {
                            case 105://收藏
                                // Passes the flag as it stands before the toggle. Local state
                                // changes only in onNext, so a failed request leaves the flag as
                                // it was.
                                new PostApi().postFavor(postJson.id, postJson.favored)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ProgressSubscriber<EmptyJson>(mContext, false, true) {
                                            @Override
                                            public void onNext(EmptyJson json) {
                                                // The toast is chosen from the old state before it
                                                // is flipped. For example, favored true shows the
                                                // cancel message, then favored becomes false and
                                                // UpdateFavoredEvent(false) is posted on the default
                                                // EventBus for its subscribers.
                                                if (postJson.favored) {
                                                    ToastUtil.showLENGTH_SHORT(R.string.cancel_collection_success, 1);
                                                } else {
                                                    ToastUtil.showLENGTH_SHORT(R.string.collection_success, 1);
                                                }
                                                postJson.favored = !postJson.favored;
                                                EventBus.getDefault().post(new UpdateFavoredEvent(postJson.favored));
                                            }
                                        });
                                break;
                            case 106://复制链接
                                CopyUtils.copyTxt(postJson.share_url);
                                ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                                break;
                            case 108://举报
                                ReportModel.reportPost(mContext, postJson.id);
                                break;
                            case 109://删除
                                // Deletion itself is left to the caller's OnDeletePost; with a
                                // null listener the item does nothing.
                                if (listener != null) {
                                    listener.onDelete();
                                }
                                break;
                            case 111://收藏到话题
                                // Only a logged-in user reaches the topic picker; otherwise
                                // nothing further happens in this method.
                                if (AccountManager.getInstance().isLogin(mContext)) {
                                    TopicSearchChoiceListActivity.open(mContext, 0L, false, false);
                                }
                                break;
                            case 110://系统分享
                                // Opens Android's share chooser with the link as plain text. The
                                // catch swallows failures such as no activity being able to handle
                                // ACTION_SEND, so the click then simply has no effect.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, postJson.share_url);
                                intent.setType("text/plain");
                                try {
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                }
                                break;
                            default: //分享
                                // Any other id is treated as a platform choice. isInstall returns
                                // null for an unknown id or a missing app, and then nothing
                                // happens. onShareSuccess fires here, as soon as the app is found
                                // and before the server call or the actual share, so it does not
                                // confirm a completed share.
                                SHARE_MEDIA share_media = isInstall(mContext, itemId);
                                if (share_media != null) {
                                    if (onShareSuccess != null) {
                                        onShareSuccess.onSuccess();
                                    }
                                    postShare(mContext, postJson, share_media);
                                }
                                break;
                        }
                    }
                });

        // Copy link is always present. Delete replaces report only when a user is logged in and
        // the post is their own, so the two are never shown together.
        sheet.addItem(new ShareBottomSheet.OptionItem(mContext.getString(R.string.copy_link), 106, R.mipmap.ic_share_link2));
        if (AccountManager.getInstance().isLogin() && postJson.is_self) {
            sheet.addItem(new ShareBottomSheet.OptionItem(mContext.getString(R.string.delete), 109, R.mipmap.ic_share_delete));
        } else {
            sheet.addItem(new ShareBottomSheet.OptionItem(mContext.getString(R.string.report), 108, R.mipmap.ic_share_report));
        }
        // The label is read once, from the favored state at the moment the sheet is built.
        sheet.addItem(new ShareBottomSheet.OptionItem(mContext.getString(postJson.favored ? R.string.cancel_collection : R.string.collection), 105, R.mipmap.ic_share_collect));
        sheet.showShare(true);
    }

    /**
     * Topic menu: adds no OptionItems and handles 106, 110 and platform ids. Any other id falls to
     * isInstall, which returns null without a toast, so it is ignored.
     */
    public static void showShareDialog(final Activity mContext, final TopicJson topicJson, final OnShareSuccess onShareSuccess) {
        new ShareBottomSheet(mContext,
                new BaseBottomSheet.OnSheetItemClickListener() {
                    @Override
                    public void onSheetItemClicked(int itemId) {
                        switch (itemId) {
                            case 106://复制链接
                                CopyUtils.copyTxt(topicJson.share_url);
                                ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                                break;
                            case 110://系统分享
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, topicJson.share_url);
                                intent.setType("text/plain");
                                try {
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                }
                                break;
                            default: //分享
                                SHARE_MEDIA share_media = isInstall(mContext, itemId);
                                if (share_media != null) {
                                    if (onShareSuccess != null) {
                                        onShareSuccess.onSuccess();
                                    }
                                    topicShare(mContext, topicJson, share_media);
                                }
                                break;
                        }
                    }
                }
        ).showShare(false);
    }

    /**
     * User-profile menu, with the same copy, system-share and platform handling as the topic menu,
     * plus report through ReportModel.reportUser.
     */
    public static void showShareDialog(final Activity mContext, final MemberJson memberJson, final OnShareSuccess onShareSuccess) {
        ShareBottomSheet sheet = new ShareBottomSheet(mContext,
                new BaseBottomSheet.OnSheetItemClickListener() {
                    @Override
                    public void onSheetItemClicked(int itemId) {
                        switch (itemId) {
                            case 106://复制链接
                                CopyUtils.copyTxt(memberJson.share_url);
                                ToastUtil.showLENGTH_SHORT(R.string.copy_success, 1);
                                break;
                            case 108://举报
                                ReportModel.reportUser(mContext, memberJson.mid);
                                break;
                            case 110://系统分享
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, memberJson.share_url);
                                intent.setType("text/plain");
                                try {
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                }
                                break;
                            default: //分享
                                SHARE_MEDIA share_media = isInstall(mContext, itemId);
                                if (share_media != null) {
                                    if (onShareSuccess != null) {
                                        onShareSuccess.onSuccess();
                                    }
                                    membericShare(mContext, memberJson, share_media);
                                }
                                break;
                        }
                    }
                });

        // Report is added only for a logged-in viewer on someone else's profile, so it is never
        // offered on one's own profile.
        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().isSelf(memberJson.mid)) {
            sheet.addItem(new ShareBottomSheet.OptionItem(mContext.getString(R.string.report), 108, R.mipmap.ic_share_report));
        }
        sheet.showShare(false);
    }


    /**
     * Maps a sheet item id to a platform: 101 WeChat, 102 WeChat Moments, 103 Weibo and 104 QQ, as
     * the inline labels say. For a known id whose app the shared UMShareAPI reports as missing, it
     * shows an error toast and returns null. An id outside 101–104 falls through the switch and
     * returns null with no toast, and callers treat null as "do nothing".
     */
    public static SHARE_MEDIA isInstall(Activity activity, int itemId) {
        UMShareAPI umShareAPI = AppController.getInstance().umShareAPI;
        SHARE_MEDIA share_media = null;
        switch (itemId) {
            case 101://微信
                share_media = SHARE_MEDIA.WEIXIN;
                if (!umShareAPI.isInstall(activity, share_media)) {
                    ToastUtil.showLENGTH_SHORT(R.string.share_wechat_error);
                    return null;
                }
                break;
            case 102://微信朋友圈
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                if (!umShareAPI.isInstall(activity, share_media)) {
                    ToastUtil.showLENGTH_SHORT(R.string.share_wechat_error);
                    return null;
                }
                break;
            case 103://微博
                share_media = SHARE_MEDIA.SINA;
                if (!umShareAPI.isInstall(activity, share_media)) {
                    ToastUtil.showLENGTH_SHORT(R.string.share_qq_error);
                    return null;
                }
                break;
            case 104://QQ
                share_media = SHARE_MEDIA.QQ;
                if (!umShareAPI.isInstall(activity, share_media)) {
                    ToastUtil.showLENGTH_SHORT(R.string.share_qq_error);
                    return null;
                }
                break;
        }
        return share_media;
    }

    /**
     * Reports a post share to the server, then performs it. The share_type codes are
     * WEIXIN_FAVORITE 1, WEIXIN_CIRCLE 2, SINA 3 and QQ 4; any other platform, including plain
     * WEIXIN from item 101, keeps 0. share_media must be non-null, because switching on a null
     * enum throws; the dialogs call this only after isInstall has returned a platform.
     */
    public static void postShare(final Activity mContext, final PostJson postJson, final SHARE_MEDIA share_media) {
        int share_type = 0;
        switch (share_media) {
            case WEIXIN_FAVORITE://微信收藏
                share_type = 1;
                break;
            case WEIXIN_CIRCLE://微信朋友圈
                share_type = 2;
                break;
            case SINA://微博
                share_type = 3;
                break;
            case QQ://qq
                share_type = 4;
                break;
        }
        // The platform share starts only in onNext, after the server replies, using the server's
        // title, icon and sub_title together with the post's own share_url; if no reply arrives,
        // share is not called.
        new PostApi().postShare(postJson.id, share_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostShareJson>(mContext, true, true) {
                    @Override
                    public void onNext(PostShareJson json) {
                        share(mContext, share_media, postJson.share_url, json.title, json.icon, json.sub_title);
                    }
                });
    }

    /**
     * Follows the same flow as postShare for a topic, with the same share_type codes, through
     * TopicApi.share and topicJson.share_url.
     */
    public static void topicShare(final Activity mContext, final TopicJson topicJson, final SHARE_MEDIA share_media) {
        int share_type = 0;
        switch (share_media) {
            case WEIXIN_FAVORITE://微信收藏
                share_type = 1;
                break;
            case WEIXIN_CIRCLE://微信朋友圈
                share_type = 2;
                break;
            case SINA://微博
                share_type = 3;
                break;
            case QQ://qq
                share_type = 4;
                break;
        }
        new TopicApi().share(topicJson.id, share_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostShareJson>(mContext, true, true) {
                    @Override
                    public void onNext(PostShareJson json) {
                        share(mContext, share_media, topicJson.share_url, json.title, json.icon, json.sub_title);
                    }
                });
    }

    /**
     * Follows the same flow for a user profile, keyed by mid through UserApi.share; the reply is a
     * PostShareJson here too.
     */
    public static void membericShare(final Activity mContext, final MemberJson memberJson, final SHARE_MEDIA share_media) {
        int share_type = 0;
        switch (share_media) {
            case WEIXIN_FAVORITE://微信收藏
                share_type = 1;
                break;
            case WEIXIN_CIRCLE://微信朋友圈
                share_type = 2;
                break;
            case SINA://微博
                share_type = 3;
                break;
            case QQ://qq
                share_type = 4;
                break;
        }
        new UserApi().share(memberJson.mid, share_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostShareJson>(mContext, true, true) {
                    @Override
                    public void onNext(PostShareJson json) {
                        share(mContext, share_media, memberJson.share_url, json.title, json.icon, json.sub_title);
                    }
                });
    }

    /**
     * Builds a Umeng web card and opens the platform's share screen. tag is used as the thumbnail
     * image URL and desc as the description. An empty or null title or desc is replaced by a
     * "分享自@" plus app-name line, and an empty tag means no thumbnail. All the listener's callbacks
     * are empty, so success, error and cancel are not reported back to any caller.
     */
    public static void share(Activity activity, SHARE_MEDIA platform, String url, String title, String tag, String desc) {
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
        UMWeb web = new UMWeb(url);
        if (!TextUtils.isEmpty(title)) {
            web.setTitle(title);//标题
        } else {
            web.setTitle("分享自@" + activity.getString(R.string.app_name));
        }
        if (!TextUtils.isEmpty(tag)) {
            web.setThumb(new UMImage(activity, tag));
        }
        if (!TextUtils.isEmpty(desc)) {
            web.setDescription(desc);
        } else {
            web.setDescription("分享自@" + activity.getString(R.string.app_name));
        }
        new ShareAction(activity).setPlatform(platform)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Called by every showShareDialog overload right after isInstall returns a platform.
     */
    public interface OnShareSuccess {
        public void onSuccess();
    }

    /**
     * Called for the post menu's delete item (109); the menu deletes nothing itself.
     */
    public interface OnDeletePost {
        public void onDelete();
    }

    /**
     * 根据 UID 查看微博的个人资料
     */
    public static void jumpToWeiboProfileInfo(Context context, String uid) {
        // Opens the profile in the Weibo app through its own URI scheme when the package is
        // installed; otherwise it falls back to a mobile web profile page through
        // OpenActivityUtils.openWeb.
        if (PackageUtils.isPackageInstalled(context, "com.sina.weibo")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("sinaweibo://userinfo?uid=" + uid));
            context.startActivity(intent);
        } else {
            OpenActivityUtils.openWeb(context, "http://weibo.cn/qr/userinfo?uid=" + uid, 0);
        }
    }

    /**
     * Asks the shared UMShareAPI for the user's account info on the given platform; the outcome
     * arrives through listener, which the caller supplies.
     */
    public static void auth(Activity activity, SHARE_MEDIA share_media, UMAuthListener listener) {
        UMShareAPI share = AppController.getInstance().umShareAPI;
        share.getPlatformInfo(activity, share_media, listener);
    }
}
