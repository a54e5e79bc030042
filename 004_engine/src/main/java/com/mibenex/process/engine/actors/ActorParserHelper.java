/*
 * Renders the HTML block in which a user picks the handlers for one workflow activity, and
 * converts actor definitions (ActorDef) to and from XML and JSON. The two current-version entry
 * points find the activity in the tenant's current workflow version and hand off to
 * getActivityActorHtmlByListUser. That method emits a wrapper div, a title bar with a select-all
 * checkbox, and then one of three bodies: a picker button for list pages, a user tree, or a red
 * no-handler notice. actorDefToXml and actorXmlToEntity use the same element names, and
 * actorDefListToXml and actorXmlsToListEntity add and remove the shared <Actors> root.
 */
package com.mibenex.process.engine.actors;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.entity.BaselineParam;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.interfaces.IActorParamter;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.org.api.icontext.IOrgEngine;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.factory.OrgEngineFactory;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 参与者工具
 *
 */
public class ActorParserHelper {

    /**
     * Instantiates a class by reflection from the actors package, so actorName must be a simple
     * class name in that package; a null or non-IActor object yields null.
     */
    public static IActor getActorParserObject(String actorName) {
    	Object instance = com.mibenex.base.core.utils.AssemblyUtil.getObjectByclassFullName("com.mibenex.process.engine.actors." + actorName);
    	return instance instanceof IActor ? (IActor)instance : null;

    }

    /**
     * Builds the class name from the actorParamter package plus a "Paramter" suffix: for example
     * "AssemblyActor" maps to com.mibenex.process.engine.actorParamter.AssemblyActorParamter;
     * anything that is not an IActorParamter gives null.
     */
    public static IActorParamter getIActorParamterObject(String actorName) {
		Object instance = AssemblyUtil.getObjectByclassFullName("com.mibenex.process.engine.actorParamter." + actorName + "Paramter");
		return instance instanceof IActorParamter ? (IActorParamter) instance : null;

	}

	/**
	 * desc 获取指定用户配置的节点用户Html
	 * 
	 * @param tenantId
	 * @param userIds
	 *            用户Id
	 * @param appId
	 *            应用程序Id
	 * @param activityCodeOrName
	 *            活动编码或名
	 * @param isMobile
	 *            是否手机
	 * @param isUserRadio
	 *            是否单选 true=是
	 * @param showActivityNamePreFix
	 *            活动名称显示前缀
	 * @return 活动参与者Html
	 */
	public static String getCurrentVersionActivityActorHtmlByUserIds(String tenantId, String userIds, String appId,
			String activityCodeOrName, boolean isMobile, boolean isUserRadio, String showActivityNamePreFix) {
		// The users are looked up before the activity search, so this lookup runs even when no
		// activity matches and the result is empty.
		IOrgEngine orgEngineFactory = OrgEngineFactory.getOrgEngine();
		List<IUser> listUser = orgEngineFactory.getUserService().getUserListByUserIds(userIds);

		List<ActivityInfo> listActivityInfo = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId).getActivityList();
		ActivityInfo matchedActivity = null;
		// The first activity that is not deleted and whose code or name equals activityCodeOrName
		// wins. If none matches, there is no activity to render and the HTML is empty.
		for (ActivityInfo activityInfo : listActivityInfo) {
			// equals is called on the argument, so activityCodeOrName must not be null; an
			// activity whose code or name is null simply does not match.
			if ((activityCodeOrName.equals(activityInfo.getActivityCode()) || activityCodeOrName.equals(activityInfo.getActivityName())) && activityInfo.getIsActivityDelete() == false) {
				matchedActivity = activityInfo;
				break;
			}

		}
		if (matchedActivity == null) {
			return "";
		}

