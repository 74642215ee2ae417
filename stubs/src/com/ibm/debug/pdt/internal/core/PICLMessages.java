/* Stand-in for the host debugger's messages (no registry serves them). */
package com.ibm.debug.pdt.internal.core;

/**
 * Messages of the host debugger's breakpoint dialogs.
 */
public class PICLMessages
{
  public static String CRRDG3254 = "CRRDG3254E The module name must be * alone or contain no *."; //$NON-NLS-1$

  public static String CRRDG3255 = "CRRDG3255E Enter a module name."; //$NON-NLS-1$

  public static String CRRDG3256 = "CRRDG3256E Enter a compile unit name."; //$NON-NLS-1$

  public static String CRRDG3257 = "CRRDG3257E The compile unit name cannot contain *."; //$NON-NLS-1$
}
