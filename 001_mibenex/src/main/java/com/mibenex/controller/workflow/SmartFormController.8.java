package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IF2bpmProcessFormTemplateService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.MibenexProcessFormTemplate;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormGeneralOption;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.utils.TableStructureUtil;
import com.mibenex.web.icontroller.BaseController;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/workflow/smartForm/")
public class SmartFormController extends BaseController{

    @Autowired
    ISmartFormApiService smartFormApiService;
    @Autowired
    IProcessFormService processFormService;
    @Autowired
    IF2bpmProcessFormTemplateService processFormTemplateService;
/**
     * 备份 数据表结构+数据，请求参数 dbtableNames 以逗号分隔
     * @param request
     */
    @RequestMapping(value = "backupDataBaseTableAndData")
    public void backupDataBaseTableAndData(HttpServletRequest request,HttpServletResponse response){
        String dbtableNames=WebHelper.query("dbtableNames");
        String jsonResult="";
        List<String> dbTableList= CollectionUtil.stringToIList(dbtableNames);
        StringBuilder result=new StringBuilder();
        try {
            boolean success=false;
            int n=0;
            for(String dbTableName:dbTableList){
                String backname=dbTableName+"_backup_"+ DateUtil.getCurrentDateTime("yyyyMMddHH");
                success= TableStructureUtil.copyTableStructureAndData(dbTableName,backname);
                result.append(backname+"<br>");
                n++;
            }
            jsonResult=JsonHelper.outResult(success,"成功备份表及数据"+n+"个, <br>"+result.toString());
        }catch(Exception e){
            jsonResult=JsonHelper.outResult(false,e.toString());
        }
        JsonHelper.write(response,jsonResult);
    }

