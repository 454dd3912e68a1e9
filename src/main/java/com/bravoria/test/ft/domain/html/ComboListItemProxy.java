/*
 * Proxy for one option row in a combo's drop-down list. It is always entered in the object map and
 * is matched against a script subitem by index, by trimmed text or by value. Its own subitem is
 * its trimmed text, and hit testing is a plain containment test on its screen rectangle.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.Value;

import java.awt.Point;

/**
 * Implementation of proxy for combo listbox items
 */
public class ComboListItemProxy extends SubobjectProxy
{
// properties for this object
static final String	INDEXPROPERTY             = ".index";
static final String	VALUEPROPERTY             = ".value";

/**
 * ComboListItemProxy constructor comment.
 */
public ComboListItemProxy (HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid) 
	{
	super(clientImplementation, channel, oid);
	}
/**
 * Return a value indicating if this object should be 
 * entered into the object map
 */
public boolean shouldBeMapped()
	{
	return(true);
	}
/**
 * Get the subitem of this item
 */
public Subitem getSubitem()
	{
	String objectText = (String)getPropertyInternal(".text");
	// Trimming keeps leading and trailing spaces out of the subitem; the text property must not be
	// null.
	return new com.bravoria.test.ft.script.Text(objectText.trim());
	}
/**
 * Determine whether this object matches the parametter
 */
public boolean equals(Object subitem)
	{
	try
		{
		Subitem subitemTemp = (Subitem)subitem;
		
		//what type of subitem have we received?
		if(subitemTemp instanceof com.bravoria.test.ft.script.Index)
			{
			// Index matching requires the index property to be an Integer.
			return(((Integer)getPropertyInternal(INDEXPROPERTY)).intValue() == ((Index)subitem).getIndex());
			}
		else if(subitemTemp instanceof com.bravoria.test.ft.script.Text)
			{
			String expectedText = ((Text)subitemTemp).getText();
			// Only this option's text is trimmed and the expected text is compared exactly, so "
			// Red" does not match an option reading "Red".
			String textOption = getText().trim();
			return(expectedText.equals(textOption));
			}
		else if(subitemTemp instanceof com.bravoria.test.ft.script.Value)
			return(((Value)subitemTemp).getValue().equals(getPropertyInternal(VALUEPROPERTY)));	
		else
			{
			// Any other subitem type gives false, and so does null, because instanceof is false
			// for null.
			return(false);
			}
		}
	catch(Throwable t)
		{
		throw t;
		}
	}
/**
 * @param p java.awt.Point
 * @return boolean
 */
public boolean isPointInObject (Point p)
	{
	return(getScreenRectangle().contains(p));
	}
}
