/*
 * Maps the /workflow/security/gridConfig/ path to a controller that declares no handlers of its
 * own and holds only a view path string.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.web.icontroller.BaseController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/workflow/security/gridConfig/")
public class GridConfigController extends BaseController {

    String viewPath = "/workflow/security/gridConfig/";
}
