/*
 * Checks a file extension against a semicolon-separated list read from application config, using
 * the config key chosen by the validation type.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.enums.ExtensionValidateType;

public class ExtensionValidate {

    /**
     * 检查文件后缀
     * @param extenName 后缀名
     * @param extensionValidateType 类型
     * @return 是否在类型列表
     */
    public static boolean validateExtension(String extenName, ExtensionValidateType extensionValidateType){
        String[] array;
        if(extensionValidateType.equals(ExtensionValidateType.FileExtension)){
            array = AppConfig.getApp("mibenex.fileExtension").split(";");
        } else if(extensionValidateType.equals(ExtensionValidateType.PhotoExtension)) {
            array = AppConfig.getApp("mibenex.photoExtension").split(";");
        } else if(extensionValidateType.equals(ExtensionValidateType.VideoExtension)) {
            array = AppConfig.getApp("mibenex.videoExtension").split(";");
        } else {
            // Any other validation type is rejected.
            return false;
        }

        // The match is whole-string and ignores case but not whitespace: the list "jpg;png"
        // accepts "PNG", but "jpg; png" never matches "png".
        for (int k=0; k<array.length;k++) {
            if(extenName.toLowerCase().equals(array[k].toLowerCase())){
                return true;
            }
        }
        return false;
    }
}
