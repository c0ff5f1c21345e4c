import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Helpers for the tests that drive the program's windows: the demo is started the user's way,
 * through the applet host and StartApplet's button; standard output is recorded; modal messages
 * are read and closed.
 */
public abstract class GuiTestCase
{
  static final long TIMEOUT = 30000;

  ByteArrayOutputStream out;
  private PrintStream oldOut;
  JFrame hostFrame;
  JButton startButton;
  WaveletDemo demo;

  @Before
  public void recordOutput()
  {
    oldOut = System.out;
    out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
  }

  @After
  public void closeAll() throws Exception
  {
    edt(new Runnable()
    {
      public void run()
      {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++){windows[i].dispose();}
      }
    });
    System.setOut(oldOut);
  }

  /** Opens the applet in the host stand-in and presses its start button. */
  WaveletDemo startDemo() throws Exception
  {
    final AppletHost host = new AppletHost(AppletHost.codeBase());
    edt(new Runnable()
    {
      public void run(){hostFrame = host.open();}
    });
    startButton = (JButton) find(hostFrame, JButton.class).get(0);
    click(startButton);
    demo = openDemo();
    return demo;
  }

  /** The demo window that is open now, or null. */
  static WaveletDemo openDemo()
  {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++)
    {
      if (windows[i] instanceof WaveletDemo && windows[i].isShowing()){return (WaveletDemo) windows[i];}
    }
    return null;
  }

  static void edt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  /** Waits until the events queued so far, such as the workers' button updates, have run. */
  static void flushEvents() throws Exception
  {
    edt(new Runnable()
    {
      public void run(){}
    });
  }

  /** Presses the button on the event dispatch thread and waits for its handlers. */
  static void click(final AbstractButton b) throws Exception
  {
    edt(new Runnable()
    {
      public void run(){b.doClick();}
    });
  }

  /** Presses the button without waiting, for handlers that show a modal message. */
  static void clickLater(final AbstractButton b)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run(){b.doClick();}
    });
  }

  /** Waits for a modal message, closes it and returns its text. */
  static String closeMessage() throws Exception
  {
    long end = System.currentTimeMillis() + TIMEOUT;
    while (System.currentTimeMillis() < end)
    {
      Window[] windows = Window.getWindows();
      for (int i = 0; i < windows.length; i++)
      {
        if (windows[i] instanceof JDialog && windows[i].isShowing())
        {
          ArrayList panes = find(windows[i], JOptionPane.class);
          if (!panes.isEmpty())
          {
            final JOptionPane pane = (JOptionPane) panes.get(0);
            String text = String.valueOf(pane.getMessage());
            edt(new Runnable()
            {
              public void run(){pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));}
            });
            return text;
          }
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no message shown");
  }

  /** All components of the given class inside the container, in layout order. */
  static ArrayList find(Container c, Class type)
  {
    ArrayList found = new ArrayList();
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (type.isInstance(children[i])){found.add(children[i]);}
      if (children[i] instanceof Container){found.addAll(find((Container) children[i], type));}
      // A menu's items sit in its popup, outside the component tree.
      if (children[i] instanceof JMenu){found.addAll(find(((JMenu) children[i]).getPopupMenu(), type));}
    }
    return found;
  }

  /** The button (or menu item) with the given text inside the container. */
  static AbstractButton button(Container c, String text)
  {
    ArrayList buttons = find(c, AbstractButton.class);
    for (int i = 0; i < buttons.size(); i++)
    {
      if (text.equals(((AbstractButton) buttons.get(i)).getText())){return (AbstractButton) buttons.get(i);}
    }
    throw new AssertionError("no button " + text);
  }

  /** Reads a private field of the program's objects. */
  static Object field(Object o, String name) throws Exception
  {
    Class c = o.getClass();
    while (true)
    {
      try
      {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      }
      catch (NoSuchFieldException e)
      {
        c = c.getSuperclass();
        if (c == null){throw e;}
      }
    }
  }

  /** Waits until the condition holds. */
  static void waitFor(String what, Condition condition) throws Exception
  {
    long end = System.currentTimeMillis() + TIMEOUT;
    while (!condition.holds())
    {
      if (System.currentTimeMillis() > end){throw new AssertionError("timed out waiting for " + what);}
      Thread.sleep(20);
    }
  }

  interface Condition
  {
    boolean holds() throws Exception;
  }
}
