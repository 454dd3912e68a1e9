/*
 * Converts between JVM-style method descriptors and Class arrays. processSignature walks a
 * descriptor with SignatureParser and resolves each element to a Class, and getSignature builds a
 * descriptor from parameter and return types. matchSig compares only the parameter parts of two
 * descriptors, after rewriting class names through a canonical-name converter. The static block
 * fetches that converter once from the service broker, and both parsing and matching use it; the
 * code checks for its absence in both places.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.InvalidSignatureException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Contains helper methods for working with class reflection.
 */

public class ReflectionUtilities
{

    //---------+-----------------+--------------------------------------
	//	Debug  | debug           | The standard debug mechanism for FT
    //---------+-----------------+--------------------------------------

	private static FtDebug debug = new FtDebug("reflectionUtil");
    /**
     * May be null if the broker returns no service; SignatureParser and replaceCanonicalClassName
     * both test for that.
     */
    private static IMapCanonicalNameToType signatureConverter;
	static Class converterClass;


//---------+-----------------+----------------------------------------------------
//	Static  | static block    | Get a service broker, and from that a converter.
//---------+-----------------+----------------------------------------------------

	static
	{
		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker ();
		// The converter interface is loaded by name once and cached in converterClass, and its
		// name is the lookup key for the broker. A missing interface surfaces as
		// NoClassDefFoundError.
		Class c = converterClass; if (c == null)
		{
			try
			{
				c = Class.forName ("com.bravoria.test.ft.value.converters.IMapCanonicalNameToType");
			}
			catch (ClassNotFoundException e) { throw new NoClassDefFoundError (e.getMessage ()); }
			converterClass = c;
		}
		signatureConverter = (IMapCanonicalNameToType)serviceBroker.findService
		(
			c.getName ()
		);
    }

    /**
     * One-use cursor over a single descriptor: next is the read position, and vc collects the
     * resolved Classes in order, with the return type last.
     */
    private static class SignatureParser
    {
        private String signature;
        private char[] ca;
		int next = 0;
        private Vector vc = new Vector();
        
        SignatureParser(String s)
        {
            // Slashes become dots so names suit Class.forName; for example, Ljava/lang/String;
            // becomes Ljava.lang.String;.
            signature = s.replace('/', '.');
            ca = signature.toCharArray();
        }

        boolean hasNext()
        {
            return (next < ca.length) ? true : false;  
        }

        Class[] getClasses(boolean includeReturn)
        {
            // An empty descriptor parses nothing and yields null here.
            int size = vc.size();
            if (size == 0)
                return null;
            
			// The last entry is taken to be the return type. For "(I)V", vc is [int, void], so
			// includeReturn false gives [int].
			if (!includeReturn)		// don't include the return type - if any - in the signature
				size--;
            Class[] parsedClasses = new Class[size];
            for (int i=0; i < parsedClasses.length; i++)
                parsedClasses[i] = (Class)vc.elementAt(i);
            return parsedClasses;
        }

