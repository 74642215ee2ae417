/*
 * Asks for a module name and compile unit when a breakpoint is set on an entry point, and
 * remembers the answers in two ways. Past entries for each field are kept in the plug-in's dialog
 * settings as a semicolon-joined list and reloaded into that field's combo. The last accepted pair
 * is stored as session properties on the editor's file, so open() returns OK without showing the
 * dialog while both are present. A part listener added in the constructor clears those properties
 * when the editor closes, and open() removes it unless OK stores new values. Every edit runs
 * validateFields, whose result turns OK on or off through setErrorMessage.
 */
package com.ibm.debug.pdt.sourceentrypoint.internal.handlers;

import com.ibm.debug.pdt.internal.core.PICLMessages;
import com.ibm.debug.pdt.internal.ui.PICLUtils;
import com.ibm.debug.pdt.internal.ui.dialogs.DebugTitleAreaDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog class for asking additional information while a breakpoint is added to an entry point.
 *
 */
@SuppressWarnings("restriction")
public class SourceEntryPointDialog extends DebugTitleAreaDialog implements ModifyListener, SelectionListener
{
  /**
   * The module may be exactly this character, but may not contain it among other text. The compile
   * unit may not contain it at all.
   */
  private static final String WILDCARD = "*"; //$NON-NLS-1$

  private static final String SOURCE_ENTRY_POINT_DIALOG = "SourceEntryPointDialog"; //$NON-NLS-1$

  /**
   * Joins history items into one settings string and splits them again when loading.
   */
  private static final String SEPARATOR = ";"; //$NON-NLS-1$

  private static final String COMPILE_UNIT = "CompileUnit"; //$NON-NLS-1$

  private static final String MODULE = "Module"; //$NON-NLS-1$

  /**
   * Counts the current value too, so a history string holds at most 15 items.
   */
  private static final int MAX_HISTORY = 15;

  /**
   * Session-property keys on the file. open() reads them, okPressed writes them and
   * removeSavedEditorProperties clears them.
   */
  public static final QualifiedName MODULE_KEY = new QualifiedName(null, "com.ibm.debug.pdt.sep.module"); //$NON-NLS-1$

  public static final QualifiedName COMPILE_UNIT_KEY = new QualifiedName(null, "com.ibm.debug.pdt.sep.cu"); //$NON-NLS-1$

  /**
   * Created once when the class loads and shared by every instance of the dialog.
   */
  private static final Image IMAGE = PICLUtils.getImageDescriptor("PICL_ICON_BREAKPOINT_WIZARD").createImage(); //$NON-NLS-1$

  private Combo fModuleCombo;

  private Combo fCUCombo;

  /**
   * Set from the file's session properties in open() or from the combo text in okPressed;
   * getModule and getCompileUnit return these values.
   */
  private String fModule;

  private String fCU;

  /**
   * Stays null, as does fPage, when the editor input is not file based. In that case nothing is
   * remembered between breakpoints.
   */
  private IFile fFile;
  
  private boolean fIsCobol;

  private IWorkbenchPage fPage;

  private IPartListener fPartListener;

  /**
   * Constructs SourceEntryPointDialog with editor and the dialog parent's shell as parameters.
   *
   * @param parentShell       DialogPage's parent's shell
   * @param editor            The associated editor for this file
   * @param isCobol           Whether the source is COBOL
   */
  public SourceEntryPointDialog(Shell parentShell, IEditorPart editor, boolean isCobol)
  {
    super(parentShell);

    setTitleImage(IMAGE);
    
    fIsCobol = isCobol;

    IEditorInput input = editor.getEditorInput();

    if(input instanceof IFileEditorInput)
    {
      fFile = ((IFileEditorInput)input).getFile();

      fPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      // Clears the remembered values when this editor closes, so the next breakpoint asks again;
      // the listener then removes itself. open() removes it at once unless OK stores new values.
      fPartListener = new IPartListener()
      {
        public void partOpened(IWorkbenchPart part) {}

        public void partDeactivated(IWorkbenchPart part) {}

        public void partClosed(IWorkbenchPart part)
        {
          if(part == editor)
          {
            removeSavedEditorProperties();
            fPage.removePartListener(this);
          }
        }

        public void partBroughtToTop(IWorkbenchPart part) {}

        public void partActivated(IWorkbenchPart part) {}
      };
      fPage.addPartListener(fPartListener);
    }

    // Attaches the dialog's context help ID to the parent shell.
    PlatformUI.getWorkbench().getHelpSystem().setHelp(parentShell, "com.ibm.debug.pdt.sourceentrypoint.sourceEntryPointDialog"); //$NON-NLS-1$
  }

  /**
   * @see org.eclipse.jface.window.Window#isResizable()
   *
   * @return boolean
   */
  public boolean isResizable()
  {
    return true;
  }

