/*
 * Stand-in for the applet host (the browser's part): no browser or applet viewer that runs
 * applets is served here. It creates StartApplet, hands it a stub and a context whose code base
 * is the folder that holds the built classes with images/ and htmldoc/, calls init() and start(),
 * shows the applet in a window and ends the program when that window is closed. Status texts
 * go to standard output.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub, AppletContext
{
  private final URL codeBase;
  private final StartApplet applet = new StartApplet();
  private boolean active;

  public AppletHost(URL codeBase)
  {
    this.codeBase = codeBase;
  }

  /** The folder (or jar) that holds the built classes, with images/ and htmldoc/ beside them. */
  public static URL codeBase() throws Exception
  {
    return new URL(StartApplet.class.getResource("StartApplet.class"), "./");
  }

  public static void main(String[] args) throws Exception
  {
    final AppletHost host = new AppletHost(codeBase());
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run(){host.open().addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e){System.exit(0);}
      });}
    });
  }

  /** Starts the applet and shows it in a window of its own. */
  public JFrame open()
  {
    applet.setStub(this);
    applet.init();
    applet.start();
    active = true;
    JFrame frame = new JFrame("Applet: StartApplet");
    frame.getContentPane().add(applet);
    frame.pack();
    frame.setVisible(true);
    return frame;
  }

  // AppletStub
  public boolean isActive(){return active;}
  public URL getDocumentBase(){return codeBase;}
  public URL getCodeBase(){return codeBase;}
  public String getParameter(String name){return null;}
  public AppletContext getAppletContext(){return this;}
  public void appletResize(int width, int height){}

  // AppletContext: only showStatus is used by the applet
  public void showStatus(String status){System.out.println(status);}
  public AudioClip getAudioClip(URL url){return null;}
  public Image getImage(URL url){return null;}
  public Applet getApplet(String name){return null;}
  public Enumeration<Applet> getApplets(){return Collections.emptyEnumeration();}
  public void showDocument(URL url){}
  public void showDocument(URL url, String target){}
  public void setStream(String key, InputStream stream){}
  public InputStream getStream(String key){return null;}
  public Iterator<String> getStreamKeys(){return Collections.<String>emptyIterator();}
}
