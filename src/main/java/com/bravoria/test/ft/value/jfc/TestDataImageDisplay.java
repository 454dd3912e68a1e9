package com.bravoria.test.ft.value.jfc;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.ocr.TextEditorOCR;
import com.bravoria.test.ft.recorder.jfc.VerificationPointDataWizardPage;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.ui.jfc.ValueComparatorObject;
import com.bravoria.test.ft.ui.jfc.ValueObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.PropertySet;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** This class provides our internal interface for manipulating
 *  a value that implements the <code>IDisplayValueClass</code>
 *  interface.
 */
public class TestDataImageDisplay implements IDisplayValueClass
{
   /**
    * Debug output goes to the "value" channel.
    */
   FtDebug debug = new FtDebug ("value");
   
   private static final int SCROLL_WIDTH = 600;
   
   /**
    * Preference store name and the key under which the comparator's divider location is kept
    * between uses.
    */
   private static final String PREFNAME = "TestDataImageDisplay";
   private static final String COMPARATOR_SPLITLOC = "ImageCompSplitLoc";
   
   /**
    * Static, so every instance shares this reference. Each OCR value display replaces it with its
    * own editor.
    */
   public static TextEditorOCR te = null;
   
   /**
    * Set by each getDifferenceDisplay call. ImagePanel painting and updatePreferences read them
    * later, so they always refer to the most recently built comparator.
    */
   private JSplitPane comparatorSplitPane = null;  
   private WindowUIPreferences preferences = null;
   
	public TestDataImageDisplay()
	{
		super();
	}
	
	public PropertySet getChildren(Object theObject)
	{
		return null;
	}

	/**
	 * Builds a side-by-side view of two TestDataBufferedImage values. The left is the baseline or
	 * expected image and the right is the actual one. The OCR texts go on top when either side is
	 * an OCR image.
	 */
	public Component getDifferenceDisplay(Object left, Object right, boolean leftEditable, DirtyBit dirtyBit, boolean isBaseline)
	{
		// Seeds the divider location with 300 on first use, so later reads of the key find a
		// value.
		preferences = WindowUIPreferences.getWindowUIPreferences(PREFNAME);
     
		if(preferences.getProperty(COMPARATOR_SPLITLOC) == null)
			preferences.setProperty(COMPARATOR_SPLITLOC, new Integer(300));
		
		JPanel comparatorPanel = new ImagePanel();
		JScrollPane lscrollPane = null;
		JScrollPane rscrollPane = null;
		JLabel lLabel = null;
		JLabel rLabel = null;    
		JLabel actLabel = new JLabel();
		JLabel baseLabel = new JLabel();
		Icon licon = null;
		Icon ricon = null;
		
		comparatorSplitPane = new JSplitPane();
		BufferedImage limage = null;
		BufferedImage rimage = null;
		boolean isOCR = false;
		
		comparatorPanel.setLayout(new BorderLayout());
		
		String lname = ((TestDataBufferedImage)left).getFullImageFileName();
		String rname = ((TestDataBufferedImage)right).getFullImageFileName();
		
		debug.debug ("TestDtImageDisp: lname=" + lname + " , rname=" + rname);
		
		// If the left object throws, the right one is never checked and the pair is treated as not
		// OCR.
		try {
			if (((TestDataBufferedImage)left).getImageVpType().equals("ocr") || 
				 ((TestDataBufferedImage)right).getImageVpType().equals("ocr")) {
				isOCR = true; 
			}
		} catch (PropertyNotFoundException e) {
			isOCR = false;
		}
		
		// check now if images are similar
		// special case: if both images are similar and it is not ocr, call getvalueDispl.
		boolean similar = LeadImage.compare(lname, rname, null);
      
		// Matching non-OCR images collapse to a single display of the left object. OCR pairs
		// always get the comparator, so their texts can be compared even when the pixels match.
		if (similar && !isOCR) {
			debug.debug ("images are similar, calling getValueDisplay with left object");
			return (getValueDisplay(left, leftEditable, dirtyBit));
		}
		
		Font font = comparatorPanel.getFont();
		
		File lFile = new File(lname);
		File rFile = new File(rname);
		
		/*
		 * Read both images.
		 */
		
		try {
			// The images are read from their files, not taken from the objects. A failed read is
			// logged and shows the default image, and if the left read throws the right file is not
			// read.
			limage = ImageIO.read(lFile);
			rimage = ImageIO.read(rFile);
		} catch (Exception e) {
			debug.debug ("Exception thrown while displaying images in VpComparator: " + e);
		}
		
		// Both header labels use the panel's font in bold, one point larger.
		baseLabel.setFont(new Font(font.getName(),
			   						   	  Font.BOLD,
				 						   	  font.getSize()+1));
		
		actLabel.setFont(new Font(font.getName(),
			   						  Font.BOLD,
				 						  font.getSize()+1)); 
		
		// The left header reads baseline or expected depending on isBaseline. The right header is
		// always the actual value.
		if (isBaseline)
			baseLabel.setText(Message.fmt("vp.ui.baselinevalue"));
		else
			baseLabel.setText(Message.fmt("vp.ui.expectedvalue"));
		actLabel.setText(Message.fmt("vp.ui.actualvalue"));
		
		debug.debug("TestDtImageDisp: baseLabel=" + baseLabel.getText() + 
					" actLabel=" + actLabel.getText());
		
		comparatorSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		comparatorSplitPane.setPreferredSize(new Dimension(300, 300));
		comparatorSplitPane.setContinuousLayout(true);
		comparatorSplitPane.setOneTouchExpandable(true);
		comparatorSplitPane.setDividerSize(10);
		// A weight of 0.5 shares extra width equally between the two images.
		comparatorSplitPane.setResizeWeight(0.5);
		
		debug.debug("images differ");
		
		licon = new ImageIcon(limage != null ? limage : VerificationPointDataWizardPage.getFinalImageS());
		ricon = new ImageIcon(rimage != null ? rimage : VerificationPointDataWizardPage.getFinalImageS());
		lLabel = new JLabel(licon);
		rLabel = new JLabel(ricon);
		lscrollPane = new JScrollPane(lLabel);
		rscrollPane = new JScrollPane(rLabel);
		
		lscrollPane.getViewport().add(lLabel);
		rscrollPane.getViewport().add(rLabel);
		lscrollPane.setViewportView(lLabel);
		rscrollPane.setViewportView(rLabel);
		lscrollPane.getViewport().setBackground(Color.LIGHT_GRAY);
		rscrollPane.getViewport().setBackground(Color.LIGHT_GRAY);
		
		JPanel baseImagePanel = new JPanel();
		baseImagePanel.setLayout(new BoxLayout(baseImagePanel, BoxLayout.Y_AXIS));
		baseLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		baseImagePanel.add(baseLabel);
		baseImagePanel.add(lscrollPane);
		
		JPanel actualImagePanel = new JPanel();
		actualImagePanel.setLayout(new BoxLayout(actualImagePanel, BoxLayout.Y_AXIS));
		actLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		actualImagePanel.add(actLabel);
		actualImagePanel.add(rscrollPane);
		
		comparatorSplitPane.setLeftComponent(baseImagePanel);
		comparatorSplitPane.setRightComponent(actualImagePanel);
		comparatorPanel.add(comparatorSplitPane,BorderLayout.CENTER);
		
		// A side without OCR text, such as a non-OCR image, compares as null. The two texts sit
		// above the images as a read-only comparison, since false is passed for editing.
		if(isOCR)
		{
			TestDataText locr = ((TestDataBufferedImage)left).getOCRText();
			TestDataText rocr = ((TestDataBufferedImage)right).getOCRText();
			ValueComparatorObject vco = new ValueComparatorObject
			("ocr", 
				new ValueObject (locr != null ? locr.getText() : null), 
				new ValueObject (rocr != null ? rocr.getText() : null));
			comparatorPanel.add(vco.getDataDifferenceDisplay(null, null, false, dirtyBit, isBaseline),BorderLayout.NORTH);
		}
		
		((ImagePanel)comparatorPanel).spSizeAdjusted = false;
		
		return comparatorPanel;
	}
	
