/*
 * Creates sub-workflows when the main workflow reaches a sub-process activity. Each start goes
 * through the workflow enactment manager and links the new instance to the main instance id, the
 * originating activity instance and that activity's code. The outcome of each start is logged, and
 * the new sub-workflow instance ids are returned so the engine can track them. Two instances are
 * started one after the other with the same settings, differing only in a fresh GUID and a title
 * suffix.
 */
package com.mibenex.demo.customExtension;

import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.interfaces.ISubWorkflowExcute;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 子流程创建扩展类
 */
public class SubWorkflowDemo implements ISubWorkflowExcute {

    @Override
    public List<String> Resolve(WorkflowContext wfContext, String subAppId, ChoiceActivity choiceActivity, String fromActivityInstanceId) throws Exception{
        //选择的用户
        choiceActivity.getListUser();

        List<String> listWiid = new ArrayList<>();
        //主流程业务关键字
        String bk = "20140808175834";
        //子流程标题
        String title = "子流程活动发起"+ DateUtil.getCurrentDateStr()+" ";
        //主流程对业务数据的意见
        String opinion = "同意";
        //发起人ID
        String fromUserId =  wfContext.getCurrentUser().getUserId();

        //###############1################生成第一个子流程
        subAppId = "DF";
        //返回信息
        StringBuilder message = new StringBuilder();
        //子流程业务实例ID
        String subWorkflowInstanceId = Guid.getNewGuid();
        //流程变量串
        String processVariablesJson = "";
        //主流程业务实例ID
        String mainWiid = wfContext.getCurrentWorkflowInstinceId();
        //主流程当前环节业务实例ID
        String mainAiid = fromActivityInstanceId;
        //主流程当前环节的代码
        String mainActivityCode = choiceActivity.getActivity().getActivityCode();
        //子流程表单Id
        String sheetId = "";
        //提交子流程
        boolean success = WorkflowAPI.getWorkflowEnactmentManager().startSubWorkflowByDicStr(subAppId, subWorkflowInstanceId, mainWiid, mainAiid, mainActivityCode,
                bk, title+"01",sheetId, opinion, fromUserId,  wfContext.getCurrentUser().getOrgId(),  null, processVariablesJson, message, null, null,"0","0").getSuccess();
        // message is the StringBuilder handed to the start call, and it is logged as the reason
        // when success is false.
        LogUtil.writeLog( success  ? StringUtil.format("提交子流程【{0}】成功", new Object[]{subAppId}) : StringUtil.format("提交子流程【{0}】失败:{1}", new Object[]{subAppId, message}), this.getClass());
        //加入到子流程实例key集合，用来传参数
        listWiid.add(subWorkflowInstanceId);


        //###############2################生成第二个子流程
        subWorkflowInstanceId = Guid.getNewGuid();
        // Clearing the builder makes the second log line carry only the second start's message,
        // not text left over from the first.
        message.setLength(0);
        sheetId = "";
        //提交子流程
        success = WorkflowAPI.getWorkflowEnactmentManager().startSubWorkflowByDicStr(subAppId, subWorkflowInstanceId, mainWiid, mainAiid, mainActivityCode,
                bk, title+"02",sheetId, opinion, fromUserId,  wfContext.getCurrentUser().getOrgId(),  null, processVariablesJson, message, null, null,"0","0").getSuccess();
        LogUtil.writeLog( success  ? StringUtil.format("提交子流程【{0}】成功", new Object[]{subAppId}) : StringUtil.format("提交子流程【{0}】失败:{1}", new Object[]{subAppId, message}), this.getClass());
        //加入到子流程实例key集合，用来传参数
        listWiid.add(subWorkflowInstanceId);



        //....以此类推 生成N个子流程

        return listWiid;
    }
}