  /**
   * Creates the widgets in the dialog.
   *
   * @param parent The parent object of the item
   *
   * @return Control
   */
  protected Control createDialogArea(Composite parent)
  {
    getShell().setText(SourceEntryLabels.BKPT_PROPERTIES);
    // The COBOL flag only changes which hint text appears in the title area.
    setTitle(fIsCobol ? SourceEntryLabels.BKPT_PROPERTIES_HINT : SourceEntryLabels.BKPT_PROPERTIES_HINT_PROCEDURE);

    Composite dialog = (Composite)super.createDialogArea(parent);
    Composite controlComposite = new Composite(dialog, SWT.NONE);

    GridDataFactory.fillDefaults().grab(true,true).applyTo(controlComposite);
    GridLayoutFactory.swtDefaults().numColumns(2).applyTo(controlComposite);

    Label moduleLabel = new Label(controlComposite, SWT.NONE);
    moduleLabel.setText(SourceEntryLabels.MODULE);

    fModuleCombo = new Combo(controlComposite, SWT.DROP_DOWN);

    GridDataFactory.fillDefaults().grab(true,false).applyTo(fModuleCombo);
    fModuleCombo.setToolTipText(SourceEntryLabels.MODULE_HINT);

    //By default you can put any character but in this case to combo box will only accept upper case characters
    fModuleCombo.addSelectionListener(this);
    fModuleCombo.addModifyListener(this);
    // Module names are limited to 8 characters as typed into the combo.
    fModuleCombo.setTextLimit(8);
    fModuleCombo.addVerifyListener(new VerifyListener()
    {
      public void verifyText(VerifyEvent e)
      {
        // Replacing e.text upper-cases typed or pasted text before it reaches the combo, so "ab1c"
        // is inserted as "AB1C".
        e.text = upperCase(e.text);
      }

      private String upperCase(String text)
      {
        StringBuilder sb = new StringBuilder(text);

        for(int i = 0; i < sb.length(); i++)
        {
          char c = sb.charAt(i);

          // Only ASCII a to z are changed. Deleting and inserting at the same index keeps the
          // length, so i stays aligned with the next character.
          if(c >= 'a' && c <= 'z')
          {
            sb.deleteCharAt(i);
            sb.insert(i, Character.toUpperCase(c));
          }
        }

        return sb.toString();
      }
    });

    loadHistory(MODULE, fModuleCombo);
    // With no saved module history, the wildcard is offered as the only choice. The compile unit
    // combo gets no default.
    if(fModuleCombo.getItemCount() == 0)
    {
      fModuleCombo.add(WILDCARD);
    }

    Label compileUnitLabel = new Label(controlComposite, SWT.NONE);
    compileUnitLabel.setText(SourceEntryLabels.COMPILE_UNIT);

    fCUCombo = new Combo(controlComposite, SWT.DROP_DOWN);

    GridDataFactory.fillDefaults().grab(true,false).applyTo(fCUCombo);
    fCUCombo.addSelectionListener(this);
    fCUCombo.addModifyListener(this);

    loadHistory(COMPILE_UNIT, fCUCombo);

    applyDialogFont(controlComposite);

    return dialog;
  }

  /**
   * Creates the button bar, with the OK button initially disabled.
   *
   * @param parent The parent object of the item
   *
   * @return Control
   */
  @Override
  protected Control createButtonBar(Composite parent)
  {
    Control result = super.createButtonBar(parent);

    if(getButton(Window.OK) != null)
    {
      // OK stays disabled until validateFields reports no error. The null check covers a button
      // bar without an OK button.
      getButton(Window.OK).setEnabled(false);
    }

    return result;
  }

  private void loadHistory(String key, Combo combo)
  {
    IDialogSettings section = getDialogSettingsSection();
    // Null before any history has been saved for this key, which leaves the combo empty.
    String history = section.get(key);

    if(history != null)
    {
      for(String item : history.split(SEPARATOR))
      {
        combo.add(item);
      }
    }
  }

  private IDialogSettings getDialogSettingsSection()
  {
    IDialogSettings settings = SourceEntryPlugin.getInstance().getDialogSettings();
    IDialogSettings section = settings.getSection(SOURCE_ENTRY_POINT_DIALOG);
    // The section is created on first use, so later get and put calls always have a section.
    if(section == null)
    {
      section = settings.addNewSection(SOURCE_ENTRY_POINT_DIALOG);
    }
    return section;
  }

  /**
   * Puts the accepted value first, then the combo's other items in order, skipping copies of it.
   * With current "B" and items A, B, C the result is "B;A;C". The loop stops once count reaches
   * MAX_HISTORY.
   */
  private void saveHistory(String key, String currentValue, Combo combo)
  {
    IDialogSettings section = getDialogSettingsSection();

    StringBuilder sb = new StringBuilder();

    sb.append(currentValue);

    int count = 1;

    for(String item : combo.getItems())
    {
      if(!item.equals(currentValue))
      {
        sb.append(SEPARATOR);
        sb.append(item);
        count++;
      }

      if(count == MAX_HISTORY)
      {
        break;
      }
    }

    section.put(key, sb.toString());
  }

