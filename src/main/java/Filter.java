/*
 * Holds named tables of forward low-pass wavelet coefficients and builds the four filters of a
 * chosen one. The static block puts each table into FILTERS under its display name, while
 * FILTERS_COMBO fixes the order for the combobox. The constructor looks the name up and throws a
 * Message if it is unknown. createFilters then derives the inverse low-pass by reversal, the
 * forward high-pass by reversal with alternating signs and the inverse high-pass by reversing
 * that. getSize and getBoundarySize give the tap count and padding width used by the
 * decomposition.
 */
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * This class contains all types of wavelet filters.
 */
public class Filter{
	
	public static final int LOW_PASS = 1;
	public static final int HIGH_PASS = 2;
	public static final int BOTH = 3;
	public static final int BOTH_BORDER = 4;		
	
	public final static String HAAR = "Haar";
	/**
	 * Each table holds only the forward low-pass, and its length is the filter size: 2 for Haar
	 * and twice the number for each Daubechies filter, e.g. 40 for Daubechies 20.
	 */
	private final static double[] HAAR_FLP	=
		new double[]{
			0.70710678118655, 0.70710678118655
		};
	
	public final static String DB2 = "Daubechies 2";
	private final static double[] DB2_FLP	=
		new double[]{
			0.48296291314469, 0.83651630373747, 0.22414386804186, -0.12940952255092 
		};

	public final static String DB3 = "Daubechies 3";
	private final static double[] DB3_FLP	=
		new double[]{
			0.33267055295096, 0.80689150931334, 0.45987750211933, -0.13501102001039, -0.08544127388224, 0.0352262918821
		};

	public final static String DB4 = "Daubechies 4";
	private final static double[] DB4_FLP	=
		new double[]{
			0.23037781330886, 0.71484657055254, 0.63088076792959, -0.02798376941698, -0.18703481171888, 0.03084138183599, 0.03288301166698, -0.010597401785
		};

	public final static String DB5 = "Daubechies 5";
	private final static double[] DB5_FLP	=
		new double[]{
			0.16010239797413, 0.60382926979747, 0.72430852843857, 0.1384281459011, -0.24229488706619, -0.03224486958503, 0.07757149384007, -0.00624149021301, -0.01258075199902, 0.003335725285
		};
	
	public final static String DB10 = "Daubechies 10";
	private final static double[] DB10_FLP	=
		new double[]{
			0.02667005790095, 0.18817680007762, 0.52720118893092, 0.68845903945259, 0.28117234366043, -0.24984642432649,
			-0.1959462743766, 0.12736934033574, 0.09305736460381, -0.07139414716586, -0.02945753682195, 0.03321267405893,
			0.00360655356699, -0.01073317548298, 0.00139535174699, 0.00199240529499, -0.000685856695, -0.00011646685499, 0.00009358867, -0.0000132642030
		};
	
	public final static String DB15 = "Daubechies 15";
	private final static double[] DB15_FLP	=
		new double[]{
			0.00453853736158, 0.04674339489276, 0.20602386398698, 0.49263177170811, 0.64581314035739, 0.3390025354547, -0.19320413960915, -0.28888259656696, 0.06528295284876, 0.19014671400712, -0.03966617655577, -0.1111209360372, 0.03387714392353, 0.05478055058452, -0.02576700732843, -0.02081005016969, 0.01508391802784, 0.00510100036041, -0.00648773456032, -0.00024175649076, 0.00194332398038, -0.00037348235414, -0.00035956524436, 0.00015589648992, 0.00002579269916, -0.00002813329627, 0.00000336298718, 0.00000181127041, -0.00000063168823, 0.00000006133360
		};
	
	public final static String DB20 = "Daubechies 20";
	private final static double[] DB20_FLP	=
		new double[]{
			0.00077995361367, 0.01054939462502, 0.0634237804595, 0.21994211355285, 0.47269618531403, 0.61049323894264,
			0.36150229874172, -0.13921208801244, -0.32678680043632, -0.01672708830946, 0.22829105082095, 0.03985024645737,
			-0.15545875070906, -0.02471682733954, 0.1022917191744, 0.00563224685662, -0.06172289962587, 0.00587468181102,
			0.03229429953018, -0.00878932492466, -0.01381052613781, 0.00672162730188, 0.00442054238677, -0.00358149425983, 
			-0.00083156217294, 0.00139255961928, -0.00005349759846, -0.00038510474871, 0.00010153288973, 0.00006774280828,
			-0.00003710586183, -0.00000437614386, 0.00000724124829, -0.00000101199401, -0.00000068470796, 0.00000026339242,
			0.00000000020143, -0.00000001814843, 0.00000000405613, -0.0000000002998800
		};		
	
