/* Stand-in for the host debugger's code coverage importer helpers (no registry serves them). */
package com.ibm.debug.pdt.codecoverage.internal.core.results.importers.compiled;

import java.util.Locale;

/**
 * Maps a file extension to the language id that the host uses.
 */
public class ImporterUtil
{
  public static final int PLI = 4;

  public static final int COBOL = 6;

  public static final int UNKNOWN = -1;

  /**
   * Returns the language id of a file extension, in any case.
   *
   * @param extension the extension without its dot, or null for a file without one
   * @return COBOL for cbl and cob, PLI for pli and pl1, UNKNOWN otherwise
   */
  public static int getLangID(String extension)
  {
    switch(extension == null ? "" : extension.toLowerCase(Locale.ROOT)) //$NON-NLS-1$
    {
      case "cbl": //$NON-NLS-1$
      case "cob": //$NON-NLS-1$
        return COBOL;
      case "pli": //$NON-NLS-1$
      case "pl1": //$NON-NLS-1$
        return PLI;
      default:
        return UNKNOWN;
    }
  }
}
