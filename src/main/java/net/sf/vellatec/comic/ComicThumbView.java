package net.sf.vellatec.comic;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

import net.sf.vellatec.tools.ImageInCacheListener;
import net.sf.vellatec.tools.ImageTools;
import net.sf.wraplog.Logger;

/**
 * Vertically scrollable list of comic thumbnails that also acts as its own ListSelectionModel.
 */
public class ComicThumbView extends JPanel implements ChangeListener, ComponentListener, ListSelectionModel, MouseListener, MouseWheelListener {
	/**
	 * Inset for the thumbnails on X axis.
	 */
	private static final int INSET_X = 5;

	/**
	 * Inset for the thumbnails on Y axis.
	 */
	private static final int INSET_Y = 2;

	/**
	 * Number of thumbnails the preferred height should have room for.
	 */
	private static final int PREFERRED_THUMBS_IN_VIEW = 5;

	/**
	 * Comic model.
	 */
	private ComicModel comic;

	/**
	 * ComicCache database.
	 */
	private ComicCache comicCache;

	/**
	 * Synchronizes access to the comic and the thumbnail layout derived from it.
	 */
	private Object comicLock;

	/**
	 * Image tools.
	 */
	private ImageTools imageTools;

	/**
	 * Logging facility.
	 */
	private Logger logger = Logger.getLogger(ComicThumbView.class);

	/**
	 * Maximum height of a thumbnail.
	 */
	private int maxThumbHeight;

	/**
	 * Maximum width of a thumbnail.
	 */
	private int maxThumbWidth;

	/**
	 * Scrollbar for scrolling through the list.
	 */
	private JScrollBar scrollBar;

	/**
	 * Color of the selected thumbnail.
	 */
	private Color selectionColor;

	/**
	 * Selection model to which all ListSelectionModel methods delegate.
	 */
	private ListSelectionModel selectionModel;

	/**
	 * Component for drawing the thumbnails.
	 */
	private ThumbPanel thumbPanel;

	/**
	 * Sizes of the thumbnails.
	 */
	private Dimension[] thumbSizes;

	/**
	 * Y offsets of the thumbnails.
	 * thumbYs[j] = x means that thumbnail j starts at Y coordinate x.
	 */
	private int[] thumbYs;

	/**
	 * The total width of the thumbnails.
	 */
	private int totalWidth;

	/**
	 * The total height of the thumbnails.
	 */
	private int totalHeight;

	/**
	 * Default values for this component.
	 */
	public ComicThumbView() {
		super();

		this.imageTools = ImageTools.instance();
		this.comicCache = ComicCache.instance();
		// The literal "comicLock" is what setComic, mouseReleased and paintComponent synchronize
		// on.
		this.comicLock = "comicLock";

		// Thumbnail bounds are read once here, and setComic lays out every comic within them. Only
		// the scroll speed in mouseWheelMoved reads the cache's thumbnail height again.
		this.maxThumbWidth = this.comicCache.getThumbWidth();

		this.maxThumbHeight = this.comicCache.getThumbHeight();

		this.selectionColor = UIManager.getColor("TextArea.selectionBackground");
		this.selectionModel = new DefaultListSelectionModel();
		// Single selection matches mouseReleased, which always selects exactly one thumbnail.
		this.selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		setLayout(new BorderLayout());

		this.thumbPanel = new ThumbPanel();
		this.scrollBar = new JScrollBar(Adjustable.VERTICAL);
		// Every change of scroll position reaches stateChanged, which repaints the thumbnails at
		// the new offset.
		this.scrollBar.getModel().addChangeListener(this);

		add(this.thumbPanel, BorderLayout.CENTER);
		add(this.scrollBar, BorderLayout.EAST);

		// Runs the null-comic path of setComic. The scroll bar starts disabled, and the preferred
		// size has room for PREFERRED_THUMBS_IN_VIEW thumbnails.
		setComic(null);

		addMouseListener(this);
		addMouseWheelListener(this);
		this.thumbPanel.addComponentListener(this);
	}

