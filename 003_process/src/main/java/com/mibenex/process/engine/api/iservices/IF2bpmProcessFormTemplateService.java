/*
 * Data access for form templates: lookup by form id, updates of the whole form or only its
 * options, and form name and key existence checks.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.MibenexProcessFormTemplate;

public interface IF2bpmProcessFormTemplateService  extends IMyBatis<String, MibenexProcessFormTemplate> {
    int updateSample(MibenexProcessFormTemplate form);
    MibenexProcessFormTemplate getModelByFormId(String formId);
    int updateFormOptions(String formId,String formOptions);
    boolean isLikeExistFormName(String formName);
    boolean isExistFormKey(String formKey);
}
