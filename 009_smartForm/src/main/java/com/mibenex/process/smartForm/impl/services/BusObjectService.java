/*
 * Manages business objects: each one is tied to a table definition and can point to a parent
 * business object, so a main object and its nested sub objects form a tree. Every lookup runs a
 * named mapper statement on the inherited MyBatis base, with its parameters placed in a new map on
 * each call. Recursive walks gather a root and all its descendants depth-first. They return either
 * flat lists, which the delete methods use, or TreeNode lists, which TreeNodeHelper nests and
 * turns into JSON. Column lists come from the table column service, and when a form definition id
 * is given, the form definition service binds them to form fields; both services are fetched from
 * the application context on each call.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.enums.Fixedcolumn;
import com.mibenex.process.smartForm.api.iservices.IBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormBusObjectService;
import com.mibenex.process.smartForm.api.iservices.IFormDefService;
import com.mibenex.process.smartForm.api.iservices.ITableColumnService;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormBusObject;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.TableColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Registered as the bean named busObjectService, with String keys and BusObject entities on the
 * inherited base.
 */
@Service("busObjectService")
public class BusObjectService extends MyBatisImpl<String,BusObject> implements IBusObjectService {

    /**
     * Delegates with table deletion turned off, so only the business object rows of the tree are
     * removed and their table definitions stay.
     */
    public boolean deleteBusObjectAndAllSubsByBoId(String busObjectId) {
        return this.deleteBusObjectAndAllSubsByBoId(busObjectId, false);
    }

    /**
     * 删除表单业务对象
     *
     * @param busObjectId    BusObjectId
     * @param isDeleteTable 是否同时删除数据表
     * @return boolean
     */
    @Override
    public boolean deleteBusObjectAndAllSubsByBoId(String busObjectId, boolean isDeleteTable) {
        boolean isSuccess = true;
        //1.获取业务对象
        List<BusObjectInfo> list = getBoInfoAndSubsListByBusObjectId(busObjectId);
        // An empty list means no business object exists under that id; the method then reports
        // success without running any delete.
        if (list.size() > 0) {
            // Collects busObjectId from every gathered node (the root first, then its descendants
            // depth-first) and deletes them in one batch; the result is true only if at least one
            // row was removed.
            List<String> listStr = CollectionUtil.listT2ListString(list, "busObjectId");
            isSuccess = this.deleteByList(listStr) > 0 ? true : false;
            if (isDeleteTable) {
                // Table ids come from refTableId of the same nodes. Columns are deleted first and
                // table definitions second, both keyed by one string built from the ids by
                // list2StringAndSinglequote and passed as listStringID.
                List<String> listTableId = CollectionUtil.listT2ListString(list, "refTableId");
                if (CollectionUtil.isNotNullOrWhiteSpace(listTableId)) {
                    String listStringID = CollectionUtil.list2StringAndSinglequote(listTableId);
                    Map<String, Object> ht = new HashMap();
                    ht.put("listStringID", listStringID);
                    this.deleteByKey("deleteTableColumnByList", ht);
                    this.deleteByKey("deleteTableDefinitionByList", ht);
                }
            }
            return isSuccess;
        } else {
            return true;
        }
    }

