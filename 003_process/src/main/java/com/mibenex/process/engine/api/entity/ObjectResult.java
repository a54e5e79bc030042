package com.mibenex.process.engine.api.entity;

import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Result of an import or of creating an activity instance: success, the messages gathered on the
 * way (returnMsg), and what was made (returnMap, or the activity instance and its tasks).
 */
public class ObjectResult implements Serializable {

    public StringBuilder returnMsg = new StringBuilder();

    private boolean success;

    private Map<String, Object> returnMap;

    private ActivityInstance activityInstance;

    private List<TaskInstance> listTaskInstance;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Map<String, Object> getReturnMap() {
        return returnMap;
    }

    public void setReturnMap(Map<String, Object> returnMap) {
        this.returnMap = returnMap;
    }

    public ActivityInstance getActivityInstance() {
        return activityInstance;
    }

    public void setActivityInstance(ActivityInstance activityInstance) {
        this.activityInstance = activityInstance;
    }

    public List<TaskInstance> getListTaskInstance() {
        return listTaskInstance;
    }

    public void setListTaskInstance(List<TaskInstance> listTaskInstance) {
        this.listTaskInstance = listTaskInstance;
    }
}
