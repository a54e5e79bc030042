/*
 * Zips every regular file under a directory into an archive placed inside that same directory.
 */
package com.mibenex.base.core.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩目录
 */
public class ZipUtil {

    /**
     * 把目录 dir 下的全部文件压缩成 dir 里的 "目录名.zip"。includeRootFolder 为 true 时条目以目录名开头，
     * 否则条目是相对 dir 的路径。
     */
    public static void zip(String dir, boolean includeRootFolder) {
        Path root = Paths.get(dir).toAbsolutePath().normalize();
        // For example, dir "/data/report" gives "/data/report/report.zip". An existing archive
        // with that name is overwritten.
        Path zipFile = root.resolve(root.getFileName() + ".zip");
        // With the root folder included, entries are relative to the parent, such as
        // "report/a/b.txt". Without it, the same file is "a/b.txt".
        Path base = includeRootFolder ? root.getParent() : root;
        try (Stream<Path> walk = Files.walk(root)) {
            // The file list is collected before the archive is opened, and the archive's own path
            // is excluded, so the zip never includes itself. Empty folders produce no entries.
            List<Path> files = walk.filter(Files::isRegularFile).filter(p -> !p.equals(zipFile)).collect(Collectors.toList());
            try (OutputStream out = Files.newOutputStream(zipFile); ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Path file : files) {
                    // Backslashes from Windows paths become forward slashes, the separator zip
                    // entry names use.
                    zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace('\\', '/')));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
