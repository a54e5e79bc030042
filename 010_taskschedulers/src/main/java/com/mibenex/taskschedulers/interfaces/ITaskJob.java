package com.mibenex.taskschedulers.interfaces;

import org.quartz.Job;

/**
 * Base type for scheduled jobs; Quartz calls execute each time the job's trigger fires.
 */
public abstract class ITaskJob implements Job {
}
