/*
 * Builds a SQL WHERE fragment for an online form from a list of conditions. resolve() binds the
 * params JSON into ConditionItem objects. getWhereSql(IUser) then turns each item into field,
 * operator and value text, joined by each item's and/or connector, with the current user's
 * variables substituted. On Oracle, the date placeholders become date literals.
 */
package com.mibenex.process.engine.api.options.onlineformOpts;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.DalType;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.SqlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ConditionItem;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionParam;
import com.mibenex.system.security.web.WebHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhereConditionOption extends IOption {

	public WhereConditionOption() {

	}

	public WhereConditionOption(OptionParam optionParam) {
		this.setOpttype(optionParam.getOpttype());
		this.setParams(optionParam.getParams());
	}

	private List<ConditionItem> listCondition;

	public List<ConditionItem> getListCondition() {
		return listCondition;
	}

	public void setListCondition(List<ConditionItem> listCondition) {
		this.listCondition = listCondition;
	}

	/**
	 * Requires listCondition to be set by resolve() or the setter; an empty list gives an empty
	 * string.
	 */
	public String getWhereSql(IUser iUser) {
		StringBuilder whereStr = new StringBuilder();
		// n and index make the loop append a connector after every item except the last; with
		// three items, connectors follow items 1 and 2 only.
		int n = this.listCondition.size();
		int index = 0; 
		for (ConditionItem ite : listCondition) {
			index += 1;
			String sqloperator = ite.operator;
			String comparValue = ite.comparValue;
			// Maps the operators ==, contain and uncontain to SQL; any other operator, such as >,
			// is inserted unchanged.
			if (sqloperator.equalsIgnoreCase("==")) {
				sqloperator = " = ";
			} else if (sqloperator.equalsIgnoreCase("contain")) {
				sqloperator = " like ";
			} else if (sqloperator.equalsIgnoreCase("uncontain")) {
				sqloperator = " not like ";
			}
			// On Oracle, the date placeholders become unquoted date literals built by SqlUtil; on
			// other databases they fall to the quoted branch like any other value.
			if ((comparValue.equalsIgnoreCase("#CurrentDate#")
					|| comparValue.equalsIgnoreCase("#CurrentDateTime#"))
					&& AppConfig.getDbType().equalsIgnoreCase(DalType.oracle.toString())) {
				whereStr.append(StringUtil.format(" {0} {1} {2} ", 
						ite.fieldName,sqloperator,
					comparValue.equalsIgnoreCase("#CurrentDate#")
					?SqlUtil.convertToOracleDateValue(DateUtil.getCurrentDateStr())
					:SqlUtil.convertToOracleDateTimeValue(DateUtil.getCurrentDateTime())));
			}else {
				// escape single quotes so the value stays inside the SQL string literal
				String safeValue = WebHelper.translationCurrentUserVarsUnSymbol(comparValue, iUser).replace("'", "''");
				whereStr.append(StringUtil.format(" {0} {1} '{2}' ", 
						ite.fieldName,sqloperator,
							sqloperator.contains("like")?("%"+safeValue+"%"):safeValue));	
			}
			if(index != n) {
				// The connector is stored on the current item and joins it to the next one.
				whereStr.append(ite.getAndOrChar());
			}
		}
		// The assembled string goes through user-variable substitution again, after the per-value
		// pass.
		return WebHelper.translationCurrentUserVarsUnSymbol(whereStr.toString(), iUser);
	}

	@Override
	public IOption resolve() {
		Map<String,Class> genericTypes = new HashMap<String, Class>();
		// Gives the JSON helper the element type of listCondition so the list holds ConditionItem
		// objects.
		genericTypes.put("listCondition", ConditionItem.class);
		WhereConditionOption oldE = JsonHelper.jsonToObject(this.getParams(),WhereConditionOption.class,genericTypes);
		this.listCondition = oldE.getListCondition();
		return this;
	}

}
