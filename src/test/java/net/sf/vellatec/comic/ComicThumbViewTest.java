/*
 * Builds a three-page .cbz in a temporary folder and checks ComicThumbView against the layout
 * numbers given with SIZES. The first test waits until ComicCache has made all thumbnails, paints
 * the view offscreen, samples pixels of each thumbnail and then clicks one. The second test checks
 * that the scroll bar spans the view's height over the total height of 308.
 */
package net.sf.vellatec.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComicThumbViewTest {
    /**
     * Colors of the pages, in name order.
     */
    private static final Color[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

    /**
     * Sizes of the pages, in name order. Their thumbnails are 100x50, 50x150 and 100x100, which
     * setComic lays out at Y 0, 52 and 204, with a total height of 308.
     */
    private static final int[][] SIZES = { { 200, 100 }, { 100, 300 }, { 50, 50 } };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Open a .cbz with the pages stored out of name order beside an entry that is no image.
     */
    private ComicModel openComic() throws IOException {
        File comicFile = folder.newFile("comic.cbz");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(comicFile))) {
            zip.putNextEntry(new ZipEntry("info.txt"));
            zip.write("no page".getBytes());
            // Pages are written in reverse order, so the test only passes if ComicModel's name
            // sort puts them back as 0, 1, 2.
            for (int i = SIZES.length - 1; i >= 0; i--) {
                BufferedImage page = new BufferedImage(SIZES[i][0], SIZES[i][1], BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = page.createGraphics();
                g2d.setColor(COLORS[i]);
                g2d.fillRect(0, 0, SIZES[i][0], SIZES[i][1]);
                g2d.dispose();
                // The "pages/" folder also checks that entries in folders are found. Red is 0.png
                // and blue is 2.png.
                zip.putNextEntry(new ZipEntry("pages/" + i + ".png"));
                ImageIO.write(page, "png", zip);
            }
        }
        return new ComicModel(comicFile);
    }

    @Test
    public void showsThumbnailsAndSelectsTheOneClicked() throws Exception {
        ComicModel comic = openComic();
        ComicThumbView view = new ComicThumbView();
        view.setComic(comic);
        // The cache calls back only the listener given with a file's first request, and a finished
        // thumbnail is returned with no callback. The latch therefore counts these three requests.
        CountDownLatch cached = new CountDownLatch(SIZES.length);
        for (int i = 0; i < SIZES.length; i++) {
            ComicCache.instance().getThumbnail(comic.getComicImage(i).getFile(), imageFile -> cached.countDown());
        }
        // Fails if the three thumbnails are not made within 20 seconds.
        assertTrue(cached.await(20, TimeUnit.SECONDS));

        // Sizing and laying out by hand lets the view paint without a visible window.
        view.setSize(120, 400);
        view.doLayout();
        BufferedImage screen = new BufferedImage(120, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = screen.createGraphics();
        view.paint(g2d);
        g2d.dispose();

        // each thumbnail is drawn inset by 5 and 2, centered in the widest thumbnail's width
        assertEquals(Color.RED.getRGB(), screen.getRGB(55, 2 + 25));
        // The green thumbnail is 50x150, narrower than the 100 wide red one. Centered and inset by
        // 5, it spans x 30 to 80, so x 55 is green and x 10 is not.
        assertEquals(Color.GREEN.getRGB(), screen.getRGB(55, 52 + 2 + 75));
        assertNotEquals(Color.GREEN.getRGB(), screen.getRGB(10, 52 + 2 + 75));
        assertEquals(Color.BLUE.getRGB(), screen.getRGB(55, 204 + 2 + 50));

        List<Integer> heard = new ArrayList<Integer>();
        view.addListSelectionListener(event -> heard.add(view.getMinSelectionIndex()));
        // Y 100 lies between 52 and 204, inside the second slot, so the release selects index 1.
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 50, 100, 1, false));
        // Exactly one notification, carrying index 1, is expected.
        assertEquals(Arrays.asList(1), heard);
    }

    @Test
    public void scrollBarFollowsTheViewHeight() throws Exception {
        ComicThumbView view = new ComicThumbView();
        view.setComic(openComic());
        view.setSize(120, 200);
        view.doLayout();
        // the resize event is handled on the event thread
        SwingUtilities.invokeAndWait(() -> { });

        // The test takes the view's second child as its scroll bar.
        JScrollBar scrollBar = (JScrollBar) view.getComponent(1);
        // One page of scrolling equals the view's height of 200.
        assertEquals(200, scrollBar.getVisibleAmount());
        assertEquals(200, scrollBar.getBlockIncrement());
        // JScrollBar clamps the value to maximum minus extent, so 308 - 200 gives 108.
        scrollBar.setValue(Integer.MAX_VALUE);
        assertEquals(308 - 200, scrollBar.getValue());
    }
}
