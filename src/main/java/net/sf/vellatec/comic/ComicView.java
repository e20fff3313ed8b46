package net.sf.vellatec.comic;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import net.sf.vellatec.tools.ImageTools;

/**
 * Component showing one comic page scaled to fit it. Ctrl+C in its window copies the page.
 */
public class ComicView extends JComponent {
    /**
     * The page shown, null while there is none.
     */
    private RenderedImage renderedImage;

    public ComicView() {
        super();

        setTransferHandler(new ComicViewTransferHandler());
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "copy");
        getActionMap().put("copy", TransferHandler.getCopyAction());
    }

    public RenderedImage getRenderedImage() {
        return this.renderedImage;
    }

    public void setRenderedImage(RenderedImage newRenderedImage) {
        this.renderedImage = newRenderedImage;
        repaint();
    }

    /**
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    protected void paintComponent(Graphics g) {
        // opaque components have to completely fill the area
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        RenderedImage image = this.renderedImage;
        if (image != null) {
            ImageTools imageTools = ImageTools.instance();
            Dimension size = imageTools.getSqueezedDimension(getWidth(), getHeight(), image.getWidth(), image.getHeight(), "fit");
            Graphics2D g2d = (Graphics2D) g.create();
            try {
                g2d.setRenderingHints(imageTools.getRenderingHints());
                // center the page and scale it to its squeezed size
                AffineTransform transform = AffineTransform.getTranslateInstance((getWidth() - size.width) / 2, (getHeight() - size.height) / 2);
                transform.scale((double) size.width / image.getWidth(), (double) size.height / image.getHeight());
                g2d.drawRenderedImage(image, transform);
            } finally {
                g2d.dispose();
            }
        }
    }
}
