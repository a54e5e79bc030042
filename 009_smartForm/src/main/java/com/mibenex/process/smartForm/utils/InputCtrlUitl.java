package com.mibenex.process.smartForm.utils;

/**
 * Holds constant JSON option strings for input controls; values are strings.
 */
public class InputCtrlUitl {

    /** Option data for a yes/no input control: "是" maps to "1", "否" maps to "0". */
    public static final String TruefalseOptionData = "{\"type\":\"custom\",\"data\":[{\"title\":\"是\",\"value\":\"1\"},{\"title\":\"否\",\"value\":\"0\"}]}";
}
