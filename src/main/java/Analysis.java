/*
 * Runs a wavelet decomposition of every band of a source image on its own thread and has the GUI
 * redraw the picture after each step. The constructor reads the image samples into a Data object
 * and picks the filter and the ImageMaker for the chosen method. run then takes one of two paths:
 * it transforms all row levels and afterwards all column levels (standard), or it alternates one
 * row step and one column step per level on a shrinking top-left window (nonstandard). Each step
 * extends every row by the border method, convolves it with both forward filters at stride two,
 * stores the coefficients and hands the data to the ImageMaker. It then sleeps for the display
 * rate and can block in anaWait until anaNotify.
 */
import java.awt.image.RenderedImage;

import javax.media.jai.widget.ImageCanvas;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Das ist der eigentliche Thread zur Wavelet-Berechnung. Das Bild wird dekomponiert und
 * während der Berechnung wird das Gui gezeichnet.
 */
public class Analysis extends Thread{
    
    //Parameter
    private int lineColor;
    /**
     * Number of levels run performs, taken from TransformLength; both recursions stop when their
     * level counter equals it.
     */
    private int maxlevel; //Anzahl Iterationen
    /**
     * Padding added by extendSamples: the full width, split over both sides, for zero and mirror
     * padding, and half of it appended after the row for circular extension.
     */
    private int boundSize; //Randbehandlungsbreite    
    private int filterSize, orgNumCols, orgNumRows, orgNumBands;
    private String decompMethod;
    private String borderExtMethod;
    private boolean dispNorm; //Ist die angezeigte HF-Zeichnung normalisiert
    /**
     * Set in setFilter together with boundSize, filterSize, lowPass and highPass, so these always
     * describe the same filter.
     */
    private Filter filter;  //Filterkoeffizienten    
    private double[] lowPass, highPass; //Dekompositionsfilter
    private ImageMaker im; //Bildobjekt
     //Ziel des Bildes
    private ImageCanvas destCanvas;
    
    private byte[][][] orgByteData; //Originalbild in Byte
    private Data orgData;
 
    //Objekt mit allen relevanten Daten
    private NonStdData nonStdCoeffs;
    /**
     * Assigned only at the end of the standard path in run.
     */
    private StdData stdCoeffs;       
    
    //Array mit den stufenweisen Bildbreiten und -höhen
    private TransformLength transLen;
    
    //Zur Anzeige
    private TransformDisplay display;
    
    private TransformParams params;
    
    /**
     * Order matters: destCanvas, the image size, lineColor, dispNorm and borderExtMethod are
     * passed to the ImageMaker built in setDecompMethod, and TransformLength reads filterSize and
     * boundSize from setFilter, so all of them are set first.
     */
    public Analysis(TransformDisplay td, TransformParams tp, ImageCanvas destC){
        display = td;
        params = tp;
        
        RenderedImage ri = tp.getSrcImage();
        
        //Datenbreite
        orgNumCols = ri.getWidth();
        orgNumRows = ri.getHeight();
        orgNumBands= ri.getSampleModel().getNumBands();
        
        //Zielfenster
        this.destCanvas = destC;
        
        //Parameter holen

        lineColor = tp.getSeperatorColor();
        dispNorm = tp.getDisplayNormalization();
        borderExtMethod = tp.getBoundMethod();            
        setFilter(tp.getFilter());    
        setDecompMethod(tp.getDecompMethod());
        
        //Transformationsparameter
        transLen = new TransformLength(
                Math.min(orgNumRows, orgNumCols),
                filterSize,
                borderExtMethod,
                boundSize
        );
        maxlevel = transLen.getMaxlevel();
        
        //Data-Objekt initialisieren und Bild reinladen    
        orgData = new Data(orgNumBands);       
        for(int b = 0; b < orgNumBands; b++){
        	// Reads every sample of band b as doubles in row-major order, which is passed to
        	// Helper.toMatrix with the row and column counts.
        	double[] imgData = ri.getData().getSamples(
                    0,
                    0,
                    orgNumCols,
                    orgNumRows,
                    b,
                    (double[]) null);
        	orgData.set(Helper.toMatrix(imgData, orgNumRows ,orgNumCols), b);
        }
        
        
        //Byte-Array des Originalbildes erzeugen
        orgByteData = new byte[orgNumBands][orgNumRows][orgNumCols];
        for(int b = 0; b < orgNumBands; b++){
            for (int z = 0; z < orgNumRows; z++){
                for (int s = 0; s < orgNumCols; s++){
                    // The cast narrows through int, so fractions are truncated and values outside
                    // the byte range wrap: 200.0 becomes -56 and 300.0 becomes 44.
                    orgByteData[b][z][s] = (byte)(orgData.get(b,z,s));
                }
            }
        }       
    }
    
