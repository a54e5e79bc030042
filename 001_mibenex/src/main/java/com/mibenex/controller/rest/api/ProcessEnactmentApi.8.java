package com.mibenex.controller.rest.api;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.controller.rest.adapter.ProcessEnactmentAdapter;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;
import com.github.xiaoymin.knife4j.annotations.ApiSupport;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/rest/api/processEnactmentApi/")
@ApiSupport(order=1)
@Api(value = "/rest/api/processEnactmentApi/", tags = "Ⅰ-流程执行服务接口")
@ApiResponses({@ApiResponse(code=500,message="服务器内部错误",response= ActionResult.class)})
public class ProcessEnactmentApi {

    @Autowired
    ProcessEnactmentAdapter processEnactmentAdapter;

    @ApiOperation(value = "【分页获取我发起的申请列表】", position = 521, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="isHistory",required = true, value="【是否已归档：1是，0否】",dataType="int",paramType = "query",example = "0"),
            @ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getMyWorkItemList")
    public void getMyWorkItemList(int isHistory, int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                                  HttpServletRequest request, HttpServletResponse response){

        JSONObject jObject = new JSONObject();
        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getMyWorkItemList(loginUserId, jObject.toString(), request, response);

    }

    @ApiOperation(value = "【分页获取我的草稿列表】", position = 523, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" activityName='aaa' and workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如activityName='aaa' and workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getMyDraftList")
    public void getMyDraftList(int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                               HttpServletRequest request, HttpServletResponse response){

        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getMyDraftList(loginUserId, jObject.toString(), request, response);

    }

    @ApiOperation(value = "【分页获取我的作废箱列表】", position = 523, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" activityName='aaa' and workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如activityName='aaa' and workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getMyCancelList")
    public void getMyCancelList(int isHistory, int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                                HttpServletRequest request, HttpServletResponse response){

        JSONObject jObject = new JSONObject();
        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getMyCancelList(loginUserId, jObject.toString(), request, response);

    }

    @ApiOperation(value = "【分页获取待阅列表】", position = 525, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" activityName='aaa' and workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如activityName='aaa' and workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getTodoCirculatedList")
    public void getTodoCirculatedList(int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                                      HttpServletRequest request, HttpServletResponse response){

        JSONObject jObject = new JSONObject();
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getTodoCirculatedList(loginUserId, jObject.toString(), request, response);

    }


    @ApiOperation(value = "【获取已阅列表】", position = 527, tags = "04-获取待办已办", notes = "分页获取，所需要获取全部则将每页的数据设置一个最大值以获取当前人的全部待办事宜列表，参数示例：{pageIndex:1,pageSize:10,sort:\"CreatedTime\",order:\"desc\",whereStr:\" workflowTitle like'%aaa%' \"}")
    @ApiImplicitParams({@ApiImplicitParam(name="isHistory",required = true, value="【是否已归档：1是，0否】",dataType="int",paramType = "query",example = "0"),
            @ApiImplicitParam(name="pageIndex",required = true, value="【当前页码】",dataType="int",paramType = "query",example = "1"),
            @ApiImplicitParam(name="pageSize" ,required = true, value="【每页大小】",dataType="int",paramType = "query",example = "20"),
            @ApiImplicitParam(name="sort"     ,required = true, value="【排序字段】",dataType="string",paramType = "query",example = "CreatedTime"),
            @ApiImplicitParam(name="order"    ,required = true, value="【排序方向】 ",dataType="string",paramType = "query",example = "desc"),
            @ApiImplicitParam(name="whereStr" ,required = false, value="【这里是查询条件】查询条件的语法采用sql形式，默认为空，示例：如  workflowTitle like '%aaa%'; where可用的查询字段是返回json列表中的字段",dataType="string",paramType = "query",example = ""),
            @ApiImplicitParam(name="instanceType",required = true, value="【流程实例类型】  仅在线表单的实例：OnlineForm，仅无表单的实例：NoneForm，All：全部", dataType = "string", paramType = "query", example = "All")}
    )
    @ApiResponses(@ApiResponse(code = 200,message = "【返回结果】 成功： json列表数据 失败：{\"success\":false,\"msg\":\"出错：XXX\"}"))
    @PostMapping(value = "getDoneCirculatedList")
    public void getDoneCirculatedList(int isHistory, int pageIndex, int pageSize, String sort, String order, String whereStr,String instanceType,
                                      HttpServletRequest request, HttpServletResponse response){


        JSONObject jObject = new JSONObject();
        jObject.put("isHistory", isHistory);
        jObject.put("pageIndex", pageIndex);
        jObject.put("pageSize", pageSize);
        jObject.put("sort", sort);
        jObject.put("order", order);
        jObject.put("whereStr", whereStr);
        jObject.put("instanceType", instanceType);

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId =iUser.getUserId();
        processEnactmentAdapter.getDoneCirculatedList(loginUserId, jObject.toString(), request, response);

    }


}
