/*
 * Serves the admin pages that manage job titles (PostJob), which form a tree through parent codes
 * and are scoped by tenant. Every handler writes its JSON reply straight to the response and
 * returns nothing. Writes are guarded before they reach postJobService: deletes check for child
 * jobs and for positions that use the job code, and saves and imports keep the job name and job
 * code unique per tenant. The Excel import works against one in-memory list of the tenant's jobs,
 * loaded once per request. It runs in a transaction that is marked for rollback on the first bad
 * row.
 */
package com.mibenex.controller.admin;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.enums.CommonKeyEnum;
import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.ExcelUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.admin.impl.api.IPositionService;
import com.mibenex.system.admin.impl.api.IPostJobService;
import com.mibenex.system.admin.impl.model.PostJob;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping(value = "/admin/postJob/")
public class PostJobController extends BaseController {

    /**
     * Service for reads and writes of job records, and for the name and code uniqueness checks.
     */
    @Autowired
    IPostJobService postJobService;

    /**
     * Used only by delete, to see whether any position still refers to a job code.
     */
    @Autowired
    IPositionService positionService;

    /**
     * 获取一个实体model
     *
     * @param request
     * @param response
     */
    @RequestMapping("getModel")
    public void getModel(HttpServletRequest request, HttpServletResponse response) {
        // The key comes from WebHelper.getKeyId(). A missing record makes entity null, so the
        // failure reply below is chosen.
        PostJob entity = (PostJob) postJobService.getModel(WebHelper.getKeyId());
        JSONObject json = JsonHelper.objectToJSONObject(entity);
        String jsonResult = entity != null
                ? JsonHelper.outDataObjResult(true, "获取成功", json)
                : JsonHelper.outResult(false, "获取数据失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 删除职务，存在子级或已被岗位绑定时不删除
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("delete")
    public void delete(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        String id = WebHelper.getKeyId();
        // The record is loaded first because the checks below need its job code and tenant, not
        // just the key.
        PostJob postJob = (PostJob) postJobService.getModel(id);
        if (postJob == null) {
            JsonHelper.write(response, JsonHelper.outResult(false, "获取数据失败"));
            return;
        }
        // A job whose code appears as another job's parent code is refused, so no child is left
        // pointing at a removed parent.
        boolean isExistChild = postJobService.isExistChildByParentCode(postJob.getJobCode(), postJob.getTenantId());
        if (isExistChild) {
            jsonResult = JsonHelper.outResult(false, postJob.getJobName() + "，存在子级");
            JsonHelper.write(response, jsonResult);
            return;
        }
        // The delete happens only after both checks pass, so a refused delete changes nothing.
        boolean isExistPost = positionService.isExistByJobCode(postJob.getJobCode(), postJob.getTenantId());
        if (isExistPost) {
            jsonResult = JsonHelper.outResult(false, postJob.getJobName() + "，此职务已被岗位绑定");
            JsonHelper.write(response, jsonResult);
            return;
        }
        postJobService.delete(id);
        jsonResult = JsonHelper.outResult(true, "删除成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 保存实体，新增或更新
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("saveModel")
    public void saveModel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        PostJob entity = new PostJob();
        String jsonResult = "";
        // The Add branch fills a new entity from the request and gives it a fresh GUID. It checks
        // the name before the code, so a row that clashes on both reports only the name.
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            entity = (PostJob) WebHelper.queryEntity(entity);
            entity.setId(Guid.getNewGuid());
            if (postJobService.isExisPostJobName(entity.getJobName(), entity.getTenantId())) {
                jsonResult = JsonHelper.outResult(false, entity.getJobName() + "已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }
            if (postJobService.isExisPostJobCode(entity.getJobCode(), entity.getTenantId())) {
                jsonResult = JsonHelper.outResult(false, entity.getJobCode() + "已存在");
                JsonHelper.write(response, jsonResult);
                return;
            }
            postJobService.create(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            // The edit branch loads the stored record and keeps its old name and code before the
            // request values overwrite them on the same object.
            String entityId = WebHelper.query("keyId");
            entity = (PostJob) postJobService.getModel(entityId);
            String oldJobName = entity.getJobName();
            String oldJobCode = entity.getJobCode();
            entity = (PostJob) WebHelper.queryEntity(entity);
            // Uniqueness is checked only when the value really changes, ignoring case. Renaming
            // "Manager" to "MANAGER" skips the check, so the record is not reported as clashing
            // with itself.
            if (!oldJobName.equalsIgnoreCase(entity.getJobName())) {
                if (postJobService.isExisPostJobName(entity.getJobName(), entity.getTenantId())) {
                    jsonResult = JsonHelper.outResult(false, entity.getJobName() + "已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            if (!oldJobCode.equalsIgnoreCase(entity.getJobCode())) {
                if (postJobService.isExisPostJobCode(entity.getJobCode(), entity.getTenantId())) {
                    jsonResult = JsonHelper.outResult(false, entity.getJobCode() + "已存在");
                    JsonHelper.write(response, jsonResult);
                    return;
                }
            }
            postJobService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }

    @RequestMapping("getPostJobTreeJson")
    public void getPostJobTreeJson(HttpServletRequest request, HttpServletResponse response) {
        // needRoot is false when the parameter is absent. The tree is always built for the current
        // user's tenant, never for a tenant given in the request.
        boolean needRoot = WebHelper.queryBoolean("needRoot", false);
        String jsonTree = postJobService.getJsonNodes(super.getCurrentWfUser().getTenantId(), needRoot);
        String jsonResult = jsonTree;
        JsonHelper.write(response, jsonResult);
    }


    @RequestMapping("getListByPage")
    public void getListByPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
        int pageIndex = super.getPageIndex();
        int pageSize = super.getPageSize();
        String order = super.getOrder();
        String sort = super.getSort();
        // sort and order are formatted into the ORDER BY text below, so each must look like a
        // plain column name or ASC/DESC in any case. For example, sort "job_code" with order
        // "desc" gives " job_code desc ". Anything else is refused before a query is built.
        if ((StringUtil.isNotEmpty(sort) && !sort.trim().matches("[A-Za-z_][A-Za-z0-9_.]*"))
                || (StringUtil.isNotEmpty(order) && !order.trim().matches("(?i)asc|desc"))) {
            JsonHelper.write(response, JsonHelper.outResult(false, "排序参数无效"));
            return;
        }
        MyInteger recordCount = new MyInteger(0);
        MyInteger pageCount = new MyInteger(0);
        String orderBy = StringUtil.format(" {0} {1} ", sort, order);
        String whereStr = "";
        List<WhereParmItem> whereParm = new ArrayList<WhereParmItem>();
        String searchfields = "job_code,job_name";
        // The search-text parameter is matched with LIKE against both job_code and job_name. The
        // other three items filter single columns.
        whereParm.add(new WhereParmItem(CommonKeyEnum.searchtext.toString(), searchfields, PrendType.likeOrfields));
        whereParm.add(new WhereParmItem("jobCode", "job_code", PrendType.like));
        whereParm.add(new WhereParmItem("jobName", "job_name", PrendType.like));
        whereParm.add(new WhereParmItem("parentCode", "parent_code", PrendType.equal));
        // The tenant filter takes its value from the logged-in user rather than the request, and
        // is added only in multi-tenant mode.
        if (getIsMultiTenant()) {
            whereParm.add(new WhereParmItem("tenantId", "TenantId", super.getCurrentWfUser().getTenantId(), PrendType.equal));
        }
        whereStr = WebHelper.whereCreate(whereParm, false);

        // recordCount and pageCount are mutable holders that the service fills, which is how the
        // totals reach the layUI reply.
        List<PostJob> list = postJobService.getListByPage(whereStr, orderBy, pageIndex, pageSize, recordCount, pageCount, 1);
        String jsonString = JsonHelper.listToJSON(list);
        String jsonResult = JsonHelper.convertToLayUIJsonResult(jsonString, recordCount.getValue(), pageCount.getValue());
        JsonHelper.write(response, jsonResult);

    }


    /**
     * 导入职务
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("saveImportPostJob")
    @Transactional
    public void saveImportPostJob(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // 当前登录人
        IUser currUser = super.getCurrentWfUser();
        String tenantId = currUser.getTenantId();
        String result = "";
        String msg = "";
        int insertN = 0;
        int updateN = 0;
        try {
            MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
            MultipartFile fileUpload = mRequest.getFile("fileUpload");
            if (fileUpload == null || fileUpload.isEmpty()) {
                msg = "请使导入模板文件";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }
            // 判断文件类型
            String uploadFileName = fileUpload.getOriginalFilename();
            // Only the extension is checked, ignoring case. "Jobs.XLSX" passes, while a name with
            // no dot gets an empty extension and is refused.
            int dotIndex = uploadFileName.lastIndexOf(".");
            String fileExtension = dotIndex >= 0 ? uploadFileName.substring(dotIndex) : "";
            if (!fileExtension.toLowerCase().equals(".xlsx")) {
                msg = "请使用模板进行上传导入";
                result = JsonHelper.outResult(false, msg);
                JsonHelper.write(response, result);
                return;
            }
            // Every existing job of the tenant is loaded once. Each row is matched against this
            // list in memory, and the list also grows with the rows already imported.
            List<PostJob> listAll = postJobService.getAllByTenantId(tenantId);
            Map<Integer, String> headMap = new HashMap<Integer, String>();
            List<Map<String, Object>> dt;
            // try-with-resources closes the upload stream as soon as the sheet has been read into
            // row maps keyed by header text.
            try (InputStream stream = fileUpload.getInputStream()) {
                dt = ExcelUtil.excelToDataTable(stream, 0, headMap, false);
            }
            for (Map<String, Object> rw : dt) {
                String jobName = rw.get("职务名称").toString().trim();
                String jobCode = rw.get("职务编码").toString().trim();
                // An empty parent-code cell makes the job a top-level node under "root".
                String parentCode = StringUtil.isEmpty(rw.get("上级目录编码").toString()) ? "root" : rw.get("上级目录编码").toString().trim();
                String jobLevel = (rw.get("职务级别") == null || StringUtil.isEmpty(rw.get("职务级别").toString())) ? "" : rw.get("职务级别").toString();
                //非空校验
                if (StringUtil.isEmpty(jobName) && StringUtil.isEmpty(jobCode)) continue;
                if (StringUtil.isEmpty(jobName)) {
                    msg = "职务名称不能为空";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    // Marking the transaction rollback-only undoes rows already inserted or
                    // updated earlier in this request, so a bad row leaves the data as it was
                    // before the import.
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    return;
                }
                if (StringUtil.isEmpty(jobCode)) {
                    msg = "职务编码不能为空";
                    result = JsonHelper.outResult(false, msg);
                    JsonHelper.write(response, result);
                    TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                    return;
                }
                //判断是否存在
                boolean isExist = false;
                PostJob model = new PostJob();
                for (PostJob item : listAll) {
                    // The job code, compared without case, decides between update and insert. When
                    // it matches, the stored object itself is reused, so its id and created time
                    // are kept.
                    if (item.getJobCode().equalsIgnoreCase(jobCode)) {
                        isExist = true;
                        model = item;
                        break;
                    }
                    if (!item.getJobCode().equalsIgnoreCase(jobCode)) {
                        // A name already used by a job with another code stops the whole import.
                        // This keeps names unique in the same way saveModel does.
                        if (item.getJobName().equalsIgnoreCase(jobName)) {
                            msg = "【" + jobName + "】导入职务编码与系统中同名职务名称的编码不一致";
                            result = JsonHelper.outResult(false, msg);
                            JsonHelper.write(response, result);
                            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                            return;
                        }
                    }
                }
                // Only a new job gets a fresh id and created time. The fields set below overwrite
                // both new and matched records.
                if (!isExist) {
                    model.setId(Guid.getNewGuid());
                    model.setCreatedTime(DateUtil.getCurrentDate());
                }
                model.setJobCode(jobCode);
                model.setJobName(jobName);
                model.setTenantId(tenantId);
                model.setParentCode(parentCode);
                model.setJobLevel(jobLevel);
                model.setTenantId(tenantId);
                if (!isExist) {
                    postJobService.insert(model);
                    insertN++;
                } else {
                    postJobService.update(model);
                    updateN++;
                }
                // The processed job is added to the in-memory list, so later rows see it. If a
                // code appears twice in the sheet, the first row inserts and the second row
                // updates that same object.
                listAll.add(model);
            }
            // The counts report rows, not distinct jobs. With the duplicate code above, the reply
            // says 1 inserted and 1 updated.
            result = JsonHelper.outResult(true, StringUtil.format("成功导入：新增{0}条，更新{1}条", insertN, updateN));
            JsonHelper.write(response, result);
        } catch (RuntimeException ex) {
            result = JsonHelper.outResult(false, ex.toString());
            JsonHelper.write(response, result);
            // The error is written to the client first, then rethrown. A RuntimeException leaving
            // a transactional method rolls the import back. Checked exceptions are not caught here
            // and propagate unchanged.
            throw ex;
        }
    }
}
