/*
 * Reads and writes a class's fields by name through chained calls: reflect loads a class with no
 * value, field reads a field and wraps its value with that value's runtime class, setField writes
 * a field, and get returns the wrapped value. Lookups see only the wrapped type's own declared
 * fields.
 */
package com.common.common.utils;

import java.lang.reflect.Field;

/**
 * 反射读写类的静态字段。
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object value;

    private ReflectUtils(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static ReflectUtils reflect(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className), null);
    }

    public ReflectUtils field(String name) throws ReflectiveOperationException {
        Object fieldValue = getField(name).get(value);
        // A null field value is wrapped with Object.class, so a further field call on it looks
        // only among Object's own fields.
        return new ReflectUtils(fieldValue == null ? Object.class : fieldValue.getClass(), fieldValue);
    }

    public ReflectUtils setField(String name, Object fieldValue) throws ReflectiveOperationException {
        getField(name).set(value, fieldValue);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) value;
    }

    private Field getField(String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
