package com.mibenex.system.security.impl.services;

import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ISelectorDailogService;
import com.mibenex.system.security.impl.model.SelectorDailog;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SelectorDailogService extends MyBatisImpl<String, SelectorDailog> implements ISelectorDailogService {

    public SelectorDailog getModelByJsMethod(String jsMethod) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("JsMethod", jsMethod);
        return this.getUnique("select", ht);
    }

    public String getNamespace() {
        return SelectorDailog.class.getName();
    }
}