	/**
	 * 
	 * @param index
	 */
	public void setAnchorSelectionIndex(int index) {
		this.selectionModel.setAnchorSelectionIndex(index);
	}

	/**
	 * @param newComic
	 */
	public void setComic(ComicModel newComic) {
		// The layout arrays and totals are rebuilt under comicLock because paintComponent and
		// mouseReleased read them under the same lock.
		synchronized (this.comicLock) {
			this.comic = newComic;

			this.totalHeight = 0;
			this.totalWidth = 0;

			if (this.comic == null) {
				this.thumbSizes = null;
				this.thumbYs = null;
			} else {
				int imageCount = this.comic.getImageCount();
				this.thumbSizes = new Dimension[imageCount];
				this.thumbYs = new int[imageCount];

				for (int i = 0; i < imageCount; i++) {
					ComicImage comicImage = this.comic.getComicImage(i);

					Dimension imageSize = new Dimension(comicImage.getWidth(), comicImage.getHeight());
					Dimension thumbSize = ImageTools.instance().getSqueezedDimension(this.maxThumbWidth, this.maxThumbHeight, imageSize.width, imageSize.height, "fit");
					int thumbWidth = thumbSize.width;

					// totalWidth becomes the widest thumbnail, and paintComponent centers narrower
					// ones within it.
					if (thumbWidth > this.totalWidth) {
						this.totalWidth = thumbWidth;
					}

					this.thumbSizes[i] = thumbSize;

					// store thumbY for each thumbnail, but do not draw it yet.
					this.thumbYs[i] = this.totalHeight;
					// Each thumbnail slot is its height plus INSET_Y, and the thumbnail is drawn
					// INSET_Y below the slot start. Example: heights 100 and 80 give thumbYs {0,
					// 102}, and after the final inset totalHeight is 186.
					this.totalHeight += thumbSize.height + ComicThumbView.INSET_Y;
				}

				// The extra INSET_Y leaves the same gap below the last thumbnail as above the
				// first.
				this.totalHeight += ComicThumbView.INSET_Y;

				if (this.logger.isDebugEnabled()) {
					int lastThumbIndex = this.thumbYs.length - 1;
					this.logger.debug("thumbYs[" + lastThumbIndex + "=" + this.thumbYs[lastThumbIndex]);
				}
			}
		}

		if (this.logger.isInfoEnabled()) {
			this.logger.info("total size=" + this.totalWidth + "x" + this.totalHeight);
		}
		// without a comic there is nothing to scroll
		this.scrollBar.setEnabled(this.comic != null);
		// This must follow the layout above, because the scroll bar maximum is taken from
		// totalHeight.
		updateScrollbarModel();

		// clear selection in any case
		this.selectionModel.clearSelection();

		// set new preferred size
		int preferredWidth = this.totalWidth + 2 * ComicThumbView.INSET_X;
		// The preferred height is at least PREFERRED_THUMBS_IN_VIEW maximum-height thumbnails with
		// an inset between and around each. Example: a maximum height of 150 gives 5 * 150 + 6 * 2
		// = 762. A taller comic prefers its full height.
		int preferredHeight = Math.max(this.totalHeight, ComicThumbView.PREFERRED_THUMBS_IN_VIEW * this.maxThumbHeight + (ComicThumbView.PREFERRED_THUMBS_IN_VIEW + 1) * ComicThumbView.INSET_Y);
		if (logger.isInfoEnabled()) {
			logger.info("preferredSize=[" + preferredWidth + ", " + preferredHeight + "]");
		}
		Dimension newPreferredSize = new Dimension(preferredWidth, preferredHeight);
		this.thumbPanel.setPreferredSize(newPreferredSize);
		// A new comic always starts scrolled to its top.
		this.scrollBar.setValue(0);

		repaint();
	}

	/**
	 * 
	 * @param newLeadSelectionIndex
	 */
	public void setLeadSelectionIndex(int newLeadSelectionIndex) {
		this.selectionModel.setLeadSelectionIndex(newLeadSelectionIndex);
	}

