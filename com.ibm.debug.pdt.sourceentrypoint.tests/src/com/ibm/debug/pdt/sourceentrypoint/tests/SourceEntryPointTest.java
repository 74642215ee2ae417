/*
 * Runs the source entry point plug-in end to end in a live workbench. Each test writes COBOL or
 * PL/I text into a freshly created project, opens it in an editor, and imitates a right-click on
 * the ruler or a selection in the Outline. It then runs the toggle commands through the handler
 * service and compares the entry breakpoints with an expected string of name, line, module and
 * compile unit. setUp resets editors, breakpoints, dialog history and the project before every
 * test, so no test depends on another's leftovers.
 */
package com.ibm.debug.pdt.sourceentrypoint.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.debug.pdt.common.standin.EntryBreakpoint;
import com.ibm.debug.pdt.internal.core.PICLLabels;
import com.ibm.debug.pdt.internal.core.PICLMessages;
import com.ibm.debug.pdt.sourceentrypoint.internal.handlers.SourceEntryLabels;
import com.ibm.debug.pdt.sourceentrypoint.internal.handlers.SourceEntryPlugin;
import com.ibm.debug.pdt.sourceentrypoint.internal.handlers.SourceEntryPointDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Toggles entry breakpoints through the commands that plugin.xml registers, on real editors in
 * the workbench.
 */
public class SourceEntryPointTest
{
  private static final String COBOL = "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. PAY.\n       PROCEDURE DIVISION.\n" //$NON-NLS-1$
      + "       MAIN-LOGIC SECTION.\n       START-UP.\n           PERFORM ADD-ONE.\n      *    A COMMENT.\n       ADD-ONE.\n" //$NON-NLS-1$
      + "           DISPLAY 'X'.\n       REPORTS SECTION.\n       PRINT-TOTAL.\n           STOP RUN.\n"; //$NON-NLS-1$

  private static final String PLI = " OUTER: PROC OPTIONS(MAIN);\n   DCL X FIXED BIN(31);\n   /* INNER: PROC; END; */\n" //$NON-NLS-1$
      + "   INNER: PROCEDURE;\n     DO X = 1 TO 3;\n       PUT LIST('END;');\n     END;\n   END INNER; /* INNER */\n   X = 1;\n END OUTER;\n"; //$NON-NLS-1$

  /**
   * getActiveWorkbenchWindow gives null off the UI thread, so the tests must run on it.
   */
  private final IWorkbenchPage fPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

  private final IBreakpointManager fManager = DebugPlugin.getDefault().getBreakpointManager();

  private IProject fProject;

  @BeforeEach
  public void setUp() throws Exception
  {
    fPage.closeAllEditors(false);
    // Deletes breakpoints of every model and their markers, not only the entry breakpoints that
    // breakpoints() lists.
    fManager.removeBreakpoints(fManager.getBreakpoints(), true);
    // addNewSection replaces any section of that name with an empty one, which drops module and
    // compile unit history left by an earlier test.
    SourceEntryPlugin.getInstance().getDialogSettings().addNewSection("SourceEntryPointDialog"); //$NON-NLS-1$
    fProject = ResourcesPlugin.getWorkspace().getRoot().getProject("sources"); //$NON-NLS-1$
    // Recreating the project removes files and their session properties. Without this,
    // IFile.create in open would fail on a file that already exists.
    if(fProject.exists())
    {
      fProject.delete(true, null);
    }
    fProject.create(null);
    fProject.open(null);
  }

  @Test
  public void rulerTogglesCobolParagraphAndSection() throws Exception
  {
    ITextEditor editor = open("pay.cbl", COBOL, true); //$NON-NLS-1$
    toggleFromRuler(editor, 6);
    toggleFromRuler(editor, 10);
    assertEquals("[START-UP 5 PAY CU1, REPORTS 10 PAY CU1]", breakpoints()); //$NON-NLS-1$
    // Clicking START-UP's own header finds an existing breakpoint with the same file and entry
    // name, so the toggle removes it without opening the dialog.
    toggleFromRuler(editor, 5);
    assertEquals("[REPORTS 10 PAY CU1]", breakpoints()); //$NON-NLS-1$
    // Outside the PROCEDURE DIVISION there is no entry point, so nothing is added or asked.
    toggleFromRuler(editor, 2);
    assertEquals("[REPORTS 10 PAY CU1]", breakpoints()); //$NON-NLS-1$
  }

