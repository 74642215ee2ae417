/* Stand-in for the host debugger's labels (no registry serves them). */
package com.ibm.debug.pdt.internal.core;

/**
 * Labels of the host debugger's menus.
 */
public class PICLLabels
{
  public static String ToggleFunctionBreakpoint_label_entry = "Toggle Entry Breakpoint"; //$NON-NLS-1$
}
