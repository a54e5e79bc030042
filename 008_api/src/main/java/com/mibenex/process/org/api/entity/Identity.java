/*
 * Common root of users and groups: it is serializable and reports its IdentityType.
 */
package com.mibenex.process.org.api.entity;

import com.mibenex.process.org.api.enums.IdentityType;

import java.io.Serializable;

public interface Identity extends Serializable {
    IdentityType getGetIdentityType();
}