	public String getPropertyDescription(Object theObject)
	{
		return(theObject != null ? "Test Data Image" : "null");
	}
	
	public Component getPropertyDisplay(Object theObject, boolean editable)
	{
		return null;
	}

	public Object getUpdatedObject(Object theObject, Component display)
	{
		// Images are never edited through a display, so the value is returned as given. Text typed
		// into the OCR editor is not read back by this method.
		return theObject;
	}

	/* This is the primary method used to display this object. This
	is a nice image display using the image data.  The object 
	of TestDataBufferedImage is given as input and is used to get
	the Image from a file (if an image file was stored into 
	TestDataBufferedImage object)  and then displayed as an 
	image. If the image file does not exist then the standard
	image is obtained from the VerificationPointDataWizardPage
	class and displayed. If the imagetype is OCR then an editor 
	on top of the image is displayed*/


	public Component getValueDisplay(Object theObject, boolean editable, DirtyBit dirtyBit)
	{
		JPanel panel = new JPanel();
		JScrollPane scrollPane = null;
		JSplitPane splitPane = new JSplitPane();
		JLabel label = null;
		Icon icon = null;
		BufferedImage image = null;
		boolean isOCR = false; 
		// The type must be non-null. Only "ocr" selects the editor-over-image layout.
		String imageVpType = ((TestDataBufferedImage)theObject).getImageVpType();
		
		if (imageVpType.equals("ocr")) {
			isOCR = true;
		} 
		
		panel.setLayout(new BorderLayout());
		Font font = panel.getFont();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerSize(15);
		
		/*
		 * Get the image file name and get the image
		 */
		
		String fname = ((TestDataBufferedImage)theObject).getFullImageFileName();
		
		debug.debug("\n TestDtImageDisp:getValueDisp: fname=" + fname);
		
		Dimension dim = new Dimension();
		File iFile = new File(fname);
		
		/*
		 * Start with getting the image from the object of TestDataBufferedImage. If it is null,
		 * read the image file; if the image file does not exist, fall back to the default image.
		 */
		
		image = ((TestDataBufferedImage)theObject).getImage();    // get java image from the object.
		
		// An image already held by the object takes priority over the file. The file is read only
		// when the object has no image, and the stock wizard image is used only when the file is
		// also missing.
		if(image != null)
		{
			dim.width = 1000;
			dim.height = 900;
		}
		else if (iFile.exists()) {
			debug.debug (fname + " exists");		
			try {
				image = ImageIO.read(iFile);
			} catch (IOException ioe) {
				// A read failure is logged and the default image is used instead.
				debug.stackTrace("Error in reading file", ioe, 2);
			}
			if (image == null)
				image = VerificationPointDataWizardPage.getFinalImageS();
			
			if (isOCR) {
				dim.width = 1000;
				dim.height = 600;
			} else {
				dim.width = 1000;
				dim.height = 900;
			}
		} else {
			/*
			 * Use the default image if the original file is not found.
			 */
			image = VerificationPointDataWizardPage.getFinalImageS();
			dim.width = 350;
			dim.height = 550;
		}        
		
		icon = new ImageIcon(image);
		label = new JLabel(icon);
		scrollPane = new JScrollPane();
		scrollPane.getViewport().add(label);
		scrollPane.setViewportView(label);
		scrollPane.getViewport().setBackground(Color.LIGHT_GRAY);
		
		/*
		 * If you have a OCR type object, then put an image and a texteditor
		 */
		if (isOCR) {
			TestDataBufferedImage tdbi = (TestDataBufferedImage)theObject;
			TestDataText tdt = tdbi.getOCRText();
			String initTe = null;
			if (tdt != null) {
				initTe = tdt.getText();
			}
			// The editor is made editable whatever the editable argument says. Its buttons are
			// disabled.
			te = new TextEditorOCR (initTe, editable, dirtyBit);
			te.setEditable(true);
			te.setButtonsDisabled();
			te.setComponentFocus();
			te.setButtonsDisabled();
			
			JSplitPane sp = new JSplitPane (JSplitPane.VERTICAL_SPLIT, te, scrollPane);
			sp.setOrientation(JSplitPane.VERTICAL_SPLIT);
			sp.setContinuousLayout(true);
			sp.setOneTouchExpandable(true);
			sp.setDividerSize(15);
			// The editor takes 30% of any extra height and the image takes 70%.
			sp.setResizeWeight(0.3);
			panel.add(sp, BorderLayout.CENTER);
		}
		else {
			panel.add(scrollPane, BorderLayout.CENTER);
		}
		
		return panel;
	}

