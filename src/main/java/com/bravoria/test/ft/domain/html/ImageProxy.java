/*
 * Represents an HTML image element to the test domain, so scripts can act on the image as a whole
 * or on the areas of a client-side image map. Clicks, drags, moves and hovers on subitems are all
 * forwarded to a GraphicalSubitem helper built in the constructor. The getArea overloads find an
 * AreaProxy child of the associated map by subitem, by point or by index, and tie it to this image
 * with setOffsetParent. getMap resolves the map element lazily from the .useMap property and
 * caches it in the map field, and getActionArgs turns a clicked point into the matching area's
 * subitem.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ImageProxy extends ElementProxy
	implements IGraphicalSubitem, IHtmlGraphicalSubitem
{
/**
 *	<U>Constructor</U>: Creates a new ImageProxy instance
 * 	@param master The HtmlTestDomainImplementation for this proxy.
 * 	@param channel The channel to the domain.
 * 	@param handle The handle of this proxy.
 *
 */
public ImageProxy(HtmlTestDomainImplementation master, IChannel channel, long handle)
{
	super(master, channel, handle);
	// Every subitem action below delegates to this helper, so it must exist before any of them
	// runs; it is given this proxy to work against.
	graphicalSubitemHelper = new GraphicalSubitem(this);
}
public String getTestObjectClassName()
{
	// Scripts treat an image as a stateless GUI subitem test object, which lets its map areas be
	// addressed as subitems.
	return "com.bravoria.test.ft.object.interfaces.StatelessGuiSubitemTestObject";
}
/**
 *	Gets the name of this proxy based on the id.
 *  @return the name.
 */
public String getDescriptiveName() {
    
	// Tries each property in turn and keeps the first non-empty one: .alt, then .name, then
	// .title, then .useMap, then the file part of .src.
	String ourName = (String)getPropertyInternal(ALTPROPERTY);
	if( ourName == null || ourName.length() == 0) { 
		ourName = (String)getPropertyInternal(".name");
		if (ourName == null || ourName.length() == 0) {
			ourName = (String)getPropertyInternal(".title");
			if (ourName == null || ourName.length() == 0) {
				ourName = (String)getPropertyInternal(USEMAPPROPERTY);
				if (ourName != null && ourName.length() > 0) {
					// A client-side map reference such as "#nav" is shown without its leading
					// hash, giving "nav".
					if (ourName.startsWith("#") )
						ourName = ourName.substring(1);
 				}
				else {
					ourName = (String)getPropertyInternal(SRCPROPERTY);
					if (ourName != null && ourName.length() > 0) {
						// Keeps only the text after the last slash, so "images/logo.gif" becomes
						// "logo.gif"; when the only slash is at position 0, idx is 0 and the value
						// stays as it is.
						int idx = ourName.lastIndexOf("/");
						if ( idx > 0 )
							ourName = ourName.substring( idx + 1 );
					}
				}
			}
		} 
	}
	// Any non-empty result goes through ProxyUtilities.getIdentifier with 64 as its second
	// argument; a null or empty result is returned as found.
	if( ourName != null && ourName.length() > 0 )
		ourName = ProxyUtilities.getIdentifier(ourName, 64);

    return ourName;
}
/**
 *	Gets the role of this object.
 *  @return the role.
 */
public String getRole() {
    return "Image";
}
/**
 *	Returns the child subitem, if any, that contains the point.
 *  @param location Point to check for subitem location.
 *	@return always null
 */
public Object getChildAtPoint(Point location)
{
	// Image-map areas are not reported as children here; they are found through getArea and
	// getActionArgs instead.
	return null;
}
/**
 *	Tests if the selected point is within this object.
 *  @param p The point.
 *  @return true if in the object otherwise false
 */
public boolean isPointInObject(Point p)
{
	// Uses the bounds of the whole image on screen, not the shape of any map area.
	return getScreenRectangle().contains(p);
}
/**
 * getRecognitionProperties method comment.
 */
