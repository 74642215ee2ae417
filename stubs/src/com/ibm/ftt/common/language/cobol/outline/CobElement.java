/* Stand-in for the host editor's COBOL outline element (no registry serves it). */
package com.ibm.ftt.common.language.cobol.outline;

/**
 * A section or paragraph header of a COBOL PROCEDURE DIVISION.
 */
public class CobElement
{
  public static final int SECTION = 3;

  public static final int PARAGRAPH = 6;

  private String fLabel;

  private int fStart;

  private int fStatementType;

  /**
   * @param label         the header as written, such as "PARA-1."
   * @param start         the 1-based line of the header
   * @param statementType SECTION or PARAGRAPH
   */
  public CobElement(String label, int start, int statementType)
  {
    fLabel = label;
    fStart = start;
    fStatementType = statementType;
  }

  /**
   * @return the header as written, such as "MAIN-LOGIC SECTION."
   */
  public String getLabel(Object element)
  {
    return fLabel;
  }

  /**
   * @return the 1-based line of the header
   */
  public int getStart()
  {
    return fStart;
  }

  /**
   * @return SECTION or PARAGRAPH
   */
  public int getStatementType()
  {
    return fStatementType;
  }
}
