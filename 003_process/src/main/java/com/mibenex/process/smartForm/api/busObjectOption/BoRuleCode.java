package com.mibenex.process.smartForm.api.busObjectOption;

/**
 * @where 规则类型总类
 */

public enum BoRuleCode {


    /**
     * orderBy
     */
    orderBy,

    /***
     * where query
     */
    whereQuery,


    /***
     * 表单配置的总类
     */
    formGeneral,

    /***
     * 表单按钮的配置类型
     */
    formCustButton,

    /***
     * 通用类型
     */
    general,

    /***
     * 子表自定义按钮
     */
    formSubTableCustButton,

    /***
     * 子表工具栏自定义按钮
     */
    formSubTableToolbarCustButton,

    /***
     * 业务对象通用配置
     */
    busObjectGeneral

}
