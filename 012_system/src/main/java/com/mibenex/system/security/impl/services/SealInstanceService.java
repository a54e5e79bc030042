package com.mibenex.system.security.impl.services;

import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.ISealInstanceService;
import com.mibenex.system.security.impl.model.SealInstance;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class SealInstanceService extends MyBatisImpl<String, SealInstance> implements ISealInstanceService {

    public List<SealInstance> getListByEntityId(String entityId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("EntityId", entityId);
        return this.getList("select", ht);
    }

    public String getNamespace() {
        return SealInstance.class.getName();
    }
}
