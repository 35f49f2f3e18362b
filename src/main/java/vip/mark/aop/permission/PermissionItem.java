/*
 * Holds one permission request as a fluent builder: the constructor fixes the permission names,
 * and each setter stores one option and returns the same instance so calls can be chained. The
 * fields are package-private, so code in the same package reads them directly, and nothing here
 * checks them.
 */
package vip.mark.aop.permission;

/**
 * 一次权限申请：要申请的权限，以及申请前的说明、被拒绝后的提示
 */
public class PermissionItem {

    /**
     * Keeps the varargs array exactly as passed; a caller that passes its own array shares it with
     * this item.
     */
    final String[] permissions;
    /** 申请前的说明（系统认为需要解释时弹出） */
    String rationalMessage;
    /** 说明弹窗的确认按钮 */
    String rationalButton;
    /** 被永久拒绝后的提示 */
    String deniedMessage;
    /** 提示弹窗里去设置页的按钮 */
    String settingText;
    /** 被永久拒绝后是否引导去设置页 */
    boolean needGotoSetting;
    /** 6.0以下（没有运行时权限）不检查，直接执行 */
    boolean runIgnorePermission;

    /**
     * With no arguments the array is empty, not null.
     */
    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem rationalMessage(String rationalMessage) {
        this.rationalMessage = rationalMessage;
        return this;
    }

    public PermissionItem rationalButton(String rationalButton) {
        this.rationalButton = rationalButton;
        return this;
    }

    public PermissionItem deniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public PermissionItem settingText(String settingText) {
        this.settingText = settingText;
        return this;
    }

    public PermissionItem needGotoSetting(boolean needGotoSetting) {
        this.needGotoSetting = needGotoSetting;
        return this;
    }

    public PermissionItem runIgnorePermission(boolean runIgnorePermission) {
        this.runIgnorePermission = runIgnorePermission;
        return this;
    }
}
