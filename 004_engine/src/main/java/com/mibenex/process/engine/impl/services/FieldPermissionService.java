/*
 * Looks up and deletes field-level permission rows, each of which belongs to a right id. Every
 * method builds a parameter map and passes it, with a statement name, to an inherited helper such
 * as getOne, isExist, getList, getUnique or deleteByKey. FormPermissionService calls
 * getListByRightId to attach a form's field rows. Paging goes through MapperDbHelper over
 * mibenex_FieldPermission.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IFieldPermissionService;
import com.mibenex.process.engine.api.model.FieldPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Item权限服务
 */
@SuppressWarnings("serial")
@Service("fieldPermissionService")
public class FieldPermissionService extends
		MyBatisImpl<String, FieldPermission> implements IFieldPermissionService {
        
	
	  /**
	   * Returns the named column for one right item as a string, or null when nothing is found.
	   */
	  public String getSingleColumnByRightItemId(String columnName,String rightitemid)
	  {
	     Map ht = new HashMap();
	     ht.put("RightItemId", rightitemid); 
	     
	     ht.put("ColumnName", columnName);
	     Object object = this.getOne("singleColumn",ht);
	     return object == null ? null : object.toString();
	  }

	  /**
	   * True when the right already has a row for this field name; deleteByFieldNameRightId takes
	   * the same two keys.
	   */
	  public boolean isExistFieldNameInRightId(String fieldName, String rightId)
	 {
		  Map ht = new HashMap();
		     ht.put("FieldName", fieldName); 
		     ht.put("RightId", rightId);
		     return this.isExist("isExistFieldNameInRightId",ht);
	 }

	 public void deleteByFieldNameRightId(String fieldName, String rightId)
	 {
		 Map ht = new HashMap();
		     ht.put("FieldName", fieldName); 
		     ht.put("RightId", rightId);
		     this.deleteByKey("deleteByFieldNameRightId",ht);
	     
	 }

	public FieldPermission getModelByRightItemId(String Rightitemid) {
		Map ht = new HashMap();
		ht.put("RightItemId", Rightitemid);
		return (FieldPermission) this.getUnique("select", ht);
	}

	public FieldPermission getModelByFieldId(String rightId,String fieldId)
	{
		// Unlike getModelByRightItemId, the map carries both FieldId and RightId, so the lookup is
		// by the pair.
		Map ht = new HashMap();
		ht.put("FieldId", fieldId);
		ht.put("RightId", rightId);
		return (FieldPermission) this.getUnique("select", ht);
	}
	public List<FieldPermission> getListByRightId(String rightId) {
		Map ht = new HashMap();
		ht.put("RightId", rightId);
		return this.getList("select", ht);
	}
	
	public void deleteModelByFieldId(String fieldId)
	{
		Map ht = new HashMap();
		ht.put("FieldId", fieldId);
		this.deleteByKey("deleteModelByFieldId",ht);
	}
	
	public int deleteModelByListFieldId(List<String> fieldIdList)
	{
		 // A null or empty list returns 0 without reaching the database.
		 if (CollectionUtil.isNullOrWhiteSpace(fieldIdList))
         {
             return 0;
         }
		 Map ht = new HashMap();
		 // The ids go over as one string built by list2StringAndSinglequote rather than as a list;
		 // the returned count is whatever deleteByKey reports.
		 ht.put("listStringID",CollectionUtil.list2StringAndSinglequote(fieldIdList));
		 int n = this.deleteByKey("deleteByFieldIdList",ht);
		 
		 return n;

	}
	
	@Override
	public List<FieldPermission> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount)
	{
	        
			    return MapperDbHelper.getListEntityByProPageQuery("mibenex_FieldPermission",	
		        		"*",
		                strOrderBy,
		                whereStr,
		                pageIndex,
		                pageSize,
		                recordCount,
		                pagesCount,
		                doCount, FieldPermission.class);
		         
	}
	    public String getNamespace() {
		return FieldPermission.class.getName();
		}
}