    //Setter und Getter ---------------------------------------------------------
    private void setFilter(Filter filter){
        this.filter = filter;
        boundSize = filter.getBoundarySize();
        filterSize = filter.getSize();
        lowPass = filter.getForwardLowPass();
        highPass = filter.getForwardHighPass();
    }
    
    private void setDecompMethod(String decompMethod){
        this.decompMethod = decompMethod;        
        
        // Only the STD and NONSTD names create an ImageMaker; run compares the same strings to
        // pick its path.
        if(this.decompMethod.equals(TransformParams.STD)){
            im = new StdImage(destCanvas, orgNumBands, orgNumRows, orgNumCols, lineColor, dispNorm, borderExtMethod);
        }else if(this.decompMethod.equals(TransformParams.NONSTD)){
            im = new NonStdImage(destCanvas, orgNumBands, orgNumRows, orgNumCols, lineColor, dispNorm, borderExtMethod);
        }
    }
        
    //Hauptmethode für die Dekomposition und die Anzeige der Bilder
    public void run(){ 
        
        int clevel = 0; //Anzahl der bisher erfolgten Transformationen    
        
        // Loads the original samples and shows them as level 0 before any step; passing false to
        // waitSomeTime skips the sleep and the pause check.
        im.initData(orgData);        
        waitSomeTime(false); //Nur Speicher freigeben
        display.showStatusInfo(TransformDisplay.ANALYSIS, clevel,  orgNumRows, orgNumCols);
        showImage(orgNumBands,orgNumRows,orgNumCols);
              
        //Hauptfunktion
        //Standard-Decomposition
        if(decompMethod.equals(TransformParams.STD)){        	
        	// The row pass works on orgData itself, so at the first level its row arrays are
        	// replaced by the convolved ones.
        	StdData stdCoeffsTemp = new StdData(transLen, orgNumBands, orgNumRows);              	
        	//Rows
        	standardDecompositionRow(orgData, stdCoeffsTemp, clevel);         	
        	// Transposes the row result so that columns become rows and the same row convolution
        	// can transform them; the second StdData is sized from the transposed dimensions.
        	Data dTemp = stdCoeffsTemp.getData().swap(null); //Transponiere
        	StdData stdCoeffs = new StdData(transLen, dTemp.numBands, dTemp.numRows); 
        	//Cols
        	standardDecompositionCol(dTemp, stdCoeffs, clevel);
        	this.stdCoeffs = stdCoeffs;
        //Nonstandard Decomposition
        }else if(decompMethod.equals(TransformParams.NONSTD)){
            nonStdCoeffs = new NonStdData();
            nonStdCoeffs.putTransform(orgNumCols, clevel);
            nonStandardDecomposition(orgData, clevel, clevel);
        }        
        
        //Einstellungen nach Abschluss der Berechnung
        display.showStatusInfo(TransformDisplay.ANALYSIS, "Analysis finished !");
        // Pause is disabled and both start buttons re-enabled only after the chosen path has
        // returned, so synthesis is offered once the coefficients are stored.
        display.disablePauseButton(TransformDisplay.ANALYSIS);
        display.enableStartButton(TransformDisplay.ANALYSIS);
        display.enableStartButton(TransformDisplay.SYNTHESIS);
        
        //Speicher wieder freimachen
        System.gc();                
    }
    
