/*
 * Two kinds of identity, group and user, returned by Identity implementations.
 */
package com.mibenex.process.org.api.enums;

public enum IdentityType {
    group,user
}
