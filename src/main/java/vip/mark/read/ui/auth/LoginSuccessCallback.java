/*
 * Declares one no-argument callback, loginSuccess, for reporting a successful login.
 */
package vip.mark.read.ui.auth;

public interface LoginSuccessCallback {
    void loginSuccess();
}
