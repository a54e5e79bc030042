/*
 * Path-string helpers over java.io.File and java.nio.file. They read and write UTF-8 text, check,
 * create and delete files and folders, and list directory contents. Methods that can hit
 * IOException rethrow it as UncheckedIOException. Existence checks, folder creation and
 * single-file deletion report through booleans or do nothing. Relative paths resolve against the
 * working directory.
 */
package com.mibenex.base.core.utils;

import org.springframework.web.multipart.MultipartFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * 文件与目录工具，文本一律按 UTF-8 读写
 */
public class FileUtil {

    /** 程序的根目录（工作目录），以分隔符结尾 */
    public static String getWebRootPath() {
        // user.dir is the JVM's working directory, so a process started in /opt/app gives
        // "/opt/app/" on Linux.
        return new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator;
    }

    /** 写入文本（覆盖），缺少的上级目录一并建立 */
    public static void writeFile(String path, String content) {
        try {
            Path p = Paths.get(path).toAbsolutePath();
            // The parent of the absolute path is the target's folder. createDirectories also
            // succeeds when the folder already exists.
            Files.createDirectories(p.getParent());
            // Files.write with no options creates or truncates, so earlier content is replaced.
            // Null content writes an empty file.
            Files.write(p, (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String readFile(String path) {
        try {
            // Decoding through the String constructor replaces malformed UTF-8 bytes instead of
            // failing.
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String readMultipartFile(MultipartFile file) {
        try {
            return new String(file.getBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean isExistFile(String path) {
        // Only a regular file counts, so a directory at path gives false.
        return path != null && new File(path).isFile();
    }

    public static boolean isExistDirectory(String path) {
        return isExistDirectory(path, false);
    }

    /** isFilePath 为 true 时 path 是文件路径，看它所在的目录 */
    public static boolean isExistDirectory(String path, boolean isFilePath) {
        return folderOf(path, isFilePath).isDirectory();
    }

    public static void createFolder(String path) {
        createFolder(path, false);
    }

    /** 建立目录（含上级）；isFilePath 为 true 时 path 是文件路径，建立它所在的目录 */
    public static void createFolder(String path, boolean isFilePath) {
        // Also completes without error when the folder already exists. The boolean from mkdirs is
        // not checked.
        folderOf(path, isFilePath).mkdirs();
    }

    public static void createFolderFile(String path) {
        // Same as createFolder(path): the path is treated as the folder itself, not as a file
        // path.
        createFolder(path, false);
    }

    private static File folderOf(String path, boolean isFilePath) {
        File f = new File(path).getAbsoluteFile();
        // Made absolute first, so a bare name such as "a.txt" still has a parent, namely the
        // working directory.
        return isFilePath ? f.getParentFile() : f;
    }

    /** 删除文件；不存在时返回 false */
    public static boolean deleteFile(String path) {
        File f = new File(path);
        // Directories are not deleted. The result is also false when the delete itself fails.
        return f.isFile() && f.delete();
    }

    /** 删除目录及其全部内容 */
    public static void deleteDirectory(String path) {
        Path dir = Paths.get(path);
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse path order puts children before their parent, for example dir/a/b.txt, then
            // dir/a, then dir. Each folder is therefore already empty when its turn comes. The
            // results of the individual deletes are ignored.
            walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 目录下的文件与子目录；目录不存在时为空 */
    public static File[] getFiles(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null for a missing path, a regular file or an I/O error; that null is
        // replaced with an empty array.
        return files == null ? new File[0] : files;
    }

    /** 目录下扩展名为 extension（不带点，不分大小写）的文件 */
    public static List<File> getTargetDirectoryFileList(String path, String extension) {
        List<File> list = new ArrayList<>();
        for (File f : getFiles(path)) {
            // Matching "." plus the extension stops "xpdf" from matching "pdf", while "A.PDF" does
            // match. Subfolders are not searched.
            if (f.isFile() && f.getName().toLowerCase().endsWith("." + extension.toLowerCase())) {
                list.add(f);
            }
        }
        return list;
    }

    /** 路径中的文件名部分 */
    public static String getFileName(String path) {
        // Returns only the last name segment, so "dir/" gives "dir".
        return new File(path).getName();
    }
}
