/*
 * Abstract serializable base type with one type parameter and no members.
 */
package com.mibenex.base.core.api;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class IModel<T> implements Serializable {
}
