/*
 * Measures disk usage for the settings screen's cache figures. getFolderSize adds up file lengths
 * under a path, recursing into subfolders. getFormatSize turns a byte count into a readable string
 * with a unit.
 */
package com.gp.jupai.common.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件大小工具类
 */
public class FileUtils {

    private FileUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 文件夹里所有文件的总字节数（含子文件夹），不存在时为 0
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        // listFiles returns null for a plain file, a missing path or an unreadable folder; a plain
        // file then reports its own length and anything else counts as 0.
        if (fileList == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : fileList) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 格式化大小：不足 1KB 显示字节数（空为 "0Byte"），其余保留两位小数的 KB/MB/GB/TB
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        double value = kiloByte;
        // For 1572864 bytes, kiloByte is 1536, which is divided once to 1.5 with unit MB, giving
        // "1.50MB"; the loop stops at TB, so larger sizes stay in TB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
