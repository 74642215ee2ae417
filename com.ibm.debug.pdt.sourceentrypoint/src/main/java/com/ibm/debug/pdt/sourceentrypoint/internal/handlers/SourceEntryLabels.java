/*
 * Public string fields that Eclipse NLS fills from a message bundle when the class loads, with
 * each field name used as the key.
 */
package com.ibm.debug.pdt.sourceentrypoint.internal.handlers;

import org.eclipse.osgi.util.NLS;

/**
 * Messages and NLS for all labels displayed in the UI.
 *
 */
public class SourceEntryLabels extends NLS
{
    public static String BKPT_PROPERTIES;

    public static String BKPT_PROPERTIES_HINT;

    public static String MODULE;

    public static String COMPILE_UNIT;

    public static String TOGGLE_SECTION;

    public static String TOGGLE_PARAGRAPH;

    public static String TOGGLE_PROCEDURE;

    public static String MODULE_HINT;

    public static String BKPT_PROPERTIES_HINT_PROCEDURE;

    static
    {
        // The base name must match the bundle properties file, and the field names must match its
        // keys.
        NLS.initializeMessages("com.ibm.debug.pdt.sourceentrypoint.internal.handlers.SourceEntryLabels", SourceEntryLabels.class); //$NON-NLS-1$
    }
}
