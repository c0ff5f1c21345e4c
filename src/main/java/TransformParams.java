import java.awt.image.RenderedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.InterpolationBicubic;
import javax.media.jai.InterpolationBicubic2;
import javax.media.jai.InterpolationBilinear;
import javax.media.jai.InterpolationNearest;
import javax.swing.JOptionPane;

/**
 * This class manages all parameters which are set within this program.
 * The parameters are acquired during the run time of the program.
 */
public class TransformParams {
	
    // Source images and key strings to access them.
	public static final String LENA_COL="Lena color - 54KB";
	public static final String LENA_GRAY="Lena gray - 70KB";
	public static final String WAFER="Wafer - 51KB";
	public static final String BABOON="Baboon - 81KB";
	public static final String BRAIN="Brain - 61KB";
	public static final String CAMERA="Camera - 55KB";
	public static final String GOLDHILL="Goldhill - 67KB";
	public static final String HOUSE="House - 56KB";
	public static final String PEPPERS="Peppers - 68KB";
	// The hashtable associates the image keys with the image location.
	public static final HashMap IMAGES=new HashMap();
	static {
		IMAGES.put(LENA_COL, "images/lena_color.gif");
		IMAGES.put(LENA_GRAY, "images/lena_gray.gif");
		IMAGES.put(WAFER, "images/wafer.gif");
		IMAGES.put(BABOON, "images/baboon.gif");
		IMAGES.put(BRAIN, "images/brain.gif");
		IMAGES.put(CAMERA, "images/camera.gif");
		IMAGES.put(GOLDHILL, "images/goldhill.gif");
		IMAGES.put(HOUSE, "images/house.gif");
		IMAGES.put(PEPPERS, "images/peppers.gif");
	}
	
	// Holds the keys for return to the application of the source image.
	public static final String[] IMAGES_COMBO= new String[] {
		BABOON,
		BRAIN,
		CAMERA,
		GOLDHILL,
		LENA_COL,
		LENA_GRAY,
		WAFER,
		HOUSE,
		PEPPERS
	};
	
	public static final String NONSTD="Non-Standard";
	public static final String STD="Standard";
	// All available decomposition methods and return by function call.
	public static final Vector DECOMP_METHODS = new Vector();
	static {
		DECOMP_METHODS.add(NONSTD);
		DECOMP_METHODS.add(STD);
	}
	
	public static final String CIRCULAR="Circular convolution";
	public static final String ZEROPADDING="Zeropadding";
	public static final String MIRRORPADDING="Mirrorpadding";
	// All available border extension methods and return by function call.
	public static final Vector BOUND_METHODS = new Vector();
	static {
		BOUND_METHODS.add(CIRCULAR); 
		BOUND_METHODS.add(ZEROPADDING);
		BOUND_METHODS.add(MIRRORPADDING);
	}
	
	public static final String NONE="None";
	public static final String MAX="MAX";
	// All available quantisations and return by function call.
	public static final HashMap QUANTI_METHODS=new HashMap();
	static {
	    // NONE maps to -1 as the "no quantisation" value. No entry may map to 0.0, because
	    // getQuantisation and isSelectionOK use 0.0 to mean "not selected yet".
	    QUANTI_METHODS.put(NONE,new Double(-1) ); 
		QUANTI_METHODS.put("1",new Double(1.0) );
		QUANTI_METHODS.put("2",new Double(2.0) );
	    QUANTI_METHODS.put("3",new Double(3.0) );
	    QUANTI_METHODS.put("4",new Double(4.0) );
	    QUANTI_METHODS.put("5",new Double(5.0) );
	    QUANTI_METHODS.put("6",new Double(6.0) );
	    QUANTI_METHODS.put("7",new Double(7.0) );
	    QUANTI_METHODS.put("8",new Double(8.0) );
	    QUANTI_METHODS.put("9",new Double(9.0) );
	    QUANTI_METHODS.put("10",new Double(10.0) );
	    QUANTI_METHODS.put("15",new Double(15.0) );
	    QUANTI_METHODS.put("20",new Double(20.0) );
	    QUANTI_METHODS.put("25",new Double(25.0) );
	    QUANTI_METHODS.put("30",new Double(30.0) );
	    QUANTI_METHODS.put("45",new Double(45.0) );
	    QUANTI_METHODS.put("85",new Double(85.0) );
	    QUANTI_METHODS.put("150",new Double(150) );
	    // MAX is a large finite step rather than a special marker, so it goes through the same
	    // path as the numeric entries.
	    QUANTI_METHODS.put(MAX,new Double(99999) );
	}
	
