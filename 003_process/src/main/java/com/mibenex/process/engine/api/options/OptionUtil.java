/*
 * Turns a node's stored options JSON into typed option objects; the JSON is an array of objects,
 * each holding an opttype string and a params object. GetListOptionParam splits the array into
 * OptionParam pairs. ParseOption picks the first pair whose opttype matches a requested
 * OptionType. getImplOption builds the matching IOption subclass from that pair and calls its
 * resolve, which parses params into that subclass's own fields. Blank or "[]" input gives an empty
 * list or null rather than an exception, and getImplOption also gives null when no entry matches.
 */
package com.mibenex.process.engine.api.options;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.options.advance.ApprovalActionOption;
import com.mibenex.process.engine.api.options.advance.AutoCirculatedOption;
import com.mibenex.process.engine.api.options.advance.DynamicsignOption;
import com.mibenex.process.engine.api.options.advance.FreeWhileOption;
import com.mibenex.process.engine.api.options.advance.FreeflowOption;
import com.mibenex.process.engine.api.options.advance.FreejumpOption;
import com.mibenex.process.engine.api.options.expirationRule.TimeLimitOption;
import com.mibenex.process.engine.api.options.expirationRule.TimeOutWarningOption;
import com.mibenex.process.engine.api.options.expirationRule.TimeoutDealWithOption;
import com.mibenex.process.engine.api.options.notify.TaskNotifyOption;
import com.mibenex.process.engine.api.options.onlineformOpts.FieldTitlePositionOption;
import com.mibenex.process.engine.api.options.onlineformOpts.WhereConditionOption;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionParam;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径节点参数工具
 */
public class OptionUtil {
    /**
     * Each element's params is kept as JSON text, not as an object, so every option class can
     * parse it later in its own resolve. Every element must therefore be a JSON object that
     * carries a params object, because its toString is called with no check.
     */
    public static List<OptionParam> GetListOptionParam(String optionsjsonArr) {
        // Blank input and the literal "[]" return a new, modifiable empty list without calling the
        // parser.
        if (StringUtil.isEmpty(optionsjsonArr) || optionsjsonArr.equals("[]")) {
            return new ArrayList<>();
        }
        List<OptionParam> optionList = new ArrayList<>();
        JSONArray jsonArray = JSONArray.parseArray(optionsjsonArr);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            OptionParam op = new OptionParam();
            op.setOpttype(jsonObject.getString("opttype"));
            op.setParams(jsonObject.getJSONObject("params").toString());
            optionList.add(op);
        }
        return optionList;
    }

    /**
     * Compares each pair's opttype with the enum name, ignoring case, and returns the first match.
     * If one type appears twice, the earlier entry wins and the later one is never seen.
     */
    public static OptionParam ParseOption(OptionType optionType, String actAdOptionsjson) {
        // Input shorter than 10 characters counts as having no options at all and is never parsed.
        // For example, "[{}]" has length 4, so it returns null here instead of reaching
        // GetListOptionParam.
        if (StringUtil.isEmpty(actAdOptionsjson) || actAdOptionsjson.equals("[]") || actAdOptionsjson.length() < 10) {
            return null;

        }
        List<OptionParam> list = GetListOptionParam(actAdOptionsjson);
        for (OptionParam optionParam : list) {
            if (optionParam.getOpttype().equalsIgnoreCase(optionType.toString())) {
                return optionParam;
            }
        }
        return null;

    }

    /**
     * Goes from raw options JSON straight to a resolved option. It returns null for blank or "[]"
     * input, and also when ParseOption finds no entry of the requested type, because the
     * one-argument overload passes that null through.
     */
    public static IOption getImplOption(OptionType optionType, String allOptionsjson) {

        if (StringUtil.isEmpty(allOptionsjson) || allOptionsjson.equals("[]")) {
            return null;
        }

        OptionParam optionParam = ParseOption(optionType, allOptionsjson);

        return getImplOption(optionParam);
    }

    /**
     * Dispatches on the pair's own opttype, compared with each OptionType name ignoring case. Each
     * branch copies opttype and params into a new subclass instance and returns its resolve
     * result, which for the classes shown is that same instance with its fields filled. An
     * unlisted type falls through to null, so a new option type needs a branch here as well as a
     * class.
     */
    public static IOption getImplOption(OptionParam optionParam) {
        if (optionParam == null) {
            return null;

        }
        if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.freejump.toString())) {
            IOption opt = new FreejumpOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.freeflow.toString())) {
            IOption opt = new FreeflowOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.dynamicsign.toString())) {
            IOption opt = new DynamicsignOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.approvalAction.toString())) {
            IOption opt = new ApprovalActionOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.autoCirculated.toString())) {
            IOption opt = new AutoCirculatedOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.general.toString())) {
            IOption opt = new GeneralOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.fieldTitlePosition.toString())) {
            IOption opt = new FieldTitlePositionOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.whereCondition.toString())) {
            IOption opt = new WhereConditionOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.taskNotify.toString())) {
            IOption opt = new TaskNotifyOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.timeLimit.toString())) {
            IOption opt = new TimeLimitOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.timeOutWarning.toString())) {
            IOption opt = new TimeOutWarningOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.timeOutDealWith.toString())) {
            IOption opt = new TimeoutDealWithOption(optionParam);

            return opt.resolve();
        } else if (optionParam.getOpttype().equalsIgnoreCase(com.mibenex.system.security.ioptions.OptionType.freeWhile.toString())) {
            IOption opt = new FreeWhileOption(optionParam);

            return opt.resolve();
        } else {
            return null;

        }
    }
}
