/*
 * Shows one GIF in a media browser page, loading it from a local cache file when one exists and
 * downloading it first when not. onViewCreated reads the URL argument and asks isLocal for the
 * cache path, then either loads that file with Glide or calls download. download streams the
 * response into a ".tmp" file on an IO thread, renames it to the cache path, and sends Progress
 * events that are handled on the main thread. isLocal and download build the same MD5-derived
 * path, so a finished download is picked up on a later visit, and onDestroyView unsubscribes any
 * running download.
 */
package vip.mark.read.ui.mediabrowse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.manager.PathManager;
import vip.mark.read.ui.mediabrowse.dragzoom.DragZoomLayout;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.MediaBrowseLayout;
import vip.mark.read.widget.RoundProgressBar;
import vip.mark.read.widget.glide.GlideApp;

public class GifBrowseFragment extends BasePreviewFragment {

    /**
     * Read buffer size for the download loop, 16 KiB.
     */
    protected static final int BUF_SIZE   = 16 * 1024;
    /**
     * Bundle key: newInstance stores the GIF URL under it and onViewCreated reads it back.
     */
    public static final String INTENT_URL = "url";
    @BindView(R.id.dragZoomLayout) DragZoomLayout dragZoomLayout;
    @BindView(R.id.wiv) ImageView wiv;
    @BindView((R.id.roundPBar)) RoundProgressBar progressView;
    @BindView(R.id.root) MediaBrowseLayout root;

    private MediaBrowseActivity parent;
    private String              url;
    private OkHttpClient okHttpClient;
    /**
     * Holds the running download so onDestroyView can unsubscribe it; it stays null when the file
     * was already cached.
     */
    private Subscription subscription;

