/*
 * Holds shared label strings for analytics events, plus a helper that tags a label with where it
 * came from.
 */
package com.google.android.apps.docs.quickoffice.analytics;

/**
 * Constant definitions for commonly used event labels.
 *
 */
public final class EventLabels {
  public static String SHARE = "Share";

  public static String OCM_REQUEST = "OCM request";
  
  public static String OCM_CONVERT = "OCM convert";
  
  public static String LABEL_PRINT = "Print";
  
  public static String FILE_OPEN_FAILURE = "File open failure";
  
  public static String SAVE_FAILED = "File save failure";
  
  public static String LABEL_PDF_CONVERT = "PDF convert";
  
  /**
   * Joins the two parts with ",src=", so appendSource(SHARE, "menu") gives "Share,src=menu".
   */
  public static String appendSource(String label, String source) {
    return label + ",src=" + source;
  }
}
