/*
 * Writes content as a Code 128 barcode JPEG of at least 300 by 80 pixels, using the shared zxing
 * rendering in QRCodeUtil.writeImage.
 */
package com.mibenex.base.core.utils;

import com.google.zxing.BarcodeFormat;

import java.io.OutputStream;

/**
 * 条形码（Code 128，zxing），输出 JPEG 图片
 */
public class BarcodeUtils {

    public static void writeBarCodeImageStream(String content, OutputStream out) {
        QRCodeUtil.writeImage(BarcodeFormat.CODE_128, content, 300, 80, out);
    }
}
