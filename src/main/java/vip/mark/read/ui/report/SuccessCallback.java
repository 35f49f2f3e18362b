package vip.mark.read.ui.report;

/**
 * Lets a report form tell its caller that the report succeeded.
 */
public interface SuccessCallback {
    void success();
}
