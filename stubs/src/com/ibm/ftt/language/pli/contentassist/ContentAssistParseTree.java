/* Stand-in for the host editor's PL/I parse tree (no registry serves it). */
package com.ibm.ftt.language.pli.contentassist;

import java.util.List;

/**
 * Holds the parse tree node types that the outline hands on.
 */
public class ContentAssistParseTree
{
  /**
   * A PL/I procedure, known by the labels of its PROC statement.
   */
  public static class Procedure
  {
    private List<String> fProcedureNames;

    /**
     * @param procedureNames the PROC statement's labels, in source order
     */
    public Procedure(List<String> procedureNames)
    {
      fProcedureNames = procedureNames;
    }

    /**
     * @return the PROC statement's labels: "A: B: PROC;" gives A, B
     */
    public List<String> getProcedureNames()
    {
      return fProcedureNames;
    }
  }
}
