package com.mibenex.process.smartForm.api.busObjectOption;

/**
 * @where 规则类型总类
 */

public enum BoRuleType {



    /**
     * orderBy
     */
    orderBy,

    /***
     * where query
     */
    whereQuery


}
