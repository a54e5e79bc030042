/*
 * Serves as a single entry point that hands out the engine's managers and wraps organization,
 * cache and license operations. Spring injects the manager and service fields, and the manager
 * getters return them directly. The organization engine is instead fetched lazily from
 * OrgEngineFactory and kept in a field. Organization configuration CRUD goes to the config
 * service. The organization tree overloads funnel into two methods that turn a group list into
 * tree JSON. Cache refresh methods report any exception as a false result, and the license methods
 * read static values held on AppConst.
 */
package com.mibenex.process.engine.wapi;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.HardwareUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.GlobalControlPanel;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.model.AppConst;
import com.mibenex.process.engine.api.wapi.IHistoryDataManager;
import com.mibenex.process.engine.api.wapi.IMessageManager;
import com.mibenex.process.engine.api.wapi.IProcessDefManager;
import com.mibenex.process.engine.api.wapi.IWorkTaskManager;
import com.mibenex.process.engine.api.wapi.IWorkflowEnactmentManager;
import com.mibenex.process.engine.api.wapi.IWorkflowKPIManager;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.FutureuseScope;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.icontext.IOrgEngine;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.strategy.iservices.IOrganizationConfigService;
import com.mibenex.process.org.api.strategy.models.OrganizationConfig;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.impl.model.DBVersion;
import com.mibenex.system.security.impl.services.DBVersionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/***
 * 工作流API服务实现类（完成目前所有管理器接口实现）
 *
 */
@Service("WorkflowAPI")
public class WorkflowWAPIService implements IWorkflowWAPIService {

    /**
     * Backs the organization selection configuration methods below, each of which delegates to it
     * unchanged.
     */
    @Autowired
    IOrganizationConfigService organizationConfigService;

    @Autowired
    IProcessInstanceService workflowInstanceService;


    @Autowired
    ISmartFormApiService smartFormApiService;

    @Autowired
    IProcessDefManager processDefManager;

    @Autowired
    IWorkTaskManager workTaskManager;

    @Autowired
    IWorkflowEnactmentManager workflowEnactmentManager;

    @Autowired
    IHistoryDataManager historyDataManager;

    @Autowired
    IMessageManager messageManager;

    @Autowired
    IWorkflowKPIManager workflowKPIManager;

    /**
     * Not injected. It is null until getOrgEngineManager first runs, and that method fills it from
     * OrgEngineFactory.
     */
    IOrgEngine orgEngine;

    /***
     * 在线表单服务
     *
     * @return
     */
    @Override
    public ISmartFormApiService getSmartFormApiManager() {
        return this.smartFormApiService;
    }

    /***
     * 流程引擎定义管理接口
     *
     * @return
     */
    @Override
    public IProcessDefManager getProcessDefManager() {
        return this.processDefManager;
    }

    /***
     * 工作流程任务API
     *
     * @return
     */
    @Override
    public IWorkTaskManager getWorkTaskManager() {
        return this.workTaskManager;
    }

    /***
     * 流程实例api
     *
     * @return
     */
    @Override
    public IWorkflowEnactmentManager getWorkflowEnactmentManager() {
        return this.workflowEnactmentManager;
    }

    /***
     * 历史数据api
     *
     * @return
     */
    public IHistoryDataManager getHistoryDataManager() {
        return this.historyDataManager;
    }

    /***
     * 消息API
     *
     * @return
     */
    public IMessageManager getMessageManager() {
        return this.messageManager;
    }

    /***
     * 工作流程KPI API
     *
     * @return
     */
    public IWorkflowKPIManager getWorkflowKPIManager() {
        return this.workflowKPIManager;
    }

    /***
     * 身份代理类API
     *
     * @return
     */
    @Override
    public IOrgEngine getOrgEngineManager() {
        // Returns the stored engine on later calls, so the factory is asked only while the field
        // is still null.
        if (this.orgEngine != null) {
            return orgEngine;
        }
        this.orgEngine = OrgEngineFactory.getOrgEngine();
        return this.orgEngine;
    }

    //region 组织选人控制配置项
    public List<OrganizationConfig> getOrganizationConfigList(String whereStr, String orderby,
                                                              int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount) {
        // Converts the boolean doCount into the int flag the service expects, 1 for true and 0 for
        // false. The MyInteger holders are passed so the service can write the record and page
        // counts into them.
        return organizationConfigService.getListByPage(whereStr, orderby, pageIndex, pageSize, recordCount, pagesCount, doCount ? 1 : 0);

    }

    public OrganizationConfig getModelOrganizationConfig(String id) {

        // Fetches one configuration by its id.
        return organizationConfigService.getModel(id);
    }

    public OrganizationConfig getModelOrganizationFieldCode(String fieldCode) {
        // Looks the configuration up by field code rather than by id.
        return organizationConfigService.getModelByFieldCode(fieldCode);
    }


    public boolean updateOrganizationConfig(OrganizationConfig model) {
        // The boolean result comes straight from the service for update, insert and delete alike.
        return organizationConfigService.update(model);
    }

    public boolean createOrganizationConfig(OrganizationConfig model) {
        return organizationConfigService.insert(model);
    }

    public boolean deleteOrganizationConfigById(String id) {
        return organizationConfigService.delete(id);
    }
    //endregion


    //region 获取组织机构json

    /**
     * 获取组织机构的JSONTree
     *
     * @param orgId 机构Id
     * @return
     */
    public String getTreeJsonOrg(String tenantId, String orgId) {
        // Shorthand that excludes the starting organization itself from the tree by passing
        // needroot as false.
        return getTreeJsonOrg(tenantId, orgId, false);
    }

