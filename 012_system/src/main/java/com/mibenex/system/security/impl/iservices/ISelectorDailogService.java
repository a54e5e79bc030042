/*
 * Extends IMyBatis for SelectorDailog with a lookup by its jsMethod value.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.SelectorDailog;

public interface ISelectorDailogService extends IMyBatis<String, SelectorDailog> {
    SelectorDailog getModelByJsMethod(String jsMethod);
}
