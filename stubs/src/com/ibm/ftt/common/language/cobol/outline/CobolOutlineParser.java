/* Stand-in for the host editor's COBOL outline parser (no registry serves it). */
package com.ibm.ftt.common.language.cobol.outline;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;

/**
 * Finds the section and paragraph headers of a fixed-format COBOL PROCEDURE DIVISION: columns 1-6
 * hold a sequence number, a "*" or "/" in column 7 marks a comment, and a header starts in Area A
 * (columns 8-11).
 */
public class CobolOutlineParser
{
  private static final Pattern PROCEDURE_DIVISION = Pattern.compile("^ *PROCEDURE +DIVISION\\b", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

  private static final Pattern HEADER = Pattern.compile("^ {0,3}[A-Z0-9][A-Z0-9-]*( +SECTION)? *\\.", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

  /**
   * @param file the source file, unused by this stand-in
   * @param text the source
   * @return the headers as CobElements, in source order
   */
  public Object[] parse(IFile file, String text)
  {
    List<CobElement> elements = new ArrayList<CobElement>();
    boolean procedureDivision = false;
    String[] lines = text.split("\r?\n"); //$NON-NLS-1$

    for(int i = 0; i < lines.length; i++)
    {
      if(lines[i].length() > 7 && lines[i].charAt(6) != '*' && lines[i].charAt(6) != '/')
      {
        String area = lines[i].substring(7, Math.min(lines[i].length(), 72));
        Matcher header = HEADER.matcher(area);

        if(!procedureDivision)
        {
          procedureDivision = PROCEDURE_DIVISION.matcher(area).find();
        }
        else if(header.find())
        {
          elements.add(new CobElement(header.group().trim(), i + 1, header.group(1) == null ? CobElement.PARAGRAPH : CobElement.SECTION));
        }
      }
    }

    return elements.toArray();
  }
}
