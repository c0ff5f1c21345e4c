/*
 * Tests that build TransformParams, Filter, TransformLength, NonStdImage, Analysis and Synthesis
 * directly, without the applet host; only TransformDisplay is made on the event dispatch thread,
 * because analysis and synthesis report to one. rejects calls a setter by reflection and reports
 * whether a Message escaped; selectionMessage runs isSelectionOK on a second thread because it may
 * block on a modal message that closeMessage answers; transform runs a whole analysis and
 * synthesis of the grey test image on the test thread. The unquantised round trip is checked for
 * every border method and both decompositions, and the quantisation totals with and without
 * "Quantise all".
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.awt.image.RenderedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

import javax.media.jai.widget.ImageCanvas;

import org.junit.Test;

/**
 * The rules that the jobs rest on: the parameter checks, the filter banks, the level lengths, the
 * exact reconstruction and the quantisation counts.
 */
public class RulesTest extends GuiTestCase
{
  /** True when the setter throws its Message. */
  static boolean rejects(TransformParams p, String setter, Object[] args) throws Exception
  {
    // Parameter types come from the arguments' runtime classes, so getMethod finds only a setter
    // declared with exactly those types, such as (String) or (String, URL).
    Class[] types = new Class[args.length];
    for (int i = 0; i < args.length; i++){types[i] = args[i].getClass();}
    Method m = TransformParams.class.getMethod(setter, types);
    try
    {
      // invoke wraps whatever the setter throws in InvocationTargetException; no exception gives
      // false, and so does an exception other than Message.
      m.invoke(p, args);
      return false;
    }
    catch (InvocationTargetException e)
    {
      return e.getCause() instanceof Message;
    }
  }

  @Test
  public void settersRejectUnknownNamesAndKeepTheirValue() throws Exception
  {
    TransformParams p = new TransformParams();
    // The synthesis display is checked against a decomposition method, so it needs one first.
    assertTrue(rejects(p, "setInterpolation", new Object[]{TransformParams.REVERSAL}));
    // The refused value leaves the synthesis display unset.
    assertNull(p.getSynDisplay());

    URL base = AppletHost.codeBase();
    p.setSrcImage(TransformParams.LENA_GRAY, base);
    p.setFilter(Filter.DB2);
    p.setDecompMethod(TransformParams.NONSTD);
    p.setBoundMethod(TransformParams.CIRCULAR);
    p.setQuantisation("15");
    p.setInterpolation(TransformParams.BILINEAR);
    RenderedImage image = p.getSrcImage();
    Filter filter = p.getFilter();

    // Every setter refuses a name it does not know, and the valid values set above stay in place.
    assertTrue(rejects(p, "setSrcImage", new Object[]{"Lena", base}));
    assertTrue(rejects(p, "setFilter", new Object[]{"Daubechies 7"}));
    assertTrue(rejects(p, "setDecompMethod", new Object[]{"Pyramid"}));
    assertTrue(rejects(p, "setBoundMethod", new Object[]{"Wrap"}));
    assertTrue(rejects(p, "setQuantisation", new Object[]{"12"}));
    assertTrue(rejects(p, "setInterpolation", new Object[]{"Spline"}));
    assertSame(image, p.getSrcImage());
    assertSame(filter, p.getFilter());
    assertEquals(TransformParams.NONSTD, p.getDecompMethod());
    assertEquals(TransformParams.CIRCULAR, p.getBoundMethod());
    assertEquals(15.0, p.getQuantisation(), 0);
    assertEquals(TransformParams.BILINEAR, p.getSynDisplay());
  }

  /** Runs the selection check on a thread of its own; returns the message it shows, or null. */
  static String selectionMessage(final TransformParams p) throws Exception
  {
    // The array lets the checking thread hand its result back to this one.
    final boolean[] ok = new boolean[1];
    Thread t = new Thread(new Runnable()
    {
      public void run(){ok[0] = p.isSelectionOK();}
    });
    t.start();
    // A thread that ends within 3 s showed no message and must report true; one still alive is
    // taken to be blocked on a modal message, which is closed before joining it.
    t.join(3000);
    if (!t.isAlive())
    {
      assertTrue(ok[0]);
      return null;
    }
    String text = closeMessage();
    t.join();
    assertTrue(!ok[0]);
    return text;
  }

