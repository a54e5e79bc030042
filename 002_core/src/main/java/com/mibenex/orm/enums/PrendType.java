package com.mibenex.orm.enums;

/**
 * How a where item compares its column with the request value: like, equal, bigEqual (&gt;=), smallEqual
 * (&lt;=), In (a list), likeOrfields (like on any of several comma-separated columns).
 */
public enum PrendType {
    like,
    equal,
    likeOrfields,
    bigEqual,
    smallEqual,
    In
}
