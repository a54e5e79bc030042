/*
 * Backs the home page with JSON endpoints: menu trees, a message count, a user profile with its
 * organisations, and the article links a user may see. The signed-in user's identity and tenant
 * come from WebHelper.getCurrentUser(); getUserInfo instead looks up the userId passed in the
 * request. Data is fetched through injected services and written straight to the response.
 */
package com.mibenex.controller.home;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.notification.api.iservices.IMessageService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.system.admin.impl.api.IOrganizationService;
import com.mibenex.system.admin.impl.api.IResourceService;
import com.mibenex.system.admin.impl.api.IUsersService;
import com.mibenex.system.admin.impl.model.Users;
import com.mibenex.system.security.impl.iservices.IArticlessService;
import com.mibenex.system.security.impl.iservices.IGridConfigService;
import com.mibenex.system.security.impl.iservices.ITenantorService;
import com.mibenex.system.security.impl.model.Article;
import com.mibenex.system.security.utils.PublicAuthorUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/home/")
public class HomeController extends BaseController {


    @Autowired
    ITenantorService tenantorService;
    @Autowired
    IResourceService resourceService;
    @Autowired
    IOrganizationService organizationService;
    @Autowired
    IUserService userService;
    @Autowired
    public IGridConfigService gridConfigService;
    @Autowired
    IMessageService messageService;
    @Autowired
    IArticlessService articlessService;
    @Autowired
    IUsersService usersService;


    @RequestMapping(value = "getLeftMemus")
    public void getLeftMemus(String menuId,HttpServletRequest request, HttpServletResponse response) throws Exception {



        // Admin status is taken from the workflow user's account and passed on with the tenant and
        // user ids. The final false asks for the left menu; getMainMemus passes true instead.
        boolean isAdmin= AppConfig.getIsAdmin(super.getCurrentWfUser().getAccount());
        String tenantId= WebHelper.getCurrentUser().getTenantId();
        String userId= WebHelper.getCurrentUser().getUserId();
        StringBuilder riskModel=new StringBuilder();

        String leftMenu= resourceService.getCurrentUserSystemMenuJson(menuId,tenantId,userId,isAdmin,false);

        JSONObject json= new JSONObject();
        json.put("success", true);


        // The service returns menu JSON as text, and parsing it embeds a real array under leftMenu
        // instead of a quoted string. getMainMemus does the same under data.
        json.put("leftMenu", JSONArray.parseArray(leftMenu));

        JsonHelper.write(response, json.toString());

    }


    @RequestMapping(value = "getMainMemus")
    public void getMainMemus(String menuId,HttpServletRequest request, HttpServletResponse response) throws Exception {



        boolean isAdmin= AppConfig.getIsAdmin(super.getCurrentWfUser().getAccount());
        String tenantId= WebHelper.getCurrentUser().getTenantId();
        String userId= WebHelper.getCurrentUser().getUserId();
        String mainMenus= resourceService.getCurrentUserSystemMenuJson(menuId,tenantId,userId,isAdmin,true);
        JSONObject json= new JSONObject();
        json.put("success", true);
        json.put("data", JSONArray.parseArray(mainMenus));
        JsonHelper.write(response, json.toString());

    }


    /**
     * 加载首页其他数据
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "getHomeOtherData")
    public void getHomeOtherData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String userId = WebHelper.getCurrentUser().getUserId();
        //消息数量
        int megCount = messageService.getCountByTargetUserId(userId);

        // This reply carries only megCount, with no success flag, unlike the menu endpoints.
        JSONObject homeData = new JSONObject();
        homeData.put("megCount", megCount);
        JsonHelper.write(response, homeData.toString());
    }


    /**
     * 获取用户信息
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(value = "getUserInfo")
    public void getUserInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {


        String userId=WebHelper.query("userId");
        Users user= usersService.getUserByUserId(userId);

        List<IUser> list=userService.getUserListByUserIds(user.getUserId());


        // The user's own org id is kept if present. When it is empty, the first list entry that
        // supplies a non-empty org id fills in both the org id and the org code, and later entries
        // are skipped.
        for (IUser iUser :list)
        {
            if (StringUtil.isEmpty(user.getOrgId()))
            {
                user.setOrgId(iUser.getOrgId());
                user.setOrgCode(iUser.getOrgCode());
            }
        }

        // The full IUser list, sorted by orgId, is attached as the user's org list.
        user.setOrgIdList(CollectionUtil.listSort(list,"orgId"));

        String json= JsonHelper.objectToJSON(user);

        JsonHelper.write(response,json);


    }

    /**根据用户动态获取文章连接
     * @param request
     * @param response
     */
    @RequestMapping(value = "getMobileHomeApps")
    public void getMobileLinkList(HttpServletRequest request, HttpServletResponse response) {

        String functionId=WebHelper.query("functionId");
        // Collects the entity keys the current user is granted for this function within their
        // tenant. These keys become the article id list below.
        List<String> listSource = PublicAuthorUtil.getEntityKeyListByUserId(WebHelper.getCurrentUser().getTenantId(), functionId ,WebHelper.getCurrentUser().getUserId());
         StringBuilder whereStr = new StringBuilder() ;
        String keys= CollectionUtil.list2StringAndSinglequote(listSource);
        // quotes are doubled so the value stays inside the SQL string literal
        String safeFunctionId = functionId == null ? null : functionId.replace("'", "''");
        // When the user has no keys, one freshly generated quoted GUID replaces the list, so the
        // IN clause is never empty. The filter also requires IsAudited=2 and this FunctionID.
        whereStr.append(StringUtil.format("IsAudited=2 and FunctionID='"+safeFunctionId+"' and  (ArticleId in ({0}))", keys.equals("") ?StringUtil.format("'{0}'", Guid.getGuid()):keys));

      MyInteger total =new MyInteger();
      MyInteger pageCount =new MyInteger();
      // Reads page 1 with up to 1000 articles ordered by OrderNo. total and pageCount are filled
      // in but left out of the reply, which is the list as serialised by objectToJSON.
      List<Article> list= articlessService.getListByPage(whereStr.toString()," OrderNo asc ",1,1000,total,pageCount,0);


      String json= JsonHelper.objectToJSON(list);


        JsonHelper.write(response, json);

    }
}