  @Test
  public void selectionCheckNamesTheFirstMissingParameter() throws Exception
  {
    TransformParams p = new TransformParams();
    p.setSrcImage(TransformParams.WAFER, AppletHost.codeBase());
    p.setFilter(Filter.HAAR);
    p.setQuantisation(TransformParams.NONE);
    // Both the decomposition and the border are missing here; the message names the decomposition,
    // the first in the check's order.
    assertEquals("Empty parameter: \"Decomp.method\". No further processing possible!", selectionMessage(p));

    p.setDecompMethod(TransformParams.STD);
    p.setBoundMethod(TransformParams.MIRRORPADDING);
    p.setInterpolation(TransformParams.REVERSAL);
    // "None" is a chosen quantisation, unlike none at all.
    assertNull(selectionMessage(p));
    // Quantisation is never set on this one, so it counts as missing.
    TransformParams unquantised = new TransformParams();
    unquantised.setSrcImage(TransformParams.WAFER, AppletHost.codeBase());
    unquantised.setFilter(Filter.HAAR);
    unquantised.setDecompMethod(TransformParams.STD);
    unquantised.setBoundMethod(TransformParams.MIRRORPADDING);
    assertEquals("Empty parameter: \"Quantisation\". No further processing possible!", selectionMessage(unquantised));
  }

  /**
   * Copy of the array in reverse order; the input is not changed.
   */
  static double[] reversed(double[] a)
  {
    double[] r = new double[a.length];
    for (int i = 0; i < a.length; i++){r[i] = a[a.length - 1 - i];}
    return r;
  }

  @Test
  public void filterBanksAreBuiltFromTheirLowPass() throws Exception
  {
    try
    {
      // An unknown filter name throws Message from the constructor.
      new Filter("Daubechies 7");
      fail();
    }
    catch (Message expected){}

    Filter db2 = new Filter(Filter.DB2);
    double[] lp = db2.getForwardLowPass();
    // The high pass reverses the low pass with alternating signs: hp[k] = (-1)^k · lp[3 - k] for
    // the four Daubechies 2 taps.
    assertArrayEquals(new double[]{lp[3], -lp[2], lp[1], -lp[0]}, db2.getForwardHighPass(), 0);
    // Both inverse filters are the forward filters reversed in time.
    assertArrayEquals(reversed(lp), db2.getInverseLowPass(), 0);
    assertArrayEquals(reversed(db2.getForwardHighPass()), db2.getInverseHighPass(), 0);
    assertEquals(4, db2.getBoundarySize());

    // Every bank is orthonormal: its low pass sums to sqrt(2) with unit energy, its high pass to 0.
    for (int f = 0; f < Filter.FILTERS_COMBO.length; f++)
    {
      Filter filter = new Filter(Filter.FILTERS_COMBO[f]);
      double sum = 0, energy = 0, highSum = 0;
      // getSize() is the number of taps, used as the bound for both forward filters.
      for (int i = 0; i < filter.getSize(); i++)
      {
        sum += filter.getForwardLowPass()[i];
        energy += filter.getForwardLowPass()[i] * filter.getForwardLowPass()[i];
        highSum += filter.getForwardHighPass()[i];
      }
      assertEquals(filter.toString(), Math.sqrt(2), sum, 1e-9);
      assertEquals(filter.toString(), 1, energy, 1e-9);
      assertEquals(filter.toString(), 0, highSum, 1e-9);
    }
  }

  @Test
  public void levelLengthsFollowTheBorderMethod()
  {
    // With circular borders, 8 halves to 4 and to 2 over two levels and the total stays at the
    // source length 8.
    TransformLength circular = new TransformLength(8, 4, TransformParams.CIRCULAR, 4);
    assertEquals(2, circular.getMaxlevel());
    assertEquals(8, circular.getLength(0));
    assertEquals(4, circular.getLength(1));
    assertEquals(2, circular.getLength(2));
    assertEquals(8, circular.getTotalLen());

    // Padding lengthens each level by the border: 8 -> 5 -> 4 -> 3, and the low pass once more.
    TransformLength padded = new TransformLength(8, 4, TransformParams.ZEROPADDING, 4);
    assertEquals(3, padded.getMaxlevel());
    assertEquals(5, padded.getLength(1));
    assertEquals(4, padded.getLength(2));
    assertEquals(3, padded.getLength(3));
    // 5 + 4 + 3 for the three levels plus 3 for the final low pass gives 15.
    assertEquals(15, padded.getTotalLen());
    // Mirror padding gives the same total as zero padding.
    assertEquals(15, new TransformLength(8, 4, TransformParams.MIRRORPADDING, 4).getTotalLen());

    // Display lengths leave the padding out: 8 at level 0 and 8 halved three times, 1, at level 3.
    assertEquals(8, padded.getDisplayLength(0));
    assertEquals(1, padded.getDisplayLength(3));
  }

