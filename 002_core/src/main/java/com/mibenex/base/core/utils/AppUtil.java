/*
 * Keeps the Spring ApplicationContext in a static field, set by initialize before the context
 * refreshes. Static lookups use that field: beans by name or type, the classes behind beans, the
 * cache bean and event publishing. getBean by name or type turns any failure, including a context
 * not yet set, into null. The remaining helpers load classpath resources through Spring's pattern
 * resolver or the class loader, and find the project directory on disk.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.cache.ICache;
import com.mibenex.base.core.utils.string.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * @Description: APP工具 容器初始化 类
 **/
public class AppUtil implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    /** Registered in META-INF/spring.factories: sets the context before any bean is created. */
    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        setApplicationContext(applicationContext);
    }

    protected static final Logger LOGGER = LoggerFactory.getLogger(AppUtil.class);

    /**
     * Null until initialize or setApplicationContext runs; every context lookup reads it.
     */
    private static ApplicationContext context;

    public static void setApplicationContext(ApplicationContext _context) throws BeansException {
        // Replaces any earlier context and prints a startup banner naming the system from the
        // licSystemName setting.
        context = _context;
        System.out.println(StringUtil.startLine+"AppUtil  Bean工具配置成功");
        System.out.println(StringUtil.line);
        System.out.println(StringUtil.startLine+AppConfig.getApp("licSystemName")+" 启动成功");
        System.out.println(StringUtil.line);
        System.out.println("########################################################################");
    }

    /**
     * 获取Spring的上下文
     *
     * @return
     */
    public static ApplicationContext getApplicaitonContext() {
        return context;
    }

    /**
     * @param
     * @return java.lang.Object
     * @throws
     * @Title: getBean
     * @Description: 获取 Bean，获取失败时返回 null
     */
    public static Object getBean(String beanId) {
        try {
            // Before the context is set, this throws NullPointerException, which is caught, so
            // callers get null; an unknown bean name also gives null.
            return context.getBean(beanId);
        } catch (Exception ex) {
            LOGGER.debug("getBean:" + beanId + "," + ex.getMessage());
            return null;
        }
    }

    /**
     * 根据类的全名称，获得Class
     *
     * @param classFullName
     * @return
     */
    public static Class getClassByClassFullName(String classFullName) {
        try {
            // An unknown class name returns null rather than throwing.
            return Class.forName(classFullName);
        } catch (Exception ex) {
            LOGGER.debug("getClassByClassFullName:" + classFullName + "," + ex.getMessage());
            return null;
        }
    }

    public static <T> T getBean(Class<T> beanClass) {
        try {
            return context.getBean(beanClass);
        } catch (Exception ex) {
            LOGGER.debug("getBean:" + beanClass + "," + ex.getMessage());
            return null;
        }
    }

    /**
     * 获取所有的实现。
     *
     * @param clazz
     * @return
     * @throws ClassNotFoundException
     */
    public static List<Class> getImplClass(Class clazz) throws ClassNotFoundException {
        List<Class> list = new ArrayList<>();
        // Unlike getBean, a missing context is not caught here.
        Map map = context.getBeansOfType(clazz);

        for (Object obj : map.values()) {
            //获取全名称
            String name = obj.getClass().getName();
            // Spring proxy classes carry a generated suffix after "$$"; cutting it maps, for
            // example, com.a.Svc$$EnhancerBySpringCGLIB$$1 back to com.a.Svc, while pos > 0 leaves
            // other names unchanged.
            int pos = name.indexOf("$$");
            if (pos > 0) {
                name = name.substring(0, name.indexOf("$$"));
            }
            Class cls = Class.forName(name);
            list.add(cls);
        }
        return list;
    }

    /**
     * 获取所有的实现。
     *
     * @param clazz
     * @return
     * @throws ClassNotFoundException
     */
    public static Map<String, Object> getImplInstance(Class clazz) throws ClassNotFoundException {
        return context.getBeansOfType(clazz);
    }

    /**
     * 通过系统的IoC,获得缓存接口实现
     *
     * @return
     */
    public static ICache getCache() {
        // Null when no bean is named iCache or the context is unset; a bean of another type causes
        // a ClassCastException.
        return ((ICache) AppUtil.getBean("iCache"));
    }

    /**
     * 发布事件
     *
     * @param event
     */
    public static void publishEvent(ApplicationEvent event) {
        // Events published before the context is set are silently dropped.
        if (context != null) {
            context.publishEvent(event);
        }
    }

    public static String getWebRootPath() {
        return FileUtil.getWebRootPath();
    }

    public static String getProjectPath() {
        // A non-blank projectPath setting takes precedence over the search below.
        String projectPath = AppConfig.getApp("projectPath", "");
        if(StringUtil.isNotBlank(projectPath)){
            return projectPath;
        }

        try {
            File file = new DefaultResourceLoader().getResource("").getFile();
            if (file != null) {
                // Walks up from the classpath root until a directory holding src/main is found:
                // starting at /w/app/target/classes, it tests that directory, then target, then
                // stops at /w/app. With no match, it ends at the filesystem root.
                while (true) {
                    File f = new File(file.getPath() + File.separator + "src" + File.separator + "main");
                    if (f == null || f.exists())
                        break;

                    if (file.getParentFile() != null)
                        file = file.getParentFile();
                    else
                        break;
                }
                projectPath = file.toString();
                return projectPath;
            }
        } catch (IOException e) {
            // Reached when the classpath root is not a plain directory, for example inside a jar;
            // the configured value read above is returned.
            e.printStackTrace();
        }
        return projectPath;
    }

    public static Resource getResource(String filePath) {
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        return resolver.getResource(filePath);
    }

    public static List<Resource> getResources(String filePatternPath) throws IOException {
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        List<Resource> listmappeResources = new ArrayList<>();
        Resource[] resourcesMaps = resolver.getResources(ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX + filePatternPath);
        listmappeResources = Arrays.asList(resourcesMaps);
        return listmappeResources;
    }

    public static String getJarFileContent(String filePackagePath) throws IOException {
        // A missing resource gives a null stream and a NullPointerException at the read loop.
        InputStream stram = AppUtil.class.getClassLoader().getResourceAsStream(filePackagePath);
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = stram.read(buffer)) != -1) {
            byteOutput.write(buffer, 0, len);
        }
        stram.close();
        // Bytes are copied in 1 KB chunks and decoded as UTF-8 only at the end, so multi-byte
        // characters split across chunks stay intact.
        return new String(byteOutput.toByteArray(), "UTF-8");
    }

    public static InputStream getResourceFileStream(String filePackagePath) throws IOException {
        // Returns null for a missing resource; the caller must close the stream.
        return AppUtil.class.getClassLoader().getResourceAsStream(filePackagePath);
    }

    public static byte[] getResourceByte(String filePackagePath) throws IOException {
        // Same copy loop as getJarFileContent, without decoding.
        InputStream stram = AppUtil.class.getClassLoader().getResourceAsStream(filePackagePath);
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = stram.read(buffer)) != -1) {
            byteOutput.write(buffer, 0, len);
        }
        stram.close();
        return byteOutput.toByteArray();
    }
}
