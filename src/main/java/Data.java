/**
 * Diese Klasse speichert alle Daten 3-dimensional.
 * x = Bands, y = Zeilen, z = Spalten
 *
 */
public class Data {
	
	//Datenarray
	private double[][][] data;
	
	//Dimensionen
	public int numBands;
	/**
	 * numRows and numCols are taken from band 0 and row 0 only; other bands and rows may differ in
	 * length without changing them.
	 */
	public int numRows;
	public int numCols;
	
	//Standard-Konstruktoren
	public Data(int bands){
		// Band arrays stay null, so numRows and numCols read 0 until a band is set.
		data = new double[bands][][];
		updateDimensions();
	}
	
	public Data(int bands, int rows){
		data = new double[bands][rows][];
		updateDimensions();
	}
	
	public Data(int bands, int rows, int cols){
		data = new double[bands][rows][cols];
		updateDimensions();
	}

	//Setter------------------------------------------------------------------------
	/**
	 * Setzt das gesamte Array direkt.
	 * Führt zur Aktualisierung der internen Dimensionen.
	 * @param Datenobjekt
	 */
	public void set(double[][][] data){
		// Stores the reference; later changes to the array show through this object.
		this.data = data;
		updateDimensions();
	}
	
	/**
	 * Setzt den Band direkt. Überflüssige Werte werden ignoriert.
	 * Führt zur Aktualisierung der internen Dimensionen.
	 * @param Datenobjekt
	 * @param Bandnummer
	 */
	public void set(double[][] data, int band){	
		//Abbruchbedingungen
		if(band > numBands - 1){return;}
		// Only indices above the size are ignored; a negative index throws
		// ArrayIndexOutOfBoundsException.
		this.data[band] = data;
		updateDimensions();
	}
	
	/**
	 * Setzt die Rows direkt. Überflüssige Werte werden ignoriert.
	 * Führt zur Aktualisierung der internen Dimensionen.
	 * @param dRow
	 * @param Bandnummer
	 * @param Rownummer
	 */
	public void set(double[] data, int band, int row){	
		//Abbruchbedingungen
		if(band > numBands - 1){return;}
		if(row > numRows - 1){return;}
		// Replacing row 0 of band 0 with a different length changes numCols for every row.
		this.data[band][row] = data;
		updateDimensions();
	}	
	
	/**
	 * Setzt die Cols direkt. Überflüssige Werte werden ignoriert.
	 * @param Ein Wert des Arrays
	 * @param Bandnummer
	 * @param Rownummer
	 * @param Colnummer
	 */
	public void set(double data, int band, int row, int col){	
		//Abbruchbedingungen
		if(band > numBands - 1){return;}
		if(row > numRows - 1){return;}
		if(col > numCols - 1){return;}
		this.data[band][row][col] = data;
	}		
		
	//Getter------------------------------------------------------------------------
	/**
	 * Liest das gesamte Array
	 */
	public double[][][] get(){
		return data;
	}
	
	/**
	 * Liest die Bänder
	 */
	public double[][] get(int band){
		//Abbruchbedingungen
		if(band > numBands - 1){return null;}	
		return data[band];
	}
	
	/**
	 * Liest die Rows
	 */
	public double[] get(int band, int row){
		//Abbruchbedingungen
		if(band > numBands - 1){return null;}
		if(row > numRows - 1){return null;}
		return data[band][row];
	}	

	/**
	 * Liest die Spalten
	 */
	public double get(int band, int row, int col){	
		//Abbruchbedingungen
		if(band > numBands - 1){return 0;}		
		// Indices beyond the size read as 0 instead of failing.
		if(row > numRows - 1){return 0;}
		if(col > numCols - 1){return 0;}
		return data[band][row][col];
	}
	
	/**
	 * Kopiert die Werte des Quellobjekts in das Zielobjekt.
	 * Hat das Ziel mehr Cols, so werden nur die ersten beschrieben.
	 * @param Das kopierte Objekt
	 * @param Das Zielobjekt
	 */
	public static void copy(Data source, Data dest){
		//Abbruchbedingungen
		if(source.numBands != dest.numBands){return;}
		// Mismatched bands or a smaller destination return silently without copying.
		if(source.numRows > dest.numRows){return;}
		if(source.numCols > dest.numCols){return;}
		
		for(int i = 0; i < source.numBands; i++) {
          	for(int j = 0; j < source.numRows; j++) {
            		System.arraycopy(source.get(i, j), 0, dest.get(i, j), 0, source.numCols);
          	}
        }
	}
	
	/**
	 * Vertausche Zeilen und Spalten im gesamten Array.
	 */
	public void swap(){
		//Durchlaufe alle Bänder und vertausche
		for(int i = 0 ; i < numBands; i++){
			// Replaces each band's array in place; numRows and numCols swap afterwards.
			data[i] = Helper.swapRowsAndCols(data[i]);
		}
		updateDimensions();
	}
	
