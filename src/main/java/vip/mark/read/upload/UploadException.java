/*
 * Checked exception for upload failures, carrying a prefixed message and a public retry flag that
 * UploaderNews reads to decide whether to fall back to another uploader.
 */
package vip.mark.read.upload;

public class UploadException extends Exception{
    public UploadException() {

    }

    public UploadException(String errorMessage) {
        super("[ErrorMessage]: " + errorMessage);
    }

    public UploadException(String errorMessage, Throwable cause) {
        super("[ErrorMessage]: " + errorMessage, cause);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }





    /**
     * Puts the cause's message first. For example, cause "timeout" with message "x" gives
     * "timeout\n[ErrorMessage]: x".
     */
    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (getCause() != null) {
            msg = getCause().getMessage() + "\n" + msg;
        }
        return msg;
    }


    /**
     * True by default. When false, UploaderNews rethrows at once instead of trying the fallback
     * video uploader.
     */
    public boolean isNeedRetry = true;
}
