/**
 * Class that provides some helper methods for array transformation for internal use.
 */
class Helper
{
  /**
   * Transform a one dimensional linear array in a 2D array.
   * @param data 1D array that is to transform. It must hold at least <tt>rows</tt>*<tt>cols</tt> elements.
   * @param rows Rows of resulting 2D array.
   * @param cols Cols of resulting 2D array.
   * @return A 2D array containing the values of <tt>data</tt>.
   */
  public static double[][] toMatrix(double[] data, int rows, int cols)
  {
    // Fills row by row, so element [r][c] comes from data[r*cols + c]; with rows 2 and cols 3,
    // result[1][0] is data[3]. Elements past rows*cols are ignored.
    double result[][] = new double[rows][cols];
    int index = 0;

    for (int i1 = 0; i1 < rows; i1++)
    {
      for (int i2 = 0; i2 < cols; i2++){result[i1][i2] = data[index++];}
    }
    return result;
  }


  /**
   * Inverse function for {@link toMatrix}
   */
  public static byte[] toLinearArray(byte[][] data, int rows, int cols)
  {
    // Reads row by row into a flat array of rows*cols bytes. Cells of data outside the first rows
    // and cols are ignored.
    byte result[] = new byte[rows * cols];
    int index = 0;

    for (int i1 = 0; i1 < rows; i1++)
    {
      for (int i2 = 0; i2 < cols; i2++){result[index++] = data[i1][i2];}
    }
    return result;
  }


  /**
   * Swaps rows and columns of a 2D array.
   */
  public static double[][] swapRowsAndCols(double[][] data)
  {
    int rows = data.length;
    // The column count comes from the first row, so data needs at least one row and every row
    // needs at least that many elements.
    int cols = data[0].length;
    double result[][] = new double[cols][rows];

    for (int i1 = 0; i1 < rows; i1++)
    {
      for (int i2 = 0; i2 < cols; i2++){result[i2][i1] = data[i1][i2];}
    }
    return result;
  }
}
