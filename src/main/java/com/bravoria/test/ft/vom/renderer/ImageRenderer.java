package com.bravoria.test.ft.vom.renderer;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.vom.ImageLoader;
import com.bravoria.test.ft.vom.VOMFindResult;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows the image of a visual object map find result in the host frame. The object found is
 * framed in the test object color and the object under the mouse in the hover color; with
 * comments shown, each commented object has its comment written at its top left. A right click
 * opens the MenuController's menu for the object under the mouse.
 */
public class ImageRenderer implements ILayoutRenderer
{
	private Frame hostFrame;
	private VOMFindResult result;
	private MenuController menuController;
	private ImagePanel panel = null;
	private Color toColor = Color.red;
	private Color hoverColor = Color.blue;
	private boolean commentVisible = false;
	private IMappedTestObject hoverObject = null;

	public ImageRenderer(Frame hostFrame, String datastore, VOMFindResult result)
	{
		this.hostFrame = hostFrame;
		this.result = result;
		menuController = new MenuController(datastore, result, this);
	}

	public void display()
	{
		panel = new ImagePanel();
		panel.add(menuController.getPopuMenu());
		hostFrame.add(panel);
		hostFrame.pack();
		hostFrame.setVisible(true);
	}

	/**
	 * Shows another result, in the given frame.
	 */
	public void refresh(Frame frame, VOMFindResult newResult)
	{
		result = newResult;
		hoverObject = null;
		menuController.refresh(newResult);
		if (frame != hostFrame && panel != null)
		{
			hostFrame.remove(panel);
			hostFrame = frame;
			hostFrame.add(panel);
		}
		update();
	}

	public void setTOHighlightColor(int red, int green, int blue)
	{
		toColor = new Color(red, green, blue);
		update();
	}

	public void setHoverHighlightColor(int red, int green, int blue)
	{
		hoverColor = new Color(red, green, blue);
		update();
	}

	public void setCommentVisibility(boolean visible)
	{
		commentVisible = visible;
		update();
	}

	public boolean getCommentVisibility()
	{
		return commentVisible;
	}

	public void update()
	{
		if (panel != null)
		{
			panel.revalidate();
			panel.repaint();
		}
	}

	private BufferedImage getImage()
	{
		return result != null && result.getImageFilePath() != null
			? ImageLoader.getImage(result.getImageFilePath()) : null;
	}

	private Rectangle getRectangle(IMappedTestObject mto)
	{
		return mto != null ? VisualObjectMapUtil.getRectangle(mto, result.getVomID()) : null;
	}

	/**
	 * The innermost object of the top-level object's tree whose rectangle holds the point.
	 */
	private IMappedTestObject getObjectAt(IMappedTestObject mto, int x, int y)
	{
		Rectangle rect = getRectangle(mto);
		if (mto == null || (rect != null && !rect.contains(x, y)))
			return null;
		IMappedTestObject[] children = mto.getChildren();
		for (int i = 0; children != null && i < children.length; i++)
		{
			IMappedTestObject found = getObjectAt(children[i], x, y);
			if (found != null)
				return found;
		}
		return rect != null ? mto : null;
	}

	private void drawComments(Graphics g, IMappedTestObject mto)
	{
		if (mto == null)
			return;
		String comment = VisualObjectMapUtil.getAnnotationComment(mto);
		Rectangle rect = getRectangle(mto);
		if (comment != null && rect != null)
			g.drawString(comment, rect.x + 2, rect.y + g.getFontMetrics().getAscent());
		IMappedTestObject[] children = mto.getChildren();
		for (int i = 0; children != null && i < children.length; i++)
			drawComments(g, children[i]);
	}

	private class ImagePanel extends JPanel
	{
		ImagePanel()
		{
			MouseAdapter mouse = new MouseAdapter() {
				public void mouseMoved(MouseEvent e)
				{
					IMappedTestObject over = result != null ? getObjectAt(result.getTopObject(), e.getX(), e.getY()) : null;
					if (over != hoverObject)
					{
						hoverObject = over;
						repaint();
					}
				}

				public void mouseReleased(MouseEvent e)
				{
					if (e.isPopupTrigger() && hoverObject != null)
						menuController.getPopupMenu(hoverObject).show(ImagePanel.this, e.getX(), e.getY());
				}

				public void mousePressed(MouseEvent e)
				{
					mouseReleased(e);
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		public Dimension getPreferredSize()
		{
			BufferedImage image = getImage();
			return image != null ? new Dimension(image.getWidth(), image.getHeight()) : super.getPreferredSize();
		}

		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			BufferedImage image = getImage();
			if (image != null)
				g.drawImage(image, 0, 0, this);
			if (result == null)
				return;
			Rectangle found = getRectangle(result.getMatchedObject());
			if (found != null)
			{
				g.setColor(toColor);
				g.drawRect(found.x, found.y, found.width - 1, found.height - 1);
			}
			Rectangle hover = getRectangle(hoverObject);
			if (hover != null)
			{
				g.setColor(hoverColor);
				g.drawRect(hover.x, hover.y, hover.width - 1, hover.height - 1);
			}
			if (commentVisible)
			{
				g.setColor(Color.black);
				drawComments(g, result.getTopObject());
			}
		}
	}
}
