/*
 * Builds a permission request with a fluent chain and routes the result, by reflection, to a
 * no-argument method annotated with the same request code. request() answers at once, either below
 * 6.0 or when every permission is already granted; otherwise it asks the system for the missing
 * ones. In that case the host must forward its onRequestPermissionsResult to one of the static
 * overloads so the result reaches callResult. The lookup walks the target class and then its
 * superclasses and calls the first matching method.
 */
package com.rallerel.frame.plugin.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求:
 * PermissionGen.with(activity).addRequestCode(n).permissions(...).request();
 * 结果通过 onRequestPermissionsResult 转到带 @PermissionGranted(n) 或 @PermissionDenied(n) 的方法,
 * 6.0以下由 @PermissionBelowM(n) 的方法决定.
 */
public class PermissionGen {

    private final Activity activity;
    private int requestCode;
    /**
     * Empty by default, so on 6.0 and above a request without permissions counts as granted at
     * once.
     */
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * 6.0以下: 由 @PermissionBelowM 方法的返回值决定(没有该方法视为已授权);
     * 6.0及以上: 已全部授予时直接回调, 否则向系统请求未授予的权限.
     */
    public void request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Method belowM = findMethod(activity, PermissionBelowM.class, requestCode);
            // Below 6.0 a missing method means granted; a method that returns false, null or a
            // non-Boolean value means denied.
            boolean granted = belowM == null || Boolean.TRUE.equals(invoke(activity, belowM));
            callResult(activity, requestCode, granted);
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // For example, with camera granted and storage not, only storage is requested, and the
            // later grantResults cover only storage.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callResult(activity, requestCode, true);
        } else {
            // The request code comes back unchanged to onRequestPermissionsResult and selects the
            // annotated methods there.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        callResult(activity, requestCode, isAllGranted(grantResults));
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Searches the fragment's own class chain for annotated methods, not its activity's.
        callResult(fragment, requestCode, isAllGranted(grantResults));
    }

    /**
     * 请求被中断时 grantResults 为空, 视为拒绝
     */
    private static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void callResult(Object target, int requestCode, boolean granted) {
        // Only one method is invoked: the first one carrying the chosen annotation with this code.
        Method method = findMethod(target,
                granted ? PermissionGranted.class : PermissionDenied.class, requestCode);
        if (method != null) {
            invoke(target, method);
        }
    }

    /**
     * 从目标类向上查找带该注解且请求码相同的方法
     */
    private static Method findMethod(Object target, Class<? extends Annotation> annotation, int requestCode) {
        // Subclass methods are searched before superclass ones, so a subclass method with the same
        // code wins; Object is never scanned.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Annotation a = method.getAnnotation(annotation);
                if (a != null && requestCodeOf(a) == requestCode) {
                    return method;
                }
            }
        }
        return null;
    }

    private static int requestCodeOf(Annotation a) {
        if (a instanceof PermissionGranted) {
            return ((PermissionGranted) a).value();
        }
        if (a instanceof PermissionDenied) {
            return ((PermissionDenied) a).value();
        }
        // Any other annotation is treated as PermissionBelowM, the only other type that findMethod
        // is given.
        return ((PermissionBelowM) a).value();
    }

    private static Object invoke(Object target, Method method) {
        try {
            // Makes private annotated methods callable.
            method.setAccessible(true);
            return method.invoke(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the annotated method is rethrown unchecked around its own
            // cause, not around the reflection wrapper.
            throw new RuntimeException(e.getCause());
        }
    }
}
