/*
 * Reads workday and holiday records: one column or one row by ID, rows from a given date onward,
 * paged lists and calendar events. The date query builds its own SQL date literal after escaping
 * the input. It uses an Oracle date conversion on Oracle and plain quoting on other databases.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.CalendarEvent;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessHolidayService;
import com.mibenex.process.engine.api.model.ProcessHoliday;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Service;

/** 
流程工作日与节假日服务类
 */
@Service("ProcessHolidayService")
public class ProcessHolidayService extends MyBatisImpl<String, ProcessHoliday> implements IProcessHolidayService {

	/**
	 *根据指定ID的字段名获取值
	 *根据指定 ID和要查询的字段名，查找出符合条件的字段值
	 *
	 * @param Id
	 * @param columnName 字段名
	 * @return 字段值
	 */
	public String getSingleColumnByID(String columnName, String Id)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("ID",Id);
		
		ht.put("ColumnName",columnName);
		
		// The value is cast to String, so a column value of another type raises
		// ClassCastException.
		return (String)this.getOne("singleColumn", ht);
	}


     /**
     * 根据ID查找符合条件的对象
     * @param Id
     * @return 节假日及工作日实体对象
     */
	public ProcessHoliday getModelByID(String Id)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		ht.put("ID",Id);
		
		return this.getUnique("select", ht);	
	}
	
	/**
	 * 根据指定日期，获取比指定时间更大及相等的记录列表
	 *
	 * @param holidayTime 日期
	 * @return 节假日及工作日对象列表
	 */
	public List<ProcessHoliday> getBigerAndEqualList(String holidayTime)
	{
		HashMap<String,Object> ht=new HashMap<String,Object>();
		
		String literalTime = escapeSqlLiteral(holidayTime);
		// Oracle gets SqlUtil's date conversion; other databases get the escaped text wrapped in
		// single quotes, so x becomes 'x', and a null holidayTime becomes the text 'null'.
		if(this.getDbType().equalsIgnoreCase(DalType.oracle.toString()))
		{				
			ht.put("BigerAndEqualHolidayTime",SqlUtil.convertToOracleDateValue(literalTime));
		}
		else
		{
			ht.put("BigerAndEqualHolidayTime","'"+literalTime+"'");
		}
		
		return this.getList("select", ht);	
	}

	/**
	 * 转义字符串中的反斜杠及单引号，使其可作为SQL字符串常量的内容
	 *
	 * @param value 原始值
	 * @return 转义后的值
	 */
	private static String escapeSqlLiteral(String value)
	{
		if(value == null)
		{
			return null;
		}
		// Backslashes are doubled before quotes are doubled, so it's becomes it''s and a\b becomes
		// a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}


    	
    public List<ProcessHoliday> getListByPage(String whereStr,String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {

        // Paging runs against the table name mibenex_ProcessHoliday with all columns.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_ProcessHoliday","*",strOrderBy,whereStr, pageIndex, pageSize, recordCount, pagesCount,doCount, ProcessHoliday.class);
    }

	
	/**
	 * 获取流程工作日与节假日日历事件列表
	 */
	public List<CalendarEvent> getListCalendarEvent()
	{
		// The statement id is prefixed with AppConfig's database type, and no parameters are
		// passed.
		return MapperDbHelper.getList(AppConfig. getDbType()+"_wf_ProcessHoliday_SelectCalendarEvent",null);
	}

	 public String getNamespace() {
	        return ProcessHoliday.class.getName();
	    }
}
