/*
 * Lists the kinds of actor parser. Each converts to and from an int through its ordinal.
 */
package com.mibenex.process.engine.api.enums;

/**
 * IActorParser解析器类型
 *
 *
 */
public enum ActorParserType {
    AssignActor,
    SmartFormFieldActor,
    RoleActor,
    PostJobActor,
    PositionActor,
    DepartAssignLeaderActor,
    ParentDepartRoleActor,
    ChilredDeaprtRoleActor,
    ParentDepartPostJobActor,
    ChilredDeaprtPostJobActor,
    HistoryActivityActor,
    DepartActor,
    AssemblyActor,
    RestActor,
    SqlActor,
    FreeChoiceActor,
    CustomDialogActor,
    XmlActor,
    CookieActor,
    DirectRelationActor,
    MainProcCreatorActor,
    ProcCreatorActor,
    RelationTreeActor,
    CurrentLoginActor,
    ProcVarActor;


    /**
     * The ordinal ties stored numbers to declaration order: AssignActor is 0 and ProcVarActor is
     * 24.
     */
    public int getValue() {
        return this.ordinal();
    }
    /**
     * Indexes values(), so forValue(24) gives ProcVarActor and forValue(25) throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ActorParserType forValue(int value) {
        return values()[value];
    }
}
