/*
 * Models one column of a grid layout as a BaseModel subclass. It carries display settings (title,
 * width, align, spans, hidden, formatter, frozen) and data-binding settings (dbField, dataType,
 * isPK, isIdentity, isPhysicsField). It also carries flags for export, import, required input and
 * query use. Rows that share a tableName form one grid, and orderNum holds the sort position.
 * Several accessors have lowercase names such as getfield and getwidth; under JavaBeans naming
 * these still yield the property names field and width.
 */
package com.mibenex.system.security.impl.model;

import java.util.Date;

import com.mibenex.orm.mapper.BaseModel;

/**
 * DataGrid 的列配置：按 TableName（视图或配置名）分组，field 等小写属性与前端表格的列定义同名
 */
public class GridConfig extends BaseModel<GridConfig> {
    /**
     * The no-argument constructor leaves every field at its Java default: null for references, 0
     * for ints and false for booleans.
     */
    public GridConfig() {
    }

    /**
     * 新建一列：标题、属性名、所属表
     */
    public GridConfig(String title, String field, String tableName) {
        // Sets only title, field and tableName. Width, orderNum and the other ints stay 0 and
        // every boolean stays false, so hidden, resizable and export are all false until their
        // setters are called.
        this.title = title;
        this.field = field;
        this.tableName = tableName;
    }

    private String id;
    private String tableName;
    private String field;
    private String title;
    private String dbField;
    private String dataType;
    /**
     * The sort position within its tableName group; it defaults to 0 when never set.
     */
    private int orderNum;
    private int width;
    private String align;
    private int colspan;
    private int rowspan;
    private boolean resizable;
    private boolean hidden;
    private String formatter;
    /**
     * Frozen is an int, unlike the other on/off settings, which are boolean, so it can hold more
     * than two states; nothing here limits its range.
     */
    private int frozen;
    private boolean export;
    /**
     * Java reserves import as a keyword, so the field is named importField, while its accessors
     * getImport and setImport expose it under the property name import.
     */
    private boolean importField;
    private boolean required;
    private boolean querySelect;
    private boolean isPK;
    private boolean isIdentity;
    private boolean isPhysicsField;
    /**
     * Spelled filedIsCreated as it stands, and its accessors keep that spelling.
     */
    private boolean filedIsCreated;
    private String creator;
    private Date createdTime;
    private String lastEditor;
    private Date lastEditTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String value) {
        this.tableName = value;
    }

    /**
     * The name is lowercase after get; a JavaBeans-style reader still derives the property name
     * field from it, matching the field.
     */
    public String getfield() {
        return field;
    }

    public void setfield(String value) {
        this.field = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getDbField() {
        return dbField;
    }

    public void setDbField(String value) {
        this.dbField = value;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String value) {
        this.dataType = value;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int value) {
        this.orderNum = value;
    }

    /**
     * Follows the same lowercase pattern as getfield, as do align, colspan, rowspan, resizable,
     * hidden and formatter; changing one of these names changes the property name readers see.
     */
    public int getwidth() {
        return width;
    }

    public void setwidth(int value) {
        this.width = value;
    }

    public String getalign() {
        return align;
    }

    public void setalign(String value) {
        this.align = value;
    }

    public int getcolspan() {
        return colspan;
    }

    public void setcolspan(int value) {
        this.colspan = value;
    }

    public int getrowspan() {
        return rowspan;
    }

    public void setrowspan(int value) {
        this.rowspan = value;
    }

    /**
     * A boolean exposed with a get prefix rather than is; JavaBeans accepts both for boolean, and
     * the derived property name here is resizable.
     */
    public boolean getresizable() {
        return resizable;
    }

    public void setresizable(boolean value) {
        this.resizable = value;
    }

    public boolean gethidden() {
        return hidden;
    }

    public void sethidden(boolean value) {
        this.hidden = value;
    }

    public String getformatter() {
        return formatter;
    }

    public void setformatter(String value) {
        this.formatter = value;
    }

    public int getFrozen() {
        return frozen;
    }

    public void setFrozen(int value) {
        this.frozen = value;
    }

    public boolean getExport() {
        return export;
    }

    public void setExport(boolean value) {
        this.export = value;
    }

    public boolean getImport() {
        return importField;
    }

    public void setImport(boolean value) {
        this.importField = value;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public boolean getQuerySelect() {
        return querySelect;
    }

    public void setQuerySelect(boolean value) {
        this.querySelect = value;
    }

    /**
     * With the get prefix, the derived property name is isPK, keeping the "is" in the key.
     */
    public boolean getIsPK() {
        return isPK;
    }

    public void setIsPK(boolean value) {
        this.isPK = value;
    }

    public boolean getIsIdentity() {
        return isIdentity;
    }

    public void setIsIdentity(boolean value) {
        this.isIdentity = value;
    }

    public boolean getIsPhysicsField() {
        return isPhysicsField;
    }

    public void setIsPhysicsField(boolean value) {
        this.isPhysicsField = value;
    }

    public boolean getFiledIsCreated() {
        return filedIsCreated;
    }

    public void setFiledIsCreated(boolean value) {
        this.filedIsCreated = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }

    public String getLastEditor() {
        return lastEditor;
    }

    public void setLastEditor(String value) {
        this.lastEditor = value;
    }

    public Date getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(Date value) {
        this.lastEditTime = value;
    }
}
