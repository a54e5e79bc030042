/*
 * Extends IMyBatis for CustomDialog with single-record lookups by code or by id.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.CustomDialog;

public interface ICustomDialogService extends IMyBatis<String, CustomDialog> {
    CustomDialog getModelByCode(String code);
    CustomDialog getModelById(String id);
}
