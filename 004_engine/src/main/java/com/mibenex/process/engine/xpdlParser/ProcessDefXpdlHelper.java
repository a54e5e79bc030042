/*
 * Converts process definitions between the model objects (WorkflowInfo with its ActivityInfo and
 * TransitionInfo lists), this XML and the designer's JSON, and builds template definitions.
 * Reading and writing share one reflective mapping: simpleProperties picks each bean property that
 * has a getter, a setter and a simple type, entityToElement writes those properties as attributes,
 * and elementToEntity parses them back. An attribute survives a round trip only if elementToEntity
 * converts its type. Templates are built with newActivity and newTransition and then written by
 * getProcessDefXpdlXml. The designer JSON is either the saved text or is built by
 * buildDesignerJson, which marks what an instance has passed when it is given the instance lists.
 */
package com.mibenex.process.engine.xpdlParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ProcessDefXpdl;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.EnterTypeEnum;
import com.mibenex.process.engine.api.enums.JoinTypeEnum;
import com.mibenex.process.engine.api.enums.MarkedType;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.enums.TransitionState;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.model.TransitionInstance;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The XML form of a process definition (what the designer saves, import and export read and write):
 * <pre>
 * &lt;ProcessDef WorkflowId=".." WorkflowName=".." ...&gt;
 *   &lt;ActivityList&gt;
 *     &lt;ActivityInfo ActivityId=".." ActivityType="Start" ...&gt;
 *       &lt;ListNextTransition&gt;&lt;TransitionInfo TransitionId=".." FromActivityId=".." ToActivityId=".." .../&gt;&lt;/ListNextTransition&gt;
 *     &lt;/ActivityInfo&gt;
 *   &lt;/ActivityList&gt;
 *   &lt;WorkflowDesigner&gt;the designer's json&lt;/WorkflowDesigner&gt;
 * &lt;/ProcessDef&gt;
 * </pre>
 * The root is named ProcessDef, as the app's export and import (WorkflowImportExport) find it; its attributes are the WorkflowInfo's.
 * Each simple property of the models is an attribute named as the property with its first letter upper.
 * The designer's json holds the nodes (the activities), the lines (the transitions) and the areas.
 */
public class ProcessDefXpdlHelper {

    /**
     * Date attributes use this format both ways; seconds are the finest unit kept, so milliseconds
     * are lost on a round trip.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses the XML back into a ProcessDefXpdl. The root's attributes fill the WorkflowInfo, each
     * ActivityInfo child fills an activity, and its ListNextTransition children fill that
     * activity's outgoing transitions. A missing list element leaves an empty list, never null.
     * Parse errors and attribute values that fail to convert propagate as exceptions.
     */
    public static ProcessDefXpdl getWorkflowXpdlEntityByXpdlXml(String xpdlXml) throws Exception {
        Element root = DocumentHelper.parseText(xpdlXml.trim()).getRootElement();
        WorkflowInfo workflowInfo = elementToEntity(root, new WorkflowInfo());
        List<ActivityInfo> activityList = new ArrayList<>();
        Element activities = root.element("ActivityList");
        if (activities != null) {
            for (Element a : activities.elements("ActivityInfo")) {
                ActivityInfo activity = elementToEntity(a, new ActivityInfo());
                List<TransitionInfo> next = new ArrayList<>();
                Element transitions = a.element("ListNextTransition");
                if (transitions != null) {
                    for (Element t : transitions.elements("TransitionInfo")) {
                        next.add(elementToEntity(t, new TransitionInfo()));
                    }
                }
                activity.setListNextTransition(next);
                // Pre-transition lists start empty and are filled below, once every activity is
                // known, because a transition may point to an activity that appears later in the
                // document.
                activity.setListPreTransition(new ArrayList<>());
                activityList.add(activity);
            }
        }
        // Links each activity to its incoming transitions by scanning every activity's outgoing
        // list for a matching ToActivityId. Example: with transitions A→B and C→B, B's pre list
        // holds both, in the order A and C appear. The same TransitionInfo objects sit in the
        // source's next list and in B's pre list. The scan is quadratic in the number of
        // activities.
        for (ActivityInfo activity : activityList) {
            for (ActivityInfo from : activityList) {
                for (TransitionInfo t : from.getListNextTransition()) {
                    if (activity.getActivityId().equals(t.getToActivityId())) {
                        activity.getListPreTransition().add(t);
                    }
                }
            }
        }
        workflowInfo.setActivityList(activityList);
        ProcessDefXpdl xpdl = new ProcessDefXpdl();
        xpdl.setWorkflowInfo(workflowInfo);
        // elementText gives null when the definition has no WorkflowDesigner element, so the
        // designer text may be null.
        xpdl.setWorkflowDesigner(root.elementText("WorkflowDesigner"));
        return xpdl;
    }

