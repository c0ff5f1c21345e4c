/**
 * Packs successive transform results into one Data buffer per band and row. putTransform writes
 * them backward from the end and getData(int) reads them forward from the start, so the last part
 * stored is the first one returned. initAccessPositions resets both cursors.
 */
public class StdData {
			
	private Data data;
	private int beginPos;
	private int endPos;
	private TransformLength transLen;
	
	public StdData(TransformLength tl, Data data) {		
		this.transLen = tl;
		this.data = data;
		beginPos = 0;
		endPos = transLen.getTotalLen();
	}
	
	public StdData(TransformLength tl, int numBands, int numRows) {
		this.transLen = tl;
		int len = transLen.getTotalLen();
		this.data = new Data(numBands, numRows, len);
		beginPos = 0;
		endPos = len;
	}

	public void putTransform(Data data, int startIdx, int length, int transform)
	{			
		// Append a transformresult to the seperated data, filling from the end.
		int copylen = transLen.getLength(transform);
		// Moves the write cursor back by the part's length; with total 8 and length 4, the part
		// lands at positions 4..7.
		endPos -= copylen;
		
		for(int band = 0; band < data.numBands; band++) {
			for(int row = 0; row < data.numRows; row++) {
				System.arraycopy( data.get(band, row), startIdx, 
					              this.data.get(band, row), endPos, length);
			}
		}
	}

	public void initAccessPositions()
	{
		beginPos = 0;
		endPos = transLen.getTotalLen();
	}
		
	public Data getData () {
		return data;
	}
	
	public Data getData(int transform) {
		int len = transLen.getLength(transform);
		Data tempData = new Data(data.numBands, data.numRows, len);
		
		for(int band = 0; band< data.numBands; band++) {
			for(int row = 0; row < data.numRows; row++) {
				System.arraycopy( data.get(band, row), beginPos, 
					              tempData.get(band, row), 0, len);
			}
		}
		// Advances the read cursor so the next call returns the following part.
		beginPos += len;
		return tempData;
	}
	
}
