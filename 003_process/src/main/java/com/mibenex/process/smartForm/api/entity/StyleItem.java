/*
 * A serializable bean holding a column count and a patten string, with getters and setters only.
 */
package com.mibenex.process.smartForm.api.entity;

import java.io.Serializable;

public class StyleItem implements Serializable {

    private int colNumber;

    public int getColNumber(){return this.colNumber;}

    public void setColNumber(int value){this.colNumber=value;}

    private String patten;

    public String getPatten(){return this.patten;}

    public void setPatten(String value){this.patten=value;}
}
