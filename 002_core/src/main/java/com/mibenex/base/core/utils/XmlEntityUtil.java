/*
 * Converts JavaBean instances to XML text and copies dom4j element data back into beans, using
 * BeanUtil property descriptors in both directions. On output, each property other than class
 * becomes an escaped attribute of an element named after the class's simple name. Properties
 * listed as CDATA are collected separately and emitted as child elements after the start tag
 * closes. The full-element writers close the element, while entityConvertToStartXml leaves it open
 * for the caller. On input, attribute values are read first, CDATA child text is used only for
 * listed names, and Byte and Date properties are converted before being set.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * Description: 实体和Xml之间的转换
 */
public class XmlEntityUtil {

    /**
     * 将实体属性转换为XML
     *
     * @param entityInst
     * @param cadataProperty 是否作为Cadtata节点处理的属性
     * @param isFirstUpper   所有属性是否首字母大写
     * @return
     */
    public static <T> String entityConvertToXml(T entityInst, Class theClass, List<String> cadataProperty, boolean isFirstUpper) throws IllegalAccessException, NoSuchFieldException {
        // Attributes go into xml and CDATA children into cadataXml, because every attribute must
        // appear before the start tag's closing > and the children may only follow it.
        StringBuilder xml = new StringBuilder();
        StringBuilder cadataXml = new StringBuilder();
        PropertyDescriptor[] properties = BeanUtil.getPropertyUtils().getPropertyDescriptors(theClass);
        String entityName = theClass.getSimpleName();
        xml.append(StringUtil.format("<{0} ", entityName));
        for (PropertyDescriptor p : properties) {
            String key = p.getName();
            // The descriptor for getClass() is named class; skipping it keeps the runtime class
            // from being written as an attribute.
            if (key.toLowerCase().equals("class")) {
                continue;
            }

            Object theValueObject = BeanUtil.getValue(entityInst, key);
            String value;
            // Null becomes an empty value, so a null property still appears, as Name="".
            if (theValueObject == null) {
                value = "";
            } else {
                // Class names are compared, so only an exact java.util.Date goes through
                // DateUtil.getDateTimeString; subclasses such as java.sql.Timestamp fall back to
                // toString.
                if ((theValueObject.getClass().getName()).toLowerCase().equals(Date.class.getName().toLowerCase())) {
                    value = DateUtil.getDateTimeString((java.util.Date) theValueObject);
                } else {
                    value = theValueObject.toString();
                }
            }

            // Matching against cadataProperty ignores case, so an entry remark selects a property
            // named Remark.
            boolean iscadata = false;
            if (cadataProperty != null) {
                for (String cp : cadataProperty) {
                    if (cp.toLowerCase().equalsIgnoreCase(key.toLowerCase())) {
                        iscadata = true;
                        break;
                    }
                }
            }

            // With isFirstUpper, a property name becomes Name; a CDATA value x is written as
            // <Name> <![CDATA[x]]> </Name>, with spaces inside the element, and an attribute value
            // x as Name="x" surrounded by spaces.
            if (iscadata) {
                cadataXml.append(StringUtil.format("<{0}> <![CDATA[{1}]]> </{0}>", isFirstUpper ? StringUtil.upperFirst(p.getName()) : p.getName(), escapeCdata(value)));
            } else {
                xml.append(StringUtil.format(" {0}=\"{1}\"  ", isFirstUpper ? StringUtil.upperFirst(p.getName()) : p.getName(), escapeAttr(value)));
            }
        }

        // The start tag is closed only after all attributes are written, then the CDATA children
        // and the closing tag follow, e.g. <User  Name="a"  ><Remark> <![CDATA[r]]>
        // </Remark></User> with a trailing space.
        xml.append(">");
        xml.append(cadataXml.toString());
        xml.append(StringUtil.format("</{0}> ", entityName));
        return xml.toString();
    }

