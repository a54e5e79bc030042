package com.mibenex.process.engine.api.wapi;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.process.org.api.icontext.IOrgEngine;
import com.mibenex.process.org.api.strategy.models.OrganizationConfig;
import com.mibenex.process.smartForm.api.ISmartFormApiService;

import java.util.List;

/***
 * 工作流对外接口
 */
public interface IWorkflowWAPIService {

    /**
     * 工作任务管理器
     *
     * @return 工作任务管理器
     */
    IWorkTaskManager getWorkTaskManager();

    /**
     * 流程定义管理器
     *
     * @return 流程定义管理器
     */
    IProcessDefManager getProcessDefManager();


    /**
     * 工作流运行管理器
     *
     * @return 工作流运行管理器
     */
    IWorkflowEnactmentManager getWorkflowEnactmentManager();

    /**
     * 获取流程历史管理器
     *
     * @return 流程历史管理器
     */
    IHistoryDataManager getHistoryDataManager();


    /**
     * 获取消息实现类
     *
     * @return 消息实现类
     */
    IMessageManager getMessageManager();


    /**
     * 获取工作流KPI管理器
     *
     * @return 工作流KPI管理器
     */
    IWorkflowKPIManager getWorkflowKPIManager();


    /**
     * 获取组织机构管理器
     *
     * @return 组织机构管理器
     */
    IOrgEngine getOrgEngineManager();


    /**
     * 获取当前授权使用系统名称
     *
     * @return 授权使用系统名称
     */
    String getRegLicenseSystemName();

    /**
     * 获取授权使用系统类型
     *
     * @return 授权使用系统类型
     */
    String getRegLicenseUseType();


    /**
     * 获取授权到期时间
     *
     * @return 授权到期时间
     */
    String getRegisteredExpired();


    /**
     * 组织机构模型分页查询
     *
     * @param whereStr             组织机构等级代码
     * @param orderby     当前选中的组织机构ID,如果为空,则不根据组织机构筛选
     * @param pageIndex 当前页面录
     * @param pageSize         页面大小
     * @param pagesCount       结果集总数
     * @param recordCount       结果集的总页数
     * @param doCount     当查询某条组织机构结果时,是否把它的上级结构也查出来
     * @return 结果集
     */
    List<OrganizationConfig> getOrganizationConfigList(String whereStr, String orderby, int pageIndex, int pageSize, MyInteger pagesCount, MyInteger recordCount, boolean doCount);


    /**
     * 根据主键,获取组织机构的数据模型
     *
     * @param id 主键ID
     * @return 实体结果类
     */
    OrganizationConfig getModelOrganizationConfig(String id);


    /**
     * 根据代码,获取组织机构的数据模型
     *
     * @param fieldCode 组织机构代码
     * @return 实体结果类
     */
    OrganizationConfig getModelOrganizationFieldCode(String fieldCode);


    /**
     * 更新组织机构数据模型
     *
     * @param organizationConfig 组织机构数据模型
     * @return true是 false否
     */
    boolean updateOrganizationConfig(OrganizationConfig organizationConfig);


    /**
     * 添加组织机构数据模型
     *
     * @param organizationConfig 组织机构数据模型
     * @return true是 false否
     */
    boolean createOrganizationConfig(OrganizationConfig organizationConfig);


    /**
     * 根据主键ID删除组织机构
     *
     * @param id 主键ID
     * @return true是 false否
     */
    boolean deleteOrganizationConfigById(String id);


    /**
     * 获取组织机构树的json
     *
     * @param tenantId   单位或部门的ID,可为空,为空即为全局查询dept
     * @param orgId 单位还是部门
     * @return json串
     */
    String getTreeJsonOrg(String tenantId, String orgId);

    /**
     * 获取组织机构树的json
     *
     * @param tenantId 单位或部门的ID,可为空,为空即为全局查询dept
     * @return json串
     */
    String getTreeJsonOrg(String tenantId);

    /**
     * 获取引擎版本号
     */
    String getVersionMsg();


    /**
     * 获取流程引擎注册信息
     *
     * @return json串
     */
    String getRegisteredInfo();


    /**
     * 获取流程引擎授权信息
     */
    String getRegisteredAuthorization();

    /**
     * 获取流程引擎授权对象名称
     */
    String getRegisteredAuthorizationName();

    /**
     * 获取流程引擎授权等级
     */
    String getRegisteredLevel();

    /**
     * 获取流程引擎授权码
     */
    String getRegisteredLicenseCode();


    /**
     * 刷新所有流程引擎缓存中的数据
     */
    boolean refreshALlWorkflowDefCache();

    /**
     * Separate from refreshALlWorkflowDefCache above and refreshOnlineFormCache below; the boolean
     * result is this method's only outcome signal.
     */
    boolean refreshAllcache();

    /**
     * Narrower than the refresh-all methods: appId and cacheType together select what is cleared,
     * and the boolean reports the outcome.
     */
    boolean clearCacheCurrentByAppId(String tenantId, String appId);

    /***
     * 获取在线表单接口API
     */
    ISmartFormApiService getSmartFormApiManager();


    /**
     * 获取本地机器的机器码
     */
    String getLocalMachineCode();

    /**
     * 刷新表单缓存
     */
    boolean refreshOnlineFormCache();


    /**
     * 验证注册码，及刷新授权信息 regLicenseRefresh
     *
     * @param failMsg 失败内容
     * @return true是 false不是
     */
    boolean regLicenseRefresh(StringBuilder failMsg);

    /**
     * 获取组织机构树的json
     *
     * @param tenantId   根节点的ID,可为空,为空即从最顶层开始获取树
     * @param orgId    单位或部门的ID,可为空,为空即为全局查询dept
     * @param needroot 是否可见
     * @return json串
     */
    String getTreeJsonOrg(String tenantId, String orgId, boolean needroot);

    /***
     * 获取组织机构树的json
     * @param tenantId  根节点的ID,可为空,为空即从最顶层开始获取树
     * @param isNeedRoot 只获取激活的
     * @return json
     */
    String getTreeJsonOrg(String tenantId, boolean isNeedRoot);


}
