package net.sf.vellatec.comic;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import net.sf.vellatec.tools.ImageInCacheListener;
import net.sf.vellatec.tools.ImageTools;
import net.sf.wraplog.Logger;

/**
 * Cache of comic thumbnails, which are made in the background.
 */
public class ComicCache {
    private static final ComicCache INSTANCE = new ComicCache();

    /**
     * Maximum width of a thumbnail.
     */
    private static final int THUMB_WIDTH = 100;

    /**
     * Maximum height of a thumbnail.
     */
    private static final int THUMB_HEIGHT = 150;

    private Logger logger = Logger.getLogger(ComicCache.class);

    /**
     * Thumbnails made so far.
     */
    private Map<File, RenderedImage> thumbnails = new ConcurrentHashMap<File, RenderedImage>();

    /**
     * Image files whose thumbnail has been asked for, so each one is made only once.
     */
    private Set<File> requestedFiles = ConcurrentHashMap.newKeySet();

    /**
     * Background thread that makes the thumbnails.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ComicCache");
        thread.setDaemon(true);
        return thread;
    });

    private ComicCache() {
    }

    public static ComicCache instance() {
        return INSTANCE;
    }

    public int getThumbWidth() {
        return THUMB_WIDTH;
    }

    public int getThumbHeight() {
        return THUMB_HEIGHT;
    }

    /**
     * Return the thumbnail of <code>imageFile</code>, or null while it is being made. Once it is
     * made, <code>listener</code> learns so on the event thread.
     */
    public RenderedImage getThumbnail(File imageFile, ImageInCacheListener listener) {
        RenderedImage result = this.thumbnails.get(imageFile);

        if (result == null && this.requestedFiles.add(imageFile)) {
            this.executor.execute(() -> makeThumbnail(imageFile, listener));
        }

        return result;
    }

    private void makeThumbnail(File imageFile, ImageInCacheListener listener) {
        try {
            BufferedImage image = ImageIO.read(imageFile);
            if (image == null) {
                throw new IOException("no reader for it");
            }
            ImageTools imageTools = ImageTools.instance();
            Dimension thumbSize = imageTools.getSqueezedDimension(THUMB_WIDTH, THUMB_HEIGHT, image.getWidth(), image.getHeight(), "fit");
            BufferedImage thumbnail = new BufferedImage(thumbSize.width, thumbSize.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = thumbnail.createGraphics();
            try {
                g2d.setRenderingHints(imageTools.getRenderingHints());
                g2d.drawImage(image, 0, 0, thumbSize.width, thumbSize.height, null);
            } finally {
                g2d.dispose();
            }
            this.thumbnails.put(imageFile, thumbnail);
            SwingUtilities.invokeLater(() -> listener.imageCached(imageFile));
        } catch (IOException error) {
            this.logger.warn("cannot make thumbnail of " + imageFile + ": " + error.getMessage());
        }
    }
}
