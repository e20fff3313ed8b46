/*
 * Checks that ComicModel refuses both a file that is no ZIP archive and an archive without images,
 * each with its own message.
 */
package net.sf.vellatec.comic;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComicModelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusesNoArchiveAndArchiveWithoutImages() throws IOException {
        File noArchive = folder.newFile("text.cbz");
        // Plain text is no ZIP, so ZipFile fails and ComicModel wraps its message.
        Files.write(noArchive.toPath(), "no archive".getBytes());
        File noImages = folder.newFile("empty.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(noImages))) {
            // The only entry has suffix "txt", which no ImageIO reader lists, so no image entry
            // remains.
            zip.putNextEntry(new ZipEntry("info.txt"));
            zip.write("no page".getBytes());
        }

        String noArchiveMessage = assertThrows(IOException.class, () -> new ComicModel(noArchive)).getMessage();
        // The actual message is passed as the failure text, so a failing run shows it.
        assertTrue(noArchiveMessage, noArchiveMessage.contains("can not be opened as comic archive"));
        String noImagesMessage = assertThrows(IOException.class, () -> new ComicModel(noImages)).getMessage();
        assertTrue(noImagesMessage, noImagesMessage.endsWith("holds no image"));
    }
}