		return getActivityActorHtmlByListUser(listUser, appId, matchedActivity, isUserRadio, isMobile, ActorType.TodoActor, showActivityNamePreFix);
	}

	/**
	 * desc 获得当前版本活动参与者HTML
	 * 
	 * @param tenantId
	 *            租户id
	 * @param listUser
	 *            用户列表
	 * @param appId
	 *            应用程序Id
	 * @param activityCodeOrName
	 *            活动编码或名
	 * @param isUserRadio
	 *            用户是否单选 true=是
	 * @param isMobile
	 *            是否手机
	 * @param showActivityNamePreFix
	 *            活动名称显示前缀
	 * @return 活动参与者HTML
	 */
	public static String getCurrentVersionActivityActorHtmlByListUser(String tenantId, List<IUser> listUser, String appId, String activityCodeOrName, boolean isUserRadio, boolean isMobile, String showActivityNamePreFix) {
		// Same activity search as the user-id variant, but the caller supplies the user list, so
		// no org lookup is made.
		List<ActivityInfo> listActivityInfo = WorkflowInfoFactory.getCurrentVersionWorkflowInfo(tenantId, appId).getActivityList();
		ActivityInfo matchedActivity = null;
		for (ActivityInfo activityInfo : listActivityInfo) {
			if ((activityCodeOrName.equals(activityInfo.getActivityCode()) || activityCodeOrName.equals(activityInfo.getActivityName())) && activityInfo.getIsActivityDelete() == false) {
				matchedActivity = activityInfo;
				break;
			}

		}
		if (matchedActivity == null) {
			return "";
		}

		return getActivityActorHtmlByListUser(listUser, appId, matchedActivity, isUserRadio, isMobile, ActorType.TodoActor, showActivityNamePreFix);
	}

	public static String getActivityActorHtmlByListUser(List<IUser> listUser, String appId, Activity activity, boolean isUserRadio, boolean isMobile, ActorType actorType, String showActivityNamePreFix) {
		// Passes isListPage=false, so this overload renders either the user tree or the no-handler
		// notice, never the picker button.
		return getActivityActorHtmlByListUser(listUser, appId, activity, isUserRadio, isMobile, actorType, false, "", showActivityNamePreFix);
	}

	public static String getActivityActorHtmlByListUser(List<IUser> listUser, String appId, Activity activity, boolean isUserRadio, boolean isMobile, ActorType actorType, boolean isListPage, String customDialogParm, String showActivityNamePreFix) {
		String userInputType = "checkbox";
		if (isUserRadio) {
			userInputType = "radio";
		}

		StringBuilder actorHtml = new StringBuilder();

		Activity currentActivity = activity;

		boolean isSpread = currentActivity.getIsActorSpread();
		if (isListPage) {
			isSpread = true;
		}
		String rejectPre = actorType == ActorType.TodoActor ? "" : actorType.toString().replace("Actor", "");
		// Mobile pages get no toggle icon; the icon class shows the current state (subRight3 when
		// expanded, addRight3 when collapsed), and its click calls showStretch(activityId,
		// prefix).
		String expendIcom = isMobile ? "" : StringUtil.format("<span class='icons'><span  class='{2}' title='展开/收缩' id=\"expend_{0}{1}\" onclick=\"showStretch('{3}','{0}')\"></span></span>", rejectPre, htmlEncode(currentActivity.getActivityId()), (isSpread ? "subRight3" : "addRight3"), jsAttrEncode(currentActivity.getActivityId()));

		// The select-all checkbox passes itself and the actor-type prefix to
		// onActivitySelectAllUser.
		String activityUserSelectAllInput = StringUtil.format(" <input  type=\"checkbox\" levelcode=\"activitySelectAllUser\"  activityid=\"{0}\" title=\"全选/反全选\"  onclick=\"onActivitySelectAllUser(this,'{1}')\"/>", htmlEncode(currentActivity.getActivityId()), rejectPre);
		if (isListPage) {
			activityUserSelectAllInput = "";// 列表页面不显示全选
		}
		actorHtml.append(StringUtil.format("<div  activityname=\"{0}\"    activityid=\"{1}\" >", htmlEncode(currentActivity.getActivityName()), htmlEncode(currentActivity.getActivityId())));
		// The title holds, in order, the toggle icon, the select-all box, the prefixed activity
		// name and a selected-count span that starts at 0.
		actorHtml.append(StringUtil.format("{4}<div class='{5}ActivityUserAreaTitle' activityid=\"{1}\" activityname=\"{0}\">{2}【{3}】处理人，已选(<span  activityid=\"{1}\" class='activityUserSelectCount'>0</span>)</div>", htmlEncode(currentActivity.getActivityName()), htmlEncode(currentActivity.getActivityId()), activityUserSelectAllInput, (showActivityNamePreFix + htmlEncode(currentActivity.getActivityName())), expendIcom, rejectPre));
		// The user list is hidden with display:none unless the activity is set to spread or this
		// is a list page.
		actorHtml.append(StringUtil.format("<ul  activityid=\"{0}\" style=\"margin-right: 5px;display:{2};\" levelcode=\"activityactor\" activityname=\"{1}\" >", htmlEncode(currentActivity.getActivityId()), htmlEncode(currentActivity.getActivityName()), (isSpread ? "block" : "none")));
		if (isListPage) {
			String customDialogName = "";
			String customDialogType = "";
			if (!StringUtil.isNullOrWhiteSpace(customDialogParm)) {
				// The parameter string is split on commas into a map, and only the
				// CustomDialogType and CustomDialogName keys are read from it.
				Map<String, String> dicParm = CollectionUtil.stringParamtersToMap(customDialogParm, ",");
				customDialogType = dicParm.get("CustomDialogType");
				customDialogName = dicParm.get("CustomDialogName");
			}
			String selectActorUsersFunction = "selectActorByPage";
			// The actor configuration is chosen by actor type: circulated and assist actors have
			// their own strings, and every other type uses the activity's main actor parameter.
			String actorParamsStr = currentActivity.getActorParamter();

			if (actorType.equals(ActorType.CirculatedActor)) {
				actorParamsStr = currentActivity.getCirculatedActor();
			} else if (actorType.equals(ActorType.AssistActor)) {
				actorParamsStr = currentActivity.getAssistActor();
			}
			String actorExtendParms = "";
			boolean isCustomDialogActor = false;
			// Both checks are substring tests on the serialized configuration, so a free-choice
			// marker takes precedence over a custom-dialog marker.
			boolean isfreeChoice = actorParamsStr.indexOf(ActorParserType.FreeChoiceActor.toString()) > -1;

			if (isfreeChoice) {
				selectActorUsersFunction = "selectActorUsers";
			} else if (actorParamsStr.indexOf(ActorParserType.CustomDialogActor.toString()) > -1) {
				isCustomDialogActor = true;
				selectActorUsersFunction = customDialogName;
				// Only the first actor definition is used; the configuration must be an <Actors>
				// document with at least one Actor, because otherwise the list is empty or null
				// and get(0) fails.
				List<ActorDef> listActorDef = actorXmlsToListEntity(actorParamsStr);
				actorExtendParms = getActorExtendParms(listActorDef.get(0));
				// Both quote kinds become ~ because the value is placed inside a single-quoted JS
				// argument within a double-quoted onclick attribute, where either quote would end
				// the string early.
				actorExtendParms = actorExtendParms.replaceAll("\"", "~").replaceAll("'", "~");
			}

			actorHtml.append("<li class='" + htmlEncode(currentActivity.getActivityCode()) + "_choice'>");
			int isSingle = (isUserRadio ? 1 : 0);

			// The branch is chosen by function name, so a custom dialog named selectActorUsers
			// takes this branch and gets no extend parameters. When neither marker matched, the
			// name stays selectActorByPage, no button is emitted, and only the hidden input and
			// result div follow.
			if ("selectActorUsers".equalsIgnoreCase(selectActorUsersFunction)) {
				actorHtml.append("<span onclick=\"selectActorUsers('" + jsAttrEncode(currentActivity.getActivityCode()) + "_choice','" + jsAttrEncode(appId) + "','" + jsAttrEncode(currentActivity.getActivityCode())
						+ "',   '" + jsAttrEncode(currentActivity.getActivityId()) + "','" + jsAttrEncode(currentActivity.getActivityName()) + "','" + jsAttrEncode(currentActivity.getActivityType()) + "','" + isSingle + "','" + rejectPre
						+ "' );\" style='margin-left:10px;margin-top:10px;display: inline-block;' class='cur'><i class='fa fa-search'></i>选择人员</span>");
			} else if (isCustomDialogActor) {
				actorHtml.append("<span onclick=\"" + selectActorUsersFunction + "('" + jsAttrEncode(currentActivity.getActivityCode()) + "_choice','" + jsAttrEncode(appId) + "','" + jsAttrEncode(currentActivity.getActivityCode())
						+ "',   '" + jsAttrEncode(currentActivity.getActivityId()) + "','" + jsAttrEncode(currentActivity.getActivityName()) + "','" + jsAttrEncode(currentActivity.getActivityType()) + "','" + isSingle + "','" + rejectPre + "','"
						+ actorExtendParms + "' );\" style='margin-left:10px;margin-top:10px;display: inline-block;' class='cur'><i class='fa fa-search'></i>选择人员</span>");

			}

			// The hidden input id and the result div class share the "{code}_choice" key that is
			// passed as the first argument of the picker call.
			actorHtml.append("<input id=\"" + htmlEncode(currentActivity.getActivityCode()) + "_choice\" type=\"hidden\" value=\"\"/>");
			actorHtml.append("<div style=\"margin-left: 30px;margin-top:10px;\" class=\"" + htmlEncode(currentActivity.getActivityCode()) + "_choice\" ></div>");

			actorHtml.append("</li>");
		} else if (listUser.size() > 0 && listUser.get(0) != null) {
			actorHtml.append("<li>");
			actorHtml.append(WorkflowHelper.getOrgUserTreeHtml(listUser, currentActivity, rejectPre, isMobile));
			actorHtml.append("</li>");
		} else {
			actorHtml.append("<li style='color:red;'>无处理人，请与管理员联系！</li>");
		}
		actorHtml.append("</ul>");
		actorHtml.append("</div>");

		return actorHtml.toString();
	}

	private static String htmlEncode(Object value) {
		// String.valueOf turns null into the text "null"; five characters are escaped, so a<b&"c"
		// becomes a&lt;b&amp;&quot;c&quot;.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes for a JS string literal in either quote style, then HTML-encodes because the result
	 * sits in an attribute. For example, O'Neil becomes O\'Neil and then O\&#39;Neil, which the
	 * browser turns back into O\'Neil before running the script.
	 */
	private static String jsAttrEncode(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default: sb.append(c);
			}
		}
		return htmlEncode(sb.toString());
	}

	/**
	 * Returns the extendParms value from the definition's ActorOptions JSON with each 〈 turned
	 * back into <, e.g. {"extendParms":"x〈y"} yields x<y. It gives an empty string when the
	 * definition is null, the options are empty or the key is absent.
	 */
	public static String getActorExtendParms(ActorDef actorDef) {
		if (actorDef == null) {
			return "";
		}
		String actorOptions = actorDef.getActorOptions();
		if (StringUtil.isNotEmpty(actorOptions)) {
			JSONObject jObject = JSONObject.parseObject(actorOptions);
			if (jObject.containsKey("extendParms")) {
				return jObject.getString("extendParms").replace("〈", "<");
			}
		}
		return "";
	}

	// 将actorjson转换成实体
	public static ActorDef actorJsonToEntity(String actorJson) {
		// A blank input gives null rather than an empty ActorDef.
		if (StringUtil.isNullOrWhiteSpace(actorJson)) {
			return null;
		}

		return (ActorDef) JsonHelper.jsonToObject(actorJson, ActorDef.class);
	}

	/**
	 * desc 多个ActorDef Json转换成集合对象
	 * 
	 * @param actorJsons
	 * @return
	 */
	public static List<ActorDef> actorJsonsToListEntity(String actorJsons) {
		if (StringUtil.isNullOrWhiteSpace(actorJsons)) {
			return new ArrayList<ActorDef>();
		}
		// When the JSON array is stored inside an <Actors> wrapper, the root's text is taken as
		// the array. Otherwise the whole string is parsed as a JSON array.
		if (actorJsons.startsWith("<Actors>") && actorJsons.endsWith("</Actors>")) {
			Document doc = com.mibenex.base.core.utils.XmlUtil.getDocumentByXmlStr(actorJsons);
			org.dom4j.Element element = doc.getRootElement();
			actorJsons = element.getText();
		}

		return com.mibenex.base.core.utils.JsonHelper.jsonArrToObject(actorJsons, ActorDef.class);
	}

	public static String actorDefToJson(ActorDef actorJsonEntity) {
		// A null definition serializes to an empty string rather than to JSON null.
		if (actorJsonEntity == null) {
			return "";
		}
		return com.mibenex.base.core.utils.JsonHelper.objectToJSON(actorJsonEntity);
	}

	// 将actorxml转换成实体
	public static ActorDef actorXmlToEntity(String actorXml) {
		// Blank input gives null. The attributes ActorId, ActorParser and ActorDescription must
		// exist, as must the elements ActorInputParam, CalculationRule and BaseParam (with
		// BaseType, IncludeMyself and BaseList); otherwise trim or getText is called on null. All
		// other elements are optional and default to "", 0 or false.
		if (StringUtil.isNullOrWhiteSpace(actorXml)) {
			return null;
		}
		Document doc = com.mibenex.base.core.utils.XmlUtil.getDocumentByXmlStr(actorXml);
		Element root = doc.getRootElement();
		ActorDef def = new ActorDef();

		def.setActorId(root.attributeValue("ActorId").trim());
		// A missing or empty OrderNum is read as 0.
		if (root.attributeValue("OrderNum") != null && !root.attributeValue("OrderNum").equals("")) {
			def.setOrderNum(Integer.parseInt((root.attributeValue("OrderNum")).trim()));
		} else {
			def.setOrderNum(0);
		}

		def.setActorParser(root.attributeValue("ActorParser").trim());
		def.setActorDescription((root.attributeValue("ActorDescription")).trim());
		def.setActorInputParam(root.element("ActorInputParam").getText().trim());
		def.setActorInputParamDes(root.element("ActorInputParamDes") != null ? root.element("ActorInputParamDes").getText().trim() : "");

		def.setCalculationRule((root.element("CalculationRule").getText()).trim());
		// IsListPage is true only for the text "true" in any letter case; any other text means
		// false.
		def.setIsListPage((root.element("IsListPage") != null && root.element("IsListPage").getText().toLowerCase().equals("true")));
		def.setCustomDialogType((root.element("CustomDialogType") != null ? root.element("CustomDialogType").getText() : ""));
		def.setDirectType((root.element("DirectType") != null ? root.element("DirectType").getText() : ""));
		def.setActorOptions((root.element("ActorOptions") != null ? root.element("ActorOptions").getText() : ""));
		def.setRelationTypeParamDes(root.element("RelationTypeParamDes") != null ? root.element("RelationTypeParamDes").getText() : "");
		def.setRelationTypeParam(root.element("RelationTypeParam") != null ? root.element("RelationTypeParam").getText() : "");
		def.setDrillLevelNum(root.element("DrillLevelNum") != null ? Integer.valueOf(root.element("DrillLevelNum").getText()) : 0);
		BaselineParam parm = new BaselineParam();
		String baseType = root.element("BaseParam").element("BaseType").getText().trim();

		// An empty BaseType is read as 0.
		if (StringUtil.isEmpty(baseType)) {
			baseType = "0";
		}
		boolean includeMyself = false;
		String includeMyselfStr = (root.element("BaseParam").element("IncludeMyself").getText().trim());
		// Compared ignoring case, so the "False" written by actorDefToXml for a missing baseline
		// reads back as false.
		includeMyself = StringUtil.isNotEmpty(includeMyselfStr) && includeMyselfStr.equalsIgnoreCase("true");

		parm.setIncludeMyself(includeMyself);
		parm.setBaseType(Integer.valueOf(baseType));

		Attribute baseDepartDesEl = root.element("BaseParam").element("BaseList").attribute("BaseDes");
		parm.setBaseListDes(baseDepartDesEl != null ? baseDepartDesEl.getValue() : "");

		String baseList = root.element("BaseParam").element("BaseList").getText().trim();
		// An empty BaseList or "[]" gives an empty raw string and an empty TextValue list.
		if (StringUtil.isNullOrWhiteSpace(baseList) || baseList.equals("[]")) {
			parm.setBaseList("");
			parm.setBaseTextValueList(new ArrayList<TextValue>());
		} else {
			parm.setBaseList(baseList);

			// Text containing both brackets is also parsed as a JSON TextValue array; other text
			// is kept only as the raw BaseList string, and the TextValue list is not set here.
			if (baseList.indexOf("[") > -1 && baseList.indexOf("]") > -1) {

				parm.setBaseTextValueList(com.mibenex.base.core.utils.JsonHelper.jsonArrToObject(baseList, TextValue.class));
			}
		}

		def.setBaselineParam(parm);
		return def;
	}

	/**
	 * desc 多个ActorDef xml转换成集合对象
	 * 
	 * @param actorJsons
	 * @return
	 */
	public static List<ActorDef> actorXmlsToListEntity(String actorJsons) {
		// Delegates without re-decoding the text as UTF-8.
		return actorXmlsToListEntity(actorJsons, false);
	}

	/**
	 * desc 多个ActorDef xml转换成集合对象
	 * 
	 * @param actorJsons
	 * @param needConvertToUTF8
	 *            是否需要转换为utf8
	 * @return ActorDef集合
	 */
	public static List<ActorDef> actorXmlsToListEntity(String actorJsons, boolean needConvertToUTF8) {

		List<ActorDef> list = new ArrayList<ActorDef>();
		// Blank input, and any text that does not begin exactly with <Actors> and end with
		// </Actors>, gives an empty list. A parse failure is logged and gives null, so callers
		// must handle both outcomes.
		if (StringUtil.isNullOrWhiteSpace(actorJsons)) {
			return new ArrayList<ActorDef>();
		}
		if (actorJsons.startsWith("<Actors>") && actorJsons.endsWith("</Actors>")) {
			try {
				if (needConvertToUTF8) {
					// getBytes uses the platform default charset and the bytes are decoded as
					// UTF-8, so the text is unchanged when the default charset is already UTF-8.
					byte[] bs = actorJsons.getBytes();
					String utf8Json = new String(bs, "utf-8");
					actorJsons = utf8Json;
				}
				Document doc = com.mibenex.base.core.utils.XmlUtil.getDocumentByXmlStr(actorJsons);
				Element root = doc.getRootElement();

				List<Element> data = root.elements("Actor");
				for (Element d : data) {

					// Each <Actor> child is serialized back to XML and parsed alone, so the list
					// keeps document order and any malformed actor fails the whole call.
					ActorDef def = ActorParserHelper.actorXmlToEntity(d.asXML());
					list.add(def);
				}
			} catch (Exception ex) {
				LogUtil.writeLog(ex.toString(), ActorParserHelper.class);
				return null;

			}

		}
		return list;
	}

	public static String actorDefToXml(ActorDef actorDef) {
		// A null definition produces no element, so actorDefListToXml skips null entries.
		if (actorDef == null) {
			return "";
		}
		StringBuilder xml = new StringBuilder();

		xml.append(StringUtil.format("<Actor ActorId=\"{0}\" OrderNum=\"{1}\" ActorParser=\"{2}\" ActorDescription=\"{3}\">", xmlEncode(actorDef.getActorId()), actorDef.getOrderNum(), xmlEncode(actorDef.getActorParser()), xmlEncode(actorDef.getActorDescription())));
		xml.append(StringUtil.format("<ActorInputParam>{0}</ActorInputParam>", xmlEncode(actorDef.getActorInputParam())));
		xml.append(StringUtil.format("<ActorInputParamDes>{0}</ActorInputParamDes>", xmlEncode(actorDef.getActorInputParamDes() != null ? actorDef.getActorInputParamDes() : "")));

		if (actorDef.getBaselineParam() == null) {
			// A missing baseline is written with defaults that actorXmlToEntity reads back as
			// BaseType 0, IncludeMyself false and an empty list.
			xml.append("<BaseParam><BaseType>0</BaseType><IncludeMyself>False</IncludeMyself><BaseList BaseDes=\"\"></BaseList></BaseParam>");
		} else {

			// The JSON of the TextValue list is preferred; the raw BaseList string is used only
			// when that JSON is empty, for example when the list is null.
			String baselist = actorDef.getBaselineParam().getBaseTextValueList() == null ? "" : com.mibenex.base.core.utils.JsonHelper.objectToJSON(actorDef.getBaselineParam().getBaseTextValueList());
			if (StringUtil.isEmpty(baselist) && StringUtil.isNotEmpty(actorDef.getBaselineParam().getBaseList())) {
				baselist = actorDef.getBaselineParam().getBaseList();
			}
			// Placeholders {2} and {3} are filled in swapped order: the list text goes into the
			// element body and the description into the BaseDes attribute.
			xml.append(StringUtil.format("<BaseParam><BaseType>{0}</BaseType><IncludeMyself>{1}</IncludeMyself><BaseList BaseDes=\"{3}\">{2}</BaseList></BaseParam>", actorDef.getBaselineParam().getBaseType(), actorDef.getBaselineParam().getIncludeMyself(),
					xmlEncode(baselist), xmlEncode(actorDef.getBaselineParam().getBaseListDes())));

		}
		xml.append(StringUtil.format("<CustomDialogType>{0}</CustomDialogType>", xmlEncode(actorDef.getCustomDialogType())));
		xml.append(StringUtil.format("<IsListPage>{0}</IsListPage>", (actorDef.getIsListPage() ? "true" : "false")));
		xml.append(StringUtil.format("<DirectType>{0}</DirectType>", xmlEncode(actorDef.getDirectType() == null ? "" : actorDef.getDirectType())));
		xml.append(StringUtil.format("<RelationTypeParamDes>{0}</RelationTypeParamDes>", xmlEncode(actorDef.getRelationTypeParamDes() != null ? actorDef.getRelationTypeParamDes() : "")));
		xml.append(StringUtil.format("<RelationTypeParam>{0}</RelationTypeParam>", xmlEncode(actorDef.getRelationTypeParam() != null ? actorDef.getRelationTypeParam() : "")));
		// DrillLevelNum is numeric and is written without escaping; actorXmlToEntity reads it back
		// with Integer.valueOf.
		xml.append(StringUtil.format("<DrillLevelNum>{0}</DrillLevelNum>", actorDef.getDrillLevelNum()));
		xml.append(StringUtil.format("<CalculationRule>{0}</CalculationRule>", xmlEncode(actorDef.getCalculationRule())));

		xml.append(StringUtil.format("<ActorOptions>{0}</ActorOptions>", xmlEncode(actorDef.getActorOptions() == null ? "" : actorDef.getActorOptions())));

		xml.append("</Actor>");

		return xml.toString();
	}

	private static String xmlEncode(String value) {
		// Unlike htmlEncode, a null value stays null here instead of becoming the text "null".
		return value == null ? null : htmlEncode(value);
	}

	/**
	 * desc 把集合转换成Xml
	 * 
	 * @param actorDefList
	 *            集合
	 * @return Xml
	 */
	public static String actorDefListToXml(List<ActorDef> actorDefList) {
		// Output is readable by actorXmlsToListEntity; an empty list gives "<Actors></Actors>",
		// which reads back as an empty list, and a null list throws.
		StringBuilder xml = new StringBuilder();
		xml.append("<Actors>");
		for (ActorDef def : actorDefList) {
			xml.append(ActorParserHelper.actorDefToXml(def));
		}
		xml.append("</Actors>");
		return xml.toString();

	}
}
