/*
 * Abstract base for proxies of elements that exist only as subitems of another control, such as
 * the options of a select. It opts out of object mapping and returns no recognition properties, so
 * only the owning control is recognized, and subclasses supply the Subitem that addresses them.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.Subitem;

import java.util.Hashtable;

/**
  * A special HtmlGuiProxy for subelements like Options of Select.
  * The user should not see this proxy.
  */
public abstract class SubobjectProxy extends HtmlGuiProxy {
         /**
	  * Creates an SubobjectProxy instance.
	  */
	public SubobjectProxy(HtmlTestDomainImplementation domain, IChannel ch, long h) {
		super(domain, ch, h);
	}
        /**
          * Creates and returns a <code>Subitem</code>.
          * @return the new Subitem object.
          */
	public abstract Subitem getSubitem();
     	/**
	  * Returns recognition properties.
	  * This is not a valid properties list. Instead returns null.
	  * @return recognition properties.
	  */
	 public Hashtable getRecognitionProperties() {
			// returns null because object is never recognized
		return null;
	 }
	 public boolean shouldBeMapped() {
		return false;
	 }	 
}
