/*
 * Keeps two parallel lists in which index i pairs a target with its method. addEvent appends to
 * both, and notifyAll walks them in order of registration. The same target can be registered more
 * than once and is then called once per registration.
 */
package com.mibenex.base.core.delegate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件委托：登记对象的方法，触发时按登记顺序逐一调用
 */
public class Delegator {

    private final List<Object> targets = new ArrayList<>();
    private final List<Method> methods = new ArrayList<>();

    /** 登记 target 上名为 methodName、参数类型为 parameterTypes 的公有方法 */
    public void addEvent(Object target, String methodName, Class<?>[] parameterTypes) {
        try {
            // The method is looked up and added before the target. If getMethod throws, neither
            // list grows and the two stay the same length. getMethod finds public methods only,
            // including inherited ones.
            methods.add(target.getClass().getMethod(methodName, parameterTypes));
            targets.add(target);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 以 args 调用每个登记的方法；方法抛出的运行时异常原样抛出，其他异常包成 RuntimeException */
    public void notifyAll(Object[] args) {
        // A failing call stops the loop, so the methods registered after it are not invoked.
        for (int i = 0; i < methods.size(); i++) {
            try {
                methods.get(i).invoke(targets.get(i), args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // The reflection wrapper is removed, so callers see the method's own
                // RuntimeException. This notifyAll(Object[]) is an overload, not Object's monitor
                // method.
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
