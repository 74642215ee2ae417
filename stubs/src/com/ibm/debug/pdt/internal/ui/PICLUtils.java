/* Stand-in for the host debugger's UI helpers (no registry serves them). */
package com.ibm.debug.pdt.internal.ui;

import com.ibm.debug.pdt.internal.core.model.ViewFile;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * UI helpers of the host debugger.
 */
public class PICLUtils
{
  /**
   * @return a blank placeholder for the host's image of that key
   */
  public static ImageDescriptor getImageDescriptor(String key)
  {
    return AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.debug.pdt.common", "icons/full/obj16/realeditor_brkp_obj.png"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * @return the ViewFile that the input adapts to, or null
   */
  public static ViewFile getViewFile(IEditorInput input)
  {
    return Adapters.adapt(input, ViewFile.class);
  }
}
