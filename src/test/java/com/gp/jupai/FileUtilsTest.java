/*
 * Tests FileUtils' size helpers on a temporary folder that JUnit deletes after each test.
 */
package com.gp.jupai;

import com.gp.jupai.common.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The cache sizes the settings screen shows. */
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void folderSizeCountsNestedFilesAndIsZeroWhenMissing() throws Exception {
        File root = folder.newFolder("cache");
        Files.write(new File(root, "a").toPath(), new byte[1000]);
        File sub = new File(root, "sub/deeper");
        sub.mkdirs();
        Files.write(new File(sub, "b").toPath(), new byte[24]);
        // Files at every depth are counted: 1000 + 24 = 1024 bytes.
        assertEquals(1024, FileUtils.getFolderSize(root));
        // A plain file gives its own length, and a missing path gives 0.
        assertEquals(24, FileUtils.getFolderSize(new File(sub, "b")));
        assertEquals(0, FileUtils.getFolderSize(new File(root, "missing")));
    }

    @Test
    public void formatSizeUsesBytesBelowOneKilobyteThenTwoDecimals() {
        // Below 1024 the count prints as a whole number with "Byte".
        assertEquals("0Byte", FileUtils.getFormatSize(0));
        assertEquals("1023Byte", FileUtils.getFormatSize(1023));
        assertEquals("1.00KB", FileUtils.getFormatSize(1024));
        assertEquals("1.50KB", FileUtils.getFormatSize(1536));
        // 1048566 / 1024 = 1023.990..., which stays in KB and rounds to 1023.99.
        assertEquals("1023.99KB", FileUtils.getFormatSize(1024 * 1024 - 10));
        assertEquals("1.00MB", FileUtils.getFormatSize(1024 * 1024));
        assertEquals("2.50GB", FileUtils.getFormatSize(2.5 * 1024 * 1024 * 1024));
        // TB is the largest unit, so 1024 TB is not carried up to a higher one.
        assertEquals("1024.00TB", FileUtils.getFormatSize(Math.pow(1024, 5)));
    }
}
