package com.ibm.rational.test.ft.vom;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.CRC32;

public class VOMUtilities 
{
	static private FtDebug debug = new FtDebug("vom");

	/**
     * This generates a unique identifier for any given TestObject. This can be used by
     * data repository for each recording so that it can store the recording information and works as the unique key.
     * 
	 * @param to The test object
	 * @return Unique Id
	 */
	public static String getUniqueIdX(ProxyTestObject to) {
		//The unique name for an TestObject is a combination of its descriptive name and the recognition property hash
		// For example: MyTextField$1432476715
		
		try {
			// A null test object gives an empty string, while any exception gives null, so callers
			// must handle both results.
			if(to == null){
				return "";  //$NON-NLS-1$
			}
			StringBuffer sb = new StringBuffer(500);
			String descName = to.getDescriptiveName ();
			if ((descName != null) && (! descName.equals (""))) // //$NON-NLS-1$
			{			
				// The name is cut to at most 64 identifier characters; with no descriptive name
				// the id is only the hash, with no '$' in front.
				descName = ProxyUtilities.convertToIdentifier(descName,64);
				sb.append (descName);
				sb.append ('$');
			}
			sb.append(getRecPropsImage(to));
			// Replace underscore with 'legal' name also.
			String retVal = sb.toString();
			// This also turns the '_' that convertToIdentifier puts in front of an illegal first
			// character into '$'.
			retVal = retVal.replace('_', '$');
			return retVal;
		} catch (Exception e) {
			debug.stackTrace("Error in getting the Unique Id", e, 0); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Builds a CRC32 hash over the highly weighted recognition properties of the proxy.
	 * 
	 * @param proxy
	 * @return The recognition property hash.
	 */
	private static String getRecPropsImage(ProxyTestObject proxy) {
		try {
			CRC32 crc = new CRC32();
			Hashtable props = proxy.getRecognitionProperties();
			StringBuffer recogProp = new StringBuffer();
			if(props != null){	
				for (Enumeration propNames = props.keys(); propNames.hasMoreElements();) {
				    String propName = (String)propNames.nextElement();
					// Only properties with a high weight take part in the hash.
				    int weight = proxy.getRecognitionPropertyWeight(propName);
				    // Properties with a weight below 10 never take part in the hash.
				    if(weight >= 10)
				    {
					    Object propValue = props.get(propName);
					    if (propValue != null) {
					        recogProp.append('$');
					        recogProp.append(propName);
					        recogProp.append(':');
					        recogProp.append(propValue.toString());
					    }
				    }
				}
			}
			// The bytes use the platform default charset, and the string follows the Hashtable's
			// key order.
			crc.update(recogProp.toString().getBytes());
			// The CRC32 value is unsigned 32-bit, so the text is 0 to 4294967295 and never
			// negative; with no qualifying properties it is "0".
			return Long.toString(crc.getValue());
		}  catch (Exception e) {
			debug.stackTrace("Error in getting recognition properties", e, 0); //$NON-NLS-1$
		}
		// On failure the id gets an empty hash part.
		return ""; //$NON-NLS-1$
	}
}
