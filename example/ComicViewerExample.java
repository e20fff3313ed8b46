/*
 * Opens the comic named as the only argument and shows its pages, exiting with code 2 on a wrong
 * argument count and with code 1 when the archive cannot be read, before any window exists. On the
 * event thread it puts a thumbnail list beside a page view. Each settled selection reads that
 * page's extracted file with ImageIO and hands the image to the page view. Selecting index 0 at
 * the end shows the first page, which exists because ComicModel refuses archives without images.
 */
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.sf.vellatec.comic.ComicModel;
import net.sf.vellatec.comic.ComicThumbView;
import net.sf.vellatec.comic.ComicView;

/**
 * Example: open the .cbz named on the command line in a window with its thumbnails and its page.
 */
public class ComicViewerExample {
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: ComicViewerExample COMIC.cbz");
            System.exit(2);
        }

        final ComicModel comic;
        try {
            comic = new ComicModel(new File(args[0]));
        } catch (IOException error) {
            System.err.println(error.getMessage());
            System.exit(1);
            // System.exit never returns, but the compiler needs this return to treat comic as
            // assigned in the lambda below.
            return;
        }

        SwingUtilities.invokeLater(() -> {
            ComicThumbView thumbView = new ComicThumbView();
            ComicView comicView = new ComicView();
            thumbView.setComic(comic);
            // show the selected page once the selection settles
            thumbView.addListSelectionListener(event -> {
                int index = thumbView.getMinSelectionIndex();
                // A cleared selection gives index -1, and adjusting events come while a drag is
                // still under way; both are skipped.
                if (!event.getValueIsAdjusting() && index >= 0) {
                    try {
                        // ImageIO.read gives null where no reader fits, and ComicView then paints
                        // just its background.
                        comicView.setRenderedImage(ImageIO.read(comic.getComicImage(index).getFile()));
                    } catch (IOException error) {
                        System.err.println(error.getMessage());
                    }
                }
            });

            JFrame frame = new JFrame(args[0]);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // JFrame calls window listeners before its close operation, so the thumbnail view is
            // disposed before the JVM exits.
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
                    thumbView.dispose();
                }
            });
            frame.add(thumbView, BorderLayout.WEST);
            frame.add(comicView, BorderLayout.CENTER);
            frame.setSize(800, 600);
            frame.setVisible(true);
            thumbView.setSelectionInterval(0, 0);
        });
    }
}
