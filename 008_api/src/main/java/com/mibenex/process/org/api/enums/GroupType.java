/*
 * Group categories coded by ordinal: getValue(postJob) is 2 and forValue(2) is postJob. A code
 * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
 */
package com.mibenex.process.org.api.enums;

public enum GroupType {
    org,
    role,
    postJob,
    position,
    positionUser;
    
	 /**
     * 返回枚举项的序号。
     *
     * @return 枚举项的序号。
     */
    
    public int getValue()
    {
    	return this.ordinal();
    }
        public static GroupType forValue(int value)
	    {
	        return values()[value];
	    }
}
