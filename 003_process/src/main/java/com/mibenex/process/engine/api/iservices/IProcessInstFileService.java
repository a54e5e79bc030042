package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessInstFile;

/**
 * 表单文件服务接口
 */
public interface IProcessInstFileService extends IMyBatis<String, ProcessInstFile> {

    /**
     * 根据fileId获取某个字段值
     * @param columnName
     * @param Fileid
     * @return
     */
    String getSingleColumnByFileId(String columnName, String Fileid);

    /**
     * 根据fileId获取实体
     * @param fileId
     * @return
     */
    ProcessInstFile getModelByFileId(String fileId);
}