public Hashtable getRecognitionProperties() {
	// Add default properties if none are in mapping.
	Hashtable ht = super.getRecognitionProperties();
	if( ht == null )
		ht = new HashtableEx(20);

	// Both keys are written on every call, on top of whatever the superclass returned.
	ht.put(ALTPROPERTY, ((String)getPropertyInternal(ALTPROPERTY)));
	ht.put(SRCPROPERTY, ((String)getPropertyInternal(SRCPROPERTY)));
	return ht;
}
/**
 * Returns if the specified property is a valid recognition property.
 *
 * @param propertyName The name of the property.
 *
 * @return true if the property is valid otherwise false.
 */
protected boolean isValidRecognitionProperty( String propertyName ) {
	// Make sure the .text property is not supported
	return !propertyName.equals( ".text" );
}
public int getRecognitionPropertyWeight( String property )
{
	// A null property name gets weight 0; .src (60) outranks .alt (50) for images, and every other
	// property uses the superclass weight.
	int weight = 0;
	if( property != null )
	{
		if( property.equals( ALTPROPERTY ) ) {
			weight = 50;
		}
		else if( property.equals( SRCPROPERTY ) ) {
			weight = 60;
		}
		else {
			weight = super.getRecognitionPropertyWeight(property);
		}
	}
	return weight;
}
// interface methods ///////////////////////////////////////////////////////////////////////

public Rectangle getScreenRectangle (Subitem item) {
	// From here on the IGraphicalSubitem methods only forward to graphicalSubitemHelper, which
	// does the geometry and the mouse actions.
	return graphicalSubitemHelper.getScreenRectangle(item);
}
public Point getScreenPoint(Subitem where)
{
	return graphicalSubitemHelper.getScreenPoint(where);
}
public Point getScreenPoint(Subitem where, Point offset)
{
	return graphicalSubitemHelper.getScreenPoint(where, offset);
}
public Object getSubitem(Subitem where)
{
	return graphicalSubitemHelper.getSubitem(where);
}
public void click(Subitem subitem)
{
	graphicalSubitemHelper.click(subitem);
}
public void click(MouseModifiers mods, Subitem subitem)
{
	graphicalSubitemHelper.click(mods, subitem);
}
public void click(Subitem subitem, Point offset)
{
	graphicalSubitemHelper.click(subitem, offset);
}
public void click(MouseModifiers mods, Subitem subitem, Point offset)
{
	graphicalSubitemHelper.click(mods, subitem, offset);
}
public void doubleClick(Subitem subitem)
{
	// A plain double-click goes through the modifier overload with the left button.
	doubleClick(HtmlGuiProxy.LEFT, subitem);
}
public void doubleClick(MouseModifiers mods, Subitem subitem)
{
	graphicalSubitemHelper.doubleClick(mods, subitem);
}
public void doubleClick(Subitem subitem, Point offset)
{
	graphicalSubitemHelper.doubleClick(subitem, offset);
}
public void doubleClick(MouseModifiers mods, Subitem subitem, Point offset)
{
	graphicalSubitemHelper.doubleClick(mods, subitem, offset);
}
public void nClick(int clickCount, MouseModifiers mods, Subitem subitem, Point offset)
{
	graphicalSubitemHelper.nClick(clickCount, mods, subitem, offset);
}
public void drag(Subitem subitem)
{
	graphicalSubitemHelper.drag(subitem);
}
public void drag(MouseModifiers mods, Subitem subitem)
{
	graphicalSubitemHelper.drag(mods, subitem);
}
public void drag(Subitem start, Subitem end)
{
	graphicalSubitemHelper.drag(start, end);
}
public void drag(MouseModifiers mods, Subitem start, Subitem end)
{
	graphicalSubitemHelper.drag(mods, start, end);
}
public void drag(Subitem start, Point startOffset, Subitem end, Point endOffset)
{
	graphicalSubitemHelper.drag(start, startOffset, end, endOffset);
}
public void drag(MouseModifiers mods, Subitem start, Point startOffset, Subitem end, Point endOffset)
{
	graphicalSubitemHelper.drag(mods, start, startOffset, end, endOffset);
}
public void nClickDrag(int clickCount, MouseModifiers mods, Subitem start, Subitem end)
{
	graphicalSubitemHelper.nClickDrag(clickCount, mods, start, end);
}
public void nClickDrag(int clickCount, MouseModifiers mods, Subitem start, Point startOffset, Subitem end, Point endOffset)
{
	graphicalSubitemHelper.nClickDrag(clickCount, mods, start, startOffset, end, endOffset);
}
public void dragToScreenPoint(Subitem start, Point end)
{
	graphicalSubitemHelper.dragToScreenPoint(start, end);
}
public void dragToScreenPoint(MouseModifiers mods, Subitem start, Point end)
{
	graphicalSubitemHelper.dragToScreenPoint(mods, start, end);
}
public void dragToScreenPoint(Subitem start, Point startOffset, Point end)
{
	graphicalSubitemHelper.dragToScreenPoint(start, startOffset, end);
}
public void dragToScreenPoint(MouseModifiers mods, Subitem start, Point startOffset, Point end)
{
	graphicalSubitemHelper.dragToScreenPoint(mods, start, startOffset, end);
}
public void nClickDragToScreenPoint(int clickCount, MouseModifiers mods, Subitem start, Point end)
{
	graphicalSubitemHelper.nClickDragToScreenPoint(clickCount, mods, start, end);
}
public void nClickDragToScreenPoint(int clickCount, MouseModifiers mods, Subitem start, Point startOffset, Point end)
{
	graphicalSubitemHelper.nClickDragToScreenPoint(clickCount, mods, start, startOffset, end);
}
public void mouseMove(Subitem subitem)
{
	graphicalSubitemHelper.mouseMove(subitem);
}
public void mouseMove(Subitem subitem, Point offset)
{
	graphicalSubitemHelper.mouseMove(subitem, offset);
}
public void mouseMove(MouseModifiers mods, Subitem subitem)
{
	graphicalSubitemHelper.mouseMove(mods, subitem);
}
public void mouseMove(MouseModifiers mods, Subitem subitem, Point offset)
{
	graphicalSubitemHelper.mouseMove(mods, subitem, offset);
}
public void hover(double hoverTime, Subitem subitem)
{
	graphicalSubitemHelper.hover(hoverTime, subitem);
}
public void hover(double hoverTime, Subitem subitem, Point offset)
{
	graphicalSubitemHelper.hover(hoverTime, subitem, offset);
}
public void hover(Subitem subitem)
{
	// Without an explicit time, the hover length is read from the rt.time.mouse_hover_time option
	// each time this is called.
	graphicalSubitemHelper.hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
}
public void hover(Subitem subitem, Point offset)
{
	graphicalSubitemHelper.hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, offset);
}
/**
 *	Gets the object corresponding to the item, if possible.
 *  @param item the subitem to look up.
 *  @return the area matching the subitem.
 */
