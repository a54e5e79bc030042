/*
 * Builds one XML envelope holding a form definition, its process form (with any print form), and
 * for a process app also the app record, its XPDL process definition and its field permissions. It
 * then recreates those records from such an envelope in a target tenant. Export methods fetch each
 * record through the injected services and join their XML fragments under a mibenexOneStation
 * root. Import methods parse the envelope, run a duplicate check, and then save the form
 * definition, the process form, and either the app or the form permissions, in that order, passing
 * new ids and the new form key forward. Each import runs in a transaction that is marked
 * rollback-only on any failure, and a static lock held until that transaction completes keeps
 * imports from overlapping.
 */
package com.mibenex.web.utils;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ObjectResult;
import com.mibenex.process.engine.api.enums.ApplyTypeEnum;
import com.mibenex.process.engine.api.enums.DeployTypeEnum;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.iservices.IFieldPermissionService;
import com.mibenex.process.engine.api.iservices.IFormPermissionService;
import com.mibenex.process.engine.api.iservices.IProcessAppService;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.FieldPermission;
import com.mibenex.process.engine.api.model.FormPermission;
import com.mibenex.process.engine.api.model.FormPermissionInfo;
import com.mibenex.process.engine.api.model.ProcessApp;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.ITableDefinitionService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;
import com.mibenex.process.smartForm.api.models.PureFormDef;
import com.mibenex.process.smartForm.api.models.TableColumn;
import com.mibenex.process.smartForm.api.models.TableInfo;
import com.mibenex.system.security.utils.TenantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 一站式流程设计导入导出
 * **/
@Service("workflowImportExport")
public class WorkflowImportExport {
    @Autowired
    IFormDefService formDefService;
    /**
     * Turns a form definition into XML on export, and on import saves the parsed PureFormDef and
     * returns the map of old to new field ids.
     */
    @Autowired
    ISmartFormApiService smartFormApiService;
    /**
     * Entry to the process definition manager. On export it reads apps, workflow info and XPDL; on
     * import it loads process definitions and hands out automatic app ids.
     */
    @Autowired
    IWorkflowWAPIService WorkflowAPI;
    /**
     * Reads the app-wide and standalone-form permission records on export and creates permission
     * rows on import.
     */
    @Autowired
    IFormPermissionService formPermissionService;
    /**
     * Used for the duplicate app id checks and to create the imported app row.
     */
    @Autowired
    IProcessAppService processAppService;
    /**
     * Finds master forms by form key, forms by id and print forms by parent id, and inserts the
     * imported forms.
     */
    @Autowired
    IProcessFormService processFormService;
    /**
     * Creates each imported field permission row, linked to its parent permission through RightId.
     */
    @Autowired
    IFieldPermissionService fieldPermissionService;

    /**
     * Answers whether a logical table name or a physical table name already exists in a tenant,
     * which is what the pre-import duplicate check relies on.
     */
    @Autowired
    ITableDefinitionService tableDefinitionService;

    /***
     * 获取一站式流程设计
     * @param appId
     * @return
     */
    public String getProcessOneStationXml(String appId,String tenantId) throws Exception {
        // A missing app gives an empty string rather than an exception, so a caller must treat ""
        // as nothing to export.
        ProcessApp app=  WorkflowAPI.getProcessDefManager().getModelProcessApp(tenantId,appId);
        if(app==null)return "";
        String formKey=app.getFormKey();
        // Only the master form is fetched by the app's form key; any print form under it is added
        // later by getProcessFormXml through its parent form id.
        ProcessForm processForm=  processFormService.getMasterProcessFormByFormKey(formKey);

        StringBuilder oneStationXml = new StringBuilder();

        // {0} takes the tenant id and {1} the app name. The process-app import finds its parts by
        // child element name and does not read these attributes back.
        oneStationXml.append( StringUtil.format("<mibenexOneStation type=\"processApp\" descript=\"流程设计一站式导出\"  title=\"{1}\" tenantId=\"{0}\">",new Object[]{tenantId,app.getAppName()}));

        // An app without a master form (such as NoneForm) exports no form parts; the import skips them.
        if(processForm!=null){
            String formDefId=processForm.getFormDefId();

            // The form definition is written before the process form because the import must
            // create tables and field ids first; the process form import then rewrites its
            // templates with those new ids.
            String formDefXml = getFormDefXml(formDefId);
            oneStationXml.append(formDefXml);

            String processFormXml = getProcessFormXml(processForm);
            oneStationXml.append(processFormXml);
        }

        // Passing an empty root name makes getProcessAppXml use "ProcessAppRoot", the element name
        // saveProcessOneStationXmlImport looks for.
        String processAppXml = getProcessAppXml(appId,tenantId,"");
        oneStationXml.append(processAppXml);

        oneStationXml.append("</mibenexOneStation>");

        return oneStationXml.toString();
    }

