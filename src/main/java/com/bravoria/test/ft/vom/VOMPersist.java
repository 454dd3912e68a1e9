package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.sys.XmlUtfSerializer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes a ProxyTestObject hierarchy as nested vo elements under a single vom root element in an
 * XML file.
 */
public class VOMPersist {
	private static final String VOM = "vom";
	private static final String VO = "vo";
	private static final String RECOGNITION = "recognition";
	private static final String ADMINISTRATIVE = "administrative";
	private static final String CHILDREN = "children";
	private static final String PROPERTY = "property";
	private static final String PROP_NAME = "name";
	private static final String PROP_WEIGHT = "weight";
	private static final String VISUAL_DATA = "visual_data";
	private static final String RECTANGLE = "rect";
	private static final String[] EMPTY_STRING = new String[0];

	private ProxyTestObject topParent;
	private String visualObjectMapPath = null;
	private XmlUtfSerializer serializer;
	private BufferedOutputStream output = null;
	private java.awt.Rectangle topRect = null;

	/**
	 * Constructs a new VOMPersist object with the given input.
	 *
	 * @param topParent
	 *            Root of the ProxyTestObject Hierarchy
	 * @param visualObjectMapPath
	 *            Path of the file the visual object map is written to
	 */
	public VOMPersist(ProxyTestObject topParent, String visualObjectMapPath) {
		super();
		// If either argument is null the fields stay null, and populateVisualData then writes
		// nothing.
		if ((topParent != null) && (visualObjectMapPath != null)) {
			this.topParent = topParent;
			this.visualObjectMapPath = visualObjectMapPath;
			// The top parent's screen rectangle is read once here, and every JavaGuiProxy
			// rectangle written later is offset by its x and y.
			if (this.topParent instanceof JavaGuiProxy) {
				topRect = ((JavaGuiProxy) topParent).getScreenRectangle();
			}
		}
	}

	/**
	 * This method is used to initialize the XmlUtf Serializer required to
	 * persist information. Nothing is written if the file already exists.
	 */
	private void initXmlWriter() {
		if ((topParent != null) && (visualObjectMapPath != null)
				&& (!visualObjectMapPath.equals(""))) {

			File metaData = new File(visualObjectMapPath);
			// An existing file is never overwritten. The serializer then stays null, so
			// populateVisualData skips writing and closeXmlWriter does nothing.
			if (!(metaData.exists())) {
				// Failures here are swallowed. If the serializer was not created, nothing is
				// written.
				try {
					FileOutputStream fos = new FileOutputStream(
							visualObjectMapPath);
					output = new BufferedOutputStream(fos);
					if (output != null) {
						serializer = new XmlUtfSerializer(output, true);
						serializer.startDocument();
						serializer.startElement(VOM, new String[] {}, true); // attributes
																				// are
																				// empty
						serializer.incrementNestingLevel();
					}
				} catch (FileNotFoundException fnf) {
				} catch (Exception ex) {
				} catch (Throwable t) {
				}
			}
		}
	}

