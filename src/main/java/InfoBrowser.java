import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Class for the help browser.
 *
 */

public class InfoBrowser extends JFrame
{
  private JEditorPane jt;
  private JButton close;
  private URL url = null;


  /**
   * Construct a InfoBrowser object.<P>
   * <BR>
   */
  public InfoBrowser()
  {
    super("Wavelet-Transformation Demo: Help");

    this.jt = new JEditorPane();
    this.jt.setEditable(false);
    this.jt.setBackground(TransformDisplay.COL_BACK); // Standard-Hintergrundfarbe

    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 2, 10),
                                                 BorderFactory.createEtchedBorder() ) );
    scrollPane.add(this.jt);
    // set the background color of the viewport directly, as the JScrollPane
    // does not pass it on by itself
    JViewport viewport = scrollPane.getViewport();
    viewport.setBackground(TransformDisplay.COL_BACK); // Standard-Hintergrundfarbe
    // Adding the editor to the viewport is what makes it scroll inside scrollPane.
    viewport.add(this.jt);

    this.close = new JButton("Close window");
    this.close.addActionListener(new ActionListener()
    {
      // dispose only releases the frame. A later setPage shows it again through setVisible(true).
      public void actionPerformed(ActionEvent e){dispose();}
    });

    HyperlinkListener linkListener = new HyperlinkListener()
    {
      public void hyperlinkUpdate(HyperlinkEvent e)
      {
        // Only clicks follow a link. Hover ENTERED and EXITED events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
          // Loads into the same pane through setPage, so this also runs on the event thread.
          setPage(e.getURL());
        }
      }
    };

    this.jt.addHyperlinkListener(linkListener);

    JPanel southPanel = new JPanel();
    southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    southPanel.add(this.close);
    southPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

    Container c = this.getContentPane();
    c.add(scrollPane, "Center");
    c.add(southPanel, "South");

    this.setBounds(30,30,600,600);
  }


  /**
   * Set page where help gets its contents.
   * @param url URL for help content.
   */
  public void setPage(final URL url)
  {
    // Deferred to the Swing event thread so callers on other threads never touch the pane
    // directly. The window becomes visible only after the page has loaded. On an IOException the
    // error is shown and visibility is left unchanged.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          jt.setPage(url);
          setVisible(true);
        }
        catch (IOException e){new Message(null, Message.M016, url.toString(), Message.T002, JOptionPane.ERROR_MESSAGE).show();}
      }
    });
  }


  /**
   * Extension of {@link setPage}.<P>
   * <BR>
   * @param url URL to take base from.
   * @param local File to take local path from.
   */
  public void setPage(URL url, String local)
  {
    try
    {URL newUrl = new URL(url, local);setPage(newUrl);}
    catch (Exception e){new Message(null, Message.M016, url.toString()+local, Message.T002, JOptionPane.ERROR_MESSAGE).show();}
  }
}
