/*
 * Wraps a Swing text component from the application under test so that test scripts can read and
 * set its text. It also maps TextPosition and Text subitems to screen rectangles, records mouse
 * actions as script commands, and supplies text verification data. Each component accessor first
 * casts to JTextComponent and, if the cast fails, calls the same-named method through
 * FtReflection. Scroll-bar subitems and scroll-bar mouse events are handed to the scroll-bar
 * proxies reached through JScrollPaneProxy. During recording, the first event of a mouse action
 * picks the scroll bar kept in theScrollBar, and later events of that action reuse it.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.TextPosition;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

public class JTextProxy extends JScrollPaneProxy
{

    /**
     * Keys shared by getTestDataTypes, getTestData and updateTestData, so each type offered is one
     * these methods can answer.
     */
    private static final String TESTDATA_TEXT = "text";
    private static final String TESTDATA_SELECTED = "selected";


    public JTextProxy( Object theObjectInTheSUT )
    {
	super( theObjectInTheSUT );
    }

    public String getTestObjectClassName()
    {
	return "TextGuiSubitemTestObject";
    }

    public String getRole()
    {
	return "Text";
    }

    /**
     * The cast fails with ClassCastException when the object is not a JTextComponent to this code,
     * and the value is then read through reflection.
     */
    public boolean isEditable()
    {
        boolean isEditable;
        try 
        {
            isEditable = ((JTextComponent)theTestObject).isEditable();
        }
        catch( ClassCastException e )
        {
            isEditable = FtReflection.invokeBooleanMethod( "isEditable", theTestObject );
        }
       return isEditable;
    }

    public String getText()
    {
       String text;
       try
       {
            text = ((JTextComponent)theTestObject).getText();
       }
       catch( ClassCastException e )
       {
            text = FtReflection.invokeStringMethod( "getText", theTestObject );
       }
	return( text );
    }

    public void setText( String text )
    {
	
	// a JTextField needs its current text selected and deleted before typing
	boolean didIt = false;
	
	if (FtReflection.isInstanceOf(theTestObject, "javax.swing.JTextField" ))
	    	didIt = ProxyUtilities.setTextFromGlass( this, text, "{HOME}+{END}{BKSP}" );
	else
	    	didIt = ProxyUtilities.setTextFromGlass( this, text );

	// Setting the "text" property directly is the fallback when typing through the glass did not
	// succeed, or when the component is read-only after the attempt.
	if(!didIt || !isEditable())
	    setProperty( "text", text );
    	return;
    }

    /**
     * Returns null, so no data-driven command is offered, for a read-only field or one with a zero
     * or negative width or height; otherwise it returns a setText call whose argument is a
     * datapool reference seeded with the current text.
     */
    public MethodSpecification getDataDrivableCommand()
    {
	// Text fields must be editable
	if( ! isEditable() )
	    return null;

	// setText requires that the size is not 0
	Dimension dim = (Dimension)getProperty( "size" );
	if( (dim == null) || (dim.width <= 0) || (dim.height <= 0) )
	    return( null );

	return (MethodSpecification.proxyMethod( this, "setText", 
                            new Object[] {
                                MethodSpecification.datapoolRef( getText() ) } ));
    }

    /*****************************************************************
     * Method to return subitem from scrollable component.
     * This is required because some scrollable types return subitems. 
     *****************************************************************/
    public Object getSubitem(Subitem item)
    {
	// A null subitem is reported as not found rather than unsupported.
	if(item == null)
	    throw new SubitemNotFoundException( item );
	else{
	    // Scroll-bar subitems resolve to the vertical or horizontal scroll-bar proxy and are
	    // answered there.
	    if(isScroll(item)){
		JScrollBarProxy pr = (JScrollBarProxy) super.getScroll(item);
		if(pr != null)
		    return (pr.getSubitem(item));
		else
		    throw new SubitemNotFoundException( item );
	    }
	    else if ((item instanceof TextPosition))
		    return null;
	    else if( item instanceof Text )
		return( ((Text)item).getText() );
	    else
		throw new UnsupportedSubitemException( item );
	}
    }

    public boolean shouldBeMapped()
    {
	return( true );
    }

    public String getDescriptiveName()
    {
	String label = getLeadingLabel();
	// A non-empty leading label is preferred as the name; without one, the naming rule of the base
	// class applies.
	if(label != null && !label.equals("")){
	    return ProxyUtilities.getIdentifier(label, 64);
	} else {
		return super.getDescriptiveName();
	}
    }


    /**
     * The rectangle is in component coordinates, and getScreenRectangle(Subitem) converts it to
     * screen coordinates.
     */
    public Rectangle modelToView( int index )
    {
        Rectangle region;
        
        try
        {
            region = ((JTextComponent)theTestObject).modelToView( index );
        }
        catch ( BadLocationException | ClassCastException e )
        {
            Object[] args =
            {
               new Integer( index ) 
            };
            
            Class[] clss =
            {
              Integer.TYPE
            };
            
            // Both a failed cast and a BadLocationException from the direct call end up in this
            // reflective call, which declares the int parameter through Integer.TYPE.
            region = (Rectangle)FtReflection.invokeMethod( "modelToView", theTestObject, args, clss );
        }
       
	return region;
    }

    public int viewToModel( Point pt )
    {
       int index;     
       try
      {
            index = ((JTextComponent)theTestObject).viewToModel( pt );
      }
      catch ( ClassCastException e )
      {
            Object[] args =
            {
               pt 
            };
            
            Class[] clss =
            {
                FtReflection.loadClass("java.awt.Point")
            };
            
            index  = FtReflection.invokeIntMethod( "viewToModel", theTestObject, args, clss );
      }
        return index;
    }

    public  Caret getCaret()
    {
        Caret caret;
     
         
         try
         {
            caret = ((JTextComponent)theTestObject).getCaret();
         }
         catch ( ClassCastException e )
         {
            caret = (Caret)FtReflection.invokeMethod( "getCaret", theTestObject );
         }
       
	return caret;
    }

    /**
     * Finds the zero-based occurrence number index of the subitem's text, counting overlapping
     * matches, and returns a position that counts only non-newline characters, or -1 if the index
     * is negative or there are too few matches. Example: text "ab\nab", subitem "ab", index 1: the
     * second match starts at character 3, but position is 2 because the newline is skipped.
     */
    public int getTextPosition( Text subitem )
    {
	int position = -1;
	int index = subitem.getIndex();
	if(index <= -1)
	    return position;
	String s = getText();
	String t = subitem.getText();
	int cnt = -1;
	boolean find = false;
	for(int i = 0; i < s.length(); i++){
	    // position is advanced before the comparison, so at the start of a match it already counts
	    // the matched character, giving a zero-based value.
	    if(s.charAt(i) != '\n')
		position++;
	    if(s.charAt(i) == t.charAt( 0)){
		if(t.length() != 1){
		    for(int j = 0; j < t.length(); j++){
			// Stops the comparison at the end of the text, so a partial match near the end counts
			// as no match.
			if(i+j >= s.length() || s.charAt(i+j) != t.charAt( j)){
			    find = false;
			    break;
			}
			find = true;
		    }
		    if(find){
			cnt++;
			if(cnt == index)
			    return (position);
		    }
		}
		else{
		    cnt++;
		    if( cnt == index )
			return position;
		}
	    }
	}
	position = -1;
	return position;
    }

     public void processSingleMouseEvent( IMouseActionInfo mouseAction )
     {
	/*******************************************
	 * Process the Vertical and Horizontal scroll bars first.
	 *******************************************/
	Point scrollBarPoint1 = new Point(mouseAction.getEventInfo(0).getX(), mouseAction.getEventInfo(0).getY());
	int eventN = mouseAction.getEventCount() - 1;
	Point scrollBarPointN = new Point(mouseAction.getEventInfo(eventN).getX(), mouseAction.getEventInfo(eventN).getY());
	// On the first event of an action, theScrollBar is reset and then set to whichever bar
	// contains the press point, vertical first. Later events go to that bar without a new hit
	// test.
	if ( mouseAction.getEventCount() == 1 ){
	    theScrollBar = null;
	    JScrollBarProxy vBar = (JScrollBarProxy) getVScroll();
	    if(vBar != null && vBar.isPointInObject(scrollBarPoint1)){
		theScrollBar = vBar;
		theScrollBar.processSingleMouseEvent( mouseAction );
		return;
	    }
	    vBar = (JScrollBarProxy) getHScroll();
	    if(vBar != null && vBar.isPointInObject(scrollBarPoint1)){
		theScrollBar = vBar;
		theScrollBar.processSingleMouseEvent( mouseAction );
		return;
	    }
	}
	else {
	    if (theScrollBar != null){
		theScrollBar.processSingleMouseEvent( mouseAction );
		return;
	    }
	}



	/***************************************************
	 *  A plain click without modifier changes is left to the base class.
	 *  Otherwise a click, multi-click or drag command is recorded here.
	 ***************************************************/

	boolean isDrag = isDrag( mouseAction );
	// The action is recorded here only in the PRE_DOWN state, for a drag, or when modifiers
	// changed; any other action falls to the base class.
	if(mouseAction.getEventState()==IMouseActionInfo.PRE_DOWN ||
            isDrag||modifiersChanged(mouseAction)){
	  // The script command flags are captured on the first event and passed as the flags of the
	  // recorded method at the end.
	  if(mouseAction.getEventCount()==1) preDownState=getScriptCommandFlags();
	      Vector vParms = new Vector(20);
	      Object parms [];
	      int clkCount=mouseAction.getClickCount();
	  // The click count leads the parameter list only for three or more clicks, or for a drag with
	  // more than one click.
	  if(clkCount>2||( isDrag && clkCount>1)){
	      vParms.addElement(new Integer(clkCount));
	  }

	  Rectangle rect = getScreenRectangle();

       MethodSpecification spec=null;
       // Modifiers are read from the last event. The value 1 is not added here; it is added after
       // the click count, and only in the nClick and nClickDrag branches.
       int mods=mouseAction.getEventInfo(eventN).getModifiers();
       
       if (mods != 0)
       {
		if(mods != 1 )
         		vParms.addElement(new MouseModifiers( mods ));
         }
	  String cmdName = "click";
	  if( ( clkCount==1 || clkCount==2 )  && !isDrag){
	    // Points are made relative to the component's screen rectangle: a press at screen
	    // (150,220) on a component at (100,200) records (50,20).
	    vParms.addElement( new Point( scrollBarPoint1.x-rect.x, scrollBarPoint1.y-rect.y));
	    if(clkCount==2) cmdName="doubleClick";
	}
	if(clkCount>2||( isDrag && clkCount>1)){
	  if(mods==1)
         	vParms.addElement(new MouseModifiers( mods ));
	   if(!isDrag){
	     // Example: a triple click with no modifiers records nClick(3, point).
	     cmdName="nClick";
	     vParms.addElement( new Point( scrollBarPoint1.x-rect.x, scrollBarPoint1.y-rect.y));
	    }

	    else{
	     cmdName = "nClickDrag";
	     vParms.addElement( new Point( scrollBarPoint1.x-rect.x, scrollBarPoint1.y-rect.y));
	     vParms.addElement( new Point( scrollBarPointN.x-rect.x, scrollBarPointN.y-rect.y) );
	   }
	}

	  else if(isDrag){
	    // A drag that starts outside the component is left to the base class. One that ends
	    // outside records dragToScreenPoint with the drop-point method specification; one that
	    // stays inside records drag with start and end points.
	    if(!isPointInObject(scrollBarPoint1)||!isPointInObject(scrollBarPointN)){
	      if(!isPointInObject(scrollBarPoint1)) {
		super.processSingleMouseEvent( mouseAction );
		return;
		}
	      else {
		cmdName="dragToScreenPoint";
	       vParms.addElement( new Point( scrollBarPoint1.x-rect.x, scrollBarPoint1.y-rect.y));
	       vParms.addElement(mouseAction.getDropPointMethodSpecification());
	      }
	    }
	    else {
	      cmdName="drag";
	      vParms.addElement( new Point( scrollBarPoint1.x-rect.x, scrollBarPoint1.y-rect.y));
	      vParms.addElement( new Point( scrollBarPointN.x-rect.x, scrollBarPointN.y-rect.y) );
	    }
	  }

	  // The parameters are copied in the order they were added, and that order becomes the
	  // argument order of the recorded command.
	  parms=new Object[vParms.size()];
		      for( int pn = 0; pn < parms.length ; pn++ )
                  parms[pn] = vParms.elementAt( pn );
	    if(FtDebug.DEBUG){
                debug.verbose("JText::set spec in processSingleMouseEvent");
            }

            spec = MethodSpecification.proxyMethod( this, cmdName, parms, preDownState);
                                                                                       
            // The specification is stored on the action for the recorder to use; this method
            // returns nothing.
            mouseAction.setActionMethodSpecification(spec);
	}
	else
	{
	    super.processSingleMouseEvent( mouseAction );
	    return;
	}
    }

    public Rectangle getScreenRectangle( Subitem subitem )
    {
	Rectangle screenRect = getScreenRectangle();
	Rectangle rc = null;
	// A null subitem, an unknown scroll bar, and a Text whose occurrence is not found all throw
	// SubitemNotFoundException; other subitem kinds throw UnsupportedSubitemException.
	if(subitem != null){
	    if(isScroll(subitem)){
		JScrollBarProxy pr =  (JScrollBarProxy) super.getScroll(subitem);
		if(pr !=null){
		    return (pr.getScreenRectangle(subitem));
		}
		else{
		    throw new SubitemNotFoundException( subitem );
		}
	    }
	    else{
		if(subitem instanceof TextPosition){
		    // A TextPosition goes straight to modelToView, without the match search used for Text.
		    rc = modelToView(((TextPosition)subitem).getTextPosition());
		}
		else if(subitem instanceof Text){
		    int position = getTextPosition((Text) subitem);
		    if(position == -1)
			throw new SubitemNotFoundException( subitem );
			rc = modelToView(position);
		}
		else{
		    throw new UnsupportedSubitemException( subitem );
		}
	    }
	    // modelToView gives component-relative coordinates; the component's screen origin is added
	    // to get screen coordinates. A Text subitem that is not found throws SubitemNotFoundException.
	    return ( new Rectangle( screenRect.x + rc.x,
				    screenRect.y + rc.y,
				    rc.width,
				    rc.height));
	}
	else
	    throw new SubitemNotFoundException( subitem );
    }

    public Hashtable getTestDataTypes()
    {
        // Extends the base class's table with localized descriptions for visible and selected
        // text.
        Hashtable hash = super.getTestDataTypes();
        hash.put(TESTDATA_TEXT, Message.fmt("java.jfc.jtext.visible_text"));
        hash.put(TESTDATA_SELECTED, Message.fmt("java.jfc.jtext.selected_text"));
        return hash;
    }

    public ITestData getTestData(String type)
    {
      if( FtDebug.DEBUG ) debug.debug("JTextProxy.getTestData: " + type);
      if(type.equals(TESTDATA_TEXT))
        return new TestDataText((String)getProperty("text"));
      else if(type.equals(TESTDATA_SELECTED))
      {
        // With no selection the property is null, and it is replaced by an empty string so the
        // verification data always holds a string.
        String selTxt = (String)getProperty("selectedText");
        if(selTxt == null)
          selTxt = "";
        return new TestDataText(selTxt);
      }
      else
        return super.getTestData(type);
    }


    public ITestData updateTestData(String type, ITestData temp)
    {
      // The passed TestDataText is refilled in place and returned; a different type, or data of
      // another class, goes to the base class.
      if(type.equals(TESTDATA_TEXT) && temp instanceof TestDataText)
      {
        TestDataText td = (TestDataText)temp;
        td.setText((String)getProperty("text"));
        return td;
      }
      else if(type.equals(TESTDATA_SELECTED) && temp instanceof TestDataText)
      {
        String selTxt = (String)getProperty("selectedText");
        if(selTxt == null)
          selTxt = "";
        TestDataText td = (TestDataText)temp;
        td.setText(selTxt);
        return td;
      }
      else
          return super.updateTestData(type, temp);
    }

    /**
     * Always reports the component as scrollable, in line with the scroll-bar handling in the
     * subitem and mouse methods.
     */
    public boolean canBeScrolled()
    {
	return( true );
    }
  
}
