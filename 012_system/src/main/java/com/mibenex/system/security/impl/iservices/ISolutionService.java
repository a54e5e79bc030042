/*
 * Extends IMyBatis for Solution with a per-tenant title existence check and a lookup by form key.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Solution;

public interface ISolutionService extends IMyBatis<String, Solution> {
    boolean isExistSolutionTitle(String solutionTitle, String tenantId);
    Solution getModelByFormKey(String formKey);
}
