// Stand-in for the string decoder that ships with the SDK's cropper build (not in the tree).
// Its callers pass emptied literals; nothing is decoded: the text is handed back as given.
package me.pqpo.smartcropperlib.i;

public final class J {
  private J() {}

  public static String K(Object text) {
    return (String) text;
  }
}
