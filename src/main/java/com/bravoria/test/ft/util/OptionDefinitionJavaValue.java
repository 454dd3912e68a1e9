/*
 * Converts OptionDefinitionJava objects to and from a persisted form. persistOut writes the
 * attributes in a fixed order. The positional persistIn reads them back by index, and the named
 * persistIn reads them by key. Both readers set the type before the default and bounds, because
 * OptionDefinitionJava parses those strings according to the type.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class OptionDefinitionJavaValue implements IManageValueClass
{
	/**
	 * Fully qualified name of the class this manager handles, returned by getClassName.
	 */
	private static final String CLASSNAME 		= "com.bravoria.test.ft.util.OptionDefinitionJava";
	private static final String VALUECLASSNAME 	= ".Option";
	private static final String NAME 		= "Name";
	private static final String TYPE 		= "Type";
	private static final String READONLY 	= "ReadOnly";
	private static final String DEFAULT_VALUE = "DefaultValue";
	private static final String DESCRIPTION = "Description";
	private static final String LABEL 		= "Label";
	private static final String CATEGORY 	= "Category";
	private static final String MIN 		= "MinValue";
	private static final String MAX 		= "MaxValue";
	private static final String LEGAL_VALUES = "LegalValues";

	/**
	 * Writes name, type, read-only flag, default, raw description, raw label and category, then
	 * legal values for STRING or min and max for numeric types. BOOLEAN writes nothing more. The
	 * raw forms are written so that a leading MSG_ID_CHAR survives the round trip.
	 */
	public void persistOut(Object object, IPersistOut out, IAuxiliaryDataManager aux)
	{
		OptionDefinitionJava opts = (OptionDefinitionJava)object;
		out.write(NAME, opts.getName());
		out.write(TYPE, opts.getType());
		out.write(READONLY, opts.isReadOnly());
		out.write(DEFAULT_VALUE, opts.getDefaultValue());   
		out.write(DESCRIPTION, opts.getRawDescription());
		out.write(LABEL, opts.getRawLabel());
		out.write(CATEGORY, opts.getCategory());
		switch(opts.getType()){
			case OptionAdapter.STRING:
				out.write(LEGAL_VALUES, opts.getLegalValues());
				break;
			case OptionAdapter.INTEGER:
			case OptionAdapter.LONG:
			case OptionAdapter.FLOAT:
			case OptionAdapter.DOUBLE:
				out.write(MIN, opts.getMinimumValue());
				out.write(MAX, opts.getMaximumValue());
				break;
		}
	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager aux)
	{
		OptionDefinitionJava options = null;

		// The positions follow persistOut's write order: 0 name, 1 type, 2 read-only, 3 default, 4
		// description, 5 label, 6 category, then 7 for legal values or 7 and 8 for min and max.
		String name = (String)in.read(0);

		options = new OptionDefinitionJava(name);
		int type = in.readInt(1);
		options.setType(type);
		// The read-only flag is read as a String and parsed, so only "true" ignoring case gives
		// true and null gives false.
		options.setReadOnly((new Boolean((String)in.read(2))).booleanValue());    
		// The default arrives as a string and is parsed by setDefaultValue using the type set just
		// above.
		options.setDefaultValue((String)in.read(3));
		options.setDescription( (String)in.read(4) );
		options.setLabel( (String)in.read(5) );    
		options.setCategory( (String)(in.read(6)) );
		switch(options.getType()){
			case OptionAdapter.STRING:
				options.setLegalValues( (Vector)(in.read(7)) );
				break;
			case OptionAdapter.INTEGER:
			case OptionAdapter.LONG:
			case OptionAdapter.FLOAT:
			case OptionAdapter.DOUBLE:
				options.setMinimumValue( (String)(in.read(7)) );
				options.setMaximumValue( (String)(in.read(8)) );
				break;
		}    

		return options;
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager aux)
	{
		Object obj = null;
		OptionDefinitionJava odef = null; 

		// Reads the same attributes by key instead of position, applying the same parsing and the
		// same order of type before default and bounds.
		String name = (String)in.read(NAME);
		odef = new OptionDefinitionJava(name);
		odef.setType(in.readInt(TYPE));
		odef.setReadOnly((new Boolean((String)in.read(READONLY))).booleanValue());    
		odef.setDefaultValue((String)in.read(DEFAULT_VALUE));
		odef.setDescription( (String)in.read(DESCRIPTION) );
		odef.setLabel( (String)in.read(LABEL) );    
		odef.setCategory( (String)(in.read(CATEGORY)) );
		switch(odef.getType()){
			case OptionAdapter.STRING:
					Vector legalValues = null;
					obj = in.read(LEGAL_VALUES);
					// Anything other than a Vector, including null, results in
					// setLegalValues(null), which clears the list.
					if(obj!=null && obj instanceof Vector)
						legalValues = (Vector) obj;
					odef.setLegalValues( legalValues );
					break;
			case OptionAdapter.INTEGER:
			case OptionAdapter.LONG:
			case OptionAdapter.FLOAT:
			case OptionAdapter.DOUBLE:
					odef.setMinimumValue( (String)(in.read(MIN)) );
					odef.setMaximumValue( (String)(in.read(MAX)) );
					break;
		}

		return odef;
	}

	/**
	 * Every pair of objects is reported as equal.
	 */
	public int compare(Object object1, Object object2, ICompareValueClass comp)
	{
		return 0;
	}

	public Object createValue(Object object)
	{
		return null;
	}

	public String getCanonicalName()
	{
		return 	VALUECLASSNAME;
	}

	public String getClassName()
	{
		return 	CLASSNAME;
	}

}
