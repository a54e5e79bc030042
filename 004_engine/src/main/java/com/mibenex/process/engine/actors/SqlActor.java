/*
 * Resolves participants by running a configured SQL query. Placeholders are first replaced from
 * workflow context variables and then from current-user variables. If TranslateHelper.ExpressIsOk
 * still returns false, the business object data, the process variables JSON and the process
 * instance variables are tried in turn. The query's UserId column is loaded as users, with
 * duplicates by user and org id removed.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.api.factory.TranslateHelper;
import com.mibenex.process.engine.actorParamter.SqlActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * sql 参与者
 */
public class SqlActor extends ActorBase {
    @Override
    public void setParameter() {
        SqlActorParamter paramter = new SqlActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        SqlActorParamter paramter = (SqlActorParamter) (this.getActorParamter() instanceof SqlActorParamter ? this.getActorParamter() : null);
        List<IUser> listUserResult = new ArrayList<IUser>();
        List<IUser> listUser = new ArrayList<IUser>();
        // Blank SQL returns an empty list without querying; the error is only printed.
        if (StringUtil.isNullOrWhiteSpace(paramter.getSqlString())) {
            try {
                throw new Exception(StringUtil.format("【{0}】参与者求解需要参数:SqlString不能为空！", this.getActorActivity().getActivityName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listUserResult;

        }

        //当前用户内置变量替换(userId,acount,userRealName)
        String content = paramter.getSqlString();
        // The quote character is passed to the translators for wrapping the values they insert.
        String symbolsChar = "'";
        String sql = TranslateHelper.translateByWfContextVariables(content, wfContext, symbolsChar);
        sql = WebHelper.translationCurrentUserVars(sql, wfContext.getCurrentUser());

        // Each later translation stage runs only while ExpressIsOk returns false for the current
        // text.
        if (!TranslateHelper.ExpressIsOk(sql)) {
            sql = workflowWAPI().getProcessDefManager().translateByMainBusObjectData(sql, wfContext.getBusObjectData(), symbolsChar);
        }
        if (!TranslateHelper.ExpressIsOk(sql)) { //变量,新版于inst表 和busObject中,获取变量要分开做变量解析
            sql = TranslateHelper.translateByProcessVariablesJson(sql, wfContext.getProcessVariablesJson(), symbolsChar);
        }
        if (!TranslateHelper.ExpressIsOk(sql)) { //从inst表中
            // This last stage takes the instance id and no quote character.
            sql = workflowWAPI().getProcessDefManager().translateByProcInstVariables(sql, wfContext.getCurrentWorkflowInstinceId());
        }
        // Each row comes back as a map from column name to string value.
        List<Map<String, String>> dt = MapperDbHelper.getListMapBySql(sql);
        if (dt.size() > 0) {
            // Only the column named exactly "UserId" is read; the ids are joined into one string
            // for a single user lookup.
            List<String> listUserId = CollectionUtil.listMap2IList(dt, "UserId");
            listUser = wfUserService().getUserListByUserIds(CollectionUtil.list2String(listUserId));
            listUserResult = super.filterDuplicateByUserIdOrgId(listUser);
        }
        return listUserResult;
    }
}
