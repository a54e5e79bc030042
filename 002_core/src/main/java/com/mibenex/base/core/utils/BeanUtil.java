/*
 * Reads, writes, copies and clones JavaBean properties through commons-beanutils and Spring's
 * BeanUtils. Checked reflection exceptions are turned into IllegalStateException so callers need
 * no try blocks. It also provides an emptiness test for common container types.
 */
package com.mibenex.base.core.utils;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.PropertyUtilsBean;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 实体属性工具（commons-beanutils）
 */
public class BeanUtil {

    /** null、空串、空集合、空 Map 或空数组 */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Anything that is not a string, collection, map or array, such as a number or a bean,
        // counts as non-empty. An int[0] counts as empty.
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static PropertyUtilsBean getPropertyUtils() {
        return BeanUtilsBean.getInstance().getPropertyUtils();
    }

    /** 设置属性，按属性类型转换值；没有这个属性时什么也不做；null 原样设置（基本类型的属性不变） */
    public static void setProperty(Object bean, String name, Object value) {
        try {
            if (value != null) {
                // Non-null values go through BeanUtilsBean, which converts them to the property
                // type, for example the string "12" into an Integer property.
                BeanUtilsBean.getInstance().setProperty(bean, name, value);
            } else if (getPropertyUtils().isWriteable(bean, name) && !getPropertyUtils().getPropertyType(bean, name).isPrimitive()) {
                getPropertyUtils().setProperty(bean, name, null);
            }
        } catch (ReflectiveOperationException e) {
            // Wrapped as unchecked so callers do not have to handle checked reflection exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** 按字段名（含父类的字段）读取值；没有这个字段时按同名属性的读方法读取（如字段名为关键字的 import 属性） */
    public static Object getValue(Object bean, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        // Walks from the runtime class up to Object, so a private field declared in a superclass
        // is found. The first class declaring the name wins, so a subclass field hides a parent
        // field with the same name.
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // Needed for private fields. This reads the raw field directly, bypassing any
                // getter.
                field.setAccessible(true);
                return field.get(bean);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        try {
            // Fallback for names that have a getter but no matching field. The isReadable check
            // stops an unknown name from throwing here, so it reaches NoSuchFieldException
            // instead.
            if (getPropertyUtils().isReadable(bean, fieldName)) {
                return getPropertyUtils().getProperty(bean, fieldName);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new NoSuchFieldException(fieldName);
    }

    /** 把 orig 的同名属性复制到 dest（注意参数顺序：目标在前） */
    public static void copyProperties(Object dest, Object orig) {
        // Spring takes the source first and the target second, hence the swapped arguments.
        org.springframework.beans.BeanUtils.copyProperties(orig, dest);
    }

    /** 同 copyProperties，但跳过 orig 中为 null 的属性 */
    public static void copyNotNullProperties(Object dest, Object orig) {
        List<String> nullNames = new ArrayList<>();
        // Each readable property of orig whose value is null goes on the ignore list, so dest
        // keeps its own value there. For example, orig {name=null, age=3} changes only age in
        // dest.
        for (PropertyDescriptor p : getPropertyUtils().getPropertyDescriptors(orig)) {
            try {
                if (p.getReadMethod() != null && p.getReadMethod().invoke(orig) == null) {
                    nullNames.add(p.getName());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        org.springframework.beans.BeanUtils.copyProperties(orig, dest, nullNames.toArray(new String[0]));
    }

    /** 按属性复制出的新实例 */
    public static Object cloneBean(Object bean) {
        try {
            // Needs a public no-argument constructor on the bean's class. The new instance is
            // filled from the readable properties.
            return BeanUtilsBean.getInstance().cloneBean(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 枚举常量的名称 */
    public static List<String> getEnumNameList(Class<? extends Enum<?>> enumClass) {
        List<String> list = new ArrayList<>();
        // Names come in declaration order, as returned by getEnumConstants.
        for (Enum<?> e : enumClass.getEnumConstants()) {
            list.add(e.name());
        }
        return list;
    }
}
