/*
 * Tests that `Mp4File` opens a file, lists its top-level boxes in file order through the mp4parser
 * box types, and can be closed. Opening a file that does not exist throws `IOException`. This is a
 * plain JUnit test with no Robolectric runner, and it writes the file by hand into a temporary
 * folder.
 */
package com.galvera.Galvera.video.mp4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.FileTypeBox;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Mp4FileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensAnMp4FileWithItsBoxes() throws Exception {
        File file = folder.newFile("clip.mp4");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        // Each box starts with a 4-byte size that counts its own header. Here ftyp is 20 bytes:
        // size 4, type 4, major brand 4, minor version 4, and one compatible brand 4.
        out.writeInt(20);
        out.writeBytes("ftypisom");
        out.writeInt(512);
        out.writeBytes("isom");
        // A size of 8 is a header with no payload.
        out.writeInt(8);
        out.writeBytes("moov");
        // A size of 12 is the 8-byte header plus the 4-byte zero written after it.
        out.writeInt(12);
        out.writeBytes("free");
        out.writeInt(0);
        out.close();

        Mp4File mp4 = new Mp4File(file.getPath());
        List<String> types = new ArrayList<String>();
        for (Box box : mp4.getBoxes()) {
            types.add(box.getType());
        }
        assertEquals(Arrays.asList("ftyp", "moov", "free"), types);
        // The first box parses as a file type box, with major brand `isom`.
        assertEquals("isom", ((FileTypeBox) mp4.getBoxes().get(0)).getMajorBrand());
        mp4.close();

        // The constructor itself throws for a missing path, so no `Mp4File` is created to close.
        assertThrows(IOException.class, () -> new Mp4File(new File(folder.getRoot(), "missing.mp4").getPath()));
    }
}
