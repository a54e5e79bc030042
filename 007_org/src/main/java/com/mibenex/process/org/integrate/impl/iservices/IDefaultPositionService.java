package com.mibenex.process.org.integrate.impl.iservices;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.org.integrate.impl.models.WfPosition;

import java.util.List;
import java.util.Map;

/**
 * Position lookups. Most take companyCode, but the by-user, by-org-and-user, by-job-code and
 * post-job-code queries do not. getListByPage overrides the generic method and scopes by
 * tenantCode. The In-style methods take several codes packed into one String.
 */
public interface IDefaultPositionService extends IMyBatis<String, WfPosition> {

    /*
    *
    * 根据postCode获取position
    * */
    WfPosition getPositionByPostCode(String tenantId, String postCode);

    /*
     *
     * 根据in - postCode 条件集合 获取position
     * */
    List<WfPosition> getPositionByInPostCode(String tenantId, String inPostCode);

    /*
    * 根据postCode获取position及其下属User
    *
    * */
    WfPosition getPositionUserListByPostCode(String tenantId, String postCode);

    /*
    * 根据inPostCode获取position集合及其下属User
    *
    * */
    List<WfPosition> getPositionUserListByInPostCode(String tenantId, String inPostCode);

    /*
    * 根据postName获取position
    *
    * */
    WfPosition getPositionByPostName(String tenantId,String postName);

    /*
    * 根据公司code获取所有
    * */
    List<WfPosition> getListByCompanyCode(String tenantId,String companyCode);
    /**
     * Takes no companyCode argument, so any company scope has to travel inside filterMap.
     */
    List<WfPosition> getList(Map<String, Object> htSearch);

    /**
     * Every position of the given company, with no filter applied.
     */
    List<WfPosition> getAllList(String tenantId);

    /*
    * 根据jobCode获取职位
    *
    *
    * */
    List<WfPosition> getPositionListByJobCode(String postJobCode);


    /*
    * 根据userId获取岗位及其该userId所在身份
    *
    * */
    List<WfPosition> getPositionUserListByUserId(String userId);

    /*
    * 获取该org下的某一岗位下的身份
    *
    * */
    List<WfPosition> getPositionUserListByOrgIdUserId(String orgId,String userId);

    /*
    *
    * 根据条件查询获取列表；
    * */
    List<WfPosition> getListByWhere(String tenantId, String whereStr);
    /*
     * 获取岗位信息，分页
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
    List<WfPosition> getPositionListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount);

    /**
     * 根据SQL where条件语句取列表，分页
     *
     * @param whereStr   租户码
     * @param strOrderBy     查询条件
     * @param pageIndex    页号
     * @param pageSize     页尺寸
     * @param recordCount    页总数
     * @param pagesCount  记录总数
     * @param doCount    排序方式
     * @return
     */
    @Override
    List<WfPosition> getListByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount);

    /*
     * 获取岗位的身份信息，分页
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
    List<WfPosition> getPositionUserListByPager(String tenantId, Map<String, Object> searchParms, String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Boolean doCount);

    /*
   *  根据岗位编码和职位编码获取一个岗位身份清单
   * @ return
   * */
    WfPosition getPositionUserListByPostJobCode(String tenantId, String postJobCode);

    /*
    *  根据岗位编码和职位编码集合获取大量岗位身份清单
    * @ return
    * */
    List<WfPosition> getPositionUserListByInPostJobCode(String tenantId, String inPostJobCode);
}
