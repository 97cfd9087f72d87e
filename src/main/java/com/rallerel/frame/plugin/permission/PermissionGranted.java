/*
 * Runtime-retained marker on the no-argument method that PermissionGen invokes by reflection when
 * every permission for this code is granted.
 */
package com.rallerel.frame.plugin.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与请求码相同、所有权限都已授予时调用的方法; value 为请求码
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionGranted {
    int value();
}
