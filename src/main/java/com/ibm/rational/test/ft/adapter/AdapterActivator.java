/*
 * Eclipse plug-in activator adding no behavior beyond the Plugin base class.
 */
package com.ibm.rational.test.ft.adapter;

import org.eclipse.core.runtime.Plugin;

public class AdapterActivator extends Plugin {
    
}
