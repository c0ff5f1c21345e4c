import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.RenderedImage;
import java.net.URL;
import java.text.NumberFormat;

import javax.media.jai.widget.ImageCanvas;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Klasse die das Display des Transformations-Informationsfensters darstellt.
 * Synthese- und Analyse-Darstellungen sind hier realisiert. Diese werden mit
 * der Parameterklasse TransformParams initialisiert und uebergeben.
 */
public class TransformDisplay extends JFrame
{
  // ****************
  // default coloring
  private static final String BLANK = "images/blank.gif";          // picture for transform and reconstruct

  private static final String LOADING = "images/loading.gif";      // picture while reading
  public static final String SPACE = "";
  public static final String ROWS = "Transforming rows...";        // text while rowtransform
  public static final String COLS = "Transforming columns...";     // text while coltransform
  public static Color COL_BACK = new Color( 220, 210, 205 );       // basic-color
  public static Color COL_ORG = new Color( 206, 237, 99 );         // color for original image
  public static Color COL_ANA = new Color( 99, 237, 135 );         // color for analysis
  public static Color COL_SYN = new Color( 99, 232, 237 );         // color for synthesis
  //*****************

  // transform option
  public static final int ANALYSIS = 0;
  /**
   * These values select the column that the show, enable and disable methods update. Any other
   * value changes nothing.
   */
  public static final int SYNTHESIS = 1;

  // frame size; the status row at the bottom needs about 1034 pixels inside the window borders
  private static final int FRAME_WIDTH = 1060;
  private static final int FRAME_HEIGTH = 430;

  /**
   * These stay null if loading fails, and the show methods check for null before using them.
   */
  private RenderedImage blankImage;
  private RenderedImage loadingImage;

  // canvas
  private ImageCanvas orgCanvas;
  private ImageCanvas transCanvas;
  private ImageCanvas reconCanvas;

  // status fields
  public JTextField transStatus;
  public JTextField transLevel;
  public JTextField transSize;
  public JTextField quantTotal;
  public JTextField quantCount;
  public JTextField quantPerc;
  public JTextField reconStatus;
  public JTextField reconLevel;
  public JTextField reconSize;

  // buttons
  private JButton transBut;
  private JButton reconBut;
  private JToggleButton transPauseBut;
  private JToggleButton reconPauseBut;

  // threads
  private Analysis analysis;
   private Synthesis synthesis;

  // allgemeine Parameter und Daten der Transformation
  private TransformParams params;

