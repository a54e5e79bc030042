package com.mibenex.process.engine.api.model;

/**
 * A process instance, running or in history, with the name of the activity it stands at.
 */
public class ProcessInstanceInfo extends ProcessInstance {

    private String currentActivityName;

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }
}