public HtmlGuiProxy getSubobject(Subitem item)
{
	// Subitem lookup needs either the server-side map flag (.isMap) or a .useMap reference;
	// otherwise it fails with the localized html.not_image_map message.
	if( !isMap() && !isClientSide())
	{ 
		throw new UnsupportedActionException(Message.fmt("html.not_image_map"));
	}

	// getArea throws in its turn if the subitem kind is unsupported or no matching area exists.
	return getArea(item);
}
// additional entities associated with interfaces /////////////////////////////////////////
public Rectangle getScreenRectangle(HtmlGuiProxy subobj)
{
	Rectangle bounds=null;
	// Only SubobjectProxy instances have bounds here; any other proxy yields null.
	if (subobj instanceof SubobjectProxy) {
		HtmlGuiProxy area = (SubobjectProxy)subobj;
		if (area != null)
			bounds = area.getScreenRectangle() ;
		else
			HtmlProxy.debug.trace("Area not found!");
	}
	return bounds;
}
public Point getScreenPoint(HtmlGuiProxy subobj)
{
	Point pointToClick=null;
	if (subobj instanceof SubobjectProxy) {
		HtmlGuiProxy area = (SubobjectProxy)subobj;
		if (area != null)
			pointToClick = area.getDefaultPointToClick() ;
		else
			HtmlProxy.debug.trace("Area not found."); 
	}
	return pointToClick;
}
public Point getScreenPoint(HtmlGuiProxy subobj, Point offsetPoint)
{
	Point pointToClick = null;
	if (subobj instanceof SubobjectProxy) {
		Rectangle bounds = 	((SubobjectProxy)subobj).getScreenRectangle() ;
		// Offsets are measured from the area's top-left corner, and a coordinate that lands past
		// the right or bottom edge is moved to the centre on that axis only. For bounds x=10,
		// width=20 and offset x=30, 40 exceeds 30, so x becomes 10+20/2=20, while an in-range y is
		// kept.
		pointToClick = new Point(bounds.x + offsetPoint.x, bounds.y+offsetPoint.y);
		if(pointToClick.x > bounds.x + bounds.width) {
			//offset lies outside the bounds, so use the center
			pointToClick.x = bounds.x + bounds.width/2;
		}
		if(pointToClick.y > bounds.y + bounds.height) {
			//offset lies outside the bounds, so use the center
			pointToClick.y = bounds.y + bounds.height/2;
		}
	}
	return pointToClick;
}
// interface definitions /////////////////////////////////////////////////////////////////
// definitions used by subclasses ////////////////////////////////////////////////////////
static final String ISMAPPROPERTY = ".isMap";
static final String USEMAPPROPERTY = ".useMap";
static final String ALTPROPERTY = ".alt";
static final String HREFPROPERTY = ".href";
static final String SRCPROPERTY = ".src";

