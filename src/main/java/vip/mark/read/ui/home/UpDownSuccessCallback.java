/*
 * Declares one no-argument hook, success(), that implementers run when signalled.
 */
package vip.mark.read.ui.home;

public interface UpDownSuccessCallback {
    public void success();
}