  @Test
  public void rulerTakesInnermostPliProcedure() throws Exception
  {
    ITextEditor editor = open("calc.pli", PLI, true); //$NON-NLS-1$
    toggleFromRuler(editor, 6);
    toggleFromRuler(editor, 9);
    assertEquals("[INNER 4 PAY CU1, OUTER 1 PAY CU1]", breakpoints()); //$NON-NLS-1$
    // The END line of the nested procedure still belongs to it: this removes INNER.
    toggleFromRuler(editor, 8);
    toggleFromRuler(editor, 3);
    assertEquals("[]", breakpoints()); //$NON-NLS-1$
  }

  @Test
  public void outlineTogglesSelectedElement() throws Exception
  {
    ITextEditor editor = open("pay.cbl", COBOL, true); //$NON-NLS-1$
    IContentOutlinePage outline = editor.getAdapter(IContentOutlinePage.class);
    // Activating the Outline view makes its selection the command's current selection, while the
    // opened editor stays the active editor that the handler reads.
    fPage.activate(fPage.showView(IPageLayout.ID_OUTLINE));
    Tree tree = (Tree)outline.getControl();
    // Sections and paragraphs appear as five top-level items: MAIN-LOGIC, START-UP, ADD-ONE,
    // REPORTS and PRINT-TOTAL.
    assertEquals(5, tree.getItemCount());
    assertEquals(PlatformUI.getWorkbench().getService(ICommandService.class)
        .getCommand("com.ibm.debug.pdt.sourceentrypoint.toggleOutline").getName(), menuLabel(tree)); //$NON-NLS-1$
    for(int item : new int[] {0, 2})
    {
      // Selection uses the item's data element, which is what the viewer and the handler deal in,
      // not the TreeItem.
      outline.setSelection(new StructuredSelection(tree.getItem(item).getData()));
      execute("com.ibm.debug.pdt.sourceentrypoint.toggleOutline"); //$NON-NLS-1$
    }

    outline = open("calc.pli", PLI, true).getAdapter(IContentOutlinePage.class); //$NON-NLS-1$
    fPage.activate(fPage.showView(IPageLayout.ID_OUTLINE));
    // In PL/I the Outline nests INNER under OUTER, so the first child of item 0 is the inner
    // procedure.
    TreeItem outer = ((Tree)outline.getControl()).getItem(0);
    assertEquals("INNER: PROC", outer.getItem(0).getText()); //$NON-NLS-1$
    outline.setSelection(new StructuredSelection(outer.getItem(0).getData()));
    execute("com.ibm.debug.pdt.sourceentrypoint.toggleOutline"); //$NON-NLS-1$
    assertEquals("[MAIN-LOGIC 4 PAY CU1, ADD-ONE 8 PAY CU1, INNER 4 PAY CU1]", breakpoints()); //$NON-NLS-1$
  }

  @Test
  public void rulerMenuLabelFollowsLanguageAndEntryPoint() throws Exception
  {
    // remembered is false because showing the menu only reads labels, and toggling is never run.
    ITextEditor editor = open("pay.cbl", COBOL, false); //$NON-NLS-1$
    assertEquals(SourceEntryLabels.TOGGLE_PARAGRAPH, rulerMenuLabel(editor, 6));
    assertEquals(SourceEntryLabels.TOGGLE_SECTION, rulerMenuLabel(editor, 4));
    assertEquals(PICLLabels.ToggleFunctionBreakpoint_label_entry, rulerMenuLabel(editor, 1));
    assertEquals(SourceEntryLabels.TOGGLE_PROCEDURE, rulerMenuLabel(open("calc.pli", PLI, false), 2)); //$NON-NLS-1$
    // COBOL text in a .txt file has no known language, so even a paragraph line gets the generic
    // label.
    assertEquals(PICLLabels.ToggleFunctionBreakpoint_label_entry, rulerMenuLabel(open("notes.txt", COBOL, false), 6)); //$NON-NLS-1$
  }

