/*
 * Publishes a typed event for a process instance, scoped by app id and tenant, with business data
 * as a map.
 */
package com.mibenex.process.engine.api.interfaces;

import com.mibenex.process.engine.api.enums.EventPublishType;
import com.mibenex.process.engine.api.model.ProcessInstance;

import java.util.Map;

public interface IEventPublish {
    void release(EventPublishType eventPublishType,ProcessInstance processInstance,String appId,String tenantId,Map<String,Object> busObjectDataList);
}
