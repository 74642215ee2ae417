/* Stand-in for the host editor's PL/I outline parser (no registry serves it). */
package com.ibm.ftt.language.pli.outline;

import com.ibm.ftt.language.pli.contentassist.ContentAssistParseTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Finds the procedures of a PL/I source and their nesting. Statements end at ";", comments and
 * strings are skipped, and END closes the innermost open PROC, BEGIN, DO or SELECT.
 */
public class PliOutlineParser
{
  private static final List<String> BLOCKS = Arrays.asList("BEGIN", "DO", "SELECT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

  /**
   * @param file the source file, unused by this stand-in
   * @param text the source
   * @return the top-level procedures as PliElements, in source order
   */
  public Object[] parse(IFile file, String text)
  {
    List<PliElement> procedures = new ArrayList<PliElement>();
    // Innermost last; null stands for a BEGIN, DO or SELECT block.
    List<PliElement> open = new ArrayList<PliElement>();
    List<String> labels = new ArrayList<String>();
    List<String> words = new ArrayList<String>();
    int start = -1;

    for(int i = 0, next; i < text.length(); i = next)
    {
      char c = text.charAt(i);
      next = i + 1;

      if(text.startsWith("/*", i)) //$NON-NLS-1$
      {
        next = text.indexOf("*/", i + 2) < 0 ? text.length() : text.indexOf("*/", i + 2) + 2; //$NON-NLS-1$ //$NON-NLS-2$
      }
      else if(c == '\'' || c == '"')
      {
        next = text.indexOf(c, i + 1) < 0 ? text.length() : text.indexOf(c, i + 1) + 1;
        words.add(String.valueOf(c));
      }
      else if(Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '@' || c == '$')
      {
        while(next < text.length() && (Character.isLetterOrDigit(text.charAt(next)) || "_#@$".indexOf(text.charAt(next)) >= 0)) //$NON-NLS-1$
        {
          next++;
        }
        String word = text.substring(i, next).toUpperCase();
        int colon = next;
        while(colon < text.length() && Character.isWhitespace(text.charAt(colon)))
        {
          colon++;
        }
        start = start < 0 ? i : start;
        if(words.isEmpty() && colon < text.length() && text.charAt(colon) == ':')
        {
          labels.add(word);
          next = colon + 1;
        }
        else
        {
          words.add(word);
        }
      }
      else if(c == ';')
      {
        String first = words.isEmpty() ? "" : words.get(0); //$NON-NLS-1$
        if(first.equals("PROC") || first.equals("PROCEDURE")) //$NON-NLS-1$ //$NON-NLS-2$
        {
          PliElement procedure = new PliElement(new ContentAssistParseTree.Procedure(new ArrayList<String>(labels)),
              text.substring(0, start).split("\n", -1).length, start); //$NON-NLS-1$
          procedure.setStructuralLength(text.length() - start);
          PliElement parent = null;
          for(PliElement block : open)
          {
            parent = block == null ? parent : block;
          }
          (parent == null ? procedures : parent.getChildren()).add(procedure);
          open.add(procedure);
        }
        else if(first.equals("END") && !open.isEmpty()) //$NON-NLS-1$
        {
          PliElement block = open.remove(open.size() - 1);
          if(block != null)
          {
            block.setStructuralLength(i + 1 - block.getStructuralOffset());
          }
        }
        else if(!first.equals("END") && words.stream().anyMatch(BLOCKS::contains)) //$NON-NLS-1$
        {
          open.add(null);
        }
        labels.clear();
        words.clear();
        start = -1;
      }
      else if(!Character.isWhitespace(c))
      {
        words.add(String.valueOf(c));
      }
    }

    return procedures.toArray();
  }
}
