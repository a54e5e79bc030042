/*
 * The two external messaging platforms the code can integrate with.
 */
package com.mibenex.base.core.enums;

public enum IntegrationType {
    qyweixin,
    dingding
}