	//Name and coefficents of filter
	public final static HashMap FILTERS			= new HashMap();
	//Names of all filters in correct order for the combobox
	public final static String[] FILTERS_COMBO = 
		new String[]{			
			HAAR,
			DB2,
			DB3,
			DB4,
			DB5,
			DB10,
			DB15,
			DB20		
		};
	
	static{
		// Raw map from name to double[], so the constructor casts the value back; the map keeps no
		// order, which is why FILTERS_COMBO lists the names separately.
		FILTERS.put(HAAR, HAAR_FLP);		
		FILTERS.put(DB2, DB2_FLP);
		FILTERS.put(DB3, DB3_FLP);
		FILTERS.put(DB4, DB4_FLP);
		FILTERS.put(DB5, DB5_FLP);
		FILTERS.put(DB10, DB10_FLP);
		FILTERS.put(DB15, DB15_FLP);
		FILTERS.put(DB20, DB20_FLP);
	} 
	
//	Variables -------------------------
	private int filterLength;
	private String filterName;
	public double[] forwardLowPass, forwardHighPass;
	public double[] inverseLowPass, inverseHighPass;


//	Constructor -----------------------
	public Filter(String filterName) throws Message
	{
		// A name not in FILTERS, including null, yields null here and becomes a Message carrying
		// that name.
		double[] forwardLP = (double[]) Filter.FILTERS.get(filterName);
		if(forwardLP == null){
			throw new Message(
				null,
				Message.M006,
				filterName,
				Message.T002,
				JOptionPane.ERROR_MESSAGE
			);
		}
		createFilters(forwardLP);
		this.filterName = filterName;
	}

//	Privat Methods --------------------
	private void createFilters(double[] forwardLP)
	{
		// Keeps the table array from FILTERS itself, so changes made through the public
		// forwardLowPass field reach every Filter with that name.
		forwardLowPass = forwardLP;
		filterLength = forwardLP.length;
		
		// filterLength has to be set first, because orderFlip and alternatingFlip size their
		// arrays with it.
		inverseLowPass = orderFlip(forwardLowPass);		
		forwardHighPass = alternatingFlip(forwardLowPass);
		inverseHighPass = orderFlip(forwardHighPass);
	}
	
	
	private double[] alternatingFlip(double[] flt)
	{
		double[] flipVec = new double[filterLength];
		int i, j;
		for(i=filterLength-1,j=0; i >= 0; i--,j++) {
			// Reverses the taps and applies the sign (-1)^(i+1) of source index i; for four taps
			// h0..h3 this gives h3, -h2, h1, -h0.
			flipVec[j] = Math.pow(-1.0, i+1) * flt[i];
		}
		return flipVec;
	}

	
	private double[] orderFlip(double[] flt)
	{
		double[] flipVec = new double[filterLength];
		int i, j;
		for(i=filterLength-1,j=0; i >= 0; i--,j++) {
			flipVec[j] = flt[i];
		}
		return flipVec;
				
	}
	
	
//	Getting methods -------------------
	public int getSize(){
		return filterLength;
	}
	
	public int getBoundarySize(){
		// Padding width that Analysis.extendSamples adds for zero and mirror padding: 0 for Haar,
		// 4 for Daubechies 2, 76 for Daubechies 20.
		return (filterLength-2) *2;
	}
	
	public double[] getForwardLowPass() {
		return forwardLowPass;
	}
	
	public double[] getForwardHighPass() {
		return forwardHighPass;
	}
	
	public double[] getInverseLowPass() {
		return inverseLowPass;
	}
	
	public double[] getInverseHighPass() {
		return inverseHighPass;
	}
	
	public String toString(){
		return filterName;
	}
}
