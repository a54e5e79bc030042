/*
 * How a rejected task returns, by the flow map or directly, with ordinal conversion and a
 * name-list helper.
 */
package com.mibenex.process.engine.api.enums;

import java.util.ArrayList;
import java.util.List;

public enum RejectBackType {
    /**
     * 流程图
     */
    flowmap,
    /**
     * 直来直往
     */
    direct;

    public int getValue()
    {
        return this.ordinal();
    }

    public static RejectBackType forValue(int value)
    {
        return values()[value];
    }
    /**
     * Returns a new list [flowmap, direct] whichever constant it is called on.
     */
    public List<String> getListName(){
        List<String> list=new ArrayList<String>();
        for(RejectBackType a:values()){
            list.add(a.toString());
        }
        return list;

    }
}
