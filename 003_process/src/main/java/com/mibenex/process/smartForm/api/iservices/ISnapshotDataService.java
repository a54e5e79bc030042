package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.SnapshotData;

import java.util.List;

/**
 * 快照数据服务类
 *
 */
public interface ISnapshotDataService extends IMyBatis<String, SnapshotData>{

    /**
     * 根据流程wiid查询快照
     *
     * @param wiid
     * @return
     */
    List<SnapshotData> getListByWiid(String wiid);
}
