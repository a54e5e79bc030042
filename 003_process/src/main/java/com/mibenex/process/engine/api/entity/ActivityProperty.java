/*
 * Adds four plain string fields (name, value, group and editor) on top of Activity. The accessors
 * are spelled in lower case, such as getname, and simply read or write the matching
 * package-private field.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.process.engine.api.model.Activity;

public class ActivityProperty extends Activity {
    public ActivityProperty() {
    }

    String name;

    public String getname() {
        return this.name;
    }

    public void setname(String value) {
        this.name = value;
    }

    String value;

    public String getvalue() {
        return this.value;
    }

    public void setvalue(String value) {
        this.value = value;
    }

    String group;

    public String getgroup() {
        return this.group;
    }

    public void setgroup(String value) {
        this.group = value;
    }

    String editor;

    public String geteditor() {
        return this.editor;
    }

    public void seteditor(String value) {
        this.editor = value;
    }
}