  @Test
  public void dialogChecksFieldsAndRemembersValues() throws Exception
  {
    ITextEditor editor = open("pay.cbl", COBOL, false); //$NON-NLS-1$
    IFile file = fProject.getFile("pay.cbl"); //$NON-NLS-1$
    // Seeds sixteen remembered modules, which is one more than the history keeps after a save (see
    // the assertion below).
    SourceEntryPlugin.getInstance().getDialogSettings().getSection("SourceEntryPointDialog").put("Module", "M1;M2;M3;M4;M5;M6;M7;M8;M9;M10;M11;M12;M13;M14;M15;M16"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // true is the flag the handler passes for a COBOL file.
    SourceEntryPointDialog dialog = new SourceEntryPointDialog(editor.getSite().getShell(), editor, true);
    // Without blocking, open returns at once and the test can drive the widgets of the open shell.
    dialog.setBlockOnOpen(false);
    dialog.open();
    List<Control> controls = controls(dialog.getShell());
    Combo module = (Combo)controls.stream().filter(c -> c instanceof Combo).findFirst().get();
    Combo cu = (Combo)controls.stream().filter(c -> c instanceof Combo).skip(1).findFirst().get();
    Button ok = (Button)controls.stream().filter(c -> c instanceof Button && "OK".equals(((Button)c).getText())).findFirst().get(); //$NON-NLS-1$
    // The module history is seeded, but no compile unit history exists yet.
    assertEquals(0, cu.getItemCount());

    // An 11-character entry comes back upper-cased and cut to 8 characters: "ab*cdefghij" becomes
    // "AB*CDEFG". Its * mixed with other characters gives CRRDG3254.
    module.setText("ab*cdefghij"); //$NON-NLS-1$
    assertEquals("AB*CDEFG", module.getText()); //$NON-NLS-1$
    assertEquals(PICLMessages.CRRDG3254, dialog.getErrorMessage());
    // A lone * is an accepted module, so the error moves on to the empty compile unit.
    module.setText("*"); //$NON-NLS-1$
    assertEquals(PICLMessages.CRRDG3256, dialog.getErrorMessage());
    cu.setText("CU*"); //$NON-NLS-1$
    assertEquals(PICLMessages.CRRDG3257, dialog.getErrorMessage());
    // An empty module is reported even though the compile unit is now valid, and OK stays disabled
    // while any error shows.
    module.setText(""); //$NON-NLS-1$
    cu.setText("CU1"); //$NON-NLS-1$
    assertEquals(PICLMessages.CRRDG3255, dialog.getErrorMessage());
    assertFalse(ok.isEnabled());
    module.setText("M9"); //$NON-NLS-1$
    assertNull(dialog.getErrorMessage());
    assertTrue(ok.isEnabled());
    // Firing Selection runs the OK button's listener, so the dialog saves its history and the
    // file's session properties as on a real click.
    ok.notifyListeners(SWT.Selection, new Event());

    // M9 moves to the front and its old place is dropped. The list is then capped at fifteen, so
    // M16 falls off the end.
    assertEquals("M9;M1;M2;M3;M4;M5;M6;M7;M8;M10;M11;M12;M13;M14;M15", //$NON-NLS-1$
        SourceEntryPlugin.getInstance().getDialogSettings().getSection("SourceEntryPointDialog").get("Module")); //$NON-NLS-1$ //$NON-NLS-2$
    assertEquals("M9", file.getSessionProperty(SourceEntryPointDialog.MODULE_KEY)); //$NON-NLS-1$
    // Both values are now remembered for the file, and the test expects open to return OK without
    // waiting for input, although blockOnOpen is left true.
    SourceEntryPointDialog again = new SourceEntryPointDialog(editor.getSite().getShell(), editor, true);
    assertEquals(Window.OK, again.open());
    assertEquals("CU1", again.getCompileUnit()); //$NON-NLS-1$
    assertNull(again.getShell());

    fPage.closeEditor(editor, false);
    // Closing the editor is expected to clear the module remembered for its file.
    assertNull(file.getSessionProperty(SourceEntryPointDialog.MODULE_KEY));
    editor = open("calc.pli", PLI, false); //$NON-NLS-1$
    dialog = new SourceEntryPointDialog(editor.getSite().getShell(), editor, false);
    dialog.setBlockOnOpen(false);
    dialog.open();
    Combo[] combos = controls(dialog.getShell()).stream().filter(c -> c instanceof Combo).toArray(Combo[]::new);
    // A different file without remembered values still offers M9 first from the shared history.
    // The compile unit combo now lists the CU1 saved by the earlier OK.
    assertEquals("M9", combos[0].getItem(0)); //$NON-NLS-1$
    assertArrayEquals(new String[] {"CU1"}, combos[1].getItems()); //$NON-NLS-1$
    // A non-blocking dialog stays open until closed here.
    dialog.close();
  }

  private ITextEditor open(String name, String content, boolean remembered) throws Exception
  {
    IFile file = fProject.getFile(name);
    file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
    if(remembered)
    {
      // With a module and compile unit remembered, toggles can add breakpoints without a user
      // answering the dialog.
      file.setSessionProperty(SourceEntryPointDialog.MODULE_KEY, "PAY"); //$NON-NLS-1$
      file.setSessionProperty(SourceEntryPointDialog.COMPILE_UNIT_KEY, "CU1"); //$NON-NLS-1$
    }
    return (ITextEditor)IDE.openEditor(fPage, file);
  }

  private static void clickRuler(ITextEditor editor, int line)
  {
    IVerticalRulerInfo ruler = editor.getAdapter(IVerticalRulerInfo.class);
    Event event = new Event();
    // Button 3 is the right button, which is the click that sets the ruler line before a context
    // menu.
    event.button = 3;
    // getLinePixel takes a 0-based index and gives the line's top pixel, and adding 1 lands inside
    // that line. This assumes the editor is not scrolled, as with a freshly opened file.
    event.y = ((StyledText)editor.getAdapter(Control.class)).getLinePixel(line - 1) + 1;
    // The event goes to every ruler column, so it does not matter which column records the click.
    for(Control column : ((Composite)ruler.getControl()).getChildren())
    {
      column.notifyListeners(SWT.MouseDown, event);
    }
    // Checking the recorded 0-based line first separates a failed click from a wrong handler
    // result.
    assertEquals(line - 1, ruler.getLineOfLastMouseButtonActivity());
  }

  private static void toggleFromRuler(ITextEditor editor, int line) throws Exception
  {
    clickRuler(editor, line);
    execute("com.ibm.debug.pdt.sourceentrypoint.toggleEditor"); //$NON-NLS-1$
  }

  private static String rulerMenuLabel(ITextEditor editor, int line)
  {
    clickRuler(editor, line);
    return menuLabel(editor.getAdapter(IVerticalRulerInfo.class).getControl());
  }

  private static String menuLabel(Control control)
  {
    Menu menu = control.getMenu();
    // Menu managers fill their items on SWT.Show, so the contributed items exist only after this
    // event. Hide is sent afterwards to end that cycle.
    menu.notifyListeners(SWT.Show, new Event());
    String label = null;
    for(MenuItem item : menu.getItems())
    {
      // Keeps the last item whose text starts with "Toggle", or null if there is none.
      label = item.getText().startsWith("Toggle") ? item.getText() : label; //$NON-NLS-1$
    }
    menu.notifyListeners(SWT.Hide, new Event());
    return label;
  }

  private static void execute(String commandId) throws Exception
  {
    // executeCommand evaluates the current workbench state. It throws if the command has no active
    // handler or is not enabled, which fails the test.
    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
  }

  private String breakpoints() throws Exception
  {
    List<String> result = new ArrayList<String>();
    // Only this model's breakpoints are listed. The expected strings take the manager's order to
    // be the order in which breakpoints were added.
    for(IBreakpoint breakpoint : fManager.getBreakpoints(EntryBreakpoint.MODEL_ID))
    {
      IMarker marker = breakpoint.getMarker();
      result.add(marker.getAttribute(EntryBreakpoint.ENTRY_NAME) + " " + marker.getAttribute(IMarker.LINE_NUMBER) + " " //$NON-NLS-1$ //$NON-NLS-2$
          + marker.getAttribute(EntryBreakpoint.MODULE) + " " + marker.getAttribute(EntryBreakpoint.COMPILE_UNIT)); //$NON-NLS-1$
    }
    return result.toString();
  }

  private static List<Control> controls(Composite parent)
  {
    List<Control> result = new ArrayList<Control>();
    // Collects widgets depth-first in creation order, which is why the first Combo found is taken
    // as the module and the second as the compile unit.
    for(Control child : parent.getChildren())
    {
      result.add(child);
      if(child instanceof Composite)
      {
        result.addAll(controls((Composite)child));
      }
    }
    return result;
  }
}
