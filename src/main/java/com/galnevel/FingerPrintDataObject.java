/*
 * Holds an index and template string pair set at construction, with no accessors.
 */
package com.galnevel;

public class FingerPrintDataObject {

  private String index;
  private String template;

  public FingerPrintDataObject(String index, String template) {
    this.index = index;
    this.template = template;
  }
}