GraphicalSubitem graphicalSubitemHelper = null;
/**
 * Cache for the resolved MAP element. getMap fills it once and returns it on later calls; while no
 * map can be resolved it stays null, so resolution is tried again on each call.
 */
HtmlProxy map = null;

/**
 *	<u>isMap</u>: Checks if image is a map.
 *	@return true if is a map
 */
public boolean isMap() {
	// Reads the .isMap property as a Boolean, which marks a server-side map.
	return ((Boolean)getPropertyInternal(ISMAPPROPERTY)).booleanValue();
}
/**
 *	<u>getArea</u>: Gets the map area matching the subitem.
 *	@param item the subitem to look up
 *	@return the area
 */
protected SubobjectProxy getArea(Subitem item) {

	// Subitem kinds that AreaProxy cannot match are rejected before any map lookup.
	if (!AreaProxy.isSupported(item))
		throw new UnsupportedSubitemException(item);

	AreaProxy childArea = null;

	HtmlProxy map = getMap();
	if(map!=null) {
		Enumeration children = map.getChildrenEnumeration();
		// The child enumeration is released after the loop, whether or not an area was found.
		if(children != null) {
			// The loop stops at the first AreaProxy that equals the subitem; children that are not
			// areas are skipped.
			while(children.hasMoreElements() && childArea == null) {
				HtmlProxy subobj = (HtmlProxy)children.nextElement();
				if(subobj instanceof AreaProxy && ((AreaProxy)subobj).equals(item)) {
					// Before it is returned, a found area gets this image as its offset parent;
					// all three getArea overloads do this.
					childArea = (AreaProxy)subobj;
					childArea.setOffsetParent(this);
				} 			
			}
			((HtmlProxy.HtmlElementEnumeration)children).release();
		}
		else {
			HtmlProxy.debug.trace("Map has no children! (no areas)");
		} 
	}
	// Check if area was found
	if( childArea == null ) {
		// A missing map, a map without children and no match all end here, so this overload never
		// returns null.
		throw new SubitemNotFoundException(item);
	}

	return childArea;
}
/**
 *	<u>getArea</u>: Gets the map area containing the point.
 *	@param location the point to look up
 *	@return the area, or null if none
 */
protected SubobjectProxy getArea(Point location) {

	// Unlike the subitem overload, a miss here is not an error: it returns null, which
	// getActionArgs relies on to fall back to the superclass.
	AreaProxy childArea = null;

	HtmlProxy map = getMap();
	if(map!=null) {
		Enumeration children = map.getChildrenEnumeration();
		if(children != null) {
			while(children.hasMoreElements() && childArea == null) {
				HtmlProxy subobj = (HtmlProxy)children.nextElement();
				// The first area whose own hit test contains the point wins, so where areas
				// overlap, the one that comes earlier in the map is chosen.
				if(subobj instanceof AreaProxy && ((AreaProxy)subobj).isPointInObject(location)) {
					childArea = (AreaProxy)subobj;
					childArea.setOffsetParent(this);
				} 			
			}
			((HtmlProxy.HtmlElementEnumeration)children).release();
		}
		else {
			HtmlProxy.debug.trace("Map has no children! (no areas)");
		} 
	}
	else {
		HtmlProxy.debug.trace("Cannot get area for image, no map found!");
	}
	return childArea;
}
/**
 *	<u>getArea</u>: Gets the map area at the given position among the areas.
 *	@param index zero-based index of the area
 *	@return the area, or null if none
 */
