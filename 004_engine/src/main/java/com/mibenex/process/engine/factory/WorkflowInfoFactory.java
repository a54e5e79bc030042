/*
 * Caches workflow definitions in the shared "workflowCache" memory cache and builds each
 * WorkflowInfo on a miss from the process definition, activity, transition, actor and form
 * services. Three key shapes share that cache: "appId_WorkflowId"+appId+tenantId maps an app to
 * its current workflow id, appId+workflowId holds a definition built with its master form, and the
 * bare workflowId holds one built without it. Each lookup checks the cache, then on a miss enters
 * its own lock and checks again before building. It throws RuntimeException when no definition can
 * be built. The clearing methods remove every entry, entries whose key contains a substring, or
 * one app's current-version entries.
 */
package com.mibenex.process.engine.factory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.MemoryCache;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.actors.ActorParserHelper;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.impl.services.ActivityService;
import com.mibenex.process.engine.impl.services.ProcessDefService;
import com.mibenex.process.engine.impl.services.ProcessFormService;
import com.mibenex.process.engine.impl.services.TransitionService;
import com.mibenex.process.engine.xpdlParser.ProcessDefXpdlHelper;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * WorkflowInfo工作流定义缓存类
 */
public class WorkflowInfoFactory {

    /**
     * lock锁，防止并发获取数据
     */
    private static final Object lockWorkflowInfoA = new Object();

    /**
     * lock锁，防止并发获取数据
     */
    private static final Object lockWorkflowInfoB = new Object();

    /**
     * lock锁，防止并发获取数据
     */
    private static final Object lockWorkflowInfoC = new Object();

    /**
     * lock锁，防止并发获取数据
     */
    private static final Object lockWorkflowInfoD = new Object();