    /**
     * 1-dimensionale Wavelet-Dekomposition im Standard-Algorithmus um die x-Achse (Levels, Rows, Cols)
     * @param Data-Objekt mit den Werten
     * @param StdData-Objekt (appendiert die einzelnen Zeichnungen)
     * @param Anzahl der bisher erfolgten Transformationen
     */
    private void standardDecompositionRow(Data dataToTransform, StdData stdCoeffs, int clevel){    	
    	
    	// Recursive: each call transforms the rows once, stores the high-pass half and recurses on
    	// the low-pass half, so maxlevel calls do work and one final call stores what is left.
    	int level = clevel;
    	//Abbruchbedingung
    	if(level == maxlevel){
    		// At the last level the whole remaining low-pass block, from column 0 over its full
    		// width, is stored.
    		stdCoeffs.putTransform(dataToTransform, 0, dataToTransform.numCols, level);
    		return;
    	}
    	
    	//Hauptprozess 
    	level++;
    	int numRows = dataToTransform.numRows;
    	int numCols = dataToTransform.numCols;
    	int startSize = orgNumRows;
    	int dispLen = transLen.getDisplayLength(level);
    	
    	//Iteriere über alle Zeilen
    	for(int b = 0; b < dataToTransform.numBands; b++){
    		for(int z = 0; z < numRows; z++){   		
	    		// Uses numCols captured before the loop, because set recomputes
	    		// dataToTransform.numCols from row 0 once the first convolved row replaces it.
	    		double[] row = extendSamples(dataToTransform.get(b, z), numCols);	    		
	    		dataToTransform.set(convolution(row), b, z);
    		}     		
    		// Yields once per band so other threads, such as the GUI, get a chance to run during
    		// long passes.
    		Thread.yield();
    	}

    	// numCols is now the convolution output length, and its right half holds the high-pass
    	// values; e.g. 8 samples with Daubechies 2 and zero padding give 10 values, stored as 5
    	// from offset 5.
    	stdCoeffs.putTransform(dataToTransform, dataToTransform.numCols / 2, dataToTransform.numCols / 2, level);
        
        im.setDataRowTransform(dataToTransform, level, startSize, dispLen, 2, level == maxlevel);
        im.setDataRowTransform(dataToTransform, level, startSize, dispLen, 1, level == maxlevel);
        // Sleeps for the display rate and honours a pause before the picture is redrawn.
        waitSomeTime(true);
        display.showStatusInfo(TransformDisplay.ANALYSIS, TransformDisplay.ROWS, level, dataToTransform.numRows, dataToTransform.numCols / 2); 
        showImage(orgNumBands,orgNumRows,orgNumCols);         
    	// getLowPass copies the left numCols/2 values of every row into a new Data, so deeper
    	// levels no longer touch the data passed in.
    	standardDecompositionRow(dataToTransform.getLowPass(), stdCoeffs, level);    	
    }
    
    /**
     * 1-dimensionale Wavelet-Dekomposition im Standard-Algorithmus um die y-Achse (Levels, Rows, Cols)
     * @param Data-Objekt mit den Werten (Spalten und Zeilen vertauscht)
     * @param StdData-Objekt (appendiert die einzelnen Zeichnungen)
     * @param Anzahl der bisher erfolgten Transformationen
     */
    private void standardDecompositionCol(Data dataToTransform, StdData stdCoeffs, int clevel){    	
    	// Same recursion as the row pass, but on transposed data, so each row here is an image
    	// column.
    	int level = clevel;
    	//Abbruchbedingung
    	if(level == maxlevel){
    		stdCoeffs.putTransform(dataToTransform, 0, dataToTransform.numCols, level);
    		return;
    	}    	
    	//Hauptprozess 
    	level++;
    	int numRows = dataToTransform.numRows;
    	int numCols = dataToTransform.numCols;
    	int dispLen = transLen.getDisplayLength(level); 
    	int startSize = orgNumCols;
    	    	
    	//Iteriere über alle Spalten
    	for(int b = 0; b < dataToTransform.numBands; b++){
    		for(int z = 0; z < numRows; z++){    			
	    		double[] row = extendSamples(dataToTransform.get(b, z), numCols);	    		
	    		dataToTransform.set(convolution(row), b, z);
    		}     		
    		Thread.yield();
    	}
    	
    	stdCoeffs.putTransform(dataToTransform, dataToTransform.numCols / 2, dataToTransform.numCols / 2, level);
    	// Only the transposed copy goes to the display; the recursion continues on the
    	// untransposed data.
    	Data dataSwapped = dataToTransform.swap(null); //Nur für die Anzeige transponiert
    	    	
        // Offsets the level by maxlevel so column steps get indices after those of the row steps;
        // width and height arguments are swapped relative to the row pass.
        im.setDataColTransform(dataSwapped, maxlevel + level, dispLen, startSize, 1, level == maxlevel);
        im.setDataColTransform(dataSwapped, maxlevel + level, dispLen, startSize, 2, level == maxlevel);
        waitSomeTime(true);
        display.showStatusInfo(TransformDisplay.ANALYSIS, TransformDisplay.COLS, level, dataSwapped.numRows / 2, dataSwapped.numCols); 
        showImage(orgNumBands,orgNumRows,orgNumCols); 
    	standardDecompositionCol(dataToTransform.getLowPass(), stdCoeffs, level);    	
    }
    