    /**
     * Copies the designer json into the caller's WorkflowInfo, which changes that object, because
     * the writer takes the WorkflowDesigner text from workFlowDescription. entityToElement skips
     * that property, so the json appears only as element text and never as an attribute.
     */
    public static String getProcessDefXpdlXml(ProcessDefXpdl xpdl) throws IllegalAccessException, NoSuchFieldException {
        WorkflowInfo workflowInfo = xpdl.getWorkflowInfo();
        workflowInfo.setWorkFlowDescription(xpdl.getWorkflowDesigner());
        return getProcessDefXpdlXml(workflowInfo, true);
    }

    /**
     * Writes the definition with the XML declaration.
     */
    public static String getProcessDefXpdlXml(WorkflowInfo workflowInfo, boolean isNeedWorkflowDesigner) throws IllegalAccessException, NoSuchFieldException {
        return getProcessDefXpdlXml(workflowInfo, isNeedWorkflowDesigner, true);
    }

    /**
     * Builds the definition's XML: the WorkflowInfo's simple properties go on the ProcessDef root,
     * followed by one ActivityInfo per activity with its outgoing transitions. ActivityList and
     * every ListNextTransition are written even when empty or when the list is null, so the reader
     * always sees the same shape. isNeedXmlDeclaration chooses between the whole document, which
     * starts with the XML declaration, and the root element alone.
     */
    public static String getProcessDefXpdlXml(WorkflowInfo workflowInfo, boolean isNeedWorkflowDesigner, boolean isNeedXmlDeclaration) throws IllegalAccessException, NoSuchFieldException {
        Element root = entityToElement(workflowInfo, "ProcessDef");
        Element activities = root.addElement("ActivityList");
        if (workflowInfo.getActivityList() != null) {
            for (ActivityInfo activity : workflowInfo.getActivityList()) {
                Element a = entityToElement(activity, "ActivityInfo");
                activities.add(a);
                Element transitions = a.addElement("ListNextTransition");
                if (activity.getListNextTransition() != null) {
                    for (TransitionInfo t : activity.getListNextTransition()) {
                        transitions.add(entityToElement(t, "TransitionInfo"));
                    }
                }
            }
        }
        // The designer element is optional; when it is asked for, an empty or null description
        // still yields an empty WorkflowDesigner element.
        if (isNeedWorkflowDesigner) {
            root.addElement("WorkflowDesigner").setText(StringUtil.isEmpty(workflowInfo.getWorkFlowDescription()) ? "" : workflowInfo.getWorkFlowDescription());
        }
        Document doc = DocumentHelper.createDocument(root);
        return isNeedXmlDeclaration ? doc.asXML() : root.asXML();
    }

