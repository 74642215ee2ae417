package com.ibm.debug.pdt.sourceentrypoint.internal.handlers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in's activator; its dialog settings hold SourceEntryPointDialog's history.
 *
 */
public class SourceEntryPlugin extends AbstractUIPlugin
{
  private static SourceEntryPlugin fInstance;

  /**
   * Called by the framework when the bundle starts.
   */
  public SourceEntryPlugin()
  {
    fInstance = this;
  }

  /**
   * Return the started plug-in.
   *
   * @return SourceEntryPlugin the plug-in
   */
  public static SourceEntryPlugin getInstance()
  {
    return fInstance;
  }

  /**
   * Writes the exception's status to the plug-in's log.
   *
   * @param e The exception to log
   */
  public static void log(CoreException e)
  {
    getInstance().getLog().log(e.getStatus());
  }
}
