/*
 * Enumerates seven fixed column names, each constant overriding getDescription with its own label.
 * Callers can look a constant up by its ordinal, or get every name as an ordered list or as a
 * name-to-label map. Both collections are rebuilt from values() on each call, in declaration
 * order.
 */
package com.mibenex.process.smartForm.api.enums;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum FixedRelcolumn {
    RelId {
        @Override
        public String getDescription() {
            return "表主键ID";
        }
    }
    , Wiid {
        @Override
        public String getDescription() {
            return "流程实例ID";
        }
    }
    , FormId {
        @Override
        public String getDescription() {
            return "表单应用ID";
        }
    }
    , BusinessKey {
        @Override
        public String getDescription() {
            return "业务键";
        }
    }
    , ProcInstState {
        @Override
        public String getDescription() {
            return "流程实例状态";
        }
    }
    , MyParentId {
        @Override
        public String getDescription() {
            return "上级键ID";
        }
    }
    , SubMyId {
        @Override
        public String getDescription() {
            return "关联子表主键ID";
        }
    }
    ;
    /**
     * The value is the ordinal, so reordering or inserting constants changes every stored value:
     * RelId is 0 and SubMyId is 6.
     */
    public int getValue() { return this.ordinal(); }
    public abstract String getDescription();

    public static FixedRelcolumn forValue(int value) {
        // There is no range check, so any value outside 0..6, including negatives, throws
        // ArrayIndexOutOfBoundsException.
        return values()[value];
    }

    public static Map<String, String> getMap() {
        // LinkedHashMap keeps declaration order, so RelId is the first key and SubMyId the last.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (FixedRelcolumn s : FixedRelcolumn.values()) {
            map.put(s.name().toString(), s.getDescription());
        }
        return map;
    }

    public static List<String> getList() {
        List<String> list = new ArrayList<String>();
        for (FixedRelcolumn s : FixedRelcolumn.values()) {
            list.add(s.name().toString());
        }
        return list;
    }
}
