/*
 * Pairs a permission name with two lists of PowerTypeItem, one granting read access and one
 * granting write access. The fields are package-private, and the lists are stored and returned by
 * reference without copying.
 */
package com.mibenex.process.engine.api.entity;

import java.io.Serializable;
import java.util.List;

public class PermissionInfo implements Serializable {

    String name;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    List<PowerTypeItem> read;

    public List<PowerTypeItem> getRead() {
        return this.read;
    }

    public void setRead(List<PowerTypeItem> value) {
        this.read = value;
    }

    List<PowerTypeItem> write;

    public List<PowerTypeItem> getWrite() {
        return this.write;
    }

    public void setWrite(List<PowerTypeItem> value) {
        this.write = value;
    }
}
