/*
 * Hands the value manager framework the class loader that loaded this provider class; the provider
 * holds no state.
 */
package com.ibm.rational.test.ft.domain.html.dojo.testobjects;

import com.ibm.rational.test.ft.extensions.IValueManagerProvider;

public class HtmlDojoValueManagerProvider implements IValueManagerProvider {
    public HtmlDojoValueManagerProvider() {
        super();
    }

    /**
     * @see com.ibm.rational.test.ft.extensions.IValueManagerProvider#getPluginClassLoader()
     */
    public ClassLoader getPluginClassLoader() {
        // The class literal is used instead of getClass(), so a subclass would still report this
        // class's loader.
        return (HtmlDojoValueManagerProvider.class).getClassLoader();
    }

}
