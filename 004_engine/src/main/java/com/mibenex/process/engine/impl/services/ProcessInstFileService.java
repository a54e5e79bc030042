/*
 * Looks up process attachment records by FileId, as one column's value or as the whole entity, and
 * pages them from the table mibenex_ProcessInstFile. Each lookup passes a new parameter map to
 * inherited MyBatisImpl statement helpers.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessInstFileService;
import com.mibenex.process.engine.api.model.ProcessInstFile;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 流程附件操作实现类 
 */
@Service("ProcessInstFileService")
public class ProcessInstFileService extends MyBatisImpl<String, ProcessInstFile> implements IProcessInstFileService {

	/**
	 * 获取指定ID的附件指定字段的值
	 *
	 * @param columnName 字段名
	 * @param Fileid 附件ID
	 */
	public String getSingleColumnByFileId(String columnName, String Fileid)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FileId",Fileid);
		ht.put("ColumnName",columnName);
		Object object = this.getOne("singleColumn", ht);
		// A null value gives null; otherwise its toString text is returned.
		return object == null ? null : object.toString();
	}

	/**
	 * 获取指定ID的附件实体类
	 *
	 * @param FileId 附件ID
	 */
	@Override
	public ProcessInstFile getModelByFileId(String FileId)

	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		ht.put("FileId", FileId);
		// getUnique on the generic select, with FileId as the only filter.
		return (ProcessInstFile) this.getUnique("select", ht);
	}


    	@Override
	public List<ProcessInstFile> getListByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {

		return MapperDbHelper.getListEntityByProPageQuery("mibenex_ProcessInstFile","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount, ProcessInstFile.class);
    }

    public String getNamespace() {
        // The ProcessInstFile class name serves as this service's statement namespace.
        return ProcessInstFile.class.getName();
    }
}
