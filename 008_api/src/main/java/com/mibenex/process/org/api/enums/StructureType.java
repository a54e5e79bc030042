/*
 * Flat or tree group layout coded by ordinal; forValue(1) gives tree.
 */
package com.mibenex.process.org.api.enums;

public enum StructureType {
    flat,
    tree;
    
    public static StructureType forValue(int value) {
		return values()[value];
	}
}
