/*
 * Resolves a workflow step's participants from process variables whose values name users. resolve
 * builds the parameter object on first use and splits its variable list into names. For each name
 * it takes the value from the context variables, falling back to the stored variable of the
 * current instance. It then resolves that value as user ids, or failing that as accounts in the
 * current tenant, before one deduplication pass over the combined users.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.ProcVarActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.model.ProcessVarInst;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each configured variable contributes users independently; the results of all variables are
 * merged into one list.
 */
public class ProcVarActor extends ActorBase {

    @Override
    public void setParameter() {
        ProcVarActorParamter paramter = new ProcVarActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    /**
     * ProcVarActor <br/>
     * 流程变量表达式<br/>
     * 多个流程变量表达式可以求解用户集合<br/>
     * 优先取上下文中的流程变量，没有值时从数据库读取当前实例的流程变量<br/>
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        if (this.getActorParamter() == null) {
            setParameter();
        }
        ProcVarActorParamter paramter = (ProcVarActorParamter) (this.getActorParamter() instanceof ProcVarActorParamter ? this.getActorParamter() : null);
        List<IUser> listUserResult = new ArrayList<>();
        List<IUser> listUser = new ArrayList<>();
        // A blank variable list is only printed here; the emptiness check that follows decides
        // whether resolution stops.
        if (StringUtil.isNullOrWhiteSpace(paramter.getVars())) {
            try {
                throw new Exception(StringUtil.format("【{0}】参与者求解需要参数:Vars不能为空！", this.getActorActivity().getActivityName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String vars = paramter.getVars();
        if (StringUtil.isEmpty(vars)) {
            return listUserResult;
        }
        String tenantId = wfContext.getCurrentUser().getTenantId();
        List<String> list = CollectionUtil.stringToIList(vars);
        Map<String, Object> map = wfContext.getProcessVariables();
        for (String varName : list) {
            String varValue = "";
            // A missing key and a null value both leave the value empty, which triggers the
            // database fallback below.
            if (map.containsKey(varName) && map.get(varName) != null) {
                varValue = map.get(varName).toString();
            }
            if (StringUtil.isEmpty(varValue)) {//读取当前实例的流程变量
                // The stored variable is read by the current workflow instance id and the variable
                // name; with no record the value stays empty and this variable adds no users.
                ProcessVarInst varinst = this.workflowWAPI().getProcessDefManager().getProcInstVarByVarName(wfContext.getCurrentWorkflowInstinceId(), varName);
                if (varinst != null) {
                    varValue = varinst.getVarValue();
                }
            }
            if (StringUtil.isNotEmpty(varValue)) {
                //以下2个方法，第一项运行优先级最高
                listUser = this.wfUserService().getUserListByUserIds(varValue);

                if( CollectionUtil.isNullOrWhiteSpace(listUser)){
                    // The account lookup runs only when the id lookup found nobody, so a value
                    // that matches user ids never also gets matched as accounts.
                    listUser = this.wfUserService().getUserListByAccounts(tenantId,varValue);
                }

                if (CollectionUtil.isNotNullOrWhiteSpace(listUser)) {
                    listUserResult.addAll(listUser);
                }
            }
        }

        // Deduplication runs once over users from all variables, so two variables that name the
        // same user are filtered together; it is skipped when nothing was found.
        if (listUserResult.size() > 0) {
            listUserResult = this.filterDuplicateByUserIdOrgId(listUserResult);
        }
        return listUserResult;
    }
}