    /**
     * Wavelet-Dekomposition im Nonstandard-Algorithmus.
     * @param Data-Objekt mit den Werten
     * @param aktuelle zeilen
     * @param aktuelle spalten
     */
    private void nonStandardDecomposition(Data dataToTransform, int clevel, int clvlTrans){ 
    	// Iterative: each level transforms the rows of the current window, then its columns,
    	// stores the result in nonStdCoeffs and keeps only the top-left numRows/2 by numCols/2
    	// block as the next window.
    	int level = clevel;
    	int clvlTransTemp = clvlTrans; //Aktuelles Level
    	Data dataToTransformTemp = dataToTransform; //Aktuelles Fenster
    	
    	//Wiederhole bis Maximales Level erreicht
    	for(;level < maxlevel; ){    		
    		//Hauptprozess
        	level++;        	
        	// Two display steps per level, one for rows and one for columns, so this counter
        	// advances by two.
        	clvlTransTemp += 2;
        	int numRows = dataToTransformTemp.numRows;
        	int numCols = dataToTransformTemp.numCols;
        	int dispLenCols = transLen.getDisplayLength(level); //Zeile
        	int dispLenRows = transLen.getDisplayLength(level); //Spalten
        	
        	//Iteriere über alle zeilen
        	for(int b = 0; b < dataToTransformTemp.numBands; b++){
        		for(int z = 0; z < numRows; z++){    			
    	    		double[] row = extendSamples(dataToTransformTemp.get(b, z), numCols);	    		
    	    		dataToTransformTemp.set(convolution(row), b, z);
        		}     		
        		Thread.yield();
        	}
        	        	
            im.setDataRowTransform(dataToTransformTemp, clvlTransTemp, dispLenCols * 2, dispLenRows, 1, level == maxlevel);
            im.setDataRowTransform(dataToTransformTemp, clvlTransTemp, dispLenCols * 2, dispLenRows, 2, level == maxlevel);
            waitSomeTime(true);
            display.showStatusInfo(TransformDisplay.ANALYSIS, TransformDisplay.ROWS, level, dataToTransformTemp.numRows, dataToTransformTemp.numCols / 2); 
            showImage(orgNumBands,orgNumRows,orgNumCols); 
            
            // In-place transpose so the same convolution transforms the columns; on the first
            // level this transposes orgData itself.
            dataToTransformTemp.swap();        	
        	numRows = dataToTransformTemp.numRows;
        	numCols = dataToTransformTemp.numCols;
        	
        	//Iteriere über alle Spalten
        	for(int b = 0; b < dataToTransformTemp.numBands; b++){
        		for(int z = 0; z < numRows; z++){    			
	    		double[] row = extendSamples(dataToTransformTemp.get(b, z), numCols);	    		
	    		dataToTransformTemp.set(convolution(row), b, z);
        		}     		
        		Thread.yield();        	
        	}
            
        	// swap(null) builds a new transposed Data, restoring the row orientation before the
        	// coefficients are stored and displayed.
        	dataToTransformTemp = dataToTransformTemp.swap(null);        	
        	nonStdCoeffs.putTransform(dataToTransformTemp, level);
            im.setDataColTransform(dataToTransformTemp, clvlTransTemp, dispLenCols, dispLenRows, 1, level == maxlevel);
            im.setDataColTransform(dataToTransformTemp, clvlTransTemp, dispLenCols, dispLenRows, 2, level == maxlevel);        
            waitSomeTime(true);
            display.showStatusInfo(TransformDisplay.ANALYSIS, TransformDisplay.COLS, level, dataToTransformTemp.numRows / 2, dataToTransformTemp.numCols / 2); 
            showImage(orgNumBands,orgNumRows,orgNumCols); 
            
            //Aus dem Fenster extrahieren
            dataToTransformTemp = dataToTransformTemp.getLowPass(dataToTransformTemp.numRows / 2, dataToTransformTemp.numCols / 2);
    	}    
    }
    