    /**
     * 删除表单业务对象以及所有相关联组织
     * isDeleteTableDef 是否同时删除表字段及其定义
     * isDeleteFormdeftablerel 是否同时删除绑定关系
     *
     * @param busObjectId               BusObjectId
     * @param isDeleteTableDef          是否同时删除表字段及其定义
     * @param isDeleteFormdeftablerel   是否同时删除绑定关系
     * @return 删除结果
     */
    public int deleteBusObjectAndAllCascade(String busObjectId, boolean isDeleteTableDef, boolean isDeleteFormdeftablerel) {
        // The final cascade statement receives only the root id, under the key BusObjectId.
        Map<String, Object> ht = new HashMap<>();
        ht.put("BusObjectId",busObjectId);

        List<BusObjectInfo> list = null;
        List<String> listTableId = null;
        // The tree is read only when a flag needs table ids, and both flag blocks below reuse this
        // single read; when both flags are false, listTableId stays null.
        if(isDeleteTableDef || isDeleteFormdeftablerel){
            list = getBoInfoAndSubsListByBusObjectId(busObjectId);
            listTableId = CollectionUtil.listT2ListString(list, "refTableId");
        }

        // Table columns are deleted before table definitions, as in
        // deleteBusObjectAndAllSubsByBoId.
        if (isDeleteTableDef && CollectionUtil.isNotNullOrWhiteSpace(listTableId)) {
            String listStringID = CollectionUtil.list2StringAndSinglequote(listTableId);
            Map<String, Object> ht2 = new HashMap();
            ht2.put("listStringID", listStringID);
            this.deleteByKey("deleteTableColumnByList", ht2);
            this.deleteByKey("deleteTableDefinitionByList", ht2);
        }

        // Binding rows between form definitions and these tables are deleted with the same joined
        // id string.
        if (isDeleteFormdeftablerel && CollectionUtil.isNotNullOrWhiteSpace(listTableId)) {
            String listStringID = CollectionUtil.list2StringAndSinglequote(listTableId);
            Map<String, Object> ht2 = new HashMap();
            ht2.put("listStringID", listStringID);
            this.deleteByKey("deleteFormdeftablerelByList", ht2);
        }

        // Oracle uses a statement whose name is prefixed with the database type; every other
        // database uses the generic statement. The return value is the count that deleteByKey
        // reports.
        if(this.getDbType().equals(DalType.oracle.toString()) ){
            return deleteByKey(DalType.oracle.toString() + "_deleteBusObjectAndAllCascade", ht);
        }
        else{
            return deleteByKey("deleteBusObjectAndAllCascade", ht);
        }
    }

    /**
     * True when the named existence query finds a row for this pair of form definition and table.
     */
    public boolean isExistFormBusObjectTableRef(String formDefId, String tableId) {
        Map<String, Object> ht = new HashMap<>();
        ht.put("FormDefId", formDefId);
        ht.put("TableId", tableId);
        return this.isExist("isExistFormBusObjectTableRef", ht);
    }

    /**
     * 清理表单设计数据中无效的数据
     *
     * @return 返回删除的数量
     */
    @Override
    public int cleanUnusedDefData() {
        Map<String, Object> ht = new HashMap<>();
        // The statement name is the current database type followed by _cleanUnusedDefData, so each
        // database type in use needs its own statement; the parameter map stays empty.
        return deleteByKey(this.getDbType() + "_cleanUnusedDefData", ht);
    }



    /**
     * Reads one column of a business object by name; when no row is found, the result is an empty
     * string rather than null.
     */
    public String getSingleColumnByBusObjectId(String columnName, String Busobjectid) {
        Map<String, Object> ht = new HashMap();

        ht.put("BusObjectId",Busobjectid);
        ht.put("ColumnName",columnName);
        Object object = getOne("singleColumn",ht);
        return object == null ? "":object.toString();
    }

    /**
     * Finds children by ParentId equal to the given id, using the same info statement as the
     * single lookups.
     */
    public List<BusObjectInfo> getSubBoInfoListByBusObjectId(String busObjectId) {
        Map<String, Object> ht = new HashMap();
        ht.put("ParentId", busObjectId);
        return this.getEntityList("form_TableDefinition_BusObject_Select_EmptyInfo", ht);
    }

    /**
     * Same statement and parameter as getSingleBoInfoByBoId, selecting one info record by
     * BusObjectId.
     */
    public BusObjectInfo getModelInfoByBusObjectId(String busobjectid) {
        Map<String, Object> ht = new HashMap();
        ht.put("BusObjectId", busobjectid);
        return (BusObjectInfo)this.getOne("form_TableDefinition_BusObject_Select_EmptyInfo", ht);
    }

