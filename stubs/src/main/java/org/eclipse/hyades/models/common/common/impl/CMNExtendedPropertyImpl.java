// Stands in for the TPTP test platform's CMNExtendedPropertyImpl: a named string value of an event.
package org.eclipse.hyades.models.common.common.impl;

import org.eclipse.hyades.models.common.interactions.BVRProperty;

public class CMNExtendedPropertyImpl extends BVRProperty {
}