    /**
     * Form-only export keyed by form id. It uses the same envelope with type "processForm" and
     * adds the standalone form's permissions when the form is used without a workflow; a missing
     * form gives "".
     */
    public String  getProcessOneStationXml(String formId) throws Exception {
        ProcessForm processForm=  processFormService.getModelByFormId(formId);
        if(processForm==null)return "";
        StringBuilder oneStationXml = new StringBuilder();
        // saveProcessFormOneStationXmlImport reads this tenantId attribute back and imports form
        // permissions only when it equals the target tenant.
        oneStationXml.append( StringUtil.format("<mibenexOneStation type=\"processForm\" descript=\"表单设计一站式导出\"  title=\"{1}\" tenantId=\"{0}\">",new Object[]{processForm.getTenantId(),processForm.getFormName()}));
        String formDefId=processForm.getFormDefId();

        String formDefXml = getFormDefXml(formDefId);
        oneStationXml.append(formDefXml);

        String processFormXml = getProcessFormXml(processForm);
        oneStationXml.append(processFormXml);

        // The apply type is compared case-insensitively with the enum name, so getApplyType() must
        // not be null here.
        if(processForm.getApplyType().equalsIgnoreCase(ApplyTypeEnum.noWorkflowForm.toString())) {//独立使用表单

            String formKey=processForm.getFormKey();
            String tenantId=processForm.getTenantId();
            // Standalone permissions are looked up by form key under the fixed category
            // "noWorkflowForm" within the form's own tenant.
            FormPermissionInfo formPermissionInfo =  formPermissionService.getFormRightByFormKey(formKey,"noWorkflowForm",tenantId);
            if (formPermissionInfo != null && CollectionUtil.isNotNullOrWhiteSpace(formPermissionInfo.getFieldPermissionList())) {
                // entityConvertToStartXml leaves the FormPermission element open so the field
                // permissions nest inside it; the literal closing tag below must match that
                // element name.
                String formPermissionStartXml = XmlEntityUtil.entityConvertToStartXml(formPermissionInfo, FormPermission.class, true);
                oneStationXml.append(formPermissionStartXml);

                List<FieldPermission> listfieldPermissions = formPermissionInfo.getFieldPermissionList();
                if (CollectionUtil.isNotNullOrWhiteSpace(listfieldPermissions)) {
                    // ItemPermission is passed as the single cadataProperty name. The import
                    // passes the same name when reading field permissions back, so the two lists
                    // must stay in step.
                    List<String> cadataProperty = new ArrayList<String>();
                    cadataProperty.add("ItemPermission");
                    oneStationXml.append(XmlEntityUtil.entityListToXmlList(listfieldPermissions, FieldPermission.class, cadataProperty));
                }
                oneStationXml.append("</FormPermission>");
            }
        }

        oneStationXml.append("</mibenexOneStation>");

        return oneStationXml.toString();
    }
    /***
     * 获取表单设计xml
     * @param
     * @return
     */
    public  String getFormDefXml(String formDefId) throws Exception {
        // The import looks for a FormDef child of the envelope and saveImportFormDefXml rejects
        // text lacking "<FormDef", so this output is expected to have that root.
        return smartFormApiService.getPureFromDefXml(formDefId,false);
    }
    /**
     * Writes the app entity, its XPDL and any app-wide field permissions under one root, named by
     * rootElementName or "ProcessAppRoot" when that is empty. saveImportProcessAppXml reads the
     * ProcessApp, ProcessDef and FormPermission children back from this element. The app is not
     * null-checked here; getProcessOneStationXml returns early when it is missing.
     */
    public String  getProcessAppXml(String appId, String tenantId,String rootElementName) throws IllegalAccessException, NoSuchFieldException {
        ProcessApp app=  WorkflowAPI.getProcessDefManager().getModelProcessApp(tenantId,appId);
        StringBuilder xml = new StringBuilder();
        rootElementName=StringUtil.isEmpty(rootElementName)?"ProcessAppRoot":rootElementName;
        xml.append("<"+rootElementName+">");
        xml.append(XmlEntityUtil.entityConvertToXml(app, ProcessApp.class, null,true));

        WorkflowInfo workflowInfo=  WorkflowAPI.getProcessDefManager().getWorkflowInfo( tenantId, appId);
        // The process definition is reached through the app's WorkflowInfo, and its XPDL is
        // appended unchanged right after the ProcessApp element.
        String xpdlXml=WorkflowAPI.getProcessDefManager().getProcessDefXpdlXml(workflowInfo,false,false);
        xml.append(xpdlXml);

        // Permissions are written only when the record has field permissions. An app whose record
        // has none exports no FormPermission element, and its import then creates no permission
        // rows.
        FormPermissionInfo formPermissionInfo= formPermissionService.getGlobalFormRightByAppId(tenantId,appId);

        if(formPermissionInfo !=null&& CollectionUtil.isNotNullOrWhiteSpace(formPermissionInfo.getFieldPermissionList())){
            String formPermissionStartXml=XmlEntityUtil.entityConvertToStartXml(formPermissionInfo,FormPermission.class,true);
            xml.append(formPermissionStartXml);

            List<FieldPermission> listfieldPermissions=formPermissionInfo.getFieldPermissionList();
            if(CollectionUtil.isNotNullOrWhiteSpace(listfieldPermissions)){
                List<String> cadataProperty=new ArrayList<String>();
                cadataProperty.add("ItemPermission");
                xml.append(XmlEntityUtil.entityListToXmlList(listfieldPermissions, FieldPermission.class,cadataProperty));
            }
            // Closes the FormPermission start tag opened above; the field permissions sit between
            // the two.
            xml.append("</FormPermission>");
        }
        xml.append("</"+rootElementName+">");
        return xml.toString();

    }
    /**
     * For a NoneForm it returns "", so no ProcessForm element is exported. Otherwise it writes an
     * open ProcessForm start tag, nests any print form inside a PrintForm element, then closes
     * ProcessForm.
     */
    public String getProcessFormXml(ProcessForm def) throws Exception {
        if(def.getFormType().equalsIgnoreCase(FormTypeEnum.NoneForm.toString())){
            return "";
        }
        StringBuilder xml = new StringBuilder();
        List<String> cadataProperty=new ArrayList<String>();
        // saveImportProcessFormXml builds this same five-name cadataProperty list when it reads
        // the form back; a name added on one side must be added on the other.
        cadataProperty.add("TemplateContent");
        cadataProperty.add("TemplateContentJavaScript");
        cadataProperty.add("MobileTemplateContent");
        cadataProperty.add("MobileTemplateJavaScript");
        cadataProperty.add("FormOptions");
        xml.append(XmlEntityUtil.entityConvertToStartXml(def, ProcessForm.class, null,cadataProperty, true, null));

        // The print form is found by the master form's id and the PrintExcelForm type. On import
        // its parent id is reset to the id of the newly inserted form.
        ProcessForm printForm=  processFormService.getModelByParentFormId(def.getFormId(), FormTypeEnum.PrintExcelForm.toString());
        if(printForm!=null){
            xml.append("<PrintForm>");
            xml.append( XmlEntityUtil.entityConvertToXml(printForm, ProcessForm.class, cadataProperty, true));
            xml.append("</PrintForm>");
        }
        xml.append("</ProcessForm>");
        return xml.toString();

    }
    private static final Object lockSaveProcessOneStationXmlImport= new Object();
    /**
     * Static, so every instance and both import methods share it. It is a ReentrantLock rather
     * than a monitor because a transaction callback releases it after the method's synchronized
     * block has already been left.
     */
    private static final ReentrantLock IMPORT_LOCK = new ReentrantLock();

