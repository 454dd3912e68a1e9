package com.bravoria.test.ft;

import com.bravoria.test.ft.util.FtInternalUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Holds configuration tokens read from the <code>token_ft.properties</code> resource.
 *
 */
public class UpdateConfigUtils {
    private static final String TOKEN_PROPERTIES = "token_ft.properties"; //$NON-NLS-1$

    /**
     * Must stay above the constants: static initializers run in textual order, so this null
     * assignment has to run before the first getProperty call loads the file.
     */
    private static Properties properties = null;

    static public final String FT_INSTALL_ENV = getProperty("FT_INSTALL_ENV"); //$NON-NLS-1$

    static public final String FT_ECLIPSE_ENV = getProperty("FT_ECLIPSE_ENV"); //$NON-NLS-1$

    static public final String FT_VENDOR = getProperty("FT_VENDOR"); //$NON-NLS-1$

    static public final String FT_PROD_ACRONYM = getProperty("FT_PROD_ACRONYM"); //$NON-NLS-1$

    static public final String FT_WSLOCATION = getProperty("FT_WSLOCATION"); //$NON-NLS-1$

    /**
     * Load the properties file.
     * 
     */
    private static void loadPropertiesFile() {
        InputStream is = null;
        try {
            is = FtInternalUtils.class.getResourceAsStream(TOKEN_PROPERTIES);
            if (is != null) {
                properties = new Properties();
                properties.load(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the value of the given property.
     * 
     * @param name
     *            the properties id
     * @return the value of the property with given name
     */
    private static String getProperty(String name) {
        if (properties == null) {
            loadPropertiesFile();
        }
        // A missing resource or missing key throws NullPointerException here, which fails
        // initialization of this class.
        return properties.getProperty(name).trim();
    }

}
