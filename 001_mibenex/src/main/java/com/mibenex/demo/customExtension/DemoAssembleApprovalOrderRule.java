/*
 * Resolves an approval-order rule by giving each participant account key in parms a descending
 * order value, skipping the activityId and workflowId entries, and returns the account-to-value
 * map.
 */
package com.mibenex.demo.customExtension;

import com.mibenex.process.engine.api.interfaces.IRule;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 一个自定义呈现审批顺序呈现(由大到小排序)
 *
 */
public class DemoAssembleApprovalOrderRule implements IRule {
    @Override
    public Map<String, Object> resolve(Map<String, Object> parms) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        int index = 100;
        //遍历参与的账号，每个账号依次赋予递减的顺序值(从95开始)，实际中自己逻辑处理。
        for(String account : parms.keySet()){
            // 跳过两个不属于参与者的键值对
            if(account.equals("activityId") || account.equals("workflowId")){
               continue;
            }else{
                // The first participant gets 95 and index drops to 99, so the next gets 94, and so
                // on; the order follows the iteration order of parms.
                resultMap.put(account,index - 5);//顺序值，由大到小排序
                index--;
            }
        }
        return resultMap;
    }
}
