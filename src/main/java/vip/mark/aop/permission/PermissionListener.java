package vip.mark.aop.permission;

/**
 * 权限申请结果
 */
public interface PermissionListener {

    /**
     * 全部权限已获得
     */
    void permissionGranted();

    /**
     * 有权限被拒绝
     */
    void permissionDenied();
}