    public List<BusObject> getListByRefTableId(String tableId) {
        Map<String, Object> ht = new HashMap();
        ht.put("RefTableId", tableId);
        return getEntityList("select",ht);
    }


    @Override
    public BusObject getModelByBusObjectId(String Busobjectid) {
        Map<String, Object> ht = new HashMap();
        ht.put("BusObjectId",Busobjectid);
        return (BusObject)getOne("select",ht);
    }

    /**
     * Paging is delegated to MapperDbHelper over the mibenex_form_BusObject table; whereStr,
     * strOrderBy and the MyInteger holders are passed through as given.
     */
    public List<BusObject> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_form_BusObject","*",strOrderBy,whereStr,pageIndex,pageSize,recordCount,pagesCount,doCount,BusObject.class );
    }

    @Override
    public BusObjectInfo getSingleBoInfoByBoId(String busObjectId) {
        Map<String, Object> ht = new HashMap();
        ht.put("BusObjectId", busObjectId);
        return (BusObjectInfo)this.getOne("form_TableDefinition_BusObject_Select_EmptyInfo", ht);
    }

    /**
     * The business object must exist, because its tableId is read straight away; the columns come
     * from the table column service by that table id.
     */
    public BusObjectInfo getSingleBoInfoAndColumnByBoId(String busObjectId) {
        BusObjectInfo mainInfo = this.getSingleBoInfoByBoId(busObjectId);
        mainInfo.setColumnList(AppUtil.getBean(ITableColumnService.class).getTableColumnList(mainInfo.getTableId()));
        return mainInfo;
    }

    /**
     * Loads the info record and attaches its columns by tableId, the same way
     * getSingleBoInfoAndColumnByBoId does.
     */
    public BusObjectInfo getSingleBoInfoAndColumnAndFieldByBoId(String busObjectId) {
        BusObjectInfo mainInfo = this.getSingleBoInfoByBoId(busObjectId);
        mainInfo.setColumnList(AppUtil.getBean(ITableColumnService.class).getTableColumnList(mainInfo.getTableId()));
        return mainInfo;
    }

    /**
     * Only the first link between the form and a business object is used; a form with no links
     * returns null, not an empty list.
     */
    public List<BusObjectInfo> getBoInfoAndSubsListByFormDefId(String formDefId) {
        IFormBusObjectService formBusObjectService = AppUtil.getBean(IFormBusObjectService.class);
        List<FormBusObject> listBoReF = formBusObjectService.getListByFormDefId(formDefId);
        if (CollectionUtil.isNullOrWhiteSpace(listBoReF)) {
            return null;
        } else {
            String busObjectId = listBoReF.get(0).getBusObjectId();
            return this.getBoInfoAndSubsListByBusObjectId(busObjectId);
        }
    }

    /**
     * Flattens the tree into a new list in preorder: each node comes before its children, and
     * siblings keep the order that the child query returns.
     */
    public List<BusObjectInfo> getBoInfoAndSubsListByBusObjectId(String busObjectId) {
        List<BusObjectInfo> list = new ArrayList();
        this.getBoInfoAndSublist(busObjectId, list);
        return list;
    }

    /**
     * Depth-first walk that appends to the caller's list and returns that same list. A record that
     * is not found is skipped, but its children are still queried by its id. ParentId links must
     * form a tree, since the walk keeps no set of visited nodes.
     */
    public List<BusObjectInfo> getBoInfoAndSublist(String busObjectId, List<BusObjectInfo> list) {
        BusObjectInfo mainTable = this.getSingleBoInfoByBoId(busObjectId);
        if (mainTable != null) {
            list.add(mainTable);
        }

        List<BusObjectInfo> list2 = this.getSubBoInfoListByBusObjectId(busObjectId);
        for (BusObjectInfo tt : list2) {
            this.getBoInfoAndSublist(tt.getBusObjectId(), list);
        }

        return list;
    }

    /**
     * The root must exist, because getBusObjectInfo reads from it directly.
     */
    public BusObjectInfo getBoInfoByBusObjectId(String busObjectId) {
        BusObjectInfo mainInfo = this.getSingleBoInfoByBoId(busObjectId);
        return this.getBusObjectInfo(mainInfo);
    }

    /**
     * Fills the given record in place, and then each child recursively: columns are attached by
     * refTableId, and the child list is stored on the parent. The result is a nested object tree
     * rather than the flat list that getBoInfoAndSublist builds.
     */
    public BusObjectInfo getBusObjectInfo(BusObjectInfo t) {
        t.setColumnList(AppUtil.getBean(ITableColumnService.class).getTableColumnList(t.getRefTableId()));
        List<BusObjectInfo> list2 = this.getSubBoInfoListByBusObjectId(t.getBusObjectId());
        t.setSubBusObjectList(list2);
        if (list2 != null) {
            for (BusObjectInfo tt : list2) {
                this.getBusObjectInfo(tt);
            }
        }

        return t;
    }

    @Override
    public String getBoInfoTreeJson(String busObjectId, boolean isNeedColumn) {
        // Builds the tree without the key node and with ids taken from business objects.
        // TreeNodeHelper then nests the flat node list, and the JSON array is wrapped in a success
        // envelope.
        ArrayList<TreeNode> list = this.getBoInfoTree(busObjectId, isNeedColumn, false);
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonArrData = treeNodeHelper.generateTreeRoot(list).toJsonTreeString(true);
        return JsonHelper.outDataArrResult(true, "", jsonArrData, CodeEnum.success);
    }

    /**
     * Keeps only columns whose name matches an entry of Fixedcolumn.getList(), ignoring case, and
     * removes all others from the given list in place. Removal goes through the iterator, which
     * avoids a ConcurrentModificationException. For example, if the fixed names include MyId, a
     * column named myid stays and a column named Title is removed. A null column name would throw.
     */
    public List<TableColumn> filterTheFixedcolumnfields(List<TableColumn> list) {
        List<String> fixeColumns = Fixedcolumn.getList();
        Iterator<TableColumn> iterator = list.iterator();
        while(iterator.hasNext()){
            TableColumn c = iterator.next();
            boolean exist = false;
            for(String a :fixeColumns){
                if(c.getColumnName().toLowerCase().equals(a.toLowerCase())){
                    exist = true;
                    break;
                }
            }
            if(!exist){
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * 获取业务对象列表
     * @param busObjectId 业务对象Id
     * @param isNeedColumn 是否需要获取字段列表
     * @return 返回树节点列表
     */
    @Override
    public ArrayList<TreeNode> getBoInfoTree(String busObjectId, boolean isNeedColumn) {
        // Delegates with no key node and with ids taken from business objects instead of tables.
        return this.getBoInfoTree(busObjectId, isNeedColumn, false, false);
    }

    @Override
    public ArrayList<TreeNode> getBoInfoTree(String busObjectId, boolean isNeedColumn, boolean isNeedMyId){
        return this.getBoInfoTree(busObjectId, isNeedColumn, isNeedMyId, false);
    }

    /**
     * Unlike the two-argument variant, this serializes with toJsonTreeString() without the true
     * flag.
     */
    public String getBoInfoTreeJson(String busObjectId, boolean isNeedColumn, boolean isNeedMyId, boolean isTableTree) {
        ArrayList<TreeNode> list = this.getBoInfoTree(busObjectId, isNeedColumn, isNeedMyId, isTableTree);
        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonArrData = treeNodeHelper.generateTreeRoot(list).toJsonTreeString();
        return JsonHelper.outDataArrResult(true, "", jsonArrData, CodeEnum.success);
    }

    /**
     * The root is added even if it is null, and getBoAndSublist then fails when it reads the
     * root's id, so the business object must exist.
     */
    public List<BusObject> getBoAndSubsListByBusObjectId(String busObjectId) {
        List<BusObject> list = new ArrayList();
        BusObject mainBoBusObject = this.getModelByBusObjectId(busObjectId);
        this.getBoAndSublist(mainBoBusObject, list);
        return list;
    }

    /**
     * Preorder walk over plain entities: the node is appended before its children are loaded by
     * ParentId.
     */
    public List<BusObject> getBoAndSublist(BusObject mainbo, List<BusObject> list) {
        list.add(mainbo);
        List<BusObject> list2 = this.getListByParentId(mainbo.getBusObjectId());
        for (BusObject b : list2) {
            this.getBoAndSublist(b, list);
        }

        return list;
    }

    /**
     * Reuses the generic select statement with only ParentId set; the same statement serves the
     * lookups by BusObjectId and by RefTableId.
     */
    public List<BusObject> getListByParentId(String parentId) {
        Map<String, Object> ht = new HashMap();
        ht.put("ParentId", parentId);
        return getEntityList("select",ht);
    }


    /**
     * 获取业务对象列表
     *
     * @param busObjectId 业务对象Id
     * @param isNeedColumn 是否需要获取字段列表
     * @param isNeedMyId 是否需要获取表主键字段
     * @param isTableTree 是否需要按表为节点来生成树形结构
     */
    public ArrayList<TreeNode> getBoInfoTree(String busObjectId, boolean isNeedColumn, boolean isNeedMyId, boolean isTableTree) {
        // The empty form id turns off binding columns to form fields, and the main node is always
        // included.
        return this.getBoInfoTree("",busObjectId,isNeedColumn,isNeedMyId,isTableTree,true);
    }

    /**
     * 获取表单关联的业务对象列表
     *
     * @param formDefId    表单Id
     * @param busObjectId 业务对象Id
     * @param isNeedColumn 是否需要获取字段列表
     * @param isNeedMyId   是否需要获取表主键字段
     * @param isTableTree  是否需要按表为节点来生成树形结构
     * @param isNeedMainTable 是否需要生成主节点
     */
    @Override
    public ArrayList<TreeNode> getBoInfoTree(String formDefId, String busObjectId, boolean isNeedColumn, boolean isNeedMyId, boolean isTableTree, boolean isNeedMainTable) {
        ArrayList<TreeNode> tree = new ArrayList<>();

        // When columns are wanted, the info record is loaded together with its column list. In
        // either case mainTable must not be null, because its fields are read below.
        BusObjectInfo mainTable = isNeedColumn == true
                ? this.getSingleBoInfoAndColumnByBoId(busObjectId)
                : this.getSingleBoInfoByBoId(busObjectId);
        TreeNode node = null;
        // In table mode, nodes are identified by table id, otherwise by business object id; main
        // fields and first-level sub nodes point to this id.
        String nodeId = isTableTree ? mainTable.getTableId() : busObjectId;

        if (isNeedMainTable) {
            node = new TreeNode();
            node.setId(nodeId);
            // The main node's pid is the table name, not the id of another node in the list.
            node.setPid(mainTable.getTableName());
            node.setText(mainTable.getTableTitle());
            node.setPropertyType("table");
            node.setExtend1(mainTable.getTableId());
            node.setAttributes(StringUtil.format("{type:'table',leveltype:'main',busObjectId:'{0}',tableId:'{1}',tableName:'{2}',isCreateTable:'{3}'}",
                    mainTable.getBusObjectId(), mainTable.getTableId(), mainTable.getTableName(), mainTable.getIsCreateTable()));
            node.setState("open");
            tree.add(node);
        }

        // The key node uses an empty Guid as both columnId and fieldId; its id is tableName.MyId
        // and its pid is the business object id.
        if (isNeedMyId) {
            node = new TreeNode();
            node.setExtend1("MyId");
            node.setId(mainTable.getTableName() + ".MyId");
            node.setPid(busObjectId.toString());
            node.setText("表主键");
            node.setPropertyType("field");
            node.setAttributes(StringUtil.format("{type:'field',leveltype:'main',busObjectId:'{0}',columnId:'{1}',columnName:'{2}' ,fieldId:'{1}' }",
                    busObjectId, Guid.getEmpty(), "表主键"));
            node.setState("open");
            tree.add(node);
        }
        if (isNeedColumn) {
            List<TableColumn> sortList = mainTable.getColumnList();
            // When a form definition id is given, the list returned by bindFormDefFieldToColumn is
            // iterated instead of the raw columns; that list supplies getFormDefField for the
            // titles below.
            if(StringUtil.isNotEmpty(formDefId)){
                IFormDefService formDefService = AppUtil.getBean(IFormDefService.class);
                sortList = formDefService.bindFormDefFieldToColumn(formDefId,busObjectId,mainTable.getColumnList());
            }
            for (TableColumn col : sortList) {
                node = new TreeNode();
                node.setPropertyType("field");
                // Field ids take the form tableName.columnName, for example orders.amount, so
                // columns of different tables stay distinct.
                node.setId(mainTable.getTableName() + "." + col.getColumnName());
                node.setPid(nodeId);
                node.setExtend1(col.getColumnId());
                String fieldId = col.getFormDefField() != null ? col.getFormDefField().getFieldId() : "";
                // A bound form field supplies both the title and the field id; without one, the
                // column title is used and fieldId is empty.
                String title = col.getFormDefField() != null ? col.getFormDefField().getFieldTitle() : col.getColumnTitle();
                node.setExtend2(fieldId);
                node.setText(title);
                node.setAttributes(StringUtil.format("{type:'field',leveltype:'main',busObjectId:'{0}', columnId:'{1}',columnName:'{2}',fieldId:'{3}'}",
                        busObjectId, col.getColumnId(), title,fieldId));
                node.setState("open");
                tree.add(node);
            }
        }
        // Sub objects are appended after all main fields, so the flat list starts with the main
        // node, the key node and the main fields.
        this.getSubBoInfoTree(busObjectId, nodeId, tree, mainTable.getTableName(), isNeedColumn, isTableTree, formDefId);
        return tree;
    }

    /**
     * For each child of parentId, appends a subtable node, then that child's field nodes when they
     * are requested, and then the child's own descendants by recursion.
     */
    public List<TreeNode> getSubBoInfoTree(String parentId, String nodeId, List<TreeNode> tree, String prexFix, boolean isNeedColumn, boolean isTableTree, String formDefId) {
        TreeNode node = null;
        List<BusObjectInfo> list = this.getSubBoInfoListByBusObjectId(parentId);
        // First-level children point to the caller's nodeId in table mode, and otherwise to the
        // parent business object id; this pid is lower-cased below.
        String parentNodeId = isTableTree ? nodeId : parentId.toString();

        for(BusObjectInfo d : list) {
            String subTablePrex = "";

            // Field ids of this child take this prefix; for example, a child table items under
            // main table orders gives orders.items.amount.
            subTablePrex = prexFix + "." + d.getTableName();
            node = new TreeNode();
            node.setId(isTableTree ? d.getRefTableId().toString() : d.getBusObjectId().toString());
            node.setPid(parentNodeId.toLowerCase());
            node.setText(isTableTree ? d.getTableTitle() : d.getBusObjectTitle());
            node.setPropertyType("subtable");
            node.setExtend1(d.getTableId());
            node.setAttributes(StringUtil.format("{type:'subtable',leveltype:'sub',busObjectId:'{0}',  tableId:'{1}',tableName:'{2}',isCreateTable:'{3}' }",
                    d.getBusObjectId(), d.getTableId(), d.getTableName(), d.getIsCreateTable()));
            node.setState("open");
            tree.add(node);
            if (isNeedColumn) {
                // Each child is read again through getSingleBoInfoAndColumnByBoId to get its
                // column list by table id, so each child must still exist.
                BusObjectInfo subBo = this.getSingleBoInfoAndColumnByBoId(d.getBusObjectId());
                List<TableColumn> subSortList = subBo.getColumnList();
                if(StringUtil.isNotEmpty(formDefId)){
                    IFormDefService formDefService = AppUtil.getBean(IFormDefService.class);
                    subSortList = formDefService.bindFormDefFieldToColumn(formDefId, d.getBusObjectId(),subBo.getColumnList());
                }
                for(TableColumn col : subSortList) {
                    node = new TreeNode();
                    node.setPropertyType("field");
                    node.setId(subTablePrex + "." + col.getColumnName());
                    node.setPid(isTableTree ? d.getRefTableId().toString() : d.getBusObjectId().toString());
                    // The node text is the column title; a bound form field title, when present,
                    // appears only in the attributes.
                    node.setText(col.getColumnTitle());
                    node.setExtend1(col.getColumnId());
                    String fieldId = col.getFormDefField() != null ? col.getFormDefField().getFieldId() : "";
                    String title = col.getFormDefField() != null ? col.getFormDefField().getFieldTitle() : col.getColumnTitle();
                    node.setExtend2(fieldId);
                    String attr = StringUtil.format("{type:'field',leveltype:'sub',busObjectId:'{0}', columnId:'{1}',columnName:'{2}',fieldId:'{3}' }",
                            d.getBusObjectId(),col.getColumnId(),title,fieldId);
                    node.setAttributes(attr);
                    node.setState("open");
                    tree.add(node);
                }
            }
            // The recursion passes the child's refTableId as nodeId, which grandchildren use as
            // their pid in table mode, and passes the child's table name alone as the new prefix.
            // Grandchild fields of items under orders therefore get ids such as items.sub.amount.
            this.getSubBoInfoTree(d.getBusObjectId(), d.getRefTableId(), tree, d.getTableName(), isNeedColumn, isTableTree, formDefId);
        }
        return tree;
    }

    public String getBoInfoTreeJsonByFormDefKey(String formDefKey, boolean isNeedColumn) {
        return this.getBoInfoTreeJsonByFormDefKey(formDefKey, isNeedColumn, false);
    }

    /**
     * Resolves the key to a form definition through the concrete FormDefService bean; the key must
     * match a form, because def is used directly.
     */
    public String getBoInfoTreeJsonByFormDefKey(String formDefKey, boolean isNeedColumn, boolean isNeedMyId) {
        FormDef def = AppUtil.getBean(FormDefService.class).getModelByFormDefKey(formDefKey);
        return this.getBoInfoTreeJsonByFormDefId(def.getFormDefId(), isNeedColumn, isNeedMyId);
    }

    @Override
    public String getBoInfoTreeJsonByFormDefId(String formDefId, boolean isNeedColumn) {
        return this.getBoInfoTreeJsonByFormDefId(formDefId, isNeedColumn, false);
    }

    /**
     * Builds one tree for each business object linked to the form, each with its main node and
     * with columns bound to the form's fields. All nodes are then merged into one root before
     * serializing.
     */
    public String getBoInfoTreeJsonByFormDefId(String formDefId, boolean isNeedColumn, boolean isNeedMyId) {
        List<FormBusObject> listRe = AppUtil.getBean(IFormBusObjectService.class).getListByFormDefId(formDefId);
        ArrayList<TreeNode> listResult = new ArrayList();

        for(FormBusObject re : listRe) {
            ArrayList<TreeNode> list = this.getBoInfoTree(formDefId, re.getBusObjectId(), isNeedColumn, isNeedMyId, false, true);
            listResult.addAll(list);
        }

        TreeNodeHelper treeNodeHelper = new TreeNodeHelper();
        String jsonArrData = treeNodeHelper.generateTreeRoot(listResult).toJsonTreeString(true);
        return JsonHelper.outDataArrResult(true, "", jsonArrData, CodeEnum.success);
    }

    /**
     * Supplies the BusObject class name as this service's namespace.
     */
    public String getNamespace() {
        return  BusObject.class.getName();
    }
}
