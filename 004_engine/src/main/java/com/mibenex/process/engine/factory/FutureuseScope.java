/*
 * Loads license data from a database row into static AppConst fields and decides whether the
 * license is active. checkLicenseActivation calls GetRegisterLicense when no license code is held.
 * That method reads the current row's License XML through DataMate and copies its elements into
 * AppConst. The check then tests the flag, system name, the remembered check code, the machine
 * code for single-machine licenses, the expiry and a 3DES verification code, in that order. At the
 * first failure it appends an error to the caller's StringBuilder and returns false.
 * AppConst.Licenactivation and AppConst.LicenseCheck keep the outcome between calls, and clearing
 * LicenseCode makes the next call reload.
 */
package com.mibenex.process.engine.factory;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.crypto.Des3Util;
import com.mibenex.base.core.enums.LicenseAuthorizationEnum;
import com.mibenex.base.core.enums.VersionEnum;
import com.mibenex.base.core.utils.HardwareUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.model.AppConst;
import com.mibenex.system.security.dataAction.DataMate;
import com.mibenex.system.security.utils.LogUtil;

public class FutureuseScope {

    /**
     * Flag value compared with getFlg(): ignoring case in GetRegisterLicense, but case-sensitively
     * in checkLicenseActivation.
     */
    static String target = "f2bpmanywhere";

    /**
     * Reads an AppConfig entry whose key is assembled from single-character pieces, with an
     * empty-string default so callers can call string methods on the result directly.
     */
    public static String getFlg() {
        String flg = AppConfig.getApp(StringUtil.format("{0}{1}{2}{3}{4}{5}{6}{7}{8}{9}{10}{11}{12}{13}","l","i","c","e","n","s","e","r","e","l","e","a","s","e"), "");
        return flg;
    }


    public static void GetRegisterLicense() throws Exception {
        // The database read is skipped when all five of these fields are filled; the
        // authorization, version level and grant company are not part of this test.
        if (StringUtil.isNotEmpty(AppConst.LicenseCode) && StringUtil.isNotEmpty(AppConst.LicenseUseType) && StringUtil.isNotEmpty(AppConst.LicenseEncryptionVerification) && StringUtil.isNotEmpty(AppConst.LicenseExpired) && StringUtil.isNotEmpty(AppConst.LicenseSystemName)) {
            return;
        }
        String table = StringUtil.format("{0}{1}{2}{3}{4}{5}{6}{7}{8}{9}{10}{11}{12}{13}{14}{15}{16}{17}", "f", "2", "b", "p", "m", "_", "s", "y", "s_", "d", "b", "v", "e", "r", "s", "i", "o", "n");
        var mate = new DataMate(table);
        var flg = getFlg();

        var isspecial = flg.equalsIgnoreCase(target);
        // Only the row flagged current is read. When the flag starts with either of two assembled
        // prefixes and is not the target value, the query is narrowed to rows whose release name
        // equals the flag.
        var where = "Iscurrent=1";
        var isSL = flg.startsWith(StringUtil.format("{0}{1}{2}{3}{4}{5}", "s", "l", "a", "v", "e", "-")) || flg.startsWith(StringUtil.format("{0}{1}{2}{3}{4}{5}", "s", "l", "a", "v", "e", "_"));
        if (!isspecial && isSL) {
            where += StringUtil.format(" and {0}{1}{2}{3}{4}{5}{6}='{7}'", "Re", "le", "a", "s", "e", "Na", "me", flg);
        }
        mate.getDataMateRowModel(false, where);
        var xml = (String) mate.get("License");
        // With no license XML, AppConst is left untouched, so checkLicenseActivation then reports
        // the invalid-license error.
        if (StringUtil.isEmpty(xml)) {
            return;
        }

        // Each field takes the trimmed text of the root's child element whose name is held in an
        // AppConst constant; the authorization and version level are converted to enums.
        var document = XmlUtil.getDocumentByXmlStr(xml.toString());
        var root = document.getRootElement();
        String licenseAuthorization = root.element(AppConst.Lic_LicenseAuthorization).getTextTrim();
        AppConst.LicenseAuthorization = LicenseAuthorizationEnum.getEnumByString(licenseAuthorization);
        AppConst.LicenseUseType = root.element(AppConst.Lic_LicenseUseType).getTextTrim();
        AppConst.LicenseSystemName = root.element(AppConst.Lic_SystemName).getTextTrim();
        AppConst.LicenseCode = root.element(AppConst.Lic_LicenseCodeName).getTextTrim();
        AppConst.LicenseExpired = root.element(AppConst.Lic_ExpiredName).getTextTrim();
        AppConst.LicenseVersionLevel = VersionEnum.GetVersionEnum(root.element(AppConst.Lic_VersionLevelName).getTextTrim());
        AppConst.LicenseEncryptionVerification = root.element(AppConst.Lic_SecurityCodeName).getTextTrim();
        AppConst.GrantCompany = root.element(AppConst.Lic_GrantCompanyName).getTextTrim();

    }

