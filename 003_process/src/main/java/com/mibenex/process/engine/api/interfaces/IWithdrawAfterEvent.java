/*
 * Hook receiving a process instance and an action result; it returns nothing.
 */
package com.mibenex.process.engine.api.interfaces;

import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.model.ProcessInstance;

public interface IWithdrawAfterEvent {
    void release(ProcessInstance processInstance,ActionResult actionResult);
}
