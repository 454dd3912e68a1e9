// Stands in for the TPTP workbench's TestAdapterFactory: adapts an object to a type it already has.
package org.eclipse.hyades.test.ui.adapter;

import org.eclipse.core.runtime.IAdapterFactory;

public class TestAdapterFactory implements IAdapterFactory {
    public static final TestAdapterFactory INSTANCE = new TestAdapterFactory();

    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        return adapterType.isInstance(adaptableObject) ? adapterType.cast(adaptableObject) : null;
    }

    public Class<?>[] getAdapterList() { return new Class<?>[0]; }
}