  @Test
  public void displayImagesKeepTheirShapeAndLeaveOutThePadding() throws Exception
  {
    NonStdImage wide = new NonStdImage(new ImageCanvas(null, true), 1, 4, 6, TransformParams.RED, false,
                                       TransformParams.ZEROPADDING);
    wide.getDisplayArray()[0][1][4] = 7;
    // setImage makes an image 5 wide and 2 high from the display array, so the value written at
    // band 0, row 1, column 4 appears at x = 4, y = 1.
    wide.setImage(1, 2, 5);
    RenderedImage image = (RenderedImage) field(wide, "image");
    assertEquals(5, image.getWidth());
    assertEquals(2, image.getHeight());
    assertEquals(7, image.getData().getSample(4, 1, 0));

    // After a row transform with zero padding, column 0 of the low-pass half is padding: the
    // display window of that half leaves it out.
    Data rows = new Data(1, 4, 6);
    // Columns 1 to 4 hold 10·c + r, so row 0 of column 1 holds 10 and column 0 stays empty as
    // padding.
    for (int r = 0; r < 4; r++)
      for (int c = 1; c < 5; c++){rows.set(10 * c + r, 0, r, c);}
    NonStdImage padded = new NonStdImage(new ImageCanvas(null, true), 1, 4, 4, TransformParams.RED, false,
                                         TransformParams.ZEROPADDING);
    padded.setDataRowTransform(rows, 1, 4, 2, 1, false);
    // The first displayed value is 10, the sample from column 1, so the padding column was
    // skipped.
    assertEquals(10, padded.getDisplayArray()[0][0][0]);
  }

  /** Runs analysis and synthesis of the grey test image on this thread; returns the display. */
  static Object[] transform(String decomp, String border, String filter, String quantisation, boolean all)
    throws Exception
  {
    final TransformParams p = new TransformParams();
    p.setSrcImage(TransformParams.LENA_GRAY, AppletHost.codeBase());
    p.setFilter(filter);
    p.setDecompMethod(decomp);
    p.setBoundMethod(border);
    p.setQuantisation(quantisation);
    // Reversal display; transform asks for no other display mode.
    p.setInterpolation(TransformParams.REVERSAL);
    p.setQuantFlag(all);
    final TransformDisplay[] display = new TransformDisplay[1];
    // The display is a Swing window, so it is built on the event dispatch thread; a checked
    // exception from its constructor is wrapped to leave run().
    edt(new Runnable()
    {
      public void run()
      {
        try{display[0] = new TransformDisplay(null, p, new Dimension(1280, 1024), AppletHost.codeBase());}
        catch (Exception e){throw new RuntimeException(e);}
      }
    });
    // A canvas of its own, never shown, for both stages.
    ImageCanvas canvas = new ImageCanvas(null, true);
    Analysis analysis = new Analysis(display[0], p, canvas);
    // run() is called directly, so each stage ends on this thread before the next begins and there
    // are no threads to join.
    analysis.run();
    Synthesis synthesis = new Synthesis(display[0], p, canvas, analysis);
    synthesis.run();
    // Returns the display, the analysis and the synthesis's ImageMaker, in that order.
    return new Object[]{display[0], analysis, field(synthesis, "im")};
  }

  @Test
  public void unquantisedSynthesisRestoresTheSourceExactly() throws Exception
  {
    String[] decomps = {TransformParams.NONSTD, TransformParams.STD};
    for (int d = 0; d < decomps.length; d++)
    {
      for (int b = 0; b < TransformParams.BOUND_METHODS.size(); b++)
      {
        String border = (String) TransformParams.BOUND_METHODS.get(b);
        // Daubechies 2 without quantisation must give back the source bytes for each border method
        // and both decompositions.
        Object[] run = transform(decomps[d], border, Filter.DB2, TransformParams.NONE, false);
        assertTrue(decomps[d] + ", " + border, Arrays.deepEquals(((Analysis) run[1]).getDisplayArray(),
                                                              ((ImageMaker) run[2]).getDisplayArray()));
      }
    }
    // Zero error makes the printed PSNR Infinity, as 10·log10(255²·N / 0) is in double arithmetic.
    assertTrue(out.toString().contains("PSNR: Infinity"));
  }

  @Test
  public void quantisationCountsTheLowPassOnlyWithQuantiseAll() throws Exception
  {
    String[] decomps = {TransformParams.NONSTD, TransformParams.STD};
    for (int d = 0; d < decomps.length; d++)
    {
      // MAX quantises every coefficient that is counted; Haar leaves one low-pass value a band.
      TransformDisplay part = (TransformDisplay) transform(decomps[d], TransformParams.ZEROPADDING, Filter.HAAR,
                                                           TransformParams.MAX, false)[0];
      // Without "Quantise all" the 3 low-pass values are left out: 3 · 65536 - 3 = 196605, all of
      // them quantised under MAX.
      assertEquals(decomps[d], "196605", part.quantTotal.getText());
      assertEquals(decomps[d], "196605", part.quantCount.getText());
      TransformDisplay all = (TransformDisplay) transform(decomps[d], TransformParams.ZEROPADDING, Filter.HAAR,
                                                          TransformParams.MAX, true)[0];
      // With "Quantise all" the low-pass values count as well: 3 · 65536 = 196608.
      assertEquals(decomps[d], "196608", all.quantTotal.getText());
      assertEquals(decomps[d], "196608", all.quantCount.getText());
    }
  }
}
