/*
 * Binds the change-log URL prefix to a controller that holds an injected change-log service and a
 * view path string but declares no request handlers of its own.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.system.security.impl.iservices.ILogChangeService;
import com.mibenex.web.icontroller.BaseController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 变动日志相关控制器
 */
@Controller
@RequestMapping("/workflow/security/logChange/")
public class LogChangeController extends BaseController {
    String viewPath = "/workflow/security/logChange/";

    @Autowired
    public  ILogChangeService logChangeService;


}