    /**
     * 读取表单设计器所需的字段列表及表单值数组
     * @param isFormTemplate
     * @param request
     * @param response
     */
    private void getPrivateOnlineFormDesignerJson(boolean isFormTemplate, HttpServletRequest request, HttpServletResponse response){
        String formDefId=WebHelper.query("formDefId");
        String formId= WebHelper.query("formId");
        String type=WebHelper.query("type");
        String html="";
        String jscript="";
        String fileListHtml="";
        String formTitle="";
        String titlePositionOptionCss="";
        String applyType="";
        IBoOption option=null;

        if(isFormTemplate) {
            MibenexProcessFormTemplate m=processFormTemplateService.getModelByFormId(formId);
            html=type.equals("mobile")?m.getMobileTemplateContent():m.getTemplateContent();
            jscript=type.equals("mobile")?m.getMobileTemplateJavaScript():m.getTemplateContentJavaScript();
            fileListHtml=getOnlineFormItemListHtmlByFormDefId(formDefId,false);
            formTitle=m.getFormName()+"(V"+m.getVersionNo()+")";
            option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, m.getFormOptions());
        }
        else
        {
            ProcessForm m=processFormService.getModelByFormId(formId);
            if(null==m.getMobileTemplateContent())m.setMobileTemplateContent("");
            if(null==m.getTemplateContent())m.setTemplateContent("");
            if(null==m.getTemplateContentJavaScript())m.setTemplateContentJavaScript("");
            if(null==m.getMobileTemplateJavaScript())m.setMobileTemplateJavaScript("");

            applyType=m.getApplyType();
            html=type.equals("mobile")?m.getMobileTemplateContent():m.getTemplateContent();
            jscript=type.equals("mobile")?m.getMobileTemplateJavaScript():m.getTemplateContentJavaScript();
            fileListHtml=getOnlineFormItemListHtmlByFormDefId(formDefId,false);
            formTitle=m.getFormName()+"(V"+m.getVersionNo()+")";
            option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, m.getFormOptions());
        }

        JSONArray leftFieldListJson=smartFormApiService.getOnlineFormFieldJsonListByFormDefId(formDefId);
        String titlePosition="right";
        String labelWidth="120px";
        if(option!=null)
        {
            FormGeneralOption o=(FormGeneralOption)option;
            if(StringUtil.isNotEmpty(o.getTitlePosition()))
                titlePosition=o.getTitlePosition();
            if(StringUtil.isNotEmpty(o.getLabelWidth()))
                labelWidth=o.getLabelWidth();
        }
        StringBuilder formHeadIncludeExtend=new StringBuilder();
        formHeadIncludeExtend.append("<style>");
        formHeadIncludeExtend.append(titlePositionOptionCss);
        formHeadIncludeExtend.append("</style>");

        JSONObject  formProperty=new JSONObject();
        formProperty.put("titlePosition",titlePosition);
        formProperty.put("labelWidth",labelWidth);
        formProperty.put("formTitle",formTitle);
        formProperty.put("formId",formId);
        formProperty.put("formDefId",formDefId);
        formProperty.put("formHeadStyle",formHeadIncludeExtend.toString());
        JSONObject jObject=new JSONObject();
        jObject.put("formProperty",formProperty);
        jObject.put("htmlfields",JSONArray.parseArray(html));
        jObject.put("jscript",jscript);
        jObject.put("leftFieldListJson",leftFieldListJson);
        jObject.put("leftfilesHtml",fileListHtml);
        jObject.put("applyType",applyType);
        String jsonResult= JsonHelper.outDataObjResult(true,"", jObject, CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }

    @RequestMapping(value = "getLeftfilesHtml")
    public void getLeftfilesHtml(HttpServletRequest request, HttpServletResponse response){
        String formDefId=WebHelper.query("formDefId");
        String  fileListHtml=getOnlineFormItemListHtmlByFormDefId(formDefId, false);
        JSONArray leftFieldListJson=smartFormApiService.getOnlineFormFieldJsonListByFormDefId(formDefId);
        JSONObject jObject=new JSONObject();
        jObject.put("leftfilesHtml",fileListHtml);
        jObject.put("leftFieldListJson",leftFieldListJson);
        String jsonResult= JsonHelper.outDataObjResult(true,"", jObject, CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }

    /**
     * 打印表单设计器
     * @param request
     * @param response
     */
    @RequestMapping(value = "getOnlineExcelDesignerJson")
    public void getOnlineExcelDesignerJson(HttpServletRequest request, HttpServletResponse response){
        String formId=WebHelper.query("formId");
        String html="";
        String jscript="";
        String fileListHtml="";
        String formTitle="";
        String titlePositionOptionCss="";
        IBoOption option=null;
        ProcessForm printForm= processFormService.getModelByFormId(formId);
        html=printForm.getTemplateContent();
        jscript=printForm.getTemplateContentJavaScript();

        ProcessForm parentForm=processFormService.getModelByFormId(printForm.getParentFormId());
        fileListHtml=getOnlineFormItemListHtmlByFormDefId(parentForm.getFormDefId(),true);
        formTitle=parentForm.getFormName()+"(V"+parentForm.getVersionNo()+")";
        option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, printForm.getFormOptions());
        String optionsData=printForm.getFormOptions();

        StringBuilder formHeadIncludeExtend=new StringBuilder();
        formHeadIncludeExtend.append("<style>");
        formHeadIncludeExtend.append(titlePositionOptionCss);
        formHeadIncludeExtend.append("</style>");

        JSONObject  formProperty=new JSONObject();
        formProperty.put("formTitle",formTitle);
        formProperty.put("formHeadStyle",formHeadIncludeExtend.toString());
        formProperty.put("optionsData", StringUtil.isNotEmpty(optionsData)?JSONArray.parseArray(optionsData):new JSONArray());

        JSONObject jObject=new JSONObject();
        jObject.put("formProperty",formProperty);
        jObject.put("htmlcontent",html);
        jObject.put("jscript",jscript);
        jObject.put("leftfilesHtml",fileListHtml);
        String jsonResult= JsonHelper.outDataObjResult(true,"", jObject, CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }


    /**
     * 打印浏览
     * @param request
     * @param response
     */
    @RequestMapping(value = "getOnlineExcelViewJson")
    public void getOnlineExcelViewJson(HttpServletRequest request, HttpServletResponse response){
        String formId=WebHelper.query("formId");
        String wfformId=WebHelper.query("wfformId");
        ProcessForm printForm=null;
        ProcessForm parentForm=null;
        if (StringUtil.isNotEmpty(formId)) {
            printForm= processFormService.getModelByFormId(formId);
            parentForm=processFormService.getModelByFormId(printForm.getParentFormId());
        }
        else
        {
            if(StringUtil.isNotEmpty(wfformId)) {
                printForm=processFormService.getModelByParentFormId(wfformId, FormTypeEnum.PrintExcelForm.toString());
            }
        }
        String html="";
        String jscript="";
        String formTitle="";
        String titlePositionOptionCss="";
        IBoOption option=null;
        if(printForm==null){
            String jsonResult= JsonHelper.outResult(false,"未配置打印模模板");
            JsonHelper.write(response,jsonResult);
            return;
        }
        html=printForm.getTemplateContent();
        jscript=printForm.getTemplateContentJavaScript();
        formTitle=parentForm!=null?parentForm.getFormName():"";
        String optionsData=printForm.getFormOptions();

        StringBuilder formHeadIncludeExtend=new StringBuilder();
        formHeadIncludeExtend.append("<style>");
        formHeadIncludeExtend.append(titlePositionOptionCss);
        formHeadIncludeExtend.append("</style>");
        JSONObject  formProperty=new JSONObject();
        formProperty.put("optionsData", StringUtil.isNotEmpty(optionsData)?JSONArray.parseArray(optionsData):new JSONArray());
        formProperty.put("formTitle",formTitle);
        formProperty.put("formHeadStyle",formHeadIncludeExtend.toString());
        JSONObject jObject=new JSONObject();
        jObject.put("formProperty",formProperty);
        jObject.put("htmlcontent",html);
        jObject.put("jscript",jscript);
        String jsonResult= JsonHelper.outDataObjResult(true,"", jObject, CodeEnum.success);
        JsonHelper.write(response,jsonResult);
    }

    /**
     * 读取表单设计器所需的字段列表及表单值数组
     * @param request
     * @param response
     */
    @RequestMapping(value = "getOnlineFormDesignerJson")
    public void getOnlineFormDesignerJson(HttpServletRequest request,HttpServletResponse response){
        getPrivateOnlineFormDesignerJson(false,request,response);
    }

    @RequestMapping(value = "getOnlineFormTemplateDesignerJson")
    public void onlineFormTemplateDesigner(HttpServletRequest request,HttpServletResponse response){
        getPrivateOnlineFormDesignerJson(true,request,response);
    }

    @RequestMapping(value = "onlineFormLayoutEdit")
    public ModelAndView onlineFormLayoutEdit(HttpServletRequest request,HttpServletResponse response){
        return new ModelAndView("/workflow/smartForm/form/onlineFormLayoutEdit")
                .addObject("currentUser",getCurrentWfUser());
    }
    @RequestMapping(value = "onlineFormPreview")
    public ModelAndView onlineFormPreview(HttpServletRequest request,HttpServletResponse response){
        String formId=WebHelper.query("formId");
        int isTemplate=WebHelper.queryInt("isTemplate",0);

        IBoOption option=null;
        if(isTemplate==1){
            MibenexProcessFormTemplate m=processFormTemplateService.getModelByFormId(formId);
            option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, m.getFormOptions());
        }else{
            ProcessForm m=processFormService.getModelByFormId(formId);
            option= BoOptionUtil.getImplOption(BoRuleCode.formGeneral, m.getFormOptions());
        }
        String html="";
        String titlePositionOptionCss="";
        if(option!=null)
        {
            FormGeneralOption o=(FormGeneralOption)option;
            if("top".equals(o.getTitlePosition())){
                titlePositionOptionCss=".online-form-label {clear:left !important;width:100%;text-align: left; font-weight:600;max-width:100%;}\r\n"+
                        ".online-input-block {width:100%;margin: 0 auto;}\r\n";
            }
        }

        StringBuilder formHeadIncludeExtend=new StringBuilder();
        formHeadIncludeExtend.append("<style>");
        formHeadIncludeExtend.append(titlePositionOptionCss);
        formHeadIncludeExtend.append("</style>");

        StringBuilder wfcontext=new StringBuilder();
        IUser iUser=super.getCurrentWfUser();
        //当前用户上下文
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.OrgId=\"{0}\";\r\n",iUser.getOrgId()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.OrgName=\"{0}\";\r\n",iUser.getOrgName()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.UserId=\"{0}\";\r\n",iUser.getUserId()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.Account=\"{0}\";\r\n",iUser.getAccount()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.RealName=\"{0}\";\r\n",iUser.getRealName()));
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.TenantId=\"{0}\";\r\n",iUser.getTenantId()));

        wfcontext.append("\r\n");
        wfcontext.append("//当前用户其它扩展属性 ");

        Map<String,String> map= iUser.getOtherProperty();
        String otherProperty="[";
        int n=map.keySet().size();
        int index=0;
        for (String key:map.keySet()) {
            index+=1;
            otherProperty+= StringUtil.format("{key:'{0}',value:'{1}'}",key,map.get(key));

            if(index!=n)
                otherProperty+=",";
        }
        otherProperty+="]";
        wfcontext.append("\r\n");
        wfcontext.append(StringUtil.format("WFContext.OtherProperty={0};\r\n",otherProperty));
        wfcontext.append("\r\n");
        return new ModelAndView("/workflow/smartForm/form/onlineFormPreview")
                .addObject("formHeadIncludeExtend",formHeadIncludeExtend.toString())
                .addObject("currentUser",getCurrentWfUser())
                .addObject("Html",html).addObject("wfcontext",wfcontext);
    }

    /**
     * 下载在线表单模板
     * @param request
     * @param response
     * @param TemplateContent
     * @param jscriptContent
     * @throws Exception
     */
    @RequestMapping(value = "downloadFormTemplate")
    public void downloadFormTemplate(HttpServletRequest request, HttpServletResponse response,String TemplateContent,String jscriptContent) throws Exception {
        String content=TemplateContent+jscriptContent;
        String fileName="OnlineFormTemplate.txt";
        FileDownUtil.downloadFileByContent(response,fileName,content);
    }

    /**
     * 生成PC版或移动版表单模板
     * @param request
     * @param response
     */
    @RequestMapping(value = "getGenerationTempalte")
    public void getGenerationTempalte(HttpServletRequest request, HttpServletResponse response){
        String jsonResult="";
        String formDefId=WebHelper.query("formDefId");
        String type=WebHelper.query("type");
        int colNum=WebHelper.queryInt("colNum",2);
        int rowNum=WebHelper.queryInt("rowNum",2);

        FormDefInfo info= smartFormApiService.getFormDefInfo(formDefId);
        BusObjectInfo mainBoInfo= info.getBusObjectInfoList().get(0);
        //只保留绑定了表单字段的列
        List<TableColumn> listColumns=new ArrayList<TableColumn>();
        for (TableColumn c:mainBoInfo.getColumnList()) {
            if(c.getFormDefField()!=null)
                listColumns.add(c);
        }
        mainBoInfo.getTableName();
        if(type.equals("mobile")){
            String resultHtml=getPcFormHtmlJson(formDefId,mainBoInfo, listColumns,true,type,rowNum,1);
            jsonResult=resultHtml;
        }
        else if(type.equals("pc")){
            String resultHtml=getPcFormHtmlJson(formDefId,mainBoInfo, listColumns,true,type,rowNum,colNum);
            jsonResult=resultHtml;
        }

        JsonHelper.write(response,jsonResult);
    }
}
