/*
 * Builds the report-reason menus for a post, a comment and a user. Each entry point reads a JSON
 * list of reasons from the common preferences under its own key, turns each reason into a
 * bottom-sheet option and shows the sheet; if nothing is stored, no sheet appears. Tapping a
 * reason either sends the report at once through the matching API and toasts on success, or, for
 * reasons that need details, opens a report form activity. In that case the form also gets the
 * callback built by successCallback.
 */
package vip.mark.read.ui.report;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.cfg.ReportJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.widget.BaseBottomSheet;
import vip.mark.read.widget.SelectBottomSheet;

public class ReportModel {



    /**
     * 举报，帖子
     *
     * @param context
     * @param postId
     */
    public static void reportPost(Context context, long postId) {
        // A null or empty stored value skips the whole method, so no sheet is shown.
        String json = AppInstances.getCommonPreference().getString("key_post_report", null);
        if (!TextUtils.isEmpty(json)) {
            // Final so the click listener below can search this list for the tapped reason.
            final List<ReportJson> reports = JSON.parseArray(json, ReportJson.class);
            List<SelectBottomSheet.OptionItem> items = new ArrayList<>();
            for (ReportJson report : reports) {
                // The reason id is passed as the option's id; the click handler below compares
                // itemId against report.id.
                SelectBottomSheet.OptionItem item = new SelectBottomSheet.OptionItem(report.text, report.id);
                items.add(item);
            }

            // context is cast to Activity, so callers must pass an Activity or this throws
            // ClassCastException.
            SelectBottomSheet newCheckPostDialog = new SelectBottomSheet((Activity) context, new BaseBottomSheet.OnSheetItemClickListener() {
                @Override
                public void onSheetItemClicked(int itemId) {
                    // Reasons 4 and 5 need extra input and open a form: 4 opens PostReportActivity
                    // and 5 opens PostReportOtherActivity. If no stored reason has that id, the
                    // loop ends and nothing happens.
                    if (itemId == 4) {
                        for (ReportJson report : reports) {
                            if (report.id == itemId) {
                                // The return stops at the first matching reason, so duplicate ids
                                // still open only one form.
                                PostReportActivity.open(context, report, postId,
                                        successCallback(context));
                                return;
                            }
                        }
                    } else if (itemId == 5) {
                        for (ReportJson report : reports) {
                            if (report.id == itemId) {
                                PostReportOtherActivity.open(context, report, postId,
                                        successCallback(context));
                                return;
                            }
                        }
                    } else {
                        // Every other reason is reported at once with a null payload, and success
                        // shows a toast.
                        PostApi api = new PostApi();
                        api.report(postId, itemId, null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(null, false, true) {
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        ToastUtil.showLENGTH_SHORT(R.string.report_success, 1);
                                    }
                                });
                    }
                }
            });

            newCheckPostDialog.addItems(items);
            newCheckPostDialog.showOption();
        }
    }


    /**
     * 举报，回复评论
     *
     * @param context
     * @param rid
     */
    public static void reportComment(final Context context, final long rid) {
        // Comments use their own preference key and reason list.
        String json = AppInstances.getCommonPreference().getString("key_comment_report", null);
        if (!TextUtils.isEmpty(json)) {
            List<ReportJson> reports = JSON.parseArray(json, ReportJson.class);
            List<SelectBottomSheet.OptionItem> items = new ArrayList<>();
            for (ReportJson report : reports) {
                SelectBottomSheet.OptionItem item = new SelectBottomSheet.OptionItem(report.text, report.id);
                items.add(item);
            }

            // Unlike posts and users, every comment reason is sent directly; none opens a form.
            SelectBottomSheet newCheckPostDialog = new SelectBottomSheet((Activity) context, new BaseBottomSheet.OnSheetItemClickListener() {
                @Override
                public void onSheetItemClicked(int itemId) {
                    ReplyApi api = new ReplyApi();
                    api.report(rid, itemId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ProgressSubscriber<EmptyJson>(null, false, true) {
                                @Override
                                public void onNext(EmptyJson emptyJson) {
                                    ToastUtil.showLENGTH_SHORT(R.string.report_success, 1);
                                }
                            });
                }
            });
            newCheckPostDialog.addItems(items);
            newCheckPostDialog.showOption();
        }
    }


    /**
     * 举报，用户
     *
     * @param context
     * @param mid
     */
    public static void reportUser(Context context, long mid) {
        String json = AppInstances.getCommonPreference().getString("key_user_report", null);
        if (!TextUtils.isEmpty(json)) {
            final List<ReportJson> reports = JSON.parseArray(json, ReportJson.class);
            List<SelectBottomSheet.OptionItem> items = new ArrayList<>();
            for (ReportJson report : reports) {
                SelectBottomSheet.OptionItem item = new SelectBottomSheet.OptionItem(report.text, report.id);
                items.add(item);
            }

            SelectBottomSheet newCheckPostDialog = new SelectBottomSheet((Activity) context, new BaseBottomSheet.OnSheetItemClickListener() {
                @Override
                public void onSheetItemClicked(int itemId) {
                    // Reason 1 opens UserReportActivity so the reporter can add contact details
                    // and images; the form gets the matched ReportJson and the user id mid.
                    if (itemId == 1) {//冒充我
                        for (ReportJson report : reports) {
                            if (report.id == itemId) {
                                UserReportActivity.open(context, report, mid,
                                        successCallback(context));
                                return;
                            }
                        }
                    } else {
                        // Other reasons go straight to the user report API with a null payload.
                        UserApi api = new UserApi();
                        api.report(mid, itemId, null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(null, false, true) {
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        ToastUtil.showLENGTH_SHORT(R.string.report_success, 1);
                                    }
                                });
                    }
                }
            });

            newCheckPostDialog.addItems(items);
            newCheckPostDialog.showOption();
        }
    }

    /**
     * Returns the callback that the form activities call after a report succeeds; it shows the
     * success toast 200 ms later instead of at once.
     */
    public static SuccessCallback successCallback(Context context) {
        return new SuccessCallback() {
            @Override
            public void success() {
                // new Handler() binds to the calling thread's Looper, so success must run on a
                // thread that has one. UserReportActivity calls it from onNext, which observes on
                // the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLENGTH_SHORT(R.string.report_success, 1);
                    }
                }, 200);
            }
        };
    }
}
