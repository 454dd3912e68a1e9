/*
 * Shows a captured image with a tree of plain containers laid over it, one for each test object
 * with a non-empty rectangle, and highlights the container under the mouse. display builds a
 * TopPanel that stacks an ImagePanel and an ActionPanel. addLayout then walks the test objects
 * from root, giving each container its test object's rectangle scaled by scaleFactor. A single
 * MouseAdapter gets mouse moves from every container for the hover highlight, and component events
 * from the frame to redraw the selected object's highlight.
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

/**
 * Renders a captured image of the application and highlights the
 * rectangles of the test objects under the cursor.
 */
public class LayoutRenderer {

    BufferedImage imgData = null;
    Frame frame = null;
    IMappedTestObject root = null;
    MouseAdapter mAdapter=null;	
    IMappedTestObject selectTestObj = null;
	static float scaleFactor=1;
    TopPanel top = null;

    public LayoutRenderer(BufferedImage bi,Frame frame , IMappedTestObject root) {
        imgData = bi;
        this.frame =frame;
        this.root = root;
    }

    public LayoutRenderer(BufferedImage bi,Frame frame , IMappedTestObject root , IMappedTestObject highlightTestObject) {
        imgData = bi;
        this.frame =frame;
        this.root = root;
        this.selectTestObj = highlightTestObject;
    }
    
    
    /**
     * Only clears the renderer's references. The top panel and the listener stay attached to the
     * frame, and top is kept.
     */
    public void destroy ( ) {
        imgData = null;
        frame = null;
        root = null;
        mAdapter=null;	
        selectTestObj = null;
    }
    
    
    /**
     * Needs imgData, frame and root set; root must have a rectangle because its scaled Rectangle
     * becomes the root container's bounds.
     */
    public void display()  {

        ImagePanel imp = new ImagePanel(imgData , 0, 0) ;
        ActionPanel ap = new ActionPanel();
        Dimension imageDim = new Dimension( imgData.getWidth() , imgData.getHeight());
        top = new TopPanel(this , imp ,ap ,imageDim , frame);

        // Created before the containers so each one can be given the same listener. A null
        // selected object means no code 2 highlight.
        mAdapter = new MouseAdapter(top , imp , getRectangle(selectTestObj));

        Container rootLayout = new Container(); 
        rootLayout.setName(root.getDescriptiveName());
        rootLayout.setBounds( getRectangle(root));
        rootLayout.setEnabled(false);	
        rootLayout.addMouseMotionListener(mAdapter);
        addLayout(root , rootLayout);

        // With no layout manager, the root container keeps the bounds set above instead of being
        // positioned by the panel.
        ap.setLayout(null);
        ap.add(rootLayout);
        
        frame.add(top);
        frame.addComponentListener(mAdapter);
        frame.setVisible(true);
        
    }
    
    
    /**
     * setFrame changes the obtained Rectangle itself, and that same object is returned rather than
     * a copy. With a factor of 0.5, (100,40,60,20) becomes (50,20,30,10); with the default of 1 it
     * is unchanged.
     */
    private static Rectangle getRectangle (IMappedTestObject testObj) {
        if (testObj != null) {
            Object obj = testObj.getProperty("#rectangle");
            if (obj != null && obj instanceof Rectangle) {
                Rectangle temp = (Rectangle)obj;
                System.out.println(temp.getBounds());
                temp.setFrame(temp.x * scaleFactor , temp.y * scaleFactor , temp.width *scaleFactor , temp.height * scaleFactor);
                System.out.println(temp.getBounds());
                return temp;
            }
        }
        return null;
    }
    /**
     * Child bounds are the scaled rectangles exactly as returned, not offset from the parent. A
     * child with no rectangle, or an empty one, gets no container, and its children go into the
     * current container. Each child's subtree is built first, and the child is then inserted at
     * index 0, so later siblings come before earlier ones in the component order.
     */
    private void addLayout(IMappedTestObject parent , Container parentContainer) {
        if (parent == null) {
            return ;
        }
        
        if (parent.getDescriptiveName().equals("kbe")) {
        System.out.println("breakhere");
        }
        IMappedTestObject[] children = parent.getChildren();
        if (children == null || children.length <= 0) {
            parentContainer.validate();
            return ;
        }
        
        for (int indx = 0 ; indx < children.length ;indx ++ ) {
            Rectangle rect = getRectangle(children[indx]);
            System.out.println(children[indx].getDescriptiveName()  + "->" + rect);
            if (rect != null && rect.getWidth() > 0 && rect.getHeight() > 0) {
                Container temp = new Container();
                temp.setName(children[indx].getDescriptiveName());
                temp.setBounds(rect);
                temp.addMouseMotionListener(mAdapter);
                addLayout(children[indx] , temp);
                parentContainer.add(temp ,  0);
            } else {
                addLayout(children[indx] , parentContainer);
            }
        }
        
        // Runs after all children are in place, as it does at a leaf, so each container is
        // validated only once its subtree is complete.
        parentContainer.validate();
    }
    private static class ImagePanel extends JPanel {
        private static final long serialVersionUID = 5807697544799544223L;