	/**
	 * @param newSelectionColor The selectionColor to set.
	 */
	public void setSelectionColor(Color newSelectionColor) {
		this.selectionColor = newSelectionColor;
	}

	/**
	 * @param index0
	 * @param index1
	 */
	public void setSelectionInterval(int index0, int index1) {
		this.selectionModel.setSelectionInterval(index0, index1);
	}

	public void setSelectionMode(int newMode) {
		this.selectionModel.setSelectionMode(newMode);
	}

	/**
	 * See ListSelectionModel.setValueIsAdjusting().
	 * 
	 * @param adjusting
	 */
	public void setValueIsAdjusting(boolean adjusting) {
		this.selectionModel.setValueIsAdjusting(adjusting);
	}

	/**
	 * Return the anchor of this selection model.
	 */
	public int getAnchorSelectionIndex() {
		return this.selectionModel.getAnchorSelectionIndex();
	}

	/**
	 * Return the lead index.
	 */
	public int getLeadSelectionIndex() {
		return this.selectionModel.getLeadSelectionIndex();
	}

	/**
	 * Return the maximal index in the selection.
	 * -1 means that there is no selection.
	 */
	public int getMaxSelectionIndex() {
		return this.selectionModel.getMaxSelectionIndex();
	}

	/**
	 * Return the minimal index in the selection.
	 * -1 means that there is no selection.
	 */
	public int getMinSelectionIndex() {
		return this.selectionModel.getMinSelectionIndex();
	}

	/**
	 * @return Returns the selectionColor.
	 */
	public Color getSelectionColor() {
		return this.selectionColor;
	}

	/**
	 * Return the current selection mode.
	 */
	public int getSelectionMode() {
		return this.selectionModel.getSelectionMode();
	}

	/**
	 * Return true if valueIsAdjusting is set.
	 */
	public boolean getValueIsAdjusting() {
		return this.selectionModel.getValueIsAdjusting();
	}

	/**
	 * @param index
	 * @return
	 */
	public boolean isSelectedIndex(int index) {
		return this.selectionModel.isSelectedIndex(index);
	}

	/**
	 * Return true if the selectionModel is empty.
	 */
	public boolean isSelectionEmpty() {
		return this.selectionModel.isSelectionEmpty();
	}

	/**
	 * 
	 * @param y
	 * @return
	 */
	int getThumbIndexAtY(int y) {
		// Returns the index of the last thumbnail starting at or before y, in layout coordinates,
		// which is the slot containing y. This requires a comic and the layout built by setComic.
		assert this.comic != null;
		assert y >= 0;

		int result = Arrays.binarySearch(this.thumbYs, y);

		// the return value of (negative-insertion index)-1 means
		// that the position of the Y coordinate is between two
		// thumbnail starts. Convert this to the thumbnail that
		// starts before the Y coordinate.
		if (result < 0) {
			// binarySearch returns -(insertion point) - 1, so -2 - result is the insertion point
			// minus one. Example: thumbYs {0, 102, 184} and y 150 give -3, then 1.
			result = -2 - result;
		}

		int imageCount = this.comic.getImageCount();
		if (result < 0) {
			result = 0;
		} else if (result == imageCount) {
			result = imageCount - 1;
		}

		assert (result >= 0);
		assert (result <= imageCount);

		return result;
	}

	/**
	 * @param listener
	 */
	public void addListSelectionListener(ListSelectionListener listener) {
		assert listener != null;

		this.selectionModel.addListSelectionListener(listener);
	}

	/**
	 * Adds the indices to the selection as defined in ListSelectionModel.
	 * @param index0
	 * @param index1
	 */
	public void addSelectionInterval(int index0, int index1) {
		this.selectionModel.addSelectionInterval(index0, index1);
	}

