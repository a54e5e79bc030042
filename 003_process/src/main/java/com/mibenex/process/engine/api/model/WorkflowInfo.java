/*
 * Workflow definition extended with a master form object, a runtime form object and a list of
 * activity descriptions. The constructor makes sure the list exists as an empty ArrayList, so a
 * new instance can be filled straight away. Both form objects start null.
 */
package com.mibenex.process.engine.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkflowInfo extends ProcessDef implements Serializable {
	
    /**
     * Java serialization of a WorkflowInfo also writes both ProcessForm references and the list
     * contents, so those objects must be serializable for writeObject to succeed.
     */
    private ProcessForm ProcessFormMaster;
    /**
     * 表单对象
     * （主表）
     * @return
     */
    public ProcessForm getProcessFormMaster()
    {
        return this.ProcessFormMaster;
    }
    public void setProcessFormMaster(ProcessForm value)
    {
        this.ProcessFormMaster = value;
    }

    private ProcessForm ProcessFormRunned;
    /**
     * 表单对象
     * （执行）
     * @return
     */
    public ProcessForm getProcessFormRunned()
    {
        return this.ProcessFormRunned;
    }
    public void setProcessFormRunned(ProcessForm value)
    {
        this.ProcessFormRunned = value;
    }

    public WorkflowInfo()
    {
        // Creates the list when none is present, so getActivityList returns a mutable empty list
        // after construction; setActivityList can still replace it later, even with null.
        if (this.activityList == null)
        {
            this.activityList = new ArrayList<ActivityInfo>();
        }
    }
    /*
     * 参数性质的活动节点列表
    */
    private List<ActivityInfo> activityList;
    public List<ActivityInfo> getActivityList()
    {
        return this.activityList;
    }
    public void setActivityList(List<ActivityInfo> value)
    {
        this.activityList = value;
    }


}
