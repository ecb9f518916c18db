/*
 * Reads an Android system property by reflection on android.os.SystemProperties, loaded through
 * the context's class loader. It also checks whether a package is installed by asking the package
 * manager for that package's installer.
 */
package com.oblatia.detector.emulator;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class Utilities {
    public static String getSystemProperty(Context context, String name) {
        String systemProp = "android.os.SystemProperties";
        try {
            Class<?> SystemPropertiesClass = context.getClassLoader().loadClass(systemProp);
         /* 此处使用getMethod该方法则只会匹配JVM中的具有public修饰且对应该类的Class对象的所有方法  */
            Method method =  SystemPropertiesClass.getMethod("get", new Class[]{String.class});
            // A null name makes this copy throw NullPointerException, which the generic catch
            // below wraps in RuntimeException.
            Object[] params = new Object[]{new String(name)};
            // Method.invoke ignores the receiver when the method is static, so passing the Class
            // object works.
            return  (String) method.invoke(SystemPropertiesClass, params);/*静态调用SystemProperties类中的get方法*/
        } catch (IllegalArgumentException iae) {
            // Argument errors propagate unchanged rather than wrapped.
            throw iae;
        } catch (Exception e) {
            // The original exception is wrapped so callers see it as the cause.
            throw new RuntimeException(e);
        }
    }

    // 判断指定包名的应用是否已安装（未安装时获取安装器会抛出IllegalArgumentException）
    public static boolean hasInstaller(Context context, String tempPackageName) {
        boolean isExistInstaller;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getInstallerPackageName(tempPackageName);  // 获取安装器
            isExistInstaller = true;
        } catch(IllegalArgumentException ex) {
            isExistInstaller = false;
        }
        return isExistInstaller;
    }
        
}
