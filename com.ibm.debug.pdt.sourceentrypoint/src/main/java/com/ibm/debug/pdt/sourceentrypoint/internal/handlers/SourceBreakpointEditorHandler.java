/*
 * Command handler for toggling an entry breakpoint from the editor ruler, plus the menu text and
 * icon for that command. execute passes the event to toggleBPFromEditorRuler from the superclass.
 * updateElement finds the active editor of the window in the parameters and asks PICLUtils for a
 * ViewFile for its input. If there is one, the item gets the generic entry label and the entry
 * icon. If not, it gets the breakpoint icon and a label chosen from the input's language code and
 * the entry point at the cursor.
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
 * Handler class to add/delete the entry breakpoint from the editor ruler.
 * The menu label and icon depend on the editor input and the entry point at the cursor.
 *
 */
public class SourceBreakpointEditorHandler extends AbstractSourceBreakpointHandler
{
  /* (non-Javadoc)
   * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Returns null because the toggle happens entirely in the superclass helper.
    toggleBPFromEditorRuler(event);
    return null;
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.menus.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
   */
  @Override
  public void updateElement(final UIElement element, Map parameters)
  {
    // The window arrives in the parameter map keyed by the interface's class name; without it the
    // element is left unchanged.
    IWorkbenchWindow window = (IWorkbenchWindow) parameters.get(IWorkbenchWindow.class.getName());
    if(window != null)
    {
      IWorkbenchPage page = window.getActivePage();
      if(page.getActiveEditor() != null)
      {
        final IEditorPart editor = page.getActiveEditor();
        final IEditorInput input = editor.getEditorInput();
        final ViewFile viewFile = PICLUtils.getViewFile(input);

        // syncExec runs the widget updates on the SWT display thread and blocks until they finish.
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
            else
            {
                // Only needed in this branch, because the code 6 labels depend on the type of this
                // entry point.
                SourceEntryPointUtil.EntryPoint ep = SourceEntryPointUtil.getEntryPointFromEditor(editor);
                element.setIcon(AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.debug.pdt.common", "icons/full/obj16/realeditor_brkp_obj.png")); //$NON-NLS-1$ //$NON-NLS-2$

                int language = getLanguage(input);
                switch (language)
                {
                  // Language code 4 always shows the procedure label, whatever entry point is at
                  // the cursor.
                  case 4:
                    element.setText(SourceEntryLabels.TOGGLE_PROCEDURE);
                    break;

                  // Language code 6 shows the paragraph or section label when the cursor is on an
                  // entry point of that type. With no entry point (ep is null) it shows the
                  // generic label.
                  case 6:
                    if(ep == null)
                    {
                      element.setText(PICLLabels.ToggleFunctionBreakpoint_label_entry);
                    }
                    else if(ep.getType() == SourceEntryPointUtil.EntryPoint.COBOL_PARAGRAPH)
                    {
                      element.setText(SourceEntryLabels.TOGGLE_PARAGRAPH);
                    }
                    else if(ep.getType() == SourceEntryPointUtil.EntryPoint.COBOL_SECTION)
                    {
                      element.setText(SourceEntryLabels.TOGGLE_SECTION);
                    }
                    else
                    {
                      // Other entry point types fall back to the generic label.
                      element.setText(PICLLabels.ToggleFunctionBreakpoint_label_entry);
                    }
                    break;

                  // Any other language code gets the generic entry label.
                  default:
                    element.setText(PICLLabels.ToggleFunctionBreakpoint_label_entry);
                    break;
                }
            }
          }
        });
      }
    }
  }
}
