/*
 * Exposes the workflow control service bean, whose one operation returns -1 without running any
 * statement.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.process.engine.api.iservices.IWfControlService;

import org.springframework.stereotype.Service;

@Service("wfControlService")
public class WfControlService implements IWfControlService {

    public int dropWorkflowTable()
    {
        return -1;
    }

}