    /**
     * 获取WorkflowInfo对象(main)
     * @param tenantId 租户id  为空为独立部署
     * @param appId appId
     * @return
     */
    public static WorkflowInfo getCurrentVersionWorkflowInfo(String tenantId, String appId) {
        // Debug timing only: the request is read from RequestContext just when DebugUtil.isDebug
        // is set.
        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("getCurrentWorkflowInfoByAppId before", RequestContext.getHttpServletRequest());
        }
        MemoryCache<Object> cache = CacheManagePool.getInstance("workflowCache");
        String workflowId = "";
        // appId and tenantId are joined with no separator, and a null tenantId (independent
        // deployment) is appended as the text "null" by Java string concatenation.
        String appIdkey = "appId_WorkflowId" + appId + tenantId;
        Object cachedWorkflowId = cache.getByKey(appIdkey);
        if (cachedWorkflowId == null) {
            // Double-checked lookup: the key is read again under the lock, so callers that missed
            // together make only one service query, and the later ones take the id the first one
            // stored.
            synchronized (lockWorkflowInfoA) {
                Object lockedWorkflowId = cache.getByKey(appIdkey);
                if (lockedWorkflowId != null) {
                    workflowId = lockedWorkflowId.toString();
                } else {
                    ProcessDefService service = AppUtil.getBean(ProcessDefService.class);
                    WorkflowInfo workflowInfo = service.getCurrentWorkflowInfoByAppId(tenantId, appId);
                    if (workflowInfo == null) {
                        // Returning here releases the lock and caches nothing, so the next call
                        // for this app queries the service again.
                        return null;
                    }
                    workflowId = workflowInfo.getWorkflowId();
                    // Only the workflow id string is cached under this key; the definition itself
                    // is cached separately by getWorkflowInfo(workflowId, appId).
                    cache.add(appIdkey, workflowId);
                }
            }
        } else {
            workflowId = cachedWorkflowId.toString();
        }
        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("getCurrentWorkflowInfoByAppId", RequestContext.getHttpServletRequest());
        }
        // Example: appId "A1", tenantId "T1" and current workflow "W9" give mapping key
        // "appId_WorkflowIdA1T1" and definition key "A1W9".
        return getWorkflowInfo(workflowId, appId);
    }

    /**
     * 获取WorkflowInfo对象(main)
     * @param workflowId 流程ID
     * @param appId appId
     * @return
     */
    public static WorkflowInfo getWorkflowInfo(String workflowId, String appId) {
        // Blank ids give null rather than an exception, so callers must handle a null result.
        if (StringUtil.isNullOrWhiteSpace(workflowId)) {
            return null;
        }
        if (StringUtil.isNullOrWhiteSpace(appId)) {
            return null;
        }
        // This key differs from the bare workflowId key used by getProcessDefInfo, so the same
        // workflow can be cached twice: once here with its master form and once there without it.
        String cacheKey = appId + workflowId;
        //1.参数是workflowId
        return getWorkflowInfo(workflowId, appId, cacheKey);
    }

    /**
     * 获取WorkflowDef对象(main)
     *
     * @param workflowId 如果第一个参数是WorkflowId，那么第二个参数AppId；如果都按照自定义缓存key可自定义key传递
     * @param appId      AppId
     * @param cacheKey   自定义缓存Key
     * @return
     */
    private static WorkflowInfo getWorkflowInfo(String workflowId, String appId, String cacheKey) {
        if (StringUtil.isNullOrWhiteSpace(workflowId)) {
            return null;
        }
        if (StringUtil.isNullOrWhiteSpace(appId)) {
            return null;
        }
        if (StringUtil.isNullOrWhiteSpace(cacheKey)) {
            return null;
        }
        //1.参数是workflowId
        if (!CacheManagePool.getInstance("workflowCache").containKey(cacheKey)) {
            synchronized (lockWorkflowInfoB) {
                WorkflowInfo workflowInfo = getWorkflowInfoCache(cacheKey);
                if (workflowInfo == null) {
                    // A null build means the service found no definition for this appId and
                    // workflowId pair; it throws with the workflowId in the message instead of
                    // caching null, so a failed lookup is retried on the next call.
                    workflowInfo = buildWorkflowInfo(workflowId, appId);
                    if (workflowInfo == null) {
                        String message = StringUtil.format("WorkflowInfoFactory can't create workflowInfo: {0}", new Object[]{workflowId});
                        throw new RuntimeException(message);
                    }
                    setWorkflowInfoCache(cacheKey, workflowInfo);
                }
                return workflowInfo;
            }
        } else {
            //当前平台已经缓存提取出来对象
            WorkflowInfo workflowInfo = getWorkflowInfoCache(cacheKey);
            // The key existed at the containKey check but the read found nothing, for example
            // after a concurrent clear; it reads once more, then rebuilds and stores outside any
            // lock.
            if (workflowInfo == null) {
                workflowInfo = getWorkflowInfoCache(cacheKey);
                if (workflowInfo != null) return workflowInfo;
                workflowInfo = buildWorkflowInfo(workflowId, appId);
                if (workflowInfo == null) {
                    String message = StringUtil.format("WorkflowInfoFactory can't create workflowInfo: {0}", new Object[]{workflowId});
                    throw new RuntimeException(message);
                }
                setWorkflowInfoCache(cacheKey, workflowInfo);
            }
            return workflowInfo;
        }

    }

    /**
     * 获取ProcessDefInfo对象(main)
     * @param workflowId workflowId
     * @param refreshCache 是否刷新缓存
     * @return
     */
    public static WorkflowInfo getWorkflowInfo(String workflowId, boolean refreshCache) {
        // When refreshCache is true the bare workflowId entry is removed first, which forces a
        // rebuild from the services.
        return getProcessDefInfo(workflowId, refreshCache);
    }

    /**
     * 获取ProcessDefInfo对象(main)
     * @param workflowId workflowId
     * @return
     */
    public static WorkflowInfo getWorkflowInfo(String workflowId) {
        return getProcessDefInfo(workflowId, false);
    }

    /**
     * 获取ProcessDefInfo对象(main)
     * @param workflowId workflowId
     * @param refreshCache 是否刷新缓存
     * @return
     */
    public static WorkflowInfo getProcessDefInfo(String workflowId, boolean refreshCache) {
        MemoryCache<Object> cache = CacheManagePool.getInstance("workflowCache");
        // An id equal to Guid.getEmpty(), compared ignoring case, is treated like a blank id and
        // yields null.
        if (StringUtil.isNullOrWhiteSpace(workflowId) || Guid.getEmpty().equalsIgnoreCase(workflowId)) {
            return null;
        }
        if (refreshCache) {
            // Only the bare workflowId entry is dropped; appId+workflowId entries for the same
            // workflow keep their older object.
            cache.remove(workflowId);
        }
        if (!cache.containKey(workflowId)) {
            synchronized (lockWorkflowInfoC) {
                WorkflowInfo workflowInfo = getWorkflowInfoCache(workflowId);
                if (workflowInfo == null) {
                    // Built from the workflow id alone, so no master process form is attached;
                    // only the appId overload of buildWorkflowInfo calls buildMasterProcessForm.
                    workflowInfo = buildWorkflowInfo(workflowId);
                    if (DebugUtil.isDebug) {
                        System.out.println("getProcessDefInfo build");
                    }
                    if (workflowInfo == null) {
                        String message = StringUtil.format("WorkflowInfoFactory can't create workflowInfo: {0}", new Object[]{workflowId});
                        throw new RuntimeException(message);
                    }
                    setWorkflowInfoCache(workflowId, workflowInfo);
                }
                return workflowInfo;
            }
        } else {
            WorkflowInfo workflowInfo = getWorkflowInfoCache(workflowId);
            if (workflowInfo == null) {
                workflowInfo = getWorkflowInfoCache(workflowId);
                if (workflowInfo != null) return workflowInfo;
                workflowInfo = buildWorkflowInfo(workflowId);
                if (DebugUtil.isDebug) {
                    System.out.println("getProcessDefInfo build");
                }
                if (workflowInfo == null) {
                    String message = StringUtil.format("WorkflowInfoFactory can't create workflowInfo: {0}", new Object[]{workflowId});
                    throw new RuntimeException(message);
                }
                setWorkflowInfoCache(workflowId, workflowInfo);
            }
            return workflowInfo;

        }
    }

    /**
     * 设置CachekKey的缓存
     *
     * @param key
     * @param workflowInfo
     */
    private static void setWorkflowInfoCache(String key, WorkflowInfo workflowInfo) {
        // Removing before adding makes the newly built object replace any earlier one stored under
        // the same key.
        MemoryCache<Object> cache = CacheManagePool.getInstance("workflowCache");
        //解决重复缓存问题，如果已经存在，先Remove，再添加
        if (cache.containKey(key)) {
            cache.remove(key);
        }
        cache.add(key, workflowInfo);
    }

    /**
     * 获得CacheKey缓存的ProcessDefInfo对象
     *
     * @param key
     * @return
     */
    private static WorkflowInfo getWorkflowInfoCache(String key) {
        MemoryCache<Object> cache = CacheManagePool.getInstance("workflowCache");
        // The cast assumes that only WorkflowInfo objects sit under definition keys; a workflow-id
        // string stored under an "appId_WorkflowId" key would cause a ClassCastException if read
        // here.
        if (cache.containKey(key)) {
            return (WorkflowInfo) cache.getByKey(key);
        }
        return null;
    }

    /**
     * 通过WorkflowId构建ProcessDefInfo对象
     * @param workflowId workflowId
     * @return
     */
    private static WorkflowInfo buildWorkflowInfo(String workflowId) {
        if (DebugUtil.isDebug) {
            System.out.println("构建buildWorkflowInfo by workflowId");
        }
        // The definition is looked up by id alone, and then its activities and transitions are
        // added.
        WorkflowInfo workflowInfo = AppUtil.getBean(ProcessDefService.class).getDefinitionByWorkflowId(new String(workflowId));
        buildWorkflowInfoTransActivityInfo(workflowInfo);
        return workflowInfo;
    }

    /**
     * 通过WorkflowId构建ProcessDefInfo对象（按照AppId）
     * @param workflowId workflowId
     * @param appId AppId
     * @return
     */
    private static WorkflowInfo buildWorkflowInfo(String workflowId, String appId) {
        if (DebugUtil.isDebug) {
            System.out.println("构建buildWorkflowInfo");
        }
        // The definition is loaded for the appId and workflowId pair; activities and transitions
        // are added next, and the master form is attached from the workflow's FormKey.
        WorkflowInfo workflowInfo = AppUtil.getBean(ProcessDefService.class).getWorkflowInfoById(appId, workflowId);
        buildWorkflowInfoTransActivityInfo(workflowInfo);
        //流程通过关联应用找到的主表单
        buildMasterProcessForm(workflowInfo);
        return workflowInfo;
    }

    /**
     * 构造ProcessDefInfo对象的迁移和节点对象数据
     * @param workflowInfo
     * @return
     */
    private static WorkflowInfo buildWorkflowInfoTransActivityInfo(WorkflowInfo workflowInfo) {
        // A null definition passes straight through, so the calling getter sees null and throws.
        if (workflowInfo != null) {

            // The activity list is loaded once and reused for the name lookups below, while each
            // activity makes two TransitionService queries, so the cost grows with the number of
            // activities.
            List<ActivityInfo> activityList = AppUtil.getBean(ActivityService.class).getListByWorkflowId(workflowInfo.getWorkflowId());
            //构造对象
            for (ActivityInfo activityInfo : activityList) {
                //list后续迁移
                List<TransitionInfo> nextActivitySetList = AppUtil.getBean(TransitionService.class).getListByFromActivityId(activityInfo.getActivityId());
                for (TransitionInfo setInfo : nextActivitySetList) {
                    // Transition names that StringUtil.isEmpty rejects are set to an empty string.
                    if (StringUtil.isEmpty(setInfo.getTransitionName())) {
                        setInfo.setTransitionName("");
                    }
                    Activity nextActivity = null;
                    // A linear scan matches the transition's toActivityId against this workflow's
                    // activities; when no activity matches, the next name and code are set to
                    // empty strings.
                    for (ActivityInfo at : activityList) {
                        if (at.getActivityId().equals(setInfo.getToActivityId())) {
                            nextActivity = at;
                            break;
                        }
                    }
                    setInfo.setNextActivityName(nextActivity == null ? "" : nextActivity.getActivityName());
                    setInfo.setNextActivityCode(nextActivity == null ? "" : nextActivity.getActivityCode());
                }
                activityInfo.setListNextTransition(nextActivitySetList);
                List<TransitionInfo> preActivitySetList = AppUtil.getBean(TransitionService.class).getListByToActivityId(activityInfo.getActivityId());
                // This mirrors the outgoing pass for incoming transitions, matching fromActivityId
                // and filling the previous activity's name and code.
                for (TransitionInfo preSetInfo : preActivitySetList) {
                    if (StringUtil.isEmpty(preSetInfo.getTransitionName())) {
                        preSetInfo.setTransitionName("");
                    }
                    Activity preActivity = null;
                    for (ActivityInfo at : activityList) {
                        if (at.getActivityId().equals(preSetInfo.getFromActivityId())) {
                            preActivity = at;
                            break;
                        }
                    }
                    preSetInfo.setPreActivityName(preActivity == null ? "" : preActivity.getActivityName());
                    preSetInfo.setPreActivityCode(preActivity == null ? "" : preActivity.getActivityCode());
                }
                activityInfo.setListPreTransition(preActivitySetList);
                // buildActor returns null when the activity's text for that actor type is blank,
                // so these three lists may be null rather than empty.
                activityInfo.setActorList(buildActor(activityInfo, ActorType.TodoActor));
                activityInfo.setCirculatedActorList(buildActor(activityInfo, ActorType.CirculatedActor));
                activityInfo.setAssistActorList(buildActor(activityInfo, ActorType.AssistActor));
                //------------扩展表单信息-------------
                if (StringUtil.isNotEmpty(activityInfo.getActivityFormPath())) {
                    // An activity-level form is resolved only when activityFormPath is non-empty;
                    // otherwise the activity keeps whatever form it already had.
                    activityInfo.setProcessFormMaster(getActivityFormPathMasterProcessForm(activityInfo.getActivityFormPath()));
                }
            }
            workflowInfo.setActivityList(activityList);
            //--------非人员解析 XPDL定义处理------
            workflowInfo.setWorkFlowDescription(ProcessDefXpdlHelper.getWorkFlowDescriptionJson(workflowInfo));
            return workflowInfo;
        } else {
            return null;
        }

    }

    /**
     * 处理流程级别的主表单
     * @param workflowInfo
     * @return
     */
    private static WorkflowInfo buildMasterProcessForm(WorkflowInfo workflowInfo) {
        if (workflowInfo == null) {
            return null;
        }
        // The form is looked up by the workflow's FormKey, and whatever the service returns,
        // including null, is stored on the workflow.
        ProcessForm form = getMasterProcessForm(workflowInfo.getFormKey());
        workflowInfo.setProcessFormMaster(form);
        return workflowInfo;
    }

    /**
     * 通过activityFormPath返回主表实体对象
     * @param activityFormPath activityFormPath
     * @return
     */
    private static ProcessForm getActivityFormPathMasterProcessForm(String activityFormPath) {
        // The emptiness test uses the text after StringUtil.clearHuiCheHuaHangCharacterSpace, but
        // the uncleaned activityFormPath is what gets parsed.
        if (StringUtil.isNotEmpty(StringUtil.clearHuiCheHuaHangCharacterSpace(activityFormPath))) {
            String formKey = "";
            // activityFormPath must be a JSON array, and only the first element's FormKey is used.
            // For example, [{"FormKey":"F1"},{"FormKey":"F2"}] gives "F1". An empty array "[]"
            // yields null, and text that is not JSON makes fastjson throw.
            JSONArray arr = JSONArray.parseArray(activityFormPath.toString());
            if (arr == null || arr.isEmpty()) {
                return null;
            }
            // The first element is serialized and parsed again as an object; a missing or empty
            // FormKey writes a debug log and returns null.
            JSONObject jsonObject = JSONObject.parseObject(arr.get(0).toString());
            formKey = jsonObject.getString("FormKey");
            if (StringUtil.isEmpty(formKey)) {
                LogUtil.writeDebugLog("formKey 不能为空");
                return null;
            }
            return AppUtil.getBean(ProcessFormService.class).getMasterProcessFormByFormKey(formKey);
        }
        return null;
    }

    /**
     * 通过表单Key返回主表实体对象
     * @param formKey formKey
     * @return
     */
    private static ProcessForm getMasterProcessForm(String formKey) {
        return AppUtil.getBean(ProcessFormService.class).getMasterProcessFormByFormKey(formKey);
    }

    /**
     * 构造节点上的参与者(具体的业务参与者信息)
     * @param activity  activity 节点
     * @param actorType actorType
     * @return
     */
    public static List<IActor> buildActor(Activity activity, ActorType actorType) {
        List<IActor> listActor = new ArrayList<IActor>();
        if (actorType == ActorType.TodoActor && StringUtil.isNullOrWhiteSpace(activity.getActorParamter())) {
            return null;
        }
        if (actorType == ActorType.AssistActor && StringUtil.isNullOrWhiteSpace(activity.getAssistActor())) {
            return null;
        }
        if (actorType == ActorType.CirculatedActor && StringUtil.isNullOrWhiteSpace(activity.getCirculatedActor())) {
            return null;
        }
        String actorParams = (actorType == ActorType.TodoActor ? activity.getActorParamter() : (actorType == ActorType.AssistActor ? activity.getAssistActor() : activity.getCirculatedActor()));
        // Each parsed ActorDef names a parser class; getActorParserObject resolves it, and entries
        // that resolve to null are skipped without notice, so the result can be an empty list.
        List<ActorDef> listAcotr = ActorParserHelper.actorXmlsToListEntity(actorParams);
        for (ActorDef actorDef : listAcotr) {
            String actorName = actorDef.getActorParser();
            IActor actor = ActorParserHelper.getActorParserObject(actorName);
            if (actor != null) {
                // Each actor receives only its own ActorDef serialized back to XML, not the whole
                // actorParams text, and setParameter is called after the activity and that XML are
                // set.
                actor.setActorActivity(activity);
                //actorXML for param
                actor.setActorXml(ActorParserHelper.actorDefToXml(actorDef));
                actor.setParameter();
                listActor.add(actor);
            }
        }
        return listActor;
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        MemoryCache<Object> cache = CacheManagePool.getInstance("workflowCache");
        // This removes every entry in workflowCache, including the app-to-workflow-id mappings.
        cache.clearAll();
    }

    /**
     * 通过LikeKey值清除指定的缓存key信息
     * @param likeKey likeKey
     */
    public static void clearCacheByLikeKey(String likeKey) {
        MemoryCache<Object> cache = CacheManagePool.getInstance("workflowCache");
        // The match is a plain substring test. For example, likeKey "A1" removes "A1W9" and
        // "appId_WorkflowIdA1T1", along with any other key containing "A1".
        Set<String> set = cache.getAllKeys();
        List<String> keyList = new ArrayList<String>();
        for (String key : set) {
            if (key.contains(likeKey) && !keyList.contains(key)) {
                keyList.add(key);
            }
        }
        // Keys are collected first and removed afterwards, so the key set is not changed while it
        // is being iterated.
        for (String k : keyList) {
            cache.remove(k);
        }
    }

    /**
     * 清楚应用主版本缓存
     */
    public static void clearCacheCurrentByAppId(String tenantId, String appId) {
        // The workflow id comes from a fresh service query, not from the cached "appId_WorkflowId"
        // mapping; if the service finds no current definition, nothing is removed.
        ProcessDefService service = AppUtil.getBean(ProcessDefService.class);
        WorkflowInfo workflowInfo = service.getCurrentWorkflowInfoByAppId(tenantId, appId);
        if (workflowInfo == null) {
            return;
        }
        // The appId+workflowId entry and the "appId_WorkflowId" mapping are removed. The bare
        // workflowId entry for the same workflow stays.
        String cacheKey = appId + workflowInfo.getWorkflowId();
        MemoryCache<Object> cache = CacheManagePool.getInstance("workflowCache");
        cache.remove(cacheKey);
        cache.remove("appId_WorkflowId" + appId + tenantId);
    }
	
}
