/*
 * Shows a single start button in the applet. A click checks that the JAI classes can be loaded,
 * then builds and shows the WaveletDemo frame once and reports progress on the status line. If JAI
 * is missing, an M020 error dialog appears instead. destroy() passes a still-open frame to
 * shutdown.
 */
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

  /**
   * Class to start the Wavelet-Transformation demo as Applet.
   */

  public class StartApplet extends JApplet
  {
    private AppletContext ac;
    /**
     * Set only after the frame is shown, so repeated clicks do not build a second frame.
     */
    private boolean frameDisplayed = false;
    private JFrame wd;

    public void init()
    {
      JPanel startPanel = new JPanel(new BorderLayout());

      JButton startApplet = new JButton("Start Wavelet-Transformation Demo");
      this.ac = getAppletContext();

      startApplet.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            // Throws ClassNotFoundException when JAI is absent, before any JAI-dependent frame is
            // built.
            Class.forName("javax.media.jai.JAI");
            if (frameDisplayed == false)
            {
              ac.showStatus("Loading frames...");
              wd = new WaveletDemo(StartApplet.this);
              if (wd != null)
              {
                wd.show();
                ac.showStatus("Frames loaded.");
                frameDisplayed = true;
              }
            }
          }
          catch (ClassNotFoundException cnfe)
          {
            new Message(null, Message.M020, Message.T002, JOptionPane.ERROR_MESSAGE).show();
          }
        }
      }
    );

    startPanel.add(startApplet);
    getContentPane().add(startPanel);
    }


    public void destroy()
    {
        // Frames still open when the host destroys the applet are shut down; shutdown disposes
        // them and comes back here.
        if (this.frameDisplayed && wd.isDisplayable()) { ((WaveletDemo) wd).shutdown(); return; }
        // Cleared so that a later click can build a new frame.
        this.frameDisplayed = false;
        this.ac.showStatus("Frames closed. Goodbye.");
    }


    public String getAppletInfo(){return "Author: Sample Author, January 2001";}
  }