    /**
     * Verlängerung der gegebenen Samples gemäß gewählter Randbehandlung.
     * @param Zu verlängerndes Array
     * @param Länge des neuen Arrays
     * @return Verlängertes Array
     */
    private double[] extendSamples(double[] sourceArray, int samples){
    	// Builds an even-length copy of the row with padding, so the convolution can read
    	// filterSize values at every even start. With Daubechies 2 (boundSize 4) and samples
    	// s0..s7, zero padding gives 0,0,s0..s7,0,0, mirror padding gives s1,s0,s0..s7,s7,s6 and
    	// circular gives s0..s7,s0,s1.
    	int samplesI = samples;
    	//Auf gerade Länge bringen
    	if(samplesI % 2 != 0){
    		// An odd length gets one more slot: it stays zero for zero padding and is filled by
    		// the mirror or circular tail.
    		samplesI++;
    	}
    	
    	double[] destArray = null;  
        if(borderExtMethod.equals(TransformParams.ZEROPADDING)){            
            destArray = new double[samplesI + boundSize];  
            //Zeropadding am Rand einfügen
            int k = boundSize / 2;
            for(int r = 0; r < samples; r++){
                destArray[k] = sourceArray[r];
              k++;
            }                       
        }else if(borderExtMethod.equals(TransformParams.MIRRORPADDING)){            
            destArray = new double[samplesI + boundSize];            
            //Ränder spiegeln
            int k = 0;
            for(k = 0; k < boundSize / 2; k++) {
                // Reads indices boundSize/2-1 down to 0, so the row needs at least boundSize/2
                // samples.
                destArray[k] = sourceArray[(boundSize / 2)-1-k]; //erstes Element spiegeln
              }
            k = boundSize / 2;
            for(int r = 0; r < samples; r++){
                destArray[k] = sourceArray[r];
              k++;
            }
            // The tail walks backwards from the last sample and fills every remaining slot,
            // including the extra slot of an odd row.
            k = (boundSize / 2) + samples;
            int d = samples;
            for(; k < destArray.length; k++){                
                d--;
                destArray[k] = sourceArray[d];
            } 
        }else if(borderExtMethod.equals(TransformParams.CIRCULAR)){
        	int k = 0;        	
            // Only boundSize/2 slots are added, all after the row, which makes convolution return
            // exactly samplesI values, e.g. 8 for 8 samples with Daubechies 2.
            destArray = new double[samplesI + boundSize / 2];   
              //Samples kopieren und mit dem Anfang fortsetzen
              for(int r = 0; r < samples; r++){
                  destArray[k] = sourceArray[r];
                k++;
              } 
              // Wraps around by copying from the start of the row until the array is full.
              for(int d = 0; d < destArray.length - samples; d++){
                  destArray[k] = sourceArray[d];
                  k++;
              } 
		}      
        return destArray;
    }

