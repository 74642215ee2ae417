/* Stand-in for the host's COBOL and PL/I source editor (no registry serves it). */
package com.ibm.debug.pdt.common.standin;

import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.compiled.ImporterUtil;
import com.ibm.ftt.common.language.cobol.outline.CobElement;
import com.ibm.ftt.common.language.cobol.outline.CobolOutlineParser;
import com.ibm.ftt.language.pli.contentassist.ContentAssistParseTree;
import com.ibm.ftt.language.pli.outline.PliElement;
import com.ibm.ftt.language.pli.outline.PliOutlineParser;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * A text editor for COBOL and PL/I files whose Outline lists the COBOL sections and paragraphs or
 * the nested PL/I procedures, as the outline parsers find them in the saved text.
 */
public class SourceEditor extends TextEditor
{
  /**
   * The id of the Outline page's context menu, for menu contributions.
   */
  public static final String OUTLINE_CONTEXT_MENU_ID = "com.ibm.debug.pdt.common.outlineContext"; //$NON-NLS-1$

  private ContentOutlinePage fOutlinePage;

  public <T> T getAdapter(Class<T> adapter)
  {
    if(adapter == IContentOutlinePage.class)
    {
      if(fOutlinePage == null)
      {
        fOutlinePage = new OutlinePage();
      }
      return adapter.cast(fOutlinePage);
    }
    return super.getAdapter(adapter);
  }

  protected void editorSaved()
  {
    super.editorSaved();
    if(fOutlinePage != null && fOutlinePage.getControl() != null)
    {
      ((OutlinePage)fOutlinePage).refresh();
    }
  }

  private class OutlinePage extends ContentOutlinePage implements ITreeContentProvider
  {
    public void createControl(Composite parent)
    {
      super.createControl(parent);
      getTreeViewer().setContentProvider(this);
      getTreeViewer().setLabelProvider(new LabelProvider()
      {
        public String getText(Object element)
        {
          return element instanceof CobElement ? ((CobElement)element).getLabel(element)
              : String.join(": ", ((ContentAssistParseTree.Procedure)((PliElement)element).getModelObject()).getProcedureNames()) + ": PROC"; //$NON-NLS-1$ //$NON-NLS-2$
        }
      });
      refresh();

      MenuManager menu = new MenuManager();
      menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
      getTreeViewer().getControl().setMenu(menu.createContextMenu(getTreeViewer().getControl()));
      getSite().registerContextMenu(OUTLINE_CONTEXT_MENU_ID, menu, getTreeViewer());
    }

    void refresh()
    {
      String name = getEditorInput().getName();
      String text = getDocumentProvider().getDocument(getEditorInput()).get();
      getTreeViewer().setInput(ImporterUtil.getLangID(name.substring(name.lastIndexOf('.') + 1)) == ImporterUtil.COBOL
          ? new CobolOutlineParser().parse(null, text) : new PliOutlineParser().parse(null, text));
      getTreeViewer().expandAll();
    }

    public Object[] getElements(Object input)
    {
      return (Object[])input;
    }

    public Object[] getChildren(Object element)
    {
      return element instanceof PliElement ? ((PliElement)element).getChildren().toArray() : new Object[0];
    }

    public Object getParent(Object element)
    {
      return null;
    }

    public boolean hasChildren(Object element)
    {
      return getChildren(element).length > 0;
    }
  }
}
