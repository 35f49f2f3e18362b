/*
 * Single no-argument method, success(), that implementers supply as a callback.
 */
package vip.mark.read.ui.create;

public interface PostSuccessCallback {

    void success();
}