    /***
     * 根据组织id获取组织树的json
     *
     * @param orgId
     * @param needroot 是否需要自身
     * @return
     */
    public String getTreeJsonOrg(String tenantId, String orgId, boolean needroot) {

        /**添加根节点**/
        if (orgId.equals("")) {
            // An empty orgId falls back to the whole-tenant tree with the same needroot flag.
            // orgId must not be null, because equals is called on it.
            return getTreeJsonOrg(tenantId, needroot);
        }

        // Fetches the given group and all of its subgroups, restricted to the org group type. It
        // asks OrgEngineFactory directly rather than using the cached orgEngine field.
        List<IGroup> list = OrgEngineFactory.getOrgEngine().getGroupService().getGroupAndAllSubGroup(tenantId, orgId, GroupType.org.toString());

        // needroot is passed to the converter, which decides whether the starting organization
        // appears as a node.
        return OrgEngineFactory.convertOrgListToTreeJson(list, needroot);
    }

    /**
     * 获取所有的组织机构的树形json
     *
     * @return
     */
    public String getTreeJsonOrg(String tenantId) {
        // Whole-tenant shorthand that also passes false for the root flag.
        return getTreeJsonOrg(tenantId, false);

    }

    /**
     * 获取所有的组织机构的树形json
     *
     * @param isNeedRoot
     * @return
     */
    public String getTreeJsonOrg(String tenantId, boolean isNeedRoot) {
        // Loads every org-type group of the tenant with no parent filter, so the converter builds
        // the tree from the full flat list.
        List<IGroup> list = OrgEngineFactory.getOrgEngine().getGroupService().getAllGroup(tenantId, GroupType.org.toString());
        return OrgEngineFactory.convertOrgListToTreeJson(list, isNeedRoot);
    }
    //endregion


    //region ==============缓存处理===========================================

    /**
     * 刷新所有缓存,一般是在数据库发生改变的时候使用
     *
     * @return
     */
    public boolean refreshAllcache() {
        // Clears every cache managed by CacheManagePool. Any exception is caught and reported as
        // false rather than thrown to the caller.
        try {
            CacheManagePool.clearAll();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清除在线表单缓存
     *
     * @return
     */
    public boolean refreshOnlineFormCache() {
        try {
            // Clears only the cache manager registered under the onlineFormCache name and leaves
            // the other caches intact.
            CacheManagePool.clearCacheManager("onlineFormCache");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 更新流程定义缓存
     *
     * @return
     */
    public boolean refreshALlWorkflowDefCache() {
        try {
            // Clears the process definition cache held by WorkflowInfoFactory, with the same
            // exception-to-false handling.
            WorkflowInfoFactory.clearCache();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /***
     * 根据流程ID清除工作流程相关的缓存
     *
     * @param tenantId
     * @param appId
     * @return
     */
    public boolean clearCacheCurrentByAppId(String tenantId, String appId) {
        // Always returns true. Any failure inside GlobalControlPanel either propagates as an
        // exception or goes unreported.
        GlobalControlPanel.clearCacheCurrentByAppId(tenantId, appId);
        return true;
    }

    public String getVersionMsg() {
        // An empty license code returns an empty result without touching the database.
        if (AppConst.LicenseCode.equals("")) {
            return "";
        }
        // Fetches the version service from the application context on each call instead of holding
        // it as an injected field.
        DBVersionService service = AppUtil.getBean(DBVersionService.class);
        // Reads the record with the highest version and returns its version string.
        DBVersion v = service.getModelMaxVersion();
        return v.getVersion();
    }

    public String getLocalMachineCode() {
        // Delegates to HardwareUtil, and the resulting code depends on the machine this process
        // runs on.
        return HardwareUtil.getMachineCode();
    }

    public String getRegisteredInfo() {
        String versionLevel = AppConst.LicenseVersionLevel.getDescription();
        String expired = AppConst.LicenseExpired;
        boolean licenactivation = AppConst.Licenactivation;
        // Fills placeholders {0} to {5} in argument order. A use type equal to official maps to
        // one label and any other value maps to the trial label, and the activation flag chooses
        // between the success and failure texts.
        String message = StringUtil.format("【系统名称：{0}】【授权类型：{1}】【使用类别:{2}】【版本级别：{3}】【有效期至：{4}】【状态：{5}】",
                this.getRegLicenseSystemName(),
                this.getRegisteredAuthorizationName(),
                (this.getRegLicenseUseType().equals("official") ? "正式版" : "试用版"),
                versionLevel,
                expired,
                (licenactivation ? "激活成功" : "激活失败")
        );
        return message;
    }

    public String getRegisteredAuthorization() {
        // Returns the enum's toString form, while getRegisteredAuthorizationName below returns its
        // description text.
        return AppConst.LicenseAuthorization.toString();
    }

    public String getRegisteredAuthorizationName() {
        return AppConst.LicenseAuthorization.getDescription();
    }

    public String getRegisteredLevel() {
        return AppConst.LicenseVersionLevel.toString();
    }

    public String getRegisteredLicenseCode() {
        return AppConst.LicenseCode.toString();
    }

    public String getRegisteredExpired() {
        return AppConst.LicenseExpired;
    }

    public String getRegLicenseSystemName() {
        return AppConst.LicenseSystemName;
    }

    public String getRegLicenseUseType() {
        return AppConst.LicenseUseType;
    }

    public boolean regLicenseRefresh(StringBuilder returnMessage) {
        // Re-registration runs first, then the activation check whose result is returned. The
        // caller's StringBuilder is handed to the check to carry its message text back.
        FutureuseScope.reregister();
        boolean isSuccess = FutureuseScope.checkLicenseActivation(returnMessage);
        return isSuccess;
    }


}
