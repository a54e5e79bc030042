/*
 * Adds lookup of a report by code within a tenant to the IMyBatis operations.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Report;

public interface IReportService extends IMyBatis<String, Report> {
    Report getModelByCode(String reportCode, String tenantId);
}