  // pause thread
  public boolean pauseThread = false;
  /**
   * Konstruktor in dem sich die Oberflaeche aufbauet.
   * 
   * @param owner Elternklasse
   * @param params Daten und Parameter des Transformationsverlaufs
   * @param screenSize Bildschirmgroesse
   * @param docBase Basis-URL fuer die Bilder
   */
  public TransformDisplay( WaveletDemo owner, TransformParams params,
      Dimension screenSize, URL docBase )
  {
    // initalize
    super( "Wavelet-Transformation Demo: Transformation Display" );
    this.params = params;
    double scr_width = screenSize.getWidth();
    double scr_heigth = screenSize.getHeight();

    setSize( FRAME_WIDTH, FRAME_HEIGTH );
    // The frame is centred horizontally with its top edge at 38% of the screen height. A 1280x1024
    // screen gives (110, 389). Otherwise, when the screen is not larger in both dimensions, it
    // goes to the top-left corner.
    if ( ( scr_width > FRAME_WIDTH ) && ( scr_heigth > FRAME_HEIGTH ) )
    {
      setLocation( (int) ( ( scr_width - FRAME_WIDTH ) / 2.0 ),
          (int) ( scr_heigth * 0.38 ) );
    }
    else
    {
      setLocation( 0, 0 );
    }

    // Panels
    JPanel base = new JPanel( new BorderLayout() );
    JPanel infoBase = new JPanel();
    JPanel infoFieldBase = new JPanel( new FlowLayout( FlowLayout.LEFT, 15, 1 ) );

    infoBase.setBackground( COL_BACK );
    infoFieldBase.setBackground( COL_BACK );

    // create images
    try
    {
      // Both loads share one try block, so if the first fails the second is skipped and both
      // images stay null.
      blankImage = ImageLoader.loadImage( new URL( docBase, BLANK ) );
      loadingImage = ImageLoader.loadImage( new URL( docBase, LOADING ) );
    }
    catch ( Message m )
    {
      m.show();
    }
    catch ( Exception ex )
    {}

    // buttons initalisieren
    transBut = new JButton( "Start" );
    // At first only the analysis can be started. The synthesis start button is enabled only
    // through enableStartButton.
    transBut.setEnabled( true );
    reconBut = new JButton( "Start" );
    reconBut.setEnabled( false );
    transPauseBut = new JToggleButton( "Pause" );
    transPauseBut.setEnabled( false );
    reconPauseBut = new JToggleButton( "Pause" );
    reconPauseBut.setEnabled( false );

    orgCanvas = new ImageCanvas( this.params.getSrcImage(), true );
    transCanvas = new ImageCanvas( blankImage, true );
    reconCanvas = new ImageCanvas( blankImage, true );

    // showing original image
    infoBase.add( createImageWithText( "Original image", orgCanvas, COL_ORG ) );

    // buttons and images of analysis and synthesis
    infoBase.add( createButs( "Analysis", transBut, transPauseBut, COL_ANA ) );
    infoBase.add( createImageWithText( "Transformed image", transCanvas, COL_ANA ) );
    infoBase.add( createButs( "Synthesis", reconBut, reconPauseBut, COL_SYN ) );
    infoBase.add( createImageWithText( "Reconstructed image", reconCanvas, COL_SYN ) );

    transStatus = new JTextField( 14 );
    transStatus.setEditable( false );
    transLevel  = new JTextField( 14 );
    transLevel.setEditable( false );
    transSize = new JTextField( 14 );
    transSize.setEditable( false );
    quantTotal = new JTextField( 8 );
    quantTotal.setEditable( false );
    quantCount = new JTextField( 8 );
    quantCount.setEditable( false );
    quantPerc = new JTextField( 8 );
    quantPerc.setEditable( false );
    reconStatus = new JTextField( 14 );
    reconStatus.setEditable( false );
    reconLevel = new JTextField( 14 );
    reconLevel.setEditable( false );
    reconSize = new JTextField( 14 );
    reconSize.setEditable( false );

    transStatus.setText( "Initialized." );
    reconStatus.setText( "Initialized." );

    // create field on bottom of original image (to hold spaces)
    Canvas c = new Canvas();
    c.setSize( 329, 1 );
    infoFieldBase.add( c );
    // create status text fields
    infoFieldBase.add( createInfoArea( "Analysis", "Status:  ", transStatus,
        "Level:   ", transLevel, "LP-Size: ", transSize, COL_ANA ) );
    infoFieldBase.add( createInfoArea( "Quantisation", "Total coeffs: ",
        quantTotal, "Quant.coeffs: ", quantCount, "Quant.factor: ",
        quantPerc, COL_SYN ) );
    infoFieldBase.add( createInfoArea( "Synthesis", "Status:  ", reconStatus,
        "Level:   ", reconLevel, "LP-Size: ", reconSize, COL_SYN ) );

    base.add( infoBase, BorderLayout.CENTER );
    base.add( infoFieldBase, BorderLayout.SOUTH );

    // window listener for closing framewindow (via x)
    addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        owner.shutdown();
      }
    });

    // button listener
    ActionListener action = new ActionListener()
    {
        public void actionPerformed( ActionEvent e )
        {
          // Only the two start buttons register this listener, so the cast holds. It runs on the
          // event dispatch thread.
          JButton src = ( JButton ) e.getSource();

          // transform button
          if ( src == transBut )
          {
            // Without a valid selection the click does nothing and every button keeps its state.
            if ( params.isSelectionOK() )
            { 
              // write values and create new thread
              
              // show images
              transCanvas.set( blankImage );
              // The reconstruction is cleared as well, so no image from an earlier run stays next
              // to the new analysis.
              reconCanvas.set( blankImage );

              // show information
              transStatus.setText( "Starting analysis..." );
              transLevel.setText( SPACE );
              transSize.setText( SPACE );
              quantTotal.setText( SPACE );
              quantCount.setText( SPACE );
              quantPerc.setText( SPACE );
              transLevel.setText( SPACE );
              transSize.setText( SPACE );
              reconStatus.setForeground( Color.black );
              reconStatus.setText( "Initialized.");
              reconLevel.setText( SPACE );
              reconSize.setText( SPACE );

              // Enable / Disable Buttons
              analysis = new Analysis( TransformDisplay.this,
                  params, transCanvas );
              // Disabling every other start and pause button means only this worker runs, and the
              // shared pause flag belongs to it.
              transBut.setEnabled( false );
              transPauseBut.setEnabled( true );
              reconBut.setEnabled( false );
              reconPauseBut.setEnabled( false );
              
              // start analysis thread
              analysis.setPriority( Thread.MIN_PRIORITY );
              // The lowest priority gives the event dispatch thread precedence for the GUI
              // updates.
              analysis.start();
            }
          }
          // synthesis button
          else if ( src == reconBut )
          {
              // write values and create new thread
              
              // show images
              reconCanvas.set( blankImage );

              // show information
              quantTotal.setText( SPACE );
              quantCount.setText( SPACE );
              quantPerc.setText( SPACE );
              reconStatus.setForeground( Color.black );
              reconStatus.setText( "Starting synthesis..." );
              // The synthesis display starts from the level and low-pass size the analysis ended
              // at.
              reconLevel.setText( transLevel.getText() );
              reconSize.setText( transSize.getText() );

              // Enable / Disable Buttons
              synthesis = new Synthesis( TransformDisplay.this, params,
                  reconCanvas, analysis );
              transBut.setEnabled( false );
              transPauseBut.setEnabled( false );
              reconBut.setEnabled( false );
              reconPauseBut.setEnabled( true );

              // start synthesis thread
              synthesis.setPriority( Thread.MIN_PRIORITY );
              synthesis.start();
          }
        }
     };

     // item listener
     ItemListener item = new ItemListener()
     {
         public void itemStateChanged( ItemEvent e )
         {
        	 // Only the two pause toggles register this listener.
        	 JToggleButton src = ( JToggleButton ) e.getSource();
             int stateChange = e.getStateChange();

             // transform button
             if ( src == transPauseBut )
             {
              // set thread-pause
              if ( stateChange == ItemEvent.SELECTED )
              {               
                // One flag serves both pause buttons. This works because the start handlers leave
                // at most one pause button enabled at any time.
                pauseThread = true;
              }
              else if ( stateChange == ItemEvent.DESELECTED )
              { 
                // The flag is cleared before the notify so that the woken thread already sees it
                // as false.
                pauseThread = false;
                // This stays null until analysis is first started.
                if ( analysis != null )
                  analysis.anaNotify();
              }
             }      
             // synthesis button
             else if ( src == reconPauseBut )
             {              
              // set thread-pause
              if ( stateChange == ItemEvent.SELECTED )
              {               
                pauseThread = true;
              }
              else if ( stateChange == ItemEvent.DESELECTED )
              { 
                pauseThread = false;
                // This stays null until synthesis is first started.
                if ( synthesis != null )
                  synthesis.synNotify();
              }
              
             }
        	
         }
     };
    
      transBut.addActionListener( action );
      reconBut.addActionListener( action );
      transPauseBut.addItemListener( item );
      reconPauseBut.addItemListener( item );

      getContentPane().add( base );
      toBack();
      setResizable( false );
      setVisible( true );
  }
  /**
   * Erzeugt die Buttons fuer die Analyse und Synthese
   * 
   * @param title Ueberschrift
   * @param start Startbutton
   * @param pause Pausebutton
   * @param color Hintergrundfarbe
   * @return JPanel mit den Buttons und einer Ueberschrift
   */
  private JPanel createButs(String title, JButton start,
      JToggleButton pause, Color color )
  {
    // With zero columns the grid has two rows, so the start button sits above the pause button.
    JPanel p = new JPanel( new GridLayout( 2, 0 ) );
    JPanel ret = new JPanel( new BorderLayout() );
    p.setBackground( COL_BACK );
    ret.setBackground( color );
    p.add( start );
    p.add( pause );
    JLabel l = new JLabel( title );
    l.setForeground( Color.black );
    l.setHorizontalAlignment( SwingConstants.CENTER );
    ret.add( l, BorderLayout.NORTH );
    ret.add( p, BorderLayout.CENTER );
    return ret;

  }
  /**
   * Erzeugt das JPanel mit dem Bild und einer Ueberschrift
   * 
   * @param title Ueberschrift
   * @param ic Canvas in dem das Bild enthalten ist
   * @param color Hintergrundfarbe
   * @return Panel mit Ueberschrift, Bild und Hintergrundfarbe
   */
  private JPanel createImageWithText( String title, ImageCanvas ic,
      Color color )
  {
    JPanel ret = new JPanel( new BorderLayout() );
    ret.setBackground( color );
    JLabel l = new JLabel( title );
    l.setForeground( Color.black );
    l.setHorizontalAlignment( SwingConstants.CENTER );
    ret.add( l, BorderLayout.NORTH );
    ret.add( ic, BorderLayout.CENTER );
    return ret;
  }
  /**
   * Erzeugt einen Statusbereich mit Statustext, Ueberschrift und Hintergrundfarbe
   * 
   * @param title Ueberschrift
   * @param text1 Beschriftung von Statusfeld 1
   * @param txt1  Statusfeld 1
   * @param text2 Beschriftung von Statusfeld 2
   * @param txt2  Statusfeld 2
   * @param text3 Beschriftung von Statusfeld 3
   * @param txt3  Statusfeld 3
   * @param color Hintergrundfarbe
   * @return Statusbereich fertig zusammengesetzt
   */
  private JPanel createInfoArea( String title, String text1, JTextField txt1,
      String text2, JTextField txt2, String text3, JTextField txt3, Color color )
  {
    JPanel ret = new JPanel( new BorderLayout() );
    // Labels and fields both use three rows, so each label lines up with its field.
    JPanel labels = new JPanel( new GridLayout( 3, 0 ) );
    JPanel texts = new JPanel( new GridLayout( 3, 0 ) );

    ret.setBackground( color );
    labels.setBackground( COL_BACK );
    texts.setBackground( COL_BACK );
    txt1.setBackground( Color.white );
    txt2.setBackground( Color.white );
    txt3.setBackground( Color.white );

    labels.add( new JLabel( text1 ) );
    labels.add( new JLabel( text2 ) );
    labels.add( new JLabel( text3 ) );

    texts.add( txt1 );
    texts.add( txt2 );
    texts.add( txt3 );

    JLabel l = new JLabel( title );
    l.setForeground( Color.black );
    l.setHorizontalAlignment( SwingConstants.CENTER );
    ret.add( l, BorderLayout.NORTH );
    ret.add( labels, BorderLayout.WEST );
    ret.add( texts, BorderLayout.CENTER );
    return ret;
  }
  /**
   * Zeigt das geladene neue Bild an
   */
  public void showNewImage()
  {
    // Unlike the other show methods, this updates the canvases directly on the calling thread.
    RenderedImage srcImage = params.getSrcImage();
    if ( srcImage != null )
    {
      orgCanvas.set( srcImage );
    }

    if ( blankImage != null )
    {
      transCanvas.set( blankImage );
      reconCanvas.set( blankImage );
    }  
  }
 /**
  * Zeigt das Bild waehrend dem Laden an
  */
  public void showLoadingImage()
  {
    // invokeLater returns at once, so this may be called from any thread, including the event
    // dispatch thread.
    SwingUtilities.invokeLater( new Runnable()
      { public void run()
        {
          if ( loadingImage != null )
          {
            orgCanvas.set( loadingImage );
          }
        }});
  }
  /**
   * Zeigt Quantisierungsinformationen
   * 
   * @param numCoeffs Anzahl aller Koeffizienten
   * @param numQuantCoeffs Anzahl der quantisierten Koeffizienten
   */
  public void showQuantInfo( int numCoeffs, int numQuantCoeffs )
  {
    final int total = numCoeffs;
    final int quant = numQuantCoeffs;
    try
    {
      // invokeAndWait blocks the calling thread until the fields are set. Called from the event
      // dispatch thread it throws an Error, which the catch below does not handle, so only worker
      // threads may call this.
      SwingUtilities.invokeAndWait( new Runnable()
      { public void run()
        {
          quantTotal.setText( total + SPACE );
          quantCount.setText( quant + SPACE );
          NumberFormat nf = NumberFormat.getPercentInstance();
          // Zero quantised coefficients skip the division and show 0%, so a total of 0 never
          // divides. For example, 250 of 1000 shows 25%.
          if( quant != 0 ) 
          {
            double n = ( double ) quant/ ( double ) total;
            quantPerc.setText( nf.format( n ) );
          }
          else
          {
            quantPerc.setText( nf.format( quant ) );
          }
        }});
    }
    catch( Exception e )
    {
      // This is reached when the wait is interrupted or the update itself throws.
      Message m = new Message( null, Message.M017,
          Message.T002, JOptionPane.ERROR_MESSAGE );
      m.show();
    }
  }
  /**
   * Zeigt die Statusinformation an
   * 
   * @param transform Analyse oder Synthese
   * @param text Statustext
   */
  public void showStatusInfo( int transform, String text )
  {
    
    final int trans = transform;
    final String txt = text;
    
    try
    {
      // This blocks the caller just like showQuantInfo, so it must not be called from the event
      // dispatch thread.
      SwingUtilities.invokeAndWait( new Runnable()
      { public void run()
        {
          if( trans == ANALYSIS )
          {
            transStatus.setText( txt );
          }
          else if ( trans == SYNTHESIS )
          {
            reconStatus.setText( txt );                    
          }
        }});
    }
    catch( Exception e )
    {
      Message m = new Message( null, Message.M017,
          Message.T002, JOptionPane.ERROR_MESSAGE );
      m.show();
    }
  }
  /**
   * Zeigt Informationen
   * 
   * @param transform Analyse oder Synthese
   * @param level aktuelle Ebene
   * @param r LP-Hoehe
   * @param c LP-Breite
   */
  public void showStatusInfo( int transform, int level, int r, int c )
  {
    
    final int trans = transform;
    final int l = level;
    final int rows = r;
    final int cols = c;
    
    try
    {
      // This blocks the caller, so it is for worker threads only.
      SwingUtilities.invokeAndWait( new Runnable()
      { public void run()
        {
          if( trans == ANALYSIS )
          {
            transLevel.setText( l + SPACE );
            // The size is shown as rows x cols, for example 64x32.
            transSize.setText( rows + "x" + cols);
          }
          else if ( trans == SYNTHESIS )
          {
            reconLevel.setText( l + SPACE );
            reconSize.setText( rows + "x" + cols );                    
          }
        }});
    }
    catch( Exception e )
    {
      Message m = new Message( null, Message.M017,
          Message.T002, JOptionPane.ERROR_MESSAGE );
      m.show();
    }
  }
  /**
   * Zeigt Informationen
   * 
   * @param transform Analyse oder Synthese
   * @param text Statustext
   * @param level aktuelle Ebene
   * @param r LP-Hoehe
   * @param c LP-Breite
   */
  public void showStatusInfo(int transform, String text, int level, int r, int c)
  {
    
    final int trans = transform;
    final String txt = text;
    final int l = level;
    final int rows = r;
    final int cols = c;
    
    try
    {
      // This blocks the caller, so it is for worker threads only.
      SwingUtilities.invokeAndWait( new Runnable()
      { public void run()
        {
          if( trans == ANALYSIS )
          { 
            transStatus .setText(txt);            
            transLevel.setText( l + SPACE );
            transSize.setText( rows + "x" + cols );
          }
          else if ( trans == SYNTHESIS )
          {
            reconStatus.setText( txt );            
            reconLevel.setText( l + SPACE );
            reconSize.setText( rows + "x" + cols );                    
          }
        }});
    }
    catch( Exception e )
    {
      Message m = new Message( null, Message.M017,
          Message.T002, JOptionPane.ERROR_MESSAGE );
      m.show();
    }
  }
  /**
   * Deaktiviert den PauseButton, dazu wird Analyse oder Synthese uebergeben
   * um den Button zu setzen
   * 
   * @param transform Analyse oder Synthese
   */
  public void disablePauseButton( int transform )
  {
    final int trans = transform;
    
    // invokeLater returns at once, so the button state changes only after this method has
    // returned.
    SwingUtilities.invokeLater( new Runnable()
    { public void run()
      {
        if( trans == ANALYSIS )
        {
          transPauseBut.setEnabled(false);
        }
        else if ( trans == SYNTHESIS )
        {
          reconPauseBut.setEnabled(false);                    
        }
      }
    });
  }
  /**
   * Aktiviert den StartButton, dazu wird Analyse oder Synthese uebergeben
   * um den Button zu setzen
   * 
   * @param transform Analyse oder Synthese
   */
  public void enableStartButton( int transform )
  {
    final int trans = transform;
    
    SwingUtilities.invokeLater( new Runnable()
    { 
      public void run()
      {
        if( trans == ANALYSIS )
        {
          transBut.setEnabled(true);
        }
        else if ( trans == SYNTHESIS )
        {
          reconBut.setEnabled(true);                    
        }
      }
    });
  }
  /**
   * Deaktiviert den StartButton, dazu wird Analyse oder Synthese uebergeben
   * um den Button zu setzen
   * 
   * @param transform Analyse oder Synthese
   */
  public void disableStartButton( int transform )
  {
    final int trans = transform;
    
    SwingUtilities.invokeLater( new Runnable()
    { 
      public void run()
      {
        if( trans == ANALYSIS )
        {
          transBut.setEnabled(false);
        }
        else if ( trans == SYNTHESIS )
        {
          reconBut.setEnabled(false);                    
        }
      }
    });
  }
}
