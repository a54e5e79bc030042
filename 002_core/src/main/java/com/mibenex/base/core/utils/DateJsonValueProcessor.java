/*
 * fastjson serializer that writes java.util.Date values as text through DateUtil.formatDateTime
 * and writes null as JSON null.
 */
package com.mibenex.base.core.utils;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.mibenex.base.core.utils.time.DateUtil;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * fastjson 的日期输出：yyyy-MM-dd HH:mm:ss
 */
public class DateJsonValueProcessor implements ObjectSerializer {

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        if (object == null) {
            serializer.writeNull();
        } else {
            // Because of the cast, this serializer must be registered only for Date or its
            // subclasses. Any other type would throw ClassCastException.
            serializer.write(DateUtil.formatDateTime((Date) object));
        }
    }
}
