/*
 * Specializes the element proxy for links. It reports the role "Link", wraps ".href" in Href,
 * derives a descriptive name from the URL fragment, and finds clickable points from the anchor's
 * descendant text nodes rather than its whole bounding box. isInView scrolls the anchor when its
 * clipped visible rectangle is missing or narrower than 4 pixels either way. getPointOnObject and
 * isPointInObject both rely on the recursive getChildTextNodes. isPointInObject then confirms
 * through checkElementForPoint that the document's element at the point is this anchor or a
 * descendant of it, by walking parents and comparing unique ids.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.Href;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class AnchorProxy extends ElementProxy {
	static final String HREFPROPERTY = ".href";

	public AnchorProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/**
	 * Every read of ".href" comes back as an Href, including reads made through the inherited
	 * property tables; whatever string came back is wrapped, null included.
	 */
	public Object getPropertyInternal(String propertyName){
		Object propValue = super.getPropertyInternal(propertyName);
		if(propertyName.equals(HREFPROPERTY)){
			return new Href((String)propValue);
		}
		return propValue;
	}

	public String getRole() {
		return "Link";
	}

	public String getDescriptiveName() {
		if ( FtDebug.DEBUG_HTML ) debug.verbose("AnchorProxy.getDescriptiveName: start");
		String name = super.getDescriptiveName();

		// Fallback name is the fragment of an absolute href, so an href ending in "#top" yields
		// "top". An absolute href without a fragment gives null. A relative href such as "#top"
		// has no protocol, so new URL throws MalformedURLException and the name becomes null.
		if (name == null || name.length() == 0){
			Href hrefName = (Href)getPropertyInternal( HREFPROPERTY);
			name = hrefName.getHref();
			if ( name != null)
				if ( FtDebug.DEBUG_HTML ) debug.verbose(new StringBuffer("AnchorProxy.getDescriptiveName: .href = ").append(name).toString());
			// use the fragment of the href as the name
			if(name != null){
				URL url = null;
				try{
					url = new URL(name);
					name = url.getRef();
				} catch(MalformedURLException e){
					name = null;
					debug.error(e.getMessage());
				}
			}
		}

		if ( FtDebug.DEBUG_HTML ) debug.verbose("AnchorProxy.getDescriptiveName: end");
		return name;
	}

	protected Vector getActionArgs(Point point) {
		return null;
	}

	/**
	 * Scrolls the anchor into view if its visible part is too small and
	 * reports whether it is in view.
	 */
	public boolean isInView() {
		boolean inView = false;

		getScreenRectangle();
		Rectangle clipped = getClippedScreenRectangle();
		// The first check decides whether to scroll; the same test is then repeated on the
		// rectangle measured after scrolling. For example, a clipped area 100 wide and 3 high
		// counts as out of view and triggers a scroll.
		if (clipped == null || clipped.isEmpty() || clipped.height < 4 || clipped.width < 4) {
			scrollIntoView();
			clipped = getClippedScreenRectangle();
		}
		if (clipped == null || clipped.isEmpty() || clipped.height < 4 || clipped.width < 4) {
			inView = false;
		} else {
			// Hit-tests the middle of the visible area: a clipped rectangle at (10,20) sized 100
			// by 40 gives the midpoint (60,40). Both branches report true, but when something
			// other than an anchor sits there the view is first scrolled with
			// scrollIntoView(true). These early returns skip the log line below.
			HtmlDocumentProxy doc = getDocument(getHandle());
			if (doc != null) {
				Point midpoint;
				midpoint = new Point(clipped.x + (clipped.width / 2), clipped.y + (clipped.height / 2));
				Object childatPoint = doc.getChildAtPoint(midpoint);
				if (childatPoint != null && childatPoint instanceof AnchorProxy) {
					return true;
				} else {
					scrollIntoView(true);
					return true;
				}
			} else {
				// Without a document there is nothing to hit-test, so a large enough clipped area
				// alone counts as in view.
				inView = true;
			}
		}
		debug.verbose(new StringBuffer("AnchorProxy:IsInview(): return value is :").append(inView).toString());
		return inView;
	}

	public Point getPointOnObject(){
		Rectangle screenRect = null;
		Point pointOnObject = null;
		// Returns the centre of the first descendant text node whose bounds are known; bounds at
		// (10,20) sized 50 by 16 give (35,28). Returns null when there are no text nodes or none
		// has bounds.
		Object[] childTextNodes = getChildTextNodes(this);

		if (childTextNodes == null || childTextNodes.length == 0)
			return pointOnObject;
		for(int i=0; i<childTextNodes.length; i++){
			if(childTextNodes[i] instanceof TextNodeProxy){
				TextNodeProxy node = (TextNodeProxy)childTextNodes[i];
				screenRect = (Rectangle)node.getPropertyInternal(".bounds");
				if(screenRect != null){
					pointOnObject = new Point( (screenRect.x + screenRect.width / 2), (screenRect.y  + screenRect.height / 2));
					return pointOnObject;
				}
			}
		}
		return pointOnObject;
	}

	/**
	 * Checks whether the point on the bounding rectangle actually belongs to
	 * this anchor object instead of another anchor object. This matters when
	 * images inside the anchor object are bigger than the inner text.
	 */
	public boolean isPointInObject(Point point) {
		boolean inObject = false;
		boolean reallyInObject = false;

		Rectangle bounds = (Rectangle)getPropertyInternal( ".bounds" );

		// A point lying on the left or top edge of the anchor's bounds is rejected at once and
		// reported as outside.
		if(point.y !=bounds.y && point.x !=bounds.x){
			Object[] childTextNodes = getChildTextNodes(this);

			if (childTextNodes == null || childTextNodes.length == 0) {
				// With no text nodes the native hit test on the anchor's handle is used, still
				// confirmed against the document.
				inObject = isPointInObject(getHandle(), point.x, point.y);
				if(inObject){
					reallyInObject = checkElementForPoint(point);
				}
				return reallyInObject;
			}

			// A point counts only when some text node contains it and the document hit test
			// confirms it; otherwise the remaining nodes are tried, and the result is false if
			// none match.
			for(int i = 0; i <childTextNodes.length; i++){
				if(childTextNodes[i] instanceof TextNodeProxy){
					TextNodeProxy node = (TextNodeProxy)childTextNodes[i];
					inObject = node.isPointInObject(point);
					if(inObject){
						reallyInObject = checkElementForPoint(point);
						if(reallyInObject){
							return reallyInObject;
						}
					}
				}
			}
		}
		return reallyInObject;
	}

	private boolean checkElementForPoint(Point point){
		boolean isElementAtPoint = false;
		HtmlDocumentProxy document = getDocument();
		// Hit-tests the document and climbs from the hit element through its parents. The result
		// is true when one of them has this anchor's unique id, so hits on images or spans nested
		// inside the anchor also count.
		ProxyTestObject elementAtPoint = (ProxyTestObject)document.getChildAtPointInternal(point, false);
		if((elementAtPoint != null) && (elementAtPoint instanceof HtmlProxy)){
			HtmlProxy element = (HtmlProxy)elementAtPoint;

			do{
				if(this.getUniqueId().equals(element.getUniqueId())){
					isElementAtPoint = true;
					return isElementAtPoint;
				}
				element = (HtmlProxy)element.getParent();
			}while(element != null);
		}
		return isElementAtPoint;
	}

	private Object[] getChildTextNodes(HtmlProxy parent){
		// Depth-first, pre-order collection of TextNodeProxy descendants, including those below
		// other text nodes. Children that are not HtmlProxy instances are skipped. The result is
		// an empty array rather than null when nothing is found.
		Vector childrenTextNodes = new Vector();
		ProxyTestObject[] children = parent.getChildren();

		if(children != null){
			for(int i=0; i<children.length; i++){
				if(children[i] instanceof TextNodeProxy){
					childrenTextNodes.add(children[i]);
					Object[] ctNodes = getChildTextNodes((HtmlProxy)children[i]);
					for(int j=0; j<ctNodes.length; j++){
						childrenTextNodes.add(ctNodes[j]);
					}
				} else if(children[i] instanceof HtmlProxy){
					Object[] ctNodes = getChildTextNodes((HtmlProxy)children[i]);
					for(int j=0; j<ctNodes.length; j++){
						childrenTextNodes.add(ctNodes[j]);
					}
				}
			}
		}
		return childrenTextNodes.toArray();
	}

	public String[] getIgnorableProperties() {
		// Built fresh on each call.
		String[] ignorableProperties = new String[] {".id", ".name", ".href"};
		return ignorableProperties;
	}

}
