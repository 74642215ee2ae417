/* Stand-in for the host debugger's core helpers (no registry serves them). */
package com.ibm.debug.pdt.internal.core.util;

import org.eclipse.core.runtime.Platform;

/**
 * Core helpers of the host debugger.
 */
public class PDTCoreUtils
{
  /**
   * Writes the exception to the platform log.
   */
  public static void logError(Throwable e)
  {
    Platform.getLog(PDTCoreUtils.class).error(e.getMessage(), e);
  }
}
