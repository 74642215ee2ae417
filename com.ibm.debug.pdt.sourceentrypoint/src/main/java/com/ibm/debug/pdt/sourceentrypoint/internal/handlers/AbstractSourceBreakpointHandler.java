package com.ibm.debug.pdt.sourceentrypoint.internal.handlers;

import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.compiled.ImporterUtil;
import com.ibm.debug.pdt.common.standin.EntryBreakpoint;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Base class of the handlers that add or delete the entry breakpoint of a paragraph, section or
 * procedure in the active editor's file.
 *
 */
public abstract class AbstractSourceBreakpointHandler extends AbstractHandler implements IElementUpdater
{
  /**
   * Toggles the entry breakpoint of the entry point at the line last clicked on the active
   * editor's ruler.
   *
   * @param event The command's event
   */
  protected void toggleBPFromEditorRuler(ExecutionEvent event)
  {
    IEditorPart editor = HandlerUtil.getActiveEditor(event);
    if(editor != null)
    {
      toggleBreakpoint(editor, SourceEntryPointUtil.getEntryPointFromEditor(editor));
    }
  }

  /**
   * Toggles the entry breakpoint of the element selected in the Outline, for the active editor's
   * file.
   *
   * @param event The command's event
   */
  protected void toggleBPFromOutlineView(ExecutionEvent event)
  {
    IEditorPart editor = HandlerUtil.getActiveEditor(event);
    ISelection selection = HandlerUtil.getCurrentSelection(event);
    if(editor != null && selection instanceof IStructuredSelection)
    {
      toggleBreakpoint(editor, SourceEntryPointUtil.getEntryPointFromOutlineView(((IStructuredSelection)selection).getFirstElement()));
    }
  }

  /**
   * Return the language id of the input's file extension, as ImporterUtil gives it.
   *
   * @param input The editor input
   * @return int the language id: 6 for COBOL, 4 for PL/I
   */
  protected int getLanguage(IEditorInput input)
  {
    return ImporterUtil.getLangID(input instanceof IFileEditorInput ? ((IFileEditorInput)input).getFile().getFileExtension() : null);
  }

  /**
   * Removes the entry point's breakpoint from the editor's file, or asks for the module and
   * compile unit and adds one.
   */
  private void toggleBreakpoint(IEditorPart editor, SourceEntryPointUtil.EntryPoint ep)
  {
    if(ep == null || !(editor.getEditorInput() instanceof IFileEditorInput))
    {
      return;
    }

    IFile file = ((IFileEditorInput)editor.getEditorInput()).getFile();
    IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();

    try
    {
      for(IBreakpoint breakpoint : manager.getBreakpoints(EntryBreakpoint.MODEL_ID))
      {
        if(file.equals(breakpoint.getMarker().getResource()) && ep.getName().equals(breakpoint.getMarker().getAttribute(EntryBreakpoint.ENTRY_NAME, null)))
        {
          manager.removeBreakpoint(breakpoint, true);
          return;
        }
      }

      SourceEntryPointDialog dialog = new SourceEntryPointDialog(editor.getSite().getShell(), editor, getLanguage(editor.getEditorInput()) == 6);
      if(dialog.open() == Window.OK)
      {
        manager.addBreakpoint(new EntryBreakpoint(file, dialog.getModule(), dialog.getCompileUnit(), ep.getName(), ep.getLine()));
      }
    }
    catch(CoreException e)
    {
      SourceEntryPlugin.log(e);
    }
  }
}
