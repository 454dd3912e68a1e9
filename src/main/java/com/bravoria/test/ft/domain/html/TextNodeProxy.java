/*
 * Represents an HTML text node as a recordable GUI object whose own text, with weight 90, takes
 * part in recognition; whether it is mapped at all depends on its parents allowing text
 * descendants to become interesting.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Hashtable;

public class TextNodeProxy extends HtmlGuiProxy 
{		
	
	public TextNodeProxy (HtmlTestDomainImplementation implementor, IChannel channel, long objectRef) 
	{
		super ( implementor, channel, objectRef);
	}

	public boolean shouldBeMapped()
	{
		return calculateParentsTextDescendantsMayBecomeInteresting() ;
	}	

	/* 
	 * Include the ".text" property in the recognition properties.
	 */
	public Hashtable getRecognitionProperties() 
	{
		// Starts from the inherited properties and creates an empty table of capacity 20 when
		// there are none.
		Hashtable recognitionProperties = super.getRecognitionProperties() ;
		if (recognitionProperties == null) { 
			recognitionProperties = new HashtableEx(20);
		}
		try {
		  // If .text cannot be read, PropertyNotFoundException is swallowed and the node is
		  // recognised without it.
		  if ( isValidRecognitionProperty(".text") )
              recognitionProperties.put(".text", getProperty(".text"));
        }
        catch (PropertyNotFoundException e) {}
		return recognitionProperties;
	}
	
	/**
	 * override this to set rule for ".text"
	 */
	public int getRecognitionPropertyWeight (String propertyName)
	{
		int weight = 0;

		// A null name weighs 0; .text weighs 90; every other name uses the inherited weight.
		if ( propertyName != null )
		{
		  if ( propertyName.equals(".text") )
			weight = 90;
		  else
			weight =  super.getRecognitionPropertyWeight (propertyName);
		}
		return weight;
	}

	public String getRole() { return "Text" ; }
}