	/**
	 * Uses the stored divider location when it is at least 10 pixels. Otherwise it uses the
	 * proportional default, so 0.35 on a 600-pixel pane puts the divider at 210.
	 */
	private void setSplitterLoc(JSplitPane pane, String propName, double defaultLoc)
	{
		boolean isLocPreDefined = false;
		int loc = 10 ;
		if(preferences != null)
		{
			Object locObj =	preferences.getProperty(propName);
			if(locObj != null)
			{
				loc = ((Integer) locObj).intValue();
				if(loc >= 10)
					isLocPreDefined = true;
			}
		}
		if(isLocPreDefined)
			pane.setDividerLocation(loc);
		else
			pane.setDividerLocation(defaultLoc);
		pane.validate();
		pane.repaint();
	}
		
	/**
	 * Saves the comparator's current divider location. A stored value under 10 blocks the save,
	 * matching the rule in setSplitterLoc. Requires an earlier getDifferenceDisplay, since both
	 * preferences and comparatorSplitPane are set only there.
	 */
	public void updatePreferences()
	{
		Object locObj = preferences.getProperty(COMPARATOR_SPLITLOC);
		if(locObj != null)
		{
			int loc = ((Integer)locObj).intValue();
			if(loc < 10)
				return;
		}
		preferences.setProperty(COMPARATOR_SPLITLOC, new Integer(comparatorSplitPane.getDividerLocation()));
		preferences.save();
	}
	
	/**
	 * A proportional divider location depends on the pane's real size, which is known only once it
	 * has been laid out. The location is therefore applied on the first paint, and the flag keeps
	 * this to once per panel.
	 */
	class ImagePanel extends JPanel {
		boolean spSizeAdjusted = false;
		public void paint(Graphics g) {
			super.paint(g);
			if(comparatorSplitPane != null && ! spSizeAdjusted) {
				spSizeAdjusted = true;
				setSplitterLoc(comparatorSplitPane, COMPARATOR_SPLITLOC, .35);
			}
		}
	}
	
	public Object updateFromChildren(Object property, Object value, Object theObject)
	{
		return null;
	}


}
