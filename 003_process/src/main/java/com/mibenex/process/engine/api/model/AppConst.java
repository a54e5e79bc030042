/*
 * Holds license settings and message texts as process-wide static fields, plus one helper that
 * turns the stored expiry text into a Date. Most fields are public and non-final, so any code can
 * overwrite them at runtime and every reader sees the change. The Lic_*Name strings read as key
 * names for license entries, while the plain License* fields hold the values. getDate depends on
 * LicenseExpired having been assigned first.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.base.core.enums.LicenseAuthorizationEnum;
import com.mibenex.base.core.enums.VersionEnum;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;

import java.util.Date;

/**
//** <summary>
 * 系统常量
//** </summary>
*/
public final class AppConst
{
    public static String Lic_Error_Contact  = "\r\nContact email:support@vendor.example;QQ:000000000\r\n site : http://www.vendor.example";

    public static String Lic_Error_NotLiceFile = "Sorry ! Your license not extist ";
    public static String Lic_Error_InvalidVerification = "Sorry ! Your license InvalidVerification  invalid!";
    public static String Lic_Error_Expired = "Sorry ! Your license Expired at !";
    public static String Lic_Error_Invalid = "Sorry ! Your license  is invalid!";
    public static String Lic_Error_SystemNameInvalid = "Sorry ! Your license  System Name is invalid!";
    public static String Lic_LicenseKey = "LICENSE_KEY_PLACEHOLDER_";
    public static String Lic_LicenseIV = "PLACEHLD";
    public static String LicenseCheck = "";
    public static String LicenseAssembly = "MIBENEX.WorkflowEngine.License";
    public static String LicenseAssemblyFullName = "MIBENEX.WorkflowEngine.License.Register";

    /**
     * LicenseAuthorization starts as Single and LicenseVersionLevel as None until something
     * assigns them; being static, one assignment applies to the whole process.
     */
    public static LicenseAuthorizationEnum LicenseAuthorization = LicenseAuthorizationEnum.Single;
    public static String LicenseUseType = "";
    public static String LicenseCode = "";
    public static boolean Licenactivation = false;
    public static String GrantCompany = "";
    public static String LicenseSystemName = "";
    public static VersionEnum LicenseVersionLevel = VersionEnum.None;

    /**
     * Starts empty, so getDate returns null until a value is stored here.
     */
    public static String LicenseExpired = "";
    public static String LicenseEncryptionVerification = "";
    public static String Lic_LicenseAuthorization = "licenseAuthorization";
    public static String Lic_LicenseUseType = "licenseUseType";
    public static String Lic_SystemName = "licenseSystemName";
    public static String Lic_LicenseCodeName = "licenseCode";
    public static String Lic_VersionLevelName = "versionLevel";
    public static String Lic_ExpiredName = "expired";
    public static String Lic_EncryptionVerificationName = "verification";
    public static String Lic_SecurityCodeName = "securityCode";
    public static String Lic_GrantCompanyName = "grantCompany";
    /**
     * Lic_FilePre through Global_NotImplemented are final, unlike the fields above, so they cannot
     * be reassigned.
     */
    public static final String Lic_FilePre = "file:\\";
    public static final String Lic_UseKeyFileName = "/MIBENEX.keys";
    public static final String Lic_MacKeyType = "mac";
    public static final String Lic_DllKeyType = "dll";
    public static final String Global_NotImplemented = "The method or operation is not implemented.";
    /**
     * Returns null while LicenseExpired is empty; otherwise it returns whatever
     * DateUtil.convertToDate produces from that text, so callers must handle the null case.
     */
    public static Date getDate()
    {
        Date date = null;
    	if (StringUtil.isNotEmpty(LicenseExpired))
        {
            date =  DateUtil.convertToDate (LicenseExpired);
        }
        return date;
    }
}
