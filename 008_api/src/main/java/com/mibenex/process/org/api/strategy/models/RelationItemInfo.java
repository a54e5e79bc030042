package com.mibenex.process.org.api.strategy.models;

/**
 * 关系项及其关系类型标签的查询结果（select_relationItemInfo）
 */
public class RelationItemInfo extends RelationItem {
}