        void parseNextClass(boolean includeReturn)
        {
			// Skip leading open paren if any
            if (ca[next] == '(')
                next++;

            // assert next char should be a '[' or 'L' (or a primitive type)
			if (ca[next] == ')')
			{
				// A ')' as the final character means no return type follows. That is an error when
				// the return type was requested; otherwise void is added as a placeholder so
				// getClasses can still drop the last entry.
				next++;
				if (next >= ca.length)
				{
					if (includeReturn)
						throw new InvalidSignatureException(Message.fmt("reflection.noreturn"));

					vc.addElement(Void.TYPE);
					next++;
					return;
				}
			}
			// saveIdx skips leading '[' dimensions while next stays at the element start, so
			// saveIdx != next marks an array.
			int saveIdx = next;
			while (saveIdx < ca.length && ca[saveIdx] == '[')
				saveIdx++;
			
            if (saveIdx >= ca.length)
                throw new InvalidSignatureException(Message.fmt("reflection.brackets.noclass"));
            
			if (ca[saveIdx] == 'L')
			{
				int percentIdx = saveIdx;
				// Scans to the ';' that ends an L-type name; reaching the end without one is an
				// error.
				while (percentIdx < ca.length && ca[percentIdx] != ';')
					percentIdx++;
				
				if (percentIdx >= ca.length)
					throw new InvalidSignatureException(Message.fmt("reflection.lclass.nosemi"));				
				
				String className = new String(ca, saveIdx+1, (percentIdx - saveIdx - 1));
				try
				{
					Class clas = null;
					// Names go through the converter when there is one. Without it, debug builds
					// throw an Error and other builds fall back to Class.forName.
					if (signatureConverter != null)
						clas = signatureConverter.getTypeForCanonicalName(className);
					else
					{
						if (FtDebug.DEBUG)
							throw new Error ("IMapCanonicalNameToType Not found in ReflectionUtilities");
						else	
							clas = Class.forName(className);
					}
					if (clas != null)
					{                
						// Array types are rebuilt as a forName name from the brackets and the
						// element class, e.g. "[[" + "Ljava.lang.String;" gives
						// "[[Ljava.lang.String;".
						if (saveIdx != next)
						{
							String arrayClassName = new String(ca, next, (saveIdx - next)) + 'L' + clas.getName() + ';';
							clas = Class.forName(arrayClassName);
						}
						vc.addElement(clas);
						// Parsing resumes just past the ';'.
						next = percentIdx + 1;
						return;
					}
					// A null from the converter is reported the same way as an unknown class.
					throw new InvalidSignatureException("class not found: "  + className);
				}
				catch(ClassNotFoundException e)
				{
					throw new InvalidSignatureException(Message.fmt("reflection.classnotfound", className));
				}
			}
			else if (saveIdx == next)
			{
				// A single primitive code; a letter outside these cases adds no element but is
				// still consumed.
				switch(ca[next])
				{
					case 'B':
						vc.addElement(Byte.TYPE);
						break;
					case 'C':
						vc.addElement(Character.TYPE);
						break;
					case 'D':
						vc.addElement(Double.TYPE);
						break;
					case 'F':
						vc.addElement(Float.TYPE);
						break;
					case 'I':
						vc.addElement(Integer.TYPE);
						break;
					case 'J':
						vc.addElement(Long.TYPE);
						break;
					case 'S':
						vc.addElement(Short.TYPE);
						break;
					case 'V':
						vc.addElement(Void.TYPE);
						break;
					case 'Z':
						vc.addElement(Boolean.TYPE);
						break;
				}
				next++;
				return;
			}
			else	// have '['s, do not have '[L'
			{
				// Primitive arrays such as "[[I" are taken whole, up to and including the element
				// letter, and loaded with Class.forName.
				String className = new String(ca, next, (saveIdx + 1 - next));
				next = saveIdx + 1;
				try
				{
					vc.addElement(Class.forName(className));
					return;
				}
				catch(ClassNotFoundException e)
				{
					throw new InvalidSignatureException(Message.fmt("reflection.classnotfound", className));
				}
			}
        }
        }

    /**
     * Null input gives null. Otherwise elements are parsed until the descriptor is consumed, and
     * includeReturn decides whether the last one is kept.
     */
    public static Class[] processSignature(String signature, boolean includeReturn)
    {
        if (signature == null)
            return null;
        
        SignatureParser sig = new SignatureParser(signature);       
        while (sig.hasNext())
            sig.parseNextClass(includeReturn);

        return sig.getClasses(includeReturn);
	}
	
    

