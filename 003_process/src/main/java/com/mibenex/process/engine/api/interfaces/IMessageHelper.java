/*
 * Interface with no members; implementing it requires no methods.
 */
package com.mibenex.process.engine.api.interfaces;

public interface IMessageHelper {
}
