package com.mibenex.system.frame.enums;

/**
 * The kinds of code generator definition that the generator treats apart: urlform makes a form bound to a process
 * instance (found by wiid); any other genType makes a list with its edit form.
 */
public enum GenType {
    urlform
}
