// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): fills each @AttachTag field of an
// AttachObject (its class and superclasses) from the JSON key the tag names: strings, numbers,
// booleans, JSON values, nested AttachObjects and lists of them (lists of lists too).
package com.qiyukf.unicorn.protocol.attach;

import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class AttachObjectParser {
    private AttachObjectParser() {
    }

    public static void parseObject(AttachObject target, JSONObject json) {
        if (target == null || json == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AttachTag tag = field.getAnnotation(AttachTag.class);
                if (tag == null || !json.has(tag.value()) || json.isNull(tag.value())) {
                    continue;
                }
                Object value = convert(json.opt(tag.value()), field.getGenericType());
                if (value == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object convert(Object raw, Type type) {
        Class<?> cls = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (cls == String.class) {
            return raw instanceof String ? raw : String.valueOf(raw);
        }
        if (cls == int.class || cls == Integer.class) {
            return raw instanceof Number ? ((Number) raw).intValue() : parseLong(raw, 0L).intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : parseLong(raw, 0L);
        }
        if (cls == double.class || cls == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.valueOf(String.valueOf(raw));
        }
        if (cls == boolean.class || cls == Boolean.class) {
            return raw instanceof Boolean ? raw : "true".equals(String.valueOf(raw)) || "1".equals(String.valueOf(raw));
        }
        if (cls == JSONObject.class || cls == JSONArray.class) {
            return cls.isInstance(raw) ? raw : null;
        }
        if (AttachObject.class.isAssignableFrom(cls) && raw instanceof JSONObject) {
            try {
                java.lang.reflect.Constructor<?> ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                AttachObject child = (AttachObject) ctor.newInstance();
                parseObject(child, (JSONObject) raw);
                return child;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (List.class.isAssignableFrom(cls) && raw instanceof JSONArray && type instanceof ParameterizedType) {
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                Object v = array.isNull(i) ? null : convert(array.opt(i), item);
                if (v != null) {
                    list.add(v);
                }
            }
            return list;
        }
        return null;
    }

    private static Long parseLong(Object raw, Long fallback) {
        try {
            return Long.valueOf(String.valueOf(raw));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
