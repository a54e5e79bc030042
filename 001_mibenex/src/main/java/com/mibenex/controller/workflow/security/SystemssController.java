/*
 * Builds SQL scripts as text in a StringBuilder and streams each one to the client as a
 * downloadable file through FileDownUtil. Three endpoints read rows through DataMate with fixed
 * filters and turn each result list into INSERT statements (and, in one case, UPDATE statements)
 * with EntityToSqlUtil. The fourth endpoint walks every table reported by IDataGridService and
 * emits create-table DDL through SmartTableHelper, using index specs from getIndexByTableName. The
 * request parameters exportDBType and isNeedDelete control dialect-specific statements and
 * optional leading deletes. Statement order in each script follows the order of the appends in the
 * code.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.EntityToSqlUtil;
import com.mibenex.base.core.utils.FileDownUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.smartForm.utils.SmartTableHelper;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.datagrid.DBColumn;
import com.mibenex.system.security.impl.iservices.IDataGridService;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Spring MVC controller; each handler writes its result straight to the HttpServletResponse and
 * returns nothing, so no view is resolved.
 */
@Controller
@RequestMapping(value = "/workflow/security/systemss/")
public class SystemssController extends BaseController {

    /**
     * Supplies the table list for the DDL export; none of the row-export endpoints use it.
     */
    @Autowired
    IDataGridService dataGridService;

