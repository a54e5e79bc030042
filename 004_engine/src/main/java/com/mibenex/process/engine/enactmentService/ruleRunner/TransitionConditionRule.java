/*
 * Decides whether a workflow transition may be followed by evaluating its condition XML against
 * the current WorkflowContext, and also builds browser JavaScript for some condition kinds.
 * executeTransitionCondition parses the Conditions XML and hands each Condition element to
 * ExecuteTransitionConditionByParm, which dispatches on the Name attribute to SQL, class-instance,
 * Groovy, role, org, org-level, process-variable, approval-action, form-field or REST checks. It
 * then folds the per-condition results left to right using each element's LogicCalc. Several
 * checks first substitute #name# and $name$ placeholders in stages and stop once ExpressIsOk finds
 * neither character left. getTransitionConditionJscript walks an activity's outgoing transitions
 * and emits functions that show or hide the matching activity and actor list items.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.groovyScript.GroovyScriptEngine;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.process.api.factory.TranslateHelper;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ConditionTypeEnum;
import com.mibenex.process.engine.api.enums.DataStatus;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.interfaces.IAssemblyCondition;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/// <summary>
    /// 步骤转移规则
    /// </summary>
public class TransitionConditionRule
    {
        /// <summary>
        /// 执行流程转移条件 条件为为真时才能往下走，为假时就是需要跨越的分支，则不需要创建任何信息
        /// </summary>
        public static boolean executeTransitionCondition(String transitionConditionXml, WorkflowContext wfContext) throws Exception
        {

            // When the current activity splits with SplitAnd, every outgoing branch is taken, so
            // no condition is evaluated. The current activity must therefore be set on the context
            // before this call.
            if (SplitTypeEnum.SplitAnd.toString().equals(wfContext.getCurrentActivity().getSplitType()))
            {
                return true;
            }
            // A blank condition means an unconditional transition.
            if (StringUtil.isNullOrWhiteSpace(transitionConditionXml)) { return true; }

            // resultBoolen holds the running result, and i counts conditions from 1 so the first
            // condition seeds the result instead of being combined with the initial true.
            boolean resultBoolen = true;
            int i = 1;

            // Only text containing a Conditions element is evaluated; any other non-blank text
            // falls through to the final return true.
            if (transitionConditionXml.indexOf("<Conditions>") > -1)
            {
                // Wraps each Content body in CDATA so SQL, scripts or JSON holding characters such
                // as < or & are read as text by the XML parser.
                transitionConditionXml = transitionConditionXml.replace("<Content>", "<Content><![CDATA[").replace("</Content>", "]]></Content>");
               
                transitionConditionXml = transitionConditionXml.replace("<ExtendParms>", "<ExtendParms><![CDATA[").replace("</ExtendParms>", "]]></ExtendParms>");

                Document doc = XmlUtil.getDocumentByXmlStr(transitionConditionXml);
                Element  rootElement = doc.getRootElement();
                // Only direct Condition children of the root are read; if there are none, the loop
                // does not run and the result stays true.
                List<Element> elements = rootElement.elements("Condition");


                for (Element element: elements)
                {
                    // The whole serialized element is kept so class-instance conditions can read
                    // its attributes and children themselves.
                    String conditionSelfXml =element.asXML();
                    Element contentE =  element.element("Content");
                   
                    Element extendParmsE =  element.element("ExtendParms");
                    String extendParms = "";
                    if (extendParmsE != null)
                    {
                        extendParms = extendParmsE.getText().toString();
                        // ExtendParms stores "<" as the character "〈", which is turned back here;
                        // Content gets the same treatment only for the Java type, inside
                        // ExecuteTransitionConditionByParm.
                        extendParms =extendParms.replace("〈", "<");
                    }
                    // Each Condition must have a Content child, because contentE is dereferenced
                    // without a check.
                    String content = contentE.getText().toString();
                    String type = element.attributeValue("Name");
                    String logicCalc = element.attributeValue("LogicCalc");
                    // A missing Reverse attribute counts as 0 and only the value 1 reverses. A
                    // non-numeric value throws NumberFormatException from Integer.valueOf.
                    boolean reverse = (element.attributeValue("Reverse") != null ? Integer.valueOf(element.attributeValue("Reverse").toString()) : 0) == 1;

                   

                    // reverse is passed down rather than applied here, because some types negate
                    // inside their own method and the rest are negated by
                    // ExecuteTransitionConditionByParm.
                    boolean conditionBoolen = ExecuteTransitionConditionByParm(type, content, extendParms, conditionSelfXml, reverse, wfContext);

                    // The fold has no precedence and the first element's LogicCalc is never read.
                    // For results true, false with LogicCalc "or", and false with LogicCalc "and",
                    // the steps are true||false = true and then true&&false = false.
                    if (i == 1)
                    {
                        resultBoolen = conditionBoolen;
                    }
                    else
                    {
                    	// Every later element needs a LogicCalc attribute, or this call throws on
                    	// null. Any value other than "or" (in any case) is treated as and.
                    	if(logicCalc.equalsIgnoreCase("or"))
                    	{
                    		  resultBoolen = resultBoolen || conditionBoolen;
                    	}
                    	else
                    	{
                    		  resultBoolen = resultBoolen && conditionBoolen;
                    	}
                        
                    }
                    i++;
                }
                // The operators are applied to values that have already been computed, so every
                // condition runs, SQL and REST calls included, even after the outcome is settled.
                return resultBoolen;
            }

            return true;
        }


        /**
         * Evaluates one condition of the given type and applies reverse for the types that do not
         * handle it themselves. The types are matched by exact, case-sensitive comparison with the
         * enum names.
         */
        public static boolean ExecuteTransitionConditionByParm(String type, String content,String extendParms,  String conditionSelfXml, boolean reverse, WorkflowContext wfContext) throws Exception
        {
            boolean resultBoolen = true;

            // An empty type or JS returns true before any reversal, so even a reversed JS
            // condition passes on the server. JS conditions are turned into browser functions by
            // getTransitionConditionJscript instead.
            if (type.equals("") || type.equals("JS")) { return resultBoolen; }
            // Empty content also returns true unreversed.
            if (content.equals("")) { return resultBoolen; }

            //1.解析sql语句
            if (type.equals(ConditionTypeEnum.SQL.toString()))
            {
                resultBoolen = sqlCondition(content, wfContext);
            }
            //2.执行程序集
            else if (type.equals(ConditionTypeEnum.Assembly.toString()))
            {
                resultBoolen = AssemblyCondition(content,extendParms,conditionSelfXml, wfContext);
            }
            //3.执行java
            else if (type.equals(ConditionTypeEnum.Java.toString()))
            {
                // Restores "<" from "〈" and prefixes WfWebHelper with its full package, so scripts
                // can call the helper by its short name without an import.
                content = content.replace("〈", "<");
                content=content.replace("WfWebHelper.", "com.mibenex.process.engine.helper.WfWebHelper.");
                
                resultBoolen = GroovyScriptExcute(content, wfContext);
            }
            //4.角色条件
            else if (type.equals(ConditionTypeEnum.Role.toString()))
            {
                resultBoolen = RoleCondition(content, wfContext);
            }
            //5.单位条件判断
            else if (type.equals(ConditionTypeEnum.Org.toString()))
            {
                resultBoolen = LoginOrgCondition(content, wfContext);
            }
            //6.分管单位条件判断
            else if (type.equals(ConditionTypeEnum.OrgLevel.toString()))
            {
                resultBoolen = LoginOrgLevelCondition(content, wfContext);
            }
            //7.流程变量条件表达式的执行
            else if (type.equals(ConditionTypeEnum.ProcVarsExpress.toString()))
            {
                resultBoolen = ProcVarsExpressCondition(content, wfContext);
            }
            else if (type.equals(ConditionTypeEnum.ApproAction.toString()))
            {
                resultBoolen = ApproActionCondition(content, reverse, wfContext);
            }
            //8.表单字段条件
            else if (type.equals(ConditionTypeEnum.FormField.toString()))
            {
            	 resultBoolen =FormFieldCondition(content, reverse, wfContext);
            }
            else if (type.equals(ConditionTypeEnum.Rest.toString()))
            {
            	resultBoolen =RestCondition(content, wfContext);
            }
            
            // FormField and ApproAction already apply reverse inside their own methods, and
            // negating again here would cancel it. A type name matching no branch keeps true, so
            // reversing it gives false.
            if (reverse && !type.equals(ConditionTypeEnum.FormField.toString()) && !type.equals(ConditionTypeEnum.ApproAction.toString()))
            {
                resultBoolen = !resultBoolen;
            }

            return resultBoolen;
        }


        /// <summary>
        /// 解析sql语句
        /// </summary>
        private static boolean sqlCondition(String content, WorkflowContext wfContext)
        {
            // The single quote is passed as the symbol argument to each translator call below.
            String symbolsChar = "'";
           
            //先解析流程固有变量，再解析流程变量，再解析流程实例变量，再解析业务对象数据（主数据）
            String sql = TranslateHelper.translateByWfContextVariables(content, wfContext, symbolsChar);

            // Placeholders are resolved in stages, and each stage runs only while # or $ remain.
            // The process-variable and business-object stages restart from the original content
            // and replace any earlier partial result, while the process-instance stage continues
            // from the current sql.
            if (!TranslateHelper.ExpressIsOk(sql))
            {
                String processVariablesJson = wfContext.getProcessVariablesJson();
                sql = TranslateHelper.translateByProcessVariablesJson(content, processVariablesJson, symbolsChar);
            }
            

           
            if (!TranslateHelper.ExpressIsOk(sql))
            {
                sql = TranslateHelper.translateByProcInstVariables(sql, wfContext.getCurrentWorkflowInstinceId());
            }


            // This stage uses the class's own ExpressIsOk, which returns true when neither # nor $
            // is present.
            if (!ExpressIsOk(sql) && CollectionUtil.isNotNullOrWhiteSpace(wfContext.getBusObjectData()))
            {
                sql = WorkflowHelper.translateByMainBusObjectData(content, wfContext.getBusObjectData(), symbolsChar);
            }


            // The query runs with whatever text is left after the stages, and at most one row is
            // read.
            HashMap<String, Object> data = (HashMap<String, Object>) MapperDbHelper.executeSelectOne(sql);

            if (data != null && data.keySet().size() > 0)
            {
                String key = "";
                // A HashMap has no defined key order, so with several columns the one read is
                // arbitrary; the query is expected to return a single column.
                Iterator iterator= data.keySet().iterator();
                if(iterator.hasNext())
                {
                	String name = (String) iterator.next();
                	key = name;
                }
               
                Object resultValue = data.get(key);
                // Values longer than one character go through Boolean.valueOf, so "true" in any
                // case is true and, for example, "10" is false. One-character values are true only
                // for "1". A query with no row gives false.
                if (resultValue.toString().length() > 1)
                {
                    return Boolean.valueOf(resultValue.toString());
                }
                return resultValue.toString().equals("1");
            }
            return false;


        }

        /// <summary>
        /// 解析程序集类型
        /// </summary>
        private static boolean AssemblyCondition(String content,String extendParms, String conditionSelfXml, WorkflowContext wfContext)
        {
            //content值为程序集的完全限定名
        	
        	String fullName = content;
            // content is a fully qualified class name. The created instance is expected to
            // implement IAssemblyCondition, whose resolve receives the element XML, the
            // ExtendParms text and the context.
            Object instance = AssemblyUtil.getObjectByclassFullName(fullName.trim());
            IAssemblyCondition actor = (IAssemblyCondition) (instance instanceof IAssemblyCondition ? instance : null);
            return actor.resolve(conditionSelfXml,extendParms, wfContext);
        }

        /// <summary>
        /// 执行groovy与java代码一致
        /// </summary>
        private static boolean GroovyScriptExcute(String script, WorkflowContext wfContext)
        {
            // The script can use the variables wfContext, WorkflowAPI and request, and its value
            // is read as a boolean by the engine's executeBoolean.
            GroovyScriptEngine engine = (GroovyScriptEngine) AppUtil.getBean("groovyEngine");
            Map<String, Object> vars = new HashMap<>();
            vars.put("wfContext", wfContext);
            vars.put("WorkflowAPI", AppUtil.getBean("WorkflowAPI"));
            vars.put("request", RequestContext.getHttpServletRequest());
            return engine.executeBoolean(script, vars);
        }

        /// <summary>
        /// 执行表单字段变了规则
        /// </summary>
        private static boolean FormFieldCondition(String content, boolean reverse, WorkflowContext wfContext) throws Exception
        {
        	// The timestamp tags the begin and end debug entries so the two timing records of one
        	// call can be paired.
        	String falg=DateUtil.getCurrentDateTimeSSS();
        	boolean result;
        	try
        	{
        		if(DebugUtil.isDebug)
        		{
        			DebugUtil.addHereCostTime("FormFieldCondition begin "+falg, RequestContext.getHttpServletRequest());
        		}
        		result = false;
            // This return sits inside the try and before the final reverse, so blank content gives
            // false even when reversed.
            if (StringUtil.isNullOrWhiteSpace(content)) { return result; }


            IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
            // Stored content writes "&" as "※", so that character is turned back before the JSON
            // is parsed.
            content=content.replaceAll("※", "&");
            // The content is a JSON array whose items carry FieldName, Operator, ComparValue and
            // AndOrChar.
            JSONArray arr = JSONArray.parseArray(content);
            int n = arr.size();

            String comparValue, operator, fieldName, meValue;

            Map<String, Object> processVariables=wfContext.getProcessVariables();
            for (int i = 0; i < n; i++)
            {
            	JSONObject item = arr.getJSONObject(i);
                comparValue = item.getString("ComparValue");
                operator = item.getString("Operator");
                fieldName = item.getString("FieldName");
                meValue = "";
                    // The field value comes from the business object data when there is any, and
                    // otherwise from the process variables. A field found in neither stays as an
                    // empty string, which comparValue treats as 0 in numeric comparisons.
                    if (CollectionUtil.isNotNullOrWhiteSpace(wfContext.getBusObjectData()))
                    {
                        meValue = WorkflowAPI.getSmartFormApiManager().getFieldValueFromBusObjectData(wfContext.getBusObjectData(),fieldName).toString();
                    }
                    else if(processVariables!=null&&processVariables.size()>0)
                    {
                        if (processVariables.containsKey(fieldName))
                        {
                            meValue = processVariables.get(fieldName).toString();
                        }
                        
                    }

                // A ComparValue containing # or $ is treated as a current-user variable template
                // and translated before the comparison.
                if (comparValue.indexOf("#") > -1 || comparValue.indexOf("$") > -1)
                {
                	comparValue = WebHelper.translationCurrentUserVarsUnSymbol(comparValue, wfContext.getCurrentUser());
                }

                boolean itemResult= comparValue(operator, meValue, comparValue);
                // 多个条件 条件为或的时表示多个 或条件， 条件为 且的时表示多个且条件
                if(i == 0)
                {
                	result=itemResult;
                }else {
                	JSONObject itemPre = arr.getJSONObject(i-1);
                	String preAndOrChar=itemPre.getString("AndOrChar");
                	if(preAndOrChar.equalsIgnoreCase("&&"))
                	{
                		result=result && itemResult;
                	}else if(preAndOrChar.equalsIgnoreCase("||"))
                	{
                		result=result || itemResult;
                	}
                	
                }
                
               
                
               
            }
            if(DebugUtil.isDebug)
    		{
    			DebugUtil.addHereCostTime("FormFieldCondition end "+falg, RequestContext.getHttpServletRequest());
    		}
            
        	}catch (Exception e) {
        		// Any failure, including a JSON parse error, is logged and rethrown as a plain
        		// Exception that carries the content and the original exception's text.
        		String msg = "表单字段条件出错: " +content+e.toString() ;
                LogUtil.writeLog(msg, TransitionConditionRule.class);
                throw new Exception(msg);
			}
        	
            // Reverse is applied only here, which is why ExecuteTransitionConditionByParm excludes
            // FormField from its own negation.
            return reverse ? !result : result;
        }
        
        
        /// <summary>
        /// 调用rest检查条件
        /// </summary>
        private static boolean RestCondition(String content,WorkflowContext wfContext) throws Exception 
        {
        	// Empty content counts as passing, so ExecuteTransitionConditionByParm turns it into
        	// false when the condition is reversed.
        	if(StringUtil.isEmpty(content)) return true;
        	// The content is a JSON object with code, naming the data service, and optional parms,
        	// a JSON array of key/value pairs.
        	JSONObject jsonObject=JSONObject.parseObject(content);
        	String code =jsonObject.getString("code");
        	String parms=jsonObject.getString("parms");
        	List<KeyValue> listParms=new ArrayList<>();
        	
        	if(StringUtil.isNotEmpty(parms))
        	{
        		listParms=JsonHelper.jsonArrToObject(parms, KeyValue.class);
        	}
        	// The instance id and current activity name and code are put in first, so a configured
        	// parameter with the same key overwrites them.
        	Map<String, String> dicParm=new HashMap<>();
        	dicParm.put("wiid", wfContext.getCurrentWorkflowInstinceId());
        	dicParm.put("currentActivityName", wfContext.getCurrentActivityName());
        	dicParm.put("currentActivityCode", wfContext.getCurrentActivity().getActivityCode());
        	
        	if(CollectionUtil.isNotNullOrWhiteSpace(listParms))
        	{
        		for(KeyValue item:listParms)
        		{
        			dicParm.put(item.getKey(), item.getValue().toString());
        		}
        	}
        	
        	// The condition holds exactly when the service result reports success; on failure, the
        	// activity name and the returned msg are logged.
        	JSONObject result= DataServiceAction.excuteDataService(code,"",dicParm);
        	
        	
        	boolean success=result.getBooleanValue("success");
        	if(!success)
        	{
        		LogUtil.writeLog(wfContext.getCurrentActivityName()+"|"+result.getString("msg"), TransitionConditionRule.class);
        	}
        	
			return success;
		}
        
        private static boolean FormFieldConditionXXX(String content, boolean reverse, WorkflowContext wfContext) throws Exception
        {
            boolean result = false;
            if (StringUtil.isNullOrWhiteSpace(content)) { return result; }


            IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");

            JSONArray arr = JSONArray.parseArray(content);
            String javaContent = "";
            int n = arr.size();
            boolean tempResult = false;
            for (int i = 0; i < n; i++)
            {
                JSONObject item = arr.getJSONObject(i);
                String tem = "#{0}#{1}{2}";
                String temNum = "${0}${1}{2}";
                String temEquals = "#{0}#.equalsIgnoreCase({1})";
                String containTem = "#{0}#.indexOf(\"{1}\"){2}-1";

                String comparValue = item.getString("ComparValue");
                String operator = item.getString("Operator");
                String fieldName = item.getString("FieldName");
                String andOrChar = item.getString("AndOrChar");

                String meValue = WorkflowAPI.getSmartFormApiManager().getFieldValueFromBusObjectData(wfContext.getBusObjectData(),fieldName).toString();
               
                boolean itemResult= comparValue(operator, meValue, comparValue);
                if (operator.equalsIgnoreCase("contain") || operator.equalsIgnoreCase("uncontain"))
                {
                    
                    javaContent += StringUtil.format(containTem, fieldName, comparValue, operator.equalsIgnoreCase("contain") ? ">" : "==");
                }
                else
                {
                	if(!StringUtil.isNumber(comparValue))
                	{
                		comparValue = "\"" + comparValue + "\"";
                        if (operator.equalsIgnoreCase("=="))
                        {
                            itemResult = meValue.equalsIgnoreCase(comparValue);
                        }
                        else if (operator.equalsIgnoreCase("!="))
                        {

                        }
                	}else
                	{
                		  javaContent += StringUtil.format(temNum, fieldName, operator, comparValue);
                	}
                  
                }


                if (i != (n - 1))
                {
                    javaContent += andOrChar;
                }

            }

            

            String expressContent = WorkflowAPI.getProcessDefManager().translateByMainBusObjectData(javaContent, wfContext.getBusObjectData(),false);
            expressContent = expressContent.replace("〈", "<");
            if (!ExpressIsOk(expressContent))
            {
                String msg = "表单字段条件生成的表达式中缺少变量值" + expressContent;
                LogUtil.writeLog(msg, TransitionConditionRule.class);
                throw new Exception(msg);
            }
            try {
            	String falg=DateUtil.getCurrentDateTimeSSS();
            	if(DebugUtil.isDebug)
        		{
        			DebugUtil.addHereCostTime("FormFieldCondition GroovyScriptExcute begin"+falg, RequestContext.getHttpServletRequest());
        		}
            	   result = GroovyScriptExcute(expressContent, wfContext);
            	   if(DebugUtil.isDebug)
           		{
           			DebugUtil.addHereCostTime("FormFieldCondition GroovyScriptExcute end"+falg, RequestContext.getHttpServletRequest());
           		}
				} catch (Exception ex) {
				String msg = "表单字段条件出错:【"+expressContent+"】"+ ex.toString();
	            LogUtil.writeLog(msg, TransitionConditionRule.class);
	            throw new Exception(msg);
			}
          

            return reverse ? !result : result;
        }
        
        
        /**
         * Compares a field value with a configured value using operator, after turning "〈" in the
         * operator back into "<". An operator matching no branch gives false.
         */
        private static boolean comparValue(String operator,String meValue,String comparValue)
        {
        	 operator =operator.replace("〈", "<");
        	 boolean itemResult = false;
               // When ComparValue is numeric, both sides are compared as floats through their
               // difference. For example, meValue "5", ComparValue "3" and ">" give 2 > 0, which
               // is true. An empty meValue becomes "0", and a non-numeric meValue throws
               // NumberFormatException.
               if (StringUtil.isNumber(comparValue))
               {
            	   if(StringUtil.isEmpty(meValue))
            	   {
            		   meValue="0";
            	   }
                   if (operator.equalsIgnoreCase(">"))
                   {
                       itemResult = (Float.valueOf(meValue) - Float.valueOf(comparValue)) > 0;
                   }
                   else if (operator.equalsIgnoreCase(">="))
                   {
                       itemResult = (Float.valueOf(meValue) - Float.valueOf(comparValue)) >= 0;
                   }
                   else if (operator.equalsIgnoreCase("<"))
                   {
                       itemResult = (Float.valueOf(meValue.toString()) - Float.valueOf(comparValue)) < 0;
                   }
                   else if (operator.equalsIgnoreCase("<="))
                   {
                       itemResult = (Float.valueOf(meValue) - Float.valueOf(comparValue)) <= 0;
                   }
                   else if (operator.equalsIgnoreCase("=="))
                   {
                       itemResult = (Float.valueOf(meValue)- Float.valueOf(comparValue))==0;
                   }else if(operator.equalsIgnoreCase("!="))
                   {
                	   itemResult = (Float.valueOf(meValue)- Float.valueOf(comparValue))!=0;
                   }
               }
               else
               {
            	   // Otherwise == and != ignore case, contain and uncontain are case-sensitive,
            	   // and the ordering operators use String.compareTo, which is lexicographic, so
            	   // "10" < "9".
            	   if(operator.equalsIgnoreCase("=="))
            	   {
            		   itemResult=meValue.toString().equalsIgnoreCase(comparValue);
            	   }else if(operator.equalsIgnoreCase("!="))
            	   {
            		   itemResult=!meValue.equalsIgnoreCase(comparValue);
            	   }else if(operator.equalsIgnoreCase("contain"))
            	   {
            		   itemResult=meValue.contains(comparValue);
            	   }else if(operator.equalsIgnoreCase("uncontain"))
            	   {
            		   itemResult=!meValue.contains(comparValue);
            	   }else if(operator.equalsIgnoreCase(">"))
            	   {
            		   itemResult=(meValue.compareTo(comparValue)>0);
            	   }else if(operator.equalsIgnoreCase(">="))
            	   {
            		   // >= and <= add a case-insensitive equality test, so "abc" >= "ABC" holds
            		   // even though compareTo alone would say "abc" is greater.
            		   itemResult=meValue.toString().equalsIgnoreCase(comparValue)||(meValue.compareTo(comparValue)>0);
            	   }else if(operator.equalsIgnoreCase("<"))
            	   {
            		   itemResult=(meValue.compareTo(comparValue)<0);
            	   }else if(operator.equalsIgnoreCase("<="))
            	   {
            		   itemResult=meValue.toString().equalsIgnoreCase(comparValue)||(meValue.compareTo(comparValue)<0);
            	   }
                              
               }
               
               return itemResult;
        }

        /// <summary>
        /// 执行菜单审核条件判断
        /// </summary>
        private static boolean ApproActionCondition(String content, boolean reverse,WorkflowContext wfContext) throws Exception
        {
        	
            // Blank content returns false whether or not the condition is reversed.
            if(StringUtil.isNullOrWhiteSpace(content)) return false;
            // The approval action has to be recorded in the process variables, so an empty
            // variable set is treated as an error rather than a failed condition.
            if (StringUtil.isNullOrWhiteSpace(wfContext.getProcessVariablesJson()))
            {
                String msg = "wiid:" + wfContext.getCurrentWorkflowInstinceId() + "，菜单审核流程变量不能为空";
                LogUtil.writeLog(msg, TransitionConditionRule.class);
                throw new Exception(msg);
            }
            
            // The content is a JSON array of text/value pairs, and a recorded action may match
            // either the text or the value of any pair.
            List<TextValue> listTV = JsonHelper.jsonArrToObject(content, TextValue.class);

            List<String> listRequireValue = CollectionUtil.listT2ListString(listTV, "value");
            List<String> listRequireText = CollectionUtil.listT2ListString(listTV, "text");
            String expressContent = "";

            Map<String, Object> mapVars = wfContext.getProcessVariables();
            String processVarValues = "";
            // The recorded action is read from the process-variable map under the
            // processVarApproAction key, so that map must not be null.
            if (mapVars.containsKey(GeneralKeyEnum.processVarApproAction.toString()))
            {
                processVarValues = mapVars.get(GeneralKeyEnum.processVarApproAction.toString()).toString();
            }

            if(StringUtil.isEmpty(processVarValues)) 
            {
                String msg = GeneralKeyEnum.processVarApproAction.toString() + ",缺少变量值";
                LogUtil.writeLog(msg, TransitionConditionRule.class);
                throw new Exception(msg);
            }

            try {
            	// The recorded value may be a comma-separated list, and any non-empty entry that
            	// matches settles the condition. For example, the recorded value "agree,reject"
            	// matched against the value "reject" gives true, or false when reversed.
            	if (processVarValues.indexOf(",") != -1)
                {
                    String[] arr = processVarValues.split(",");
                    for (String vStr : arr)
                    {
                        if (StringUtil.isNotEmpty(vStr))
                        {
                            if (listRequireValue.contains(vStr) || listRequireText.contains(vStr))
                            {
                                return !reverse;
                            }
                        }
                    }
                }
                else
                {
                    if (listRequireValue.contains(processVarValues) || listRequireText.contains(processVarValues))
                    {
                        return !reverse;
                    }
                }
			} catch (Exception ex) {
				String msg="执行审核菜单条件时流程条件变量表达式出错:"+ex.toString();
				 LogUtil.writeLog(msg, TransitionConditionRule.class);
	                throw new Exception(msg);
			}
         

            // Reaching this point means no entry matched, so the result is false unless the
            // condition is reversed.
            return reverse;
        }

        /// <summary>
        /// 流程变量与字段结合判断,流程变量是表单执行后产生的变量，code来自流程字段，需使用特定的标识#xxx#
        /// </summary>
        private static boolean ProcVarsExpressCondition(String content, WorkflowContext wfContext) throws Exception
        {
        	IWorkflowWAPIService WorkflowAPI=(IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
        	
        	// "※" in the stored expression is turned back into "&" before substitution.
        	content=content.replaceAll("※", "&");
            String expressContent = content;


            Map<String, Object> mapVars = wfContext.getProcessVariables();

            // Direct substitution from the process-variable map. A $key$ is replaced by the raw
            // value and a #key# by the value in double quotes. For example, with amount=500 and
            // dept=HR, "$amount$ > 100 && #dept# == \"HR\"" becomes "500 > 100 && \"HR\" ==
            // \"HR\"". Null values are skipped.
            if (mapVars != null && mapVars.size() > 0 && !ExpressIsOk(expressContent))
            {
            	System.out.println("expressContent start:"+expressContent);
            	
            	
                for (String key : mapVars.keySet())
                {
                	
                    String keyVar = StringUtil.format("#{0}#",key);
                    String keyVVar = StringUtil.format("${0}$",key);
                    if(mapVars.get(key)==null)
                    {
                    	continue;
                    }
                    
                    // When both forms of one key occur, only the $key$ form is replaced for that
                    // key, and its #key# stays for the later stages.
                    if(expressContent.indexOf(keyVVar)>-1)
                    {
                    	expressContent = expressContent.replace(keyVVar, mapVars.get(key).toString());
                    }else
                    {
                    	expressContent = expressContent.replace(keyVar, StringUtil.format("\"{0}\"",mapVars.get(key).toString()));
                    }
                    
                   
                }
               
            }
            System.out.println("expressContent end:"+expressContent);

            // The later stages run in order and only while # or $ remain: context variables, then
            // simulation variables, but only for instances whose data status is simtest, then
            // business object data, then process-instance variables.
            if (!ExpressIsOk(expressContent))//替换流程上下文中的变量
            {
                expressContent = WorkflowAPI.getProcessDefManager().translateByWfContextVariables(expressContent, wfContext);
            }

            if (!ExpressIsOk(expressContent) && wfContext.getCurrentProcessInstance().getDataStatus() == DataStatus.simtest.getValue())//替换流程模拟环境变量
            {
                expressContent = WorkflowAPI.getProcessDefManager().translateBySimulationVariables(expressContent, wfContext.getAppId(), wfContext.getCurrentUser().getTenantId());
            }

            if (!ExpressIsOk(expressContent) && CollectionUtil.isNotNullOrWhiteSpace(wfContext.getBusObjectData()))
            {
                expressContent = WorkflowAPI.getProcessDefManager().translateByMainBusObjectData(expressContent, wfContext.getBusObjectData(),false);
            }

           
            if (!ExpressIsOk(expressContent))
            {
                expressContent = WorkflowAPI.getProcessDefManager().translateByProcInstVariables(expressContent,wfContext.getCurrentWorkflowInstinceId());
            }

            // "<" is restored only after substitution, so the placeholder stages see the stored
            // "〈" form.
            expressContent = expressContent.replace("〈","<");

            // Any # or $ left over is an error. This means the expression cannot contain these
            // characters for other uses, such as in string literals.
            if(!ExpressIsOk(expressContent))
            {
                String msg = "表达式中缺少变量值" + expressContent;
                LogUtil.writeLog(msg, TransitionConditionRule.class);
                throw new Exception(msg);
            }
            // Groovy failures are logged and rethrown with a hint to check for illegal characters;
            // only the original exception's text is kept.
            try {
            	 boolean result = GroovyScriptExcute(expressContent, wfContext);
                 return result;
			} catch (Exception ex) {
				 String msg ="执行流程条件变量表达式出错,请检查是否含有不合法的字符:"+ ex.toString();
	                LogUtil.writeLog(msg, TransitionConditionRule.class);
	                throw new Exception(msg);
			}
          
        }

        /// <summary>
        /// 表达式是否成功，全部替换成功后所有#和$字符都已被替换
        /// </summary>
        private static boolean ExpressIsOk(String expressContent)
        {
            // Returns true only when the text contains neither # nor $. Callers use this to decide
            // whether another substitution stage is needed.
            if(expressContent.indexOf("#")<=-1 && expressContent.indexOf("$")<=-1)
            {
                return true;
            }
            return false;
        }
        
        
        
        private static boolean RoleCondition(String content,WorkflowContext wfContext)
        {
        	boolean canExcute=false;
        	// Blank content returns false.
        	if(StringUtil.isNullOrWhiteSpace(content)) return false;
        	
        	List<TextValue> listRoles=JsonHelper.jsonArrToObject(content, TextValue.class);
        	
        	IWorkflowWAPIService wapi=(IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
        	// Loads the current user's role groups. The condition holds when any group code
        	// equals, ignoring case, the value of any configured entry, and a user with no roles
        	// gets false.
        	List<IGroup> listRolesGroup=wapi.getOrgEngineManager().getUserGroupService().getGroupListByUserId(wfContext.getCurrentUser().getUserId(), GroupType.role.toString());
        
        	if(CollectionUtil.isNullOrWhiteSpace(listRolesGroup))
        	{
        		return false;
        	}
        	
        	for(TextValue t:listRoles)
        	{
        		for(IGroup roleGroup:listRolesGroup)
        		{
        			if(roleGroup.getGroupCode().toLowerCase().equals(t.getValue().toLowerCase()))
        			{
        				canExcute=true;
        				break;
        			}
        		}
        		
        		if(canExcute)
        		{
        			return canExcute;
        		}
        	}
        	
        	return canExcute;
        	
        }
        
        /**
         * Checks whether the current user's org, or an org above it, is one of the configured
         * orgs.
         */
        private static boolean LoginOrgCondition(String content,WorkflowContext wfContext)
        {
        
        	IWorkflowWAPIService wapi=(IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
        	
        	boolean canExcute=false;
        	if(StringUtil.isNullOrWhiteSpace(content)) return false;
        	  List<TextValue> listTV = JsonHelper.jsonArrToObject(content, TextValue.class);
        	String tenantId=wfContext.getCurrentUser().getTenantId();
        	
        	List<IGroup> listCurrnetGroup=wapi.getOrgEngineManager().getUserGroupService().getGroupListByUserId(wfContext.getCurrentUser().getUserId(), GroupType.org.toString());
        	
        	// First pass: a direct match where one of the user's org groups has an id or code
        	// equal, ignoring case, to a configured value.
        	for(TextValue t:listTV)
        	{
        		for(IGroup currentGroup:listCurrnetGroup)
        		{
        			if(currentGroup.getGroupId().equalsIgnoreCase(t.getValue())||currentGroup.getGroupCode().equalsIgnoreCase(t.getValue()))
        			{
        				canExcute=true;
        				break;
        			}
        		}
        		
        		if(canExcute)
        		{
        			break;
        		}
        	}
        	
        	// Second pass: the configured orgs are loaded by id and, if none are found, by code. A
        	// user org whose full code contains the separator, the configured code and the
        	// separator again lies under that org. For example, with separator "/", configured
        	// code A01 and user full code "/ROOT/A01/B02/", the search for "/A01/" succeeds.
        	if(!canExcute)
        	{
        		String splitChart=AppConfig.getApp("orgFullCodeSeparator");
        		String groupIds=CollectionUtil.listT2String(listTV, "value");
        		
        		List<IGroup> listGroups=wapi.getOrgEngineManager().getGroupService().getGroupListByInIds(tenantId, groupIds, GroupType.org.toString());
        		if(listGroups==null|| listGroups.size() == 0)
        		{
        			listGroups=wapi.getOrgEngineManager().getGroupService().getGroupListByInCode(tenantId, groupIds, GroupType.org.toString());
        		}
        		for(IGroup group:listGroups)
        		{
        			String likeCode=StringUtil.format("{0}{1}{0}", splitChart,group.getGroupCode());
        			
        			for(IGroup currentGroup:listCurrnetGroup)
            		{
            			if(currentGroup.getGroupFullCode()!=null && currentGroup.getGroupFullCode().contains(likeCode))
            			{
            				canExcute=true;
            				break;
            			}
            		}
        			
        			if(canExcute)
            		{
            			return canExcute;
            		}
        		}
        	}
        	
        	return canExcute;
        	
        }
        
	    private static boolean LoginOrgLevelCondition(String content,WorkflowContext wfContext)
	    {
	    	boolean canExcute=false;
        	if(StringUtil.isNullOrWhiteSpace(content)) return false;
        	  List<TextValue> listTV = JsonHelper.jsonArrToObject(content, TextValue.class);
        	  
        	  IWorkflowWAPIService wapi=(IWorkflowWAPIService)AppUtil.getBean("WorkflowAPI");
        	  
        	// Loads the user's org group and splits its levels string into a list. The condition
        	// holds when any configured value or text appears in that list, and blank content
        	// gives false.
        	String orgId=wfContext.getCurrentUser().getOrgId();
        	String tenantId=wfContext.getCurrentUser().getTenantId();
        	
        	IGroup group=wapi.getOrgEngineManager().getGroupService().getGroupById(tenantId, orgId,GroupType.org.toString());
	    	
        	String currOrgLevels=group.getLevels();
        	
        	List<String>  currlevelList=CollectionUtil.stringToIList(currOrgLevels);
        	
        	for(TextValue t:listTV)
        	{
        		if(currlevelList.contains(t.getValue()) || currlevelList.contains(t.getText()))
        		{
        			canExcute=true;
        			break;
        		}
        	}
        	
        	return canExcute;
        	
	    }

            
	   /**
	    * Builds browser script for each outgoing transition that has a condition. Each target
	    * activity, named by its code or by its name when the code is blank, gets a function
	    * combining per-condition functions, followed by code that shows or hides that activity's
	    * list item and actor area.
	    */
	   public static String getTransitionConditionJscript(ActivityInfo currentActivity)
	   {
		   StringBuilder script=new StringBuilder();
		   
		   for(TransitionInfo tran:currentActivity.getListNextTransition())
		   {
			   String act_functionName=StringUtil.isNullOrWhiteSpace(tran.getNextActivityCode())?tran.getNextActivityName():tran.getNextActivityCode();
			   
			   if(StringUtil.isNullOrWhiteSpace(tran.getTransitionCondition()))continue;
			 
			   
			   StringBuilder allConditionJscript=new StringBuilder();
			   
			   String excuteFuntions="";
			   
			   if(tran.getTransitionCondition().indexOf("<Conditions>")>-1)
			   {
				  
				   // Unlike the server path, only Content is wrapped in CDATA here, and its "〈" is
				   // turned back into "<" per element.
				   Document doc=XmlUtil.getDocumentByXmlStr(tran.getTransitionCondition().replace("<Content>", "<Content><![CDATA[").replace("</Content>", "]]></Content>"));
				   Element root=doc.getRootElement();
				   List<Element> listElements = root.elements("Condition");
				   if(CollectionUtil.isNullOrWhiteSpace(listElements))
				   {
					   continue;
				   }
				   for(Element element:listElements)
				   {
					   String content = tran.getTransitionCondition();
					    content = element.element("Content").getText().toString().replace("〈", "<");
					    
					   String extendParms=element.element("ExtendParms")!=null?element.element("ExtendParms").getText().toString().replace("〈", "<"):"";
					   
					   String type = element.attributeValue("Name");
					   if (type.equals("")) {continue;}
					   
					   // Of the three types accepted here, only JS and ApproAction elements add a
					   // function below; other types contribute nothing to the script.
					   if ((type.equalsIgnoreCase(ConditionTypeEnum.JS.toString()) ||
							   type.equalsIgnoreCase(ConditionTypeEnum.ApproAction.toString())||
							   type.equalsIgnoreCase(ConditionTypeEnum.FormField.toString())))
					   {
						   // Here the Reverse and ConditionId attributes must be present, because
						   // both are dereferenced directly.
						   boolean reverse=element.attributeValue("Reverse").equalsIgnoreCase("1");
						   String logicCalc=element.attributeValue("LogicCalc");
						   // The logic attribute defaults to || here, and only "and" maps to &&,
						   // whereas the server-side fold treats every value other than "or" as
						   // and.
						   logicCalc=StringUtil.isEmpty(logicCalc)?"||":(logicCalc.equalsIgnoreCase("and")?"&&":"||");
						   
						   String conditionId=element.attributeValue("ConditionId");
						   
						   // Hyphens and every run of digits are removed from the condition id so
						   // it can serve as a JavaScript identifier; for example, "ab-12-cd3"
						   // becomes "abcd".
						   String funcName=conditionId.replaceAll("-", "").replaceAll("\\d+", "");
						   
						   if(type.equalsIgnoreCase(ConditionTypeEnum.JS.toString()))
						   { funcName=ConditionTypeEnum.JS.toString()+"_"+funcName;
						
						   // A JS condition's content is used unchanged as the function body, so
						   // it must return a boolean itself.
						   content = getSingleFunctionCondition(funcName, content);
						 
						   allConditionJscript.append(content);
						   // The first call gets no operator and later calls are prefixed with
						   // their own logic. For example, this produces
						   // "JS_x()||ApproAction_y()". The browser applies normal JavaScript
						   // precedence, with && before ||, rather than the server's left-to-right
						   // fold.
						   if(StringUtil.isEmpty(excuteFuntions))
						   {
							   excuteFuntions=funcName+"()";
						   }else
						   {
							   excuteFuntions+=(logicCalc+funcName+"()");   
						   }
						   
					   }else if(type.equalsIgnoreCase(ConditionTypeEnum.ApproAction.toString())){
						    funcName=ConditionTypeEnum.ApproAction.toString()+"_"+funcName;
						    // Only the value of the first array entry is used as the expected
						    // approval action.
						    JSONArray array=JSONArray.parseArray(content);
						    JSONObject jObject=array.getJSONObject(0);
						    String approAction=jObject.getString("value");
						    content=getApproActionJSFunc(approAction,reverse,funcName);
							 allConditionJscript.append(content);
						   allConditionJscript.append("\n");
						   if(StringUtil.isEmpty(excuteFuntions))
						   {
							   excuteFuntions=funcName+"()";
						   }else
						   {
							   excuteFuntions+=(logicCalc+funcName+"()");   
						   }
						   
					   }
						   
					   }
					   
					  
				   }
				   
			   }
			 
			   // Script is emitted only when at least one condition function was built and the
			   // target activity has a name.
			   if(!StringUtil.isNullOrWhiteSpace(allConditionJscript.toString()) && !StringUtil.isNullOrWhiteSpace(act_functionName))
			   {
				   script.append(allConditionJscript.toString());
				   
				   script.append(StringUtil.format( "function {0}() {",act_functionName ));
				   script.append("\r\n");
				   script.append("   "+StringUtil.format( "if({0}){return true;}else{return false};", excuteFuntions));
				   
				   script.append("\n");
				   script.append("   };");
				   script.append("\n");
				   
				   
				   // The activity list item and its checkbox are located by the activity code or
				   // name, while the actor area and user list are located by the transition's
				   // target activity id.
				   script.append(StringUtil.format( " $targetActivity = $(\"#ActivitySelectListContainer li[activitycode='{0}']\");", act_functionName ));
				   script.append("\n");
				   script.append(StringUtil.format( " $targetActivityInput = $(\"#ActivitySelectListContainer li[activitycode='{0}'] input\");", act_functionName ));
				   script.append("\n");
				   
				   script.append(StringUtil.format( " $targetActorArea = $(\"#ActorListContainer div[activityid='{0}']\");", tran.getToActivityId()));
				   script.append("\n");
				   script.append(StringUtil.format( " $targetActorAreaUsers = $(\"#ActorListContainer ul[activityid='{0}']\");", tran.getToActivityId()));
				   script.append("\n");
				   
				   script.append("\n");
				   
				   // Runs the wrapper once. When it returns true, the activity and actor area are
				   // shown and, for a SplitAnd context, the checkbox is checked. When it returns
				   // false, all three are hidden and the checkbox is cleared.
				   script.append(StringUtil.format( "if ({0}()) {$targetActivity.show();   $targetActorArea.show(); if(WFContext.SplitType=='SplitAnd'){$targetActivityInput.prop(\"checked\", true);}    }else {$targetActivity.hide();$targetActorArea.hide(); $targetActorAreaUsers.hide();  $targetActivityInput.prop(\"checked\", false);}", act_functionName ));
				   script.append("\r\n");
				   script.append("\r\n");
				   script.append("\r\n");
			   }
			   
			  
			 
		   }
		   
		   return  script.toString();
	   }
	   
	   /**
	    * Produces a function that compares WFFormData['approAction'] with the expected action in
	    * single quotes, with reverse swapping the two returned booleans.
	    */
	   public static String getApproActionJSFunc(String approAction,boolean reverse,String funcName)
	   {
		   String js = "if(WFFormData['approAction'] == '" + approAction + "') { return "+(reverse ? "false" : "true")+";}else{return "+(reverse ? "true" : "false")+";}";
		   String result = getSingleFunctionCondition(funcName, js);
		   
		 return result;
	   }
	   
	   /**
	    * Produces a single if expression over WFFormData fields, joined by each item's AndOrChar.
	    * For example, amt > 100 "&&" and type == A give
	    * if(WFFormData['amt']>100&&WFFormData['type']=='A'){return true;}else{return false;}, with
	    * reverse swapping the returns.
	    */
	   public static String getFormFieldJSFunc(JSONArray arr,boolean reverse,String funcName)
	   {
		   String js="if(";
           int n = arr.size();
           for (int i = 0; i < n; i++)
           {
               JSONObject item = arr.getJSONObject(i);
               String tem = "WFFormData['{0}']{1}{2}";
               String containTem = "WFFormData['{0}'].indexOf(\"{1}\"){2}-1";

               String comparValue = item.getString("ComparValue");
               String operator = item.getString("Operator");
               String fieldName = item.getString("FieldName");
               String andOrChar = item.getString("AndOrChar");

               // contain becomes an indexOf test greater than -1, and uncontain the same test
               // equal to -1. The value is written inside double quotes and the operator is not
               // written out.
               if (operator.equalsIgnoreCase("contain") || operator.equalsIgnoreCase("uncontain"))
               {
                   
                   js += StringUtil.format(containTem, fieldName, comparValue, operator.equalsIgnoreCase("contain") ? ">" : "==");
               }
               else
               {
            	   // Non-numeric ComparValue is wrapped in single quotes, while numbers are
            	   // written bare so the browser compares them as numbers.
            	   if(!StringUtil.isNumber(comparValue))
            	   {
            		   comparValue = "'" + comparValue + "'";
            	   }
            	    
                   js += StringUtil.format(tem, fieldName, operator, comparValue);
               }


               if (i != (n - 1))
               {
                   js += andOrChar;
               }

           }
           
           js+="){return "+(reverse ? "false" : "true")+";}else{return "+(reverse ? "true" : "false")+";}";
           return getSingleFunctionCondition(funcName, js);
	   }
	   
	   /**
	    * Wraps a body in "function name() {" and a closing "};", so funcName must be a valid
	    * JavaScript identifier.
	    */
	   private static String getSingleFunctionCondition(String funcName,String jsContent)
	   {
		   StringBuilder script=new StringBuilder();
		   script.append(StringUtil.format( "function {0}() {",funcName ));
		   script.append("\r\n");
		   script.append("   "+jsContent);
		   script.append("\n");
		   script.append("   };");
		   return script.toString();
	   }
}
