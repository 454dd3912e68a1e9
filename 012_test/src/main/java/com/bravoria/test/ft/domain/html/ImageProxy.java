/*
 * Represents an HTML image element as a stateless subitem test object. Every screen-navigation and
 * mouse call that takes a Subitem is forwarded to a GraphicalSubitem helper built around this
 * proxy in the constructor. When the image has the ismap flag or a usemap reference, the map
 * element is looked up by name in the owning document, and its AreaProxy children are searched by
 * subitem, screen point or index. The matched area is given this image as its offset parent before
 * it is returned. Recorded clicks on such images carry the matched area's subitem as the action
 * argument.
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
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class ImageProxy extends ElementProxy implements IGraphicalSubitem,IHtmlGraphicalSubitem {
   /**
    * Property keys read through getPropertyInternal; ISMAPPROPERTY must yield a Boolean and the
    * others Strings, as the casts below require.
    */
   static final String ISMAPPROPERTY  = ".isMap";
   static final String USEMAPPROPERTY = ".useMap";
   static final String ALTPROPERTY    = ".alt";
   static final String HREFPROPERTY   = ".href";
   static final String SRCPROPERTY    = ".src";

   // do invoke the graphical subitem helper for all screen navigation
   // related requests
   GraphicalSubitem graphicalSubitemHelper=null;
   
   public ImageProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
      super(domain, channel, handle);
      // The helper is created once per proxy and keeps a reference to this image, so every Subitem
      // overload below resolves positions against this same element.
      graphicalSubitemHelper = new GraphicalSubitem(this);
   }
   
   public String getTestObjectClassName() {
      return "StatelessGuiSubitemTestObject";
   }
   
   /**
    * Picks the first non-empty value in the order alt, name, title, usemap, src. A usemap of
    * "#nav" becomes "nav". A src of "img/logo.gif" becomes "logo.gif", but "/logo.gif" is kept
    * whole because its slash is at index 0. If every property is null or empty, that null or empty
    * value is returned unchanged.
    */
   public String getDescriptiveName() {
      String info = (String)getPropertyInternal(ALTPROPERTY);
      if (info == null || info.length() == 0) {
         info = (String)getPropertyInternal(".name");
         if (info == null || info.length() == 0) {
            info = (String)getPropertyInternal(".title");
            if (info == null || info.length() == 0) {
               info = (String)getPropertyInternal(USEMAPPROPERTY);
               if (info != null && info.length() > 0) {
                  if (info.startsWith("#")) {
                     info = info.substring(1);
                  }
               } else {
                  info = (String)getPropertyInternal(SRCPROPERTY);
                  if (info != null && info.length() > 0) {
                     int i = info.lastIndexOf("/");
                     if (i > 0) {
                        info = info.substring(i+1);
                     }
                  }
               }
            }
         }
      }
      // Only a non-empty name is passed to ProxyUtilities.getIdentifier with 64; an empty or null
      // name skips that call.
      if (info != null && info.length() > 0) {
         info = ProxyUtilities.getIdentifier(info,64);
      }
      return info;
   }
   
   public String getRole() {
      return "Image";
   }
   
   /**
    * No child is ever resolved by point for an image, so callers always get null here.
    */
   public Object getChildAtPoint(Point pt) {
      return null;
   }
   
   public boolean isPointInObject(Point point) {
      // Tests against the whole image's no-argument screen rectangle, not against any map area.
      return getScreenRectangle().contains(point);
   }
   
   // 
   // All the graphical subitem helper methods are handled by the subitem helper impl.
   //

   public Rectangle getScreenRectangle(Subitem subitem) {
      // From here to the hover overloads, each method forwards its arguments unchanged to the
      // helper, so a behaviour change for image subitems belongs in GraphicalSubitem.
      return graphicalSubitemHelper.getScreenRectangle(subitem);
   }
   
   public Point getScreenPoint(Subitem subitem) {
      return graphicalSubitemHelper.getScreenPoint(subitem); 
   }
   
   public Point getScreenPoint(Subitem subitem, Point pt) {
      return graphicalSubitemHelper.getScreenPoint(subitem, pt); 
   }
   
   public Object getSubitem(Subitem subitem) {
      return graphicalSubitemHelper.getSubitem(subitem);
   }

   public void click(Subitem subitem) {
      graphicalSubitemHelper.click(subitem);
   }

   public void click(MouseModifiers modifiers, Subitem subitem) {
      graphicalSubitemHelper.click(modifiers, subitem);
   }

   public void click(Subitem subitem, Point pt) {
      graphicalSubitemHelper.click(subitem, pt);
   }
   
   public void click(MouseModifiers modifiers, Subitem subitem, Point pt) {
      graphicalSubitemHelper.click(modifiers, subitem,pt);
   }
   
   public void doubleClick(Subitem subitem) {
      // Routes through the modifiers overload with LEFT, so the helper sees an explicit
      // left-button double click.
      doubleClick(LEFT, subitem);
   }

   public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
      graphicalSubitemHelper.doubleClick(modifiers, subitem);
   }
   
   public void doubleClick(Subitem subitem, Point pt) {
      graphicalSubitemHelper.doubleClick(subitem,pt);
   }
   
   public void doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt) {
      graphicalSubitemHelper.doubleClick(modifiers,subitem,pt);
   }

   public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt) {
      graphicalSubitemHelper.nClick(clickCount, modifiers, subitem, pt);
   }

   public void drag(Subitem subitem) {
      graphicalSubitemHelper.drag(subitem);
   }

   public void drag(MouseModifiers modifiers, Subitem subitem) {
      graphicalSubitemHelper.drag(modifiers, subitem);
   }
   
   public void drag(Subitem subitem1, Subitem subitem2) {
      graphicalSubitemHelper.drag(subitem1, subitem2);
   }
   
   public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
      graphicalSubitemHelper.drag(modifiers, subitem1, subitem2);
   }
   
   public void drag( Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
      graphicalSubitemHelper.drag( subitem1, pt1, subitem2, pt2);
   }

   public void drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
      graphicalSubitemHelper.drag(modifiers, subitem1, pt1, subitem2, pt2);
   }

   public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
      graphicalSubitemHelper.nClickDrag(clickCount, modifiers, subitem1, subitem2);
   }

   public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2) {
      graphicalSubitemHelper.nClickDrag(clickCount, modifiers, subitem1, pt1, subitem2, pt2);
   }

   public void dragToScreenPoint(Subitem subitem, Point screenPt) {
      graphicalSubitemHelper.dragToScreenPoint(subitem, screenPt);
   }

   public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point screenPt) {
      graphicalSubitemHelper.dragToScreenPoint(modifiers, subitem, screenPt);
   }
   
   public void dragToScreenPoint(Subitem subitem, Point subitemPt, Point screenPt) {
      graphicalSubitemHelper.dragToScreenPoint(subitem, subitemPt, screenPt);
   }
   
   public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
      graphicalSubitemHelper.dragToScreenPoint(modifiers, subitem, subitemPt, screenPt);
   }
   
   public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point screenPt) {
      graphicalSubitemHelper.nClickDragToScreenPoint(clickCount, modifiers, subitem, screenPt);
   }
   
   public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, Point subitemPt, Point screenPt) {
      graphicalSubitemHelper.nClickDragToScreenPoint(clickCount, modifiers, subitem, subitemPt, screenPt);
   }
   
   public void mouseMove(Subitem subitem) {
      graphicalSubitemHelper.mouseMove(subitem);
   }
   
   public void mouseMove(Subitem subitem, Point subitemPt) {
      graphicalSubitemHelper.mouseMove(subitem, subitemPt);
   }
   
   public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
      graphicalSubitemHelper.mouseMove(modifiers, subitem);
   }
   
   public void mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt) {
      graphicalSubitemHelper.mouseMove(modifiers, subitem, pt);
   }
   
   public void hover(double secondDelay, Subitem subitem) {
      graphicalSubitemHelper.hover(secondDelay, subitem);
   }
   
   public void hover(double secondDelay, Subitem subitem, Point pt) {
      graphicalSubitemHelper.hover(secondDelay, subitem, pt);
   }
   
   public void hover(Subitem subitem) {
      // Without an explicit delay, the hover time is read from the "rt.time.mouse_hover_time"
      // option on each call, so option changes take effect right away.
      graphicalSubitemHelper.hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem);
   }
   
   public void hover(Subitem subitem, Point pt) {
      graphicalSubitemHelper.hover(OptionManager.getDouble("rt.time.mouse_hover_time"), subitem, pt);
   }
   
   // ********************************************
   // IHtmlGraphicalSubitem impl
   // ********************************************   

   public HtmlGuiProxy getSubobject( Subitem subitem) {
      // Only ismap images or images with a non-empty usemap have area subobjects; any other image
      // throws UnsupportedActionException instead of returning null.
      if(isMap() || isClientSide()) {
         return getArea(subitem);
      } else {
         throw new UnsupportedActionException(Message.fmt("html.not_image_map"));
      }
   }

   /**
    * Screen rectangle of the given area subobject.
    */
   public Rectangle getScreenRectangle(HtmlGuiProxy subObject)
   {
      Rectangle screenRectangle=null;
      // A subobject that is not a SubobjectProxy, including null, yields a null rectangle.
      if(subObject instanceof SubobjectProxy)
      {
         SubobjectProxy area = (SubobjectProxy)subObject;
         if(area != null)
         {
            screenRectangle= area.getScreenRectangle();
         }
         else
         {
            debug.trace("Area not found!");
         }
      }
      return screenRectangle;
   }

   /**
    * Default point to click of the given area subobject.
    */
   public Point getScreenPoint( HtmlGuiProxy subObject)
   {
      Point screenPoint=null;
      // As with the rectangle, anything other than a SubobjectProxy returns null rather than a
      // fallback point.
      if(subObject instanceof SubobjectProxy)
      {
         SubobjectProxy area = (SubobjectProxy)subObject;
         if(area != null)
         {
             screenPoint = area.getDefaultPointToClick();
         }
         else
         {
            debug.trace("Area not found.");
         }
      }
      return screenPoint;
   }

   /**
    * Screen point at the given offset within the area subobject; a coordinate
    * beyond the area falls back to the area's center on that axis.
    */
   public Point getScreenPoint( HtmlGuiProxy subObject, Point pt )
   {
      Point screenPoint = null;
      if(subObject instanceof SubobjectProxy)
      {
         SubobjectProxy area = (SubobjectProxy)subObject;
         Rectangle screenRect=area.getScreenRectangle();
         // The offset is relative to the area's top-left corner: with the area at x=100 and width
         // 40, pt.x=10 gives 110, while pt.x=50 gives 150, which is past 140 and is replaced by
         // 100+20=120.
         screenPoint = new Point(screenRect.x + pt.x, screenRect.y + pt.y);
         // The comparison is strict, so an offset equal to the width or height stays on the far
         // edge, and negative offsets are not adjusted.
         if(screenPoint.x > screenRect.x + screenRect.width)
         {
            screenPoint.x = screenRect.x + screenRect.width / 2;
         }
         if(screenPoint.y > screenRect.y + screenRect.height)
         {
            screenPoint.y = screenRect.y + screenRect.height / 2;
         }
      }
      return screenPoint;
   }

   // End of IHtmlGraphicalSubitem impl
   
   public boolean isMap(){
      // Reads the element's ismap flag, which must come back as a Boolean.
      Boolean isMap = (Boolean)getPropertyInternal(ISMAPPROPERTY);
      return isMap.booleanValue();
   }
   
   /**
    * Rejects subitems that AreaProxy.isSupported refuses before looking anything up. It then walks
    * the map's children and takes the first AreaProxy whose equals accepts the subitem, and
    * releases the enumeration once the walk ends. If no map is found, the map has no children or
    * no area matches, it throws SubitemNotFoundException, so callers never receive null.
    */
   protected SubobjectProxy getArea(Subitem subitem) {
      if (!AreaProxy.isSupported(subitem)) {
         throw new UnsupportedSubitemException(subitem);
      }
      SubobjectProxy area = null;
      // get the map
      HtmlProxy map = getMap();
      if (map != null) {
         Enumeration areaEnumeration = map.getChildrenEnumeration();
         if (areaEnumeration != null) {
            //Find the area with matching subitem
            while (areaEnumeration.hasMoreElements() && area == null) {
               HtmlProxy child = (HtmlProxy)areaEnumeration.nextElement();
               if (child instanceof AreaProxy) {
                  if (((AreaProxy)child).equals(subitem)) {
                     area = (AreaProxy)child;
                     ((AreaProxy)area).setOffsetParent(this);
                  }
               }
            }
            ((HtmlProxy.HtmlElementEnumeration)areaEnumeration).release();
         } else {
            debug.trace("Map has no children! (no areas)");
         }
      }
      if (area == null) {
         throw new SubitemNotFoundException(subitem);
      }
      return area;
   }
   
   /**
    * Same walk as the subitem lookup, but matching on the first area that contains the screen
    * point; unlike that lookup it returns null instead of throwing when nothing is found.
    */
   protected SubobjectProxy getArea(Point screenPoint){
      SubobjectProxy area = null;
      // Get the map
      HtmlProxy map = getMap();
      if (map != null) {
         Enumeration areaEnumeration = map.getChildrenEnumeration();
         if (areaEnumeration != null) {
            //Find the area at the point specified
            while (areaEnumeration.hasMoreElements() && area == null) {
               HtmlProxy child = (HtmlProxy)areaEnumeration.nextElement();
               if (child instanceof AreaProxy) {
                  if (((HtmlGuiProxy)child).isPointInObject(screenPoint)) {
                     area = (AreaProxy)child;
                     ((AreaProxy)area).setOffsetParent(this);
                  }
               }
            }
            ((HtmlProxy.HtmlElementEnumeration)areaEnumeration).release();
         } else {
            debug.trace("Map has no children! (no areas)");
         }
      } else {
         debug.trace("Cannot get area for image, no map found!");
      }
      return area;
   }
   
   /**
    * Index is zero-based and counts only AreaProxy children, so for children AREA, other, AREA an
    * index of 1 picks the second AREA; a negative or too-large index returns null.
    */
   protected SubobjectProxy getArea(int index){
      SubobjectProxy area = null;
      HtmlProxy map = getMap();
      if (map != null) {
         Enumeration areaEnumeration = map.getChildrenEnumeration();
         if (areaEnumeration != null) {
            int currentIndex = 0;
            while (areaEnumeration.hasMoreElements() && area == null) {
               HtmlProxy child = (HtmlProxy)areaEnumeration.nextElement();
               if (child instanceof AreaProxy) {
                  // The post-increment compares before counting, which is why the first area
                  // matches index 0.
                  if (currentIndex++ == index) {
                     area = (AreaProxy)child;
                     ((AreaProxy)area).setOffsetParent(this);
                  }
               }
            }
            ((HtmlProxy.HtmlElementEnumeration)areaEnumeration).release();
         } else {
            debug.trace("Map has no children!");
         }
      } else {
         debug.trace("Cannot get area for image, no map found!");
      }
      return area;
   }
   
   /**
    * client side image i.e image with a map within the page.
    */
   protected boolean isClientSide()
   {
      // An image counts as client-side whenever its usemap value is non-empty, whether or not the
      // named map can actually be found.
      String mapName=getMapName();
      if(mapName == null || mapName.length() == 0)
      {
         return false;
      }
      else
      {
         return true;
      }
   }
   
   /**
    * For map images, a point inside an area yields a one-element vector holding that area's
    * subitem, and a point outside every area falls back to the inherited arguments. Images that
    * are neither ismap nor client-side return null.
    */
   protected Vector getActionArgs(Point point){
      Vector args = null;
      if (isMap() || isClientSide()) {
         SubobjectProxy areaProxy = getArea(point);
         if (areaProxy != null) {
            args = new Vector();
            args.addElement(areaProxy.getSubitem());
         }
         if (args == null) {
            args = super.getActionArgs(point);
         }
      }
      return args;
   }
   
   /**
    * Holds the result of the last getMap lookup; when the usemap is null or not a "#" reference,
    * getMap leaves this field unchanged and returns its earlier value.
    */
   HtmlProxy map = null;
   
   HtmlProxy getMap() {
      String mapName = getMapName();
      if (mapName != null) {
         // Only same-page fragment references such as "#nav" are resolved; any other usemap value
         // is logged as an unsupported URL map.
         if (mapName.startsWith("#")) {
            mapName = mapName.substring(1);
            HtmlDocumentProxy document = getDocument();
            map = document.findElementWithName(mapName);
            if (map != null) {
               String tag = map.getHtmlTag();
               // The element found by name must have the tag "MAP" in upper case; any other
               // element, for example an image sharing the name, is discarded and logged.
               if (!tag.equals("MAP")) {
                  map = null;
                  debug.trace("Looking for map: " + mapName +  " instead found a " + tag + " element.");
               }
            } else {
               debug.trace("Can't find map for IMG: IsMap =" + isMap() + " UseMap=" + getMapName());
            }
         } else {
            debug.error("Unsupported image map type (URL): " + mapName);
         }
      }
      return map;
   }
   
   public String getMapName(){
      // Returns the raw usemap string, including any leading "#", which getMap strips before the
      // lookup.
      return (String)getPropertyInternal(USEMAPPROPERTY);
   }
}
