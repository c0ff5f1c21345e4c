import java.util.HashMap;

/**
 * Data class for non-std decomposition.<P>
 * Implemented by a HashMap with Integer keys. Stores values of a <tt>Data</tt> object in a <tt>Storage</tt> object.
 */
public class NonStdData extends HashMap
{
  /**
   * Overwritten by every put and every lookup, so it reflects only the level last accessed. Do not
   * rely on it between calls.
   */
  Storage convData;


  /**
   * Put a <tt>Data</tt> object into the non standard storage layout.<p>
   * @param data <tt>Data</tt> object containing coefficients in standard layout.
   * @param level Current decomposition level.
   */
  public void putTransform(Data data, int level)
  {
    // Half the columns, rounded down: 7 columns store 3.
    int storeColLen = data.numCols / 2;
    this.convData = new Storage(data, storeColLen);
    // Replaces any entry already stored for this level.
    this.put(new Integer(level), this.convData);
  }


  /**
   * Put an entry without <tt>Data</tt> object into the storage layout.<p>
   * @param storeCols Column length stored for this level.
   * @param level Current decomposition level.
   */
  public void putTransform(int storeCols, int level)
  {
    // This entry has no Data. getData returns null for this level, and getLowPassData or
    // getHighPassData must not be used on it.
    this.convData = new Storage(null, storeCols);
    this.put(new Integer(level), this.convData);
  }


  /**
   * Set the contents of the low-low-array.<p>
   * @param rows <tt>Data</tt> object holding the low-low data.
   * @param level Decomposition level to define the contents.
   */
  public void setLLData(Data rows, int level)
  {
    this.convData = (Storage)this.get(new Integer(level));

    // For an unknown level nothing is copied and no error is raised.
    if (this.convData == null){return;}

    Data.copy(rows, convData.getData());
  }


  /**
   * Get a <tt>Data</tt> object from the non standard storage layout.
   * @param level Decomposition level of the data.
   * @return <tt>Data</tt> object from the non standard storage layout.
   */
  public Data getData(int level)
  {
    this.convData = (Storage)this.get(new Integer(level));

    if (this.convData == null){return null;}

    // Returns the stored object itself, so changes to it alter this level's entry.
    return convData.getData();
  }


  /**
   * Get low pass as a separate <tt>Data</tt> object.
   * @param level Decomposition level of the data.
   * @return Low-pass as a separate <tt>Data</tt> object from the non standard storage (low-low array).
   */
  public Data getLowPassData(int level)
  {
    this.convData = (Storage)this.get(new Integer(level));

    if (this.convData != null){return this.convData.getLow();}
    else {return null;}
  }


  /**
   * Get high pass as a separate <tt>Data</tt> object.
   * @param level Decomposition level of the data.
   * @return High-pass as a separate <tt>Data</tt> object from the non standard storage (low-high array).
   */
  public Data getHighPassData(int level)
  {
    this.convData = (Storage)this.get(new Integer(level));

    if (this.convData != null){return this.convData.getHigh();}
    else {return null;}
  }


  /**
   * Get length of the coefficient band.
   * @param level Current decomposition level.
   * @return Length of the coefficient band.
   */
  public int getColLen(int level)
  {
    this.convData = (Storage)this.get(new Integer(level));
    // Unknown levels give 0, the same as a stored length of 0.
    if (this.convData != null){return this.convData.colLen;}
    else {return 0;}
  }


  /**
   * Holds the coefficient data and the column length of one decomposition level.<P>
   */
  class Storage
  {
    private Data convData;
    private int colLen;

    public Storage(Data convData, int colLen)
    {
      this.convData = convData;
      this.colLen = colLen;
    }

    public Data getData(){return convData;}

    public Data getLow(){return convData.getLowPass();}
    public Data getHigh(){return convData.getHighPass();}

    public int getColLen(){return this.colLen;}
  }
}
