package com.ibm.debug.pdt.sourceentrypoint.internal.handlers;

public class CopyRight
{
  /**
   * Static fields are never serialized, so transient changes nothing here.
   */
  public static final transient String IBMCopyRight
    = "\u00A9 Copyright IBM Corp. 2016, 2024. All rights reserved."; //$NON-NLS-1$
}
