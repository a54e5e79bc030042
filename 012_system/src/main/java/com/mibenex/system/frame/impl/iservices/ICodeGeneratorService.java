/*
 * Service contract for code generator definitions keyed by String, with only the generic IMyBatis
 * operations.
 */
package com.mibenex.system.frame.impl.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.frame.impl.model.CodeGenerator;

public interface ICodeGeneratorService extends IMyBatis<String, CodeGenerator> {
}
