package net.sf.vellatec.tools;

import java.io.File;

/**
 * Listener that learns when an image has been put into a cache.
 */
public interface ImageInCacheListener {
    /**
     * Called on the event thread once the image made from <code>imageFile</code> is in the cache.
     */
    void imageCached(File imageFile);
}
