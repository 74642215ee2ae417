/* Stand-in for the host debugger's code coverage parser API (no registry serves it). */
package com.ibm.debug.pdt.codecoverage.internal.core.results.parsers;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a source and finds its entry points.
 */
public interface ICCLanguageParser
{
  /**
   * Reads the whole source from the stream.
   */
  void parse(InputStream stream, String charset) throws IOException;

  /**
   * @return the entry points of the last parsed source, in source order
   */
  ICCLanguageEntryPoint[] getEntryPoints();
}
