/*
 * Grantee kinds (user, org user, role, everyone) with ordinal conversion and a helper that lists
 * every constant name.
 */
package com.mibenex.process.engine.api.enums;

import java.util.ArrayList;
import java.util.List;

public enum PowerType {
    /**
     * 用户
     */
    user,
    /**
     * 组织用户
     */
    org,
    /**
     * 角色
     */
    role,
    /**
     * 全体用户
     */
    everyone;

    public int getValue()
    {
        return this.ordinal();
    }

    public static PowerType forValue(int value)
    {
        return values()[value];
    }
    /**
     * Although it is an instance method, it ignores the receiver and returns a new list of all
     * names in declaration order: [user, org, role, everyone].
     */
    public List<String> getListName(){
        List<String> list=new ArrayList<String>();
        for(PowerType a:values()){
            list.add(a.toString());
        }
        return list;

    }
}
