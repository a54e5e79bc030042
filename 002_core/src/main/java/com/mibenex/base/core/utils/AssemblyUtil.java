package com.mibenex.base.core.utils;

import java.lang.reflect.Constructor;

public class AssemblyUtil {

    /**
     * Needs an accessible no-argument constructor; the instance's injected fields are autowired from
     * the application context. Any failure, including an unknown class, prints the stack trace and
     * returns null.
     */
    public static Object getObjectByclassFullName(String fullName) {
        try {
            //根据全路径类名加载类
            Class clz = Class.forName(fullName);
            //获取构造方法
            Constructor constructor = clz.getDeclaredConstructor();
            //创建对象
            Object instance = constructor.newInstance();
            AppUtil.getApplicaitonContext().getAutowireCapableBeanFactory().autowireBean(instance);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
