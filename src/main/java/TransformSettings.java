/*
 * Builds a non-modal tabbed dialog whose radio-button groups write display preferences straight
 * into the shared TransformParams instance. The constructor only stores references, so init must
 * run before show, or the dialog opens empty. init also writes a default for each group into
 * params: red separator, normalization on, and fast analysis and synthesis rates. params therefore
 * matches the preselected buttons even if the user never clicks one. Each listener maps the
 * clicked button's action command to a TransformParams value. OK only closes the dialog, and Help
 * loads the settings page through the main window's browser.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

/**
 * This class just creates an user interface for custom user pre-settings.
 * Not all parameters which influence the processing can be preset by the
 * user, because some selections are interdependent and have to be initialized
 * at runtime.
 */
public class TransformSettings extends JDialog {
	
	private static final String GENERAL="General";
	private static final String LINE_COLOR="Separator line color";
	private static final String RED="Red";
	private static final String GREEN="Green";
	private static final String BLUE="Blue";
	private static final String DISP_NORM="Display normalization";
	private static final String YES="Yes";
	private static final String NO="No";
	private static final String ANALYSIS="Analysis";
	private static final String ANA_DISP_RATE="Analysis display rate";
	private static final String SYNTHESIS="Synthesis";
	private static final String SYN_DISP_RATE="Synthesis display rate";
	private static final String SLOW="Slow";
	private static final String MEDIUM="Medium";
	private static final String FAST="Fast";
	
	private static final String HELP_SETTINGS="htmldoc/settings.html";
	
	private final static int FRAME_WIDTH=300;
	private final static int FRAME_HEIGTH=325;
	
	/**
	 * Used by the Help button to reach the browser; appletURL is read from it once, in the
	 * constructor.
	 */
	private WaveletDemo main;
	private TransformParams params;
	private JTabbedPane tPane;
	private URL appletURL;
	
	/**
	 * Creates a <code>TransformSettings</code> instance for
	 * user settings.
	 * @param main Instance of <code>WaveletDemo</code>
	 * @param params Instance of <code>TransformParams</code>
	 */
	public TransformSettings(WaveletDemo main, TransformParams params) {
		// The false argument makes the dialog non-modal, so the main window stays usable while the
		// settings are open.
		super(main,"Wavelet-Transformation Demo: Custom settings",false);
		this.main=main;
		this.params=params;
		// Java copies the reference here, so if main.appletURL is later reassigned, the Help
		// button still uses the URL captured at construction.
		this.appletURL=main.appletURL;
	}
	
