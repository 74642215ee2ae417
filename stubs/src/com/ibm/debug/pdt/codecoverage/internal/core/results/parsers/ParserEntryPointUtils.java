/* Stand-in for the host debugger's code coverage parsers (no registry serves them). */
package com.ibm.debug.pdt.codecoverage.internal.core.results.parsers;

import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.compiled.ImporterUtil;
import com.ibm.ftt.common.language.cobol.outline.CobElement;
import com.ibm.ftt.common.language.cobol.outline.CobolOutlineParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the entry point parser of a language.
 */
public class ParserEntryPointUtils
{
  /**
   * @param language a language id of ImporterUtil
   * @return a new COBOL parser for ImporterUtil.COBOL, null for any other language
   */
  public static ICCLanguageParser getParser(int language)
  {
    return language == ImporterUtil.COBOL ? new CobolParser() : null;
  }

  /**
   * Finds the paragraphs and sections of a PROCEDURE DIVISION through the outline parser's
   * headers; each ends on the line before the next header of the same or a higher level.
   */
  private static class CobolParser implements ICCLanguageParser
  {
    private ICCLanguageEntryPoint[] fEntryPoints = new ICCLanguageEntryPoint[0];

    public void parse(InputStream stream, String charset) throws IOException
    {
      String text = new String(stream.readAllBytes(), charset);
      Object[] headers = new CobolOutlineParser().parse(null, text);
      fEntryPoints = new ICCLanguageEntryPoint[headers.length];

      for(int i = 0; i < headers.length; i++)
      {
        CobElement header = (CobElement)headers[i];
        int lastLine = text.split("\r?\n").length; //$NON-NLS-1$

        for(int j = i + 1; j < headers.length; j++)
        {
          // A section's statement type is lower than a paragraph's, so a paragraph ends at any
          // header and a section only at the next section.
          if(((CobElement)headers[j]).getStatementType() <= header.getStatementType())
          {
            lastLine = ((CobElement)headers[j]).getStart() - 1;
            break;
          }
        }

        fEntryPoints[i] = new EntryPoint(header.getLabel(header).split("[ .]")[0], header.getStart(), lastLine, //$NON-NLS-1$
            header.getStatementType() == CobElement.SECTION ? 2 : 1);
      }
    }

    public ICCLanguageEntryPoint[] getEntryPoints()
    {
      return fEntryPoints;
    }
  }

  private static class EntryPoint implements ICCLanguageEntryPoint
  {
    private String fName;

    private int fLine;

    private int fLastLine;

    private int fType;

    EntryPoint(String name, int line, int lastLine, int type)
    {
      fName = name;
      fLine = line;
      fLastLine = lastLine;
      fType = type;
    }

    public int getType()
    {
      return fType;
    }

    public int getLine()
    {
      return fLine;
    }

    public int getLastLine()
    {
      return fLastLine;
    }

    public String getEntryPoint(boolean flag1, boolean flag2)
    {
      return fName;
    }
  }
}
