/*
 * Converts an office file to PDF by running soffice in headless mode into a fresh temporary
 * folder. It waits up to five minutes, then moves the PDF to the target path. The temporary folder
 * is emptied and removed whether the conversion succeeds or fails.
 */
package com.mibenex.system.security.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * 办公文档转PDF：调用 LibreOffice（Debian 包 libreoffice，命令 soffice）的无界面转换
 */
public class OpenOfficeUtil {

    /**
     * 把 sourceFilePath 转为 PDF 并存为 pdfFilePath；转换失败抛出异常
     */
    public static void convert(String sourceFilePath, String pdfFilePath) throws IOException, InterruptedException {
        File source = new File(sourceFilePath);
        File target = new File(pdfFilePath);
        // A fresh folder per call keeps concurrent conversions from writing to the same output
        // file.
        File outDir = Files.createTempDirectory("mibenex-pdf").toFile();
        try {
            // Output is merged and discarded so the child process cannot block on a full pipe.
            Process process = new ProcessBuilder("soffice", "--headless", "--convert-to", "pdf", "--outdir",
                    outDir.getAbsolutePath(), source.getAbsolutePath()).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // exitValue is reached only after waitFor returned true; on timeout the process is
            // destroyed and an IOException is thrown.
            if (!process.waitFor(5, TimeUnit.MINUTES) || process.exitValue() != 0) {
                process.destroy();
                throw new IOException("soffice 转换失败：" + sourceFilePath);
            }
            String name = source.getName();
            // soffice names the output after the source: "report.docx" gives "report.pdf", and
            // ".hidden" keeps its full name because dot must be above 0.
            int dot = name.lastIndexOf('.');
            File pdf = new File(outDir, (dot > 0 ? name.substring(0, dot) : name) + ".pdf");
            if (!pdf.exists()) {
                throw new IOException("soffice 未生成PDF：" + sourceFilePath);
            }
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            // An existing file at the target path is replaced.
            Files.move(pdf.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // Only files are deleted, since soffice writes its result straight into this folder.
            for (File f : outDir.listFiles()) {
                f.delete();
            }
            outDir.delete();
        }
    }
}
