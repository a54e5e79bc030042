/*
 * ShowNextListActivity ignores its workflow context and returns the empty string of a
 * StringBuilder that nothing is appended to.
 */
package com.mibenex.process.engine.factory;

import com.mibenex.process.engine.api.entity.WorkflowContext;

public class ActorHtmlHelper {

    public String ShowNextListActivity(WorkflowContext wfContext) {
        StringBuilder actorHtml = new StringBuilder();
        return actorHtml.toString();
    }
}