	// Holds the keys for return to the application of the quantisation. 
	public static final String[] QUANTI_COMBO= new String[] {
		NONE, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "15",
		"20", "25", "30", "45", "85", "150", MAX
	};
	
	public static final String REVERSAL="Analysis reversal";
	public static final String LP_ORG="LP w/o interpolation";
	public static final String NEAREST="LP interpolation - Nearest";
	public static final String BILINEAR="LP interpolation - Bilinear";
	public static final String BICUBIC="LP interpolation - Bicubic";
	public static final String BICUBIC2="LP interpolation - Bicubic2";
	// All available synthesis-display methods and return by function call.
	public static final HashMap INTERPOL_METHODS=new HashMap();
	static {
	    // REVERSAL and LP_ORG map to null on purpose. setInterpolation tests with containsKey, so
	    // they are still accepted, and getInterpolMethod then returns null for them.
	    INTERPOL_METHODS.put(REVERSAL,null); 
		INTERPOL_METHODS.put(LP_ORG,null);
		INTERPOL_METHODS.put(NEAREST,new InterpolationNearest());
	    INTERPOL_METHODS.put(BILINEAR,new InterpolationBilinear());
	    // The argument is the number of subsample bits of precision for the JAI bicubic kernels.
	    INTERPOL_METHODS.put(BICUBIC,new InterpolationBicubic(16));
	    INTERPOL_METHODS.put(BICUBIC2,new InterpolationBicubic2(16));
	}
	
	// Holds the keys for return to the application of the synthesis-display method.    
	public static final String[] INTERPOL_COMBO=new String[] {
		REVERSAL, LP_ORG, NEAREST, BILINEAR, BICUBIC, BICUBIC2	
	};

	// Value for display normalization.
	public static final double NORM_VAL=128.0;
	// Values for separator line.
	public static final int RED=0;
	public static final int GREEN=1;
	public static final int BLUE=2;
	// Values for display rate.
	public static final long RATE_SLOW=3000L;
	public static final long RATE_MEDIUM=1500L;
	public static final long RATE_FAST=100L;
	
	// Selected source image.
	private RenderedImage srcImage;
	// Selected filter.
	private Filter filter;
	// Selected decomposition method.
	private String decompMethod;
	// Selected border extension method.
	private String boundMethod;
	// Selected separator line color.
	private int seperator;
	// Selected normalization.
	private boolean displayNorm;
	// Selected analysis-display rate.
	private long anaDispRate;
	// Selected synthesis-display rate.
	private long synDispRate;
	// Selected quantisation (-1: no quantisation).
	private Double quantisation;
	// Selected synthesis-display method.
	private String synDisplay;
	// Meaningfull interpolation method out of synthesis-display method.
	private Interpolation interpolMethod;
	// True if quantization-combo box shall be enabled.
	private boolean quantFlag;
	
