package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.Value;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;

/**
 * This class would be used if one was mapping on actual options
 * (with an item rule defined for each item in the list).
 * 
 */
public class GenericOptionProxy extends GenericHtmlGuiProxy 
{
    static final String SELECTEDPROPERTY = ".selected" ;
    static final String INDEXPROPERTY = ".index" ;
    static final String VALUEPROPERTY = ".value" ;

	public GenericOptionProxy(HtmlTestDomainImplementation domain,
		IChannel channel, long id) 
	{
		super(domain, channel, id);
	}
	
   	static boolean isOfMyType(HtmlProxy htmlProxy) 
   	{
      return(isComboboxOptionControl(htmlProxy));
   	}
   
   	public static boolean isComboboxOptionControl(HtmlProxy htmlProxy) 
	{
		return(false);
    }
	
	/**
	 * Options are never mapped on their own. They are reached as subitems of their list.
	 */
	public boolean shouldBeMapped()
	{
		return false;
	}

	public Subitem getSubitem()
	{
		// The subitem text is the option's ".text" with leading and trailing white space trimmed.
		return(new Text(((String)getPropertyInternal(".text")).trim()));
	}
 
	public boolean equals(Object mapTarget)
	{
		// An Index compares against ".index", a Text compares case-sensitively against the trimmed
		// text, and a Value compares against ".value". Any other subitem is not equal, and an
		// object that is no subitem is compared as an HtmlProxy.
		if (!(mapTarget instanceof Subitem))
		{
			return super.equals(mapTarget);
		}
		Subitem subtargetitem  = (Subitem)mapTarget;
		if (subtargetitem instanceof Index)
		{
			Integer index = (Integer)getPropertyInternal(INDEXPROPERTY);
			int ndx = index.intValue();
			if (ndx == ((Index)subtargetitem).getIndex())
			{
				return true;
			}
			return false;
		}

        if( subtargetitem instanceof Text )
        {
            return( ((Text)subtargetitem).getText().equals(getText().trim()) );
        }

		if( subtargetitem instanceof Value ) 
		{
			return(((Value)subtargetitem).getValue().equals(getPropertyInternal(VALUEPROPERTY)));
		}
		return false;
	}
        
	public boolean isPointInObject(Point point) 
	{
		return(getScreenRectangle().contains(point));
	}
	
	/**
	 * The mouse buttons are ignored, and the option is selected without moving the mouse.
	 */
	public void click(MouseModifiers buttons) 
    {
        clickWithOutMouse();
    }

	private RationalTestException noScreenPointFoundForAction() 
	{
		return(new UnsupportedActionException(Message.fmt("html.gui.no_screen_point")));
	}

   	/**
   	 * The parent of an option is its combobox dropdown, which is null in this class.
   	 */
   	public ProxyTestObject getParent()
   	{
   		return(getComboboxDropdown());
   	}
   
   	public IGraphical getClippingParent() 
	{
		return((IGraphical)getComboboxDropdown());
	}
   
   	public ProxyTestObject getComboboxDropdown()
   	{
   		return(null);
   	}

}
