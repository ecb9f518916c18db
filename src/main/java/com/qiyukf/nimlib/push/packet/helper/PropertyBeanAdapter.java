/*
 * Converts between command beans and Property tag maps by reflection. Only declared fields
 * carrying @Tag take part, and each is reached through its public getter or setter, whose name
 * methodNameGenerator builds from the field name. bean2Property reads getters into string values.
 * property2Bean creates a bean with the no-arg constructor and fills String, int/Integer and
 * long/Long fields through Property's typed getters. beanMerger copies non-null values field by
 * field. Reflection failures are printed, and a missing accessor ends in NullPointerException.
 */
package com.qiyukf.nimlib.push.packet.helper;

import com.qiyukf.nimlib.push.packet.marshal.Property;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public final class PropertyBeanAdapter {

    //根据命令定义的bean生成property， bean的字段必须使用注解标识
    public static <T> Property bean2Property(T bean) {
        Objects.requireNonNull(bean);
        Property property = new Property();
        // getDeclaredFields covers only the bean's own class, so tagged fields inherited from a
        // superclass are skipped.
        for (Field f : bean.getClass().getDeclaredFields()) {
            if (f.getAnnotation(Tag.class) == null) {
                continue;
            }
            int tag = f.getAnnotation(Tag.class).value();
            //FIXME 对于boolean类型有个歧义存在，是隐式的get还是is开头
            Method m = null;
            try {
                m = bean.getClass().getMethod(getterMethodNameGenerator(f));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // If the getter lookup failed, the printed exception is followed by a
            // NullPointerException here, which aborts the whole conversion.
            Objects.requireNonNull(m);
            try {
                Object re = m.invoke(bean);
                if (re == null) {
                    continue;
                }//忽略掉null值得字段
                // Values are stored through toString, so an Integer 5 becomes "5". Fields whose
                // getter returns null are left out of the Property.
                property.put(tag, re.toString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return property;
    }

    //将source bean中的非空filed合并到dest中，并且将结果返回
    public static <T> T beanMerger(T source, T dest) {
        if (source == null || dest == null) {
            throw new NullPointerException();
        }
        Object re = null;
        // Fields, getter and setter all come from source's class but the setter is invoked on
        // dest. If dest is not that class or a subclass, invoke throws IllegalArgumentException,
        // which is only printed.
        for (Field f : source.getClass().getDeclaredFields()) {
            if (f.getAnnotation(Tag.class) == null) {
                continue;
            }
            Method getter = null, setter = null;
            try {
                getter = source.getClass().getMethod(getterMethodNameGenerator(f));
                // The setter must take exactly the field's declared type, e.g. setCount(int) for
                // an int field and not Integer.
                setter = source.getClass().getMethod(setterMethodNameGenerator(f), f.getType());
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (getter == null || setter == null) {
                throw new NullPointerException();
            }
            try {
                re = getter.invoke(source);
                if (re == null) {
                    // Null source values leave dest's field unchanged. Primitive fields come back
                    // boxed and never null, so they are always copied.
                    continue;
                }
                setter.invoke(dest, re);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return dest;
    }

    private static String getterMethodNameGenerator(Field f) {
        return methodNameGenerator(f.getName(), "get");
    }

    private static String methodNameGenerator(String fName, String prefix) {
        if (fName == null)
            throw new IllegalArgumentException();
        StringBuilder methodNameBuilder;
        // When the second character is uppercase, the prefix is prepended without capitalising, so
        // field "xName" gives "getxName".
        if (fName.length() > 1 && fName.charAt(1) >= 'A' && fName.charAt(1) <= 'Z') {
            return prefix + fName;
        }
        if (prefix == null)
            methodNameBuilder = new StringBuilder("");
        else
            methodNameBuilder = new StringBuilder(prefix);
        // Otherwise the first letter is uppercased: "name" with "set" gives "setName", and "a"
        // with "get" gives "getA".
        return methodNameBuilder.append(fName.substring(0, 1).toUpperCase()).append(fName.substring(1)).toString();
    }

    //根据命令定义的property生成bean
    public static <T> T property2Bean(Property p, Class<T> clz) {
        // An empty Property yields null rather than an empty bean.
        if (p == null || clz == null || p.size() == 0)
            return null;
        T bean = null;
        try {
            // If creation fails, bean stays null. The method then returns null, or throws
            // NullPointerException at the first tagged field whose tag is present.
            bean = clz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int tag;
        for (Field f : clz.getDeclaredFields()) {
            if (f.getAnnotation(Tag.class) == null)
                continue;
            tag = f.getAnnotation(Tag.class).value();
            // Tags absent from the Property leave the field at its constructor default.
            if (!p.contains(tag))
                continue;
            // 使用set方法赋值
            Method m = null;
            try {
                m = bean.getClass().getMethod(setterMethodNameGenerator(f), f.getType());
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            Objects.requireNonNull(m);
            try {
                // Fields of any other type are skipped without error, even though their setter was
                // found.
                if (f.getType() == String.class) {
                    m.invoke(bean, p.get(tag));
                    continue;
                }
                if (f.getType() == int.class || f.getType() == Integer.class) {
                    m.invoke(bean, p.getInteger(tag));
                    continue;
                }
                if (f.getType() == long.class || f.getType() == Long.class) {
                    m.invoke(bean, p.getLong(tag));
                    continue;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    private static String setterMethodNameGenerator(Field f) {
        return methodNameGenerator(f.getName(), "set");
    }
}
