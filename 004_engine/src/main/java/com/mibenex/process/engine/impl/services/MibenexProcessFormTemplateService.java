/*
 * Reads and updates form template definitions stored in mibenex_process_form_template. Lookups and
 * updates pass a map or the entity itself, with a statement name, to inherited helpers. Existence
 * checks use either the "isLikeExist" statement with a fixed field name or the base class's
 * isExist by column and value.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IF2bpmProcessFormTemplateService;
import com.mibenex.process.engine.api.model.MibenexProcessFormTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 表单模板定义服务
 *
 */
@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
@Service("processFormTemplateService")
public class MibenexProcessFormTemplateService
		extends
		MyBatisImpl<String, MibenexProcessFormTemplate> implements IF2bpmProcessFormTemplateService
{

    public MibenexProcessFormTemplate getModelByFormId(String Formid) {
            Map ht=new HashMap();
            ht.put("formId", Formid);
            return (MibenexProcessFormTemplate)this.getUnique( "select", ht);
    }
    
    // Passes the whole entity as the parameter object rather than a map.
    public int updateSample(MibenexProcessFormTemplate form) {
    	return this.updateByKey( "updateSample", form);
    }
    
    // Returns the count reported by updateByKey for the given form id.
    public int updateFormOptions(String formid, String formOptions)
    {
    	 Map ht = new HashMap();
         ht.put("FormId", formid);
         ht.put("FormOptions", formOptions);
         return this.updateByKey("updateFormOptions", ht);
     }

	public boolean isLikeExistFormName(String formName)
	{
		Map ht = new HashMap();
		ht.put("FieldValue", formName);
		// The column is fixed to form_name; the statement's result is cast to Integer, and it must
		// be above zero for true.
		ht.put("FieldName", "form_name");

		Object object =this.getOne("isLikeExist", ht);
		return (Integer)object>0;
	}

	public boolean isExistFormKey(String formKey) {
		
		// Checks the form_key column for the given value through the base-class overload that
		// takes a column and a value.
		return super.isExist("form_key", formKey);
	}
	@Override
	public List<MibenexProcessFormTemplate> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize,
    		MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Unlike the other services, this uses getListByProPageQuery, with an extra empty third
        // argument.
        return MapperDbHelper.getListByProPageQuery("mibenex_process_form_template",	
                "*",	
                "",	
                strOrderBy,
                whereStr,
                pageIndex,
                pageSize,
                recordCount,
                pagesCount,
                doCount,MibenexProcessFormTemplate.class);
    }
   
	
    public String getNamespace() {
		return MibenexProcessFormTemplate.class.getName();
	}
}
