/*
 * Adds the baseline fields type, name and id, which subclasses fill from the definition's
 * BaselineParam through bindBaselineParms and then check with validateBaselineParms. The order
 * matters: validation reads the baseType and baseId that binding sets. A failed check is written
 * to the log and reported by a false return, not thrown.
 */
package com.mibenex.process.engine.actorParamter;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.BasedlineTypeEnum;
import com.mibenex.system.security.utils.LogUtil;

import java.util.List;

public abstract class ActorParamterBaselineParm extends ActorParamter {
    private BasedlineTypeEnum baseType;

    public BasedlineTypeEnum getBaseType() {
        return baseType;
    }

    public void setBaseType(BasedlineTypeEnum value) {
        baseType = value;
    }

    private String baseName;

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String value) {
        baseName = value;
    }

    private String baseId;

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String value) {
        baseId = value;
    }

    public ActorParamterBaselineParm() {
        super();
    }



    /**
     * Copies the baseline type first, then picks where name and id come from by that type; the
     * method always returns true.
     */
    public boolean bindBaselineParms() {
        setBaseType(getBaselineParam().getBasedlineTypeEnum());


        //cookie名称，扩展xml文件，流程变量
        if (getBaselineParam().getBasedlineTypeEnum().equals(BasedlineTypeEnum.CookieName)
                || getBaselineParam().getBasedlineTypeEnum().equals(BasedlineTypeEnum.CustomXmlFile)
                || getBaselineParam().getBasedlineTypeEnum().equals(BasedlineTypeEnum.ProccessVar)) {

            // For these three types the raw base list text serves as both name and id.
            setBaseName(getBaselineParam().getBaseList());
            setBaseId(getBaselineParam().getBaseList());
        }

        //表单上的用户字段，表单上的部门字段
        if (getBaselineParam().getBasedlineTypeEnum().equals(BasedlineTypeEnum.FormUserField)) {
            setBaseName(getBaselineParam().getBaseListDes());
            setBaseId(getBaselineParam().getBaseList());

        } else if (getBaselineParam().getBasedlineTypeEnum().equals(BasedlineTypeEnum.FormOrgField)) {
            setBaseName(getBaselineParam().getBaseListDes());
            setBaseId(getBaselineParam().getBaseList());
        }
        else {
            // Reached for every type except the two form-field types, including the three handled
            // above; a non-empty text-value list overwrites the name and id set there, while an
            // empty one keeps them. For example, CookieName with an empty list keeps getBaseList
            // as both name and id.
            List<TextValue> listBaseList = getBaselineParam().getBaseTextValueList();
            if (CollectionUtil.isNotNullOrWhiteSpace(listBaseList)) {
                setBaseName(CollectionUtil.listT2String(listBaseList, "text"));
                setBaseId(CollectionUtil.listT2String(listBaseList, "value"));
            }
        }
        return true;
    }

    /**
     * Returns false only when baseType is one of the six listed types and baseId is null or empty;
     * other types pass with no id. If binding has not run, baseType is null, no type matches, and
     * the result is true.
     */
    public boolean validateBaselineParms(String activityName) {
        //以下基准类型必须提供基准参数
        boolean isNeedParm =
                getBaseType() == BasedlineTypeEnum.BaseDepartName
                        || getBaseType() == BasedlineTypeEnum.BaseAccount
                        || getBaseType() == BasedlineTypeEnum.HistoryActivityName
                        || getBaseType() == BasedlineTypeEnum.CustomXmlFile
                        || getBaseType() == BasedlineTypeEnum.ProccessVar
                        || getBaseType() == BasedlineTypeEnum.CookieName;

        if (isNeedParm) {
            // The exception only carries the message: it is caught at once, printed and logged,
            // and the method returns false.
            if (StringUtil.isEmpty(getBaseId())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】基准【{1}】不能为空！", activityName, getBaseType().getDesText()));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.writeLog(e.toString(), this.getClass());
                    return false;
                }
            }
        }

        return true;
    }
}
