/*
 * Enumerates six fixed column names, each with its own label, offering the same ordinal lookup and
 * ordered map and list helpers as FixedRelcolumn. It starts with MyId and has no SubMyId, so a
 * shared name can sit at a different ordinal in each enum.
 */
package com.mibenex.process.smartForm.api.enums;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum Fixedcolumn {
    MyId {
        @Override
        public String getDescription() {
            return "表主键ID";
        }
    }
    ,Wiid  {
        @Override
        public String getDescription() {
            return "流程实例ID";
        }
    }
    ,MyParentId  {
        @Override
        public String getDescription() {
            return "上级键ID";
        }
    }

    ,BusinessKey  {
        @Override
        public String getDescription() {
            return "业务键";
        }
    }

    ,ProcInstState  {
        @Override
        public String getDescription() {
            return "流程状态";
        }
    }

    ,FormId  {
        @Override
        public String getDescription() {
            return "表单应用ID";
        }
    }
    ;

    /**
     * Ordinals differ from FixedRelcolumn: MyParentId is 2 here but 5 there, so a value read from
     * one enum decodes to another constant in the other.
     */
    public int getValue() { return this.ordinal(); }
    public abstract String getDescription();

    public static Fixedcolumn forValue(int value) {
        // Accepts only 0..5; any other value throws ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public static Map<String, String> getMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Fixedcolumn s : Fixedcolumn.values()) {
            map.put(s.name().toString(), s.getDescription());
        }
        return map;
    }

    public static List<String> getList() {
        // Names come out in declaration order, MyId first and FormId last.
        List<String> list = new ArrayList<String>();
        for (Fixedcolumn s : Fixedcolumn.values()) {
            list.add(s.name().toString());
        }
        return list;
    }
}
