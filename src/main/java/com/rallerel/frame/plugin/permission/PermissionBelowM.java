/*
 * Runtime-retained marker on the no-argument method that PermissionGen invokes below 6.0; its
 * Boolean result decides the grant.
 */
package com.rallerel.frame.plugin.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 6.0以下系统时调用的方法, 返回true视为已授权, false视为拒绝; value 为请求码
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionBelowM {
    int value();
}
