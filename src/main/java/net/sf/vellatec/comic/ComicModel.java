package net.sf.vellatec.comic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/**
 * One comic: the images of a .cbz archive in name order, extracted into a temporary folder that
 * is removed at exit.
 */
public class ComicModel {
    private List<ComicImage> comicImages;

    /**
     * Open <code>comicFile</code>, a ZIP archive of images.
     * 
     * @throws IOException if the file is no archive or holds no image
     */
    public ComicModel(File comicFile) throws IOException {
        assert comicFile != null;

        List<String> imageSuffixes = Arrays.asList(ImageIO.getReaderFileSuffixes());
        this.comicImages = new ArrayList<ComicImage>();

        final ZipFile zipFile;
        try {
            zipFile = new ZipFile(comicFile);
        } catch (IOException error) {
            throw new IOException(comicFile + " can not be opened as comic archive: " + error.getMessage(), error);
        }

        try {
            List<ZipEntry> imageEntries = new ArrayList<ZipEntry>();
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                String name = entry.getName();
                String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                if (!entry.isDirectory() && name.contains(".") && imageSuffixes.contains(suffix)) {
                    imageEntries.add(entry);
                }
            }
            if (imageEntries.isEmpty()) {
                throw new IOException(comicFile + " holds no image");
            }
            imageEntries.sort(Comparator.comparing(ZipEntry::getName));

            // Files registered for deletion later are deleted first, so the folder goes last.
            File imageDir = Files.createTempDirectory("comic").toFile();
            imageDir.deleteOnExit();
            for (int i = 0; i < imageEntries.size(); i++) {
                ZipEntry entry = imageEntries.get(i);
                String name = entry.getName();
                // Numbered names keep the pages apart, whatever folders the archive has.
                File imageFile = new File(imageDir, i + name.substring(name.lastIndexOf('.')));
                imageFile.deleteOnExit();
                try (InputStream input = zipFile.getInputStream(entry)) {
                    Files.copy(input, imageFile.toPath());
                }
                this.comicImages.add(new ComicImage(imageFile));
            }
        } finally {
            zipFile.close();
        }
    }

    public int getImageCount() {
        return this.comicImages.size();
    }

    public ComicImage getComicImage(int index) {
        return this.comicImages.get(index);
    }
}
