/*
 * Exposes HTTP POST endpoints that create a tenant with its administrator and create, update or
 * delete organizations, users and the links between users and organizations, each by forwarding to
 * UserOrgApiAdapter. Every handler takes its inputs as request parameters bound by name, packs
 * them into a fastjson JSONObject under matching keys, serializes it to a string, and passes that
 * string to the adapter. It also passes the caller's identity from WebHelper.getCurrentUser() and
 * the raw servlet request and response. The handlers return void and write nothing themselves, so
 * any reply body depends on what the adapter does with the response object. The Swagger and
 * knife4j annotations only document the endpoints, and the string constants in the class supply
 * their text.
 */
package com.mibenex.controller.rest.api;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.controller.rest.adapter.UserOrgApiAdapter;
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

/**
 * The class-level path ends with a slash, and each method path is appended to it, so for example
 * the tenant endpoint is reached at /rest/api/userOrgApi/insertTenantor. The 500 response declared
 * here is documented for every operation in the class.
 */
@Controller
@RequestMapping(value = "/rest/api/userOrgApi/")
@ApiSupport(order = 3)
@Api(value = "/rest/api/userOrgApi/",tags ={" Ⅳ-用户组织架构同步接口"})
@ApiResponses(value = {
    @ApiResponse(code = 500, message = "服务器内部错误", response = ActionResult.class)
})
public class UserOrgApi {
    // This field is final and initialized from a literal, which makes it a compile-time constant.
    // That is why it can be used as the message of the @ApiResponse annotations below; a non-final
    // or computed value would not compile there.
    final String resultActionStr = "【返回结果】 成功：{\"success\":true,\"msg\":\"\"} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}";
    // Documents a success shape that also carries a data object. Like the line above, it is a
    // constant, so it is usable inside annotations.
    final String resultActionDataStr = "【返回结果】 成功：{\"success\":true,\"msg\":\"\",data:{}} 失败：{\"success\":false,\"msg\":\"出错：XXX\"}";

    // A single tag value used by every @ApiOperation here, so the documentation UI groups all
    // these endpoints under one heading. Changing it regroups all of them together.
    final String userOrgtags = "用户组织";
    // One injected adapter instance serves all requests, and the handlers keep nothing per request
    // in fields. The handlers therefore stay independent of each other across concurrent calls.
    @Autowired
    UserOrgApiAdapter userOrgApiAdapter;

