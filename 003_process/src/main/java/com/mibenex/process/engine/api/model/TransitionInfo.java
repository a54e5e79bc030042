/*
 * Adds to a Transition the names and codes of the activities at its two ends, plus a marked value.
 * All five fields are plain strings that start null, and the accessors only store and return them.
 */
package com.mibenex.process.engine.api.model;

public class TransitionInfo extends Transition
{
    //#region 字段
    private String nextActivityName;
    /// <summary>
    /// 下一个节点的名称
    /// </summary>
    public String getNextActivityName()
    {
        return this.nextActivityName;
    }
    public void setNextActivityName(String value)
    {
        this.nextActivityName = value;
    }
    private String nextActivityCode;
    /// <summary>
    /// 下一个节点的Code
    /// </summary>
    public String getNextActivityCode()
    {
        return this.nextActivityCode;
    }
    public void setNextActivityCode(String value)
    {
        this.nextActivityCode = value;
    }
    /**
     * The pre fields pair with the inherited fromActivityId and the next fields with toActivityId
     * only by naming; nothing here keeps them in sync when those ids change.
     */
    private String preActivityCode;

    /**
     * 前一个节点的Code
     * @return
     */
    public String getPreActivityCode() {
        return preActivityCode;
    }

    /**
     * 前一个节点的Code
     * @param preActivityCode
     */
    public void setPreActivityCode(String preActivityCode) {
        this.preActivityCode = preActivityCode;
    }

    private String preActivityName;
    
    /// <summary>
    /// 上一个节点的名称
    /// </summary>
    public String getPreActivityName()
    {
        return this.preActivityName;
    }
    public void setPreActivityName(String value)
    {
        this.preActivityName = value;
    }
    /**
     * Kept as a String, not a boolean, so callers compare its text; it stays null until set.
     */
    private String marked;
    /// <summary>
    /// 当前节点是否为选择节点
    /// </summary>
    public String getMarked()
    {
        return this.marked;
    }
    public void setMarked(String value)
    {
        this.marked = value;
    }


    //#endregion
}