    /**
     * Concatenates each item's complete element with no enclosing root, so the caller supplies any
     * wrapper; an empty list gives an empty string.
     */
    public static <T> String entityListToXmlList(List<T> list, Class targetClass, List<String> cadataProperty, boolean isFirstUpper) throws IllegalAccessException, NoSuchFieldException {
        StringBuilder xml = new StringBuilder();
        for (T ob : list) {
            String itemXml = entityConvertToXml(ob, targetClass, cadataProperty, isFirstUpper);
            xml.append(itemXml);
        }
        return xml.toString();
    }

    /**
     * Same as the previous overload with isFirstUpper fixed to true.
     */
    public static <T> String entityListToXmlList(List<T> list, Class targetClass, List<String> cadataProperty) throws IllegalAccessException, NoSuchFieldException {
        StringBuilder xml = new StringBuilder();
        for (T ob : list) {
            String itemXml = entityConvertToXml(ob, targetClass, cadataProperty, true);
            xml.append(itemXml);
        }
        return xml.toString();
    }

    public static <T> String entityConvertToStartXml(T entity, Class targetClass, boolean isFirstUpper) throws IllegalAccessException, NoSuchFieldException {
        // Delegates with no exclusions, no CDATA properties and a null orderMap.
        return entityConvertToStartXml(entity, targetClass, null, null, isFirstUpper, null);
    }

    /**
     * 将实体属性转换为XML(没有Cadata，排除属性)
     *
     * @param <T>
     * @param entityInst
     * @param targetClass
     * @param exceptProperty
     * @return
     */
    public static <T> String entityConvertToStartXml(T entityInst, Class<T> targetClass, List<String> exceptProperty) throws IllegalAccessException, NoSuchFieldException {
        // Excluded properties are dropped, every other property becomes an attribute, and names
        // are written upper-first.
        return entityConvertToStartXml(entityInst, targetClass, exceptProperty, null, true, null);
    }

    /**
     * 将实体属性转换为XML(排除属性)
     *
     * @param entityInst
     * @param targetClass
     * @param exceptProperty
     * @param cadataProperty 是否作为Cadtata节点处理的属性
     * @return
     */
    public static <T> String entityConvertToStartXml(T entityInst, Class targetClass, List<String> exceptProperty, List<String> cadataProperty) throws IllegalAccessException, NoSuchFieldException {
        // Names are written upper-first and orderMap is null.
        return entityConvertToStartXml(entityInst, targetClass, exceptProperty, cadataProperty, true, null);
    }

    /**
     * 将实体属性转换为XML中的属性值
     *
     * @param entityInst
     * @param targetClass
     * @param exceptProperty 排除属性
     * @param cadataProperty 是否作为CDSATA处理
     * @param isFirstUpper   所有属性是否首字母大写
     * @return
     */

