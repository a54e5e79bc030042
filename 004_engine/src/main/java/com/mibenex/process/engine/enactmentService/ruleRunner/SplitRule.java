package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.process.engine.abstracts.IRunningJoinSplitRule;

/**
 *  分支Split
 *
 */
public class SplitRule extends IRunningJoinSplitRule{



}