	/**
	 * Builds all tabs and writes the default selections into params; call it once, before show.
	 */
	public void init() {
		Container window=this.getContentPane();	
				
		tPane=new JTabbedPane(JTabbedPane.TOP);
		
		// general tab
		JPanel general=new JPanel(new GridLayout(2,0));
			// separator line color
			JPanel sectionColor=new JPanel();
			JPanel sectionNorm=new JPanel();
				sectionColor.setBorder(
					BorderFactory.createTitledBorder(new EtchedBorder(),
					LINE_COLOR)
				);
				JRadioButton red=new JRadioButton(RED);
				JRadioButton green=new JRadioButton(GREEN);
				JRadioButton blue=new JRadioButton(BLUE);
				sectionColor.add(red);
				sectionColor.add(green);
				sectionColor.add(blue);
				// The listener is attached only below and setSelected fires no action event, so
				// the matching default is written to params explicitly on the next line.
				red.setSelected(true);
				params.setSeperatorColor(TransformParams.RED);
				ActionListener listener=new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Without an explicit action command, a JRadioButton's command is its
						// label text, so cmd equals one of the RED, GREEN or BLUE label constants.
						String cmd=e.getActionCommand();
						try {
							if ( cmd.equals(RED) )
								params.setSeperatorColor(TransformParams.RED);
							else if ( cmd.equals(GREEN) )
								params.setSeperatorColor(TransformParams.GREEN);
							else if ( cmd.equals(BLUE) )
								params.setSeperatorColor(TransformParams.BLUE);	
							else 
								throw new Message (
									null,
									Message.M012,
									"setting seperator line",
									Message.T002,
									JOptionPane.ERROR_MESSAGE
								);
						} catch ( Message msg ) {
							// An unknown command leaves the separator color in params unchanged
							// and only shows the error.
							msg.show();
						}
					}
				};
				red.addActionListener(listener);
				green.addActionListener(listener);
				blue.addActionListener(listener);
				// The ButtonGroup keeps exactly one color selected, so params always holds the
				// value of the visibly selected button.
				ButtonGroup groupColor=new ButtonGroup();
				groupColor.add(red);
				groupColor.add(green);
				groupColor.add(blue);
			// decide of display normalization
				sectionNorm.setBorder(
					BorderFactory.createTitledBorder(
						new EtchedBorder(),
						DISP_NORM
					)
				);
				JRadioButton yes=new JRadioButton(YES);
				JRadioButton no=new JRadioButton(NO);
				sectionNorm.add(yes);
				sectionNorm.add(no);
				// Selection and params are set together, so normalization starts enabled in both.
				yes.setSelected(true);
				params.setDisplayNormalization(true);
			ActionListener listener2=new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String cmd=e.getActionCommand();
						try {
							if ( cmd.equals(YES) )
								params.setDisplayNormalization(true);
							else if ( cmd.equals(NO) )
								params.setDisplayNormalization(false);
							else 
								throw new Message (
									null,
									Message.M012,
									"setting normalization",
									Message.T002,
									JOptionPane.ERROR_MESSAGE
								);
						} catch ( Message msg ) {
							// As for the color group, an unexpected command changes nothing and
							// only reports the error.
							msg.show();
						}
					}
				};
			yes.addActionListener(listener2);
			no.addActionListener(listener2);
			ButtonGroup groupNorm=new ButtonGroup();
			groupNorm.add(yes);
			groupNorm.add(no);
		general.add(sectionColor);
		general.add(sectionNorm);
		tPane.addTab(GENERAL,general);
		
		// analysis tab
		JPanel analysis=new JPanel(new GridLayout(2,0));
			// analysis display rate
			JPanel sectionADispRate=new JPanel();
				sectionADispRate.setBorder(
					BorderFactory.createTitledBorder(
						new EtchedBorder(),
						ANA_DISP_RATE
					)
				);	
				JRadioButton slow=new JRadioButton(SLOW);
				JRadioButton medium=new JRadioButton(MEDIUM);
				JRadioButton fast=new JRadioButton(FAST);
				sectionADispRate.add(slow);
				sectionADispRate.add(medium);
				sectionADispRate.add(fast);
				// Fast maps to TransformParams.RATE_FAST, 100 ms per intermediate view, against
				// 1500 ms for medium and 3000 ms for slow.
				fast.setSelected(true);
				params.setAnaDispRate(TransformParams.RATE_FAST);
				// The synthesis tab reuses the same labels, so this listener and listener4 can't
				// tell tabs apart by command; each acts only because it is attached to its own
				// tab's buttons.
				ActionListener listener3=new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							String cmd=e.getActionCommand();
							if ( cmd.equals(SLOW) )
								params.setAnaDispRate(TransformParams.RATE_SLOW);
							else if ( cmd.equals(MEDIUM) )
								params.setAnaDispRate(TransformParams.RATE_MEDIUM);
							else if ( cmd.equals(FAST) )
								params.setAnaDispRate(TransformParams.RATE_FAST);
							else 
								throw new Message (
									null,
									Message.M012,
									"setting display rate",
									Message.T002,
									JOptionPane.ERROR_MESSAGE
								);		
						} catch ( Message msg ) {
							msg.show();
						}		        
					}
				};
				slow.addActionListener(listener3);
				medium.addActionListener(listener3);
				fast.addActionListener(listener3);
				ButtonGroup groupADispRate=new ButtonGroup();
				groupADispRate.add(slow);
				groupADispRate.add(medium);
				groupADispRate.add(fast);
		analysis.add(sectionADispRate);
		tPane.addTab(ANALYSIS,analysis);
		
		// synthesis tab
		JPanel synthesis=new JPanel(new GridLayout(2,0));
			// synthesis display rate
			JPanel sectionSDispRate=new JPanel();
				sectionSDispRate.setBorder(
					BorderFactory.createTitledBorder(
						new EtchedBorder(),
						SYN_DISP_RATE
					)
				);	
				// These buttons share the SLOW, MEDIUM and FAST labels with the analysis tab but
				// belong to a separate ButtonGroup, so each tab keeps its own selection.
				JRadioButton slowS=new JRadioButton(SLOW);
				JRadioButton mediumS=new JRadioButton(MEDIUM);
				JRadioButton fastS=new JRadioButton(FAST);
				sectionSDispRate.add(slowS);
				sectionSDispRate.add(mediumS);
				sectionSDispRate.add(fastS);
				fastS.setSelected(true);
				params.setSynDispRate(TransformParams.RATE_FAST);
				// Same mapping as listener3, but it writes the synthesis rate instead.
				ActionListener listener4=new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							String cmd=e.getActionCommand();
							if ( cmd.equals(SLOW) )
								params.setSynDispRate(TransformParams.RATE_SLOW);
							else if ( cmd.equals(MEDIUM) )
								params.setSynDispRate(TransformParams.RATE_MEDIUM);
							else if ( cmd.equals(FAST) )
								params.setSynDispRate(TransformParams.RATE_FAST);
							else 
								throw new Message (
									null,
									Message.M012,
									"setting display rate",
									Message.T002,
									JOptionPane.ERROR_MESSAGE
								);	        
						} catch ( Message msg ) {
							msg.show();
						}
					}
				};
				slowS.addActionListener(listener4);
				mediumS.addActionListener(listener4);
				fastS.addActionListener(listener4);
				ButtonGroup groupSDispRate=new ButtonGroup();
				groupSDispRate.add(slowS);
				groupSDispRate.add(mediumS);
				groupSDispRate.add(fastS);
		synthesis.add(sectionSDispRate);
		tPane.addTab(SYNTHESIS,synthesis);
		
		JButton ok=new JButton("OK");
		JButton help=new JButton("Help");
			JPanel okhelp=new JPanel();
			okhelp.add(ok);
			okhelp.add(help);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Every click has already been written to params, so OK saves nothing; it only
				// closes the dialog, and no change can be undone from here.
				dispose();
			}
		});
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Resolves the settings help page against the applet URL captured in the
				// constructor and shows it in the main window's browser.
				main.getBrowser().setPage(appletURL,HELP_SETTINGS);
			}
		});
		window.add(tPane, BorderLayout.CENTER);
		window.add(okhelp,BorderLayout.SOUTH);
	}
	
	/**
	 * This function shows the frame which was so far instantiated with
	 * the class constructor. The function tries to display it at the top
	 * left from the screen canter.
	 * @param screenSize Actual display resolution.
	 */
	public void show(Dimension screenSize) {
		// The size is set on every call, because init never sizes the dialog.
		this.setSize(FRAME_WIDTH,FRAME_HEIGTH);
		double xScreen=screenSize.getWidth();
		double yScreen=screenSize.getHeight();	
		// Both screen dimensions must exceed the frame. For a 1280x1024 screen: x = (1280-300)/4 =
		// 245 and y = (1024-325)/6 = 116.5, which the int cast truncates to 116.
		if ( xScreen>FRAME_WIDTH && yScreen>FRAME_HEIGTH ) {
			this.setLocation(
				(int)((xScreen-FRAME_WIDTH)/4),
				(int)((yScreen-FRAME_HEIGTH)/6)
			);
		} else {
			// On a screen no larger than the frame in either dimension, the subtraction would give
			// zero or negative offsets, so the dialog is pinned to the top-left corner.
			this.setLocation(0,0);
		}
		this.setVisible(true);
	}
}
