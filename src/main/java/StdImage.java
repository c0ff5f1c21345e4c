/*
 * Copies chosen row and column ranges of Data into the inherited image and draws separator lines
 * between the parts. A row pass (setDataRowTransform) picks a column range with setStartCol and,
 * when this object started with an empty list, records that range in the shared DisplayPositions.
 * A column pass (setDataColTransform) picks a row range with setStartRow and replays every
 * recorded column segment, so row passes must run first. Transform code 1 selects the first half,
 * 2 the second half and 3 the whole extent.
 */
import javax.media.jai.widget.ImageCanvas;

public class StdImage extends ImageMaker {

	private DisplayPositions dispPos;
	/**
	 * True only for the first constructor; only then do row passes add segments to dispPos.
	 */
	private boolean startEmptyList;

	public StdImage(	ImageCanvas canvas, int numBands, int numRows, int numCols, int lineColor,
						boolean dispNorm, String boundaryMethod) {
		super(canvas, numBands, numRows, numCols, lineColor, dispNorm, boundaryMethod);
		dispPos = new DisplayPositions();
		startEmptyList = true;
	}

	public StdImage(	ImageCanvas canvas, int numBands, int numRows, int numCols, 
						DisplayPositions pos, int lineColor, boolean dispNorm,
						String boundaryMethod) {
		super(canvas, numBands, numRows, numCols, lineColor, dispNorm, boundaryMethod);
		// The given DisplayPositions is shared, so column passes here replay segments recorded
		// elsewhere.
		dispPos = pos;
		startEmptyList = false;		
	}
	
	// Selects the row range of the given part and shrinks it to at most maxRows rows.
	private void setStartRow(Data data, int maxRows, int transform) {

				
		if (transform == 1) {
			this.startRow = 0;
			this.endRow = data.numRows / 2 - 1;
		}else if (transform == 2) {
			this.startRow = data.numRows / 2;
			this.endRow = data.numRows - 1;
		}else if (transform == 3) {
			this.startRow = 0;
			this.endRow = data.numRows - 1;
		}

		// For example, 10 rows with code 1 give rows 0..4; with maxRows 3 the shrinking below
		// runs.
		if ((endRow - startRow + 1) <= maxRows) {
			return;
		}

		
		if (boundaryMethod.equals(TransformParams.MIRRORPADDING)) {
			
			// Mirror padding trims both ends equally, so rows 0..4 with maxRows 3 become 1..3.
			while ((endRow - startRow + 1) > maxRows) {
				startRow++;
				endRow--;
			}
		} else {
			int refCol = data.numCols / 2;
			while ((endRow - startRow + 1) > maxRows) {
				// Otherwise it drops whichever end has the larger band-0 value at the middle
				// column; ties drop the end row.
				if (data.get(0, startRow, refCol) < data.get(0, endRow, refCol)) 
					startRow++;
				else 
					endRow--;
			}
		}
	}
	
	// Selects the column range of the given part and shrinks it to at most maxCols columns.
	private void setStartCol(Data data, int maxCols, int transform) {

				
		if (transform == 1) {
			this.startCol = 0;
			this.endCol = data.numCols / 2 - 1;
		}else if (transform == 2) {
			this.startCol = data.numCols / 2;
			this.endCol = data.numCols - 1;
		}else if (transform == 3) {
			this.startCol = 0;
			this.endCol = data.numCols - 1;
		}

		if ((endCol - startCol + 1) <= maxCols) {
			return;
		}

		
		if (boundaryMethod.equals(TransformParams.MIRRORPADDING)) {
			
			while ((endCol - startCol + 1) > maxCols) {
				startCol++;
				endCol--;
			}
		} else {
			int refRow = data.numRows / 2;
			while ((endCol - startCol + 1) > maxCols) {
				if (data.get(0, refRow, startCol) < data.get(0, refRow, endCol)) 
					startCol++;
				else 
					endCol--;
			}
		}
	}
	
	
	
