/*
 * Resolves participants who hold a configured job, limited to departments reached by drilling up
 * to the parents of the base departments. resolve loads the position holders for the job code in
 * the acting user's tenant as candidate users. It gets parent department IDs from
 * getBaseOnOrgIdList with DrillingTypeEnum.parent and the relation type codes, then filters the
 * candidates against them. No onEnter or onExit event is raised and no RuntimeException is caught,
 * so lookup errors reach the caller.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.process.engine.actorParamter.ParentDepartPostJobActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.DrillingTypeEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.integrate.impl.models.WfPosition;
import com.mibenex.process.org.integrate.impl.models.WfUsers;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ParentDepartPostJobActor extends ActorBase {
@Override public void setParameter() {
		ParentDepartPostJobActorParamter paramter = new ParentDepartPostJobActorParamter(getActorXml(), this.getActorActivity().getActivityName());
		this.setActorParamter(paramter);
	}

@Transactional(propagation = Propagation.NOT_SUPPORTED)
@Override public List<IUser> resolve(WorkflowContext wfContext) {
		if (this.getActorParamter() == null)
			this.setParameter();

		ParentDepartPostJobActorParamter paramter = (ParentDepartPostJobActorParamter)(this.getActorParamter() instanceof ParentDepartPostJobActorParamter ? this.getActorParamter() : null);

		List<IUser> listUserResult=new ArrayList<>();
		List<IUser> listUser=new ArrayList<>();

		// A missing job name is printed and logged. The department lookup below still runs with no
		// candidates.
		if(StringUtil.isNullOrWhiteSpace(paramter.getJobName())){
			try {
				throw new Exception(StringUtil.format("参与者求解需要参数:职务名称不能为空！"));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.writeLog(e.getMessage(), ParentDepartPostJobActor.class);
			}
		}else{
				// A job name with no job code also leaves the candidate list empty.
				if (!StringUtil.isNullOrWhiteSpace(paramter.getJobCode())) {
					String tenantId=wfContext.getCurrentUser().getTenantId();
					//参数配置的职务编码
					String inPostJobCode = paramter.getJobCode();
					//可选职务列表
					List<WfPosition> listWfPosition = this.defaultPositionService().getPositionUserListByInPostJobCode(tenantId, inPostJobCode);

					if (CollectionUtil.isNotNullOrWhiteSpace(listWfPosition)) {
						for (WfPosition wfPosition : listWfPosition) {
							// Each position record is wrapped as a WfUsers candidate.
							listUser.add(new WfUsers(wfPosition));
						}
					}
				}
			}


			String relationTypeCodes=paramter.getRelationTypeCode();
			//父，上级
				List<String> listDepId = getBaseOnOrgIdList(ActorParserType.ParentDepartPostJobActor, DrillingTypeEnum.parent, paramter, relationTypeCodes, wfContext);
				// With no parent departments an empty list is returned before any filtering.
				if(CollectionUtil.isNullOrWhiteSpace(listDepId)){
					return new ArrayList<>();
				}
				 // The candidates and department IDs go to the two-argument
				 // filterDuplicateByUserIdOrgId, and its result is returned.
				 listUserResult =filterDuplicateByUserIdOrgId(listUser,listDepId);

			return listUserResult;
	}
}
