/*
 * Rebuilds an image from the wavelet coefficients held by an Analysis object, on its own thread,
 * and shows each step on the canvas. run may first zero coefficients below a threshold, then
 * reconstructs level by level, either with the standard scheme (a row pass over all levels, then a
 * column pass) or the non-standard scheme (both directions per level). Every 1-D step goes through
 * convolution with the inverse filters. After each step the data goes to the ImageMaker, the
 * thread sleeps for the display rate, and the image is pushed to the Swing thread. Pausing relies
 * on display.pauseThread together with synWait and synNotify on this object, and a PSNR against
 * the analysis display ends the run.
 */
import java.awt.image.RenderedImage;

import javax.media.jai.Interpolation;
import javax.media.jai.widget.ImageCanvas;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Synthesis extends Thread
{

	private int							lineColor;			// Colour of the
															// seperator lines
	private int							maxlevel;

	/**
	 * Half of this size is the amount by which circular convolution rotates its output to the
	 * right.
	 */
	private int							boundSize;

	/**
	 * The convolution reads taps l and l+1 of both inverse filters for every even l below this
	 * size.
	 */
	private int							filterSize;			// For reverse convolution

	private int							orgNumCols;			// #columns of the original image

	private int							orgNumRows;			// #rows of the original image

	private int							orgNumBands;

	private String						decompMethod;

	private String						borderExtMethod;

	private boolean						dispNorm;

	private double						iLP[];

	private double						iHP[];

	/**
	 * Built in setDecompMethod as a StdImage or NonStdImage, and it receives every intermediate
	 * result for display.
	 */
	private ImageMaker					im;

	private ImageCanvas					canvas;

	private Analysis					analysis;

	private TransformLength				transLen;

	private TransformDisplay			display;

	private TransformParams				params;

	private String						dispMethod;

	private Interpolation				interpol;

	/**
	 * true sends coefficients to quantiseAll, false to quantisePart.
	 */
	private boolean						quantFlag;						// i.e. quantize all or only hh-part

	/**
	 * Coefficients whose absolute value is below this become 0.0, and run skips quantisation
	 * entirely when it is 0 or less.
	 */
	private double						quanThreshold;

	/**
	 * Count of coefficients zeroed, while quantAll counts those compared with the threshold; both
	 * only grow during one run and are shown by display.showQuantInfo.
	 */
	private int							quantAbs	= 0;

	private int							quantAll	= 0;

	public Synthesis(TransformDisplay display, TransformParams params,
			ImageCanvas canvas, Analysis analysis)
	{
		this.display = display;
		this.analysis = analysis;
		this.canvas = canvas;
		this.params = params;

		// The size, colour, normalisation and border fields must be set before setDecompMethod,
		// because it passes them, with canvas and analysis, to the image maker's constructor.
		orgNumBands = analysis.getOrgNumBands();
		orgNumRows = analysis.getOrgNumRows();
		orgNumCols = analysis.getOrgNumCols();
		lineColor = analysis.getSeperatorColor();
		dispNorm = analysis.getDisplayNormalization();

		borderExtMethod = analysis.getBoundMethod();
		setDecompMethod(analysis.getDecompMethod());
		setFilter(analysis.getFilter());

		transLen = analysis.getTransLen();
		maxlevel = transLen.getMaxlevel();
		quantFlag = params.getQuantFlag();
		quanThreshold = params.getQuantisation();
		dispMethod = params.getSynDisplay();
		interpol = params.getInterpolMethod();
	}

	private void setFilter(Filter filter)
	{
		boundSize = filter.getBoundarySize();
		filterSize = filter.getSize();

		// Get the reverse coefficients of the filter.
		iLP = filter.getInverseLowPass();
		iHP = filter.getInverseHighPass();
	}

	private void setDecompMethod(String decompMethod)
	{
		this.decompMethod = decompMethod;
		if (this.decompMethod.equals(TransformParams.STD))
		{
			// The standard layout reuses the display positions of the analysis image maker, so the
			// synthesis view lines up with the analysis view.
			this.im = new StdImage(canvas, orgNumBands, orgNumRows,
					orgNumCols, analysis.getImageMaker().getDisplayPositions(),
					lineColor, dispNorm, borderExtMethod);
		} else if (this.decompMethod.equals(TransformParams.NONSTD))
		{
			this.im = new NonStdImage(canvas, orgNumBands, orgNumRows,
					orgNumCols, lineColor, dispNorm, borderExtMethod);
		}
	}

	// Display the coefficients on the gui before showing the synthesis.
	// bring the coeffs in bandsequential order.
	private void initSynthesisCanvas()
	{
		// Reads every band of the analysis display image as an orgNumRows by orgNumCols matrix,
		// hands the set to initData, and shows it with no delay or pause check.
		Data data = new Data(orgNumBands);
		double[] samples;

		RenderedImage image = analysis.getImageMaker().getImage();

		for (int i = 0; i < orgNumBands; i++)
		{
			samples = image.getData().getSamples(0, 0, orgNumCols, orgNumRows,
					i, (double[]) null);
			data.set(Helper.toMatrix(samples, orgNumRows, orgNumCols), i);
		}
		im.initData(data);
		waitSomeTime(false);
		showImage(data.numBands, data.numRows, data.numCols);
	}

	private void initSynthesisCanvas(NonStdData data)
	{
		// The low pass of the highest level must be twice as tall as it is wide. For a coefficient
		// length of 32 it is 64 by 32, and only its top 32 rows, the LL block, are copied. Any
		// other shape leaves the canvas unchanged.
		int coeffLength = transLen.getLength(maxlevel);
		Data synthData = new Data(orgNumBands, coeffLength, coeffLength);
		Data coeffs = data.getData(maxlevel).getLowPass();

		// Only copy the LL part of the whole image and put these into the
		// synthesis image array.
		if (coeffLength == coeffs.numRows / 2 && coeffLength == coeffs.numCols)
		{
			for (int b = 0; b < orgNumBands; b++)
			{
				for (int r = 0; r < coeffLength; r++)
				{
					System.arraycopy(coeffs.get(b, r), 0, synthData.get(b, r),
							0, coeffLength);
				}
			}
			im.setDataColTransform(synthData, 2 * maxlevel + 2, -1, -1, 4,
					false);
			waitSomeTime(false);
			showImage(synthData.numBands, synthData.numRows, synthData.numCols);
		}
	}

	public void run()
	{
		try
		{
			// Standard path: quantise, initialise the canvas, run the row pass from maxlevel with
			// offset 2*maxlevel, then transpose the result and run the column pass with offset
			// maxlevel.
			if (decompMethod.equals(TransformParams.STD))
			{
				StdData stdCoeffs = (StdData) analysis.getCoeffs(TransformParams.STD);

				if (quanThreshold > 0)
				{
					Data qD = quantiseCoeffs(stdCoeffs.getData(), TransformParams.STD,
							false);
					stdCoeffs = new StdData(transLen, qD);
				}

				display.showQuantInfo(quantAll, quantAbs);
				initSynthesisCanvas();
				int offset = 2 * maxlevel;
				stdCoeffs.initAccessPositions();

				// The data arrays are not synchronized with the gui thread.
				Data data = stdCoeffs.getData(this.maxlevel);
				standardDecomposition(stdCoeffs, data, this.maxlevel, offset,
						true);

				// The row pass result is transposed so the column pass can again work along rows
				// of the array.
				data = data.swap(null);
				// Get the coefficients including transposition
				stdCoeffs = new StdData(transLen, data);
				standardDecomposition(stdCoeffs, stdCoeffs.getData(maxlevel),
						maxlevel, maxlevel, false);
			} else if (decompMethod.equals(TransformParams.NONSTD))
			{
				NonStdData nonstdCoeffs = (NonStdData) analysis
						.getCoeffs(TransformParams.NONSTD);

				// Levels are quantised from maxlevel down to 1, and only maxlevel is flagged as
				// the first, so in quantiseAll the low pass is thresholded and counted there
				// alone.
				if (quanThreshold > 0)
				{
					NonStdData qD = new NonStdData();
					for (int i = this.maxlevel; i > 0; i--)
					{
						qD.putTransform(quantiseCoeffs(nonstdCoeffs
								.getData(i), TransformParams.NONSTD,
								i == this.maxlevel), i);
					}
					nonstdCoeffs = qD;
				}

				display.showQuantInfo(quantAll, quantAbs);

				// In REVERSAL mode the canvas starts from the full analysis image, and otherwise
				// it starts from only the LL block.
				if (dispMethod.equals(TransformParams.REVERSAL))
				{
					initSynthesisCanvas();
				} else
				{
					initSynthesisCanvas(nonstdCoeffs);
				}
				int offset = 2 * maxlevel;
				nonStandardDecomposition(nonstdCoeffs, this.maxlevel, offset);
			}
			display.showQuantInfo(quantAll, quantAbs);
			calculatePSNR(analysis.getDisplayArray(), im.getDisplayArray());
		} catch (Message e)
		{
			e.show();
			return;
		} finally
		{
			display.showStatusInfo(TransformDisplay.SYNTHESIS, "Synthesis finished !");
			display.enableStartButton(TransformDisplay.ANALYSIS);
			display.enableStartButton(TransformDisplay.SYNTHESIS);
			display.disablePauseButton(TransformDisplay.SYNTHESIS);
			System.gc();
		}
	}

	/**
	 * Each loop turn convolves every row of synth, the approximation, with the same row of the
	 * level's detail data, giving rows of getLength(level-1). It shows the result and then moves
	 * one level down. With maxlevel 3, levels 3, 2 and 1 are shown with offsets 5, 4 and 3 when it
	 * is entered with offset 6.
	 */
	private void standardDecomposition(StdData data, Data synth, int level,
			int offset, boolean isRow) throws Message
	{
		int dispstart, dispstop;
		while (true)
		{
			if (isRow)
			{
				// The row pass shows the range from the previous level's display length to
				// orgNumCols, and the column pass shows the range from orgNumRows to that display
				// length.
				dispstart = transLen.getDisplayLength(level - 1);
				dispstop = this.orgNumCols;
			} else
			{
				dispstart = this.orgNumRows;
				dispstop = transLen.getDisplayLength(level - 1);
			}
			Data coeffs = data.getData(level);

			// Approximation and detail must match in bands, rows and columns, or the run ends with
			// error M018.
			if (!checkArrayDimensions(synth, coeffs))
			{
				throw new Message(null,
						Message.M018,
						Message.T002, JOptionPane.ERROR_MESSAGE);
			}
			for (int j = 0; j < synth.numBands; j++)
			{
				for (int k = 0; k < synth.numRows; k++)
				{
					// The row is replaced in place, so synth grows to the next level's length
					// before the next loop turn.
					synth.set(convolution(synth.get(j, k), coeffs.get(j, k),
							transLen.getLength(level - 1)), j, k);
				}
				Thread.yield();
			}
			if (isRow)
			{
				// transpose
				Data synthBuf = synth.swap(null);
				im.setDataColTransform(synthBuf, (offset - 1), dispstart,
						dispstop, 3, false);
				waitSomeTime(true);
				display.showStatusInfo(
						TransformDisplay.SYNTHESIS,
						TransformDisplay.COLS,
						(level - 1),
						synthBuf.numRows,
						synthBuf.numCols);
				this.showImage(this.orgNumBands, this.orgNumRows,
						this.orgNumCols);
			} else
			{
				// The last argument is true only on the final level.
				im.setDataRowTransform(synth, (offset - 1), dispstart,
						dispstop, 3, (level - 1) == 0);
				waitSomeTime(true);
				display.showStatusInfo(
						TransformDisplay.SYNTHESIS,
						TransformDisplay.ROWS,
						(level - 1),
						synth.numRows,
						synth.numCols);
				this.showImage(this.orgNumBands, this.orgNumRows,
						this.orgNumCols);
			}
			if (--level <= 0)
			{ // last level done
				break;
			}
			offset -= 1;
		}
	}

	private void nonStandardDecomposition(NonStdData nonstd, int level,
			int offset) throws Message
	{

		while (true)
		{
			// Per level the data is transposed, split into low and high halves and convolved, then
			// transposed back and split and convolved again, which undoes both directions before
			// moving down.
			int arrayStart = transLen.getDisplayLength(level - 1);
			int arrayStop = transLen.getDisplayLength(level - 1);
			Data synth = nonstd.getData(level);
			Data synthLP;
			Data synthHP;
			Data synthData;
			Data synthBuf;

			synth = synth.swap(null);
			synthLP = synth.getLowPass();
			synthHP = synth.getHighPass();

			if (!checkArrayDimensions(synthLP, synthHP))
			{
				throw new Message(null,
						Message.M018,
						Message.T002, JOptionPane.ERROR_MESSAGE);
			}

			// Each row of synthData is filled with one convolution result.
			synthData = new Data(synthLP.numBands, synthLP.numRows);

			for (int j = 0; j < synthLP.numBands; j++)
			{
				for (int k = 0; k < synthLP.numRows; k++)
				{
					synthData.set(convolution(synthLP.get(j, k), synthHP.get(j,
							k), transLen.getLength(level - 1)), j, k);
				}
				Thread.yield();
			}
			// Returns the half-inverted data to its original orientation before the second
			// direction.
			synthData.swap();

			if (dispMethod.equals(TransformParams.REVERSAL))
			{
				// Only REVERSAL mode shows this half-way state, as two calls with modes 1 and 2
				// over half the display length.
				im.setDataRowTransform(synthData, offset, arrayStart,
						arrayStop / 2, 1, false);
				im.setDataRowTransform(synthData, offset, arrayStart,
						arrayStop / 2, 2, false);
				waitSomeTime(true);
				display.showStatusInfo(
						TransformDisplay.SYNTHESIS,
						TransformDisplay.COLS,
						(level - 1),
						synthData.numRows,
						synthData.numCols / 2);
				this.showImage(this.orgNumBands, this.orgNumRows,
						this.orgNumCols);
			}

			synthLP = synthData.getLowPass();
			synthHP = synthData.getHighPass();

			synthBuf = new Data(synthLP.numBands, synthLP.numRows);

			for (int j = 0; j < synthLP.numBands; j++)
			{
				for (int k = 0; k < synthLP.numRows; k++)
				{
					synthBuf.set(convolution(synthLP.get(j, k), synthHP.get(j,
							k), transLen.getLength(level - 1)), j, k);
				}
				Thread.yield();
			}

			if (dispMethod.equals(TransformParams.REVERSAL))
			{
				im.setDataColTransform(synthBuf, offset, arrayStart,
						arrayStop, 3, (level - 1) == 0);
				waitSomeTime(true);
				display.showStatusInfo(
						TransformDisplay.SYNTHESIS,
						TransformDisplay.ROWS,
						(level - 1),
						synthBuf.numRows,
						synthBuf.numCols);
				this.showImage(this.orgNumBands, this.orgNumRows,
						this.orgNumCols);
			} else
			{
				// Outside REVERSAL mode the image is rebuilt at the size of the reconstructed
				// block instead of the original image size.
				im.setDataColTransform(synthBuf, offset, arrayStart,
						arrayStop, 4, (level - 1) == 0);
				waitSomeTime(true);
				display.showStatusInfo(
						TransformDisplay.SYNTHESIS,
						TransformDisplay.ROWS,
						(level - 1),
						synthBuf.numRows,
						synthBuf.numCols);
				this.showImage(synthBuf.numBands, synthBuf.numRows,
						synthBuf.numCols);
			}

			// The reconstructed block becomes the LL input of the next lower level, and setLLData
			// is not called after level 1.
			if (--level <= 0)
			{
				break;
			}
			offset -= 2;
			nonstd.setLLData(synthBuf, level);
		}
	}

	/**
	 * @param synth1d
	 *            The 1-dimensional lowpass/approximation array.
	 * @param origHP
	 *            The 1-dimensional highpass/detail array.
	 * @param arrayLength
	 *            The length of whole data array (one row).
	 * @return An array of size arrayLength containing the inverse
	 *         coefficients.
	 */
	private double[] convolution(double[] synth1d, double[] origHP,
			int arrayLength)
	{
		// Each input index g yields two outputs. Output n sums iLP[l+1] and iHP[l+1] times the
		// approximation and detail at pos, output n+1 uses taps l, and pos moves one step per even
		// tap. Without the circular mode pos never wraps, so the inputs must hold g plus half the
		// filter size entries.
		int g = 0;
		double[] mAt = new double[arrayLength];

		for (int n = 0; n < arrayLength; n = n + 2)
		{
			int pos = g;

			// with circular convolution, wrap around to the beginning
			if (borderExtMethod.equals(TransformParams.CIRCULAR))
			{
				// Example with arrayLength 8, inputs of length 4 and filterSize 4: the output
				// pairs read positions 0-1, 1-2, 2-3, and then 3 and 0 after the wrap.
				if (g == synth1d.length || g == origHP.length)
				{
					g = 0;
				}
			}
			for (int l = 0; l < filterSize; l = l + 2)
			{
				mAt[n] += iLP[l + 1] * synth1d[pos] + iHP[l + 1] * origHP[pos];
				// Guards an odd arrayLength, whose last output has no odd partner.
				if (((n + 1) < arrayLength))
				{
					mAt[n + 1] += iLP[l] * synth1d[pos] + iHP[l] * origHP[pos];
				}
				pos++;

				// with circular convolution, wrap around to the beginning
				if (borderExtMethod.equals(TransformParams.CIRCULAR))
				{
					if (pos == synth1d.length || pos == origHP.length)
					{
						pos = 0;
					}
				}
			}
			g++;
		}

		// Circular results are rotated right by boundSize/2. With length 8 and boundSize 4,
		// startValue is 6 and the result is m6, m7, m0 ... m5, and a boundSize of 0 gives an
		// unrotated copy.
		if (borderExtMethod.equals(TransformParams.CIRCULAR))
		{
			g = 0;
			int startValue = mAt.length - (this.boundSize / 2);

			double mShiftAt[] = new double[arrayLength];

			// insert the last part of mAt at the beginning of the array
			for (int n = startValue; n < mAt.length; n++)
			{
				mShiftAt[g] = mAt[n];
				g++;
			}
			for (int n = 0; n < mAt.length - (this.boundSize / 2); n++)
			{
				mShiftAt[g] = mAt[n];
				g++;
			}
			return mShiftAt;
		}
		return mAt;
	}

	private boolean checkArrayDimensions(Data synth, Data coeffs)
	{
		if (synth.numBands != coeffs.numBands)
			return false;
		if (synth.numRows != coeffs.numRows)
			return false;
		if (synth.numCols != coeffs.numCols)
			return false;
		return true;
	}

	private void showImage(int bands, int rows, int cols)
	{
		try
		{
			// With an interpolation, setImage is given it to resample the image.
			if (this.interpol == null)
			{
				im.setImage(bands, rows, cols);
			} else
			{
				im.setImage(bands, rows, cols, interpol);
			}
			// Blocks the worker until the image maker has run on the Swing thread, so the next
			// step cannot overwrite data still being drawn. Any failure is shown as message M017
			// and synthesis goes on.
			SwingUtilities.invokeAndWait(im);
		} catch (Exception e)
		{
			new Message(null, Message.M017,
					Message.T002, JOptionPane.ERROR_MESSAGE).show();
		}
	}

	private Data quantiseCoeffs(Data coeffs, String transMethod,
			boolean firstTimeNonStd)
	{
		// The output has the input's shape, and every cell is either copied or set to 0.0.
		Data quantData = new Data(coeffs.numBands, coeffs.numRows,
				coeffs.numCols);

		if (!quantFlag)
		{
			quantisePart(coeffs, quantData, transMethod);
		} else
		{
			quantiseAll(coeffs, quantData, transMethod, firstTimeNonStd);
		}
		return quantData;
	}

	private void quantiseAll(Data coeffs, Data quantData, String transMethod,
			boolean firstTimeNonStd)
	{
		double epsilon = 0.0;
		// Non-standard data is split into quarters by integer halving. With 5 columns, columns 0-1
		// are the low pass and columns 2-4 the detail of the top rows, so every cell is written.
		if (transMethod.equals(TransformParams.NONSTD))
		{

			for (int n = 0; n < coeffs.numBands; n++)
			{
				// The low pass coefficients are only quantised on the first
				// (highest) level.
				for (int y = 0; y < coeffs.numRows / 2; y++)
				{
					for (int x = 0; x < coeffs.numCols / 2; x++)
					{
						double inVal = coeffs.get(n, y, x);
						// Low pass cells of lower levels are copied unchanged and not counted,
						// while on the first level each one is also printed to standard output.
						if (!firstTimeNonStd)
						{
							quantData.set(inVal, n, y, x);
						} else // count quantization statistics
						{
							quantAll++;
							System.out.println("in[" + n + "][" + y + "][" + x
									+ "] = " + inVal);
							if (Math.abs(inVal) < quanThreshold)
							{ // valid for both
								// integer and
								// floating point
								// wavelet coefficients
								quantData.set(epsilon, n, y, x);
								quantAbs++;
							} else
							{
								quantData.set(inVal, n, y, x);
							}
						}
					}
				}
				// The rest of the subband is quantized.
				for (int y = 0; y < coeffs.numRows / 2; y++)
				{
					for (int x = coeffs.numCols / 2; x < coeffs.numCols; x++)
					{
						quantAll++;
						double inVal = coeffs.get(n, y, x);
						if (Math.abs(inVal) < quanThreshold)
						{ // valid for both
							// integer and
							// floating point
							// wavelet coefficients
							quantData.set(epsilon, n, y, x);
							quantAbs++;
						} else
						{
							quantData.set(inVal, n, y, x);
						}
					}
				}
				// S4
				for (int y = coeffs.numRows / 2; y < coeffs.numRows; y++)
				{
					for (int x = 0; x < coeffs.numCols; x++)
					{
						quantAll++;
						double inVal = coeffs.get(n, y, x);
						if (Math.abs(inVal) < quanThreshold)
						{ // valid for both
							// integer and
							// floating point
							// wavelet coefficients
							quantData.set(epsilon, n, y, x);
							quantAbs++;
						} else
						{
							quantData.set(inVal, n, y, x);
						}
					}
				}
			}

		} else if (transMethod.equals(TransformParams.STD))
		{
			// All subbands are quantized
			for (int n = 0; n < coeffs.numBands; n++)
			{
				for (int y = 0; y < coeffs.numRows; y++)
				{
					for (int x = 0; x < coeffs.numCols; x++)
					{
						quantAll++;
						double inVal = coeffs.get(n, y, x);
						if (Math.abs(inVal) < quanThreshold)
						{ // valid for both
							// integer and
							// floating point
							// wavelet
							// coefficients
							quantData.set(epsilon, n, y, x);
							quantAbs++;
						} else
						{
							quantData.set(inVal, n, y, x);
						}
					}
				}
			}
		}
	}

	private void quantisePart(Data coeffs, Data quantData, String transMethod)
	{
		double epsilon = 0.0;

		if (transMethod.equals(TransformParams.NONSTD))
		{
			// The low pass quarter is always copied unchanged and is never counted in quantAll.
			for (int n = 0; n < coeffs.numBands; n++)
			{
				// All low pass coefficients are retained without quantisation.
				for (int y = 0; y < coeffs.numRows / 2; y++)
				{
					for (int x = 0; x < coeffs.numCols / 2; x++)
					{
						quantData.set(coeffs.get(n, y, x), n, y, x);
					}
				}
				// The rest of the subband is quantized.
				for (int y = 0; y < coeffs.numRows / 2; y++)
				{
					for (int x = coeffs.numCols / 2; x < coeffs.numCols; x++)
					{
						quantAll++;
						double inVal = coeffs.get(n, y, x);
						if (Math.abs(inVal) < quanThreshold)
						{ // valid for both
							// integer and
							// floating point
							// wavelet coefficients
							quantData.set(epsilon, n, y, x);
							quantAbs++;
						} else
						{
							quantData.set(inVal, n, y, x);
						}
					}
				}
				// S4
				for (int y = coeffs.numRows / 2; y < coeffs.numRows; y++)
				{
					for (int x = 0; x < coeffs.numCols; x++)
					{
						quantAll++;
						double inVal = coeffs.get(n, y, x);
						if (Math.abs(inVal) < quanThreshold)
						{ // valid for both
							// integer and
							// floating point
							// wavelet coefficients
							quantData.set(epsilon, n, y, x);
							quantAbs++;
						} else
						{
							quantData.set(inVal, n, y, x);
						}
					}
				}
			}
		} else if (transMethod.equals(TransformParams.STD))
		{
			int xMax, yMax;
			// Only the top-left block of the highest level's length is kept. For a 256 by 256 band
			// with length 32, 1024 cells are copied and 64512 are compared with the threshold.
			xMax = yMax = this.transLen.getLength(this.maxlevel);
			// Only the low pass block of the highest level is retained.
			for (int n = 0; n < coeffs.numBands; n++)
			{
				for (int y = 0; y < yMax; y++)
				{
					// Transfer the low pass block without modifying the
					// coefficients.
					for (int x = 0; x < xMax; x++)
					{
						quantData.set(coeffs.get(n, y, x), n, y, x);
					}
					// Quantise the rest of the row.
					for (int x = xMax; x < coeffs.numCols; x++)
					{
						quantAll++;
						double inVal = coeffs.get(n, y, x);
						if (Math.abs(inVal) < quanThreshold)
						{ // valid for both
							// integer and
							// floating point
							// wavelet
							// coefficients
							quantData.set(epsilon, n, y, x);
							quantAbs++;
						} else
						{
							quantData.set(inVal, n, y, x);
						}
					}
				}
				// All remaining rows
				for (int y = yMax; y < coeffs.numRows; y++)
				{
					for (int x = 0; x < coeffs.numCols; x++)
					{
						quantAll++;
						double inVal = coeffs.get(n, y, x);
						if (Math.abs(inVal) < quanThreshold)
						{ // valid for both
							// integer and
							// floating point
							// wavelet coefficients
							quantData.set(epsilon, n, y, x);
							quantAbs++;
						} else
						{
							quantData.set(inVal, n, y, x);
						}
					}
				}
			}
		}
	}

	private void waitSomeTime(boolean wait)
	{
		// Runs gc on every call. Calls with false, used for the initial canvas, skip both the
		// sleep and the pause check.
		System.gc();
		if (wait == false)
			return;
		try
		{
			// Sleeps for getSynDispRate milliseconds, so each displayed step stays visible at
			// least that long.
			Thread.sleep(params.getSynDispRate());
		} catch (InterruptedException e)
		{
			new Message(null, Message.M017,
					Message.T002, JOptionPane.ERROR_MESSAGE).show();
		}
		// The pause flag is read only after a step has been shown, so a pause takes effect between
		// steps.
		if (display.pauseThread)
			synWait();
	}

	/**
	 * This blocks while the pause is requested, until synNotify is called on this same object. Being
	 * synchronized provides the monitor that wait requires.
	 */
	public synchronized void synWait()
	{
		try
		{
			while (display.pauseThread)
				wait();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Wakes one thread waiting on this object. The caller must clear display.pauseThread first, or
	 * synWait's loop goes back to waiting.
	 */
	public synchronized void synNotify()
	{
		try
		{
			notify();
		} catch (IllegalMonitorStateException e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * This calculatePSNR method computes the Peak Signal to Noise Ratio of the
	 * transformed result by subtracting the reconstructed image from the
	 * original and comparing them. The formula for calculating the PSNR
	 * is 10 * log_10 [(255^2)/((1/w*h*p)*sum(O(x,y,p)-R(x,y,p))^2)] with x = 0
	 * ... w; y = 0 ... h; p = 0 ... <# of bands>-1;
	 */
	private void calculatePSNR(byte[][][] origBands, byte[][][] reBands)
	{
		// Adding 255 squared per sample makes sumAll/reErrorAll equal 255 squared over the mean
		// squared error. With a total squared error of 4 over 4 samples, errorVal is 65025 and the
		// PSNR is about 48.13 dB. Both arrays are indexed by band, row and column.
		double powOfMaxVal, errorVal, sumAll = 0, reErrorAll = 0, psnr;

		for (int band = 0; band < this.orgNumBands; band++)
		{
			for (int x = 0; x < this.orgNumRows; x++)
			{
				for (int y = 0; y < this.orgNumCols; y++)
				{
					powOfMaxVal = Math.pow(255.0D, 2);
					sumAll += powOfMaxVal;
					// Samples 128..255 are stored as negative bytes, so both are read unsigned.
					reErrorAll += Math.pow(((origBands[band][x][y] & 0xFF) - (reBands[band][x][y] & 0xFF)), 2);
				}
			}
		}

		// A zero total error would divide by zero, so it is reported as infinite instead.
		if (reErrorAll != 0.0F)
		{
			errorVal = sumAll / reErrorAll;
			psnr = 10 * (Math.log(errorVal) / Math.log(10));

			System.out.println("\nPSNR: " + psnr);
		} else
		{
			System.out.println("\nNo difference between original and reconstructed image. PSNR: Infinity");
		}
	}
}
