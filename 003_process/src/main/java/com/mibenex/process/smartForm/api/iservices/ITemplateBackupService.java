package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.TemplateBackup;

/**
 * <p>
 * 模板上传 服务类
 *
 */
public interface ITemplateBackupService extends IMyBatis<String, TemplateBackup> {

}
