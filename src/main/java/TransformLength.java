import java.util.HashMap;
import java.util.TreeMap;

/**
 * Klasse in der anfaenglich die totale Laenge berechnet wird. Zusaetzlich wird die
 * Laenge jeder Ebene berechnet, sowie die Laenge der Teilbilder der Matrix. 
 */
public class TransformLength extends TreeMap
{
  /**
   * Maps display level to length, starting with level 0, while the map itself holds levels 1 to
   * max.
   */
  private HashMap dispLengths;
  private String borderMethod;
  private int initLen;
  private int totalLen;
  private int filterLength;
  private int borderLength;
  /**
   * Konstruktor zur uebergabe der benoetigten Zusaetze
   * 
   * @param initLen Laenge der initialen Quelldaten
   * @param filter  Filterlaenge
   * @param method  Randbehandlungsart
   * @param borderLen  Randlaenge
   */
  public TransformLength( int initLen, int filter, String method, int borderLen )
  {
    super();
    
    // Initialwerte setzen
    borderMethod = method;
    this.initLen = initLen;
    filterLength = filter;
    borderLength = borderLen;
    totalLen = determineLengths( initLen );
    dispLengths = new HashMap();
    determineDispLengths( initLen );
  }
  /**
   * Bestimmt die Laengen in den einzelnen Ebenen
   * 
   * @param initLen Laenge der initialen Quelldaten
   * @return totalLen - die berechnete Summe
   */
  private int determineLengths( int initLen )
  {
    int len = initLen;
    int wrkval = 0;
    int totalLen = 0;
    int level = 0;
    // Levels are added only while the signal is at least as long as the filter. If initLen is
    // below filterLength the map stays empty, and getMaxlevel and getLength then throw
    // NoSuchElementException.
    while ( len >= filterLength )
    {
      level++;
      int even = len;
      if ( even % 2 != 0 )
      {
         // An odd length is padded to even, so 7 is handled like 8.
         even++;
      }
      // bei unbekannter Randbehandlung bleibt der vorherige Wert erhalten
      if (borderMethod.equals( TransformParams.ZEROPADDING ) ||
          borderMethod.equals( TransformParams.MIRRORPADDING ) )
      {
         // For example, with even 8, borderLength 3 and filterLength 4 this gives 9, so len
         // becomes 4 after the integer halving.
         wrkval = even + borderLength - filterLength + 2;
      }
      else if( borderMethod.equals( TransformParams.CIRCULAR ) )
      {
         wrkval = even;
      }
      // With an unknown method, wrkval is still 0 on the first pass, so len becomes 0 and the loop
      // ends after level 1 with length 0.
      len = wrkval / 2;
      totalLen += len;
      put( new Integer( level ), new Integer( len ) );
    }
    // The final low-pass length is added to the band lengths. For example, initLen 8, filter 4 and
    // circular convolution give level 1 = 4 and level 2 = 2, so the total is 4 + 2 + 2 = 8.
    totalLen += len;
    return totalLen;
  }
  /**
   * Berechnet die Laengen jeder Ebene des Bildes
   * 
   * @param initLen Laenge der initialen Quelldaten
   */
  private void determineDispLengths( int initLen )
  {
    // In dispLengths kommen die Laengen der jeweiligen Ebene Bilder
    // (Hoehe oder Breite)
    int level = 0;
    int len = initLen;
    // The length halves by integer division, so 10 gives 10, 5, 2 and 1 for levels 0 to 3.
    while ( len > 0 )
    {
      dispLengths.put( new Integer( level ), new Integer( len ) );
      level++;
      len /= 2;
    }
  }
/**
 * Gibt die zuvor berechnete Gesamtlaenge aller Ebenen zurueck
 * 
 * @return totalLen Gesamtlaenge aus allen Ebenen
 */
  public int getTotalLen()
  {
    return totalLen;
  }
  /**
   * Gibt die Laenge der gesuchten Ebene zurueck
   * 
   * @param level gewuenschte Ebene
   * @return dispLengths Laenge dieser Ebene
   */
  public int getDisplayLength( int level )
  {
    // A level that is not in the map gives null, which throws NullPointerException here.
    return ( ( Integer ) dispLengths.get( new Integer( level ) ) ).intValue();
  }
  /**
   * Gibt die niedrigste Ebene zurueck
   * 
   * @return firstKey() niedrigste Ebene
   */
  private int getLowestKey()
  {
    return ( ( Integer ) firstKey() ).intValue();
  }
  /**
   * Gibt die hoechste Ebene zurueck
   * 
   * @return lastKey() hoechste Ebene
   */
  private int getHighestKey()
  {
    return ( ( Integer ) lastKey() ).intValue();
  }
  /**
   * Gibt die maximale Ebene zurueck
   * 
   * @return getHighestKey() maximale Ebene
   */
  public int getMaxlevel()
  {
    return getHighestKey();
  }
  /**
   * Gibt die Laenge eines Bildes in der uebergebenen Ebene zurueck
   * 
   * @param level gewuenschte Ebene
   * @return int der gewueschten Laenge
   */
  public int getLength( int level )
  {
    // Levels start at 1, so level 0 returns the unfiltered initial length. Any other level not in
    // the map throws NullPointerException.
    if ( level == getLowestKey() - 1 )
    {
      return initLen;
    }
    else
    {
       return ( ( Integer ) get( new Integer( level ) ) ).intValue();
    }
  }
}
