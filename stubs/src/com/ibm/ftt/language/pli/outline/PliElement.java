/* Stand-in for the host editor's PL/I outline element (no registry serves it). */
package com.ibm.ftt.language.pli.outline;

import java.util.ArrayList;
import java.util.List;

/**
 * A PL/I procedure in the outline, with the procedures nested in it.
 */
public class PliElement
{
  public static final int PROCEDURE = 2;

  private Object fModelObject;

  private int fStart;

  private int fStructuralOffset;

  private int fStructuralLength;

  private List<PliElement> fChildren = new ArrayList<PliElement>();

  /**
   * @param modelObject      the parse tree node of the procedure
   * @param start            the 1-based line of the PROC statement's first label
   * @param structuralOffset the offset of that label
   */
  public PliElement(Object modelObject, int start, int structuralOffset)
  {
    fModelObject = modelObject;
    fStart = start;
    fStructuralOffset = structuralOffset;
  }

  /**
   * @return PROCEDURE, the only element type this outline holds
   */
  public int getElementType()
  {
    return PROCEDURE;
  }

  /**
   * @return the ContentAssistParseTree.Procedure of this element
   */
  public Object getModelObject()
  {
    return fModelObject;
  }

  /**
   * @return the 1-based line of the PROC statement's first label
   */
  public int getStart()
  {
    return fStart;
  }

  /**
   * @return the offset of the PROC statement's first label
   */
  public int getStructuralOffset()
  {
    return fStructuralOffset;
  }

  /**
   * @return the characters from the first label to the ";" of the END statement
   */
  public int getStructuralLength()
  {
    return fStructuralLength;
  }

  /**
   * @param structuralLength the characters from the first label to the ";" of the END statement
   */
  public void setStructuralLength(int structuralLength)
  {
    fStructuralLength = structuralLength;
  }

  /**
   * @return the procedures nested directly in this one
   */
  public List<PliElement> getChildren()
  {
    return fChildren;
  }
}
