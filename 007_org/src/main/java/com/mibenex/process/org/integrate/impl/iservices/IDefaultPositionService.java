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
    WfPosition getPositionByPostCode(String postCode, String companyCode);

    /*
     *
     * 根据in - postCode 条件集合 获取position
     * */
    List<WfPosition> getPositionByInPostCode(String postCodes, String companyCode);

    /*
    * 根据postCode获取position及其下属User
    *
    * */
    WfPosition getPositionUserListByPostCode(String postCode, String companyCode);

    /*
    * 根据inPostCode获取position集合及其下属User
    *
    * */
    List<WfPosition> getPositionUserListByInPostCode(String postCodes, String companyCode);

    /*
    * 根据postName获取position
    *
    * */
    WfPosition getPositionByPostName(String postName,String companyCode);

    /*
    * 根据公司code获取所有
    * */
    List<WfPosition> getListByCompanyCode(String companyCode,String dir);
    /**
     * Takes no companyCode argument, so any company scope has to travel inside filterMap.
     */
    List<WfPosition> getList(Map<String, Object> filterMap);

    /**
     * Every position of the given company, with no filter applied.
     */
    List<WfPosition> getAllList(String companyCode);

    /*
    * 根据jobCode获取职位
    *
    *
    * */
    List<WfPosition> getPositionListByJobCode(String jobCode);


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
    List<WfPosition> getListByWhere(String whereSql, String companyCode);
    /*
     * 获取岗位信息，分页
     *
     * @param filterMap    过滤map
     * @param sort         排序列
     * @param dir          排序方向
     * @param page         页码
     * @param limit        页大小
     * @param pageCount    返回总页数
     * @param recordCount  返回总记录数
     * @return
     */
    List<WfPosition> getPositionListByPager(String companyCode, Map<String, Object> filterMap, String sort, String dir, int page, int limit, MyInteger pageCount, MyInteger recordCount, Boolean isOR);

    /**
     * 根据SQL where条件语句取列表，分页
     *
     * @param tenantCode   租户码
     * @param whereSql     查询条件
     * @param pageIndex    页号
     * @param pageSize     页尺寸
     * @param pageCount    页总数
     * @param recordCount  记录总数
     * @param orderType    排序方式
     * @return
     */
    @Override
    List<WfPosition> getListByPage(String tenantCode,String whereSql, int pageIndex, int pageSize, MyInteger pageCount, MyInteger recordCount, Integer orderType);

    /*
     * 获取岗位的身份信息，分页
     *
     * @param filterMap    过滤map
     * @param sort         排序列
     * @param dir          排序方向
     * @param page         页码
     * @param limit        页大小
     * @param pageCount    返回总页数
     * @param recordCount  返回总记录数
     * @return
     */
    List<WfPosition> getPositionUserListByPager(String companyCode, Map<String, Object> filterMap, String sort, String dir, int page, int limit, MyInteger pageCount, MyInteger recordCount, Boolean isOR);

    /*
   *  根据岗位编码和职位编码获取一个岗位身份清单
   * @ return
   * */
    WfPosition getPositionUserListByPostJobCode(String postCode, String jobCode);

    /*
    *  根据岗位编码和职位编码集合获取大量岗位身份清单
    * @ return
    * */
    List<WfPosition> getPositionUserListByInPostJobCode(String postCodes, String jobCodes);
}
