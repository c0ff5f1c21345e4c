/*
 * Holds a dialog text, title and JOptionPane message type, and can be thrown as a checked
 * exception or shown at once with show(). The constants M001 to M020 are message texts or
 * MessageFormat patterns, and T001 to T003 are dialog titles. Callers pass a plain text, or a
 * pattern with one or two arguments whose toString results fill {0} and {1}. show() opens a modal
 * dialog from the stored fields.
 */
import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class Message extends Exception
{
  /**
   * Suffix joined onto several messages; its leading space separates it from the sentence before
   * it.
   */
  public static final String AUTHOR = " Please inform program author.";
  public static final String M001 = "Empty parameter: \"{0}\". No further processing possible!";
  public static final String M002 = "Please select a filter.";
  public static final String M003 = "Please select a decomposition method.";
  public static final String M004 = "Please select a boundary processing method.";
  public static final String M005 = "Filter selection index out of bounds." + AUTHOR;
  public static final String M006 = "Selected filter name \"{0}\" unknown." + AUTHOR;
  public static final String M007 = "Image selection index out of bounds." + AUTHOR;
  public static final String M008 = "Selected image name \"{0}\" unknown." + AUTHOR;
  public static final String M009 = "Selected decomposition method \"{0}\" unknown." + AUTHOR;
  public static final String M010 = "Selected border extension method \"{0}\" unknown." + AUTHOR;
  public static final String M011 = "Selected value \"{0}\" for defaults unknown." + AUTHOR;
  public static final String M012 = "Error during parameter selection: \"{0}\"." + AUTHOR;
  public static final String M013 = "Synthesis with Standard-Decomposition and LP reconstruction with or w/o interpolation is not supported.";
  public static final String M014 = "Standard-Decomposition selected --> Reconstruction display method was adjusted to \"Analysis reversal\".";
  public static final String M015 = "Selected quantisation \"{0}\" unknown." + AUTHOR;
  public static final String M016 = "Invalid URL: \"{0}\".";
  public static final String M017 = "Internal Error during GUI-Update.";
  public static final String M018 = "Internal Error during processing!" + AUTHOR;
  public static final String M019 = "Could not load: \"{0}\".";
  public static final String M020 = "Applet start is not possible --> Java Advanced Imaging is not installed!";
  public static final String T001 = "Selection Error";
  public static final String T002 = "Runtime Error";
  public static final String T003 = "Information";

  private Component parent;
  private String msgText, msgTitle;
  private int msgType;

  /**
   * Shared by the public constructors, which set msgText right after, so msgText is never left
   * null by them.
   */
  private Message(Component parent, String msgTitle, int msgType)
  {
    this.parent = parent;
    this.msgTitle = msgTitle;
    this.msgType = msgType;
  }

  public Message(Component parent, String msgText, String msgTitle, int msgType)
  {
    this(parent, msgTitle, msgType);
    this.msgText = msgText;
  }

  /**
   * Formats the pattern when the object is built, not when it is shown; a null o1 throws
   * NullPointerException here, from toString.
   */
  public Message(Component parent, String pattern, Object o1, String msgTitle, int msgType)
  {
    this(parent, msgTitle, msgType);
    // For example, M019 with "a.png" gives: Could not load: "a.png".
    this.msgText = MessageFormat.format(pattern, new String[]{o1.toString()});
  }

  public Message(Component parent, String pattern, Object o1, Object o2, String msgTitle, int msgType)
  {
    this(parent, msgTitle, msgType);
    this.msgText = MessageFormat.format(pattern, new String[]{o1.toString(),o2.toString()});
  }

  public void show()
  {
    // Blocks until the user closes the dialog; with a null parent Swing places it over a default
    // frame.
    JOptionPane.showMessageDialog(parent, this.msgText, this.msgTitle, this.msgType);
  }
}