    /**
     * Dekompositionsvorgang
     * @param Array mit zu transformierenden Daten
     * @return Array mit transformierten Daten
     */    
    private double[] convolution(double[] data){
        // Slides both filters in steps of two over the extended row, writing low-pass sums to the
        // first half and high-pass sums to the second half. With Haar on 8 values lenFilter is 6,
        // the starts are 0,2,4,6, so y runs 0..3 and the high-pass values land at 4..7.
        int lenFilter = 	data.length - filterSize;
        int lenCoeff = 		data.length - filterSize + 2; //(Auflösungen/2 ) + Filterlänge-Randbreite
        double[] destData = new double[lenCoeff];
        
        int y = 0;
        for(int x = 0; x <= lenFilter; x += 2){
        	int destHalf = lenCoeff/2 + y; //Index Datenhälfte in zupappendem Array
        	//Filtere
            for(int i = 0; i < filterSize; i++) {
            	// Both filters read the same window data[x..x+filterSize-1], so lowPass and
            	// highPass each need filterSize entries.
            	double valLF = data[x + i] * lowPass[i];
            	double valHF = data[x + i] * highPass[i];
            	destData[y] += valLF;
            	destData[destHalf] += valHF;
            }
            y++;
          }   
        return destData;
    }    
        
    //Sende aktuelles Datenobjekt an GUI
    private void showImage(int orgNumBands, int orgNumRows, int orgNumCols ) {
        // invokeAndWait runs the ImageMaker on the Swing event thread and blocks this thread until
        // it finishes, so the next step cannot change the data while it is drawn.
        try {         
            im.setImage(orgNumBands, orgNumRows, orgNumCols);         
            SwingUtilities.invokeAndWait(im);
        } catch (Exception e) {
            // Any failure shows an error dialog and the decomposition goes on with the next step.
            new Message(null, Message.M017, Message.T002, JOptionPane.ERROR_MESSAGE).show();
            return;
        }
    }
    
  //Warte nach Vorgabe
    private void waitSomeTime(boolean time){
        // Runs garbage collection on every call; with false the method returns right after that.
        System.gc();
        if(!time){return;}
        try {
            // Sleeps for the analysis display rate in milliseconds so each step stays visible.
            Thread.sleep(params.getAnaDispRate());
        } catch (InterruptedException e) {
            new Message(null, Message.M017, Message.T002, JOptionPane.ERROR_MESSAGE).show();
        }        
        // Blocks in anaWait until the pause is released and anaNotify is called on this object.
        if (display.pauseThread) { anaWait(); }
    }
    
    //Standard Getter-Methoden ---------------------------------------------------
    public Filter getFilter(){
        return filter;
    }
    
    public TransformLength getTransLen(){
        return transLen;
    }
    
    public String getDecompMethod(){
        return decompMethod;
    }    
    
    public String getBoundMethod(){
        return borderExtMethod;
    }
    
    public int getSeperatorColor(){
        return lineColor;
    }
    
    public boolean getDisplayNormalization(){
        return dispNorm;
    }
    
    public int getOrgNumBands(){
    	return orgNumBands;
    }
    
    public int getOrgNumRows(){
        return orgNumRows;
    }
    
    public int getOrgNumCols(){
        return orgNumCols;
    }
    
    public Object getCoeffs(String method){        
        // Returns null for any other name; the standard result is set only when run finishes,
        // while the nonstandard store is created at the start of its path and filled level by
        // level.
        if(method.equals(TransformParams.NONSTD)){
            return nonStdCoeffs;
        }else if(method.equals(TransformParams.STD)){
        	return stdCoeffs;
        }        
        return null;
    }
    
    public ImageMaker getImageMaker(){
        return im;
    }
    
    //Für Wartezustand
    public synchronized void anaWait() {
      // Loops on the pause flag, so a wake-up while the flag is still set goes back to waiting,
      // and wait releases this object's lock meanwhile; an interrupt prints the trace and ends the
      // wait.
      try { while (display.pauseThread) wait(); } catch (InterruptedException e) { e.printStackTrace(); }
    }
    
    //Für Wartezustand
    public synchronized void anaNotify(){
      // Wakes one thread waiting on this object; display.pauseThread has to be cleared first, or
      // anaWait waits again.
      try {notify();} catch (IllegalMonitorStateException e){ e.printStackTrace();}
    }

    /**
     * Returns the array built in the constructor itself, so callers share it.
     */
    public byte[][][] getDisplayArray() {
      return orgByteData;
    }
}
