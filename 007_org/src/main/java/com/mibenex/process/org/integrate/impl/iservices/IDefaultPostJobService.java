package com.mibenex.process.org.integrate.impl.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.integrate.impl.models.WfPostJob;

import java.util.List;
import java.util.Map;

/**
 * Post-job lookups, each scoped by companyCode except getList, which relies on filterMap. The
 * pager returns total pages and records through its MyInteger parameters. In-style arguments pack
 * several job codes into one String.
 */
public interface IDefaultPostJobService extends IMyBatis<String, WfPostJob> {
    /*
    *
    * 根据职位编码获取职位DO
    * */
    WfPostJob getPostJobByJobCode(String tenantId, String roleCode);

    /*
    *
    * 根据职位名称获取职位DO
    * */
    WfPostJob getPostJobByJobName(String tenantId, String jobName);

    /*
    *
    * 获取所有职位
    * */
    List<WfPostJob> getAllList(String tenantId);

    /*
    *
    * 根据条件获取职位列表
    * */
    List<WfPostJob> getList(Map<String, Object> filterMap);

    /*
     * 获取职位信息
     *
     * @param searchParms    过滤map
     * @param whereStr         排序列
     * @param strOrderBy          排序方向
     * @param pageIndex         页码
     * @param pageSize        页大小
     * @param recordCount    返回总页数
     * @param pagesCount  返回总记录数
     * @return
     */
    List<WfPostJob> getPostJobListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount);

    /*
    *
    * 根据where条件语句获取职位列表
    * */
    List<WfPostJob> getListByWhere(String tenantId, String whereStr);

    /*
    * 获取一个最高级别的职位DO
    * */
    WfPostJob getPostJobByInJobCode(String tenantId, String roleCodes);
}
