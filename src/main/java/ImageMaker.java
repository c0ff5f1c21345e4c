import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;

import javax.media.jai.BorderExtender;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.RenderedImageAdapter;
import javax.media.jai.widget.ImageCanvas;

/**
 * Class to build images for display from the transformed data matrix.<p>
 * <BR>
 * General functions that are used by all kinds of display methods are implemented <BR>
 * and an interface is declared for function needed in the concrete display classes.
 */
public abstract class ImageMaker implements Runnable
{
  private int displayBands, displayRows, displayCols;
  /**
   * Display bytes indexed [band][row][col], sized once to the display dimensions in the
   * constructor. Every write below must stay inside them.
   */
  byte[][][] byteData;
  int lineColor, startRow, endRow, startCol, endCol;
  ImageCanvas canvas;
  RenderedImage image;
  boolean dispNorm;
  String boundaryMethod;


  /**
   * Construct an ImageMaker.<P>
   * <BR>
   * @param canvas The canvas for display.
   * @param displayBands Number of color bands.
   * @param displayRows Rows of display.
   * @param displayCols Columns of display.
   * @param lineColor Color used in band separators.
   * @param dispNorm <tt>true</tt> if coefficients are to normalized in display.
   * @param boundaryMethod Boundary processing method to use.
   */
  ImageMaker(ImageCanvas canvas, int displayBands, int displayRows, int displayCols, int lineColor, boolean dispNorm,
             String boundaryMethod)
  {
    setCanvas(canvas);
    this.displayBands = displayBands;
    this.displayRows = displayRows;
    this.displayCols = displayCols;
    this.dispNorm = dispNorm;
    this.lineColor = lineColor;
    this.boundaryMethod = boundaryMethod;
    // Allocated only here. Later fills overwrite it in place, so cells that are not rewritten keep
    // their earlier contents.
    this.byteData = new byte[this.displayBands][this.displayRows][this.displayCols];
  }


  /**
   * Write pixel data from a <tt>Data</tt> object to the display array.<P>
   * <BR>
   * @param data <tt>Data</tt> holding the transformed data matrix.
   */
  public void initData(Data data)
  {
    for (int band = 0; band < data.numBands; band++)
    {
      for (int row = 0; row < data.numRows; row++)
      {
        // Copied at level 0 without clamping, so each value is narrowed straight to a byte: 300
        // becomes 44, and 200 is stored as -56, which the raster reads back as 200. The data must
        // be no larger than the display array.
        copyRowData(data.get(band, row), 0, band, row, 0, 0, data.numCols - 1, false, -1);
      }
    }
  }


  /**
   * Auxiliary function to copy image data from <tt>double[]</tt> to the display array.<p>
   * <BR>
   * @param ana <tt>double[]</tt> containing the pixel data.
   * @param level The actual Level of transformation.
   * @param band Band of the current operation.
   * @param toRow Row, where data shall be written in the display byte array.
   * @param startLeft Column in the display byte array where writing starts.
   * @param start First element of data, that shall be copied.
   * @param end Last element of data, that shall be copied.
   * @param norm Shall pixel data be normalized.
   * @param transMode Display mode; with mode 2 normalized values are shifted by 128.
   */
  void copyRowData(double[] ana, int level, int band, int toRow, int startLeft, int start, int end,
                   boolean norm, int transMode)
  {
    double value;

    // startLeft advances once per element, so end-start+1 display columns are written starting at
    // startLeft.
    for (int i = start; i <= end; i++)
    {
      value = ana[i];

      if (this.dispNorm)
      {
        // Divides by sqrt(2) to the power level: level 2 halves the value and level 4 quarters it.
        // A negative level multiplies instead; level -1 scales by about 1.41.
        if(level != 0){value = value/Math.pow(Math.sqrt(2), level);}

        // Mode 2 moves zero-centred coefficients to mid-gray, so -20 becomes 108. Both adjustments
        // apply only while dispNorm is set.
        if(transMode == 2) {value += TransformParams.NORM_VAL;}
      }

      if (norm)
      {
        // Clamped to 0..255 before rounding. 255 is stored as byte -1 and read back by the raster
        // as 255.
        if (value > 255){value = 255;}
        if (value < 0){value = 0;}

        this.byteData[band][toRow][startLeft++] = (byte)Math.round(value);
      }
      else{this.byteData[band][toRow][startLeft++] = (byte)value;}
    }
  }


  /**
   * Auxiliary function to put band separators to the display array.<p>
   * <BR>
   * @param band Band of the current operation.
   * @param row Row, where to set value in the display array.
   * @param col Column, where to set value in the display array.
   */
  void insertSeperator(int band, int row, int col)
  {
    // The separator is full intensity (-1, read as 255) in band lineColor only and zero in every
    // other band. A lineColor outside the band range gives zero in all bands.
    if (band == this.lineColor){this.byteData[band][row][col] = -1;}
    else{this.byteData[band][row][col] = 0;}
  }


