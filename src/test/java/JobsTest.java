/*
 * Tests that start the demo through the applet host, drive its combos and buttons on the event
 * dispatch thread, and check the outcome by reading private fields of WaveletDemo,
 * TransformDisplay and TransformParams through field(). The helpers display(), params(), combo()
 * and displayButton() all start from the demo field, so a test must first set it, usually with
 * startDemo(). Actions that show a modal message are queued with clickLater or selectLater and
 * answered with closeMessage, because a waiting click would block until the message closed. After
 * a run, waitForText joins the worker threads and flushes the event queue so the button states
 * they queue are settled before the assertions. The standard output that GuiTestCase records is
 * checked for the load, close and PSNR lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.media.jai.InterpolationBicubic;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

/**
 * One test a job of ../shared/jobs.md, each through the program's windows as a user drives them,
 * then the error paths that those jobs rest on.
 */
public class JobsTest extends GuiTestCase
{
  /**
   * Reads the demo's transDisplay field afresh on each call; demo must already be set, since
   * field() calls getClass() on its argument and a null demo throws NullPointerException.
   */
  TransformDisplay display() throws Exception
  {
    return (TransformDisplay) field(demo, "transDisplay");
  }

  /**
   * The demo's params field, whose getters show what the combos and buttons passed on.
   */
  TransformParams params() throws Exception
  {
    return (TransformParams) field(demo, "params");
  }

  /**
   * The name is a field name of WaveletDemo, such as "imageSel"; a name that no class in its
   * hierarchy declares ends in NoSuchFieldException from field().
   */
  JComboBox combo(String name) throws Exception
  {
    return (JComboBox) field(demo, name);
  }

  /**
   * Buttons of the display window are found by field name, not by their text, so a renamed label
   * does not affect these lookups.
   */
  AbstractButton displayButton(String name) throws Exception
  {
    return (AbstractButton) field(display(), name);
  }

  /**
   * The canvas's private image field is what it shows now; tests compare it by identity with
   * blankImage or with the source image.
   */
  static RenderedImage shown(Object canvas) throws Exception
  {
    return (RenderedImage) field(canvas, "image");
  }

  /**
   * Waits for setSelectedItem and the listeners it triggers, so it must not be used where a
   * listener shows a modal message.
   */
  static void select(final JComboBox combo, final Object item) throws Exception
  {
    edt(new Runnable()
    {
      public void run(){combo.setSelectedItem(item);}
    });
  }

