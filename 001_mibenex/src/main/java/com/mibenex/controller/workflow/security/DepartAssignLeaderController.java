/*
 * Records users as leaders of a given type for an organization. The request supplies the org, the
 * leader type and a JSON array of users. Each user becomes a DepartAssignLeader row unless the org
 * already has that account with the same leader type. One success or failure result is then
 * written.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.org.api.entity.BpmUser;
import com.mibenex.process.org.api.strategy.iservices.IDepartAssignLeaderService;
import com.mibenex.process.org.api.strategy.models.DepartAssignLeader;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/security/departAssignLeader/")
public class DepartAssignLeaderController extends BaseController {

    @Autowired
    IDepartAssignLeaderService departAssignLeaderService;

    @RequestMapping("saveDepartAssignLeader")
    public void saveDepartAssignLeader(HttpServletRequest request, HttpServletResponse response) {
        DepartAssignLeader model = new DepartAssignLeader();
        String orgId = WebHelper.query("orgId");
        String orgName = WebHelper.query("orgName");
        String leaderType = WebHelper.query("leaderType");
        String leaderTypeTitle = WebHelper.query("leaderTypeTitle");
        String json = WebHelper.query("json");
        // These property names are excluded when the JSON array is mapped onto BpmUser objects.
        String[] excludeUserAttributes = {"createdTime", "updateTime", "updatetor", "isInsert", "discripton", "getIdentityType"};
        List<BpmUser> listUser = JsonHelper.jsonArrToObject(json, BpmUser.class, excludeUserAttributes);
        // Existing assignments for the org are loaded once and compared against every posted user.
        List<DepartAssignLeader> list = departAssignLeaderService.getListByOrgId(orgId);
        String jsonResult = "";
        boolean result = false;
        if (listUser.size() > 0) {
            for (BpmUser ur : listUser) {
                // One model instance is reused for every user; each pass resets all of its fields,
                // including a new id, before create.
                model.setId(Guid.getNewGuid());
                model.setLeaderType(leaderType);
                model.setLeaderTypeTitle(leaderTypeTitle);
                model.setAssignOrgId(orgId);
                model.setAssignOrgName(orgName);
                model.setUserAccount(ur.getAccount());
                model.setUserRealName(ur.getRealName());
                model.setCreatedTime(DateUtil.getCurrentDate());
                model.setCreator(WebHelper.getCurrentUser().getRealName());
                model.setTenantId(WebHelper.getCurrentUser().getTenantId());
                boolean isExist = false;

                for (DepartAssignLeader u : list) {
                    // Accounts match ignoring case, but the leader type must match exactly. If
                    // account Abc already has type X, abc is skipped for X but still added for
                    // type Y.
                    if (ur.getAccount().toLowerCase().equals(u.getUserAccount().toLowerCase())) {
                        if(u.getLeaderType().equals(leaderType)){
                            isExist = true;
                        }

                    }
                }
                if (list != null && isExist) {
                    continue;
                } else {
                    departAssignLeaderService.create(model);
                }
            }
            // Success is reported whenever the posted array is non-empty, even if every user was
            // skipped as a duplicate; an empty array reports failure.
            result = true;
        }
        if (result) {
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            jsonResult = JsonHelper.outResult(false, "保存失败");
        }
        JsonHelper.write(response, jsonResult);
    }
}