	public void setDataRowTransform(Data data, int transformLevel, int numRows, int width, int transform, boolean boundTransform) {

		setStartCol(data, width, transform);
		
		// Segments are inserted at index 0, so the list holds the newest segment first.
		if ((this.startEmptyList == true) && 
			((transform == 2)
				|| ((transform == 1) && (boundTransform)))) {

			int col1 = 0, col2 = 0;
			int refCol = data.numCols/2;


			if (transform == 2) {
					
				// Code 2 stores positions relative to the second half, and code 1 stores them
				// one-based; both end up one-based.
				col1 = startCol - refCol;
				col2 = endCol - refCol;
				
			} else if ((transform == 1) && (boundTransform)) {

				col1 = startCol +1;
				col2 = endCol +  1;
			}
			
			this.dispPos.colStartPos.add(0, new Integer(col1));
			this.dispPos.colStopPos.add(0, new Integer(col2));
			this.dispPos.colLen.add(0, new Integer(refCol));
		}


		// Only the first numRows rows are copied; codes 1 and 3 fill columns from 0, and code 2
		// fills from column width.
		for(int band = 0; band < data.numBands; band++) {
			for(int row = 0; row < numRows; row++) {						
				
				if (transform == 1) {
					copyRowData(data.get(band,row), transformLevel, band, row, 0, startCol, endCol, true, transform);
					this.insertSeperator(band, row, (width-1));
				} else if (transform == 2) {
					// The second half is copied one level lower, with a separator at its last
					// column 2*width-1.
					copyRowData(data.get(band,row), transformLevel-1, band, row, width, startCol, endCol, true, transform);
					this.insertSeperator(band, row, (2*width-1));
				} else if ((transform == 3)) {
					copyRowData(data.get(band,row), transformLevel, band, row, 0, startCol, endCol, true, transform);
					if (boundTransform != true) {
						this.insertSeperator(band, row, (width-1));
					}
				}

			}
		}
	}
	
	public DisplayPositions getDisplayPositions () {
		return dispPos;
	}

	public void setDataColTransform(Data data, int transformLevel, int height, int width, int transform, boolean boundTransform) {
		
		setStartRow(data, height, transform);
		int offset = 0;
		
		for(int band = 0; band < data.numBands; band++) {

			int row = 0;
			for (int rowIn = startRow; rowIn <= endRow; rowIn++) {

				int colPos = 0;
				offset = 0;
				
				// The loop stops at the shorter of the start and stop lists, and each segment i
				// uses level transformLevel - i.
				for(int i = 0; (i < this.dispPos.colStartPos.size()) && (i < this.dispPos.colStopPos.size()); i++) {
				
					int startCol_store = (((Integer)this.dispPos.colStartPos.get(i)).intValue());
					int endCol_store = (((Integer)this.dispPos.colStopPos.get(i)).intValue());
					int level = transformLevel - i;

					// Subtracting one undoes the one-based storage; offset adds the half-widths of
					// earlier segments.
					this.startCol = startCol_store + offset - 1;
					this.endCol = endCol_store + offset - 1;

					offset = offset + (((Integer)this.dispPos.colLen.get(i)).intValue());
					
					int len = this.endCol - this.startCol + 1;
					
					
					if (transform == 1) {
						int pos;
						// The first segment is copied with part code 1 and every later segment
						// with 2.
						if (i == 0)
							pos = 1;
						else
							pos = 2;
						copyRowData(data.get(band,rowIn), level, band, row, colPos, startCol, endCol, true, pos);
						colPos += len;
						insertSeperator(band, row, (colPos - 1));
					
						
					} else if (transform == 2) {
						
						// Code 2 rows go to the lower half, starting at image row height.
						copyRowData(data.get(band,rowIn), level-1, band, row + height, colPos, startCol, endCol, true, transform);
						colPos += len;
						insertSeperator(band, row + height, (colPos - 1));
						

					} else if ((transform == 3)) {
						
						int pos;
						if (i == 0)
							pos = 1;
						else
							pos = 2;
						
						copyRowData(data.get(band,rowIn), level, band, row, colPos, startCol, endCol, true, pos);
						colPos += len;
						if (boundTransform != true) {
							insertSeperator(band, row, (colPos - 1));
						}
					}
				
					
				}

				row++;
			}
				
			// After each band's rows, a full separator row closes the part at height-1 or
			// 2*height-1.
			if (transform == 1) {
				for (int col=0; col < width; col++)
					insertSeperator(band, height-1, col);
			} else if (transform == 2) {
				for (int col=0; col < width; col++)
					insertSeperator(band, 2*height-1, col);			
			} else if ((transform == 3)) {				
				
				if (boundTransform != true) {
					for (int col=0; col < width; col++)
						insertSeperator(band, height-1, col);
				}
			}
		}

	}					
}
