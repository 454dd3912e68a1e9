/*
 * The mapped test object set through updateMappedTestObject is the source for every "map" lookup,
 * so it must be set before resolving. Other items go to DefaultResolvePlaceholder. A lookup tries
 * context pseudo-names first, then the key as given, then state and description, then '#' and '.'
 * prefixed forms. The result is flattened to a string, and any miss gives an empty string. The
 * object library is fetched once and cached.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.library.ObjectLibrary;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * Resolves "map" placeholders against the current mapped test object and
 * leaves all other placeholders to DefaultResolvePlaceholder.
 */
public class MtoResolvePlaceholder extends DefaultResolvePlaceholder
{
	protected static FtDebug debug = new FtDebug("record");
	private static final String MAP = "map";
	private static final String NEW = Message.fmt("placeholder.test_object.state.new");
	private IMappedTestObject mto = null;
	private ObjectLibrary library = null;
	public void updateMappedTestObject(IMappedTestObject mto)
	{
		this.mto = mto;
	}
	public String resolve(String item, String spec, int caret)
	{
		if ( item.toLowerCase().equals(MAP) ) {
			String key = spec.trim();
			int keyLength = key != null ? key.length() : 0;
			// "{name}" means the property name is itself the value of property "name"
			if (keyLength > 2 && key.charAt(0) == '{' && key.charAt(keyLength-1) == '}') {
				// The braces must enclose at least one character: "{x}" has length 3 and is looked
				// up indirectly, while "{}" is used as a literal key.
				key = getProperty(key.substring(1, keyLength - 1));
				keyLength = key != null ? key.length() : 0;
			}
			// An empty key or missing value resolves to an empty string rather than null, so the
			// placeholder is removed from the text.
			return keyLength > 0 ? getProperty(key) : "";

		} else {
			return super.resolve(item, spec, caret);
		}
	}
	private String getProperty(String key)
	{
		// Without a mapped test object, every key gives an empty string.
		if ( mto == null ) return "";
		Object result = null;
		String item = key.toLowerCase();
		if ( item.equals("context") ) {
			IMappedTestObject parent = mto.getParent();
			// "context" starts at the parent, so the object itself is never chosen; the nearest
			// ancestor the library counts as a context object wins.
			while ( parent != null ) {
				if ( getObjectLibrary().isContextTestObject(parent) ) {
					result = parent.getSimpleDescription();
					break;
				}
				parent = parent.getParent();
			}
		} else if ( item.equals("contextcomment") ) {
			IMappedTestObject xmto = mto;
			// Unlike "context", this starts with the object itself and takes the first non-null
			// context description.
			while ( xmto != null ) {
				if ( (result = getObjectLibrary().contextTestObjectDescription(xmto)) != null ) break;
				xmto = xmto.getParent();
			}
		} else if ( item.equals("topcontext") ) {
			// A root object has no top context, so it gives an empty string.
			if ( mto.getParent() != null ) {
				result = mto.getTopParent().getSimpleDescription();
			}
		} else if ( item.equals("topcontextcomment") ) {
			result = getObjectLibrary().contextTestObjectDescription(mto.getTopParent());
		} else if ( mto.hasProperty(key) ) {
			result = mto.getPropertyData(key);
		} else if ( item.equals("state") || item.equals("#state") ) {
			result = mto.isNew() ? NEW : "";
		} else if ( item.equals("description") || item.equals("#description") ) {
			result = mto.getSimpleDescription();
		} else if ( mto.hasProperty('#'+key) ) {
			result = mto.getPropertyData('#'+key);
		} else if ( mto.hasProperty('.'+key) ) {
			result = mto.getPropertyData('.'+key);
		}
		if ( result == null ) {
			result = "";
		} else {
			if ( result instanceof MappedTestObjectProperty ) {
				// Property wrappers are unwrapped to their value; a null value gives an empty
				// string.
				result = ((MappedTestObjectProperty)result).getValue();
			}
			result = result != null ? result.toString() : "";
		}
		return (String)result;
	}
	private ObjectLibrary getObjectLibrary()
	{
		if ( library == null ) library = ObjectLibrary.getObjectLibrary();
		return library;
	}
}
