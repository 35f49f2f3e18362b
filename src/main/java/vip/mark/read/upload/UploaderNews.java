/*
 * Uploads a list of LocalMedia one item at a time on a background pool. For each item it first
 * asks the OSS uploader whether the object already exists, and otherwise uploads it. Videos fall
 * back to the ZY uploader when the OSS upload fails with a retryable error. The worker and the
 * runnables posted through a main-looper Handler share the fields mCurIndex, mLocalMedia,
 * mException and mIsAbort, so progress and the final result reach callers on the UI thread. Each
 * upload call overwrites the callbacks and state, so one instance suits one run at a time.
 */
package vip.mark.read.upload;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import vip.mark.read.bean.LocalMedia;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.BitmapUtils;

public class UploaderNews {
    private OSSSyncUploader mOSSSyncUploader;
    private ZYSyncUploader mZYSyncUploader;

    public UploaderNews() {
            mOSSSyncUploader = new OSSSyncUploader();
        mZYSyncUploader = new ZYSyncUploader();
    }

    /**
     * The callbacks are stored before the task starts because the helper methods read them from
     * fields. The loop advances i only after an item succeeds. The first exception ends the loop,
     * so later items are never tried and onUploadFailed reports that exception's message.
     */
    public void upload(final List<LocalMedia> picAndVideos, final IndexProgressCallback progressUpdateCallback, UploadFinishNewsCallback callback) {
        mIndexProgressCallback = progressUpdateCallback;
        mUploadFinishCallback = callback;
        FutureTask<Object> task = new FutureTask<Object>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                init();
                for (int i = 0; i < picAndVideos.size();) {
                    if (mIsAbort)
                        return null;
                    mCurIndex = i;
                    mLocalMedia = picAndVideos.get(i);
                    try {
                        if (mLocalMedia.type == 1)
                            uploadVideo();
                        else {
                            // Only images whose rotate is 0 get the EXIF degree read from the file
                            // before upload, so a value set earlier is kept.
                            if (mLocalMedia != null && mLocalMedia.rotate == 0)
                                mLocalMedia.rotate = BitmapUtils.readPictureDegree(mLocalMedia.path);
                            uploadImg();
                        }
                        ++i;
                    } catch (Exception e) {
                        mException = e;
                        break;
                    }
                }
                if (mIsAbort)
                    return null;
                if (mException != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUploadFinishCallback != null && mException != null) {
                                mUploadFinishCallback.onUploadFailed(mException.getMessage());
                            }
                        }
                    });
                    return null;
                }
                if (mIsAbort)
                    return null;

                // On success the callback receives the same list object passed in, including any
                // rotate values filled in during the run.
                if (mException == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (mUploadFinishCallback != null) {
                                mUploadFinishCallback.onUploadFinished(picAndVideos);
                            }
                        }
                    });

                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mException != null) {
                                if (mUploadFinishCallback != null) {
                                    String reason = "未知错误";
                                    try {
                                        reason = mException.getMessage();
                                    } catch (Exception e) {}
                                    mUploadFinishCallback.onUploadFailed(reason);
                                }
                            }
                        }
                    });
                }
                return null;
            }
        });
        AppInstances.getPoolExecutor().forBackgroundTasks().execute(task);
    }

    /**
     * Runs on the worker thread at the start of each run. The Handler is bound to the main looper,
     * so posted runnables run on the UI thread whichever thread created them.
     */
    private void init() {
        mHandler = new Handler(Looper.getMainLooper());
        mIsAbort = false;
        mException = null;
        mCurIndex = 0;
    }

    /**
     * Errors from the existence check are swallowed, so the method falls through to a real upload.
     * OSS is tried first. An UploadException whose isNeedRetry is false is rethrown unchanged,
     * while any other failure triggers uploadZYVideo, whose own error then propagates.
     */
    private void uploadVideo() throws Exception {
        try {
            if (checkVideoExist())
                return;
        } catch (Exception e) {}
        if (mIsAbort) {
            return;
        }
        Exception exception = null;
        try {
            uploadOSSVideo();
        } catch (Exception e) {
            exception = e;
        }
        if (mIsAbort) {
            return;
        }
        if (exception != null) {
            if (exception instanceof UploadException) {
                if (!((UploadException) exception).isNeedRetry) {
                    throw exception;
                }
                exception = null;
                try {
                    uploadZYVideo();
                } catch (Exception e) {
                    exception = e;
                }
                if (exception != null)
                    throw exception;
            } else {
                exception = null;
                try {
                    uploadZYVideo();
                } catch (Exception e) {
                    exception = e;
                }
                if (exception != null)
                    throw exception;
            }
        }
    }

    /**
     * Progress is forwarded with mCurIndex rather than the uploader's index, so listeners see the
     * item's position in the list.
     */
    private void uploadZYVideo() throws Exception {
        mZYSyncUploader.uploadVideo(mLocalMedia,  new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(final long curByteCount, final long totalByteCount, int index) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIndexProgressCallback != null) {
                            mIndexProgressCallback.onUploadProgressUpdate(curByteCount, totalByteCount, mCurIndex);
                        }
                    }
                });

            }
        });
    }

    /**
     * init runs before every check. When the object already exists the upload is skipped and the
     * item counts as done.
     */
    private boolean checkVideoExist() throws Exception {
        mOSSSyncUploader.init();
        if (mOSSSyncUploader.doesVideoExist(mLocalMedia))
            return true;
        return false;
    }

    private boolean checkImgExist() throws Exception {
        mOSSSyncUploader.init();
        if (mOSSSyncUploader.doesImgExist(mLocalMedia))
            return true;
        return false;
    }

    private void uploadOSSVideo() throws Exception {
        mOSSSyncUploader.init();
        mOSSSyncUploader.uploadVideo(mLocalMedia, new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(final long curByteCount, final long totalByteCount, int index) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIndexProgressCallback != null) {
                            mIndexProgressCallback.onUploadProgressUpdate(curByteCount, totalByteCount, mCurIndex);
                        }
                    }
                });

            }
        });
    }

    /**
     * Same existence check as for video, but there is no fallback uploader. Any OSS error is
     * rethrown unless the run has been aborted.
     */
    private void uploadImg() throws Exception {
        try {
            if (checkImgExist())
                return;
        } catch (Exception e) {}
        if (mIsAbort) {
            return;
        }
        Exception exception = null;
        try {
            mOSSSyncUploader.init();
            mOSSSyncUploader.uploadImg(mLocalMedia,  new IndexProgressCallback() {
                @Override
                public void onUploadProgressUpdate(final long curByteCount, final long totalByteCount, int index) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (mIndexProgressCallback != null) {
                                mIndexProgressCallback.onUploadProgressUpdate(curByteCount, totalByteCount, mCurIndex);
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            exception = e;
        }
        if (mIsAbort) {
            return;
        }
        if (exception != null)
            throw exception;
    }

    /**
     * Volatile because the worker writes it while the posted runnables read it on the main thread.
     */
    private volatile int mCurIndex;
    private LocalMedia mLocalMedia;

    /**
     * Checked between steps so a run can stop between items and between the check and the upload.
     * init resets it at the start of each run.
     */
    private volatile boolean mIsAbort;
    /**
     * Holds the first failure of the run. Volatile because the posted failure runnable reads it on
     * the main thread.
     */
    private volatile Exception mException;

    private Handler mHandler;

    private IndexProgressCallback mIndexProgressCallback;

    private UploadFinishNewsCallback mUploadFinishCallback;
}
