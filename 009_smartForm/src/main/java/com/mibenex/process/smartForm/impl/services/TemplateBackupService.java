/*
 * Lists form template backups page by page from the mibenex_form_templatebackup table, and
 * otherwise relies on the inherited MyBatis helpers.
 */
package com.mibenex.process.smartForm.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.smartForm.api.iservices.ITemplateBackupService;
import com.mibenex.process.smartForm.api.models.TemplateBackup;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 功能描述 表单的备份
 * <p>
 */
@Service("templateBackupService")
public class TemplateBackupService extends MyBatisImpl<String, TemplateBackup> implements ITemplateBackupService {

    public TemplateBackupService() { }

    public List<TemplateBackup> getListByPage(String whereStr, String strOrderBy, final int pageIndex, final int pageSize,
                                              MyInteger recordCount, MyInteger pagesCount, Integer doCount) {

        // Unlike the other services' paging, this calls getListByProPageQuery with an extra
        // empty-string argument after the "*" column list; the order string again comes before the
        // where string.
        return MapperDbHelper.getListByProPageQuery("mibenex_form_templatebackup", "*", "",
                strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, TemplateBackup.class);

    }

    public String getNamespace()
    {
        return TemplateBackup.class.getName();
    }
}
