/*
 * Command handler for toggling an entry breakpoint from the Outline view. execute passes the event
 * to toggleBPFromOutlineView from the superclass. updateElement looks up the active editor of the
 * window in the parameters. Only when PICLUtils returns a ViewFile for that editor's input does it
 * set the generic entry label and the entry icon. Otherwise the menu element keeps its text and
 * icon.
 */
package com.ibm.debug.pdt.sourceentrypoint.internal.handlers;

import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.model.ViewFile;
import com.ibm.debug.pdt.internal.ui.PICLUtils;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Handler class to add/delete the entry breakpoint from the outline view.
 *
 */
public class SourceBreakpointOutlineHandler extends AbstractSourceBreakpointHandler
{

  /* (non-Javadoc)
   * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    toggleBPFromOutlineView(event);
    return null;
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.menus.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
   */
  @Override
  public void updateElement(final UIElement element, Map parameters)
  {
    IWorkbenchWindow window = (IWorkbenchWindow) parameters.get(IWorkbenchWindow.class.getName());
    if(window != null)
    {
      IWorkbenchPage page = window.getActivePage();
      if(page.getActiveEditor() != null)
      {
        final IEditorPart editor = page.getActiveEditor();
        final IEditorInput input = editor.getEditorInput();
        final ViewFile viewFile = PICLUtils.getViewFile(input);

        // The update runs on the display thread via syncExec. Unlike the editor handler, there is
        // no branch for inputs without a ViewFile.
        Display.getDefault().syncExec(new Runnable()
        {
          @Override
          public void run()
          {
            if(viewFile != null)
            {
              element.setText(PICLLabels.ToggleFunctionBreakpoint_label_entry);
              element.setIcon(AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.debug.pdt.sourceentrypoint", "/icons/entry.png")); //$NON-NLS-1$ //$NON-NLS-2$
            }
          }
        });
      }
    }
  }
}
