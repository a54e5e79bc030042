/*
 * Holds a CSS snippet that puts each .online-form-label on its own full-width, left-aligned, bold
 * line above a full-width .online-input-block.
 */
package com.mibenex.process.smartForm.api.entity;

import java.io.Serializable;

public class CssConst implements Serializable {

    public static final String titlePositionOptionCss = ".online-form-label {clear:left !important;width:100%;text-align: left; font-weight:600;max-width:100%;}\r\n" +
            ".online-input-block {width:100%;margin: 0 auto;}\r\n"
            ;



}
