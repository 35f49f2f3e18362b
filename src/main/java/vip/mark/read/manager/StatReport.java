/*
 * Buffers ReportBean events in memory and uploads them in batches of up to 100 through StatApi.
 * init stores the Context and starts a one-shot 30-second timer. Each tick calls report, and add
 * also calls it once more than 60 events are waiting. While an upload is in flight, new events go
 * to listNews, and uploadFinish moves them into list. A success removes the sent batch, a
 * ClientErrorException drops it, and any other error keeps it for the next try.
 */
package vip.mark.read.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import vip.mark.read.api.stat.StatApi;
import vip.mark.read.database.ReportBean;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.network.exception.ClientErrorException;
import vip.mark.read.utils.NetUtils;

/**
 * 数据上报
 */
public class StatReport {

    private static StatReport instance;
    /**
     * Events waiting to be sent; listNews holds events added while an upload is running.
     */
    private List<ReportBean> list = new ArrayList<>();
    private List<ReportBean> listNews = new ArrayList<>();
    /**
     * True from the start of a request until uploadFinish, so only one upload runs at a time.
     */
    private boolean isUpload;
    /**
     * Holds pending timers; report clears it before sending, so a timer that has not fired yet
     * cannot start a second upload.
     */
    private CompositeSubscription compositeDisposable = new CompositeSubscription();
    private StatApi statApi = new StatApi();
    private Context context;
    /**
     * Batch size cap; the trigger threshold statCount / 2 + 10 is 60, so an upload starts when the
     * list reaches 61 events.
     */
    private static final int statCount = 100;

    private StatReport() {

    }

    public static StatReport getInstance() {
        if (instance == null) {
            instance = new StatReport();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // The stored Context is needed by report for the network check and the subscriber, so init
        // should run before events are reported; each call schedules one more timer.
        instance = getInstance();
        instance.context = context;
        instance.timer();
    }

    /**
     * Example: with no upload running, the 61st pending event calls report at once, while fewer
     * just wait for the timer.
     */
    public static void add(ReportBean bean) {
        if (getInstance().isUpload) {
            getInstance().listNews.add(bean);
        } else {
            getInstance().list.add(bean);
            if (getInstance().list.size() > statCount / 2 + 10) {
                getInstance().report();
            }
        }
    }

    public void report() {
        if (isUpload) {
            return;
        }
        // With nothing to send, or no network, it only schedules the next attempt 30 seconds
        // later.
        if (list.size() == 0 || !NetUtils.checkNet(context)) {
            timer();
            return;
        }
        compositeDisposable.clear();
        // With 150 pending events the first 100 are sent; with 40 the whole list is sent.
        List<ReportBean> uplpads = list.size() > statCount ? list.subList(0, statCount) : list;
        JSONObject object = new JSONObject();
        object.put("data", uplpads);
        isUpload = true;
        statApi.report(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(context, false, false) {

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        // The batch is removed before uploadFinish merges new events, and more
                        // than 60 left starts another upload at once instead of waiting.
                        StatReport.this.list.removeAll(uplpads);
                        uploadFinish();
                        if (StatReport.this.list.size() > statCount / 2 + 10) {
                            report();
                        } else {
                            timer();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // 客户端错误时丢弃本次数据，需在合并新数据前移除
                        if (ex instanceof ClientErrorException) {
                            StatReport.this.list.removeAll(uplpads);
                        }
                        uploadFinish();
                        // After a ClientErrorException neither report nor timer is called here, so
                        // the next upload waits until add crosses the threshold.
                        if (!(ex instanceof ClientErrorException)) {
                            if (StatReport.this.list.size() > statCount / 2 + 10) {
                                report();
                            } else {
                                timer();
                            }
                        }
                    }
                });
    }

    /**
     * 定时30秒上传一次
     */
    private void timer() {
        // Fires once and does not repeat; the report paths schedule a new timer each time they
        // need another attempt.
        Subscription disposable = Observable.timer(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        report();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 上传结束
     */
    private void uploadFinish() {
        isUpload = false;
        // New events are added at the end, so older pending events fill the next batch first.
        list.addAll(listNews);
        listNews.clear();
    }

    /**
     * @param percent 百分比
     * @param dur     时间 毫秒
     */
    public static void addPost(long pid, int percent, long dur) {
        ReportBean bean = new ReportBean();
        bean.ot = 1;
        bean.at = 6;
        bean.pid = pid;
        bean.percent = percent;
        // Converts milliseconds to whole seconds, rounded to nearest: 2500 ms gives 3 and 1499 ms
        // gives 1.
        bean.dur = Math.round(dur / 1000f);
        StatReport.add(bean);
    }

}
