/*
 * Checks ComicToConvert against the rules below. The target path is the source's path relative to
 * the source folder, with the last suffix replaced. The size is read from the source file. Two
 * comics with the same target count as equal for compareTo, equals and hashCode.
 */
package net.sf.vellatec.comic;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComicToConvertTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void targetMirrorsRelativePathWithNewSuffix() throws IOException {
        // The folder "sub.dir" has a dot in its name, which must not count as a suffix.
        File sourceDir = folder.newFolder("source", "sub.dir");
        // Three bytes, so the expected file size is 3.
        Files.write(new File(sourceDir, "a.b.cbr").toPath(), new byte[] { 1, 2, 3 });
        File source = sourceDir.getParentFile();
        File target = new File(folder.getRoot(), "target");

        ComicToConvert comic = new ComicToConvert(source, target, "sub.dir/a.b.cbr", "cbz");
        // This source differs only in its suffix and does not exist, yet it maps to the same
        // target.
        ComicToConvert sameTarget = new ComicToConvert(source, target, "sub.dir/a.b.rar", "cbz");

        // Only the last suffix is replaced, so "a.b.cbr" becomes "a.b.cbz".
        assertEquals(new File(target, "sub.dir/a.b.cbz"), comic.getTargetComicFile());
        assertEquals(3, comic.getFileSize());
        assertEquals(0, comic.compareTo(sameTarget));
        // A set holding both keeps one, so equals and hashCode agree with compareTo.
        assertEquals(1, new HashSet<ComicToConvert>(Arrays.asList(comic, sameTarget)).size());
        // a dot in a folder's name is no suffix
        assertEquals(new File(target, "sub.dir/page.cbz"), new ComicToConvert(source, target, "sub.dir/page", "cbz").getTargetComicFile());
    }
}
