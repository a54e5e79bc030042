package com.mibenex.process.engine.enactmentService.eventExecutor;

/**
 * 撤回
 */
public class TaskUndoExecutor {
}
