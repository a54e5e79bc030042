/*
 * Names the seven weekdays, each with a Chinese label and a number from 1 for Monday to 7 for
 * Sunday. The static valueOf(int) turns that number back into a constant.
 */
package com.mibenex.base.core.enums;

public enum DayOfWeek {
    MONDAY("星期一",1),
    TUESDAY("星期二",2),
    WEDNESDAY("星期三",3),
    THURSDAY("星期四",4),
    FRIDAY("星期五",5),
    STAURDAY("星期六",6),
    SUNDAY("星期日",7);

    private String descript;

    public String getDescript() {
        return this.descript;
    }

    public void setDescript(String value) {
        this.descript = value;
    }

    private int intValue;

    public int getIntValue() {
        return this.intValue;
    }

    /**
     * Enum constants are shared across the whole process, so a change made here is seen by every
     * caller. valueOf(int) uses a fixed switch and ignores this field.
     */
    public void setIntValue(int value) {
        this.intValue = value;
    }

     DayOfWeek(String des,int value) {
        this.descript = des;
        this.intValue = value;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * This overload takes an int, so it does not clash with the built-in valueOf(String). A number
     * outside 1 to 7, such as 0 or 8, returns null.
     */
    public static DayOfWeek valueOf(int value) {
        switch (value) {
            case 1:
                return DayOfWeek.MONDAY;
            case 2:
                return DayOfWeek.TUESDAY;
            case 3:
                return DayOfWeek.WEDNESDAY;
            case 4:
                return DayOfWeek.THURSDAY;
            case 5:
                return DayOfWeek.FRIDAY;
            case 6:
                return DayOfWeek.STAURDAY;
            case 7:
                return DayOfWeek.SUNDAY;
            default:
                return null;
        }
    }
}
