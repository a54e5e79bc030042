package com.mibenex.process.engine.api.entity.restfull;

import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.io.Serializable;
import java.util.List;

/**
 * A node a task can be sent or rejected to, with its users; isMainWorkflow marks a node of the
 * main process when a sub-process rejects back.
 */
public class PendingNode extends PendingNodeBase implements Serializable {

    private boolean isMainWorkflow;

    private String extendedProperty;

    private List<IUser> users;

    public boolean getIsMainWorkflow() {
        return isMainWorkflow;
    }

    public void setIsMainWorkflow(boolean isMainWorkflow) {
        this.isMainWorkflow = isMainWorkflow;
    }

    /**
     * 用于活动节点扩展的业务处理数据
     */
    public String getExtendedProperty() {
        return extendedProperty;
    }

    public void setExtendedProperty(String extendedProperty) {
        this.extendedProperty = extendedProperty;
    }

    public List<IUser> getUsers() {
        return users;
    }

    public void setUsers(List<IUser> users) {
        this.users = users;
    }
}
