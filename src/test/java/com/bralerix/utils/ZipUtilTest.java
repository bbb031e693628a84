/*
 * Checks zipping with the library helper and unzipping with ZipUtil inside a temporary folder.
 * Files must come back byte for byte, and entry names beyond Latin-1 must survive. An entry whose
 * path climbs out of the target must make unzip throw before anything is written outside the
 * target.
 */
package com.bralerix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.obtetix.lib.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aZipMadeWithZip4jUnzipsToTheSameFiles() throws Exception {
        File a = folder.newFile("a.txt");
        Files.write(a.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        File sub = folder.newFolder("sub");
        File b = new File(sub, "b.bin");
        // Bytes 0 and 0xff check that binary content passes unchanged, not just text.
        Files.write(b.toPath(), new byte[]{0, 1, 2, (byte) 0xff});
        String zip = new File(folder.getRoot(), "out.zip").getPath();

        // b lives in sub but is read back from the top of out, so its folder is not kept in the
        // entry name.
        FileUtils.zipFiles(zip, a.getPath(), b.getPath());
        File out = new File(folder.getRoot(), "out");
        // The folder out does not exist before this call, so unzip has to create it.
        ZipUtil.unzip(zip, out.getPath());

        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(out, "a.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(out, "b.bin").toPath()));
    }

    @Test
    public void entryNamesKeepCharactersBeyondLatin1() throws Exception {
        File named = folder.newFile("中文.txt");
        File zip = new File(folder.getRoot(), "named.zip");

        FileUtils.zipFiles(Collections.singletonList(named), zip, "");

        // java.util.zip.ZipFile decodes entry names as UTF-8 by default, so the name matches only
        // if the helper wrote it in UTF-8.
        try (ZipFile archive = new ZipFile(zip)) {
            assertEquals("中文.txt", archive.entries().nextElement().getName());
        }
    }

    @Test
    public void anEntryOutsideTheTargetIsRefused() throws Exception {
        File zip = folder.newFile("evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // This name resolves to the temporary folder's root, one level above out.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
        }
        try {
            ZipUtil.unzip(zip.getPath(), new File(folder.getRoot(), "out").getPath());
            fail();
        } catch (IOException expected) {
            // The check runs after the exception, so unzip must refuse the entry before writing
            // it.
            assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        }
    }
}
