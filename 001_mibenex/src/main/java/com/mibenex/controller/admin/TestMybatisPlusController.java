/*
 * Exercises the demo TestService. t1 saves a Test row with fresh GUIDs for its id, creator and
 * updater, then reads the record whose test id is "11" and prints it to standard output. getT1
 * reads that same fixed record and returns it as JSON data.
 */
package com.mibenex.controller.admin;

import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.system.demo.impl.models.Test;
import com.mibenex.system.demo.impl.services.TestService;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/testmybatis/")
public class TestMybatisPlusController{

    @Autowired
    private TestService testService;

     @RequestMapping("t1")
    public void test(HttpServletRequest request,HttpServletResponse response){

        Test test = new Test();
        test.setId(Guid.getNewGuid());
        test.setCreateId(Guid.getNewGuid());
        test.setUpdateId(Guid.getNewGuid());
        // The create time comes from DateUtil, while the update time is a plain new Date.
        test.setCreateTime(DateUtil.getCurrentDate());
        test.setUpdateTime(new Date());
        test.setDelType(1);
        testService.save(test);
        // The lookup uses the fixed id "11", not the id of the row just saved.
        Test byTestId = testService.getByTestId("11");
        System.out.println("11"+byTestId);
        String jsonResult = JsonHelper.outResult(true,"保存成功");
        JsonHelper.write(response,jsonResult);

    }

    @RequestMapping("getT1")
    public void getT1(HttpServletRequest request,HttpServletResponse response){
        Test model = testService.getByTestId("11");

        String jsonResult = JsonHelper.outDataObjResult(true, "获取成功", JsonHelper.objectToJSONObject(model));
        JsonHelper.write(response, jsonResult);
    }
	
	
	
	
	
}