  /**
   * Scale overlength images to fit into the display area on screen,
   * @param img RenderedImage to scale.
   * @return Scaled RenderedImage.
   */
  RenderedImage scaleImage(RenderedImage img, Interpolation interPolicy)
  {
    int imgwidth = img.getWidth();
    int imgheight = img.getHeight();

    // The cast forces float division; integer division would give 0 when shrinking. A 512-column
    // image on a 256-column display gives 0.5.
    float siz_x = (float)this.displayCols/imgwidth;
    float siz_y = (float)this.displayRows/imgheight;

    ParameterBlock pb = new ParameterBlock();

    pb.addSource(img);
    pb.add(siz_x);
    pb.add(siz_y);
    // No translation after scaling.
    pb.add(0.0F);
    pb.add(0.0F);
    pb.add(interPolicy);

    RenderingHints qualityHints = new RenderingHints(null);

    // All hints favour speed over rendering quality.
    qualityHints.add(new RenderingHints(RenderingHints.KEY_ALPHA_INTERPOLATION,
                                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED));
    qualityHints.add(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_OFF));
    qualityHints.add(new RenderingHints(RenderingHints.KEY_COLOR_RENDERING,
                                        RenderingHints.VALUE_COLOR_RENDER_SPEED));
    qualityHints.add(new RenderingHints(RenderingHints.KEY_DITHERING,
                                        RenderingHints.VALUE_DITHER_DISABLE));
    qualityHints.add(new RenderingHints(RenderingHints.KEY_FRACTIONALMETRICS,
                                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF));
    qualityHints.add(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
                                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF));
    qualityHints.add(new RenderingHints(RenderingHints.KEY_RENDERING,
                                        RenderingHints.VALUE_RENDER_SPEED));

    // fuellt den Rand durch Kopieren aus
    BorderExtender border = BorderExtender.createInstance(BorderExtender.BORDER_COPY);
    // BORDER_COPY supplies the pixels beyond the image edge that the interpolation reads, by
    // repeating the edge pixels.
    qualityHints.add(new RenderingHints(JAI.KEY_BORDER_EXTENDER, border));

    return JAI.create("scale", pb, qualityHints);
  }


  /**
   * Sets or (re-)sets the image (scaled to the display size).<p>
   * <BR>
   * @param bands Number of bands in data.
   * @param rows Rows in data.
   * @param cols Colums in data.
   */
  public void setImage(int bands, int rows, int cols, Interpolation interpol)
  {
    byte[][] setData = new byte[bands][];

    for (int band = 0; band < bands; band++)
    {
      // Each band is flattened row by row into rows*cols bytes. rows and cols must not exceed the
      // display size.
      setData[band] = Helper.toLinearArray(this.byteData[band], rows, cols);
    }

    this.image = this.scaleImage(this.createImage(setData, bands, rows, cols), interpol);
  }


  /**
   * Sets or (re-)sets the image (no scaling of image).<p>
   * <BR>
   * @param bands Number of bands in data.
   * @param rows Rows in data.
   * @param cols Colums in data.
   */
  public void setImage(int bands, int rows, int cols)
  {
    byte[][] setData = new byte[bands][];

    for (int band = 0; band < bands; band++)
    {
      setData[band] = Helper.toLinearArray(this.byteData[band], rows, cols);
    }

    this.image = this.createImage(setData, bands, rows, cols);
  }


  /**
   * Actually creates a <tt>RenderedImage</tt>.<p>
   * <BR>
   * @param bands Number of bands in data.
   * @param rows Rows in data.
   * @param cols Colums in data.
   */
  RenderedImage createImage(byte[][] setData, int bands, int rows, int cols)
  {
    // One bank per band, each holding rows*cols samples.
    DataBufferByte dataBuffer = new DataBufferByte(setData, rows * cols);
    SampleModel smodel = RasterFactory.createBandedSampleModel(DataBuffer.TYPE_BYTE, cols, rows, bands);
    ColorModel cmodel = PlanarImage.createColorModel(smodel);
    WritableRaster wraster = RasterFactory.createWritableRaster(smodel, dataBuffer, new Point(0,0));

    BufferedImage image = new BufferedImage(cmodel, wraster, false, null);

    // Wrapped so the result is a JAI PlanarImage.
    return new RenderedImageAdapter(image);
  }

  public void run()
  {
    // Shows the image from the last setImage call. It is null before the first one.
    this.canvas.set(this.image);
  }


  /**
   * Set canvas that is used for display.
   * @param canvas Canvas to set.
   */
  public void setCanvas(ImageCanvas canvas)
  {
    this.canvas = canvas;
  }


  /**
   * Get constructed image.
   * @return Image ready for display.
   */
  public RenderedImage getImage()
  {
    return this.image;
  }


  /**
   * No-op here. NonStdImage overrides both setData methods to fill the display array.
   */
  void setDataRowTransform(Data data, int transformLevel, int decomRows, int decomCols, int color, boolean newRun)
  {

  }


  void setDataColTransform(Data data, int transformLevel, int decomRows, int decomCols, int color, boolean newRun)
  {

  }


  /**
   * Three lists for coefficient start, stop and length positions. They are raw ArrayLists, so the
   * element types are set by whoever fills them.
   */
  public class DisplayPositions
  {
    public ArrayList colStartPos, colStopPos, colLen;

    public DisplayPositions()
    {
      this.colStartPos = new ArrayList();
      this.colStopPos = new ArrayList();
      this.colLen = new ArrayList();
    }
  }


  /**
   * Get byte array containing display data.<p>
   * @return Byte array containing display data.
   */
  public byte[][][] getDisplayArray()
  {
    // Returns the live array, so writes by the caller change what the next setImage builds.
    return this.byteData;
  }


  /**
   * Get the length of transform coefficients at the current level.<p>
   * <BR>
   * @return Object containing ArrayLists with information about position and length of transform coefficients.
   */
  public DisplayPositions getDisplayPositions()
  {
    // Always null here, so callers must handle null.
    return null;
  }
}
