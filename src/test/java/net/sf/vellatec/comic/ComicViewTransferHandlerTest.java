/*
 * Checks that ComicView's transfer handler puts the shown image on a clipboard in image flavor
 * only. It also checks that the data is fetched from the view when asked, so clearing the view
 * makes the clipboard give null.
 */
package net.sf.vellatec.comic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import org.junit.Test;

public class ComicViewTransferHandlerTest {
    @Test
    public void copiesTheShownImage() throws Exception {
        ComicView view = new ComicView();
        BufferedImage page = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        view.setRenderedImage(page);
        // A private clipboard keeps the test off the system clipboard.
        Clipboard clipboard = new Clipboard("test");

        view.getTransferHandler().exportToClipboard(view, clipboard, TransferHandler.COPY);

        // assertSame shows the exported image is the view's own object, not a copy.
        assertSame(page, clipboard.getData(DataFlavor.imageFlavor));
        // No string flavor is offered.
        assertThrows(UnsupportedFlavorException.class, () -> clipboard.getData(DataFlavor.stringFlavor));
        view.setRenderedImage(null);
        assertNull(clipboard.getData(DataFlavor.imageFlavor));
        // Ctrl+C in the view's window runs the same copy
        Object copyKey = view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ctrl C"));
        // The key binding must lead to the shared copy action of TransferHandler.
        assertSame(TransferHandler.getCopyAction(), view.getActionMap().get(copyKey));
    }
}
