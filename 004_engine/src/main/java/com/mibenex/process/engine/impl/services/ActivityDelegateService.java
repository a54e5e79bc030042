/*
 * Looks up ActivityDelegate records through the inherited MyBatisImpl helpers, and pages over
 * mibenex_ActivityDelegate through MapperDbHelper. Each call builds its own parameter map, so the
 * methods share no state.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IActivityDelegateService;
import com.mibenex.process.engine.api.model.ActivityDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("activityDelegateService")
public class ActivityDelegateService  extends MyBatisImpl<String, ActivityDelegate> implements IActivityDelegateService {

	/**
	 * Reports the model's fully qualified class name to the base class as this service's
	 * namespace.
	 */
	public String getNamespace(){
		return  ActivityDelegate.class.getName();
	}
	@Override
	public ActivityDelegate getModelByActivityNameAppDelegateId(String activityName, String appDelegateId, boolean isOnlyEnable) {
		Map<String, Object> ht = new HashMap<String, Object>();
			ht.put("AppDelegateId", appDelegateId);
			ht.put("ActivityName", activityName);
		// The IsEnableTime filter, set to the current date, is added only when isOnlyEnable is
		// true; with false the map holds just the two ids.
		if (isOnlyEnable) {
			ht.put("IsEnableTime", DateUtil.getCurrentDate());
		}

		return (ActivityDelegate)getUnique("select", ht);
	}

	public  ActivityDelegate getModelByActivityAppDelegateId(String Activityappdelegateid){
		Map<String, Object> ht = new HashMap<String, Object>();
		ht.put("ActivityAppDelegateId", Activityappdelegateid);
		return (ActivityDelegate)getUnique("select",ht);
	}

	public List<ActivityDelegate> getListByPage(String whereStr,String strOrderBy, int pageIndex,
			int pageSize, MyInteger recordCount,MyInteger pagesCount,Integer doCount ){
		// whereStr and strOrderBy are passed on as given, and the column list is fixed at *.
		// recordCount and pagesCount go in as MyInteger objects rather than coming back as return
		// values.
		return MapperDbHelper.getListEntityByProPageQuery("mibenex_ActivityDelegate","*", strOrderBy,whereStr,
				pageIndex,pageSize,recordCount,pagesCount,doCount,ActivityDelegate.class);
	}
}
