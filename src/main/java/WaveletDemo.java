/*
 * Builds the parameter window of a wavelet transform demo hosted by an applet: three colored
 * columns hold the source, analysis and synthesis choices, and each choice has a help button. The
 * constructor fills the combos and seeds a shared TransformParams with defaults. It then creates
 * the settings dialog and the menus, registers one item listener on all six combos, places the
 * frame and creates the TransformDisplay, which gets the same params object. Later selections are
 * written into params; an image change loads in the background and refreshes the display when
 * done. A setter that throws Message shows it and puts the combo back to its previous item.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class WaveletDemo 
  extends JFrame {

  /**
   * QUEST and the HELP_ paths are relative; each is used together with appletURL, the applet's
   * code base, either to build the icon URL or as the page passed to InfoBrowser.setPage.
   */
  private static final String QUEST = "images/question.gif";
  private static final String HELP_SOURCE = "htmldoc/source.html";
  private static final String HELP_FILTER = "htmldoc/filter.html";
  private static final String HELP_DECOMP = "htmldoc/decomp.html";
  private static final String HELP_BORDER = "htmldoc/border.html";
  private static final String HELP_QUANTI = "htmldoc/quantisation.html";
  private static final String HELP_INTERPOL = "htmldoc/display.html";
  private static final String HELP_INDEX = "htmldoc/index.html";
  private static final String HELP_ABOUT = "htmldoc/about.html";
  private static final String PROGRAM = "Program";
  private static final String EXIT = "Exit";
  private static final String OPTIONS = "Options";
  private static final String SETTINGS = "Custom settings";
  private static final String HELP = "Help";
  private static final String INDEX = "Index";
  private static final String ABOUT = "About";
  private static final String FRAME_TITLE = 
    "Wavelet-Transformation Demo: Transformation Parameters";
  private static final String STEP1 = "Step 1:";
  private static final String STEP1_TITLE = "Source image selection";
  private static final String STEP2 = "Step 2:";
  private static final String STEP2_TITLE = "Analysis parameter selection";
  private static final String STEP3 = "Step 3:";
  private static final String STEP3_TITLE = "Synthesis parameter selection";

  /**
   * Assigned only at the end of the constructor. The combo defaults are set before the listener is
   * added, so no listener call can reach this field while it is still null.
   */
  private TransformDisplay transDisplay;
  /**
   * One instance holds every current choice; it is passed to TransformSettings and
   * TransformDisplay, so all three objects work on the same values.
   */
  private TransformParams params = new TransformParams();
  private TransformSettings customSettings;
  private InfoBrowser browser = new InfoBrowser();
  /**
   * Holds the most recent background image load; each new image selection interrupts the previous
   * one, if any, before replacing it.
   */
  private SwingWorker worker;
  private JApplet applet;
  private JComboBox imageSel;
  private JComboBox filterSel;
  private JComboBox decompSel;
  private JComboBox boundarySel;
  private JComboBox quantiSel;
  private JComboBox interpolSel;
  /**
   * Read once in the constructor, then used to place this frame, given to TransformDisplay and
   * passed to the settings dialog each time it opens.
   */
  private Dimension screenSize;

  public URL appletURL;


  public WaveletDemo(JApplet applet) {
    super(FRAME_TITLE);
    this.applet = applet;
    appletURL = this.applet.getCodeBase();
    JPanel mainPanel = new JPanel();
    JPanel sourcePanel = new JPanel();
    JPanel analysisPanel = new JPanel();
    JPanel synthesisPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
    sourcePanel.setLayout(new BoxLayout(sourcePanel, BoxLayout.Y_AXIS));
    analysisPanel.setLayout(new BoxLayout(analysisPanel, BoxLayout.Y_AXIS));
    synthesisPanel.setLayout(new BoxLayout(synthesisPanel, BoxLayout.Y_AXIS));
    sourcePanel.setBorder(BorderFactory.createEmptyBorder(10, 14, 10, 14));
    analysisPanel.setBorder(BorderFactory.createEmptyBorder(10, 14, 10, 14));
    synthesisPanel.setBorder(BorderFactory.createEmptyBorder(10, 14, 10, 14));
    sourcePanel.setBackground(TransformDisplay.COL_ORG);
    analysisPanel.setBackground(TransformDisplay.COL_ANA);
    synthesisPanel.setBackground(TransformDisplay.COL_SYN);

    // The combo items are treated as Strings: the listener casts getSelectedItem() to String and
    // passes it straight to the params setters.
    imageSel = new JComboBox(TransformParams.IMAGES_COMBO);
    filterSel = new JComboBox(Filter.FILTERS_COMBO);
    decompSel = new JComboBox(TransformParams.DECOMP_METHODS);
    boundarySel = new JComboBox(TransformParams.BOUND_METHODS);
    quantiSel = new JComboBox(TransformParams.QUANTI_COMBO);
    interpolSel = new JComboBox(TransformParams.INTERPOL_COMBO);
    // Not kept in a field; its state reaches params only through the action listener added in
    // createCheckBoxWithText.
    JCheckBox quantiseBox = new JCheckBox("Quantise all", false);

    // Each column is a step heading, then labelled rows, then vertical glue that takes any spare
    // height so the rows stay packed at the top.
    sourcePanel.add(createStepText(STEP1, STEP1_TITLE, TransformDisplay.COL_ORG));
    sourcePanel.add(createComboWithText("Source image:", imageSel, HELP_SOURCE, 
                                        TransformDisplay.COL_ORG));
    sourcePanel.add(Box.createVerticalGlue());
    analysisPanel.add(createStepText(STEP2, STEP2_TITLE, TransformDisplay.COL_ANA));
    analysisPanel.add(createComboWithText("Filter bank:", filterSel, HELP_FILTER, 
                                          TransformDisplay.COL_ANA));
    analysisPanel.add(createComboWithText("Decomposition method:", decompSel, HELP_DECOMP, 
                                          TransformDisplay.COL_ANA));
    analysisPanel.add(createComboWithText("Border extension:", boundarySel, HELP_BORDER,    
                                          TransformDisplay.COL_ANA));
    analysisPanel.add(Box.createVerticalGlue());
    synthesisPanel.add(createStepText(STEP3, STEP3_TITLE, TransformDisplay.COL_SYN));
    synthesisPanel.add(createComboWithText("Quantisation threshold:", quantiSel,
                                           HELP_QUANTI, TransformDisplay.COL_SYN));
    synthesisPanel.add(createComboWithText("Synthesis display:", interpolSel, HELP_INTERPOL, 
                                           TransformDisplay.COL_SYN));
    synthesisPanel.add(createCheckBoxWithText("Quantisation extent:", quantiseBox,
                                              TransformDisplay.COL_SYN));
    synthesisPanel.add(Box.createVerticalGlue());
    mainPanel.add(sourcePanel);
    mainPanel.add(analysisPanel);
    mainPanel.add(synthesisPanel);

    // Each default is set twice: on the combo so the display matches, and on params so the model
    // matches. A Message from any setter skips the remaining defaults, leaving those combos and
    // params unset.
    try {
      imageSel.setSelectedItem(TransformParams.LENA_COL);
      params.setSrcImage(TransformParams.LENA_COL, appletURL);
      filterSel.setSelectedItem(Filter.HAAR);
      params.setFilter(Filter.HAAR);
      decompSel.setSelectedItem(TransformParams.NONSTD);
      params.setDecompMethod(TransformParams.NONSTD);
      boundarySel.setSelectedItem(TransformParams.ZEROPADDING);
      params.setBoundMethod(TransformParams.ZEROPADDING);
      quantiSel.setSelectedItem(TransformParams.NONE);
      params.setQuantisation(TransformParams.NONE);
      interpolSel.setSelectedItem(TransformParams.REVERSAL);
      params.setInterpolation(TransformParams.REVERSAL);
    } catch(Message msgEx) {
      msgEx.show();
    }
    // The dialog is built and initialised here, before the menu whose Custom settings item opens
    // it.
    customSettings = new TransformSettings(this, params);
    customSettings.init();
    setJMenuBar(createMenuBar());

    // Add window event listener.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        shutdown();
      }
    });

    // Add parameter change listener.
    ItemListener itemListener = new ItemListener() {
      // JComboBox reports a change as a DESELECTED event and then a SELECTED event, each a
      // separate call, so only the SELECTED call acts on the new value; the item kept from the
      // DESELECTED call is what a rejected choice returns to.
      Object previousItem = null;
      public void itemStateChanged(ItemEvent event) {
        if(event.getStateChange() == ItemEvent.DESELECTED) {
          previousItem = event.getItem();
        }
        if(event.getStateChange() == ItemEvent.SELECTED) {
          // The cast holds because this listener is only added to the six combos below.
          JComboBox source = (JComboBox) event.getSource();
          // Declared final so the anonymous SwingWorker can read it after this method returns.
          final String selection = (String) source.getSelectedItem();
          try {
            // Only the image, filter, decomposition and border changes call disableStartButton(SYNTHESIS);
            // quantisation and display changes update params alone.
            if(source == imageSel) {
              // The loading image is shown at once; the actual load runs in construct() and
              // finished() then shows the new image.
              transDisplay.showLoadingImage();
              if(worker != null) worker.interrupt();
              worker = new SwingWorker() {
                public Object construct() {
                  try {
                    // A Message from setSrcImage is shown directly. Any other Throwable, such as
                    // an out-of-memory error during loading, becomes an M019 error naming the
                    // selection. construct() returns null because no result is read.
                    try {
                      params.setSrcImage(selection, appletURL);
                    } catch(Message msgEx) {
                      msgEx.show();
                    }
                  } catch(Throwable ex) {
                    new Message(null, Message.M019, selection, Message.T002, JOptionPane.ERROR_MESSAGE).show();
                  }
                  return null;
                }
                public void finished() {
                  transDisplay.showNewImage();
                }
              };
              worker.start();
              // Runs right after start(), without waiting for the load. Load errors are handled
              // inside the worker, so they never reach the catch below and the combo keeps the new
              // name.
              transDisplay.disableStartButton(TransformDisplay.SYNTHESIS);
            } else if(source == filterSel) {
              params.setFilter(selection);
              transDisplay.disableStartButton(TransformDisplay.SYNTHESIS);
            } else if(source == decompSel) {
              params.setDecompMethod(selection);
              transDisplay.disableStartButton(TransformDisplay.SYNTHESIS);
            } else if(source == boundarySel) {
              params.setBoundMethod(selection);
              transDisplay.disableStartButton(TransformDisplay.SYNTHESIS);
            } else if(source == quantiSel) {
              params.setQuantisation(selection);
            } else if(source == interpolSel) {
              params.setInterpolation(selection);
            }
          } catch(Message msgEx) {
            msgEx.show();
            source.setSelectedItem(previousItem);
          }
        }
      }
    };

    imageSel.addItemListener(itemListener);
    filterSel.addItemListener(itemListener);
    decompSel.addItemListener(itemListener);
    boundarySel.addItemListener(itemListener);
    quantiSel.addItemListener(itemListener);
    interpolSel.addItemListener(itemListener);
    getContentPane().add(mainPanel);

    // Set good frame size.
    pack();
    Dimension preferredSize = getPreferredSize();

    // Compute good position in screen.
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    screenSize = toolkit.getScreenSize();
    double width = screenSize.getWidth();
    double height = screenSize.getHeight();
    // Example: on a 1280x1024 screen with a smaller frame, the location is (384, 30), since
    // 0.3*1280 = 384 and 0.03*1024 = 30.72 truncates to 30. Otherwise the frame goes to the
    // top-left corner.
    if(width > preferredSize.getWidth() && height > preferredSize.getHeight())
      setLocation((int) (0.3 * width), (int) (0.03 * height));
    else
      setLocation(0, 0);

      // Created last, with the same params, screen size and code base; the listeners above depend
      // on this field from now on.
      transDisplay = new TransformDisplay(this, params, screenSize, appletURL);
      toFront();
      setVisible(true);
    }

  /**
   * Builds a label above a row holding the combo and a help button, in the column's color. If
   * building the icon URL or icon throws, the button shows a plain "?" instead.
   */
  private JPanel createComboWithText(String text, final JComboBox combo, 
                                     final String page, Color color) {
    JPanel panel = new JPanel();
    JPanel rowPanel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(9, 0, 9, 0));
    panel.setBackground(color);
    rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    rowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    rowPanel.setBackground(color);

    JLabel label = new JLabel(text);
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    JButton button;
    try {
      button = new JButton(new ImageIcon(new URL(appletURL, QUEST)));
    } catch(Exception ex) {
      button = new JButton("?");
    }
    // The fixed 24x24 preferred size keeps the help button small and square next to the combo.
    button.setPreferredSize(new Dimension(24, 24));
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Every help button and the Help menu open their page in the one shared InfoBrowser.
        getBrowser().setPage(appletURL, page);
      }
    });
    rowPanel.add(combo);
    rowPanel.add(Box.createRigidArea(new Dimension(4, 0)));
    rowPanel.add(button);
    panel.add(label);
    panel.add(Box.createRigidArea(new Dimension(0, 4)));
    panel.add(rowPanel);
    return panel;
  }


  /**
   * Same layout as createComboWithText, but with no help button. The check box also gets the
   * column color so it matches its panel.
   */
  private JPanel createCheckBoxWithText(String text, final JCheckBox checkBox, Color color) {
    JPanel panel = new JPanel();
    JPanel rowPanel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(9, 0, 9, 0));
    panel.setBackground(color);
    rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    rowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    rowPanel.setBackground(color);
    checkBox.setBackground(color);

    JLabel label = new JLabel(text);
    label.setAlignmentX(Component.LEFT_ALIGNMENT);

    checkBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Copies the state to params on each click; setQuantFlag is not wrapped in any Message
        // handling here.
        params.setQuantFlag(checkBox.isSelected());
      }
    });
    rowPanel.add(checkBox);
    rowPanel.add(Box.createRigidArea(new Dimension(4, 0)));
    panel.add(label);
    panel.add(Box.createRigidArea(new Dimension(0, 4)));
    panel.add(rowPanel);
    return panel;
  }


  /**
   * Two black labels, the step number above the title, followed by a 5-pixel gap before the rows.
   */
  private JPanel createStepText(String step, String title, Color color) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBackground(color);
    JLabel stepLabel = new JLabel(step);
    JLabel titleLabel = new JLabel(title);
    stepLabel.setForeground(Color.black);
    titleLabel.setForeground(Color.black);
    panel.add(stepLabel);
    panel.add(titleLabel);
    panel.add(Box.createRigidArea(new Dimension(0, 5)));
    return panel;
  }


  /**
   * Builds three menus: Program (Exit), Options (Custom settings) and Help (Index, a separator,
   * About). The settings dialog opens using the screen size read in the constructor.
   */
  private JMenuBar createMenuBar() {
    JMenuBar menuBar = new JMenuBar();

    JMenu programMenu = new JMenu(PROGRAM);
    JMenu optionsMenu = new JMenu(OPTIONS);
    JMenu helpMenu = new JMenu(HELP);

    JMenuItem exitItem = new JMenuItem(EXIT);
    JMenuItem settingsItem = new JMenuItem(SETTINGS);
    settingsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        customSettings.show(screenSize);
      }
    });
    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        shutdown();
      }
    });
    programMenu.add(exitItem);
    optionsMenu.add(settingsItem);

    menuBar.add(programMenu);
    menuBar.add(optionsMenu);

    JMenuItem indexItem = new JMenuItem(INDEX);
    JMenuItem aboutItem = new JMenuItem(ABOUT);
    indexItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        getBrowser().setPage(appletURL, HELP_INDEX);
      }
    });
    aboutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        getBrowser().setPage(appletURL, HELP_ABOUT);
      }
    });
    helpMenu.add(indexItem);
    helpMenu.add(new JSeparator());
    helpMenu.add(aboutItem);
    menuBar.add(helpMenu);

    return menuBar;
  }


  /**
   * Returns the single browser created with this frame, so all help pages share one window.
   */
  public InfoBrowser getBrowser() {
    return browser;
  }


  /**
   * Used both by window closing and by the Exit item. It disposes this frame, then the display,
   * then calls destroy() on the host applet; transDisplay is non-null once the constructor has
   * finished.
   */
  public void shutdown() {
    dispose();
    transDisplay.dispose();
    applet.destroy();
  }
}