	/**
	 * Clear the current selection.
	 */
	public void clearSelection() {
		this.selectionModel.clearSelection();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(ComponentEvent event) {
		// nothing to do
	}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(ComponentEvent event) {
		// nothing to do
	}

	/**
	 * Adjust the scroll bar to the new size.
	 */
	public void componentResized(ComponentEvent event) {
		updateScrollbarModel();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent event) {
		// nothing to do
	}

	/**
	 * Call this method during shutdown.
	 */
	public void dispose() {
		removeMouseWheelListener(this);
		removeMouseListener(this);
		this.thumbPanel.removeComponentListener(this);

		if (this.scrollBar != null) {
			this.scrollBar.getModel().removeChangeListener(this);
		}
	}

	/**
	 * Inserts the indices into the selection as defined in ListSelectionModel.
	 * @param index0
	 * @param index1
	 * @param insert
	 */
	public void insertIndexInterval(int index0, int index1, boolean insert) {
		this.selectionModel.insertIndexInterval(index0, index1, insert);
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event) {
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent event) {
	}

	/**
	 * Select the thumbnail under the mouse.
	 */
	public void mouseReleased(MouseEvent event) {
		if (this.comic != null) {
			int mouseY = event.getY();

			synchronized (this.comicLock) {
				// event.getY() is relative to this view, and adding the scroll value turns it into
				// a layout Y. A click in the gap below a thumbnail selects that thumbnail.
				int selectionY = mouseY + this.scrollBar.getValue();

				int selectedThumbIndex = getThumbIndexAtY(selectionY);
				if (logger.isInfoEnabled()) {
					logger.info("thumbnail selected: imageIndex=" + selectedThumbIndex);
				}

				// An interval of one index selects exactly that thumbnail and notifies
				// ListSelectionListeners.
				selectionModel.setSelectionInterval(selectedThumbIndex, selectedThumbIndex);
			}

			repaint();
		}
	}

	/**
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	public void mouseWheelMoved(MouseWheelEvent event) {
		// only unit scrolling is handled; block scrolling is ignored
		if (event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			// scroll speed scales with the thumbnail height
			int scrollSpeed = Math.max(1, this.comicCache.getThumbHeight() / 20);
			// Example: a thumbnail height of 150 gives speed 7, so three units down with a unit
			// increment of 1 moves 21 pixels. Negative units scroll up.
			int totalScrollAmount = scrollSpeed * event.getUnitsToScroll() * this.scrollBar.getUnitIncrement();
			this.scrollBar.setValue(this.scrollBar.getValue() + totalScrollAmount);
		}
	}

	/**
	 * Removes indices from the selection as defined in ListSelectionModel.
	 * @param index0
	 * @param index1
	 */
	public void removeIndexInterval(int index0, int index1) {
		this.selectionModel.removeIndexInterval(index0, index1);
	}

	/**
	 * @param listener
	 */
	public void removeListSelectionListener(ListSelectionListener listener) {
		assert listener != null;

		this.selectionModel.removeListSelectionListener(listener);
	}

	/**
	 * Removes indices from the selection as defined in ListSelectionModel.
	 * @param index0
	 * @param index1
	 */
	public void removeSelectionInterval(int index0, int index1) {
		this.selectionModel.removeSelectionInterval(index0, index1);
	}
	
	/**
	 * Repaint when the scroll bar model changes.
	 */
	public void stateChanged(ChangeEvent event) {
		assert event != null;

		Object eventSource = event.getSource();
		assert eventSource == this.scrollBar.getModel() : "event.source=" + eventSource;

		repaint();
	}
	
	private void updateScrollbarModel() {
		// The extent is the panel's current height, so scroll values range from 0 to totalHeight
		// minus that height. Before the panel is laid out, the extent is 0.
		int extent = this.thumbPanel.getSize().height;
		
		this.scrollBar.setMinimum(0);
		this.scrollBar.setMaximum(this.totalHeight);
		this.scrollBar.setVisibleAmount(extent);
		// One block scroll moves by a full visible page.
		this.scrollBar.setBlockIncrement(extent);
	}

	/**
	 * Component drawing the visible thumbnails.
	 */
	private class ThumbPanel extends JComponent implements ImageInCacheListener {
		/**
		 * 
		 */
		public ThumbPanel() {
		}

		/**
		 * @see net.sf.vellatec.tools.ImageInCacheListener#imageCached(java.io.File)
		 */
		public void imageCached(File imageFile) {
			// paintComponent passes this panel to getThumbnail, so cache notifications repaint the
			// visible thumbnails.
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

			if (ComicThumbView.this.comic != null) {
				// Drawing on a copy keeps the rendering hints and translation out of the Graphics
				// that Swing passes on to other painting.
				Graphics2D g2d = (Graphics2D)g.create();
				try {
					g2d.setRenderingHints(imageTools.getRenderingHints());
					
					synchronized (ComicThumbView.this.comicLock) {
						final int visualY = ComicThumbView.this.scrollBar.getValue();
						final int visualEndY = visualY + getSize().height;
						
						// A non-negative search result is the index of the thumbnail
						// starting exactly at visualY. A negative one is converted to
						// the thumbnail starting before visualY.
						int topThumbIndex = Arrays.binarySearch(thumbYs, visualY);
						if (topThumbIndex < 0) {
							// This is the same conversion as in getThumbIndexAtY. The
							// thumbnail that visualY cuts through is drawn, with its top part
							// above the visible area.
							topThumbIndex = Math.max(0, -topThumbIndex - 2);
						} else {
							topThumbIndex = Math.min(topThumbIndex, comic.getImageCount() - 1);
						} 
						
						assert topThumbIndex >= 0 : "topThumbIndex=" + topThumbIndex;
						int topThumbY = thumbYs[topThumbIndex];
						assert topThumbIndex == 0 || visualY >= topThumbY : "topVisualY=" + visualY + " must be at least topThumbY=" + topThumbY;

						if (logger.isInfoEnabled()) {
							logger.info("paint: visualY=[" + visualY + ".." + visualEndY + "], topThumbY=" + topThumbY + "@" + topThumbIndex + "/" + comic.getImageCount());
						}
						
						AffineTransform oldTransform = g2d.getTransform();
						try {
							int thumbIndex = topThumbIndex;
							int y = topThumbY;
							
							// move the drawing area up by the scrolled amount
							g2d.translate(0, -visualY);
							
							// draw thumbnails until the bottom of the visible area is reached
							while (y <= visualEndY && thumbIndex < ComicThumbView.this.comic.getImageCount()) {
								int thumbWidth = thumbSizes[thumbIndex].width;
								int thumbHeight = thumbSizes[thumbIndex].height;
								
								// center the thumbnail horizontally
								int centerX = (totalWidth - thumbWidth) / 2;
							
								// if there is a selection, draw it
								if (selectionModel.isSelectedIndex(thumbIndex)) {
									g2d.setColor(getSelectionColor());
									
									// The highlight covers the thumbnail plus its insets across
									// the full content width.
									Rectangle2D.Double selectionRectangle = new Rectangle2D.Double(0, y, 2 * INSET_X + totalWidth, 2 * INSET_Y + thumbHeight);									
									g2d.fill(selectionRectangle);
								}
								
								File originalImageFile = ComicThumbView.this.comic.getComicImage(thumbIndex).getFile();
								RenderedImage image = ComicThumbView.this.comicCache.getThumbnail(originalImageFile, this);
								AffineTransform imageTransform = AffineTransform.getTranslateInstance(INSET_X + centerX, INSET_Y + y);
								g2d.drawRenderedImage(image, imageTransform);
								
								thumbIndex++;
								if (thumbIndex < ComicThumbView.this.comic.getImageCount()) {
									// Past the last thumbnail, y stays unchanged and the index
									// check in the loop condition ends drawing.
									y = thumbYs[thumbIndex];
								}
							}
							
						} finally {
							g2d.setTransform(oldTransform);
						}
					}
				} finally {
					g2d.dispose();
				}
			}
		}
	}

}
