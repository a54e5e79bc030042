package com.mibenex.orm.mapper;

import com.mibenex.base.core.app.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the model services. A short statement id resolves to getNamespace() + "." + id; the generic methods
 * run the statements insert, update, delete, deleteByList, getModel, getAll and isExist of the namespace.
 * The _Ex forms run on the org database (see {@link #getOrgImplIsSeparation()}).
 */
public abstract class MyBatisImpl<K, T> implements IMyBatis<K, T> {

    public static final String Key_Select = "select";

    public abstract String getNamespace();

    protected String getStatementId(String key) {
        return getNamespace() + "." + key;
    }

    public boolean create(T model) {
        return insert(model);
    }

    public boolean insert(T model) {
        return insertByKey("insert", model) > 0;
    }

    public boolean update(T model) {
        return updateByKey("update", model) > 0;
    }

    public boolean delete(K id) {
        return deleteByKey("delete", id) > 0;
    }

    public int deleteByList(List<K> ids) {
        return deleteByKey("deleteByList", ids);
    }

    public T getModel(K id) {
        return getUnique("getModel", id);
    }

    public List<T> getAll() {
        return getList("getAll", null);
    }

    public List<T> getAllByTenantId(String tenantId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("TenantId", tenantId);
        return getList(Key_Select, params);
    }

    public boolean isExist(String column, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("column", column);
        params.put("value", value);
        return isExist("isExist", params);
    }

    /** Runs the statement, which returns a count (or a boolean): true when it is above 0. */
    public boolean isExist(String key, Map<String, ?> params) {
        return MapperDbHelper.isTrue(MapperDbHelper.getOne(getStatementId(key), params));
    }

    public boolean isExist_Ex(String key, Map<String, ?> params) {
        return MapperDbHelper.isTrue(MapperDbHelper.session(true).selectOne(getStatementId(key), params));
    }

    public List<T> getList(String key, Object params) {
        return MapperDbHelper.getList(getStatementId(key), params);
    }

    public List<T> getList_Ex(String key, Object params) {
        return MapperDbHelper.session(true).selectList(getStatementId(key), params);
    }

    public <E> List<E> getEntityList(String key, Object params) {
        return MapperDbHelper.getList(getStatementId(key), params);
    }

    public <E> List<E> getListByFullKey(String statementId, Object params) {
        return MapperDbHelper.getList(statementId, params);
    }

    public <E> List<E> getListByFullKey_Ex(String statementId, Object params) {
        return MapperDbHelper.session(true).selectList(statementId, params);
    }

    public T getUnique(String key, Object params) {
        return MapperDbHelper.getOne(getStatementId(key), params);
    }

    public T getUnique_Ex(String key, Object params) {
        return MapperDbHelper.session(true).selectOne(getStatementId(key), params);
    }

    public <E> E getOne(String key, Object params) {
        return MapperDbHelper.getOne(getStatementId(key), params);
    }

    public int insertByKey(String key, Object params) {
        return MapperDbHelper.session(false).insert(getStatementId(key), params);
    }

    public int updateByKey(String key, Object params) {
        return MapperDbHelper.executeBySqlMapKey(getStatementId(key), params);
    }

    public int deleteByKey(String key, Object params) {
        return MapperDbHelper.session(false).delete(getStatementId(key), params);
    }

    /** Whether the org tables live in their own database (the setting orgImplIsSeparation). */
    public boolean getOrgImplIsSeparation() {
        return MapperDbHelper.isOrgImplSeparation();
    }

    /** The database type (the setting daltype), the prefix of the statements written per database. */
    public String getDbType() {
        return AppConfig.getDbType();
    }
}
