/* Stand-in for the host debugger's source view file (no registry serves it). */
package com.ibm.debug.pdt.internal.core.model;

/**
 * A source file shown by a running debug session. This IDE runs none, so nothing adapts to it.
 */
public class ViewFile
{
}
