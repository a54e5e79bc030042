package com.mibenex.process.smartForm.api.enums;

/*
输入控件
 */
public enum InputCtrlType {

    /*
    普通文本框
     */
    text,
    /*
    隐藏
     */
    hidden,
    /*
    多行文本
     */
    textarea,
    /*
    超链接
     */
    hyperlink,
    /*
    流水号控件
     */
    serialnum,
    /*
    富文本编辑器
     */
    richeditor,
    /*
    公文编辑器
     */
    richeditorofficial,
    /*
    下拉框
     */
    select,
    /*
    日期选择
     */
    datetime,
    /*
    自动完成
     */
    autocompleter,
    /*
    带联动选择的下拉框
     */
    cascselect,
    /*
    下拉菜单树
     */
    droptree,
    /*
    图片
     */
    picture,
    /*
    公章
     */
    stamp,
    /*
    手签
     */
    handsign,
    /*
    复选框
     */
    checkbox,
    /*
    单选框
     */
    radio,
    /*
    标签文本框
     */
    label,
    /*
    文件上传
     */
    file,
    /*
    选择器
     */
    selector,
    /*
    自定义弹出框
     */
    customdialog,
    /*
    自定义表格
     */
    custtable,
    /*
    从表明细表
     */
    subtable;


    /**
     * The value is the ordinal, for example select is 7. Inserting a constant mid-list renumbers
     * every later control.
     */
    public int getValue() {
        return this.ordinal();
    }

    /**
     * There are 23 constants, so the valid range is 0 to 22; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public static InputCtrlType forValue(int value) {
        return values()[value];
    }
}