    /**
     * Doubles each backslash, then each single quote, so a'b\c becomes a''b\\c; here it is applied
     * only to the raw ids parameter, as one string, before that string is quoted.
     */
    private static String escapeSqlLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Exports selected data-dictionary rows as an INSERT block followed by an UPDATE block for the
     * same rows.
     */
    @RequestMapping(value = "downloadWorkflowConfigSql")
    public void downloadWorkflowConfigSql(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            StringBuilder insertSql = new StringBuilder();
            insertSql.append("-------------字典键值配置列表-----------");
            insertSql.append("\r\n");
            // ids is the raw comma-separated request value; when it is null or whitespace the
            // filter below stays an empty string and is passed to select unchanged.
            String ids = WebHelper.query("ids");
            DataMate action = new DataMate("mibenex_sys_DataDict");
            // The escaped ids text goes through CollectionUtil.stringsToSinglequoteString, and its
            // result is placed inside the ConfigId in (...) clause built by StringUtil.format.
            String where = !StringUtil.isNullOrWhiteSpace(ids) ? StringUtil.format("ConfigId in ({0})", new Object[]{CollectionUtil.stringsToSinglequoteString(escapeSqlLiteral(ids))}) : "";
            List<Map<String, Object>> list = action.select(false, where);
            // ConfigType and ConfigName are passed as the key-column list to both the insert and
            // the update converter, so both blocks are keyed on the same pair.
            List<String> listKey = new ArrayList<String>();
            listKey.add("ConfigType");
            listKey.add("ConfigName");
            // This five-argument call takes no exportDBType, unlike the calls in the other
            // endpoints.
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, listKey, null, false, "mibenex_sys_", "DataDict"));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");
            // Built from the same list as the inserts, so each exported row shows up in both
            // blocks.
            insertSql.append(EntityToSqlUtil.entityListConvertToUpdateSql(list, listKey, null, "mibenex_sys_", "DataDict"));
            insertSql.append("\n");
            String saveAsName = "data_mibenex_sys_DataDict.sql";
            String content = insertSql.toString();
            FileDownUtil.downloadFileByContent(response, saveAsName, content);

        } catch (RuntimeException ex) {
            throw ex;
        }

    }

    /**
     * Produces the base-configuration script: one commented section per table, each made from a
     * fixed row filter, an optional delete, and INSERTs in the requested dialect, ending with
     * row-count queries.
     */
    @RequestMapping(value = "downloadInitailDataSql")
    public void downloadInitailDataSql(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Passed to every converter and compared case-insensitively against DalType names to
        // choose dialect-specific statements.
        String exportDBType = WebHelper.query("exportDBType");
        //是否在插入前生成delete语句
        boolean isNeedDelete = WebHelper.queryBoolean("isNeedDelete", false);
        // list and action are reassigned in every section, so each section depends only on its own
        // select.
        List<Map<String, Object>> list = null;
        DataMate action = null;
        try {
            StringBuilder insertSql = new StringBuilder();


            insertSql.append("-- -------------------------------1、表头配置------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("mibenex_sys_gridconfig");
            // Reads a bundled text file that lists table names, one per line, to restrict which
            // grid-config rows are exported.
            String gridconfig_tableNames = AppUtil.getJarFileContent("template/release/gridconfig.txt");
            // The split is on CRLF only, so a file with bare LF line endings comes back as a
            // single element holding every name.
            String[] arrTable = gridconfig_tableNames.split("\r\n");
            List<String> releaseTableNamesList = new ArrayList<String>();
            for (String name : arrTable) {
                // Trimming strips stray spaces around each name before it is quoted into the IN
                // list.
                releaseTableNamesList.add(StringUtil.trim(name));
            }
            String insStr = CollectionUtil.list2StringAndSinglequote(releaseTableNamesList);
            // Only grid-config rows whose TableName appears in the bundled list are exported.
            list = action.select(false, " TableName in (" + insStr + ")");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0} ;", new Object[]{"mibenex_sys_gridconfig"}));
                insertSql.append("\n");
            }
            // Key and removed-field arguments are null here, so every column of each row is
            // emitted.
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "gridconfig", exportDBType));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");
            //--end表头配置--

			insertSql.append("-- -------------------------------2、数据字典------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_sys_datadict");
			// Rows of both the BPM and the System tenant are exported.
			list = action.select(false, "TenantId='BPM' or     TenantId='System'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"mibenex_sys_datadict"}));
				insertSql.append("\n");
			}
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "datadict", exportDBType));
			insertSql.append("\n");
			// Appended after the inserts, so when the script runs it clears ConfigValue for this
			// ConfigType in the target even though the exported rows carried a value.
			insertSql.append("update mibenex_sys_datadict set ConfigValue='' where ConfigType='地图_地图访问Key'; ");
			insertSql.append("\n");
			insertSql.append("\n");


			insertSql.append("-- ------------------------------- 3、类别分组------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_sys_categorygroup");
			// An empty filter is passed, unlike the tenant-filtered sections.
			list = action.select(false, "");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0} ;", new Object[]{"mibenex_sys_categorygroup"}));
				insertSql.append("\n");
			}
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "categorygroup", exportDBType));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");

			insertSql.append("-- ------------------------------- 3、无需表单------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_ProcessForm");
			// Only the row with formKey NoneForm is exported in this section.
			list = action.select(false, "formKey='NoneForm'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0} ;", new Object[]{"mibenex_ProcessForm"}));
				insertSql.append("\n");
			}
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_", "ProcessForm", exportDBType));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");

			insertSql.append("-- ------------------------------- 4、类别------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_sys_category");
			list = action.select(false, "TenantId='BPM'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0} ;", new Object[]{"mibenex_sys_category"}));
				insertSql.append("\n");
			}
			// CreatedTime and LastUpdateTime are left out of the inserts; the dialect-specific
			// update below fills them in on the target.
			List<String> removeFileds = new ArrayList<String>();
			removeFileds.add("CreatedTime");
			removeFileds.add("LastUpdateTime");
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, removeFileds, false, "mibenex_sys_", "category", exportDBType));
			insertSql.append("\n");//自动创建时间修改
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");
			// MySQL gets now() and Oracle gets sysdate; for any other exportDBType no timestamp
			// update is emitted. The update has no WHERE clause, so it touches every category row
			// in the target.
			if (exportDBType.equalsIgnoreCase(DalType.mysql.toString())) {
				insertSql.append("update mibenex_sys_category set CreatedTime=now(),LastUpdateTime=now(); ");
			} else if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
				insertSql.append("update mibenex_sys_category set CreatedTime=sysdate,LastUpdateTime=sysdate; ");
			}
			insertSql.append("-- ------------------------------- 5、内部版本号记录------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_sys_dbversion");
			list = action.select(false, "remark='initail'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"mibenex_sys_dbversion"}));
				insertSql.append("\n");
			}
			// Uses the converter overload with an extra trailing null argument; the other sections
			// use the shorter form.
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "dbversion", exportDBType, null));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("-- ------------------------------- 6、数据服务------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_sys_dataservice");
			list = action.select(false, "TenantId='BPM' or  TenantId='System'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"mibenex_sys_dataservice"}));
				insertSql.append("\n");
			}
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "dataservice", exportDBType));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("-- ------------------------------- 7、自定义对话框------------------------------------");
			insertSql.append("\r\n");

			action = new DataMate("mibenex_sys_customdialog");
			list = action.select(false, "TenantId='BPM'  or TenantId='System'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"mibenex_sys_customdialog"}));
				insertSql.append("\n");
			}
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "customdialog", exportDBType));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");

			insertSql.append("-- ------------------------------- 8、自定义选择器------------------------------------");
			insertSql.append("\r\n");

			action = new DataMate("mibenex_sys_selectordailog");
			list = action.select(false, "TenantId='BPM' or TenantId='System'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0} ;", new Object[]{"mibenex_sys_selectordailog"}));
				insertSql.append("\n");
			}
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "selectordailog", exportDBType));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");

			insertSql.append("-- ------------------------------- 9、组织架构接入配置------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_sys_organizationconfig");
			list = action.select(false, "");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0};", new Object[]{"mibenex_sys_organizationconfig"}));
				insertSql.append("\n");
			}
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "organizationconfig", exportDBType));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");


			insertSql.append("-- ------------------------------- 10、鉴权验证配置------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_sys_AppSystemConfig");
			// Only AppCache and AppDefault rows of the BPM tenant are exported.
			list = action.select(false, "(CorpId='AppCache' or CorpId='AppDefault') and  TenantId='BPM'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0};", new Object[]{"mibenex_sys_AppSystemConfig"}));
				insertSql.append("\n");
			}
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "AppSystemConfig", exportDBType));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");
			// Oracle scripts get an explicit commit after this block; other dialects get none.
			if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
				insertSql.append("commit;\n");
			}

			// A second NoneForm pass with no section header: the insert is inside the isNeedDelete
			// branch, so when deletes are off only blank lines are appended here.
			insertSql.append("\r\n");
			action = new DataMate("mibenex_ProcessForm");
			list = action.select(false, " formKey='NoneForm'");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0};", new Object[]{"mibenex_ProcessForm"}));
				insertSql.append("\n");
				// With deletes on, the script empties the process-form table again at this point
				// and re-inserts the NoneForm rows after the earlier section's insert.
				insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_", "ProcessForm", exportDBType));
			}
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");
			if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
				insertSql.append("commit;\n");
			}

			insertSql.append("\r\n");
			insertSql.append("-- ------------------------------- 11、文章表------------------------------------");
			insertSql.append("\r\n");
			action = new DataMate("mibenex_sys_article");
			// Only audited articles (IsAudited=2) of three FunctionID values are exported.
			list = action.select(false, " FunctionID in ('MobileSystem','MobileHome','FastChannel') and IsAudited=2 ");
			if (isNeedDelete) {
				insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"mibenex_sys_article"}));
				insertSql.append("\n");
			}
			// A new list replaces the category one, so the category exclusions do not carry over;
			// these five columns are left out of the article inserts.
			removeFileds = new ArrayList<String>();
			removeFileds.add("EffectiveEndTime");
			removeFileds.add("EffectiveStartTime");
			removeFileds.add("width");
			removeFileds.add("height");
			removeFileds.add("fontSize");
			insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, removeFileds, false, "mibenex_sys_", "article", exportDBType));
			insertSql.append("\n");
			insertSql.append("\n");
			insertSql.append("\n");
			if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
				insertSql.append("commit;\n");
			}

            // The count queries write nothing; they let whoever runs the script check that each
            // table received rows, and the last one counts only AppCache rows.
            insertSql.append("-- ------------------------------- 基础数据检查验证，确保每个表都有数据------------------------------------");
            insertSql.append("\r\n");
            insertSql.append("select count(0)  gridconfig_  from mibenex_sys_gridconfig;\r\n" +
                    "select count(0) datadict_  from mibenex_sys_datadict;\r\n" +
                    "select count(0)  categorygroup_ from mibenex_sys_categorygroup;\r\n" +
                    "select count(0) category_ from mibenex_sys_category;\r\n" +
                    "select count(0) dbversion_ from mibenex_sys_dbversion;\r\n" +
                    "select count(0) dataservice_ from mibenex_sys_dataservice;\r\n" +
                    "select count(0)  customdialog_ from mibenex_sys_customdialog;\r\n" +
                    "select count(0) selectordailog_ from mibenex_sys_selectordailog;\r\n" +
                    "select count(0) organizationconfig_ from mibenex_sys_organizationconfig;\r\n" +
                    "select count(0) AppSystemConfig_ from mibenex_sys_AppSystemConfig where  CorpId='AppCache';\r\n");
            insertSql.append("\n");
            if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
                insertSql.append("commit;\n");
            }
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");
            // A fixed file name, independent of dialect and delete choice.
            String saveAsName = "3_初始化基础数据.sql";
            FileDownUtil.downloadFileByContent(response, saveAsName, insertSql.toString());

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Produces the script for menus, the admin user, core roles, their links, the root
     * organization and the System tenant row, in the same section-by-section layout as the
     * base-configuration export.
     */
    @RequestMapping(value = "downloadInitailSystemDataSql")
    public void downloadInitailSystemDataSql(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String exportDBType = WebHelper.query("exportDBType");
        //是否在插入前生成delete语句
        boolean isNeedDelete = WebHelper.queryBoolean("isNeedDelete", false);
        List<Map<String, Object>> list = null;
        DataMate action = null;
        try {
            StringBuilder insertSql = new StringBuilder();
            insertSql.append("-- -------------------------------1、系统菜单------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("sys_resource");
            // Only enabled resources of the BPM tenant are exported.
            list = action.select(false, "Enabled=1 and TenantId='BPM'");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0} ;", new Object[]{"sys_resource"}));
                insertSql.append("\n");
            }
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "sys_", "resource", exportDBType));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");

            insertSql.append("-- -------------------------------2、admin用户------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("sys_users");
            list = action.select(false, "userName='admin' and  TenantId='BPM'");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"sys_users"}));
                insertSql.append("\n");
            }
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "sys_", "users", exportDBType));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");


            insertSql.append("-- ------------------------------- 3、角色（超级管理员 ）------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("sys_Roless");
            // Exports the superadmin and systype roles; the mixed RoleCode/roleCode spelling is
            // sent as written to the database.
            list = action.select(false, "(RoleCode='superadmin' or roleCode='systype') and  TenantId='BPM' ");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0} ;", new Object[]{"sys_Roless"}));
                insertSql.append("\n");
            }

            // Timestamps are left out of the inserts and then set by the dialect-specific update
            // below; any other dialect gets no update, and the update covers every row in the
            // target's role table.
            List<String> removeFileds = new ArrayList<String>();
            removeFileds.add("CreatedTime");
            removeFileds.add("LastModTime");
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, removeFileds, false, "sys_", "roless", exportDBType));
            insertSql.append("\n");//自动创建时间修改
            if (exportDBType.equalsIgnoreCase(DalType.mysql.toString())) {
                insertSql.append("update sys_Roless set LastModTime=now(),CreatedTime=now(); ");
            } else if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
                insertSql.append("update sys_Roless set LastModTime=sysdate,CreatedTime=sysdate; ");
            }

            insertSql.append("\n");
            insertSql.append("\n");


            insertSql.append("-- ------------------------------- 4、用户角色------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("sys_userinrole");
            // Selects role links for one fixed UserId literal whose roleid equals that of the
            // superadmin role found by subquery in the source database.
            list = action.select(false, "UserId='3c1df0b3-a4d9-4731-b143-02e81bce17ce' and roleid=(select roleid from sys_roless where RoleCode='superadmin') and  TenantId='BPM'");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0} ;", new Object[]{"sys_userinrole"}));
                insertSql.append("\n");
            }
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "sys_", "userinrole", exportDBType));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");

            insertSql.append("-- ------------------------------- 5、组织------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("sys_organizations");
            list = action.select(false, "orgId='bpmRoot' and  TenantId='BPM'");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"sys_organizations"}));
                insertSql.append("\n");
            }
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "sys_", "organizations", exportDBType));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");

            insertSql.append("-- ------------------------------- 6、用户组织------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("sys_userinorg");
            // Uses the same fixed UserId literal and restricts to the root organization row.
            list = action.select(false, "userid='3c1df0b3-a4d9-4731-b143-02e81bce17ce' and  TenantId='BPM' and orgId='bpmRoot'");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"sys_userinorg"}));
                insertSql.append("\n");
            }
            // This update sits before the inserts in the script, so it only affects links already
            // present in the target; rows inserted just after it keep their exported isMaster
            // values.
            insertSql.append("update  sys_userinorg set isMaster=1 where userid='3c1df0b3-a4d9-4731-b143-02e81bce17ce' and  TenantId='BPM' and orgId='bpmRoot'; ");
            insertSql.append("\n");
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "sys_", "userinorg", exportDBType));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");


            insertSql.append("-- ------------------------------- 7、角色资源------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("sys_roleinresource");
            // All BPM role-resource links are exported, including links to roles other than the
            // two exported above.
            list = action.select(false, "TenantId='BPM'");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"sys_roleinresource"}));
                insertSql.append("\n");
            }
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "sys_", "roleinresource", exportDBType));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");

            insertSql.append("-- ------------------------------- 8、系统默认配置------------------------------------");
            insertSql.append("\r\n");
            action = new DataMate("mibenex_sys_tenantor");
            list = action.select(false, "tenant_code='System'");
            if (isNeedDelete) {
                insertSql.append(StringUtil.format("delete from {0}; ", new Object[]{"mibenex_sys_tenantor"}));
                insertSql.append("\n");
            }
            insertSql.append(EntityToSqlUtil.entityListConvertToInsertSql(list, null, null, false, "mibenex_sys_", "tenantor", exportDBType));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");

            insertSql.append("-- -------------------------------删除多余的数据角色资源------------------------------------");
            insertSql.append("\r\n");
            // Placed after the role and role-resource inserts so that, when run, it removes every
            // link whose roleId has no matching row in the target role table.
            insertSql.append(StringUtil.format("delete from {0} where roleId not in (select roleId from sys_Roless); ", new Object[]{"sys_roleinresource"}));
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");

            // For Oracle, the changes are committed before the check queries run.
            if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
                insertSql.append("commit;\n");
            }
            insertSql.append("-- ------------------------------- 基础数据检查验证，确保每个表都有数据------------------------------------");
            insertSql.append("\r\n");
            // Row-count checks for manual verification; like the other section, they change no
            // data.
            insertSql.append("select count(0)  resource_    from sys_resource  ;\r\n" +
                    "select count(0) roles_  from sys_Roless ;\r\n" +
                    "select count(0) userinrole_  from sys_userinrole  ;\r\n" +
                    "select count(0) userinrole_  from sys_userinrole ;\r\n" +
                    "select count(0)  userinorg_  from sys_userinorg ;\r\n" +
                    "select count(0)  roleinresource_ from sys_roleinresource;\r\n" +
                    "select count(0) selectordailog_ from mibenex_sys_selectordailog;\r\n");
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");
            insertSql.append("\n");
            if (exportDBType.equalsIgnoreCase(DalType.oracle.toString())) {
                insertSql.append("commit;\n");
            }
            insertSql.append("\n");
            String saveAsName = "4_初始化菜单用户数据.sql";
            FileDownUtil.downloadFileByContent(response, saveAsName, insertSql.toString());

        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Looks up a comma-separated index spec for a table, read later by SmartTableHelper. The name
     * is lowercased first, so SYS_Users maps to "user,TenantId,UserName"; any name not in the map
     * returns an empty string. The map is rebuilt on each call and has no shared state.
     */
    public String getIndexByTableName(String tableName) {
        String key = tableName.toLowerCase();
        Map<String, String> indexMap = new HashMap<>();
        indexMap.put("mibenex_processapp", "app,TenantId");
        indexMap.put("mibenex_processdef", "proc,TenantId");
        indexMap.put("mibenex_activity", "act,WorkflowId");
        indexMap.put("mibenex_processinstance", "pinst,AppId,TenantId");
        indexMap.put("mibenex_activityinstance", "ainst,WorkflowInstanceId,ActivityId");
        indexMap.put("mibenex_taskinstance", "tinst,UserId,WorkflowInstanceId");
        indexMap.put("mibenex_hi_processinstance", "hpinst,AppId,TenantId");
        indexMap.put("mibenex_hi_activityinstance", "hainst,WorkflowInstanceId,ActivityId");
        indexMap.put("mibenex_hi_taskinstance", "htinst,UserId,WorkflowInstanceId");
        indexMap.put("mibenex_form_busobject", "RefTableId");
        indexMap.put("mibenex_fieldpermission", "RightId");
        indexMap.put("mibenex_processinstcomment", "com,WorkflowInstanceId,TenantId");
        indexMap.put("sys_users", "user,TenantId,UserName");
        indexMap.put("sys_userinrole", "uinr,UserId,TenantId");
        indexMap.put("sys_roless", "r,TenantId");
        indexMap.put("sys_roleinresource", "roleinsource,RoleId");
        indexMap.put("sys_userinorg", "uinorg,UserId,TenantId");
        if (indexMap.containsKey(key)) {
            return indexMap.get(key);
        }
        return "";
    }


    /**
     * Emits create-table DDL for every table whose name starts with fixPreName, in the order
     * returned by getAllTable, followed by a table count.
     */
    @RequestMapping(value = "downloadDatabaseCreationScript")
    public void downloadDatabaseCreationScript(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String exportDBType = WebHelper.query("exportDBType");
        String fixPreName = WebHelper.query("fixPreName");
        WebHelper.queryBoolean("isNeedDelete", false);
        try {
            StringBuilder sqlScript = new StringBuilder();
            sqlScript.append("-- -------------------------------1、F2BPM表结构创建脚本------------------------------------");
            sqlScript.append("\r\n");
            List<DBColumn> listTable = dataGridService.getAllTable();
            int i = 0;
            // 达梦、人大金仓按oracle语法导出
            String dbChinatype = DalType.none.toString();
            if (exportDBType.equalsIgnoreCase(DalType.dm.toString())) {
                dbChinatype = DalType.dm.toString();
                exportDBType = DalType.oracle.toString();
            }
            if (exportDBType.equalsIgnoreCase(DalType.kingbase.toString())) {
                dbChinatype = DalType.kingbase.toString();
                exportDBType = DalType.oracle.toString();
            }
            for (DBColumn table : listTable) {
                String tableName = table.getTableName();
                // Only the table name is lowercased before the prefix test; fixPreName is passed
                // as received.
                if (!StringUtil.startsWith(tableName.toLowerCase(), fixPreName)) {
                    continue;
                }
                // Writes each included table name to standard output as the loop runs.
                System.out.println(tableName);
                String indexs = getIndexByTableName(tableName);
                // Receives the possibly remapped dialect, the original type recorded in
                // dbChinatype, and the index spec, which is empty when the table has no entry.
                String tableSql = SmartTableHelper.getTableStructureCreateScript(tableName, exportDBType, dbChinatype, indexs);
                sqlScript.append(tableSql);
                sqlScript.append("\r\n");
                // Counts only tables that passed the prefix filter; the total ends up in the
                // trailer line.
                i++;
            }
            sqlScript.append("\r\n");
            sqlScript.append("-- 共" + i + "个表---");
            // A fixPreName equal to the engine prefix, ignoring case, selects the first file name;
            // any other prefix gets the user-organization file name.
            String saveAsName = fixPreName.equalsIgnoreCase("mibenex_") ? "1_流程引擎表结构创建脚本.sql" : "2_用户组织表结构创建脚本.sql";
            FileDownUtil.downloadFileByContent(response, saveAsName, sqlScript.toString());

        } catch (Exception ex) {
            throw ex;
        }
    }


}
