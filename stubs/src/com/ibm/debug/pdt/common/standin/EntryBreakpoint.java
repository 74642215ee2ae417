/* Stand-in for the host debugger's entry breakpoint (no registry serves it). */
package com.ibm.debug.pdt.common.standin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;

/**
 * A breakpoint on the entry of a COBOL paragraph or section or a PL/I procedure, kept on a marker
 * of the source file.
 */
public class EntryBreakpoint extends Breakpoint
{
  public static final String MODEL_ID = "com.ibm.debug.pdt.common"; //$NON-NLS-1$

  public static final String MARKER_TYPE = "com.ibm.debug.pdt.common.entryBreakpointMarker"; //$NON-NLS-1$

  public static final String MODULE = "module"; //$NON-NLS-1$

  public static final String COMPILE_UNIT = "compileUnit"; //$NON-NLS-1$

  public static final String ENTRY_NAME = "entryName"; //$NON-NLS-1$

  /**
   * Used by the breakpoint manager to restore a saved breakpoint.
   */
  public EntryBreakpoint()
  {
  }

  /**
   * Creates the breakpoint's marker on the resource; the caller adds it to the breakpoint manager.
   */
  public EntryBreakpoint(IResource resource, String module, String compileUnit, String entryName, int line) throws CoreException
  {
    IMarker marker = resource.createMarker(MARKER_TYPE);
    setMarker(marker);
    marker.setAttributes(new String[] {IBreakpoint.ID, IBreakpoint.ENABLED, IMarker.LINE_NUMBER, MODULE, COMPILE_UNIT, ENTRY_NAME, IMarker.MESSAGE},
        new Object[] {MODEL_ID, Boolean.TRUE, line, module, compileUnit, entryName,
            NLS.bind("Entry {0} [module: {1}, compile unit: {2}, line: {3}] in {4}", new Object[] {entryName, module, compileUnit, line, resource.getName()})}); //$NON-NLS-1$
  }

  public String getModelIdentifier()
  {
    return MODEL_ID;
  }

  /**
   * Labels entry breakpoints in the Breakpoints view with their marker's message.
   */
  public static class Presentation extends LabelProvider implements IDebugModelPresentation
  {
    public String getText(Object element)
    {
      return element instanceof IBreakpoint ? ((IBreakpoint)element).getMarker().getAttribute(IMarker.MESSAGE, null) : null;
    }

    public void setAttribute(String attribute, Object value)
    {
    }

    public void computeDetail(IValue value, IValueDetailListener listener)
    {
    }

    public IEditorInput getEditorInput(Object element)
    {
      return null;
    }

    public String getEditorId(IEditorInput input, Object element)
    {
      return null;
    }
  }
}
