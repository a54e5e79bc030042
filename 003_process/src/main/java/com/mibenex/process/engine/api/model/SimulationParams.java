/*
 * Holds one stored set of simulation settings: the app id, the starting user's id and name, preset
 * variables and form field values, a title, master and enabled flags, a remark, a tenant and a
 * creation time. vars and formFieldParms are kept as raw text and never parsed here, so their
 * format is set by whoever writes them. The tenant appears as two separate fields, tenantId and
 * tenantid, each with its own accessors.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

public class SimulationParams extends BaseModel<SimulationParams> {



    /**
        * 仿真的流程实例ID
    */

        private String appId;
        public void setAppId(String value) {
            this.appId = value;
        }
        public String getAppId() {
            return this.appId;
        }

    /**
        * 预创建流程的操作人
    */

        private String startorUser;
        /**
         * Stores the starting user's id. The real name is kept separately in startorRealname and
         * is not derived from it.
         */
        public void setStartorUser(String value) {
            this.startorUser = value;
        }
        public String getStartorUser() {
            return this.startorUser;
        }

    /**
        * 预设的简化流程仿真变量
    */

        private String vars;
        /**
         * Raw text, never parsed or validated here.
         */
        public void setVars(String value) {
            this.vars = value;
        }
        public String getVars() {
            return this.vars;
        }

    /**
        * 是否当前正在使用0=否  1=是
    */

        private int isMaster;
        /**
         * Starts at 0. Any int is stored without a range check.
         */
        public void setIsMaster(int value) {
            this.isMaster = value;
        }
        public int getIsMaster() {
            return this.isMaster;
        }

    /**
        * 是否有效 1=有效 0=无效
    */

        private int isEnable;
        public void setIsEnable(int value) {
            this.isEnable = value;
        }
        public int getIsEnable() {
            return this.isEnable;
        }

    /**
        * 备注
    */

        private String remark;
        public void setRemark(String value) {
            this.remark = value;
        }
        public String getRemark() {
            return this.remark;
        }

    /**
        * 租户ID
    */

        private String tenantId;
        public void setTenantId(String value) {
            this.tenantId = value;
        }
       @Override
       public String getTenantId() {
            return this.tenantId;
        }
        /**
         * Has no default, unlike the epoch default in ProcessInstFile, so it is null until set.
         */
        private Date createdTime;
         public void setCreatedTime(Date value) {
             this.createdTime = value;
        }
        public Date getCreatedTime() {
            return this.createdTime;
        }
    /**
     * 预创建流程的操作人姓名
     */
    private String startorRealname;

    public String getStartorRealname() {
        return startorRealname;
    }

    public void setStartorRealname(String startorRealname) {
        this.startorRealname = startorRealname;
    }

    /**
     * 仿真流程标题
     */
    private String simulationTitle;

    public String getSimulationTitle() {
        return simulationTitle;
    }

    public void setSimulationTitle(String simulationTitle) {
        this.simulationTitle = simulationTitle;
    }

    /**
     * 表单字段值
     */
    private String formFieldParms;

    /**
     * Raw text, like vars; no parsing or checking happens here.
     */
    public String getFormFieldParms() {
        return formFieldParms;
    }

    public void setFormFieldParms(String formFieldParms) {
        this.formFieldParms = formFieldParms;
    }
    /**
     * Declared in this class with its own accessors; null until setId runs.
     */
    private String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * A separate field from tenantId. setTenantid("t1") leaves getTenantId() unchanged, and
	 * setTenantId does not affect getTenantid().
	 */
	private String tenantid;

	public String getTenantid() {
		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	}
    
}
