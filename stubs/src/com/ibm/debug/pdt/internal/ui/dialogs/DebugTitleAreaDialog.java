/* Stand-in for the host debugger's dialog base class (no registry serves it). */
package com.ibm.debug.pdt.internal.ui.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class of the host debugger's dialogs with a title area.
 */
public class DebugTitleAreaDialog extends TitleAreaDialog
{
  /**
   * @param parentShell the parent shell
   */
  public DebugTitleAreaDialog(Shell parentShell)
  {
    super(parentShell);
  }
}
