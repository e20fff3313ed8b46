/*
 * Supplies a ComicView's current image in DataFlavor.imageFlavor. The view is kept rather than the
 * image, so getTransferData fetches the rendered image when data is requested and converts it to a
 * BufferedImage through ImageTools. Any other flavor throws UnsupportedFlavorException.
 */
package net.sf.vellatec.comic;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.swing.JComponent;

import net.sf.vellatec.tools.ImageTools;
import net.sf.wraplog.Logger;

/**
 * Transferable Image with support for DataFlavor.imageFlavor.
 */
public class ComicViewTransferable implements Transferable {
    /**
     * Logging facility.
     */
    private static Logger logger = Logger.getLogger(ComicViewTransferable.class);

    /**
     * Parent for getting image..
     */
    private ComicView comicView;

    /**
     * ImageTools instance.
     */
    private ImageTools imageTools;

    public ComicViewTransferable(JComponent imageView) {
        // With assertions disabled, a non-ComicView argument makes the cast below throw
        // ClassCastException.
        assert imageView instanceof ComicView;

        this.imageTools = ImageTools.instance();
        this.comicView = (ComicView) imageView;
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    public Object getTransferData(DataFlavor dataFlavor) throws IOException, UnsupportedFlavorException {
        final Object result;

        if (DataFlavor.imageFlavor.equals(dataFlavor)) {
            // The image is read on each request, so the result reflects what the view shows at
            // that moment, not when the transferable was created.
            RenderedImage renderedImage = this.comicView.getRenderedImage();

            if (renderedImage != null) {
                // The imageFlavor representation class is java.awt.Image, so the RenderedImage is
                // converted to a BufferedImage, which is an Image.
                result = this.imageTools.getAsBufferedImage(renderedImage);
            } else {
                logger.warn("ComicView has no image to transfer");
                // A view without an image yields null rather than an exception, so receivers must
                // handle null.
                result = null;
            }
        } else {
            throw new UnsupportedFlavorException(dataFlavor);
        }

        return result;
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    public DataFlavor[] getTransferDataFlavors() {
        // only the Java image flavor is supported
        DataFlavor dataFlavor = DataFlavor.imageFlavor;
        // A new array is built on each call, so a caller that modifies it does not affect later
        // calls.
        DataFlavor[] supportedFlavors = new DataFlavor[] { dataFlavor };
        return supportedFlavors;
    }

    /**
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        // This matches the single flavor listed by getTransferDataFlavors and the check in
        // getTransferData.
        return (DataFlavor.imageFlavor.equals(dataFlavor));
    }

}