    /**
     * 新增租户和租户管理员
     */
    @ApiOperation(value = "【新增租户和租户管理员】", tags = { userOrgtags }, position = 701, notes = "【注意：本接口仅限使用系统级BPM租户管理员身份调用】"+
            "本接口将进行如下操作：1、新增租户和租户；2、新增管理员账号；3、初始化租户顶级组织，顶级组织的部门ID使用租户编码加“_01”；"+
            "4、复制BPM系统租户的菜单给此新增的租户。"+
            "--租户新增API调用时使用BPM系统的管理员信息来作为API Token鉴权参数")
    @ApiImplicitParams({@ApiImplicitParam(name ="tenantCode", required = true, value = "【需要新增的租户号】", dataType = "string", paramType = "query",example = "9001"),
            @ApiImplicitParam(name ="tenantName", required = true, value = "【租户名称】", dataType = "string", paramType = "query",example = "测试租户"),
            @ApiImplicitParam(name ="tenantAliasName", required = true, value = "【租户简称】", dataType = "string", paramType = "query",example = "测试租户简称"),
            @ApiImplicitParam(name ="companyName", required = false, value = "【公司名称】", dataType = "string", paramType = "query",example = ""),
            @ApiImplicitParam(name ="isEnabled", required = true, value = "【是否启用】", dataType = "boolean", paramType = "query",example = "true"),
            @ApiImplicitParam(name ="remarks", required = false, value = "【备注】", dataType = "string", paramType = "query",example = ""),
            @ApiImplicitParam(name ="beginTime", required = true, value = "【有效工始时间】", dataType = "string", paramType = "query",example = "2021-01-01"),
            @ApiImplicitParam(name ="endTime", required = true, value = "【有效截止时间】", dataType = "string", paramType = "query",example = "9999-01-01"),
            @ApiImplicitParam(name ="userId", required = true, value = "【租户管理员的userId】", dataType = "string", paramType = "query",example = "admin_1234567"),
            @ApiImplicitParam(name ="account", required = true, value = "【租户管理员的账号】", dataType = "string", paramType = "query",example = "admin"),
            @ApiImplicitParam(name ="realName", required = true, value = "【租户管理员的姓名】", dataType = "string", paramType = "query",example = "租户管理员"),
            @ApiImplicitParam(name ="password", required = true, value = "【租房管理员的登录密码】", dataType = "string", paramType = "query",example = "123")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = resultActionStr)
    })
    @PostMapping(value = "insertTenantor")
    public void insertTenantor(String tenantCode,
                                   String tenantName,
                                   String tenantAliasName,
                                   String companyName,
                                   String isEnabled,
                                   String remarks,
                                   String beginTime,
                                   String endTime,
                                   String userId,
                                   String account,
                                   String realName,
                                   String password,
                                   HttpServletRequest request,
                                   HttpServletResponse response){
        // The key names put here form the payload the adapter receives. Renaming a key changes
        // that contract even if the Java parameter keeps its name.
        JSONObject jObject = new JSONObject();//封装的参数
        jObject.put("tenantCode",tenantCode);//【需要新增的租户号】
        jObject.put("tenantName",tenantName);//【租户名称】
        jObject.put("tenantAliasName",tenantAliasName);//【租户简称】
        jObject.put("companyName",companyName);//【公司名称】
        // isEnabled is bound as a String even though it is documented as boolean. It therefore
        // enters the JSON as text, for example "true" in quotes, not as a JSON boolean.
        jObject.put("isEnabled",isEnabled);//【是否启用】
        jObject.put("remarks",remarks);//【备注】
        jObject.put("beginTime",beginTime);//【有效工始时间】
        jObject.put("endTime",endTime);//【有效截止时间】
        jObject.put("userId",userId);//【租户管理员的userId】
        jObject.put("account",account);//【租户管理员的账号】
        jObject.put("realName",realName);//【租户管理员的姓名】
        // The administrator password is copied into the payload exactly as it arrived in the
        // request, with no transformation in this method.
        jObject.put("password",password);//【租房管理员的登录密码】
        // The caller's identity comes from the current login, not from request parameters. Unlike
        // the other handlers, this one does not pass the caller's tenant id, only the user id and
        // real name.
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        //执行业务逻辑
        userOrgApiAdapter.insertTenantor(loginUserId,iUser.getRealName(),jObject.toString(),
                request,response);
    }

    /**
     * 插入或更新一个组织
     */
    @ApiOperation(value = "【插入或更新一个组织】", tags = {userOrgtags}, position = 701, notes = "新增或更新（已存在时）一个组织部门。 ")
    @ApiImplicitParams({@ApiImplicitParam(name ="orgId", required = true, value = "【组织ID】", dataType = "string", paramType = "query",example = "1001"),
            @ApiImplicitParam(name ="parentOrgId", required = true, value = "【上级组织ID】", dataType = "string", paramType = "query",example = "9001_01"),

            @ApiImplicitParam(name ="orderNo", required = true, value = "【组织排序】", dataType = "integer", paramType = "query",example = "100"),

            @ApiImplicitParam(name ="orgName", required = true, value = "【组织名称】", dataType = "string", paramType = "query",example = "研发部"),
            @ApiImplicitParam(name ="orgLevel", required = true, value = "【组织标签】组织标签，多个之间使用英文逗号隔开,同时标签会自动添加到标签管理列表中（只做增量）",
                    dataType = "string", paramType = "query",example = ""),
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = resultActionStr)
    })
    @PostMapping(value = "insertOrUpdateOrg")
    public void insertOrUpdateOrg(String orgId,
                               String parentOrgId,
                               int orderNo,
                               String orgName,
                               String orgLevel,
                               HttpServletRequest request,
                               HttpServletResponse response){
        // Builds the organization payload. fastjson's default serialization drops keys whose value
        // is null, so a parameter that was not sent is absent from the string rather than present
        // as null.
        JSONObject jObject = new JSONObject();//封装的参数
        jObject.put("orgId",orgId);//【组织ID】
        jObject.put("parentOrgId",parentOrgId);//【上级组织ID】
        // orderNo is a primitive int, so it is serialized as a JSON number, for example 100 rather
        // than "100". If the parameter is missing, Spring cannot bind null to an int and rejects
        // the request before this method runs.
        jObject.put("orderNo",orderNo);//【组织排序】
        jObject.put("orgName",orgName);//【组织名称】
        // orgLevel is stored as one comma-separated string, for example "a,b". Nothing in this
        // method splits it or checks its content.
        jObject.put("orgLevel",orgLevel);//【组织标签】
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // The tenant is taken from the logged-in user rather than from a parameter. As a result, a
        // caller cannot name a different tenant for the organization through this endpoint.
        String loginTenantId = iUser.getTenantId();
        //执行业务逻辑
        userOrgApiAdapter.insertOrUpdateOrg(loginTenantId,loginUserId,iUser.getRealName(),jObject.toString(),
                request,response);
    }

    /**
     * 插入或更新一个用户信息
     */
    @ApiOperation(value = "【插入或更新一个用户信息】", tags = {userOrgtags}, position = 701, notes = "新增或更新（已存在时）一个用户，如果为新增状态时则自动为用户分配“工作台”角色。 ")
    @ApiImplicitParams({@ApiImplicitParam(name ="userId",required = true, value = "【用户userId】", dataType = "string", paramType = "query",example = "0002"),
            @ApiImplicitParam(name ="account", required = true, value = "【用户账号】", dataType = "string", paramType = "query",example = "yh2"),
            @ApiImplicitParam(name ="realName", required = true, value = "【用户姓名】", dataType = "string", paramType = "query",example = "用户2"),
            @ApiImplicitParam(name ="password", required = false, value = "【新增时初始登录密码】仅对新增时需传入有效，修改用户信息时可传空字符", dataType = "string", paramType = "query",example = "d123"),
            @ApiImplicitParam(name ="status", required = true, value = "【状态1：正常，0禁用】", dataType = "integer", paramType = "query",example = "1"),
            @ApiImplicitParam(name ="sex", required = true, value = "【性别】", dataType = "string", paramType = "query",example = "男"),
            @ApiImplicitParam(name ="mobile", required = false, value = "【手机号】", dataType = "string", paramType = "query",example = "13800000000"),
            @ApiImplicitParam(name ="email", required = false, value = "【邮箱】", dataType = "string", paramType = "query",example = "xxx@xxx.com"),
            @ApiImplicitParam(name ="masterOrgId", required = true, value = "【主归属部门ID】只能有一个主归属部门", dataType = "string", paramType = "query",example = "9001_01"),
            @ApiImplicitParam(name ="slaveOrgIds", required = false, value = "【从归属部门ID（可多个）】从归属部门，多个之间使用英文逗号隔开",
                    dataType = "string", paramType = "query",example = "1001")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = resultActionStr)
    })
    @PostMapping(value = "insertOrUpdateUser")
    public void insertOrUpdateUser(String userId,
                              String account,
                              String realName,
                              String password,
                              int status,
                              String sex,
                              String mobile,
                              String email,
                              String masterOrgId,
                              String slaveOrgIds,
                              HttpServletRequest request,
                              HttpServletResponse response){
        // Builds the user payload with one key per bound parameter. The same rule applies here:
        // null values are left out of the serialized string.
        JSONObject jObject = new JSONObject();//封装的参数
        jObject.put("userId",userId);//【用户userId】
        jObject.put("account",account);//【用户账号】
        jObject.put("realName",realName);//【用户姓名】
        // The password is optional for updates. When it is omitted it binds to null and the key
        // disappears from the JSON, while an empty string is kept as "".
        jObject.put("password",password);//【新增时初始登录密码】
        // status is a primitive int, so the value 1 is written as the number 1 and a missing
        // status fails binding before the method is entered.
        jObject.put("status",status);//【状态1：正常，0禁用】
        jObject.put("sex",sex);//【性别】
        jObject.put("mobile",mobile);//【手机号】
        jObject.put("email",email);//【邮箱】
        jObject.put("masterOrgId",masterOrgId);//【主归属部门ID】
        // slaveOrgIds travels as a single comma-separated string such as "1001,1002". This method
        // does no parsing and no duplicate check.
        jObject.put("slaveOrgIds",slaveOrgIds);//【从归属部门ID（可多个）】
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // Like insertOrUpdateOrg, this handler passes the caller's tenant id, user id and real
        // name, so the target tenant is always the caller's own.
        String tenantId = iUser.getTenantId();
        //执行业务逻辑
        userOrgApiAdapter.insertOrUpdateUser(tenantId,loginUserId,iUser.getRealName(),jObject.toString(),
                request,response);
    }


    /**
     * updateUserPassword
     */
    @ApiOperation(value = "【修改用户登录密码】", tags = {userOrgtags}, position = 701, notes = "新增或更新（已存在时）一个用户，如果为新增状态时则自动为用户分配“工作台”角色。 ")
    @ApiImplicitParams({@ApiImplicitParam(name ="userId",required = true, value = "【用户userId】", dataType = "string", paramType = "query",example = "0002"),
            @ApiImplicitParam(name ="password",required = true, value = "【用户登录密码】", dataType = "string", paramType = "query",example = "d123")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = resultActionStr)
    })
    @PostMapping(value = "updateUserPassword")
    public void updateUserPassword(String userId,
                              String password,
                              HttpServletRequest request,
                              HttpServletResponse response){
        // Only the target user id and the new password go into the payload. Which tenant that user
        // belongs to is not a parameter here.
        JSONObject jObject = new JSONObject();//封装的参数
        jObject.put("userId",userId);//【用户userId】
        jObject.put("password",password);//【用户登录密码】

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // This adapter call takes the tenant and user id but not the caller's real name, so its
        // argument list differs from the insert handlers.
        String tenantId = iUser.getTenantId();
        //执行业务逻辑
        userOrgApiAdapter.updateUserPassword(tenantId,loginUserId,jObject.toString(),
                request,response);

    }

    /**
     * updateUserOrgRelation
     */
    @ApiOperation(value = "【修改用户归属组织关系】", tags = {userOrgtags}, position = 701, notes = "用户归属组织按此重新绑定")
    @ApiImplicitParams({@ApiImplicitParam(name ="userId",required = true, value = "【用户userId】", dataType = "string", paramType = "query",example = "0002"),
            @ApiImplicitParam(name ="masterOrgId",required = true, value = "【主归属部门ID】只能有一个主归属部门", dataType = "string", paramType = "query",example = "9001_01"),
            @ApiImplicitParam(name ="slaveOrgIds",dataType = "string", required = false,paramType = "query",value = "【从归属部门ID（可多个）】从归属部门，多个之间使用英文逗号隔开，为空表示清除从归属",example = "1001")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = resultActionStr)
    })
    @PostMapping(value = "updateUserOrgRelation")
    public void updateUserOrgRelation(String userId,
                                 String masterOrgId,
                                 String slaveOrgIds,
                                 HttpServletRequest request,
                                 HttpServletResponse response){
        // The payload fully describes the new memberships: one master organization plus an
        // optional comma-separated list of secondary ones.
        JSONObject jObject = new JSONObject();//封装的参数
        jObject.put("userId",userId);//【用户userId】
        jObject.put("masterOrgId",masterOrgId);//【主归属部门ID】
        // An empty slaveOrgIds is serialized as "", but an absent one binds null and is dropped
        // from the JSON. The adapter can therefore receive either form when no secondary
        // organizations are meant.
        jObject.put("slaveOrgIds",slaveOrgIds);//【从归属部门ID（可多个）】

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // The tenant again comes from the logged-in user, which limits the rebinding to the
        // caller's tenant as far as this method is concerned.
        String tenantId = iUser.getTenantId();
        //执行业务逻辑
        userOrgApiAdapter.updateUserOrgRelation(tenantId,loginUserId,jObject.toString(),
                request,response);
    }
    /**
     * deleteUserOrgRelation
     */
    @ApiOperation(value = "【删除指定用户组织关系】", tags = {userOrgtags}, position = 701, notes = "即从某个组织中删除指定的用户归属")
    @ApiImplicitParams({@ApiImplicitParam(name ="userId",required = true, value = "【用户userId】", dataType = "string", paramType = "query",example = "0002"),
            @ApiImplicitParam(name ="orgId",required = true, value = "【组织ID】", dataType = "string", paramType = "query",example = "1001")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = resultActionStr)
    })
    @PostMapping(value = "deleteUserOrgRelation")
    public void deleteUserOrgRelation(String userId,
                                      String orgId,
                                 HttpServletRequest request,
                                 HttpServletResponse response){
        // The payload names a single user-organization pair. Only that one link is addressed, not
        // the user's other memberships.
        JSONObject jObject = new JSONObject();//封装的参数
        jObject.put("userId",userId);//【用户userId】
        jObject.put("orgId",orgId);//【组织ID】

        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // Same identity lookup as the other handlers: the caller's tenant and user id are passed
        // alongside the payload.
        String tenantId = iUser.getTenantId();
        //执行业务逻辑
        userOrgApiAdapter.deleteUserOrgRelation(tenantId,loginUserId,jObject.toString(),
                request,response);
    }

    /**
     * deleteOrg
     */
    @ApiOperation(value = "【删除一个组织】", tags = {userOrgtags}, position = 701, notes = "1不存在子组织；2本组织下不存在人员  时方可删除 ")
    @ApiImplicitParams({@ApiImplicitParam(name ="orgId",required = true, value = "【组织ID】", dataType = "string", paramType = "query",example = "")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = resultActionStr)
    })
    @PostMapping(value = "deleteOrg")
    public void deleteOrg(String orgId, HttpServletRequest request, HttpServletResponse response){
        // Only orgId is sent. The documented preconditions, no child organizations and no members,
        // are not checked in this method.
        JSONObject jObject = new JSONObject();//封装的参数
        jObject.put("orgId",orgId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // The tenant comes from the caller's login, so the orgId is sent to the adapter together
        // with the caller's own tenant id.
        String loginTenantId = iUser.getTenantId();
        //执行业务逻辑
        userOrgApiAdapter.deleteOrg(loginTenantId,loginUserId,jObject.toString(),
                request,response);
    }

    /**
     * deleteUser
     */
    @ApiOperation(value = "【删除一个用户】", tags = {userOrgtags}, position = 701, notes = " ")
    @ApiImplicitParams({@ApiImplicitParam(name ="userId",required = true, value = "【用户ID】", dataType = "string", paramType = "query",example = "")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = resultActionStr)
    })
    @PostMapping(value = "deleteUser")
    public void deleteUser(String userId, HttpServletRequest request, HttpServletResponse response){
        // Only userId is sent. With an absent parameter the key is omitted and the payload
        // serializes to {}.
        JSONObject jObject = new JSONObject();//封装的参数
        jObject.put("userId",userId);
        IUser iUser = WebHelper.getCurrentUser();
        String loginUserId = iUser.getUserId();
        // The caller's tenant and user id accompany the delete request in the same way as for
        // deleteOrg.
        String loginTenantId = iUser.getTenantId();
        //执行业务逻辑
        userOrgApiAdapter.deleteUser(loginTenantId,loginUserId,jObject.toString(),
                request,response);
    }
}
