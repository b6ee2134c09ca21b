// Stand-in for com.anthonycr.grant:permissions (Grant 1.x, not served): the result callback of a permission request.
package com.anthonycr.grant;

/**
 * 权限请求的结果: 全部授予回调 onGranted, 有一个被拒绝就回调 onDenied(该权限)
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
