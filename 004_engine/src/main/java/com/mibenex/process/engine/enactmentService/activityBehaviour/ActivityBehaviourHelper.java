/*
 * Turns a behaviour name into a new IActivityBehaviour object that the engine can drive for a
 * step. The method walks one if/else chain of exact, case-sensitive string comparisons and builds
 * a fresh instance on every call, so callers never share a behaviour object through it. Several
 * names share one class: "Start", "Normal", "FreeWhile" and the CounterSign type all get
 * NormalBehaviour. Gateway names map to classes from the gatewayBehaviour package. A name that
 * matches nothing yields null.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.interfaces.IActivityBehaviour;
import com.mibenex.process.engine.enactmentService.gatewayBehaviour.AggregationGatewayBehaviour;
import com.mibenex.process.engine.enactmentService.gatewayBehaviour.ComplexGatewayBehaviour;
import com.mibenex.process.engine.enactmentService.gatewayBehaviour.EventGatewayBehaviour;
import com.mibenex.process.engine.enactmentService.gatewayBehaviour.ExclusiveGatewayBehaviour;
import com.mibenex.process.engine.enactmentService.gatewayBehaviour.InclusiveGatewayBehaviour;
import com.mibenex.process.engine.enactmentService.gatewayBehaviour.ParallelEndGatewayBehaviour;
import com.mibenex.process.engine.enactmentService.gatewayBehaviour.ParallelGatewayBehaviour;
import com.mibenex.process.engine.enactmentService.gatewayBehaviour.ParallelStartGatewayBehaviour;

public class ActivityBehaviourHelper {

    /**
     * behaviourName must not be null, because the first comparison calls equals on it and would
     * throw NullPointerException. Matching is on the whole string, so "ParallelStartGateway" never
     * falls into the "ParallelStart" branch and reaches its own case further down.
     */
    public static IActivityBehaviour getActivityBehaviour(String behaviourName) {
        IActivityBehaviour behaviour = null;
        // The counter-sign name is not a literal but whatever ActivityType.CounterSign.toString()
        // returns. Changing that enum's string form changes which name selects NormalBehaviour
        // here.
        if (behaviourName.equals("Start") ||
                behaviourName.equals("Normal") ||
                behaviourName.equals(ActivityType.CounterSign.toString()) ||
                behaviourName.equals("FreeWhile")
        ) {
            behaviour = new NormalBehaviour();
        } else if (behaviourName.equals("End")) {
            behaviour = new EndActivityBehaviour();
        }
        else if (behaviourName.equals("ParallelStart") ||
                behaviourName.equals("Branch")
        ) {
            // "ParallelStart" and "Branch" both get BranchBehaviour. It creates next steps from
            // the caller's chosen routes and closes the activity only once a completer task
            // finishes.
            behaviour = new BranchBehaviour();
        }
        else if (behaviourName.equals("ParallelEnd") || behaviourName.equals("Aggregation")) {
            // Parallel joins and aggregations share AggregationBehaviour. "ParallelEndGateway" and
            // "AggregationGateway" are different names, handled by the gateway classes below.
            behaviour = new AggregationBehaviour();
        }
        else if (behaviourName.equals("Reject")) {
            behaviour = new RejectBehaviour();
        }
        else if (behaviourName.equals("RejectDirectBack")) {
            behaviour = new RejectDirectBackBehaviour();
        }
        else if (behaviourName.equals("StartWorkflow")) {
            behaviour = new StartWorkflowBehaviour();
        }
        else if (behaviourName.equals("Withdraw")) {
            behaviour = new WithdrawBehaviour();
        }
        else if (behaviourName.equals("Circulated")) {
            behaviour = new CirculatedBehaviour();
        }
        else if (behaviourName.equals("Referred")) {
            behaviour = new ReferredBehaviour();
        }
        else if (behaviourName.equals("InvalidWorkflow")) {
            behaviour = new InvalidWorkflowBehaviour();
        }
        else if (behaviourName.equals("AutoGateway")) {
            // AutoGateway works out its outgoing routes itself from transition conditions rather
            // than using the routes the caller selected.
            behaviour = new AutoGatewayBehaviour();
        }
        else if (behaviourName.equals("SubWorkflowStart")) {
            behaviour = new SubWorkflowStartBehaviour();
        }
        else if (behaviourName.equals("SubWorkflowEnd")) {
            behaviour = new SubWorkflowEndBehaviour();
        }
        else if (behaviourName.equals("SubWorkflow")) {
            behaviour = new SubWorkflowBehaviour();
        }
        else if (behaviourName.equals("DistributeStart")) {
            behaviour = new DistributeStartBehaviour();
        }
        else if (behaviourName.equals("DistributeEnd")) {
            behaviour = new DistributeEndBehaviour();
        }
        else if (behaviourName.equals("Taskdister")) {
            behaviour = new TaskdisterBehaviour();
        }
        else if (behaviourName.equals("ExclusiveGateway")) {
            behaviour = new ExclusiveGatewayBehaviour();
        }
        else if (behaviourName.equals("ParallelGateway")) {
            behaviour = new ParallelGatewayBehaviour();
        }
        else if (behaviourName.equals("ParallelStartGateway")) {
            behaviour = new ParallelStartGatewayBehaviour();
        }
        else if (behaviourName.equals("ParallelEndGateway")) {
            behaviour = new ParallelEndGatewayBehaviour();
        }
        else if (behaviourName.equals("InclusiveGateway")) {
            behaviour = new InclusiveGatewayBehaviour();
        }
        else if (behaviourName.equals("AggregationGateway")) {
            behaviour = new AggregationGatewayBehaviour();
        }
        else if (behaviourName.equals("ComplexGateway")) {
            behaviour = new ComplexGatewayBehaviour();
        }
        else if (behaviourName.equals("EventGateway")) {
            behaviour = new EventGatewayBehaviour();
        }
        // Still null when no branch matched, for example for "start" in lower case or for "Auto",
        // so callers must check before using the result.
        return behaviour;
    }
}
