/*
 * Converts between JVM method descriptors such as (ILjava/lang/String;)V and arrays of Class
 * objects. processSignature feeds the descriptor through a SignatureParser, which adds one Class
 * per parameter and then one for the return type. getSignature builds a descriptor from parameter
 * and return classes. Malformed descriptors or unknown class names raise
 * InvalidSignatureException.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.InvalidSignatureException;
import com.bravoria.test.ft.util.Message;

import java.util.Vector;

/**

Class to process method signatures, and to create signatures.

**/
public class ReflectionUtilities
{

	/**
	 * With returnIncluded false the last class, the return type, is dropped; for example (IJ)V
	 * yields int and long. A null signature gives null.
	 */
	public static Class[] processSignature(String signature, boolean returnIncluded)
	{
		if (signature == null) return null;
		SignatureParser sig = new SignatureParser(signature);
		while (sig.hasNext())
			sig.parseNextClass();
			
		return sig.getClasses(returnIncluded);
	}


	/**
	 * A null returnClass is written as V, so getSignature({int.class}, null) gives (I)V.
	 */
	public static String getSignature(Class[] parameters, Class returnClass)
	{
		String sig = "(";

		if (parameters != null)
			for (int ii = 0; ii < parameters.length; ii++)
				sig += getClassSignature(parameters[ii]);
				
		if (returnClass != null)
			sig += ")" + getClassSignature(returnClass);
		else
			sig += ")V";

		return sig;
	}


	private static String getClassSignature(Class cls)
	{
	
	// Class.getName already gives array names in descriptor form, so [Ljava.lang.String; becomes
	// [Ljava/lang/String; by swapping the separators.
	if (cls.isArray()) 
		return cls.getName().replace('.', '/');

		if (cls == int.class)
			return "I";

		if (cls == long.class)
			return "J";

		if (cls == boolean.class)
			return "Z";

		if (cls == byte.class)
			return "B";

		if (cls == char.class)
			return "C";

		if (cls == short.class)
			return "S";

		if (cls == float.class)
			return "F";

		if (cls == double.class)
			return "D";

		if (cls == void.class)
			return "V";

		// Any other class becomes L, its slash-separated name and a semicolon, e.g.
		// Ljava/lang/String;.
		String typeName = cls.getName();
		typeName = typeName.replace('.', '/');
		return "L" + typeName + ";";
	}

	private static class SignatureParser {

		private String signature;

		private char[] chars;
		int         next = 0;

		private Vector classes = new Vector();

		SignatureParser(String s) {
			// Slashes become dots up front so that class names can be passed straight to
			// Class.forName.
			signature = s.replace('/', '.');
			chars = signature.toCharArray();
		}

		boolean hasNext() {
			return next < chars.length;
		}
		Class[] getClasses(boolean returnIncluded) {
			int count = classes.size();
			// An empty class list gives null rather than an empty array; for ()V with
			// returnIncluded false, count drops from 1 to 0 and an empty array is returned.
			if (count == 0) return null;
				
			if (!returnIncluded) count--;
			Class[] types = new Class[count];
			for (int ii = 0; ii < count; ii++)
				types[ii] = (Class)classes.elementAt(ii);
				
			return types;				
		}
		
		/**
		 * Consumes one type starting at next, stepping over an opening parenthesis and over the
		 * closing one before the return type; a closing parenthesis at the end of the text, as in
		 * (), means there is no return type and throws.
		 */
		void parseNextClass() {
			if (chars[next] == '(') next++;
			if (chars[next] == ')') {
				next++;
				if (next >= chars.length)
					throw new InvalidSignatureException(
							Message.fmt("reflection.noreturn"));
			}
			
			// Point at either 1st '[', or class type char
			int clsType = next;
			while (clsType < chars.length && chars[clsType] == '[')
				clsType++;
			if (clsType >= chars.length) {
				throw new InvalidSignatureException(
						Message.fmt("reflection.brackets.noclass"));
			}
			
			if (chars[clsType] == 'L') {
				// punt "L"...
				// scan to ';'
				int lclass_start = clsType;
				while (clsType < chars.length && chars[clsType] != ';')
					clsType++;
				if (clsType >= chars.length) {
					throw new InvalidSignatureException(
							Message.fmt("reflection.lclass.nosemi"));
				}

				String className;
				// Without leading brackets the L and semicolon are trimmed, so Ljava.lang.String;
				// gives java.lang.String; an object array such as [Ljava.lang.String; is kept
				// whole, the form Class.forName accepts.
				if (lclass_start == next) {
					// we just parsed a 'L', copy the classname
					className =
						new String(chars, next + 1, clsType - next - 1);
				} else
					className =
						new String(chars, next, clsType - next + 1);

				// Set offset to character after ';'
				next = clsType +1;
				try {
					classes.addElement(Class.forName(className));
				} catch (ClassNotFoundException cnf) {
					throw new InvalidSignatureException(
						Message.fmt("reflection.classnotfound", className));
				}
			} else if (clsType == next) {
				// A letter not listed adds no class but still advances one character.
				switch (chars[next]) {
					case 'Z' :
						classes.addElement(boolean.class);
						break;
					case 'B' :
						classes.addElement(byte.class);
						break;
					case 'C' :
						classes.addElement(char.class);
						break;
					case 'S' :
						classes.addElement(short.class);
						break;
					case 'I' :
						classes.addElement(int.class);
						break;
					case 'J' :
						classes.addElement(long.class);
						break;
					case 'F' :
						classes.addElement(float.class);
						break;
					case 'D' :
						classes.addElement(double.class);
						break;
					case 'V' :
						classes.addElement(void.class);
						break;
				}
				next++;
			} else {
				// We have an array...
				String className =
					new String(chars, next, clsType - next + 1);
				// Set offset to character after the element type
				next = clsType +1;
				try {
					classes.addElement(Class.forName(className));
				} catch (ClassNotFoundException cnf) {
					throw new InvalidSignatureException(
						Message.fmt("reflection.classnotfound", className));
				}
			}
		}
	}

}
