/*
 * Shows a captured image under a tree of containers, one for each test object with a non-empty
 * "#rectangle", so moving the mouse over the image can highlight the object beneath it. display
 * builds a TopPanel that overlays an ImagePanel and an ActionPanel. addLayout then walks the test
 * objects from root, giving each container bounds relative to its parent container. One
 * MouseAdapter is shared: the containers send it mouse moves for the hover highlight, and the
 * frame sends it component events to redraw the selected object's highlight. destroy detaches what
 * display attached to the frame.
 */
package com.bravoria.test.ft.vom.renderer;

import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.awt.BorderLayout;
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
 * Renders a captured image of the application and lays a tree of
 * containers over it that follows the containment of the test objects.
 * The rectangle of each container is relative to its parent.
 */
public class ImageLayoutRenderer {

    BufferedImage imgData = null;
    Frame frame = null;
    IMappedTestObject root = null;
    MouseAdapter mAdapter=null;	
    IMappedTestObject selectTestObj = null;
	/**
	 * Static, so every renderer shares it. ImagePanel multiplies the image size by it when
	 * drawing, so 0.5 draws an 800x600 capture at 400x300.
	 */
	static float scaleFactor=1;
    TopPanel top = null;

    public ImageLayoutRenderer(BufferedImage bi,Frame frame , IMappedTestObject root) {
        imgData = bi;
        this.frame =frame;
        this.root = root;
    }

