import javax.media.jai.widget.ImageCanvas;

/**
 * Class to build images from the transformed matrix in non-standard layout.<P>
 */
public class NonStdImage extends ImageMaker
{
  public NonStdImage(ImageCanvas canvas, int displayBands, int displayRows, int displayCols, int lineColor,
                     boolean dispNorm, String boundaryMethod)
  {
    super(canvas, displayBands, displayRows, displayCols, lineColor, dispNorm, boundaryMethod);
  }


  /**
   * Initialize start and end point for the clipping range.<BR>
   * Should then be used to display only the region of interest to the user.<P>
   * <BR>
   * @param data Matrix which is displayed.
   * @param dispStartRow Row for start of display
   * @param dispEndRow   Row for end of display
   * @param decomRows    Rows of data matrix.
   * @param dispStartCol Col for start of display
   * @param dispEndCol   Col for end of display
   * @param decomCols    Cols of data matrix.
   */
  private void setStartAndEnd(Data data, int dispStartRow, int dispEndRow, int decomRows, int dispStartCol, int dispEndCol, int decomCols)
  {
    // Starts from the requested window and shrinks it until it fits decomRows by decomCols. The
    // results are left in the shared startRow, endRow, startCol and endCol fields, so every copy
    // loop must run right after its own call.
    this.startRow = dispStartRow;
    this.endRow = dispEndRow;

    this.startCol = dispStartCol;
    this.endCol = dispEndCol;

    if (this.boundaryMethod.equals(TransformParams.MIRRORPADDING))
    {
      // Trims one from each end per step, so an odd excess overshoots by one: rows 0..9 with
      // decomRows 7 end as 2..7, which is six rows.
      while (this.endRow - this.startRow + 1 > decomRows)
      {
        this.startRow++;
        this.endRow--;
      }

      while (this.endCol - this.startCol + 1 > decomCols)
      {
        this.startCol++;
        this.endCol--;
      }
    }
    else
    {
      // Probe index just left of the middle: 0..9 gives (0+9)/2-1 = 3.
      int rowDetect = (this.startRow + this.endRow)/2 - 1;
      int colDetect = (this.startCol + this.endCol)/2 - 1;

      while (this.endRow - this.startRow + 1 > decomRows)
      {
        // Drops whichever end row has the smaller data.get value at band index 0, keeping the
        // larger one. One row is dropped per step.
        if(data.get(0,this.startRow, colDetect) < data.get(0,this.endRow, colDetect)) {this.startRow++;}
        else {this.endRow--;}
      }

      while (this.endCol - this.startCol + 1 > decomCols)
      {
        if (data.get(0, rowDetect, this.startCol) < data.get(0, rowDetect, this.endCol)) {this.startCol++;}
        else {this.endCol--;}
      }
    }
  }


  /**
   * Constructs byte array for display of the row transform.<P>
   * @param data Data object containing the transform coefficients.
   * @param transformLevel Current transform level.
   * @param decomRows Real data rows.
   * @param decomCols Real data columns.
   */
  public void setDataRowTransform(Data data, int transformLevel, int decomRows, int decomCols, int color, boolean newRun)
  {
    for (int band = 0; band < data.numBands; band++)
    {
      // Any color other than 1 or 2 leaves the display array unchanged.
      switch (color)
      {
        case 1:
          // Color 1 takes the left half of the columns into the display's left block, scaled one
          // level below transformLevel.
          setStartAndEnd(data, 0, data.numRows - 1, decomRows, 0, (data.numCols/2) - 1, decomCols);

          int copyRow = 0;
          for (int oldRow = this.startRow; oldRow <= this.endRow; oldRow ++)
          {
            copyRowData(data.get(band, oldRow), transformLevel - 1, band, copyRow, 0, this.startCol, this.endCol, true, color);
            // The separator overwrites the last copied column of each row, at decomCols-1.
            insertSeperator(band, copyRow, decomCols - 1);
            copyRow++;
          }

          for (int copyCol = 0; copyCol < decomCols; copyCol++)
          {
            // Row decomRows-1 becomes the horizontal separator, overwriting the last copied row.
            insertSeperator(band, decomRows - 1, copyCol);
          }
          break;

        case 2:
          // Color 2 puts the right half into a second block starting at display column decomCols,
          // so the display needs at least 2*decomCols columns. Passing mode 2 adds the 128 shift.
          setStartAndEnd(data, 0, data.numRows - 1, decomRows, data.numCols/2, data.numCols - 1, decomCols);

          copyRow = 0;
          for (int oldRow = this.startRow; oldRow <= this.endRow; oldRow ++)
          {
            copyRowData(data.get(band, oldRow), transformLevel - 2, band, copyRow, decomCols, this.startCol, this.endCol, true, color);
            insertSeperator(band, copyRow, (decomCols*2) - 1);
            copyRow++;
          }

          for (int copyCol = decomCols; copyCol < decomCols*2; copyCol++)
          {
            insertSeperator(band, decomRows - 1, copyCol);
          }

          break;
      }
    }
  }


