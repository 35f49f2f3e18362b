package vip.mark.read.upload;

public interface IndexProgressCallback {
    /**
     * 上传进度
     *
     * @param max
     *            最大进度
     * @param progress
     *            当前进度
     */
    void onUploadProgressUpdate(long max, long progress, int mUploadSubBlockIndex);
}
