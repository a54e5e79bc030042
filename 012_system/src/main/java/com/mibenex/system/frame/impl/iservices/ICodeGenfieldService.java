/*
 * Service contract for generator fields keyed by String, adding reads and a bulk delete by the
 * owning definition's id.
 */
package com.mibenex.system.frame.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.frame.impl.model.CodeGenfield;

import java.util.List;

public interface ICodeGenfieldService extends IMyBatis<String, CodeGenfield> {
    /** The fields of a generator definition, in their order. */
    List<CodeGenfield> getListByRefGenId(String refGenId);

    /**
     * Pairs the definition id with fieldName, so field names are looked up within one definition
     * rather than across all of them.
     */
    CodeGenfield getModeByRefGenIdFieldName(String refGenId, String fieldName);

    int deleteListByRefGenId(String refGenId);
}
