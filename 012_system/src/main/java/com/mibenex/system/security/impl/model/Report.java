/*
 * Holds one chart report definition as a BaseModel subclass with one-line accessors and no logic.
 * The reportCode and reportName fields identify and title the report. The dataSorceType and
 * dataSorceOpt fields describe where its data comes from. The options and adOptions fields hold
 * display settings as text, and jscript holds script text. The chartSql and gridSql fields hold
 * separate query text for the chart and for the grid. Audit fields and tenantId complete the row.
 */
package com.mibenex.system.security.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * 图表报表定义（表 mibenex_sys_report）
 */
public class Report extends BaseModel<Report> {
    private String id;
    private String reportCode;
    private String reportName;
    /**
     * Spelled dataSorce as it stands, and the accessors use the same spelling.
     */
    private String dataSorceType;
    private String dataSorceOpt;
    /**
     * The options are kept as raw strings; nothing here parses them, so malformed content surfaces
     * only where they are read.
     */
    private String options;
    private String adOptions;
    private String jscript;
    /**
     * The chart and the grid each have their own query text, so the two views can read different
     * data; both are returned exactly as stored.
     */
    private String chartSql;
    private String gridSql;
    private String creator;
    private Date createdTime;
    private String lastModifier;
    private Date lastModTime;
    private String tenantId;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getReportCode() { return reportCode; }
    public void setReportCode(String value) { this.reportCode = value; }
    public String getReportName() { return reportName; }
    public void setReportName(String value) { this.reportName = value; }
    public String getDataSorceType() { return dataSorceType; }
    public void setDataSorceType(String value) { this.dataSorceType = value; }
    public String getDataSorceOpt() { return dataSorceOpt; }
    public void setDataSorceOpt(String value) { this.dataSorceOpt = value; }
    public String getOptions() { return options; }
    public void setOptions(String value) { this.options = value; }
    public String getAdOptions() { return adOptions; }
    public void setAdOptions(String value) { this.adOptions = value; }
    public String getJscript() { return jscript; }
    public void setJscript(String value) { this.jscript = value; }
    public String getChartSql() { return chartSql; }
    public void setChartSql(String value) { this.chartSql = value; }
    public String getGridSql() { return gridSql; }
    public void setGridSql(String value) { this.gridSql = value; }
    public String getCreator() { return creator; }
    public void setCreator(String value) { this.creator = value; }
    public Date getCreatedTime() { return createdTime; }
    public void setCreatedTime(Date value) { this.createdTime = value; }
    public String getLastModifier() { return lastModifier; }
    public void setLastModifier(String value) { this.lastModifier = value; }
    public Date getLastModTime() { return lastModTime; }
    public void setLastModTime(Date value) { this.lastModTime = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { this.tenantId = value; }
}
