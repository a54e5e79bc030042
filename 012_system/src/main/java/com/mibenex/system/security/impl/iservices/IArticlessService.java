/*
 * Extends IMyBatis for Article with single-record lookups by article code or by id.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.Article;

public interface IArticlessService extends IMyBatis<String, Article> {
    Article getModelByArticleCode(String articleCode);
    Article getModelById(String articleId);
}
