/*
 * Reads relations between users. Every lookup starts from the map returned by
 * OrganizationConfigFactory.getAllConfigMap(), adds its filter keys, and runs statement
 * "mibenex_UserRelation_SingleTableSearchList" through getEntityList. The superior lookups filter
 * on the from side (FromUserId, FromAccount, InFromUserIds), and the subordinate lookups filter on
 * the to side (ToUserId, ToAccount, InToUserIds). Paging builds its SQL from key
 * "sqlkey_UserRelationList" with the same config map. WfUserRelationService calls these lookups
 * and turns the rows into users.
 */
package com.mibenex.process.org.strategy.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.org.api.strategy.iservices.IUserRelationService;
import com.mibenex.process.org.api.strategy.models.UserRelation;
import com.mibenex.process.org.factory.OrganizationConfigFactory;
import com.mibenex.process.org.integrate.impl.iservices.IDefaultUsersService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userRelationService")
public class UserRelationService extends MyBatisImpl<String, UserRelation> implements IUserRelationService
{

	@Autowired
	IDefaultUsersService defaultUsersService;

	public List<UserRelation> getListByPage(String strWhere, String strOrder, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount)
	{
		// The configuration map supplies the values used to fill the SQL template under
		// sqlkey_UserRelationList.
		Map<String, Object> params = OrganizationConfigFactory.getAllConfigMap();

		String sql=  MapperDbHelper.getMapSql("sqlkey_UserRelationList",params);
		// Table name and column list are empty because the finished SQL string goes in as the
		// third argument. doCount.intValue() throws NullPointerException on a null doCount.
		return MapperDbHelper.getListEntityByProPageQuery("","",sql,strOrder,strWhere,pageIndex, pageSize,recordCount, pagesCount,doCount.intValue(), UserRelation.class);
	}

	@Override
	public boolean isExist(String fromUserId, String toUserId, String relTypeId)
	{

		Map<String, Object> param = new HashMap<>();
		param.put("fromUserId", fromUserId);
		param.put("toUserId", toUserId);
		param.put("relTypeId", relTypeId);
		// This three-argument isExist delegates to the inherited isExist(String, Map) with
		// statement "isExist". The signatures differ, so it is not a recursive call.
		return isExist("isExist", param);
	}
	@Override
	public String getNamespace() {
			return UserRelation.class.getName();
	}

	/**
	 * 查询上级
	 */
	public List<UserRelation> getSuperUserListByRelTypeId(String fromUserId, String relTypeId)
	{
		// The filter keys go into the configuration map, so the statement sees both the config
		// entries and the criteria. These keys start with a capital letter, unlike the lower-case
		// keys isExist uses.
		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
		ht.put("FromUserId", fromUserId);
		ht.put("RelTypeId", relTypeId);
		return getEntityList("mibenex_UserRelation_SingleTableSearchList",ht);
	}

	/**
	 * 查询上级
	 *
	 * @param inRelTypeIds 以逗号分隔
	 */
	public List<UserRelation> getSuperUserListByInRelTypeIds(String fromUserId, String inRelTypeIds)
	{
		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
		ht.put("FromUserId", fromUserId);
		// The comma-separated relation type ids are quoted by
		// CollectionUtil.stringsToSinglequoteString before reaching the statement as InRelTypeIds.
		ht.put("InRelTypeIds", CollectionUtil.stringsToSinglequoteString(inRelTypeIds));
		return getEntityList("mibenex_UserRelation_SingleTableSearchList", ht);

	}

	/**
	 * 查询上级
	 *
	 * @param inFromUserIds 以逗号分隔
	 * @param inRelTypeIds 以逗号分隔
	 */
	public List<UserRelation> getSuperUserListByInFromUsersRelTypeIds(String inFromUserIds, String inRelTypeIds)
	{
		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
		// Both the from-user ids and the relation type ids may hold several comma-separated
		// values, and each string is quoted the same way.
		ht.put("InFromUserIds", CollectionUtil.stringsToSinglequoteString(inFromUserIds));
		ht.put("InRelTypeIds", CollectionUtil.stringsToSinglequoteString(inRelTypeIds));
		return getEntityList("mibenex_UserRelation_SingleTableSearchList", ht);
	}

	/**
	 * 查询上级
	 */
	public List<UserRelation> getSuperUserListByFromAccount(String fromAccount, String relTypeId)
	{
		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
		// Matches the from side by account rather than by user id.
		ht.put("FromAccount", fromAccount);
		ht.put("RelTypeId", relTypeId);
		return getEntityList("mibenex_UserRelation_SingleTableSearchList", ht);
	}

	/**
	 * 查询下级
	 */
	public List<UserRelation> getUnderUserListByRelTypeId(String toUserId, String relTypeId)
	{
		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
		// ToUserId is fixed here, so the matched rows are those that point to this user.
		// WfUserRelationService then reads their fromUserId.
		ht.put("ToUserId", toUserId);
		ht.put("RelTypeId", relTypeId);
		return getEntityList("mibenex_UserRelation_SingleTableSearchList", ht);
	}

	/**
	 * 查询下级
	 */
	public List<UserRelation> getUnderUserListByToAccount(String toAccount, String relTypeId)
	{
		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
		// Same to-side match as getUnderUserListByRelTypeId, but by account instead of user id.
		ht.put("ToAccount", toAccount);
		ht.put("RelTypeId", relTypeId);
		return getEntityList("mibenex_UserRelation_SingleTableSearchList", ht);
	}

	/**
	 * 查询下级
	 *
	 * @param inRelTypeIds 以逗号分隔
	 */
	public List<UserRelation> getUnderUserListByInRelTypeIds(String toUserId, String inRelTypeIds)
	{
		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
		ht.put("ToUserId", toUserId);
		ht.put("InRelTypeIds", CollectionUtil.stringsToSinglequoteString(inRelTypeIds));
		return getEntityList("mibenex_UserRelation_SingleTableSearchList", ht);

	}

	/**
	 * 查询下级
	 *
	 * @param inToUserIds 以逗号分隔
	 * @param inRelTypeIds 以逗号分隔
	 */
	public List<UserRelation> getUnderUserListByInToUserIdsRelTypeIds(String inToUserIds, String inRelTypeIds)
	{
		Map<String, Object> ht = OrganizationConfigFactory.getAllConfigMap();
		// Several to-user ids and several relation type ids may be given at once, each as a
		// comma-separated string that is quoted before use.
		ht.put("InToUserIds", CollectionUtil.stringsToSinglequoteString(inToUserIds));
		ht.put("InRelTypeIds", CollectionUtil.stringsToSinglequoteString(inRelTypeIds));
		return getEntityList("mibenex_UserRelation_SingleTableSearchList", ht);
	}
}