  /**
   * Queues the selection without waiting: a listener that shows a modal message would keep
   * invokeAndWait blocked until the message closes, and only closeMessage on this thread closes
   * it.
   */
  static void selectLater(final JComboBox combo, final Object item)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run(){combo.setSelectedItem(item);}
    });
  }

  /**
   * Waits for the status field and for the buttons that the worker sets after it: those updates
   * are all queued once the worker has ended.
   */
  void waitForText(final JTextField field, final String text) throws Exception
  {
    waitFor(text, new Condition()
    {
      public boolean holds(){return text.equals(field.getText());}
    });
    // A null worker never started; each join is bounded by TIMEOUT so a stuck thread fails later
    // assertions instead of hanging the test.
    String[] workers = {"analysis", "synthesis"};
    for (int i = 0; i < workers.length; i++)
    {
      Thread worker = (Thread) field(display(), workers[i]);
      if (worker != null){worker.join(TIMEOUT);}
    }
    flushEvents();
  }

  /**
   * Returns only once the analysis has finished and its button updates have run, which the
   * synthesis tests need because reconBut is enabled by that run.
   */
  void runAnalysis() throws Exception
  {
    click(displayButton("transBut"));
    waitForText(display().transStatus, "Analysis finished !");
  }

  @Test
  public void startOpensBothWindowsOnce() throws Exception
  {
    // The first start prints exactly the two loading lines and shows both the demo and its display
    // window.
    startDemo();
    assertTrue(demo.isShowing());
    assertTrue(display().isShowing());
    assertEquals("Loading frames...\nFrames loaded.\n", out.toString().replace("\r", ""));

    // Pressing start while the demo is open must neither open a second demo window nor load the
    // frames again, so the output stays unchanged.
    click(startButton);
    int demos = 0;
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++){if (windows[i] instanceof WaveletDemo && windows[i].isShowing()){demos++;}}
    assertEquals(1, demos);
    assertEquals("Loading frames...\nFrames loaded.\n", out.toString().replace("\r", ""));
  }

  @Test
  public void startWithoutJaiShowsM020() throws Exception
  {
    // The same classes, loaded once more without the javax.media.jai package.
    URLClassLoader noJai = new URLClassLoader(new URL[]{AppletHost.codeBase()}, ClassLoader.getPlatformClassLoader())
    {
      // Refuses the JAI classes before delegating; since the parent is the platform loader, the
      // program's own classes are not found there and are loaded again from the code base by this
      // loader, so their JAI references fail.
      protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
      {
        if (name.startsWith("javax.media.jai.")){throw new ClassNotFoundException(name);}
        return super.loadClass(name, resolve);
      }
    };
    // The host is reached by reflection because a class loaded by noJai is a different type from
    // the test's AppletHost, and a cast to it would throw ClassCastException.
    final Object host = noJai.loadClass("AppletHost").getConstructor(URL.class).newInstance(AppletHost.codeBase());
    final JFrame[] frame = new JFrame[1];
    edt(new Runnable()
    {
      public void run()
      {
        // Checked exceptions from invoke are wrapped because Runnable.run cannot throw them;
        // invokeAndWait passes the failure back to the test.
        try{frame[0] = (JFrame) host.getClass().getMethod("open").invoke(host);}
        catch (Exception e){throw new RuntimeException(e);}
      }
    });
    // Queued, because pressing start shows the M020 message modally.
    clickLater((JButton) find(frame[0], JButton.class).get(0));
    assertEquals(Message.M020, closeMessage());
    Frame[] frames = Frame.getFrames();
    // Once the message is closed, no frame whose title starts with "Wavelet" is showing.
    for (int i = 0; i < frames.length; i++){assertFalse(frames[i].isShowing() && frames[i].getTitle().startsWith("Wavelet"));}
    // Nothing is printed, so the frame loading never began.
    assertEquals("", out.toString());
  }

  @Test
  public void eachSourceImageIsShownAndClearsTheResults() throws Exception
  {
    startDemo();
    final TransformParams params = params();
    final TransformDisplay display = display();
    // The canvas that shows the source image.
    final Object orgCanvas = field(display, "orgCanvas");
    Object blank = field(display, "blankImage");
    // An analysis runs first so that changing the image has results to clear.
    runAnalysis();
    assertTrue(displayButton("reconBut").isEnabled());

    // Each pass waits for a new image object that the source canvas shows, then checks that every
    // source image is 256 by 256.
    for (int i = 0; i < TransformParams.IMAGES_COMBO.length; i++)
    {
      final RenderedImage before = params.getSrcImage();
      select(combo("imageSel"), TransformParams.IMAGES_COMBO[i]);
      waitFor(TransformParams.IMAGES_COMBO[i], new Condition()
      {
        public boolean holds() throws Exception
        {
          // Identity comparison, because before is read again on each pass and each selection
          // loads a fresh image.
          return params.getSrcImage() != before && shown(orgCanvas) == params.getSrcImage();
        }
      });
      assertEquals(256, params.getSrcImage().getWidth());
      assertEquals(256, params.getSrcImage().getHeight());
    }
    // After the selections, both result canvases are back to the shared blank image and synthesis
    // cannot start without a new analysis.
    assertSame(blank, shown(field(display, "transCanvas")));
    assertSame(blank, shown(field(display, "reconCanvas")));
    assertFalse(displayButton("reconBut").isEnabled());
  }

  @Test
  public void analysisParametersGoIntoParamsAndDisableSynthesis() throws Exception
  {
    startDemo();
    TransformParams params = params();
    AbstractButton reconBut = displayButton("reconBut");
    String[][] choices = {
      {"filterSel", Filter.DB2}, {"decompSel", TransformParams.STD}, {"boundarySel", TransformParams.MIRRORPADDING}};
    for (int i = 0; i < choices.length; i++)
    {
      // Turns reconBut on without running an analysis, so every combo change has an enabled button
      // to turn off; waitFor polls until the button reads enabled.
      display().enableStartButton(TransformDisplay.SYNTHESIS);
      waitFor("synthesis start", new Condition()
      {
        public boolean holds() throws Exception{return displayButton("reconBut").isEnabled();}
      });
      // A plain select is enough here, as these three combos show no message for these values.
      select(combo(choices[i][0]), choices[i][1]);
      // Lets any updates the combo listener queued run before the button is read.
      flushEvents();
      assertFalse(choices[i][0], reconBut.isEnabled());
    }
    // The params hold the last value chosen on each of the three combos.
    assertEquals(Filter.DB2, params.getFilter().toString());
    assertEquals(TransformParams.STD, params.getDecompMethod());
    assertEquals(TransformParams.MIRRORPADDING, params.getBoundMethod());
  }

  @Test
  public void unsupportedCombinationIsRefusedAndTheComboReturns() throws Exception
  {
    startDemo();
    TransformParams params = params();
    // Nearest is chosen first so that the next change of decomposition meets it in the check.
    select(combo("interpolSel"), TransformParams.NEAREST);

    // Standard decomposition with Nearest display is refused with the modal M013 message, hence
    // the queued selection.
    selectLater(combo("decompSel"), TransformParams.STD);
    assertEquals(Message.M013, closeMessage());
    // Lets the listener finish after the message is closed, before the combo is read.
    flushEvents();
    // Both the combo and the params are back on Non-Standard, the value held before the refused
    // choice.
    assertEquals(TransformParams.NONSTD, combo("decompSel").getSelectedItem());
    assertEquals(TransformParams.NONSTD, params.getDecompMethod());

    // The reverse order: with Reversal display and Standard decomposition accepted, choosing the
    // LP_ORG display is the refused step.
    select(combo("interpolSel"), TransformParams.REVERSAL);
    select(combo("decompSel"), TransformParams.STD);
    selectLater(combo("interpolSel"), TransformParams.LP_ORG);
    assertEquals(Message.M013, closeMessage());
    flushEvents();
    // This time the display combo is the one that returns, to Reversal, and the decomposition
    // keeps Standard.
    assertEquals(TransformParams.REVERSAL, combo("interpolSel").getSelectedItem());
    assertEquals(TransformParams.REVERSAL, params.getSynDisplay());
    assertEquals(TransformParams.STD, params.getDecompMethod());
  }

  @Test
  public void synthesisParametersTakeEffectOnTheNextSynthesis() throws Exception
  {
    startDemo();
    TransformParams params = params();
    TransformDisplay display = display();
    // Both choices, and the "Quantise all" flag, must already be in the params before any
    // synthesis starts.
    select(combo("quantiSel"), "150");
    select(combo("interpolSel"), TransformParams.BICUBIC);
    click(button(demo, "Quantise all"));
    assertEquals(150.0, params.getQuantisation(), 0);
    assertTrue(params.getInterpolMethod() instanceof InterpolationBicubic);
    assertTrue(params.getQuantFlag());

    runAnalysis();
    // Held at its first step, the synthesis shows the 1x1 low-pass image scaled to the display.
    click(displayButton("reconBut"));
    // Pausing right after the start holds the synthesis at its first step.
    click(displayButton("reconPauseBut"));
    final Object reconCanvas = field(display, "reconCanvas");
    final Object blank = field(display, "blankImage");
    // The canvas changes from the blank image once the low-pass image is drawn.
    waitFor("low-pass display", new Condition()
    {
      public boolean holds() throws Exception{return shown(reconCanvas) != blank;}
    });
    // The 1x1 image is shown at the 256-pixel display width.
    assertEquals(256, shown(reconCanvas).getWidth());
    assertEquals("1x1", display.reconSize.getText());
    // "Quantise all" counts the low-pass coefficient too: 65536 a band.
    assertEquals("196608", display.quantTotal.getText());
    // Resumes the synthesis and waits until it has ended and its updates have run.
    click(displayButton("reconPauseBut"));
    waitForText(display.reconStatus, "Synthesis finished !");
  }

  @Test
  public void analysisRunsLevelByLevelAndCanBePaused() throws Exception
  {
    startDemo();
    TransformDisplay display = display();
    AbstractButton pause = displayButton("transPauseBut");
    click(displayButton("transBut"));
    // The analysis button is disabled while a run is active.
    assertFalse(displayButton("transBut").isEnabled());
    // Pausing right after the start; if the status and level are unchanged between the two
    // readings 0.5 s apart, the run is held, and level "0" shows it is held before the first
    // level.
    click(pause);
    Thread.sleep(1000);
    String held = display.transStatus.getText() + display.transLevel.getText();
    Thread.sleep(500);
    assertEquals(held, display.transStatus.getText() + display.transLevel.getText());
    assertEquals("0", display.transLevel.getText());

    // Resumes the run and waits for its end.
    click(pause);
    waitForText(display.transStatus, "Analysis finished !");
    // A 256-pixel image halves 8 times, 256 to 1, so the run ends at level 8 with a 1x1 low-pass
    // block.
    assertEquals("8", display.transLevel.getText());
    assertEquals("1x1", display.transSize.getText());
    // The end of an analysis enables synthesis and a new analysis, and disables pause.
    assertTrue(displayButton("reconBut").isEnabled());
    assertTrue(displayButton("transBut").isEnabled());
    assertFalse(pause.isEnabled());
    RenderedImage transformed = shown(field(display, "transCanvas"));
    // The transform canvas now shows a 256-wide result, not the blank image.
    assertNotSame(field(display, "blankImage"), transformed);
    assertEquals(256, transformed.getWidth());
  }

  @Test
  public void missingParameterStartsNoAnalysis() throws Exception
  {
    // A code base without the images: the source image and the defaults after it stay unset.
    final AppletHost host = new AppletHost(Files.createTempDirectory("nocodebase").toUri().toURL());
    edt(new Runnable()
    {
      public void run(){hostFrame = host.open();}
    });
    // Queued, because the failed image loads are reported by modal messages; two such messages
    // come before the demo window opens.
    clickLater((JButton) find(hostFrame, JButton.class).get(0));
    assertTrue(closeMessage().startsWith("Could not load"));
    assertTrue(closeMessage().startsWith("Could not load"));
    // The demo window appears only after the messages are closed, so it is waited for rather than
    // read at once.
    waitFor("demo", new Condition()
    {
      public boolean holds(){return openDemo() != null;}
    });
    demo = openDemo();

    // Queued, because the selection check reports the missing image modally.
    clickLater(displayButton("transBut"));
    assertEquals("Empty parameter: \"Src.image\". No further processing possible!", closeMessage());
    flushEvents();
    // The refused start leaves the status at "Initialized.", the start button enabled and no
    // analysis thread made.
    assertEquals("Initialized.", display().transStatus.getText());
    assertTrue(displayButton("transBut").isEnabled());
    assertNull(field(display(), "analysis"));
  }

  @Test
  public void synthesisReconstructsAndPrintsItsPsnr() throws Exception
  {
    startDemo();
    TransformDisplay display = display();
    final TransformParams params = params();
    final RenderedImage before = params.getSrcImage();
    // Selecting the grey test image replaces the source image object, which the wait detects by
    // identity.
    select(combo("imageSel"), TransformParams.LENA_GRAY);
    waitFor("image", new Condition()
    {
      public boolean holds(){return params.getSrcImage() != before;}
    });
    // A quantisation of 10 quantises some coefficients but not all, which the count checks below
    // rely on.
    select(combo("quantiSel"), "10");
    runAnalysis();

    click(displayButton("reconBut"));
    // Same hold check as for the analysis: status and level must not change while paused.
    click(displayButton("reconPauseBut"));
    Thread.sleep(1000);
    String held = display.reconStatus.getText() + display.reconLevel.getText();
    Thread.sleep(500);
    assertEquals(held, display.reconStatus.getText() + display.reconLevel.getText());
    click(displayButton("reconPauseBut"));
    waitForText(display.reconStatus, "Synthesis finished !");

    // A full reconstruction ends at level 0 with the full 256x256 image.
    assertEquals("0", display.reconLevel.getText());
    assertEquals("256x256", display.reconSize.getText());
    // The synthesis status area lies inside the window, not wrapped below it.
    Rectangle status = SwingUtilities.convertRectangle(display.reconStatus.getParent(), display.reconStatus.getBounds(),
                                                       display.getContentPane());
    assertTrue(status.toString(), new Rectangle(display.getContentPane().getSize()).contains(status));
    // Non-Standard without "Quantise all" quantises all but the 1x1 low-pass block of each band.
    assertEquals("196605", display.quantTotal.getText());
    // The count must lie strictly between 0 and the total, so some but not all coefficients were
    // quantised.
    int quantised = Integer.parseInt(display.quantCount.getText());
    assertTrue(quantised > 0 && quantised < 196605);
    // The percentage uses the default locale's percent format; for example 98302 of 196605 is
    // about 0.5 and reads "50%" in English.
    assertEquals(NumberFormat.getPercentInstance().format(quantised / 196605.0), display.quantPerc.getText());

    // The printed PSNR is that of the unsigned samples shown.
    byte[][][] org = ((Analysis) field(display, "analysis")).getDisplayArray();
    // The reconstruction's display bytes sit in the im field of the synthesis worker.
    byte[][][] rec = ((ImageMaker) field(field(display, "synthesis"), "im")).getDisplayArray();
    double error = 0;
    int samples = 0;
    for (int b = 0; b < org.length; b++)
      for (int r = 0; r < org[b].length; r++)
        for (int c = 0; c < org[b][r].length; c++)
        {
          // Masking with 0xFF reads each byte unsigned, so a stored -1 counts as 255 rather than
          // -1.
          double d = (org[b][r][c] & 0xFF) - (rec[b][r][c] & 0xFF);
          error += d * d;
          samples++;
        }
    // The first PSNR value printed in the recorded output.
    Matcher m = Pattern.compile("PSNR: ([0-9.]+)").matcher(out.toString());
    assertTrue(out.toString(), m.find());
    // PSNR = 10·log10(255²·N / squared error); a mean squared error of 1, for example, gives
    // 10·log10(65025), about 48.13 dB, and the tolerance of 1e-9 requires the printed value to
    // carry full precision.
    assertEquals(10 * Math.log10(255.0 * 255.0 * samples / error), Double.parseDouble(m.group(1)), 1e-9);
    // Synthesis can be run again after it ends.
    assertTrue(displayButton("reconBut").isEnabled());
  }

  @Test
  public void customSettingsGoIntoTheNextRun() throws Exception
  {
    startDemo();
    TransformParams params = params();
    click(button(demo, "Custom settings"));
    TransformSettings settings = (TransformSettings) field(demo, "customSettings");
    assertTrue(settings.isShowing());
    // "Green" sets the separator colour and "No" turns display normalisation off.
    click(button(settings, "Green"));
    click(button(settings, "No"));
    // Two buttons read "Medium"; find returns them in layout order, and the second sets the
    // synthesis rate while the analysis rate stays fast, as the assertions show.
    ArrayList medium = new ArrayList();
    ArrayList buttons = find(settings, AbstractButton.class);
    for (int i = 0; i < buttons.size(); i++)
    {
      if ("Medium".equals(((AbstractButton) buttons.get(i)).getText())){medium.add(buttons.get(i));}
    }
    click((AbstractButton) medium.get(1));
    assertEquals(TransformParams.GREEN, params.getSeperatorColor());
    assertFalse(params.getDisplayNormalization());
    assertEquals(TransformParams.RATE_FAST, params.getAnaDispRate());
    assertEquals(TransformParams.RATE_MEDIUM, params.getSynDispRate());

    // Help opens the settings page in the demo's browser.
    click(button(settings, "Help"));
    waitForPage(demo.getBrowser(), "settings.html");
    // OK hides the settings window; the choices are already in the params.
    click(button(settings, "OK"));
    assertFalse(settings.isShowing());

    runAnalysis();
    // The first level's vertical separator runs down column 127, now in green.
    Raster shown = shown(field(display(), "transCanvas")).getData();
    // Samples 0, 255, 0 in the three bands are pure green at row 200 of that column.
    assertEquals(0, shown.getSample(127, 200, 0));
    assertEquals(255, shown.getSample(127, 200, 1));
    assertEquals(0, shown.getSample(127, 200, 2));
  }

  static JEditorPane waitForPage(final InfoBrowser browser, final String page) throws Exception
  {
    // The browser's editor pane, read from its jt field.
    final JEditorPane pane = (JEditorPane) field(browser, "jt");
    waitFor(page, new Condition()
    {
      public boolean holds()
      {
        // The page URL can be set before its text arrives, so the wait also requires a non-empty
        // document.
        return browser.isShowing() && pane.getPage() != null && pane.getPage().toString().endsWith("/htmldoc/" + page)
          && pane.getDocument().getLength() > 0;
      }
    });
    return pane;
  }

  @Test
  public void helpPagesOpenFollowLinksAndClose() throws Exception
  {
    startDemo();
    InfoBrowser browser = demo.getBrowser();
    // The pages are listed in the layout order of the demo's icon buttons, which find returns.
    String[] pages = {"source.html", "filter.html", "decomp.html", "border.html", "quantisation.html", "display.html"};
    ArrayList helpButtons = new ArrayList();
    ArrayList buttons = find(demo.getContentPane(), JButton.class);
    for (int i = 0; i < buttons.size(); i++)
    {
      // Help buttons are recognised by having an icon; the count must equal the number of pages.
      if (((JButton) buttons.get(i)).getIcon() != null){helpButtons.add(buttons.get(i));}
    }
    assertEquals(pages.length, helpButtons.size());
    for (int i = 0; i < pages.length; i++)
    {
      click((JButton) helpButtons.get(i));
      waitForPage(browser, pages[i]);
    }
    click(button(demo, "About"));
    waitForPage(browser, "about.html");
    click(button(demo, "Index"));
    final JEditorPane pane = waitForPage(browser, "index.html");

    // The iterator starts at the first A tag of the index page; its href is resolved against the
    // page's URL.
    HTMLDocument.Iterator link = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A);
    final URL target = new URL(pane.getPage(), (String) link.getAttributes().getAttribute(HTML.Attribute.HREF));
    edt(new Runnable()
    {
      // Fires the event the pane would send on a click, so the browser's own listener loads the
      // target.
      public void run(){pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, target));}
    });
    // The target is waited for by its file name under htmldoc.
    waitForPage(browser, new File(target.getPath()).getName());

    // "Close window" hides the browser.
    click(button(browser, "Close window"));
    assertFalse(browser.isShowing());
  }

  @Test
  public void exitClosesBothWindowsAndTheDemoCanStartAgain() throws Exception
  {
    startDemo();
    WaveletDemo first = demo;
    TransformDisplay display = display();
    // Exit disposes both windows and prints the goodbye line.
    click(button(demo, "Exit"));
    assertFalse(first.isDisplayable());
    assertFalse(display.isDisplayable());
    assertTrue(out.toString().endsWith("Frames closed. Goodbye." + System.lineSeparator()));

    // Start works again after exit and opens a new demo window.
    click(startButton);
    demo = openDemo();
    assertNotSame(first, demo);
    final TransformDisplay second = display();
    edt(new Runnable()
    {
      // Closing the display window alone also disposes the demo window.
      public void run(){second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING));}
    });
    assertFalse(demo.isDisplayable());
    assertFalse(second.isDisplayable());

    click(startButton);
    final WaveletDemo third = openDemo();
    edt(new Runnable()
    {
      // Closing the demo window also disposes its display window.
      public void run(){third.dispatchEvent(new WindowEvent(third, WindowEvent.WINDOW_CLOSING));}
    });
    assertFalse(third.isDisplayable());
    assertFalse(((TransformDisplay) field(third, "transDisplay")).isDisplayable());
    // Three goodbye lines split the output into four parts, since text follows each one; 4 - 1 = 3
    // closes.
    assertEquals(3, out.toString().split("Frames closed. Goodbye.").length - 1);
  }
}