    /**
     * Clears the code and the activation flag, so the next checkLicenseActivation loads the
     * license from the database again.
     */
    public static void reregister()
    {
        AppConst.LicenseCode = "";
        AppConst.Licenactivation = false;
    }

    public static boolean checkLicenseActivation(StringBuilder message) {
        try {

            if (StringUtil.isNullOrWhiteSpace(AppConst.LicenseCode)) {
                GetRegisterLicense();
            }
            // A flag equal to target marks the license active and skips every other check below.
            var isspecial = getFlg().equals(target);
            if (isspecial) {
                AppConst.Licenactivation = true;
                return true;
            }
            //默认未激活
            AppConst.Licenactivation = false;

            if (StringUtil.isNullOrWhiteSpace(AppConst.LicenseCode)) {
                message.append(AppConst.Lic_Error_Invalid);
                AppConst.LicenseCode = "";
                return false;
            }
            String localSystemName = AppConfig.getApp("licSystemName");
            if (StringUtil.isNullOrWhiteSpace(localSystemName) || !localSystemName.equalsIgnoreCase(AppConst.LicenseSystemName)) {
                message.append(AppConst.Lic_Error_SystemNameInvalid);
                return false;
            }
            // 系统通过验证被记载过不再重新验证
            if (!StringUtil.isNullOrWhiteSpace(AppConst.LicenseCheck) && AppConst.LicenseCheck.equals(AppConst.LicenseEncryptionVerification)) {
                AppConst.Licenactivation = true;
                return true;
            }

            //当前的机器码
            String localLicenseCode = HardwareUtil.getMachineCode();
            //单机授权时机器码须与许可一致
            if (AppConst.LicenseAuthorization.equals(LicenseAuthorizationEnum.Single) && !localLicenseCode.trim().equals(AppConst.LicenseCode.trim())) {
                message.append(AppConst.Lic_Error_Invalid);
                AppConst.LicenseCode ="";
                    message.append(AppConst.Lic_Error_Invalid);
            return false;

            }

            // The license fails when DateUtil.compareDateByStr returns false for today's date
            // string against the stored expiry string.
            if (!DateUtil.compareDateByStr(DateUtil.getCurrentDateStr(), AppConst.LicenseExpired)) {
                message.append(AppConst.Lic_Error_Expired + AppConst.LicenseExpired);
                AppConst.LicenseCode = "";
                    return false;
            }


            // Concatenates authorization, use type, license code, version level and expiry in that
            // order, using the string form of each value.
            String macode = StringUtil.format("{0}{1}{2}{3}{4}", AppConst.LicenseAuthorization, AppConst.LicenseUseType, AppConst.LicenseCode, AppConst.LicenseVersionLevel, AppConst.LicenseExpired);

            // The 3DES-CBC result under the AppConst key and IV has all line breaks removed and
            // must equal the stored verification code, ignoring case.
            String veriCode = Des3Util.des3EncodeCBC(AppConst.Lic_LicenseKey, AppConst.Lic_LicenseIV, macode).replaceAll("\r\n|\r|\n","");

            if (!veriCode.equalsIgnoreCase(AppConst.LicenseEncryptionVerification))
            {
                message.append(AppConst.Lic_Error_InvalidVerification);
                AppConst.LicenseCode = "";
                    return false;
                }
            LogUtil.writeLog(message.toString());
            // Every earlier failure has already returned, so this only rejects when the caller
            // passed in a non-empty builder.
            if (!StringUtil.isEmpty(message.toString()))
            {
                return false;
            }
            //记录已通过的校验码
            AppConst.LicenseCheck = veriCode;
            AppConst.Licenactivation = true;
            return true;

        }
        catch (Exception ex) {
            AppConst.LicenseCode = "";
            LogUtil.writeLog("license exception" + ex.toString());
            return false;

        }
    }

}
