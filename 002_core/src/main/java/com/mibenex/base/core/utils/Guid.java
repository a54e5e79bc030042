package com.mibenex.base.core.utils;

import java.util.UUID;

public class Guid {

    /**
     * 生成带分隔符的Guid
     * @return 生成带分隔符的Guid
     */
    public static String getGuid() {
        // Same as getNewGuid(): a random version 4 UUID in the 36-character hyphenated form.
        return getGuid(false);
    }

    /**
     * 生成带分隔符的Guid
     * @return
     */
    public static String getNewGuid() {
        return getGuid(false);
    }

    /**
     * 生成Guid并移除分隔符
     * @param isRemoveBarChar 是否移除分隔符
     * @return 生成Guid并移除分隔符
     */
    public static String getNewGuid(boolean isRemoveBarChar) {
        return getGuid(isRemoveBarChar);
    }


    /**
     * Guid空值
     * @return
     */
    public static String getEmpty(){
        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Guid空值
     * @param isRemoveBarChar 是否移除分隔符
     * @return
     */
    public static String getEmpty(boolean isRemoveBarChar){
        if(!isRemoveBarChar){
            return getEmpty();
        }
        return "00000000000000000000000000000000";
    }

    /**
     * 生成Guid
     * @param isRemoveBarChar 是否移除分隔符
     * @return 生成的Guid
     */
    public static String getGuid(boolean isRemoveBarChar) {
        String id = UUID.randomUUID().toString();
        if(isRemoveBarChar){
            // Without hyphens the id is 32 hex characters.
            id = id.replace("-","");
        }
        return id;
    }
}
