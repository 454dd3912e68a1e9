/*
 * Empty package-level class; declares no fields, methods or behaviour.
 */
package com.bravoria.test.ft.ui.jfc;

class OmMappedObjectTree$1 {
}