  /**
   * Constructs byte array for display of the column transform.<P>
   * @param data Data object containing the transform coefficients.
   * @param transformLevel Current transform level.
   * @param decomRows Real data rows.
   * @param decomCols Real data columns.
   */
  public void setDataColTransform(Data data, int transformLevel, int decomRows, int decomCols, int color, boolean newRun)
  {
    for (int band = 0; band < data.numBands; band++)
    {
      switch (color)
      {
        case 1:
          // Top-left quadrant into the top-left block, scaled by the full level.
          setStartAndEnd(data, 0, (data.numRows/2) - 1, decomRows, 0, (data.numCols/2) - 1, decomCols);

          int copyRow = 0;
          for (int oldRow = this.startRow; oldRow <= this.endRow; oldRow++)
          {
            copyRowData(data.get(band, oldRow),  transformLevel   , band, copyRow, 0, this.startCol, this.endCol, true, 1);
            insertSeperator(band, copyRow, decomCols - 1);
            copyRow++;
          }

          // Top-right quadrant into the top-right block with the 128 shift. transformLevel/2
          // rounds down, so level 5 scales as level 2.
          setStartAndEnd(data, 0, (data.numRows/2) - 1, decomRows, data.numCols/2, data.numCols - 1, decomCols);

          copyRow = 0;
          for (int oldRow = this.startRow; oldRow <= endRow; oldRow++)
          {
            copyRowData(data.get(band, oldRow),  transformLevel/2, band, copyRow, decomCols, this.startCol, this.endCol, true, 2);
            insertSeperator(band, copyRow, (decomCols*2) - 1);
            copyRow++;
          }

          for (int copyCol = 0; copyCol < decomCols*2; copyCol++)
          {
            insertSeperator(band, decomRows - 1, copyCol);
          }
          break;

        case 2:
          // Color 2 fills the bottom blocks starting at display row decomRows, so the display
          // needs 2*decomRows rows.
          setStartAndEnd(data, data.numRows/2, data.numRows - 1, decomRows, 0, (data.numCols/2) - 1, decomCols);

          copyRow = decomRows;
          for (int oldRow = this.startRow; oldRow <= this.endRow; oldRow++)
          {
            copyRowData(data.get(band, oldRow),  transformLevel/2, band, copyRow, 0, this.startCol, this.endCol, true, color);
            insertSeperator(band, copyRow, decomCols - 1);
            copyRow++;
          }

          setStartAndEnd(data, data.numRows/2, data.numRows - 1, decomRows, data.numCols/2, data.numCols - 1, decomCols);

          copyRow = decomRows;
          for (int oldRow = this.startRow; oldRow <= this.endRow; oldRow++)
          {
            // The bottom-right block is scaled one level less than the bottom-left.
            copyRowData(data.get(band, oldRow),  transformLevel/2 - 1, band, copyRow, decomCols, this.startCol, this.endCol, true, color);
            insertSeperator(band, copyRow, (decomCols*2) - 1);
            copyRow++;
          }

          for (int copyCol = 0; copyCol < decomCols*2; copyCol++)
          {
            insertSeperator(band, decomRows*2 - 1, copyCol);
          }
          break;

        case 3:
          setStartAndEnd(data, 0, data.numRows - 1, decomRows, 0, data.numCols - 1, decomCols);

          copyRow = 0;
          for (int oldRow = this.startRow; oldRow <= endRow; oldRow++)
          {
            copyRowData(data.get(band, oldRow), transformLevel - 2, band, copyRow, 0, this.startCol, this.endCol, true, color);
            // Separators are drawn only when newRun is false. On a new run the whole area shows
            // coefficients.
            if (!newRun){insertSeperator(band, copyRow, decomCols - 1);}
            copyRow++;
          }

          if (!newRun){for (int copyCol = 0; copyCol < decomCols; copyCol++){insertSeperator(band, decomRows - 1, copyCol);}}
          break;

        case 4:
          // Copies the whole matrix without clipping or separators, so numRows and numCols must
          // fit the display.
          for (int oldRow = 0; oldRow < data.numRows; oldRow++)
          {
            copyRowData(data.get(band, oldRow), transformLevel - 2, band, oldRow, 0, 0, (data.numCols - 1), true, color);
          }
          break;
      }
    }
  }
}