    /**
     * Takes IMPORT_LOCK and registers a synchronization that releases it in afterCompletion, which
     * Spring calls after commit or rollback. The lock therefore lasts past the synchronized block
     * and the method return until the transaction's outcome is settled. With no active
     * synchronization, as when called outside a Spring transaction, it returns without locking,
     * since no callback would ever release the lock.
     */
    private static void holdImportLockUntilCompletion() {
        if (!TransactionSynchronizationManager.isSynchronizationActive()) {
            return;
        }
        // Blocks until any other import's transaction has completed. A thread that already holds
        // the lock re-enters it, and each entry is matched by the unlock in its own registered
        // callback.
        IMPORT_LOCK.lock();
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
            // Only completion matters, so the other callbacks are left empty.
            public void suspend() { }
            public void resume() { }
            public void flush() { }
            public void beforeCommit(boolean readOnly) { }
            public void beforeCompletion() { }
            public void afterCommit() { }
            // Runs on the thread the transaction is bound to, the same thread that locked, which
            // ReentrantLock.unlock requires. It runs for rollback as well as commit, so a failed
            // import also frees the lock.
            public void afterCompletion(int status) { IMPORT_LOCK.unlock(); }
        });
    }
    /**
     * 导入一站式流程设计
     * @param deployType
     * @param xml
     * @param targetTenantUser
     * @return
     * @throws Exception
     */
    @Transactional
    public ObjectResult saveProcessOneStationXmlImport(String deployType, String xml, IUser targetTenantUser) throws Exception {
        // Process-app import. It parses the envelope, checks for clashes, then saves the form
        // definition, the process form and the app, each step passing ids forward. A failed step
        // or an exception marks the transaction rollback-only and returns a failed result instead
        // of throwing, so callers must inspect getSuccess().
        ObjectResult objectResult=new ObjectResult();
        synchronized (lockSaveProcessOneStationXmlImport) {
            // Taken before any lookups, so the duplicate checks below only run once any earlier
            // import's transaction has committed or rolled back.
            holdImportLockUntilCompletion();
            try {
                Document doc = XmlUtil.getDocumentByXmlStr(xml);
                Element root = doc.getRootElement();
                Element formDefElement = root.element("FormDef");
                Element processAppRootElement = root.element("ProcessAppRoot");
                //数据检查
                String targetTenantId =targetTenantUser.getTenantId();
                // The envelope must have ProcessAppRoot with a ProcessApp child. A form-only
                // envelope fails here with a NullPointerException, which the catch below turns
                // into a failed result.
                String appId =  processAppRootElement.element("ProcessApp").attributeValue("AppId");
                List<String> tableNameList = new ArrayList<String>();
                List<String> tableDbNameList = new ArrayList<String>();
                if (formDefElement != null) {
                    // Each TableDefinition adds its TableName and DbTableName to the lists used by
                    // the duplicate check. A FormDef without a TableDefinitionList throws here.
                    List<Element> tableDefinitionList = formDefElement.element("TableDefinitionList").elements("TableDefinition");
                    for (Element element : tableDefinitionList) {
                        String dbTableName = element.attributeValue("DbTableName");
                        String tableName = element.attributeValue("TableName");
                        tableNameList.add(tableName);
                        tableDbNameList.add(dbTableName);
                    }
                }
                // This check runs before anything is written, so a failure returns without marking
                // a rollback.
                objectResult = processOneStationImportCheck(deployType, "processApp", targetTenantId, appId, tableNameList, tableDbNameList);
                if (!objectResult.getSuccess()) {
                    return objectResult;
                }
                Map<String, String> newFormFieldIdMapOfCopyAdd = new HashMap<String, String>();

                // A new form def id and key are made up front, even when the envelope has no
                // FormDef. The same id is later handed to the process form import so that a
                // cross-tenant copy points at the new form definition.
                String newFormDefIdOfCopyAdd = Guid.getNewGuid();
                String newFormDefKeyOfCopyAdd = DateUtil.getCurrentDateTimeSSS();
                String formDefNameOfCopyAdd = "";
                if (formDefElement != null) {
                    String formDefXml = formDefElement.asXML();
                    formDefNameOfCopyAdd = formDefElement.attributeValue("FormDefName");
                    objectResult = saveImportFormDefXml(deployType, formDefXml, newFormDefIdOfCopyAdd, newFormDefKeyOfCopyAdd,targetTenantUser);
                    if (!objectResult.getSuccess()) {
                        // Marking rollback-only instead of throwing lets the result reach the
                        // caller while everything written so far is still undone.
                        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                        return objectResult;
                    }

                    if (objectResult.getReturnMap() != null) {
                        // Keys may be qualified with a colon; only the second segment is kept. For
                        // example "Order:Amount" mapped to "X1" puts "Amount" to "X1", and a key
                        // "a:b:c" keeps just "b".
                        for (String idKey : objectResult.getReturnMap().keySet()) {
                            String value = objectResult.getReturnMap().get(idKey).toString();
                            if (idKey.indexOf(":") > -1) {
                                newFormFieldIdMapOfCopyAdd.put(idKey.split(":")[1], value);
                            } else {
                                newFormFieldIdMapOfCopyAdd.put(idKey, value);
                            }

                        }
                    }
                }

                Element processFormElement = root.element("ProcessForm");
                String newFormKey = "";
                if (processFormElement != null) {
                    String processFormXml = processFormElement.asXML();
                    objectResult = saveImportProcessFormXml(deployType, processFormXml, newFormDefIdOfCopyAdd, formDefNameOfCopyAdd, newFormFieldIdMapOfCopyAdd, targetTenantUser);
                    if (!objectResult.getSuccess()) {
                        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                        return objectResult;
                    }
                    // Only the two copy modes produce a new form key. For any other mode "" is
                    // passed, and saveImportProcessAppXml uses this value only in copy modes.
                    newFormKey = (deployType.equalsIgnoreCase("CopyAdd") || deployType.equalsIgnoreCase("CopyAddReplaceExistTable")) ? objectResult.getReturnMap().get("newFormKey").toString() : "";
                }

                String processAppXml = processAppRootElement.asXML();
                String appendAfterAppName = "";

                // Both flags false: the app keeps the envelope's AppId, and in copy modes its form
                // key is replaced. Messages go into the same returnMsg builder that holds earlier
                // steps' messages.
                boolean success = saveImportProcessAppXml(deployType, processAppXml, newFormKey, false, false, appendAfterAppName, targetTenantUser, objectResult.returnMsg);
                if (!success) {
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    objectResult.setSuccess(false);
                    return objectResult;
                }
                objectResult.setSuccess(true);
                // The success text is appended after any messages already gathered by earlier
                // steps.
                objectResult.returnMsg.append("一站式流程设计导入成功");
                return objectResult;
            } catch (Exception e) {
                // Any exception, such as malformed XML or a missing element, becomes a failed
                // result carrying e.toString(), with the transaction marked rollback-only.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                objectResult.setSuccess(false);
                objectResult.returnMsg.append(e.toString());
                return objectResult;
            }
        }
    }
    /**
     * This lock is separate from the process-import lock; both imports also take the shared
     * import lock, which is held until their transaction completes.
     */
    private static final Object lock_saveProcessFormOneStationXmlImport= new Object();
    /**
     * 导入一站式表单设计
     * @param deployType
     * @param xml
     * @param targetTenantUser
     * @return
     * @throws Exception
     */
    @Transactional
    public ObjectResult saveProcessFormOneStationXmlImport(String deployType, String xml, IUser targetTenantUser) throws Exception {
        // Form-only import. It follows the process-app import's sequence without the app step and
        // may import the standalone form permissions instead.
        ObjectResult objectResult=new ObjectResult();
        synchronized (lock_saveProcessFormOneStationXmlImport) {
            holdImportLockUntilCompletion();
            try {
                Document doc = XmlUtil.getDocumentByXmlStr(xml);
                Element root = doc.getRootElement();
                Element formDefElement = root.element("FormDef");
                // The envelope's tenantId is only compared on a non-copy import that has a
                // FormPermission element. A missing attribute then throws, and the catch rolls
                // back.
                String xmlOwnerTenantId = root.attributeValue("tenantId");
                String targetTenantId = targetTenantUser.getTenantId();
                //表名检查
                List<String> tableNameList = new ArrayList<String>();
                List<String> tableDbNameList = new ArrayList<String>();
                if (formDefElement != null) {
                    List<Element> tableDefinitionList = formDefElement.element("TableDefinitionList").elements("TableDefinition");
                    for (Element element : tableDefinitionList) {
                        String dbTableName = element.attributeValue("DbTableName");
                        String tableName = element.attributeValue("TableName");
                        tableNameList.add(tableName);
                        tableDbNameList.add(dbTableName);
                    }
                }
                // The type "processForm" and an empty app id skip the app-existence check, so only
                // table names are checked.
                objectResult = processOneStationImportCheck(deployType, "processForm", targetTenantId, "", tableNameList, tableDbNameList);
                if (!objectResult.getSuccess()) {
                    return objectResult;
                }
                Map<String, String> newFormFieldIdMapOfCopyAdd = new HashMap<String, String>();

                String newFormDefIdOfCopyAdd = Guid.getNewGuid();
                String newFormDefKeyOfCopyAdd = DateUtil.getCurrentDateTimeSSS();
                String formDefNameOfCopyAdd = "";
                if (formDefElement != null) {
                    String formDefXml = formDefElement.asXML();
                    formDefNameOfCopyAdd = formDefElement.attributeValue("FormDefName");

                    objectResult = saveImportFormDefXml(deployType, formDefXml, newFormDefIdOfCopyAdd, newFormDefKeyOfCopyAdd,targetTenantUser);
                    if (!objectResult.getSuccess()) {
                        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                        return objectResult;
                    }

                    if (objectResult.getReturnMap() != null) {
                        for (String idKey : objectResult.getReturnMap().keySet()) {
                            String value = objectResult.getReturnMap().get(idKey).toString();
                            if (idKey.indexOf(":") > -1) {
                                newFormFieldIdMapOfCopyAdd.put(idKey.split(":")[1], value);
                            } else {
                                newFormFieldIdMapOfCopyAdd.put(idKey, value);
                            }

                        }
                    }
                }

                Element processFormElement = root.element("ProcessForm");
                if (processFormElement != null) {
                    String processFormXml = processFormElement.asXML();
                    objectResult = saveImportProcessFormXml(deployType, processFormXml, newFormDefIdOfCopyAdd, formDefNameOfCopyAdd, newFormFieldIdMapOfCopyAdd, targetTenantUser);
                    if (!objectResult.getSuccess()) {
                        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                        return objectResult;
                    }
                }
                // CopyAdd and CopyAddReplaceExistTable both count as copy modes here and in every
                // save method below.
                boolean isCopyAdd = deployType.equalsIgnoreCase("CopyAdd") || deployType.equalsIgnoreCase("CopyAddReplaceExistTable");
                Element formPermissionRoot = root.element("FormPermission");
                if (formPermissionRoot != null) {
                    //仅在非复制导入且同租户时导入表单权限
                    if (!isCopyAdd && xmlOwnerTenantId.equalsIgnoreCase(targetTenantId)) {
                        List<String> cadataProperty = new ArrayList<String>();
                        cadataProperty.add("ItemPermission");
                        FormPermission formPermission = new FormPermission();
                        // Because this branch runs only when not copying, the permission keeps the
                        // RightId from the envelope, and its field permissions below keep their
                        // RightItemId.
                        XmlEntityUtil.elementConvertToEntity(formPermission, formPermissionRoot, null);
                        formPermission.setCreatedTime(DateUtil.getCurrentDate());
                        if (isCopyAdd) {
                            formPermission.setRightId(Guid.getNewGuid());
                        }
                        formPermissionService.create(formPermission);

                        List<Element> listElement = formPermissionRoot.elements("FieldPermission");
                        List<FieldPermission> listFieldPermission = XmlEntityUtil.listXElementConvertToListEntity(listElement, FieldPermission.class, cadataProperty);
                        for (FieldPermission item : listFieldPermission) {
                            // Each field permission is linked to its parent through the parent's
                            // RightId, which is set before the child rows are created.
                            item.setRightId(formPermission.getRightId());
                            if (isCopyAdd) {
                                item.setRightItemId(Guid.getNewGuid());
                            }
                            item.setCreatedTime(DateUtil.getCurrentDate());

                            fieldPermissionService.create(item);
                            item.setCreatedTime(DateUtil.getCurrentDate());
                        }
                    }
                }

                if (!objectResult.getSuccess()) {
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    objectResult.setSuccess(false);
                    return objectResult;
                }
                objectResult.setSuccess(true);
                objectResult.returnMsg.append("一站式表单设计导入成功");
                return objectResult;
            } catch (Exception e) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                objectResult.setSuccess(false);
                objectResult.returnMsg.append(e.toString());
                return objectResult;
            }
        }
    }

    /***
     * 去重检查 main流程应用ID,独立的表单indepent
     * @param deployType
     * @param importType
     * @param tenantId
     * @param appId
     * @param tableNameList
     * @param tableDbNameList
     * @return
     */
    public ObjectResult processOneStationImportCheck(String deployType,String importType,String tenantId, String appId, List<String> tableNameList, List<String> tableDbNameList) {

        // Starts as successful and fails on an existing app id (processApp type only), an existing
        // logical table name, or an existing physical table name. Physical names are checked only
        // when no logical name clashed. For tables A and B where logical A exists, the message
        // names A and no physical names are checked.
        ObjectResult objectResult = new ObjectResult();
        objectResult.setSuccess(true);
        // The tenant prefix appears in messages only when multi-tenant mode is on.
        String preMsg=TenantUtil.getIsMultiTenant()?"租户"+tenantId:"";

        boolean isCopyAddReplaceExistTable= deployType.equalsIgnoreCase("CopyAddReplaceExistTable");

        if (importType.equalsIgnoreCase("processApp")) {
            ProcessApp existProcessApp = processAppService.getModelByAppId(tenantId, appId);
            if (existProcessApp != null) {
                objectResult.returnMsg.append(preMsg+"已存在【" + appId + "】流程设计 ； ");
                objectResult.setSuccess(false);
            }
        }
        // Table checks run only when the app check passed, so an app clash reports no table
        // clashes.
        if(objectResult.getSuccess()) {
            //如果是追加物理表复制，那么不检查表是否存在，
            if(!isCopyAddReplaceExistTable) {
                boolean isExistTable = false;
                for (String tableName : tableNameList) {
                    // Every logical name is checked without stopping at the first, so the message
                    // lists each clash.
                    boolean isExistTableName = tableDefinitionService.isExistTableName(tableName, tenantId);
                    if (isExistTableName) {
                        objectResult.returnMsg.append(preMsg+"已存在【" + tableName + "】表定义 ； ");
                        isExistTable = true;
                    }
                }
                if (!isExistTable) {
                    for (String dbtableName : tableDbNameList) {
                        boolean isExist = tableDefinitionService.IsExistDbTableName(dbtableName, tenantId);
                        if (isExist) {
                            objectResult.returnMsg.append(preMsg+"已存在【" + dbtableName + "】物理表 ； ");
                            isExistTable = true;
                        }
                    }
                }
                if (isExistTable) {
                    objectResult.setSuccess(false);
                }
            }
        }
        return  objectResult;
    }

    public ObjectResult saveImportFormDefXml(String deployType,String formDefXml,String newFormDefIdOfCopyAdd,String newFormDefKeyOfCopyAdd, IUser targetTenantLoginUser) throws Exception {
        PureFormDef pureFormDef = new PureFormDef();
        ObjectResult objectResult=new ObjectResult();
        // A plain text check rejects content without "<FormDef" before any parsing is attempted.
        if(formDefXml.indexOf("<FormDef")==-1){
            objectResult.returnMsg.append("上传内容错误，请上传表单定义的XML文件");
            objectResult.setSuccess(false);
            return  objectResult;
        }

        Document doc = XmlUtil.getDocumentByXmlStr(formDefXml);
        FormDef formDef = new FormDef();

        Element root = doc.getRootElement();
        // The root's attributes fill FormDef; the child lists below fill the rest of the
        // PureFormDef.
        XmlEntityUtil.elementConvertToEntity(formDef, root, null);
        pureFormDef.setFormDef(formDef);

        // FormBusObjectList, FormDefTableRelList, BusObjectList, TableDefinitionList and
        // FormDefFieldList must all be present. A missing one throws a NullPointerException, which
        // the import methods catch.
        List<Element> formBusObjectElement = root.element("FormBusObjectList").elements("FormBusObject");
        List<FormBusObject> listFormBusObject = XmlEntityUtil.listXElementConvertToListEntity(formBusObjectElement, FormBusObject.class, null);
        pureFormDef.setListFormBusObject(listFormBusObject);

        List<Element> formDefTableRelElements = root.element("FormDefTableRelList").elements("FormDefTableRel");
        List<FormDefTableRel> listFormDefTableRel = XmlEntityUtil.listXElementConvertToListEntity(formDefTableRelElements, FormDefTableRel.class, null);
        pureFormDef.setListFormDefTableRel(listFormDefTableRel);

        List<Element> listBoElement = root.element("BusObjectList").elements("BusObject");
        List<String> cadataProperty = new ArrayList<String>();
        cadataProperty.add("RuleOptions");
        List<BusObject> listBusObjects = XmlEntityUtil.listXElementConvertToListEntity(listBoElement, BusObject.class, cadataProperty);

        pureFormDef.setListBusObject(listBusObjects);

        List<TableInfo> listTableInfo = new ArrayList<>();
        List<Element> listTableElement = root.element("TableDefinitionList").elements("TableDefinition");
        for (Element el : listTableElement) {
            TableInfo tableInfo = new TableInfo();
            // Table attributes use the two-argument overload; the TableColumn children are
            // converted separately and attached to each TableInfo.
            XmlEntityUtil.elementConvertToEntity(tableInfo, el);

            List<Element> listTableColumnElement = el.elements("TableColumn");
            List<TableColumn> listTableColumn = XmlEntityUtil.listXElementConvertToListEntity(listTableColumnElement, TableColumn.class, null);
            tableInfo.setColumnList(listTableColumn);

            listTableInfo.add(tableInfo);
        }
        pureFormDef.setListTableInfo(listTableInfo);

        List<Element> listFormDefFieldElement = root.element("FormDefFieldList").elements("FormDefField");
        cadataProperty = new ArrayList<String>();
        // These five rule and option names are the cadataProperty list for fields; exported field
        // XML is expected to use the same set.
        cadataProperty.add("FieldOptions");
        cadataProperty.add("InputCtrlOption");
        cadataProperty.add("RangeRule");
        cadataProperty.add("FieldVerifyRule");
        cadataProperty.add("CountRule");
        List<FormDefField> listFormDefField = XmlEntityUtil.listXElementConvertToListEntity(listFormDefFieldElement, FormDefField.class, true, cadataProperty);
        pureFormDef.setListFields(listFormDefField);

        // The service saves everything using the pre-made id and key. Its return map, which the
        // import methods read as old to new field ids, is passed back unchanged.
        ObjectResult objectResult2 = smartFormApiService.saveImportPureFormDef(pureFormDef, deployType, targetTenantLoginUser, newFormDefIdOfCopyAdd, newFormDefKeyOfCopyAdd);
        if (objectResult2.getSuccess()) {
            objectResult.setSuccess(true);
            objectResult.setReturnMap(objectResult2.getReturnMap());
            return  objectResult;
        }
        else {
            objectResult.setSuccess(false);
            // On failure only the service's message text is copied; its return map is not.
            objectResult.returnMsg.append(objectResult2.returnMsg.toString());
            return  objectResult;
        }
    }

    /**
     * Imports one ProcessForm element. In copy modes the form gets a new FormId and FormKey, and a
     * cross-tenant copy also points at the new form definition. It then fails if a master form
     * with the final key exists, otherwise it inserts the form and any print form.
     */
    public ObjectResult saveImportProcessFormXml(String deployType, String processFormXml, String formDefIdOfCopyAdd, String formDefNameOfCopyAdd, Map<String, String> newFormFieldIdMapOfCopyAdd, IUser targetTenantLoginUser) throws Exception {


        boolean isCopyadd = deployType.equalsIgnoreCase("CopyAdd") || deployType.equalsIgnoreCase("CopyAddReplaceExistTable");
        String tenantId = targetTenantLoginUser.getTenantId();
        Document doc = XmlUtil.getDocumentByXmlStr(processFormXml);
        ProcessForm processForm = new ProcessForm();
        Element root = doc.getRootElement();
        List<String> cadataProperty = new ArrayList<String>();
        cadataProperty.add("TemplateContent");
        cadataProperty.add("TemplateContentJavaScript");
        cadataProperty.add("MobileTemplateContent");
        cadataProperty.add("MobileTemplateJavaScript");
        cadataProperty.add("FormOptions");
        XmlEntityUtil.elementConvertToEntity(processForm, root, cadataProperty);
        String fromTenantId = processForm.getTenantId();
        // The envelope's form must carry a tenant id. Comparing it with the target tenant decides
        // how the form key and templates are changed.
        boolean isSameTenant = fromTenantId.equalsIgnoreCase(tenantId);

        Element printRoot = root.element("PrintForm");
        ObjectResult objectResult=new ObjectResult();

        Map<String, Object> returnMap = new HashMap<String, Object>();
        String oldFormKey = processForm.getFormKey();
        // A NoneForm, by type or by key, succeeds without inserting anything.
        if (processForm.getFormType().equalsIgnoreCase(FormTypeEnum.NoneForm.toString()) || oldFormKey.equalsIgnoreCase(FormTypeEnum.NoneForm.toString())) {
            objectResult.setSuccess(true);
            returnMap.put("newFormKey", oldFormKey);
            return   objectResult;
        }
        if (isCopyadd) {
            // For form key "leave" in the same tenant the result is "leave_C" plus four random
            // characters. Into tenant "t2" it is "leave_t2" after unsupported characters are
            // replaced. The cross-tenant key is the same on each run, so a second copy into that
            // tenant fails the existence check below.
            String newFormKey = isSameTenant ? (oldFormKey + "_C" + StringUtil.getRandomCodeStr(4)) : (oldFormKey + "_" + TenantUtil.replaceTenantIdUnsupportedChar(tenantId));
            returnMap.put("newFormKey", newFormKey);
            if (!isSameTenant) {
                // Across tenants the form is linked to the form definition made with the
                // pre-generated id. In the same tenant it keeps the envelope's FormDefId and gets
                // a renamed display name.
                processForm.setFormDefId(formDefIdOfCopyAdd);
                processForm.setRefFormDefName(formDefNameOfCopyAdd);
            } else {
                processForm.setFormName(processForm.getFormName() + "_重命名");
            }

            String templateContent = processForm.getTemplateContent();
            String templateContentJavaScript = processForm.getTemplateContentJavaScript();
            String mobileTemplateContent = processForm.getMobileTemplateContent();
            String mobileTemplateJavaScript = processForm.getMobileTemplateJavaScript();

            // For online forms every old field id is replaced case-insensitively by its new id in
            // all four templates. With a map {"Amount": "X1"}, "amount" in the template becomes
            // "X1".
            if (processForm.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString()) && newFormFieldIdMapOfCopyAdd != null &&
                    newFormFieldIdMapOfCopyAdd.size() > 0 && StringUtil.isNotEmpty(templateContent)) {
                for (String oldId : newFormFieldIdMapOfCopyAdd.keySet()) {
                    String newId = newFormFieldIdMapOfCopyAdd.get(oldId).toString();
                    if (StringUtil.isNotEmpty(templateContent)) {
                        templateContent = StringUtil.replaceIgnoreCaseAll(templateContent, oldId, newId);
                    }
                    if (StringUtil.isNotEmpty(templateContentJavaScript)) {
                        templateContentJavaScript = StringUtil.replaceIgnoreCaseAll(templateContentJavaScript, oldId, newId);
                    }

                    if (StringUtil.isNotEmpty(mobileTemplateContent)) {
                        mobileTemplateContent = StringUtil.replaceIgnoreCaseAll(mobileTemplateContent, oldId, newId);
                    }
                    if (StringUtil.isNotEmpty(mobileTemplateJavaScript)) {
                        mobileTemplateJavaScript = StringUtil.replaceIgnoreCaseAll(mobileTemplateJavaScript, oldId, newId);
                    }
                }
                processForm.setTemplateContent(templateContent);
                processForm.setTemplateContentJavaScript(templateContentJavaScript);

                processForm.setMobileTemplateContent(mobileTemplateContent);
                processForm.setMobileTemplateJavaScript(mobileTemplateJavaScript);
            } else if (!isSameTenant && !processForm.getFormType().equalsIgnoreCase(FormTypeEnum.UrlForm.toString())) {
                processForm.setTemplateContent("");
                processForm.setMobileTemplateContent("");
            }

            // The new FormId is set before the insert because the print form below takes it as its
            // parent id.
            processForm.setFormId(Guid.getNewGuid());
            processForm.setFormKey(newFormKey);
        }
        // In every mode the form is reassigned to the target tenant and the importing user.
        processForm.setTenantId(tenantId);
        processForm.setCreatedTime(DateUtil.getCurrentDate());
        processForm.setCreatorId(targetTenantLoginUser.getUserId());
        processForm.setCreatorRealName(targetTenantLoginUser.getRealName());

        // In non-copy modes the envelope's own key is checked, so importing the same form twice
        // fails here.
        ProcessForm existForm = processFormService.getMasterProcessFormByFormKey(processForm.getFormKey());
        if (existForm != null) {
            objectResult.returnMsg.append("导入失败【" + existForm.getFormName() + "】表单已存在");
            objectResult.setSuccess(false);
            return objectResult;
        }

        StringBuilder xml = new StringBuilder();
        boolean success = processFormService.insert(processForm);
        if (!success) {
            objectResult.returnMsg.append("导入失败【" + processForm.getFormName() + "】表单保存失败");
            objectResult.setSuccess(false);
            return objectResult;
        }
        if (success && printRoot != null) {
            // The print form is read from PrintForm/ProcessForm with the same cadataProperty list
            // and linked to the new form's id. Outside copy modes it keeps its FormId from the
            // envelope.
            Element printFormElement = printRoot.element("ProcessForm");
            ProcessForm printForm = new ProcessForm();
            XmlEntityUtil.elementConvertToEntity(printForm, printFormElement, cadataProperty);
            printForm.setParentFormId(processForm.getFormId());
            if (isCopyadd) {
                printForm.setFormId(Guid.getNewGuid());
            }
            printForm.setTenantId(tenantId);
            printForm.setCreatedTime(DateUtil.getCurrentDate());
            printForm.setCreatorId(targetTenantLoginUser.getUserId());
            printForm.setCreatorRealName(targetTenantLoginUser.getRealName());
            processFormService.insert(printForm);

        }
        objectResult.setSuccess(true);
        objectResult.setReturnMap(returnMap);
        return objectResult;
    }

    /**
     * Imports a ProcessAppRoot element. It builds the app and, in copy modes, gives it a new id,
     * workflow key and form key. It rejects a taken app id, and outside copy modes a missing form.
     * Failures append to returnMsg and return false rather than throwing.
     */
    public boolean saveImportProcessAppXml(String deployType, String xmlContent, String formKeyOfCopyadd, boolean isAutoNewAppId,boolean keepFormKeyOfCopyAdd,String appendAfterAppName, IUser targetTenantLoginUser, StringBuilder returnMsg) throws Exception {
        String tenantId = targetTenantLoginUser.getTenantId();
        boolean isCopyAdd = deployType.equalsIgnoreCase("CopyAdd") || deployType.equalsIgnoreCase("CopyAddReplaceExistTable");
        Document doc = XmlUtil.getDocumentByXmlStr(xmlContent);
        ProcessApp processApp = new ProcessApp();
        Element root = doc.getRootElement();
        Element processAppRoot = root.element("ProcessApp");

        Map<String, String> settings = null;
        XmlEntityUtil.elementConvertToEntity(processApp, processAppRoot, null);
        processApp.setCreatedTime(DateUtil.getCurrentDate());
        // The target tenant always replaces the envelope's tenant.
        processApp.setTenantId(tenantId);

        if (isCopyAdd) {
            // With isAutoNewAppId the manager supplies a fresh id for the target tenant; otherwise
            // the envelope's AppId is kept.
            String appId = isAutoNewAppId ? WorkflowAPI.getProcessDefManager().getAutoNewAppId(targetTenantLoginUser.getTenantId()): processApp.getAppId();
            processApp.setAppId(appId);
            processApp.setId(Guid.getNewGuid());
            processApp.setAppName(processApp.getAppName()+appendAfterAppName);
            // For app id "leave" the workflow key is "leave_" followed by the current date-time
            // string, and it is passed to importProcessDef through settings.
            String workflowKey = appId + "_" + DateUtil.getCurrentDateTimeSSS();
            processApp.setWorkflowKey(workflowKey);
            // The form key is left alone when keepFormKeyOfCopyAdd is set or it is already
            // NoneForm. Otherwise it becomes the new form key, or NoneForm when an empty key is
            // given.
            if(!keepFormKeyOfCopyAdd && !processApp.getFormKey().equalsIgnoreCase(FormTypeEnum.NoneForm.toString())){
                if(StringUtil.isEmpty(formKeyOfCopyadd)) {
                    processApp.setFormKey(FormTypeEnum.NoneForm.toString());
                } else {
                    processApp.setFormKey(formKeyOfCopyadd);
                }
            }

            // Settings exist only in copy modes. Otherwise null is passed to importProcessDef.
            settings = new HashMap<String, String>();
            settings.put("IsCurrent", "true");
            settings.put("WorkflowKey", workflowKey);
            settings.put("WorkflowName", processApp.getAppName());
        }

        boolean exist = processAppService.isExistAppId(processApp.getAppId(), tenantId);
        if (exist) {
            returnMsg.append("【" + processApp.getAppId() + "】流程应用已存在");
            return false;
        }
        ProcessForm existForm = processFormService.getMasterProcessFormByFormKey(processApp.getFormKey());
        // In copy modes a missing form is allowed; otherwise the app must reference an existing
        // master form.
        if (existForm == null && !isCopyAdd) {
            returnMsg.append("【" + processApp.getFormKey() + "】表单设计不存在");
            return false;
        }
        // The envelope must hold a ProcessDef element next to ProcessApp; its XML is handed to the
        // manager unchanged.
        String xpdlXml = root.element("ProcessDef").asXML();
        boolean success = true;

        // The copy modes map to SaveAs, "Add" to Add and "OriAdd" to OriAdd, case-insensitively.
        // Any other value leaves null.
        DeployTypeEnum deployTypeEnum = null;
        if (isCopyAdd) {
            deployTypeEnum = DeployTypeEnum.SaveAs;
        } else {
            if (deployType.equalsIgnoreCase(DeployTypeEnum.Add.toString())) {
                deployTypeEnum = DeployTypeEnum.Add;
            } else if (deployType.equalsIgnoreCase(DeployTypeEnum.OriAdd.toString())) {
                deployTypeEnum = DeployTypeEnum.OriAdd;
            }
        }

        // The result of the process-definition import becomes this method's result. The app row
        // and permissions below are written only when it succeeds.
        success = WorkflowAPI.getProcessDefManager().importProcessDef(xpdlXml, settings, deployTypeEnum, targetTenantLoginUser.getUserId(), targetTenantLoginUser.getTenantId(), returnMsg);
        if (!success) {
            return false;
        }

        // The app row is created only after the process definition imported, so a failed
        // definition import writes no app.
        processAppService.create(processApp);

        Element formPermissionRoot = root.element("FormPermission");
        if (formPermissionRoot != null) {
            List<String> cadataProperty = new ArrayList<String>();
            cadataProperty.add("ItemPermission");
            FormPermission formPermission = new FormPermission();
            XmlEntityUtil.elementConvertToEntity(formPermission, formPermissionRoot, null);
            // The permission is linked to the app's final id, which may be new in copy modes.
            formPermission.setAppId(processApp.getAppId());
            formPermission.setCreatedTime(DateUtil.getCurrentDate());
            if (isCopyAdd) {
                // Copy modes give the permission and each field permission fresh ids, so they do
                // not collide with the source rows in the same tenant.
                formPermission.setRightId(Guid.getNewGuid());
            }
            formPermissionService.create(formPermission);

            List<Element> listElement = formPermissionRoot.elements("FieldPermission");
            List<FieldPermission> listFieldPermission = XmlEntityUtil.listXElementConvertToListEntity(listElement, FieldPermission.class, cadataProperty);
            for (FieldPermission item : listFieldPermission) {
                item.setRightId(formPermission.getRightId());
                if (isCopyAdd) {
                    item.setRightItemId(Guid.getNewGuid());
                }
                item.setCreatedTime(DateUtil.getCurrentDate());

                fieldPermissionService.create(item);
                item.setCreatedTime(DateUtil.getCurrentDate());
            }
        }
        return success;
    }

}
