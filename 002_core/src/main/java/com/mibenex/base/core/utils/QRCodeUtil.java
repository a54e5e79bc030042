/*
 * Renders text as a QR code, or through writeImage any zxing format, into a JPEG written to a
 * stream or a file. Both public methods and BarcodeUtils go through writeImage. writeImage encodes
 * with UTF-8 and a one-module margin, then copies the bitmap onto an RGB image before writing.
 */
package com.mibenex.base.core.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码（zxing），输出 JPEG 图片
 */
public class QRCodeUtil {

    private static final int SIZE = 300;

    public static void writeQRCodeImageStream(String content, OutputStream out) {
        writeImage(BarcodeFormat.QR_CODE, content, SIZE, SIZE, out);
    }

    /** 写入图片文件，缺少的目录一并建立 */
    public static void writeQRCodeImage(String content, String filePath) {
        File file = new File(filePath);
        // getAbsoluteFile gives a bare name such as "qr.jpg" a parent, the working directory;
        // without it getParentFile would be null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        // This method closes the file stream. The stream-writing methods leave the caller's stream
        // open.
        try (OutputStream out = new FileOutputStream(file)) {
            writeQRCodeImageStream(content, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 按格式编码 content，画成 width × height 的 JPEG 写入 out */
    static void writeImage(BarcodeFormat format, String content, int width, int height, OutputStream out) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // width and height are minimum sizes. zxing returns a larger matrix when the code
            // needs more room.
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
            BufferedImage binary = MatrixToImageWriter.toBufferedImage(matrix);
            // The zxing bitmap is redrawn onto a TYPE_INT_RGB image, so the JPEG writer receives a
            // plain 24-bit RGB image whatever type zxing produced.
            BufferedImage rgb = new BufferedImage(binary.getWidth(), binary.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(binary, 0, 0, null);
            ImageIO.write(rgb, "jpg", out);
        } catch (WriterException e) {
            // Encoding failures reported by zxing are rethrown as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
