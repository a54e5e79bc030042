/*
 * Bean holding paging and sorting input, plus getOrderBy, which builds the order clause from sort
 * and order.
 */
package com.mibenex.base.core.entity;

/**
 * 分页参数，如 {pageIndex:1,pageSize:10,sort:"CreatedTime",order:"desc"}
 */
public class PageParams {

    /**
     * Both ints are 0 until set. No range is checked here.
     */
    private int pageIndex;
    private int pageSize;
    private String sort;
    private String order;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /** 排序子句，如 "CreatedTime desc"；没有排序字段时为空串 */
    public String getOrderBy() {
        // A null or blank sort gives "" and ignores order. For example, sort " " returns "".
        if (sort == null || sort.trim().isEmpty()) {
            return "";
        }
        // Values are returned untrimmed. For example, "CreatedTime" with a null order gives
        // "CreatedTime", and with order "desc" gives "CreatedTime desc".
        return order == null || order.trim().isEmpty() ? sort : sort + " " + order;
    }
}
