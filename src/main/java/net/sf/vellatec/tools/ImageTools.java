package net.sf.vellatec.tools;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * Tools for scaling and converting images.
 */
public class ImageTools {
    private static final ImageTools INSTANCE = new ImageTools();

    private ImageTools() {
    }

    public static ImageTools instance() {
        return INSTANCE;
    }

    /**
     * Return the size an image gets in an area. With scale mode "fit" this is the largest size
     * with the image's aspect ratio that fits in the area, for example 100x50 for an image of
     * 1000x500 in an area of 100x150.
     */
    public Dimension getSqueezedDimension(int areaWidth, int areaHeight, int imageWidth, int imageHeight, String scaleMode) {
        assert "fit".equals(scaleMode) : "scaleMode=" + scaleMode;
        assert imageWidth > 0 && imageHeight > 0;

        final Dimension result;

        if ((long) imageWidth * areaHeight <= (long) imageHeight * areaWidth) {
            // the image is taller than the area relative to its width, so the height limits it
            long width = Math.round((double) imageWidth * areaHeight / imageHeight);
            result = new Dimension((int) Math.max(1, width), areaHeight);
        } else {
            long height = Math.round((double) imageHeight * areaWidth / imageWidth);
            result = new Dimension(areaWidth, (int) Math.max(1, height));
        }

        return result;
    }

    /**
     * Return rendering hints for drawing scaled images in good quality.
     */
    public RenderingHints getRenderingHints() {
        RenderingHints result = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        result.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        result.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return result;
    }

    /**
     * Return <code>image</code> itself where it is a BufferedImage already, else a copy of it.
     */
    public BufferedImage getAsBufferedImage(RenderedImage image) {
        assert image != null;

        final BufferedImage result;

        if (image instanceof BufferedImage) {
            result = (BufferedImage) image;
        } else {
            ColorModel colorModel = image.getColorModel();
            WritableRaster raster = colorModel.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
            image.copyData(raster.createWritableTranslatedChild(image.getMinX(), image.getMinY()));
            result = new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
        }

        return result;
    }
}
