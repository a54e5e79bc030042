/*
 * Maps one object to another; both input and result are untyped.
 */
package com.mibenex.process.engine.api.interfaces;

/**
 * 空对象组装
 */
public interface IObjectAssembly {
     Object resolve(Object o);
}