    /**
     * Builds "(" + parameter codes + ")" + return code. A null return type is written as V and
     * null parameters as none, so ({int.class}, null) gives "(I)V".
     */
    public static String getSignature (Class[] paramTypes, Class returnType)
	{
		String signature = "(";
		if (paramTypes != null)
		{
			int length = paramTypes.length;
			for (int i = 0; i < length; i ++)
				signature += getClassSignature(paramTypes [i]);
		}
		if (returnType != null)
			signature += ")" + getClassSignature (returnType);
		else
			signature += ")V";
		return signature;
	}

    
    /**
     * An array's getName is already in descriptor form once dots become slashes, e.g.
     * "[Ljava/lang/String;". Other reference types are wrapped as L...;.
     */
    private static String getClassSignature (Class c)
	{
		if (c.isArray())
			return c.getName().replace('.','/');

		if (c == Integer.TYPE)
			return "I";
		if (c == Long.TYPE)
			return "J";
		if (c == Boolean.TYPE)
			return "Z";
		if (c == Byte.TYPE)
			return "B";
		if (c == Character.TYPE)
			return "C";
		if (c == Short.TYPE)
			return "S";
		if (c == Float.TYPE)
			return "F";
		if (c == Double.TYPE)
			return "D";
		if (c == Void.TYPE)
			return "V";
		return "L" + c.getName().replace ('.', '/') + ";";
	}
    /*
    * Given two signatures, returns true if 
    * the parameter types are the same
    * i.e. are isomorphic 
    *
    */
    public static boolean matchSig(String sig1, String sig2)
    {
        // Null is treated as an empty parameter list.
        if(sig1 == null)
            sig1 = "()";
        if(sig2 == null)
            sig2 = "()";

        
        // Cutting after the last ')' keeps only the parameter part, so "(I)V" and "(I)Z" can
        // match; a string with no ')' becomes empty.
        sig1 = sig1.substring(0, sig1.lastIndexOf(")") + 1);// drop the return parameters.
        sig2 = sig2.substring(0, sig2.lastIndexOf(")") + 1);// they're irrelevant
        
        // The count splits on every 'L' character, including any inside class names. Differing
        // counts return false without any rewriting.
        StringTokenizer classTok1 = new StringTokenizer(sig1,"L");    // can have primitive strings
        StringTokenizer classTok2 = new StringTokenizer(sig2,"L");   

        
        // number of parameters have to match
        if(classTok1.countTokens() != classTok2.countTokens())
            return false;

        // Replace each class name in both signatures by its type name; the loop ends
        // with a NoSuchElementException once either tokenizer runs out of tokens.
        try
        {
            // With 'L' as the delimiter, this token is the text before the next 'L' and is
            // discarded.
            while (classTok1.nextToken("L") != null 
                   && classTok2.nextToken("L") != null)
            {
        
                // With the delimiter now ';', the token runs from the 'L' just reached up to ';',
                // so it still begins with 'L'.
                String class1 = classTok1.nextToken(";");
                String class2 = classTok2.nextToken(";");
            
                // Get rid of the leading 'L'
                class1 = class1.substring(1,class1.length());
                class2 = class2.substring(1,class2.length());
                
                // Each signature is rewritten cumulatively, so later searches run on the
                // already-rewritten text.
                sig1 = replaceCanonicalClassName(class1, sig1);
                sig2 = replaceCanonicalClassName(class2, sig2);
            }
        }
        catch (NoSuchElementException e)
        {
            // Oops - the element we're looking for doesn't exist.  
            //  assume that we're done and return.
        }
        
        // Two signatures match when their rewritten parameter parts are equal as strings.
        if(sig1.equals(sig2))
            return true;
        else
            return false;
    }
    
    /**
     * Maps a class name to the converter's type name, with slashes, and splices it into sig. The
     * code returns sig unchanged when the name, the converter or the mapping is null.
     */
    private static String replaceCanonicalClassName(String clazz, String sig)
    {
        if(clazz== null)
            return sig;
        if(signatureConverter == null)
            return sig;
        // Keeps only the text after the last '['; without one, lastIndexOf gives -1 and the whole
        // name is kept.
        clazz = clazz.substring(clazz.lastIndexOf("[")+1, clazz.length());
        
        String newClass = clazz;
        newClass = signatureConverter.getTypeNameForCanonicalName(clazz);
        if(newClass != null)
            newClass = newClass.replace('.','/');
        else 
            return sig;

        // This compares references, not contents. The rewrite replaces only the first occurrence
        // of clazz as a whole class name in sig.
        if(newClass != clazz)
        {
            // A whole "L<name>;" match is preferred, and +1 skips the 'L'. If none is found, i
            // becomes 0 and a bare substring search is used.
            int i = sig.indexOf("L" + clazz + ";") + 1;
            if (i == 0)
                i = sig.indexOf(clazz);
            // Only the span of the old name, from i to j, is replaced, so the text before and
            // after it is kept as is.
            int j = i + clazz.length();
            String begining = sig.substring(0,i);
            String ending = sig.substring(j, sig.length());
            sig = begining + newClass + ending;
        }

        return sig;
    }
}
