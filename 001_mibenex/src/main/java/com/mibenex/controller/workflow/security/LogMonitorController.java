/*
 * Binds the log-monitoring URL prefix to a controller that holds an injected workflow API service
 * and a view path string, with no request handlers declared here.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.web.icontroller.BaseController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 日志监控相关控制器
 */
@Controller
@RequestMapping("/workflow/security/logMonitor/")
public class LogMonitorController extends BaseController {

    @Autowired
    IWorkflowWAPIService WorkflowAPI;
    String viewPath = "/workflow/security/logMonitor/";

}
