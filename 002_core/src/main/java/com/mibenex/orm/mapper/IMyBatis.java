package com.mibenex.orm.mapper;

import com.mibenex.base.core.entity.MyInteger;

import java.util.List;

/**
 * The generic operations of a model's service: K is the key type, T the model.
 */
public interface IMyBatis<K, T> {

    /** The mapper namespace: the model's full class name. */
    String getNamespace();

    boolean create(T model);

    boolean insert(T model);

    boolean update(T model);

    boolean delete(K id);

    int deleteByList(List<K> ids);

    T getModel(K id);

    List<T> getAll();

    /** The rows of one tenant. */
    List<T> getAllByTenantId(String tenantId);

    /** Whether a row has the value in the column. */
    boolean isExist(String column, Object value);

    /**
     * One page of the rows that match the where fragment. recordCount and pagesCount receive the counts
     * when doCount is not 0.
     */
    List<T> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount,
                          MyInteger pagesCount, Integer doCount);
}
