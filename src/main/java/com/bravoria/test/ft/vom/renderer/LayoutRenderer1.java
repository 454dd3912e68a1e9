/*
 * Shows a captured screenshot with an invisible tree of AWT containers laid over it, one container
 * per mapped test object that has a usable rectangle. display builds a TopPanel that stacks an
 * ImagePanel, which paints the image, and an ActionPanel, which holds the container tree built
 * recursively by addLayout from the root's children. A single MouseAdapter is shared by every
 * container and the frame. It turns a container's bounds, or the selected object's rectangle, into
 * screen coordinates and hands them to the TopPanel's highlighter. The constructors only store
 * references, so nothing appears until display is called.
 */
package com.bravoria.test.ft.vom.renderer;

import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;

public class LayoutRenderer1 {
	BufferedImage imgData = null;
	Frame frame = null;
	IMappedTestObject root = null;
	MouseAdapter mAdapter = null;
	IMappedTestObject selectTestObj = null;
	/**
	 * Static, so it is shared by every renderer; it scales both the object rectangles and the
	 * drawn image so they stay aligned, e.g. at 0.5 a rectangle (10,20,30,40) becomes
	 * (5,10,15,20).
	 */
	static float scaleFactor = 1.0f;

	TopPanel top = null;

	public LayoutRenderer1(BufferedImage bi, Frame frame,
			IMappedTestObject root) {
		imgData = bi;
		this.frame = frame;
		this.root = root;
	}

	public LayoutRenderer1(BufferedImage bi, Frame frame,
			IMappedTestObject root, IMappedTestObject highlightTestObject) {
		imgData = bi;
		this.frame = frame;
		this.root = root;
		this.selectTestObj = highlightTestObject;
	}

	/**
	 * Only drops this object's references; components and listeners already added to the frame are
	 * left in place.
	 */
	public void destroy() {
		imgData = null;
		frame = null;
		root = null;
		mAdapter = null;
		selectTestObj = null;
	}

	/**
	 * imgData, root and frame must be non-null here; selectTestObj may be null, in which case no
	 * code-2 highlight is ever sent.
	 */
	public void display() {

		ImagePanel imp = new ImagePanel(imgData, 0, 0);
		ActionPanel ap = new ActionPanel();

		Dimension imageDim = new Dimension(imgData.getWidth(), imgData
				.getHeight());

		top = new TopPanel(this, imp, ap, imageDim, frame);

		// Built before addLayout because addLayout attaches this same listener to every child
		// container.
		mAdapter = new MouseAdapter(top, imp, getRectangle(selectTestObj));
		Container rootLayout = new Container();
		rootLayout.setName(root.getDescriptiveName());
		rootLayout.setBounds(getRectangle(root));

		// With no layout manager, the bounds taken from the test objects are kept as given.
		rootLayout.setLayout(null);

		rootLayout.setEnabled(false);
		rootLayout.addMouseMotionListener(mAdapter);

		addLayout(root, rootLayout);

		ap.setLayout(null);
		ap.add(rootLayout);

		frame.add(top);
		frame.addComponentListener(mAdapter);
		frame.setVisible(true);
	}

	/**
	 * Returns null for a null object or a missing or non-Rectangle "#rectangle" property;
	 * otherwise it scales that property's own Rectangle in place, with setFrame rounding back to
	 * int coordinates.
	 */
	private static Rectangle getRectangle(IMappedTestObject testObj) {
		if (testObj != null) {
			Object obj = testObj.getProperty("#rectangle");
			if (obj != null && obj instanceof Rectangle) {
				Rectangle temp = (Rectangle) obj;
				System.out.println(temp.getBounds());

				temp.setFrame(temp.x * scaleFactor, temp.y * scaleFactor,
						temp.width * scaleFactor, temp.height * scaleFactor);
				System.out.println(temp.getBounds());
				return temp;
			}
		}
		return null;
	}