    /**
     * The URL goes into the fragment arguments rather than a field, so onViewCreated can read it
     * again after the fragment is recreated.
     */
    public static GifBrowseFragment newInstance(String url) {
        GifBrowseFragment fragment = new GifBrowseFragment();
        Bundle            bundle   = new Bundle();
        bundle.putString(GifBrowseFragment.INTENT_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_gif, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the host activity is MediaBrowseActivity; its rect decides below
        // whether dragging is enabled.
        parent = (MediaBrowseActivity) getActivity();

        url = getArguments().getString(GifBrowseFragment.INTENT_URL);
        String local = isLocal(url);
        // isLocal returns null when no cache file exists, and TextUtils.isEmpty counts null as
        // empty, so that case downloads.
        if(TextUtils.isEmpty(local)){
            download();
        } else {
            // Glide is given a file URI here because the path from isLocal has no scheme.
            local = "file://" + local;
            GlideApp.with(getContext()).load(local).fitCenter().into(wiv);
            // The download path applies the same full-size, centred layout, so both paths end with
            // the same image sizing.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            wiv.setLayoutParams(lp);
        }
        root.setOverScroll(true);
        initDragZoomLayout(dragZoomLayout, root);
        // Dragging is enabled only when the activity supplied a thumbnail rect.
        if (parent.rect != null) {
            dragZoomLayout.setThumbRect(parent.rect);
            dragZoomLayout.setDragEnable(true);
        }
    }

    /**
     * Downloads in three Progress stages: type 1 carries the total size, type 2 the bytes so far
     * at most every 200 ms, and type 3 marks completion after the rename.
     */
    private void download() {
        // Shows a small starting value before any bytes arrive; the bar's max is set only when the
        // type 1 event comes in.
        progressView.setProgress(10);
        progressView.setVisibility(View.VISIBLE);
        // The cache name is the first 16 hex characters of the URL's MD5, the same rule isLocal
        // uses.
        final String path = PathManager.instance().picUrlDir() + StringUtil.toMD5Hex(url).substring(0, 16);
        // The subscriber reaches the bar through a weak reference so a running download does not
        // keep the view alive; if the reference is cleared, onNext returns early.
        final WeakReference<RoundProgressBar> weakProgressBar = new WeakReference<>(progressView);
        subscription = Observable.unsafeCreate(new Observable.OnSubscribe<Progress>() {
            @Override
            public void call(Subscriber<? super Progress> subscriber) {
                // Writes to a ".tmp" sibling so isLocal never finds a partly written file; only
                // the rename after the loop puts it at the cache path.
                File             file              = new File(path + ".tmp");
                String           address           = url;
                FileOutputStream output            = null;
                Request          request           = new Request.Builder().url(address).build();
                int              downloadFileSize  = 0;
                int              maxFileSize       = 0;
                long             lastupdatetime    = 0;
                long             currentUpdateTime = 0;
                Progress         progress;
                okHttpClient = new OkHttpClient();

                Response response = null;
                try {
                    response = okHttpClient.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        subscriber.onError(new Exception());
                    }
                    if (response != null && response.isSuccessful()) {
                        // contentLength is cast to int and used as the bar's max; it is -1 when
                        // the server sends no length.
                        maxFileSize = (int) response.body().contentLength();
                        output = new FileOutputStream(file);
                        InputStream input = response.body().byteStream();
                        byte[]      data  = new byte[BUF_SIZE]; // 缓存字节数
                        int         total = 0; // 总共读到的字节数
                        int         count = 0; // 当前读到的字节数
                        progress = new Progress();
                        progress.type = 1;
                        progress.total = maxFileSize;
                        subscriber.onNext(progress);
                        // read returns -1 at end of stream; each chunk is written to the file
                        // before it is counted.
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                            total += count;
                            downloadFileSize = total;
                            currentUpdateTime = System.currentTimeMillis();
                            // Limits type 2 events to one per 200 ms; lastupdatetime starts at 0,
                            // so the first chunk always emits one.
                            if (currentUpdateTime > lastupdatetime + 200) {
                                lastupdatetime = currentUpdateTime;
                                progress = new Progress();
                                progress.type = 2;
                                progress.total = maxFileSize;
                                progress.length = downloadFileSize;
                                subscriber.onNext(progress);
                            }
                        }
                        // Forces the file data to disk before the rename so the cached file is
                        // complete.
                        output.getFD().sync();
                        output.close();
                        // The rename places the file at the path isLocal checks.
                        file.renameTo(new File(path));
                        input.close();
                        progress = new Progress();
                        progress.type = 3;
                        subscriber.onNext(progress);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Progress>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                RoundProgressBar bar = weakProgressBar.get();
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNext(Progress progress) {
                RoundProgressBar bar = weakProgressBar.get();
                if (bar == null) {
                    return;
                }
                switch (progress.type){
                    case 1:
                        bar.setVisibility(View.VISIBLE);
                        bar.setMax(progress.total);
                        break;
                    case 2:
                        // Keeps the bar at 10% of the total or more while less than 10% has
                        // arrived; for example, total 1000 and length 50 gives 0.05, so the bar
                        // shows 100.
                        if ((float) progress.length / (float) progress.total < 0.1) {
                            bar.setProgress((int) (progress.total * 0.1));
                        } else {
                            bar.setProgress(progress.length);
                        }
                        break;
                    // Loads the renamed cache file through a file URI, in the same form as the
                    // cached branch in onViewCreated.
                    case 3:
                        bar.setVisibility(View.GONE);
                        String show = "file://" + path;
                        GlideApp.with(bar.getContext()).load(show).fitCenter().into(wiv);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.gravity = Gravity.CENTER;
                        wiv.setLayoutParams(lp);
                        root.setOverScroll(true);
                        break;
                }
            }
        });
    }

    /**
     * Returns the cache path when that file exists and null otherwise; the path is built the same
     * way as in download.
     */
    public String isLocal(String url){
        String          localPath = PathManager.instance().picUrlDir() + StringUtil.toMD5Hex(url).substring(0, 16);
        if(!TextUtils.isEmpty(localPath)){
            File file = new File(localPath);
            if (file.exists()) {
                return localPath;
            }
        }
        return null;
    }


    @Override
    public void onDestroyView() {
        // subscription is null when the GIF came from the cache and no download started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onPageChange() {

    }

    /**
     * Tapping the root layout closes the browser through the activity's back handling.
     */
    @OnClick(R.id.root)
    public void onClick(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Event passed from the download thread to the main thread; type decides which of total and
     * length are filled in.
     */
    public static class Progress{
        /**
         * type 1 开始下载
         * type 2 下载中
         * type 3 下载完成
         * */
        int type;
        int total;
        int length;
    }


}
