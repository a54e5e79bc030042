/*
 * Keeps share grants per entity key: it lists or deletes an entity's grants and finds the entity
 * keys shared with given members; authorizeType is a plain String here, not the AuthorizeType
 * enum.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.PublicAuthor;
import java.util.List;
import java.util.Map;

public interface IPublicAuthorService extends IMyBatis<String, PublicAuthor> {
    List<PublicAuthor> getListByEntityKey(String entityKey);
    int deleteByEntityKey(String entityKey);
    /**
     * 共享给这些成员的实体：members 按 powerType（user、org、role）列出成员的编码；共享给 everyone 的实体总在其中
     */
    List<String> getEntityKeyListByMembers(String tenantId, String authorizeType, Map<String, List<String>> members);
}
