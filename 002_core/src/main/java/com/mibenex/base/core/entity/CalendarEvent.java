/*
 * Bean for one holiday-calendar entry, with an id, a title and a start and end date.
 */
package com.mibenex.base.core.entity;

import java.util.Date;

/**
 * 节假日日历上的一个事件
 */
public class CalendarEvent {

    private String id;

    private String title;

    /**
     * java.util.Date is mutable, and the getter and setter hand over the same instance. Changing a
     * returned Date therefore changes this event.
     */
    private Date start;

    private Date end;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