  private void saveEditorProperties()
  {
    if(fFile != null)
    {
      try
      {
        // Session properties live only in memory for the current workbench session. A
        // CoreException is logged and the dialog still closes.
        fFile.setSessionProperty(MODULE_KEY, fModule);
        fFile.setSessionProperty(COMPILE_UNIT_KEY, fCU);
      }
      catch(CoreException e)
      {
        SourceEntryPlugin.log(e);
      }
    }
  }

  private void removeSavedEditorProperties()
  {
    if(fFile != null)
    {
      try
      {
        // Checked first because the file may have been deleted before its editor closed. Setting
        // null removes each property.
        if(fFile.exists())
        {
          fFile.setSessionProperty(MODULE_KEY, null);
          fFile.setSessionProperty(COMPILE_UNIT_KEY, null);
        }
      }
      catch(CoreException e)
      {
        SourceEntryPlugin.log(e);
      }
    }
  }

  /**
   * Return the module.
   *
   * @return String the module
   */
  public String getModule()
  {
    return fModule;
  }

  /**
   * Return the compile unit.
   *
   * @return String the compile unit
   */
  public String getCompileUnit()
  {
    return fCU;
  }

  /**
   * Called on OK Button press.
   * Set the Module and Compile Unit and close the Dialog
   */
  @Override
  protected void okPressed()
  {
    // Get the input
    fModule = fModuleCombo.getText();

    // The combo text is read before super.okPressed closes the dialog and disposes the widgets.
    saveHistory(MODULE, fModule, fModuleCombo);

    fCU = fCUCombo.getText();

    saveHistory(COMPILE_UNIT, fCU, fCUCombo);

    // Storing the pair lets the next open() for this file skip the dialog until the editor closes.
    saveEditorProperties();

    // Close the Dialog
    super.okPressed();
  }

  /*
   *  (non-Javadoc)
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetSelected(SelectionEvent e)
  {
    validateFields();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetDefaultSelected(SelectionEvent e)
  {
    validateFields();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
   */
  public void modifyText(ModifyEvent e)
  {
    validateFields();
  }

  /**
   * Validates the data of the dialog.
   */
  private void validateFields()
  {
    String module = fModuleCombo.getText().trim();
    String cu = fCUCombo.getText().trim();

    // Checks run in this order and only the first failure is shown: wildcard misuse in the module,
    // any wildcard in the compile unit, then empty module, then empty compile unit. For example
    // "AB*" fails the first check, while "*" passes. Values are trimmed only for these checks.
    if(!module.equals(WILDCARD) && module.contains(WILDCARD))
    {
      setErrorMessage(PICLMessages.CRRDG3254);
    }
    else if(cu.contains(WILDCARD))
    {
      setErrorMessage(PICLMessages.CRRDG3257);
    }
    else if(module.isEmpty())
    {
      setErrorMessage(PICLMessages.CRRDG3255);
    }
    else if(cu.isEmpty())
    {
      setErrorMessage(PICLMessages.CRRDG3256);
    }
    else
    {
      setErrorMessage(null);
    }
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.TitleAreaDialog#setErrorMessage(java.lang.String)
   */
  @Override
  public void setErrorMessage(String newErrorMessage)
  {
    if(getButton(Window.OK) != null)
    {
      // Routing every message through here ties OK to validation: enabled only when the message is
      // null.
      getButton(Window.OK).setEnabled(newErrorMessage == null);
    }

    super.setErrorMessage(newErrorMessage);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.window.Window#open()
   */
  @Override
  public int open()
  {
    if(fFile != null)
    {
      try
      {
        // Values remembered by an earlier OK on the same file, or null when none are stored.
        fModule = (String)fFile.getSessionProperty(MODULE_KEY);
        fCU = (String)fFile.getSessionProperty(COMPILE_UNIT_KEY);
      }
      catch(CoreException e)
      {
        SourceEntryPlugin.log(e);
      }
    }

    // Both values present means the dialog is not shown and the caller gets OK at once. This
    // instance's listener is removed because the listener of the dialog that stored the values
    // still clears them on close.
    if(fModule != null && fCU != null)
    {
      setReturnCode(Window.OK);
      fPage.removePartListener(fPartListener);
      return Window.OK;
    }
    else
    {
      int result = super.open();
      // After Cancel nothing new was stored, so this listener is dropped. After OK it stays and
      // clears the new values when the editor closes.
      if(fPage != null && result != Window.OK)
      {
        fPage.removePartListener(fPartListener);
      }
      return result;
    }
  }
}
