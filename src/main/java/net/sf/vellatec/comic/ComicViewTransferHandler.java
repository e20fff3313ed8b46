/*
 * Swing transfer handler that only exports a ComicView's image as a copy. Import is accepted when
 * any offered flavor is DataFlavor.imageFlavor. Export wraps the component in a
 * ComicViewTransferable, which reads the image only when the data is requested.
 */
package net.sf.vellatec.comic;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * ComicView Transfer handler.
 */
public class ComicViewTransferHandler extends TransferHandler {
    public ComicViewTransferHandler() {
    }

    public ComicViewTransferHandler(String property) {
        super(property);
    }

    /**
     * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
     */
    public int getSourceActions(JComponent component) {
        return TransferHandler.COPY;
    }

    /**
     * @see javax.swing.TransferHandler#canImport(javax.swing.JComponent, java.awt.datatransfer.DataFlavor[])
     * @param component
     * @param flavors
     */
    public boolean canImport(JComponent component, java.awt.datatransfer.DataFlavor[] flavors) {
        assert component != null;
        assert flavors != null;

        boolean result = false;

        int i = 0;
        // The loop stops at the first imageFlavor match, and i advances only on a mismatch. An
        // empty array gives false.
        while (!result && (i < flavors.length)) {
            if (DataFlavor.imageFlavor.equals(flavors[i])) {
                result = true;
            } else {
                i++;
            }
        }

        return result;
    }

    /**
     * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
     */
    protected Transferable createTransferable(JComponent component) {
        assert component != null;
        // With assertions disabled, a component that is not a ComicView makes the cast below throw
        // ClassCastException.
        assert component instanceof ComicView;

        ComicView comicView = (ComicView) component;

        Transferable result = new ComicViewTransferable(comicView);
        return result;
    }

}
