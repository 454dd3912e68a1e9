/*
 * Turns an arbitrary string into a Java identifier for proxy specifications, stopping once the
 * requested length is reached.
 */
package com.bravoria.test.ft.domain;

public class ProxyUtilities {

    /**
     * getIdentifier
     * Helper routine for getting an identifier from a string.
     */
    public static String getIdentifier(String str, final int length) {
        int count = str.length();
        int reallength = 0;

        // A length of zero or less means a cap of 32768 characters.
        int max = (length > 0) ? length : 32768;
        StringBuffer b = new StringBuffer(count);

        // The first character of a ProxySpecification identifier must begin a 
        // Java identifier
        boolean bGetFirst = true;

        for (int i = 0; i < count; i++)
        {
            char c = str.charAt(i);
            if (bGetFirst)
            {
                // For the first character, a non-start character or '$' gets a leading '_', and
                // the character is then kept if it may appear inside an identifier; for example,
                // "9 lives$" gives "_9lives".
                if ((!Character.isJavaIdentifierStart(c)) || (c == '$'))
                {
                    b.append('_');
                    reallength++;
                }
                
                if ((!Character.isJavaIdentifierPart(c)) || (c == '$'))
                {
                    // do nothing
                }
                else
                {
                    b.append(c);
                    reallength++;
                }
                
                bGetFirst = false;
            }
            else
            {
                // Later characters that cannot appear in an identifier, and every '$', are
                // dropped.
                if ((!Character.isJavaIdentifierPart(c)) || (c == '$'))
                {
                    continue;
                }
                b.append(c);
                reallength++;
            }
            if(reallength >= max) { b.setLength(max); break; }
        }
        return b.toString();
    }
}