    /** A new process of the given category: with isNeedSampleActivity a start, one approval step and an end joined by two transitions. */
    public static String getWorkflowTemplateXml(boolean isNeedSampleActivity, String categoryCode, String procInfoType) throws IllegalAccessException, NoSuchFieldException {
        // Each call takes a new workflow id from Guid.
        WorkflowInfo workflowInfo = new WorkflowInfo();
        workflowInfo.setWorkflowId(Guid.getNewGuid());
        workflowInfo.setWorkflowName("新建流程");
        workflowInfo.setCategoryCode(categoryCode);
        workflowInfo.setProcInfoType(procInfoType);
        workflowInfo.setIsCurrent(true);
        workflowInfo.setNodeOutType(EnterTypeEnum.Manual.toString());
        List<ActivityInfo> list = new ArrayList<>();
        // Step ids 1, 2 and 3 place the three activities at x = 260, 420 and 580 (newActivity's
        // 100 + stepId * 160), all at y = 100. Without the sample, the activity list is empty and
        // only an empty ActivityList element is written.
        if (isNeedSampleActivity) {
            ActivityInfo start = newActivity(ActivityType.Start.toString(), "开始", 1);
            ActivityInfo step = newActivity(ActivityType.Normal.toString(), "审批", 2);
            ActivityInfo end = newActivity(ActivityType.End.toString(), "结束", 3);
            start.getListNextTransition().add(newTransition(start, step));
            step.getListNextTransition().add(newTransition(step, end));
            list.add(start);
            list.add(step);
            list.add(end);
        }
        workflowInfo.setActivityList(list);
        // Written without a WorkflowDesigner element, so getWorkFlowDescriptionJson later builds
        // the designer json from the activities.
        return getProcessDefXpdlXml(workflowInfo, false);
    }

    public static String getWorkflowTemplateXml(String categoryCode, String procInfoType) throws IllegalAccessException, NoSuchFieldException {
        return getWorkflowTemplateXml(true, categoryCode, procInfoType);
    }

    /**
     * Returns one activity as XML, named after its type, with stepId 0 and therefore x = 100. Only
     * attributes are written: it has no ListNextTransition child, unlike the activities inside a
     * whole definition.
     */
    public static String getActivityInfoTemplateXml(String activityType) {
        return entityToElement(newActivity(activityType, activityType, 0), "ActivityInfo").asXML();
    }

    /** A new transition (an "activity set": the line between two activities). */
    public static String getActivitySetTemplateXml() {
        // From and to ids stay null, so entityToElement leaves those attributes out, while the
        // empty name is written as an empty attribute.
        TransitionInfo transition = new TransitionInfo();
        transition.setTransitionId(Guid.getNewGuid());
        transition.setTransitionName("");
        transition.setLineType("sl");
        return entityToElement(transition, "TransitionInfo").asXML();
    }

    /** The designer's json of a definition: the one it saved, or else nodes and lines from the activities and transitions. */
    public static String getWorkFlowDescriptionJson(WorkflowInfo workflowInfo) {
        if (workflowInfo == null) {
            return "{}";
        }
        String saved = workflowInfo.getWorkFlowDescription();
        // A saved description counts only if, after trimming, it starts with "{". Anything else,
        // such as empty text, is replaced by json built from the model, which has no marked keys
        // because no instance is given.
        if (StringUtil.isNotEmpty(saved) && saved.trim().startsWith("{")) {
            return saved;
        }
        return buildDesignerJson(workflowInfo, null, null).toJSONString();
    }

    public static String getWorkflowDescriptionJson(String wid, boolean refreshCache) {
        // refreshCache is passed through to WorkflowInfoFactory, which loads the definition for
        // wid.
        return getWorkFlowDescriptionJson(WorkflowInfoFactory.getProcessDefInfo(wid, refreshCache));
    }

    /**
     * The designer's json of a running or archived instance: nodes and lines that the instance has passed are
     * marked; "{}" while the instance has no activity instance.
     */
    public static String getProcessInstanceDescriptionJson(String wiid) {
        // Looks for the running instance first and falls back to history. isHistory then picks
        // which transition-instance query runs, so a finished instance still gets its lines
        // marked.
        IProcessInstanceService processInstanceService = AppUtil.getBean(IProcessInstanceService.class);
        ProcessInstance instance = processInstanceService.getModelByWorkflowInstanceId(wiid);
        boolean isHistory = instance == null;
        if (isHistory) {
            instance = processInstanceService.getHistoryModelByWorkflowInstanceId(wiid);
        }
        if (instance == null) {
            return "{}";
        }
        List<ActivityInstance> activityInstances = AppUtil.getBean(IActivityInstanceService.class).getRunOrHiActivityInstanceByWiidActivityType(wiid, null);
        // An instance with no activity instance yields "{}" rather than an unmarked diagram.
        if (activityInstances == null || activityInstances.isEmpty()) {
            return "{}";
        }
        ITransitionInstanceService transitionInstanceService = AppUtil.getBean(ITransitionInstanceService.class);
        List<TransitionInstance> transitionInstances = isHistory ? transitionInstanceService.getHiListByWorkflowInstanceId(wiid, -1)
                : transitionInstanceService.getListByWorkflowInstanceId(wiid, -1);
        // The definition is loaded by the instance's own workflowId, so the diagram shown is the
        // one the instance runs on.
        return buildDesignerJson(WorkflowInfoFactory.getWorkflowInfo(instance.getWorkflowId()), activityInstances, transitionInstances).toJSONString();
    }

