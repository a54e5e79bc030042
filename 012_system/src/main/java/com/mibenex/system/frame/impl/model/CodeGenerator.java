package com.mibenex.system.frame.impl.model;

import com.mibenex.orm.mapper.BaseModel;
import java.util.Date;

/**
 * A code generator definition (table sys_CodeGenerator): the table and the packages and folder of the code made from it.
 */
public class CodeGenerator extends BaseModel<CodeGenerator> {
    /**
     * The value that CodeGenfield.refGenId holds for every field of this definition.
     */
    private String id;
    private String genTitle;
    /**
     * Kept as a String, so it can hold values other than the GenType constants; compare it with
     * GenType.urlform.name() to test for that constant.
     */
    private String genType;
    private String tableName;
    private String modelName;
    /**
     * Four separate package fields allow the model, service interface, service and controller to
     * go to different packages.
     */
    private String modelPackage;
    private String iservicePackage;
    private String servicePackage;
    private String controllerPackage;
    /**
     * A folder rather than a package, unlike the four fields above it.
     */
    private String viewFolder;
    private String author;
    private String copyright;
    private String descriptions;
    /**
     * The creator is stored by real name on the row itself; there is no creator id field here.
     */
    private String creatorRealName;
    /**
     * A java.util.Date, so the creation time of day is kept as well.
     */
    private Date createdTime;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getGenTitle() {
        return genTitle;
    }

    public void setGenTitle(String value) {
        this.genTitle = value;
    }

    public String getGenType() {
        return genType;
    }

    public void setGenType(String value) {
        this.genType = value;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String value) {
        this.tableName = value;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String value) {
        this.modelName = value;
    }

    public String getModelPackage() {
        return modelPackage;
    }

    public void setModelPackage(String value) {
        this.modelPackage = value;
    }

    public String getIservicePackage() {
        return iservicePackage;
    }

    public void setIservicePackage(String value) {
        this.iservicePackage = value;
    }

    public String getServicePackage() {
        return servicePackage;
    }

    public void setServicePackage(String value) {
        this.servicePackage = value;
    }

    public String getControllerPackage() {
        return controllerPackage;
    }

    public void setControllerPackage(String value) {
        this.controllerPackage = value;
    }

    public String getViewFolder() {
        return viewFolder;
    }

    public void setViewFolder(String value) {
        this.viewFolder = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String value) {
        this.copyright = value;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String value) {
        this.descriptions = value;
    }

    public String getCreatorRealName() {
        return creatorRealName;
    }

    public void setCreatorRealName(String value) {
        this.creatorRealName = value;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date value) {
        this.createdTime = value;
    }
}