    public static <T> String entityConvertToStartXml(T entityInst, Class targetClass, List<String> exceptProperty, List<String> cadataProperty, boolean isFirstUpper, Map<String, String> orderMap) throws IllegalAccessException, NoSuchFieldException {
        // Builds only the start tag and any CDATA children; no closing tag is appended, so the
        // caller must add child content and then close the element with the class's simple name.
        StringBuilder xml = new StringBuilder();
        PropertyDescriptor[] properties = BeanUtil.getPropertyUtils().getPropertyDescriptors(targetClass);
        String entityName = targetClass.getSimpleName();
        xml.append(StringUtil.format("<{0} ", entityName));
        // 调用 sort 进行排序
        List<PropertyDescriptor> listProperty = Arrays.asList(properties);
        // Property order comes from CollectionUtil.listSort keyed on the descriptor name, with
        // orderMap passed through; the double casts only reinterpret the descriptor list as
        // List<Object> and back.
        List<PropertyDescriptor> list = (List<PropertyDescriptor>) (List) CollectionUtil.listSort((List<Object>) (List) listProperty, "name", false, orderMap);
        StringBuilder cadataXml = new StringBuilder();

        for (PropertyDescriptor p : list) {
            String key = p.getName();
            if (key.toLowerCase().equals("class")) {
                continue;
            }
            // Exclusion is by case-insensitive name, and an excluded property is dropped from both
            // the attributes and the CDATA children.
            if (exceptProperty != null) {
                boolean isExist = false;
                for (String excetpStr : exceptProperty) {
                    if (excetpStr.toLowerCase().equalsIgnoreCase(key.toLowerCase())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    continue;
                }
            }
            Object ob = BeanUtil.getValue(entityInst, key);
            String value;
            if (ob == null) {
                value = "";
            } else {
                if (ob.getClass().getName().toLowerCase().equals(Date.class.getName().toLowerCase())) {
                    value = DateUtil.getDateTimeString((java.util.Date) ob);
                } else {
                    value = ob.toString();
                }
            }
            boolean iscadata = false;
            if (cadataProperty != null) {
                for (String cp : cadataProperty) {
                    if (cp.toLowerCase().equalsIgnoreCase(key.toLowerCase())) {
                        iscadata = true;
                        break;
                    }
                }
            }

            if (iscadata) {
                cadataXml.append(StringUtil.format("<{0}> <![CDATA[{1}]]> </{0}>", isFirstUpper ? StringUtil.upperFirst(p.getName()) : p.getName(), escapeCdata(value)));
            } else {
                xml.append(StringUtil.format(" {0}=\"{1}\"  ", isFirstUpper ? StringUtil.upperFirst(p.getName()) : p.getName(), escapeAttr(value)));
            }
        }
        // Unlike entityConvertToXml, the element stays open after the CDATA children.
        xml.append(">");
        xml.append(cadataXml.toString());
        return xml.toString();
    }

    /**
     * 将实体实例的属性值写入Xml节点中已存在的同名属性
     *
     * @param <T>
     * @param entity
     * @param element
     */
    public static <T> void entityPropertyValueSetToXelementPropertyValue(T entity, Element element) throws IllegalAccessException, NoSuchFieldException {
        // Property names are looked up on the element exactly as the descriptor gives them, with
        // no upper-first conversion and no case folding.
        PropertyDescriptor[] properties = BeanUtil.getPropertyUtils().getPropertyDescriptors(entity.getClass());
        String entityName = entity.getClass().getSimpleName();
        for (PropertyDescriptor p : properties) {
            String properytName = p.getName();
            Object theVlaue = BeanUtil.getValue(entity, properytName);
            String value = "";
            // Values are written with toString, so Date properties are not formatted through
            // DateUtil here, and null becomes an empty attribute value.
            if (theVlaue != null) {
                value = theVlaue.toString();
            }
            // Only attributes already present on the element are updated; properties without a
            // matching attribute are ignored and no attribute is ever added.
            boolean isExistPropery = element.attribute(properytName) != null;
            if (isExistPropery) {
                element.setAttributeValue(properytName, value);
            }
        }
    }

    /**
     * XElement---->Entity
     *
     * @param instance
     * @param xelement
     * @return
     */
    public static <T> T elementConvertToEntity(T instance, Element xelement) throws InstantiationException, IllegalAccessException {
        // Reads upper-first attribute names and takes nothing from CDATA children.
        return elementConvertToEntity(instance, xelement, true, null);
    }

    /**
     * XElement---->Entity
     *
     * @param instance
     * @param xelement
     * @param cadataProperty 属性来源自Cadata节点对应值
     * @return
     */
    public static <T> T elementConvertToEntity(T instance, Element xelement, List<String> cadataProperty) throws InstantiationException, IllegalAccessException {
        // Uses upper-first names, and the listed properties may also be read from child elements.
        return elementConvertToEntity(instance, xelement, true, cadataProperty);
    }

    /**
     * XElement---->Entity
     *
     * @param instance
     * @param xelement
     * @param isFirstUpper
     * @param cadataProperty:属性来源自Cadata节点对应值
     * @return
     */
    public static <T> T elementConvertToEntity(T instance, Element xelement, Boolean isFirstUpper, List<String> cadataProperty) throws InstantiationException, IllegalAccessException {
        // value is shared across iterations, but every path either assigns it or continues, so no
        // earlier property's value carries over.
        String value = "";
        PropertyDescriptor[] properties = BeanUtil.getPropertyUtils().getPropertyDescriptors(instance.getClass());
        T entityeInst = instance;
        for (PropertyDescriptor p : properties) {
            // The XML name is derived from the Java property name: with isFirstUpper, userName is
            // looked up as UserName, while setProperty below still uses the original name.
            String protertyName = isFirstUpper ? StringUtil.upperFirst(p.getName()) : p.getName();
            // equalsIgnoreCase is needed because the upper-first form of class is Class.
            if (protertyName.equalsIgnoreCase("class")) {
                continue;
            }
            boolean iscadata = false;
            // An attribute takes priority; child element text is consulted only when no attribute
            // exists and the name appears, ignoring case, in cadataProperty.
            boolean isExistAttr = xelement.attribute(protertyName) != null;
            if (!isExistAttr) {
                if (cadataProperty != null) {
                    for (String cp : cadataProperty) {
                        if (cp.equalsIgnoreCase(protertyName)) {
                            iscadata = true;
                            break;
                        }

                    }
                }
            }
            if (isExistAttr) {
                value = xelement.attributeValue(protertyName);
            } else {
                if (iscadata) {
                    value = xelement.elementText(protertyName);
                } else {
                    continue;
                }
            }
            // Blank or missing text leaves the property's existing value untouched, since the
            // passed instance is filled in place and returned.
            if (!StringUtil.isNullOrWhiteSpace(value)) {
                // Byte properties are parsed with Integer.parseInt, which throws
                // NumberFormatException on non-numeric text; Date properties go through
                // DateUtil.getDateByDateString, and all others are passed to BeanUtil.setProperty
                // as strings.
                if (p.getPropertyType().equals(Byte.class)) {

                    int a = Integer.parseInt(value);
                    BeanUtil.setProperty(entityeInst, p.getName(), a);
                } else if (p.getPropertyType().equals(Date.class)) {
                    BeanUtil.setProperty(entityeInst, p.getName(), DateUtil.getDateByDateString(value));
                } else {
                    BeanUtil.setProperty(entityeInst, p.getName(), value);
                }
            }
        }
        return entityeInst;
    }

    public static <T> List<T> listXElementConvertToListEntity(List<Element> listElement, Class<T> theClass, List<String> cadataProperty) throws InstantiationException, IllegalAccessException {
        return listXElementConvertToListEntity(listElement, theClass, true, cadataProperty);
    }

    public static <T> List<T> listXElementConvertToListEntity(List<Element> listElement, Class<T> theClass, boolean isFirstUpper, List<String> cadataProperty) throws InstantiationException, IllegalAccessException {
        List<T> list = new ArrayList<>();
        // An empty input list yields null rather than an empty list, so callers must check for
        // null.
        if (listElement.size() <= 0) return null;
        for (Element element : listElement) {
            // Each element gets a fresh instance from newInstance, which needs an accessible
            // no-argument constructor.
            T model = theClass.newInstance();
            elementConvertToEntity(model, element, isFirstUpper, cadataProperty);
            list.add(model);
        }
        return list;
    }

    /**
     * & is replaced first; otherwise the & inside &quot;, &lt; and &gt; would be escaped again,
     * turning a quote into &amp;quot;.
     */
    private static String escapeAttr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Splits any ]]> so it cannot end the section early: a]]>b becomes a]]]]><![CDATA[>b, which
     * closes the section after ]] and reopens one holding >.
     */
    private static String escapeCdata(String s) {
        return s.replace("]]>", "]]]]><![CDATA[>");
    }
}
