/*
 * Stores arbitrary objects in named, private SharedPreferences files as text: putObject runs the
 * value through Java serialization and then Base64, and getObject reads the string back and
 * reverses both steps. The two private helpers are the only conversion path, so a stored entry is
 * meant to be read back only through deserialize. Each method first asks PatchProxy whether a
 * replacement is registered for its index and, if so, returns the dispatched result instead of
 * running its own body.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EcoSharedPreferenceUtil {
    /**
     * Consulted by every method's PatchProxy check; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 序列化对象
     */
    private static String serialize(Object object) {
        if (PatchProxy.isSupport(new Object[]{object}, null, changeQuickRedirect, true, 1511, new Class[]{Object.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{object}, null, changeQuickRedirect, true, 1511, new Class[]{Object.class}, String.class);
        }
        // The whole serialized form is held in memory, then Base64.DEFAULT encodes it, which wraps
        // the text into lines; deserialize decodes with the same flag.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            String serStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            objectOutputStream.close();
            return serStr;
        } catch (IOException e) {
            e.printStackTrace();
            // An object graph that cannot be written ends here with null, which putObject passes
            // straight to putString.
            return null;
        }
    }

    /**
     * 反序列化对象
     */
    private static Object deserialize(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, null, changeQuickRedirect, true, 1512, new Class[]{String.class}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{str}, null, changeQuickRedirect, true, 1512, new Class[]{String.class}, Object.class);
        }
        // Decoding happens before the try, so input that is not valid Base64 throws
        // IllegalArgumentException to the caller instead of producing null.
        byte[] redStr = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr);
        ObjectInputStream objectInputStream;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            Object object = objectInputStream.readObject();
            objectInputStream.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void putObject(Context context, String sharePreferenceName, String key, Object object) {
        if (PatchProxy.isSupport(new Object[]{context, sharePreferenceName, key, object}, null, changeQuickRedirect, true, 1513, new Class[]{Context.class, String.class, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, sharePreferenceName, key, object}, null, changeQuickRedirect, true, 1513, new Class[]{Context.class, String.class, String.class, Object.class}, Void.TYPE);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // A null from serialize goes through putString, which SharedPreferences treats the same as
        // removing the key.
        edit.putString(key, serialize(object));
        // commit writes synchronously on the calling thread before returning.
        edit.commit();
    }

    public static Object getObject(Context context, String sharePreferenceName, String key) {
        if (PatchProxy.isSupport(new Object[]{context, sharePreferenceName, key}, null, changeQuickRedirect, true, 1514, new Class[]{Context.class, String.class, String.class}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{context, sharePreferenceName, key}, null, changeQuickRedirect, true, 1514, new Class[]{Context.class, String.class, String.class}, Object.class);
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
        // A missing key gives null and deserialize is not called.
        String str = sp.getString(key, null);
        if (str != null) {
            return deserialize(str);
        }
        return null;
    }
}
