/*
 * Holds identifier strings for the product and plugin, plus preference keys built by prefixing the
 * plugin id.
 */
package com.bravoria.test.ft.services.ide;

// wsw-specific constants

public interface IConstants
{
    public static final String PRODUCT_ID = "com.bravoria.test.ft";
    public static final String PLUGIN_ID = "com.bravoria.test.ft.wswplugin";

    /**
     * For example, this key is "com.bravoria.test.ft.wswplugin.tm.log.type.warning".
     */
    public static final String TM_LOG_TYPE_WARNING = PLUGIN_ID + ".tm.log.type.warning";
    public static final String CLEARCASE_RESERVE = PLUGIN_ID + ".use.clearcase.reserve";
    public static final String DEFAULT_MAP = PLUGIN_ID + ".default.map.";
}
