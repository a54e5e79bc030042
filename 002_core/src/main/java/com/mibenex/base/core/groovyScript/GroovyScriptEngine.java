/*
 * Evaluates a Groovy script against a binding built fresh for each call and reduces the script's
 * result to a boolean.
 */
package com.mibenex.base.core.groovyScript;

import com.mibenex.base.core.utils.AppUtil;
import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import org.springframework.stereotype.Component;

import java.util.Map;

/**
 * 执行 groovy 脚本（流程条件等）。脚本里可用传入的变量，以及按 bean 名称使用实现了 IGroovyScript 的业务 bean。
 */
@Component("groovyEngine")
public class GroovyScriptEngine {

    /** 执行脚本，结果为 true（或文本 "true"）时返回 true */
    public boolean executeBoolean(String script, Map<String, Object> vars) {
        Binding binding = new Binding();
        if (AppUtil.getApplicaitonContext() != null) {
            // Every IGroovyScript bean is bound under its bean name. This step is skipped when no
            // application context is available.
            AppUtil.getApplicaitonContext().getBeansOfType(IGroovyScript.class).forEach(binding::setVariable);
        }
        if (vars != null) {
            // Bound after the beans, so a caller variable with the same name as a bean replaces
            // that bean in the script.
            vars.forEach(binding::setVariable);
        }
        Object result = new GroovyShell(binding).evaluate(script);
        // Boolean.parseBoolean ignores case, so Boolean.TRUE or "TRUE" give true, while null, 1 or
        // "yes" give false.
        return result != null && Boolean.parseBoolean(result.toString());
    }
}