protected SubobjectProxy getArea(int index) {

	AreaProxy childArea = null;
	
	HtmlProxy map = getMap();
	if(map!=null) {
		Enumeration children = map.getChildrenEnumeration();
		if(children != null) {
			int cnt = 0;
			// cnt counts only AreaProxy children, so index 1 means the second area even if other
			// elements sit between them.
			while(children.hasMoreElements() && childArea == null) {
				HtmlProxy subobj = (HtmlProxy)children.nextElement();
				if(subobj instanceof AreaProxy) {
					if( cnt++ == index ) {
						childArea = (AreaProxy)subobj;
						childArea.setOffsetParent(this);
					}
				} 			
			}
			((HtmlProxy.HtmlElementEnumeration)children).release();
		}
		else {
			HtmlProxy.debug.trace("Map has no children!");
		} 
	}
	else {
		HtmlProxy.debug.trace("Cannot get area for image, no map found!");
	}
	return childArea;
}
/**
 *	<u>isClientSide</u>: Checks if image is associated with a client side map file.
 *	@return true if client side
 */
protected boolean isClientSide() {
	boolean isClientSide = false;
	String mapName = getMapName();
	// Any non-empty .useMap counts, even one that getMap cannot resolve because it lacks the
	// leading hash.
	if(mapName!=null && mapName.length()!=0) {
	   isClientSide=true;
	}
	return isClientSide;	
}
/**
 *	<u>getActionArgs</u>: Checks if image is a map. If so, action 
 *	will be performed on sub item represented by mousePoint.
 *	If image is not a map, returns null.
 *	@param mousePoint Point to click
 *	@return the action Args to be performed on the object
 */
protected Vector getActionArgs(Point mousePoint) {
	Vector args = null;

	// Images that are neither server-side nor client-side maps return null without consulting the
	// superclass.
	if( isMap() || isClientSide() ) { 
		SubobjectProxy area = getArea(mousePoint);
		if(area!=null) {
			args = new Vector();
			// The single argument is the subitem that identifies the area under the point.
			args.addElement(area.getSubitem());
		}  

		// 2.  base class implementation.
		if(args==null) {
			// Only when no area contains the point does the superclass decide the arguments.
			args = super.getActionArgs(mousePoint);
		}
	}
	return args;
}
// private definitions ////////////////////////////////////////////////////////////////////

HtmlProxy getMap() {
	String map = getMapName();	
	// Resolution runs only while nothing is cached and .useMap is set.
	if(this.map == null && map!=null) {
		// Values without a leading hash are treated as URL maps, which are only reported as errors
		// and leave the cache empty.
		if(map.startsWith("#")) {
			//CLIENT-SIDE MAP
			String mapName = map.substring(1);
			// A "#name" value is looked up by name in the owning document after the hash is
			// stripped.
			this.map = getDocument().findElementWithName(mapName);
			if(this.map!=null) {
				String tag = this.map.getHtmlTag();
		 		// The found element must carry the MAP tag; anything else is dropped and not
		 		// cached.
		 		if(!tag.equals("MAP")) {
					// We got a problem. property should 
					// reference a Map element. 
					this.map = null;
					HtmlProxy.debug.trace("Looking for map: "+mapName+" instead found a "+ tag+ " element.");
				}
			} 
			else {
				HtmlProxy.debug.trace("Can't find map for IMG: IsMap ="+isMap()+ " UseMap="+getMapName());
			}
		}
		else  {
			//SERVER-SIDE MAP
			HtmlProxy.debug.error("Unsupported image map type (URL): "+map);
		}
	}
	return this.map;
}
public String getMapName() {
	// Returns the raw .useMap value, including any leading hash, or null.
	String map = (String)getPropertyInternal(USEMAPPROPERTY);	
	return map;
}
/////////////////////////////////////////////////////////////////////////////////////////
}