	/**
	 * Vertausche Zeilen und Spalten und gibt das Ergebnis als neues Data-Objekt zurück.
	 * @param Wird nicht verwendet
	 * @return Das vertauschte Objekt
	 */
	public Data swap(Data dest){
		// The argument is ignored; this object stays unchanged.
		Data newData = new Data(numBands);
		
		//Durchlaufe alle Bänder und vertausche
		for(int i = 0 ; i < numBands; i++){
			newData.set(Helper.swapRowsAndCols(data[i]),i);
		}
		newData.updateDimensions();
		return newData;
	}
	
	/**
	 * Sucht alle Lowpass-Koeffizienten heraus.
	 * @return Erzeugtes LP-Array
	 */
	public Data getLowPass(){
		Data lowPass = new Data(numBands, numRows, numCols / 2);
		
		//Iteriere über alle Bänder, Zeilen und Cols
       	for(int i = 0 ; i < numBands; i++){
       		for(int j = 0 ; j < numRows; j++){
       			System.arraycopy(get(i, j), 0, lowPass.get(i, j), 0, numCols / 2);
       		}
		}
		return lowPass;	
	}
	
	/**
	 * Sucht alle Lowpass-Koeffizienten im angegebenen Bereich heraus.
	 * @param Anzahl Zeilen
	 * @param Anzahl Spalten
	 * @return Erzeugtes LP-Array
	 */
	public Data getLowPass(int rows, int cols){
		Data lowPass = new Data(numBands, rows, cols);
	
		//Iteriere über alle Bänder, Zeilen und Cols
		for(int i = 0 ; i < numBands; i++){
			for(int j = 0 ; j < rows; j++){
				// rows and cols must not exceed this object's size.
				System.arraycopy(get(i, j), 0, lowPass.get(i, j), 0, cols);
			}
		}
		return lowPass;	
	}	
	
	/**
	 * Sucht alle Highpass-Koeffizienten heraus.
	 * @return Erzeugtes HP-Array
	 */
	public Data getHighPass(){
		Data highPass = new Data(numBands, numRows, numCols / 2);
		
		//Iteriere über alle Bänder, Zeilen und Cols
       	for(int i = 0 ; i < numBands; i++){
       		for(int j = 0 ; j < numRows; j++){
       			// With an odd numCols such as 5, low pass takes columns 0-1 and high pass columns
       			// 2-3, so column 4 is dropped.
       			System.arraycopy(get(i, j), numCols / 2 , highPass.get(i, j), 0, numCols / 2);
       		}
		}
		return highPass;		
	}
	
	/**
	 * Sucht alle Highpass-Koeffizienten im angegebenen Bereich heraus.
	 * @param Anzahl Zeilen
	 * @param Anzahl Spalten
	 * @return Erzeugtes HP-Array
	 */
	public Data getHighPass(int rows, int cols){
		Data highPass = new Data(numBands, rows, cols);
		
		//Iteriere über alle Bänder, Zeilen und Cols
		for(int i = 0 ; i < numBands; i++){
			for(int j = 0 ; j < rows; j++){
				// Starts at this object's numCols / 2 regardless of cols, so cols must not exceed
				// numCols - numCols / 2.
				System.arraycopy(get(i, j), numCols / 2, highPass.get(i, j), 0, cols);
			}
		}
		return highPass;	
	}

	//Diverse----------------------------------------------------------------------
	/**
	 * Hole die Dimensionen aus dem Objekt
	 */
	private void updateDimensions(){
		numBands = getNumBands();
		numRows = getNumRows();
		numCols = getNumCols();	
	}
	
	private int getNumBands(){
		//Abbruchbedingungen
		if(!isBandArrayCreated()){ return 0;}
		return data.length;	
	}
	
	public int getNumRows(){
		//Abbruchbedingungen
		if(!isBandArrayCreated()){ return 0;}
		if(!isRowArrayCreated()){ return 0;}
		return data[0].length;	
	}
	
	public int getNumCols(){
		//Abbruchbedingungen
		if(!isBandArrayCreated()){ return 0;}
		if(!isRowArrayCreated()){ return 0;}
		if(!isColArrayCreated()){ return 0;}
		return data[0][0].length;	
	}	
	
	//Prüfe ob Array schon vorhanden-------------------------------------------------------
	private boolean isBandArrayCreated(){
		if(data != null){ return true;}
		return false;
	}	
	
	private boolean isRowArrayCreated(){
		if(data != null && data.length > 0 && data[0] != null){ return true;}
		return false;
	}	
	
	private boolean isColArrayCreated(){
		if(isRowArrayCreated() && data[0].length > 0 && data[0][0] != null){ return true;}
		return false;
	}	
}