    /**
     * The xml of a definition from the json that the designer posts: the json form of this xml (XmlUtil.xml2json), where
     * an element is an object, an attribute a member and an element's text the member "content".
     */
    public static String workflowJosnToXml(String workflowJson) {
        // Blank input gives an empty string, not an empty ProcessDef.
        if (StringUtil.isNullOrWhiteSpace(workflowJson)) {
            return "";
        }
        JSONObject json = JSON.parseObject(workflowJson);
        // Accepts both the bare root object and one wrapped as {"ProcessDef": {...}}. A one-member
        // object whose member is anything else is taken as the root itself.
        if (json.size() == 1 && json.get("ProcessDef") instanceof JSONObject) {
            json = json.getJSONObject("ProcessDef");
        }
        // Example:
        // {"WorkflowName":"x","ActivityList":{"ActivityInfo":[{"ActivityId":"a"},{"ActivityId":"b"}]}}
        // becomes <ProcessDef WorkflowName="x"><ActivityList><ActivityInfo
        // ActivityId="a"/><ActivityInfo ActivityId="b"/></ActivityList></ProcessDef>.
        Element root = DocumentHelper.createElement("ProcessDef");
        jsonToElement(json, root);
        return DocumentHelper.createDocument(root).asXML();
    }

    /**
     * Maps one json object onto element and recurses into its children. An object member becomes a
     * child element, and an array member becomes one child element per item, each with the
     * member's name. The member content becomes the element's own text, and a scalar
     * WorkflowDesigner member becomes a child element holding the text. Any other scalar becomes
     * an attribute. Null values become empty text or empty attributes, and numbers and booleans
     * are written through toString.
     */
    private static void jsonToElement(JSONObject json, Element element) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                jsonToElement((JSONObject) value, element.addElement(name));
            } else if (value instanceof JSONArray) {
                for (Object item : (JSONArray) value) {
                    // An item that is not an object, such as a number or a nested array, becomes a
                    // child element holding its toString text.
                    if (item instanceof JSONObject) {
                        jsonToElement((JSONObject) item, element.addElement(name));
                    } else {
                        element.addElement(name).setText(item == null ? "" : item.toString());
                    }
                }
            } else if (name.equals("content") || name.equals("WorkflowDesigner")) {
                (name.equals("content") ? element : element.addElement(name)).setText(value == null ? "" : value.toString());
            } else {
                element.addAttribute(name, value == null ? "" : value.toString());
            }
        }
    }

    /**
     * Builds the designer json for a definition, with nodes keyed by activity id and lines keyed
     * by transition id. Every JSONObject here is created ordered, so entries follow the activity
     * list and each next-transition list. The method expects the activity list and each
     * next-transition list to be non-null, as the reader and newActivity leave them. With instance
     * lists, each node and line also gets a marked value; with null lists, no marked key is
     * written.
     */
    private static JSONObject buildDesignerJson(WorkflowInfo workflowInfo, List<ActivityInstance> activityInstances, List<TransitionInstance> transitionInstances) {
        JSONObject nodes = new JSONObject(true);
        JSONObject lines = new JSONObject(true);
        for (ActivityInfo activity : workflowInfo.getActivityList()) {
            JSONObject node = new JSONObject(true);
            node.put("name", activity.getActivityName());
            node.put("code", activity.getActivityCode());
            node.put("type", activity.getActivityType());
            node.put("left", activity.getPostionX());
            node.put("top", activity.getPostionY());
            node.put("width", activity.getWidth());
            node.put("height", activity.getHeight());
            if (activityInstances != null) {
                String marked = MarkedType.live.toString();
                // Every matching instance overwrites the mark, so the last matching instance in
                // the list decides. An activity completed and later canceled, in that order, ends
                // as canceled; an activity with no instance stays live.
                for (ActivityInstance ai : activityInstances) {
                    if (ai.getActivityId().equals(activity.getActivityId())) {
                        marked = ai.getActivityState() == ActivityState.Canceled.getValue() ? MarkedType.canceled.toString() : MarkedType.marked.toString();
                    }
                }
                node.put("marked", marked);
            }
            nodes.put(activity.getActivityId(), node);
            for (TransitionInfo t : activity.getListNextTransition()) {
                JSONObject line = new JSONObject(true);
                line.put("type", StringUtil.isEmpty(t.getLineType()) ? "sl" : t.getLineType());
                line.put("from", t.getFromActivityId());
                line.put("to", t.getToActivityId());
                line.put("name", t.getTransitionName());
                line.put("M", t.getPostionM());
                if (transitionInstances != null) {
                    String marked = MarkedType.live.toString();
                    for (TransitionInstance ti : transitionInstances) {
                        // Transition instances are matched by their from and to activity ids
                        // rather than by transition id, so two transitions between the same pair
                        // of activities get the same mark.
                        if (t.getFromActivityId().equals(ti.getFromActivityId()) && t.getToActivityId().equals(ti.getToActivityId())) {
                            marked = ti.getTransitionState() == TransitionState.Cannel.getValue() ? MarkedType.canceled.toString() : MarkedType.marked.toString();
                        }
                    }
                    line.put("marked", marked);
                }
                lines.put(t.getTransitionId(), line);
            }
        }
        JSONObject json = new JSONObject(true);
        json.put("title", workflowInfo.getWorkflowName());
        json.put("nodes", nodes);
        json.put("lines", lines);
        String areas = workflowInfo.getAreaDescription();
        // Areas are parsed only when the saved text starts with "{" after trimming; otherwise an
        // empty object is used.
        json.put("areas", StringUtil.isNotEmpty(areas) && areas.trim().startsWith("{") ? JSON.parseObject(areas) : new JSONObject());
        // initNum counts nodes plus lines; for the sample template, with three activities and two
        // transitions, it is 5.
        json.put("initNum", nodes.size() + lines.size());
        return json;
    }

    /**
     * Builds an activity with a new id, both names set, the anyone respond type, and XOR split and
     * join. It sits at x = 100 + stepId * 160 and y = 100, with a size of 100 by 40. The
     * next-transition list starts empty and mutable, because getWorkflowTemplateXml adds to it and
     * buildDesignerJson iterates it.
     */
    private static ActivityInfo newActivity(String activityType, String name, int stepId) {
        ActivityInfo activity = new ActivityInfo();
        activity.setActivityId(Guid.getNewGuid());
        activity.setActivityType(activityType);
        activity.setActivityName(name);
        activity.setActivityShowName(name);
        activity.setStepId(stepId);
        activity.setRespondType(RespondType.anyone.toString());
        activity.setSplitType(SplitTypeEnum.SplitXOR.toString());
        activity.setJoinType(JoinTypeEnum.JoinXOR.toString());
        activity.setPostionX(100 + stepId * 160);
        activity.setPostionY(100);
        activity.setWidth(100);
        activity.setHeight(40);
        // Only Normal activities get a default actor parameter: a single Actor using the
        // ProcCreatorActor parser, with a new ActorId on each call.
        if (ActivityType.Normal.toString().equals(activityType)) {
            activity.setActorParamter("<Actors><Actor ActorId=\"" + Guid.getNewGuid() + "\" OrderNum=\"0\" ActorParser=\"ProcCreatorActor\" ActorDescription=\"流程发起者\">"
                    + "<ActorInputParam></ActorInputParam><BaseParam><BaseType>0</BaseType><IncludeMyself>False</IncludeMyself><BaseList BaseDes=\"\"></BaseList></BaseParam>"
                    + "<CalculationRule>UnionAll</CalculationRule></Actor></Actors>");
        }
        activity.setListNextTransition(new ArrayList<>());
        return activity;
    }

    private static TransitionInfo newTransition(ActivityInfo from, ActivityInfo to) {
        TransitionInfo transition = new TransitionInfo();
        transition.setTransitionId(Guid.getNewGuid());
        transition.setFromActivityId(from.getActivityId());
        transition.setToActivityId(to.getActivityId());
        transition.setTransitionName("");
        // Uses line type sl, the same default that buildDesignerJson writes for a transition that
        // has no line type.
        transition.setLineType("sl");
        return transition;
    }

    /**
     * Properties of other types, such as enums, lists and other beans, are neither written nor
     * read. Numbers include any Number subclass, but elementToEntity converts only int, long and
     * double, so a float or BigDecimal property is written yet skipped on reading.
     */
    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Date.class || Number.class.isAssignableFrom(type) || type == Boolean.class;
    }

    /**
     * Introspector stops at Object, so getClass is not taken as a property, and a property is kept
     * only if it has both a getter and a setter. Names follow bean rules: getPostionX gives
     * postionX, which is written as PostionX. Introspection failures are rethrown as unchecked
     * exceptions.
     */
    private static List<PropertyDescriptor> simpleProperties(Class<?> type) {
        List<PropertyDescriptor> list = new ArrayList<>();
        try {
            for (PropertyDescriptor p : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
                if (p.getReadMethod() != null && p.getWriteMethod() != null && isSimple(p.getPropertyType())) {
                    list.add(p);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * Null values are left out, so reading the element back leaves those properties at the
     * entity's defaults. A fresh SimpleDateFormat is made for each date, because instances of that
     * class must not be shared across threads.
     */
    private static Element entityToElement(Object entity, String name) {
        Element element = DocumentHelper.createElement(name);
        for (PropertyDescriptor p : simpleProperties(entity.getClass())) {
            // workFlowDescription is carried as the WorkflowDesigner element text rather than as
            // an attribute.
            if (p.getName().equals("workFlowDescription")) {
                continue;
            }
            try {
                Object value = p.getReadMethod().invoke(entity);
                if (value != null) {
                    element.addAttribute(StringUtil.upperFirst(p.getName()), value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format((Date) value) : value.toString());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return element;
    }

    /**
     * Sets the entity's simple properties from the element's attributes with the same upper-first
     * names and returns the same entity. An absent attribute is skipped. An empty attribute is
     * also skipped, except for String properties, which are set to the empty string. Conversion
     * failures propagate to the caller.
     */
    private static <T> T elementToEntity(Element element, T entity) throws Exception {
        for (PropertyDescriptor p : simpleProperties(entity.getClass())) {
            String text = element.attributeValue(StringUtil.upperFirst(p.getName()));
            if (text == null || (text.isEmpty() && p.getPropertyType() != String.class)) {
                continue;
            }
            Class<?> type = p.getPropertyType();
            Object value;
            if (type == String.class) {
                value = text;
            } else if (type == int.class || type == Integer.class) {
                // int values go through Double and a cast, so "3.0" gives 3 and "2.9" truncates to
                // 2. long values use Long.parseLong, which rejects "3.0".
                value = (int) Double.parseDouble(text);
            } else if (type == long.class || type == Long.class) {
                value = Long.parseLong(text);
            } else if (type == double.class || type == Double.class) {
                value = Double.parseDouble(text);
            } else if (type == boolean.class || type == Boolean.class) {
                // "true" in any letter case, or "1", gives true; anything else, for example
                // "False" or "0", gives false.
                value = text.equalsIgnoreCase("true") || text.equals("1");
            } else if (type == Date.class) {
                value = new SimpleDateFormat(DATE_FORMAT).parse(text);
            } else {
                continue;
            }
            p.getWriteMethod().invoke(entity, value);
        }
        return entity;
    }
}
