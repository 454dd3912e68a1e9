/*
 * Finds text in an image with the vop library: the image is written to a temporary PNG,
 * vop.ProcessFile turns that file into an XML string, and DOM parsing of the XML yields either
 * rectangles for a search string or the text at a given rectangle. getRectForText passes the XML
 * through vop.Find and parseVopOutput, then converts each match's rect attribute into a Rectangle.
 * getTextForRect reads the ocr elements through parseForText. Both public lookups catch every
 * exception and delete the temporary file in finally.
 */
package com.bravoria.test.ft.ocr.vop;

import com.bravoria.test.ft.ocr.AbstractOcrProcessor;
import com.bravoria.test.ft.ocr.VopTagInfo;
import com.bravoria.test.ft.vop;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VopOcrProcessor extends AbstractOcrProcessor {

	/**
	 * Keeps the order of the match vector, so rect[i] is the rectangle of the i-th match element.
	 */
	private Rectangle[] getRectangles(Vector vec) {		
		Rectangle[] rect = new Rectangle[vec.size()];
		for (int i =0; i< vec.size(); i++) {
			VopTagInfo vti = (VopTagInfo)vec.get(i);
			String rectString = vti.getRectangle();
			rect[i] = convertStringToRectangle(rectString); 
		}
		return rect;
	}

	/**
	 * Any failure yields an empty array, never null. The temporary PNG is removed on return.
	 */
	public Rectangle[] getRectForText(BufferedImage image, String in_string) {
		File temp = null;
		try {
			// vop.ProcessFile takes a file path, hence the round trip through a temporary PNG.
			temp = File.createTempFile("vop", ".png");
			ImageIO.write(image, "png", temp);
			String xml = vop.ProcessFile(temp.getAbsolutePath());
			String line_res = vop.Find(xml, in_string);
			Vector vec = parseVopOutput(line_res);
			// Parse errors from parseVopOutput and number errors from convertStringToRectangle
			// both land in the catch below and produce the empty array.
			return getRectangles(vec);
		} catch (Exception e) {
			// no match is reported as an empty result
		} finally {
			if (temp != null) {
				temp.delete();
			}
		}
		return new Rectangle[0];
	}

	public boolean isAvailable() {
		return Ocr.isEnabled();		
	}

	/**
	 * Returns one VopTagInfo per match element, in document order, holding its rect and confidence
	 * attributes; an absent attribute comes back from getAttribute as an empty string.
	 */
	public Vector parseVopOutput(String string) throws Exception {
		String loc = null;
		String confidence = null;
		Vector vec = new Vector();

             try { 
            	 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            	 // External general entities, external parameter entities and external DTDs are
            	 // not loaded while parsing the vop output.
            	 dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	 dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            	 dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            	 DocumentBuilder db = dbf.newDocumentBuilder();
            	 InputSource is = new InputSource();
            	 is.setCharacterStream(new  StringReader(string));
            	 
            	 Document doc = db.parse(is);

            	 NodeList nodeLst = doc.getElementsByTagName("match");
            	 int len = nodeLst.getLength();
            	 
            	 for (int i = 0; i < len; i++) {
            		 Element el = (Element)nodeLst.item(i);
            		 
            		 confidence = el.getAttribute("confidence");
            		 loc = el.getAttribute("rect");
            		 
            		 VopTagInfo vti = new VopTagInfo();
            		 vti.setValue(loc, confidence);
            		 vec.add(vti);
            		 
            	 }
            	 
            	 return vec;

             }catch (Exception e) {
            	 // Any failure, including malformed XML, surfaces as a RuntimeException with this
            	 // fixed message.
            	 throw new RuntimeException("Error occurs during parsing");
             }
	}

	public Rectangle convertStringToRectangle(String str) {
		// Expects exactly x,y,width,height: "10,20,30,40" gives Rectangle(10, 20, 30, 40). Fewer
		// than four parts throws ArrayIndexOutOfBoundsException, and a non-integer part, including
		// one with spaces, throws NumberFormatException.
		String [] pos = str.split(",");
		int x = Integer.parseInt(pos[0]);
		int y = Integer.parseInt(pos[1]);
		int width = Integer.parseInt(pos[2]);
		int height = Integer.parseInt(pos[3]);
		
		return new Rectangle(x,y,width,height);
	}

	@Override
	public String getTextForRect(BufferedImage image, String in_string) {
		// Stays null unless parseForText returns, so any failure before that point yields null.
		String str = null;
		
		File temp = null;
		try {
			temp = File.createTempFile("vop",  ".png");
			ImageIO.write(image,  "png",  temp);
			String xml = vop.ProcessFile(temp.getAbsolutePath());
			str = parseForText(xml, in_string);
			return str;	
		} catch (Exception e) {
			// failures yield whatever text was found so far
		} finally {
			if (temp != null) {
				temp.delete();
			}
		}
		
		return str;
	}

	public String parseForText(String xml, String string) throws Exception {
		String loc = null;
		String name = null;
		String name_found = null;
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new  StringReader(xml));
			Document doc = db.parse(is);
			int ct = 0; 
			// Each ocr element's rect attribute is compared with the requested string, ignoring
			// case; a later match overwrites an earlier one, so the last match wins.
			NodeList nodeLst = doc.getElementsByTagName("ocr");
			int len = nodeLst.getLength();
			
			for (int i = 0; i < len; i++) {
				Element el = (Element)nodeLst.item(i);
				name = el.getAttribute("text");
				loc = el.getAttribute("rect");
				
				if (loc.equalsIgnoreCase(string))
					name_found = name;
				else {ct++;}
				
				// ct counts mismatches, so it reaches len only on the last element and only when
				// none matched. For rects "1,1,5,5" and "2,2,5,5" and a request of "3,3,5,5", ct
				// becomes 2 at i=1 and the message prints.
				if(ct == len){  System.out.println("match not found"); }
			}
		} catch (Exception e) {
			// Parse errors are printed here rather than thrown, so the method returns the text
			// found so far, or null if parsing failed.
			e.printStackTrace();
		}
		
		return name_found;
	}

	@Override
	public String getInstallMessage() {
		return new String("Could not find VOP in the Path");
	}

}
