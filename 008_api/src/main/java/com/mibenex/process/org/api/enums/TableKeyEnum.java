/*
 * Seven table keys coded by ordinal from 0 to 6: forValue(3) gives Table_sys_Organization, and a
 * larger code throws ArrayIndexOutOfBoundsException.
 */
package com.mibenex.process.org.api.enums;

public enum TableKeyEnum {
    Table_sys_Users,Table_sys_Roles,Table_sys_UserRelation,Table_sys_Organization,Table_sys_PostJob,Table_sys_Position,Table_sys_UserInPosition;
    
    public int getValue()
    {
    	return this.ordinal();
    }
    public static TableKeyEnum forValue(int value) {
		return values()[value];
	}
   
}
