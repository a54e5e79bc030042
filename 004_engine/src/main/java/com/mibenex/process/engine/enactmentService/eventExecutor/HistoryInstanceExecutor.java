/*
 * Runs keyed statements from the Map_WfControl SQL map through MapperDbHelper for one workflow
 * instance. One key names diverting the instance to the history table, and the other names
 * activating it back into the running table. Each key is prefixed by the configured database type.
 */
package com.mibenex.process.engine.enactmentService.eventExecutor;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.orm.mapper.MapperDbHelper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HistoryInstanceExecutor {
    private static HistoryInstanceExecutor instance = null;

    public static HistoryInstanceExecutor getInstance() {
        return (instance != null) ? instance : (instance = new HistoryInstanceExecutor());
    }

    @Transactional
    public int divertProcessInstanceToHistoryTable(String workflowInstanceId)
    {
        String dbType = AppConfig.getDbType();
        String dbChinatype = AppConfig.getDbChinatype();
        int n = -1;
        try {

            Map<String, Object> parm = new HashMap<String, Object>();
            parm.put("WorkflowInstanceId", workflowInstanceId);
            // If the second database setting equals DalType.oceanbase, ignoring case, that name
            // replaces the main type in the key. A null setting throws NullPointerException here.
            if (dbChinatype.equalsIgnoreCase(DalType.oceanbase.toString())) {
                dbType = DalType.oceanbase.toString();
            }
            n=MapperDbHelper.executeBySqlMapKey("Map_WfControl." + dbType + "_Divert_ProcessInstanceToHistoryTable", parm);
        }
        catch (RuntimeException ex)
        {
            // Rethrown unchanged, so the unchecked exception leaves the @Transactional method, and
            // Spring's default rules then mark the transaction for rollback.
            throw ex;
        }
        return n;
    }

    @Transactional
    public int activationHiProcessInstanceToRunning(String wiid)
    {
        String dbType = AppConfig.getDbType();
        int n = -1;
        try {
            Map<String, Object> parm = new HashMap<String, Object>();
            parm.put("WorkflowInstanceId", wiid);
            // There is no oceanbase check here, so the key uses the main database type alone.
            n=MapperDbHelper.executeBySqlMapKey("Map_WfControl." + dbType + "_activation_ProcessInstanceToRunningTable", parm);
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        return n;
    }
}