	private void addLayout(IMappedTestObject parent, Container parentContainer) {
		if (parent != null) {
			IMappedTestObject[] children = parent.getChildren();
			if (children != null && children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					Rectangle rect = getRectangle(children[i]);
					System.out
							.println(children[i].getDescriptiveName() + "->" + rect);
					if (rect != null && rect.getWidth() > 0
							&& rect.getHeight() > 0) {
						Container temp = new Container();
						temp.setName(children[i].getDescriptiveName());
						temp.setBounds(rect);
						temp.addMouseMotionListener(mAdapter);
						addLayout(children[i], temp);
						// The child is added only after its own subtree is built; index -1 appends
						// it after the existing children.
						parentContainer.add(temp, -1);	
					} else {
						// children without a usable rectangle are flattened into the parent
						addLayout(children[i], parentContainer);
					}
				}
				
			}
			// Runs even when there are no children, so leaf containers are validated as well.
			parentContainer.validate();
		}
	}

	static class TopPanel extends JPanel {
		private ImagePanel imagePanel = null;
		private ActionPanel actionPanel = null;
		private LayoutHighlighter highlighter = null;
		private Dimension imageBounds = null;
		private Frame hostFrame = null;

		public TopPanel(LayoutRenderer1 renderer, ImagePanel imgPanel,
				ActionPanel actionPanel, Dimension imgBounds, Frame hostFrame) {
			// The null layout passed here is replaced by the OverlayLayout below, which stacks the
			// image and action panels at the same origin.
			super(null, true);
			imagePanel = imgPanel;
			this.actionPanel = actionPanel;
			highlighter = new LayoutHighlighter();
			this.imageBounds = imgBounds;
			this.hostFrame = hostFrame;
			setLayout(new OverlayLayout(this));
			add(imagePanel);
			add(this.actionPanel, -1);
			// Starts with the whole frame's bounds; the image size only goes into the size hints
			// set next.
			setBounds(renderer.frame.getBounds());
			setActionPanelBounds(imageBounds);
			setImagePanelBounds(imageBounds);
			this.addMouseMotionListener(new MouseMotionListener() {

				public void mouseDragged(MouseEvent e) {
				}

				public void mouseMoved(MouseEvent e) {
					// Moving over the top panel itself sends an empty rectangle under code 1, the
					// same code used for container hover.
					invalidateHighlight(1);
				}
			});
		}

		private void setActionPanelBounds(Dimension imageDim) {
			imagePanel.setMaximumSize(imageDim);
			imagePanel.setMinimumSize(imageDim);
			imagePanel.setPreferredSize(imageDim);
			imagePanel.setVisible(true);
		}

		private void setImagePanelBounds(Dimension imageDim) {
			imagePanel.setMaximumSize(imageDim);
			imagePanel.setMinimumSize(imageDim);
			imagePanel.setPreferredSize(imageDim);
			imagePanel.setVisible(true);
		}

		private void highlight(int code, Rectangle rect) {
			highlighter.highlight(code, rect);
		}

		final void invalidateHighlight(int code) {
			highlighter.highlight(code, new Rectangle(0, 0, 0, 0));
		}
	}

	private static class ActionPanel extends JPanel {
		private static final long serialVersionUID = -7805900398606555130L;

		public ActionPanel() {
			super(null, true);
		}
	}

	private static class ImagePanel extends JPanel {
		private static final long serialVersionUID = 5807697544799544223L;
		private BufferedImage image;
		private int x, y, width, height;

		public ImagePanel(BufferedImage bi, int x, int y) {
			super(null, true);
			this.x = x;
			this.y = y;
			image = bi;
		}

		/**
		 * Draws at the stored offset with the size scaled, e.g. an 800x600 image at 0.5 is drawn
		 * as 400x300.
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image != null) {
				g.drawImage(image, x, y, (int) (image.getWidth() * scaleFactor),
						(int) (image.getHeight() * scaleFactor), null);
			}
		}

		public void setImgBounds(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private static class MouseAdapter implements MouseMotionListener,
			ComponentListener {
		private TopPanel topPanel = null;
		private ImagePanel imgPanel = null;
		private Rectangle testObjectHighlightRect = null;

		public MouseAdapter(TopPanel topPanel, ImagePanel imgPanel,
				Rectangle testObjectHighlightRect) {
			this.topPanel = topPanel;
			this.imgPanel = imgPanel;
			this.testObjectHighlightRect = testObjectHighlightRect;
		}

		public MouseAdapter(MouseAdapter temp) {
			this.topPanel = temp.topPanel;
			this.imgPanel = temp.imgPanel;
			this.testObjectHighlightRect = temp.testObjectHighlightRect;
		}

		public void mouseDragged(MouseEvent e) {
		}

		/**
		 * getBounds returns a new Rectangle, so translating it below does not move the component.
		 */
		public void mouseMoved(MouseEvent e) {
				System.out.println(((Component)(e.getSource())).getName());
				Rectangle rect = ((Component)e.getSource()).getBounds();

			// getLocationOnScreen throws IllegalComponentStateException when the panel is not
			// showing on screen.
			if (imgPanel.isVisible()) {
				Point topPoint = imgPanel.getLocationOnScreen();

				rect.translate(topPoint.x, topPoint.y);

				topPanel.highlight(1, rect);
			}
		}

		private void refreshTestObjectHighlight() {
			if (imgPanel.isVisible() && imgPanel.isShowing()
					&& testObjectHighlightRect != null) {
				Point topPoint = imgPanel.getLocationOnScreen();
				// A copy is translated so that the stored rectangle is not shifted again on each
				// event.
				Rectangle tempRect = new Rectangle(testObjectHighlightRect);
				tempRect.translate(topPoint.x, topPoint.y);

				topPanel.highlight(2, tempRect);
			}
		}

		/**
		 * Every frame event (hide, move, resize, show) re-sends the selected object's rectangle,
		 * because its screen position follows the image panel.
		 */
		public void componentHidden(ComponentEvent e) {
			refreshTestObjectHighlight();
		}

		public void componentMoved(ComponentEvent e) {
			refreshTestObjectHighlight();
		}

		public void componentResized(ComponentEvent e) {
			refreshTestObjectHighlight();
		}

		public void componentShown(ComponentEvent e) {
			refreshTestObjectHighlight();
		}
	}
}
