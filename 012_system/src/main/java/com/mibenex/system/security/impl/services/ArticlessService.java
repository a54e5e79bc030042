/*
 * Fetches Article records by article code or by id and pages over mibenex_sys_article through the
 * MyBatisImpl helpers.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IArticlessService;
import com.mibenex.system.security.impl.model.Article;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ArticlessService extends MyBatisImpl<String, Article> implements IArticlessService {

    public Article getModelByArticleCode(String articleCode) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("ArticleCode", articleCode);
        // Uses getUnique on the select statement with the single key ArticleCode, returning one
        // Article rather than taking the first of a list as other lookups here do.
        return this.getUnique("select", ht);
    }

    public Article getModelById(String articleId) {
        // Plain pass-through to the inherited getModel, with the id as key.
        return this.getModel(articleId);
    }

    public List<Article> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        // Order-by precedes the where text in this call.
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_article", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, Article.class);
    }

    public String getNamespace() {
        return Article.class.getName();
    }
}
