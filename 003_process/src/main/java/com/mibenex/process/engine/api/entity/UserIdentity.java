/*
 * Lets an object report which IdentityType it represents.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.process.org.api.enums.IdentityType;

public interface UserIdentity {
    /**
     * 当前对象标识类型
     */
    IdentityType getGetIdentityType();
}
