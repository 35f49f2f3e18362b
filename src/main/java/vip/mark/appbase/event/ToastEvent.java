/*
 * Plain data holder for a toast message with an integer type and a time value; constructors that
 * omit them leave type 0 and time 1500.
 */
package vip.mark.appbase.event;

public class ToastEvent {
    public String message;
    public int type;
    public long time = 1500;

    public ToastEvent(String message) {
        this.message = message;
    }

    public ToastEvent(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public ToastEvent(String message, int type, long time) {
        this.message = message;
        this.type = type;
        this.time = time;
    }
}