    public ImageLayoutRenderer(BufferedImage bi,Frame frame , IMappedTestObject root , IMappedTestObject highlightTestObject) {
        imgData = bi;
        this.frame =frame;
        this.root = root;
        this.selectTestObj = highlightTestObject;
    }
    
    
    /**
     * Removes the shared listener and the top panel from the frame before dropping the references,
     * since once frame is cleared they could no longer be detached. A second call finds frame null
     * and only clears the fields. display cannot run again afterwards because imgData is null.
     */
    public void destroy ( ) {
        if (frame != null) {
            frame.removeComponentListener(mAdapter);
            if (top != null) {
                frame.remove(top);
            }
        }
        top = null;
        imgData = null;
        frame = null;
        root = null;
        mAdapter=null;	
        selectTestObj = null;
    }
    
    
    /**
     * Needs imgData, frame and root set, and root must carry a Rectangle under "#rectangle"
     * because the root container takes its bounds from it.
     */
    public void display()  {

        ImagePanel imp = new ImagePanel(imgData , 0, 0) ;
        ActionPanel ap = new ActionPanel();
        Dimension imageDim = new Dimension( imgData.getWidth() , imgData.getHeight());
        top = new TopPanel(this , imp ,ap ,imageDim , frame);

        // Created before any container so that addLayout can give each one the same listener. A
        // null selected object yields a null rectangle, and so no code 2 highlight.
        mAdapter = new MouseAdapter(top , imp , getRectangle(selectTestObj));

        Container rootLayout = new TOContainer( this ,root , getRectangle(root)); 
        rootLayout.setEnabled(false);	
        rootLayout.addMouseMotionListener(mAdapter);
        addLayout(root , rootLayout);

        ap.setLayout(new OverlayLayout(ap));
        ap.add(rootLayout);
        
        frame.add(top , BorderLayout.CENTER);
        frame.addComponentListener(mAdapter);
        frame.setVisible(true);
        
    }
    
    
    /**
     * Gives the "#rectangle" property only when it is a Rectangle; a null test object, a missing
     * property or another type all give null. The object is returned as obtained, so addLayout
     * copies it before translating.
     */
    private static Rectangle getRectangle (IMappedTestObject testObj) {
        if (testObj != null) {
            Object obj = testObj.getProperty("#rectangle");
            if (obj != null && obj instanceof Rectangle) {
                return (Rectangle)obj;
            }
        }
        return null;
    }
    /**
     * parentContainer must be a TOContainer whose test object has a rectangle, since the cast and
     * the translate below need both. Each child's subtree is built before that child's container
     * is added to its parent.
     */
    private void addLayout(IMappedTestObject parent , Container parentContainer) {
        if (parent == null) {
            return ;
        }
        
        IMappedTestObject[] children = parent.getChildren();
        if (children == null || children.length <= 0) {
            return ;
        }
        Rectangle parentRectangle = getRectangle(((TOContainer)parentContainer).getMTO());
        
        for (int indx = 0 ; indx < children.length ;indx ++ ) {
            if(children[indx].getDescriptiveName().startsWith("String")){
            	System.out.println("break ");
            }
            Rectangle rect = getRectangle(children[indx]);
            
            // A child with no rectangle, or with zero width or height, gets no container. Its own
            // children go straight into the current container and are still measured from that
            // container's rectangle.
            if (rect != null && rect.getWidth() > 0 && rect.getHeight() > 0) {
                // make the child rectangle relative to its parent
                rect = new Rectangle(rect);
                // A parent at (100,50) with a child at (130,70,40,20) gives the child bounds
                // (30,20,40,20). Copying first keeps the test object's own rectangle unchanged.
                rect.translate(-1*parentRectangle.x,-1*parentRectangle.y);
                Container temp = new TOContainer( this ,children[indx] , rect);
                temp.setName(children[indx].getDescriptiveName());
                temp.addMouseMotionListener(mAdapter);
                addLayout(children[indx] , temp);
                parentContainer.add(temp);
            } else {
                addLayout(children[indx] , parentContainer);
            }
        }
        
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
     * Stacks the image panel and the action panel with OverlayLayout, both fixed to the image size
     * and centred so they cover the same area, and owns the highlighter that draws codes 1 and 2.
     */
    static class TopPanel extends JPanel {

        private ImagePanel imagePanel;
        private ActionPanel actionPanel;
        private LayoutHighlighter highlighter;

        private Dimension imageBounds;
        private Frame hostFrame;
        
        public TopPanel(ImageLayoutRenderer renderer, ImagePanel imgPanel , ActionPanel actionPanel,Dimension imgBounds , java.awt.Frame hostFrame) {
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
            
            setLayout(new OverlayLayout(this));
            add(imagePanel);
            add(actionPanel);
            
            imageBounds = imgBounds;
            this.hostFrame = hostFrame;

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
            
            actionPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
            actionPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
            
            actionPanel.setVisible(true);
        }

        
        private void setImagePanelBounds( Dimension imageDim ) {
            imagePanel.setMaximumSize(imageDim);
            imagePanel.setMinimumSize(imageDim);
            imagePanel.setPreferredSize(imageDim);
            
            imagePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
            imagePanel.setAlignmentY(Component.CENTER_ALIGNMENT);
            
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
        
        final private ImageLayoutRenderer owner;

    }
    
    /**
     * Holds the top panel, the image panel and the selected object's rectangle in image
     * coordinates; the copy constructor shares those same references.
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

        // highlights the test object under the cursor (code 1)
        public void mouseMoved(MouseEvent e) {
            TOContainer toc = (TOContainer)e.getSource(); 
            // Only the width and height come from the test object's rectangle. The position is the
            // container's screen location, which already adds up the relative offsets of every
            // enclosing container. A container on screen at (430,220) over a 40x20 object gives
            // (430,220,40,20).
            Rectangle rect = new Rectangle(ImageLayoutRenderer.getRectangle(toc.getMTO()));
            if (imgPanel.isVisible()) {
                Point topPoint = toc.getLocationOnScreen();
                rect.setBounds(topPoint.x,topPoint.y,rect.width, rect.height);
                topPanel.highlight(1 , rect);
            }
        }

        // highlights the selected test object (code 2)
        private void refreshTestObjectHighlight() {
            // isShowing is checked because getLocationOnScreen throws when the panel is not on
            // screen.
            if (imgPanel.isVisible() && imgPanel.isShowing() && testObjectHighlightRect != null) {

                Point topPoint = imgPanel.getLocationOnScreen();
                Rectangle tempRect = new Rectangle(testObjectHighlightRect);
                // A panel at screen (200,150) and a stored rectangle (30,20,40,10) give
                // (230,170,40,10). Copying keeps the stored rectangle in image coordinates for the
                // next event.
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
        /**
         * Moves from parent to the first child whose rectangle contains pt and repeats from there.
         * Children without a rectangle are skipped, and parent is returned when it has no children
         * or none of them contains pt. pt must use the same coordinates as the stored rectangles.
         */
        private static IMappedTestObject findTOContainingPoint(Point pt ,IMappedTestObject parent ) {
            
            IMappedTestObject[] children = parent.getChildren();
            if (children == null || children.length <= 0) {
                return parent;
            }
            
            for (int indx = 0 ; indx < children.length ; indx ++ ) {
                Rectangle rect = getRectangle(children[indx]);
                if (rect == null) {
                    continue;
                }

                if (rect.contains(pt)) {
                    return findTOContainingPoint(pt ,children[indx]);
                }
            }
            
            return parent;
        }
    }
    
    /**
     * Ties one test object to a container bounded by the rectangle it is given, so a mouse event's
     * source leads back to the test object through getMTO.
     */
    private static class TOContainer extends Container {
        final private ImageLayoutRenderer owner;

        private IMappedTestObject mto;
        private Rectangle rect;
        public TOContainer(ImageLayoutRenderer renderer, IMappedTestObject to , Rectangle rect) {
            super();
            this.owner = renderer;
            this.mto = null;
            this.rect = null;
            
            this.mto = to;
            this.rect = rect;
            setBounds(rect);
        }
        public IMappedTestObject getMTO ( ) {
            return mto;
        }
        public Rectangle getRectangle ( ) {
            return rect;
        }
    }
    
}
