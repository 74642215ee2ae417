/* Stand-in for the host debugger's code coverage parser API (no registry serves it). */
package com.ibm.debug.pdt.codecoverage.internal.core.results.parsers;

/**
 * An entry point found by an ICCLanguageParser: for COBOL a paragraph (type 1) or a section
 * (type 2).
 */
public interface ICCLanguageEntryPoint
{
  /**
   * @return 1 for a paragraph, 2 for a section
   */
  int getType();

  /**
   * @return the 1-based line of the header
   */
  int getLine();

  /**
   * @return the 1-based last line that belongs to the entry point
   */
  int getLastLine();

  /**
   * The flags choose among the host's forms of the name; this stand-in gives the name as written
   * for any of them.
   *
   * @return the name of the entry point
   */
  String getEntryPoint(boolean flag1, boolean flag2);
}
