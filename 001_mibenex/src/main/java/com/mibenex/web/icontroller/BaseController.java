/*
 * Empty subclass that inherits every JSON endpoint of AjaxJsonBaseController.
 */
package com.mibenex.web.icontroller;

public class BaseController extends AjaxJsonBaseController {



}