	/**
	 * This method is used to close the XmlUtf Serializer.
	 */
	private void closeXmlWriter() {
		try {
			try {
				if (serializer != null) {
					// This mirrors initXmlWriter in reverse. The root is closed and the document ended
					// before the stream is flushed and closed.
					serializer.decrementNestingLevel();
					serializer.endElement(VOM);
					serializer.endDocument();
				}
			} finally {
				if (output != null) {
					try {
						output.flush();
					} finally {
						output.close();
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Writes the hierarchy below the top parent to the visual object map file.
	 */
	public void populateVisualData() {
		initXmlWriter();
		// writeToFile and its helpers call the serializer without null checks, so this guard is
		// required.
		if (serializer != null) {
			writeToFile(topParent);
		}
		closeXmlWriter();
	}

	/**
	 * Writes the Proxy Test Object to XmlSerializer.
	 *
	 * @param proxyObject
	 */
	private void writeToFile(ProxyTestObject proxyObject) {
		// Each vo holds recognition, administrative, visual_data (only for a JavaGuiProxy) and
		// then children, in that order. The children element is left out when there are no
		// mappable children.
		if (proxyObject != null) {
			startElement(VO, EMPTY_STRING, true);
			startElement(RECOGNITION, EMPTY_STRING, true);
			persistRecognitionProperty(proxyObject);
			endElement(RECOGNITION);
			startElement(ADMINISTRATIVE, EMPTY_STRING, true);
			persistAdministrativeProperty(proxyObject);
			endElement(ADMINISTRATIVE);
			if (proxyObject instanceof JavaGuiProxy) {
				startElement(VISUAL_DATA, EMPTY_STRING, true);
				persistVisualData((JavaGuiProxy) proxyObject);
				endElement(VISUAL_DATA);
			}
			ProxyTestObject[] children = proxyObject.getMappableChildren();
			if (children != null) {
				int size = children.length;
				if (size > 0) {
					startElement(CHILDREN, EMPTY_STRING, true);
					for (int i = 0; i < size; i++) {
						writeToFile(children[i]);
					}
					endElement(CHILDREN);
				}
			}
			endElement(VO);
		}
	}

	/**
	 * Loop thru the recognition properties for the passed in ProxyTestObject
	 * and persist
	 * <p>
	 *
	 * @param proxyObject
	 *            com.bravoria.test.ft.domain.ProxyTestObject
	 */
	private void persistRecognitionProperty(ProxyTestObject proxyObject) {
		if ((serializer != null) && (proxyObject != null)) {
			Hashtable rp = proxyObject.getRecognitionProperties();
			if (rp != null) {
				Enumeration key = rp.keys();
				String propertyName = null;
				int propertyWeight = -1;
				while (key.hasMoreElements()) {
					// Keys come in Hashtable enumeration order, not insertion order. Each becomes
					// a property with name and weight attributes and the value as CDATA.
					propertyName = (String) key.nextElement();
					propertyWeight = proxyObject
							.getRecognitionPropertyWeight(propertyName);
					startElement(
							PROPERTY,
							new String[] { PROP_NAME, propertyName,
									PROP_WEIGHT,
									Integer.toString(propertyWeight) }, true);
					writeUTF(rp.get(propertyName));
					endElement(PROPERTY);
				}
			}
		}
	}

	/**
	 * Loop thru the administrative properties for the passed in ProxyTestObject
	 * and persist Domain Name Class Name Proxy Class Name Descriptive Name
	 * <p>
	 *
	 * @param proxyObject
	 *            com.bravoria.test.ft.domain.ProxyTestObject
	 */
	private void persistAdministrativeProperty(ProxyTestObject proxyObject) {
		if ((serializer != null) && (proxyObject != null)) {
			// Write DescriptiveName
			startElement(PROPERTY, new String[] { PROP_NAME, "#name" }, true);
			writeUTF(ProxyUtilities.convertToIdentifier(proxyObject
					.getDescriptiveName(), 64));
			endElement(PROPERTY);
			// Write Role
			startElement(PROPERTY, new String[] { PROP_NAME, "#role" }, true);
			writeUTF(proxyObject.getRole());
			endElement(PROPERTY);
			// Write Domain
			startElement(PROPERTY, new String[] { PROP_NAME, "#domain" }, true);
			writeUTF(proxyObject.getTestDomain().getName());
			endElement(PROPERTY);
			// Write test object class name
			startElement(PROPERTY,
					new String[] { PROP_NAME, "#testobject" }, true);
			writeUTF(proxyObject.getTestObjectClassName());
			endElement(PROPERTY);
			// Write proxy name
			startElement(PROPERTY, new String[] { PROP_NAME, "#proxy" }, true);
			// The Class object goes through writeUTF's toString, so the stored text has the form
			// "class " followed by the fully qualified name.
			writeUTF(proxyObject.getClass());
			endElement(PROPERTY);
		}
	}

	/**
	 * Persists the screen rectangle of the control, relative to the top parent.
	 *
	 * @param proxyObject
	 *            com.bravoria.test.ft.domain.java.JavaGuiProxy
	 */
	private void persistVisualData(JavaGuiProxy proxyObject) {
		java.awt.Rectangle controlRect = proxyObject.getScreenRectangle();
		if ((topRect != null) && (controlRect != null)) {
			// translate changes the returned rectangle in place, making it relative to the top
			// parent. A control at (150, 80) under a top parent at (100, 50) is stored as (50,
			// 30).
			controlRect.translate(-1 * topRect.x, -1 * topRect.y); // translate
																	// rect to
																	// form
		}
		if (controlRect != null) {
			startElement(PROPERTY, new String[] { PROP_NAME, RECTANGLE }, true);
			// Stored as Rectangle.toString, e.g.
			// "java.awt.Rectangle[x=50,y=30,width=20,height=10]".
			writeUTF(controlRect);
			endElement(PROPERTY);
		}
	}

	/**
	 * startElement Method.
	 *
	 * @param tag
	 *            String Element Name in the xml file
	 * @param attributes
	 *            name, weight(optional)
	 * @param hasData
	 *            whether the element has data
	 */
	private void startElement(String tag, String[] attributes, boolean hasData) {
		try {
			// Errors are printed and swallowed, so one failed element does not stop the rest. The
			// nesting level is raised only if startElement did not throw.
			serializer.startElement(tag, attributes, hasData);
			serializer.incrementNestingLevel();
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * endElement Method.
	 *
	 * @param tag
	 *            String Element Name in the xml file
	 */
	private void endElement(String tag) {
		try {
			// The level is lowered before the tag is closed, the reverse of startElement.
			serializer.decrementNestingLevel();
			serializer.endElement(tag);
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Write the Object in UTF format.
	 *
	 * @param data
	 *            Object
	 */
	private void writeUTF(Object data) {
		try {
			// A null value leaves the element empty. Anything else is written as CDATA of its
			// toString().
			if (data != null) {
				serializer.cdata(data.toString());
			}
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