        private BufferedImage		image;
        private int x,y,width,height;
        public ImagePanel(BufferedImage bi , int x , int y) {
            super(null, true);
            this.x = x;
            this.y = y;
            image = bi;
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (image != null) {
                g.drawImage(image, x, y, (int)(image.getWidth() * scaleFactor) , (int)(image.getHeight() * scaleFactor), null);
            }
        }

        public void setImgBounds( int width , int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static class ActionPanel extends JPanel {
        private static final long serialVersionUID = -7805900398606555130L;

        public ActionPanel() {
            super(null,true);
        }
    }
    /**
     * Overlays the image panel at index 0 and the action panel with OverlayLayout, both sized to
     * the image, and owns the highlighter that draws codes 1 and 2.
     */
    static class TopPanel extends JPanel {

        private ImagePanel imagePanel;
        private ActionPanel actionPanel;
        private LayoutHighlighter highlighter;

        private Dimension imageBounds;
        private Frame hostFrame;
        
        public TopPanel(LayoutRenderer renderer, ImagePanel imgPanel , ActionPanel actionPanel,Dimension imgBounds , java.awt.Frame hostFrame) {
            super(null ,true);
            owner = renderer;

            imagePanel = null;
            this.actionPanel = null;
            highlighter = null;
            imageBounds = null;
            this.hostFrame = null;

            imagePanel = imgPanel;
            this.actionPanel = actionPanel;

            highlighter = new LayoutHighlighter();
            
            add(imagePanel , 0);
            add(actionPanel);
            
            imageBounds = imgBounds;
            this.hostFrame = hostFrame;

            setLayout(new OverlayLayout(this));
            setBounds(renderer.frame.getBounds());

            setActionPanelBounds(imageBounds);
            setImagePanelBounds(imageBounds);

            // Mouse moves that reach the top panel itself, rather than a test object container,
            // clear the code 1 highlight, so hovering outside the containers removes the hover
            // box.
            addMouseMotionListener(new MouseMotionListener() {
                public void mouseDragged(MouseEvent e) {
                    
                }

                // clears the hover highlight
                public void mouseMoved(MouseEvent e) {
                    invalidateHighlight(1);
                }
            });
            
        }

        private void setActionPanelBounds( Dimension imageDim) {
            actionPanel.setMaximumSize(imageDim);
            actionPanel.setMinimumSize(imageDim);
            actionPanel.setPreferredSize(imageDim);
            actionPanel.setVisible(true);
        }

        
        private void setImagePanelBounds( Dimension imageDim ) {
            imagePanel.setMaximumSize(imageDim);
            imagePanel.setMinimumSize(imageDim);
            imagePanel.setPreferredSize(imageDim);
            imagePanel.setVisible(true);
        }
        
        private void highlight(int code , Rectangle rect) {
            highlighter.highlight(code , rect);
        }

        /**
         * Asks the highlighter to draw an empty rectangle at the origin for the given code.
         */
        final void invalidateHighlight(int code) {
            highlighter.highlight(code , new Rectangle(0,0,0,0));
        }
        
        final private LayoutRenderer owner;

    }
    
    /**
     * Holds the top panel, the image panel and the selected object's rectangle; the copy
     * constructor shares those same references.
     */
    private static class MouseAdapter implements MouseMotionListener , ComponentListener {

        private TopPanel topPanel;
        private ImagePanel imgPanel = null;
        private Rectangle testObjectHighlightRect = null;

        public MouseAdapter(TopPanel topPanel, ImagePanel imgPanel ,Rectangle testObjectHighlightRect ) {
            super();
            this.topPanel = topPanel;
            this.imgPanel = imgPanel;
            this.testObjectHighlightRect = testObjectHighlightRect;
        }
        public MouseAdapter(MouseAdapter temp) {
            super();
            this.topPanel = temp.topPanel;
            this.imgPanel = temp.imgPanel;
            this.testObjectHighlightRect = temp.testObjectHighlightRect;
        }



        public void mouseDragged(MouseEvent e) {


        }

        // highlights the container under the cursor (code 1)
        public void mouseMoved(MouseEvent e) {
            System.out.println(((Component)e.getSource()).getName());
            // getBounds returns a new Rectangle in the parent's coordinates, which is then offset
            // by the image panel's screen origin. Bounds (50,20,30,10) with the panel at (200,150)
            // give (250,170,30,10).
            Rectangle rect = ((Component)e.getSource()).getBounds();
            if (imgPanel.isVisible()) {
                Point topPoint = imgPanel.getLocationOnScreen();
                rect.translate(topPoint.x,topPoint.y);
                topPanel.highlight(1 , rect);
            }
        }

        // highlights the selected test object (code 2)
        private void refreshTestObjectHighlight() {
            // isShowing is checked because getLocationOnScreen throws when the panel is not on
            // screen.
            if (imgPanel.isVisible() && imgPanel.isShowing() && testObjectHighlightRect != null) {
                Point topPoint = imgPanel.getLocationOnScreen();

                // Copying keeps the stored rectangle relative to the image, so repeated events
                // never add the screen offset twice.
                Rectangle tempRect = new Rectangle(testObjectHighlightRect);
                tempRect.translate(topPoint.x, topPoint.y);
                
                topPanel.highlight(2 , tempRect);
                
            }
        }
        /**
         * All four frame events redraw the same selection highlight, so it follows the frame when
         * it moves or resizes.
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
