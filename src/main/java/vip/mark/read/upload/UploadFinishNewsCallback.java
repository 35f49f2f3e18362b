/*
 * Receives the end result of an UploaderNews run: the media list or a failure message.
 */
package vip.mark.read.upload;

import java.util.List;

import vip.mark.read.bean.LocalMedia;

public interface UploadFinishNewsCallback {
    void onUploadFinished(List<LocalMedia> localMedias);

    void onUploadFailed(String reason);
}
