/*
 * Reads data permission rows. Each lookup packs its arguments into a parameter map keyed by
 * column-style names and passes it, with a statement name, to an inherited helper. getListByPage
 * instead runs MapperDbHelper's paged query and writes the totals into the recordCount and
 * pagesCount holders.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IDataPermissionService;
import com.mibenex.process.engine.api.model.DataPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 数据权限服务
 *
 */
@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
@Service("dataPermissionService")
public class DataPermissionService extends MyBatisImpl<String, DataPermission>  implements IDataPermissionService {

	
	  // Returns the named column for one permission id as a string, via toString, or null when the
	  // lookup finds nothing.
	  public String getSingleColumnByPermissionId(String columnName,String Permissionid)
	{
	     Map ht = new HashMap();
	     ht.put("PermissionId", Permissionid); 
	     
	     ht.put("ColumnName", columnName);
	     Object object = this.getOne("singleColumn",ht);
	     return object == null ? null : object.toString();
	}
	
	 public DataPermission getModelByPermissionId(String Permissionid)
	{
	     Map ht = new HashMap();
	     ht.put("PermissionId", Permissionid); 
	     return this.getUnique( "select", ht);
	}
	
	@Override
	public List<DataPermission> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,MyInteger recordCount, MyInteger pagesCount, Integer doCount)
	{
	         // Selects every column of mibenex_DataPermission; whereStr and strOrderBy are passed
	         // through as given.
	         return MapperDbHelper.getListEntityByProPageQuery("mibenex_DataPermission",	
	        		"*",
	                strOrderBy,
	                whereStr,
	                pageIndex,
	                pageSize,
	                recordCount,
	                pagesCount,
	                doCount, DataPermission.class);
	        
	}
	   // Gives the entity class's fully qualified name as this service's namespace.
	   public String getNamespace() {
			return DataPermission.class.getName();
		}

}
