/*
 * Tests FileUtil's static helpers directly under Robolectric. They cover suffix parsing for files
 * and names, string and stream digests, summed file sizes, and stream copies both to a given file
 * and to a fixed share image on external storage.
 */
package air.ane.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** FileUtil, called directly. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void suffixes() {
        // The File overload looks at the name only, so a dot in a parent directory does not count
        // and "" comes back.
        assertEquals("", FileUtil.getSuffix(new File("/a.b/file")));
        assertEquals("apk", FileUtil.getSuffix(new File("x/y.apk")));
        assertEquals("mp3", FileUtil.getSuffix("abc.d.mp3"));
        // The String overload returns the whole name when there is no suffix, or when the name
        // ends with a dot, and null for null.
        assertEquals("file", FileUtil.getSuffix("file"));
        assertEquals("x.", FileUtil.getSuffix("x."));
        assertNull(FileUtil.getSuffix((String) null));
    }

    @Test
    public void hashesSizesAndCopies() throws Exception {
        // enFileName gives 40 lowercase hex digits for "abc", and getFileMD5 gives 32 for the same
        // three bytes.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FileUtil.enFileName("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getFileMD5(new ByteArrayInputStream("abc".getBytes("UTF-8"))));
        File a = tmp.newFile("a");
        Files.write(a.toPath(), new byte[3]);
        File b = tmp.newFile("b");
        Files.write(b.toPath(), new byte[5]);
        // 3 + 5 bytes; the missing path adds nothing and throws nothing.
        assertEquals(8, FileUtil.getDirFileTotalSize(new String[] {a.getPath(), b.getPath(), a.getPath() + ".none"}));

        byte[] data = new byte[3000];
        // Seed 1 makes the 3000 bytes the same on every run.
        new Random(1).nextBytes(data);
        File copy = new File(tmp.getRoot(), "copy.bin");
        FileUtil.copy(copy, new ByteArrayInputStream(data));
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
        // copyImageFile writes mos_share.jpg in the external storage root and returns that path.
        String image = FileUtil.copyImageFile(new ByteArrayInputStream(data));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "mos_share.jpg").getPath(), image);
        assertArrayEquals(data, Files.readAllBytes(new File(image).toPath()));
    }
}
