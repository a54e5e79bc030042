/*
 * Base type for event data objects; ActorEventArgs extends it.
 */
package com.mibenex.process.engine.api.entity;

import java.io.Serializable;

/**
 * 输出事件信息对象
 */
public class EventArgs implements Serializable {
    public EventArgs() {
    }

    public static EventArgs Empty;
}
