/*
 * Represents one extracted page: its file, plus width and height taken from the image header by
 * the first matching ImageIO reader, without decoding the pixels.
 */
package net.sf.vellatec.comic;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * One page of a comic: an image file and its size.
 */
public class ComicImage {
    private File file;

    private int width;

    private int height;

    /**
     * Read the width and height of the image in <code>imageFile</code> from its header.
     */
    public ComicImage(File imageFile) throws IOException {
        assert imageFile != null;

        this.file = imageFile;

        // The try-with-resources closes the stream on both success and failure.
        try (ImageInputStream input = ImageIO.createImageInputStream(imageFile)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) {
                throw new IOException(imageFile + " is no image that can be read");
            }
            // Only the first reader is used. For example, a PNG file is matched by its content,
            // whatever its name.
            ImageReader reader = readers.next();
            try {
                reader.setInput(input);
                // Index 0 is the first image in the file, so only the first frame of a multi-image
                // file counts.
                this.width = reader.getWidth(0);
                this.height = reader.getHeight(0);
            } finally {
                // Frees the reader even when reading the header throws.
                reader.dispose();
            }
        }
    }

    public File getFile() {
        return this.file;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