	/**
	 * Sets the selected source image. The calling method specifies the URL by
	 * itself and so the decision of an application or applet can be made here.
	 * A URL of an applet are different from an application.
	 * @param imageName Image name
	 * @param docBase URL of the applet
	 * @throws Message Message instance for errors
	 */
	public void setSrcImage(String imageName, URL docBase)
	throws Message {
		// Unknown keys are rejected before the lookup, so the cast below only sees paths from
		// IMAGES.
		if ( !IMAGES.containsKey(imageName) ) 
			throw new Message (
				null,
				Message.M019,
				imageName,
				Message.T002,
				JOptionPane.ERROR_MESSAGE
			);
		String s=(String)IMAGES.get(imageName);
		try {
			// The stored path is relative and is resolved against docBase, so the same key works
			// for an applet and an application base URL.
			srcImage=ImageLoader.loadImage(new URL(docBase, s));
		} catch ( Message e ) {
			throw e;			
		} catch ( Exception e ) {
			throw new Message(null, Message.M016, s, Message.T002, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Returns the selected source image.
	 */
	public RenderedImage getSrcImage() {
		return srcImage;	
	}
	
	/**
	 * Instantiates a new filter and sets it as the actual filter selection.
	 * @param filterName Filter Name
	 * @throws Message Message instance for errors
	 */
	public void setFilter (String filterName) throws Message{
		try {		
			filter=new Filter(filterName);
		} catch ( Message e) {
			throw e;
		}	
	}
	
	/**
	 * Returns the actual filter selection.
	 */
	public Filter getFilter() {
		return filter;	
	}
		
	/**
	 * Sets the decomposition method. 
	 * @param decompMethod Decomposition method
	 * @throws Message Message instance for errors
	 */
	public void setDecompMethod(String decompMethod)
	throws Message{
		// This checks the Standard-only-with-REVERSAL rule against a synthesis display chosen
		// earlier. setInterpolation checks the same rule from the other side, so it holds
		// whichever is set first.
		if ( !DECOMP_METHODS.contains(decompMethod) ) {
			throw new Message (
				null,
				Message.M009,
				decompMethod,
				Message.T002,
				JOptionPane.ERROR_MESSAGE
			);
		} else if ( decompMethod.equals(STD) && synDisplay != null &&
		            !synDisplay.equals(REVERSAL) ){
			throw new Message (
				null,
				Message.M013,
				Message.T001,
				JOptionPane.ERROR_MESSAGE
			);
		}
		// This is reached only after both checks pass, so a rejected value leaves the previous
		// method in place.
		this.decompMethod=decompMethod;
	}
	
	/**
	 * Returns the decomposition method. 
	 */
	public String getDecompMethod() {
		return decompMethod;
	}
	
	/**
	 * Sets the border extension method.
	 * @param boundMethod Border extension method
	 * @throws Message Message instance for errors
	 */
	public void setBoundMethod(String boundMethod)
	throws Message{
		if ( !BOUND_METHODS.contains(boundMethod) ) {
			throw new Message (
				null,
				Message.M010,
				boundMethod,
				Message.T002,
				JOptionPane.ERROR_MESSAGE
			);
		}
		this.boundMethod=boundMethod;
	}
	
	/**
	 * Returns the border extension method.
	 */
	public String getBoundMethod() {
		return boundMethod;
	}
	
	/**
	 * Sets the separator line color.
	 * @param color R=0, G=1, B=2 
	 */
	public void setSeperatorColor(int color) {
		this.seperator=color;
	}
	
	/**
	 * Returns the separator line color.
	 */
	public int getSeperatorColor() {
		return seperator;
	}
	
	/**
	 * Sets the selected display normalization.
	 * @param displayNorm True for normalized display
	 */
	public void setDisplayNormalization(boolean displayNorm) {
		this.displayNorm=displayNorm;
	}
	
	/**
	 * Returns the actual normalization selection.
	 */
	public boolean getDisplayNormalization() {
		return displayNorm;	
	}
	
	/**
	 * Sets the analysis display rate.
	 * @param rate Parameter values RATE_SLOW,RATE_MEDIUM and RATE_FAST are 
	 *             associated to the indicated values (ms/intermediate view)
	 */
	public void setAnaDispRate(long rate) {
		this.anaDispRate=rate;
	}
	
	/**
	 * Returns the actual analysis display rate.
	 */
	public long getAnaDispRate() {
		return anaDispRate;
	}
	
	/**
	 * Sets the synthesis display rate.
	 * @param rate Parameter values RATE_SLOW,RATE_MEDIUM and RATE_FAST are 
	 *             associated to the indicated values (ms/intermediate view)
	 */
	public void setSynDispRate(long rate) {
		this.synDispRate=rate;
	}
	
	/**
	 * Returns the actual synthesis display rate.
	 */
	public long getSynDispRate() {
		return synDispRate;
	}
	
	/**
	 * Sets the quantization status.
	 */
	public void setQuantFlag(boolean flag) {
		this.quantFlag=flag;
	}
	
	/**
	 * Returns the quantization status.
	 */
	public boolean getQuantFlag() {
		return quantFlag;
	}
		
	/**
	 * Sets the quantisation.
	 * @param quantisation Possible values in the <code>QUANTI_COMBO</code> field.
	 *                     Correct values are taken out of the corresponding 
	 *                     HashMap <code>QUANTI_METHODS</code>.
	 * @throws Message Message instance for errors
	 */
	public void setQuantisation(String quantisation)
	throws Message{
		if ( !QUANTI_METHODS.containsKey(quantisation) ) {
			throw new Message (
				null,
				Message.M015,
				quantisation,
				Message.T002,
				JOptionPane.ERROR_MESSAGE
			);
		}
		// The stored value is the mapped Double, not the key string. For example, "15" is stored
		// as 15.0 and NONE as -1.0.
		this.quantisation=(Double)QUANTI_METHODS.get(quantisation);
	}
	
	/**
	 * Returns the quantisation (0.0 if none has been selected yet).
	 */
	public double getQuantisation() {
		// A null field means nothing has been selected. It becomes 0.0, the sentinel that
		// isSelectionOK tests for.
		return quantisation == null ? 0.0 : quantisation;
	}
	
	/**
	 * Associates the synthesis display method with the keys (REVERSAL, NEAREST..)
	 * and asigns meaningful interpolation methods out of the INTERPOL_METHODS Hashtable.
	 * @param interpolation Synthesis display method
	 * @throws Message Message instance for errors
	 */
	public void setInterpolation(String interpolation)
	throws Message {
		if ( !INTERPOL_METHODS.containsKey(interpolation) ) {
			throw new Message (
				null,
				Message.M015,
				interpolation,
				Message.T002,
				JOptionPane.ERROR_MESSAGE
			);
		} else if ( this.decompMethod==null ) {
			throw new Message (
				null,
				Message.M003,
				Message.T001,
				JOptionPane.ERROR_MESSAGE
			);
		} else if ( decompMethod.equals(STD) && !interpolation.equals(REVERSAL) ){
			throw new Message (
				null,
				Message.M013,
				Message.T001,
				JOptionPane.ERROR_MESSAGE
			);
		}
		// Both fields are assigned together, so synDisplay and interpolMethod always come from the
		// same key.
		this.synDisplay=interpolation;
		this.interpolMethod=(Interpolation)INTERPOL_METHODS.get(interpolation);
	}
	
	/**
	 * Returns the synthesis display method.
	 */
	public String getSynDisplay() {
		return this.synDisplay;
	}
	
	/**
	 * Returns the interpolation method out of the synthesis display method.
	 */
	public Interpolation getInterpolMethod() {
		return this.interpolMethod;
	}
	
	/**
	 * Check if at least all essential parameters of the parameters tree are
	 * selected and initialized.
	 * @return true if all essential parameters are set, otherwise false
	 *         after the error message has been shown
	 */
	public boolean isSelectionOK() {
		// The checks run in a fixed order and stop at the first missing parameter. Only that one
		// message is shown per call.
		try {
			if ( getSrcImage() == null ) { 
				throw new Message(null, 
	    							Message.M001,	
		                    		"Src.image",
		                    		Message.T001,
		                    		JOptionPane.ERROR_MESSAGE
			               		); 			
			}
			if ( getFilter() == null ) { 
				throw new Message(null, 
	    							Message.M001,	
		                    		"Filter",
		                    		Message.T001,
		                    		JOptionPane.ERROR_MESSAGE
			               		); 			
			}	
			if ( getDecompMethod() == null ) { 
				throw new Message(null, 
	    							Message.M001,	
		                    		"Decomp.method",
		                    		Message.T001,
		                    		JOptionPane.ERROR_MESSAGE
			               		); 			
			}
			if ( getBoundMethod() == null ) { 
				throw new Message(null, 
	    							Message.M001,	
		                    		"Border ext.",
		                    		Message.T001,
		                    		JOptionPane.ERROR_MESSAGE
			               		); 			
			}	
			// This relies on 0.0 being returned only when no quantisation was set, since -1 stands
			// for "None".
			if ( getQuantisation() == 0.0 ) { 
				throw new Message(null, 
	    							Message.M001,	
		                    		"Quantisation",
		                    		Message.T001,
		                    		JOptionPane.ERROR_MESSAGE
			               		); 			
			}	
			if ( getSynDisplay() == null ) { 
				throw new Message(null, 
	    							Message.M001,	
		                    		"Syn.display",
		                    		Message.T001,
		                    		JOptionPane.ERROR_MESSAGE
			               		); 			
			}	
		return true;	
		} catch ( Message e ) {
			e.show();
			return false;
		}
	}
}
