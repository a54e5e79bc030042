/*
 * Reads approval comments (ProcessInstComment rows) by filling parameter maps for the inherited
 * MyBatis helpers. The lookup by id and the lookup by workflow instance share the "select"
 * statement and differ only in the key they set. Paging goes through MapperDbHelper over the
 * mibenex_processinstcomment table.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessInstCommentService;
import com.mibenex.process.engine.api.model.ProcessInstComment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/*****
 * 审批意见表
 */
@Service("workflowInstanceCommentService")
public class ProcessInstanceCommentService extends MyBatisImpl<String, ProcessInstComment> implements IProcessInstCommentService {

	/**
	 * The "singleColumn" statement gets the column name as a parameter, so one statement serves
	 * any column; a found value comes back through toString, and no value gives null.
	 */
	public String getSingleColumnById(String columnName,String Id) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("Id", Id);
		ht.put("ColumnName", columnName);	
        Object object =  this.getOne("singleColumn",ht);
        return object ==null?null:object.toString();
	}

	@Override
	public ProcessInstComment getModelById(String Id) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("Id", Id);
		
		
		return this.getUnique("select", ht);
	}


	@Override
	public List<ProcessInstComment> getListByWorkflowInstanceId(String wiid) {
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("WorkflowInstanceId", wiid);
		return  this.getList("select",ht);
	}


	@Override
	public List<ProcessInstComment> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,
			MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
		// Reads all columns of mibenex_processinstcomment; the filter and order strings are handed
		// over unchanged.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_processinstcomment","*", strOrderBy, whereStr,
				pageIndex, pageSize, recordCount, pagesCount, doCount, ProcessInstComment.class);
	}


	/**
	 * Returns the comment model's class name as the namespace string the base class asks for.
	 */
	public String getNamespace() {
		return ProcessInstComment.class.getName();
	}


	
}
