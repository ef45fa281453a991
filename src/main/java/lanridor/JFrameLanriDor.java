/*
 * Builds the main window of a Swing tool that slices one HTML file into pages at heading tags and
 * reports progress in a text area. The constructor runs jbInit to lay out the menus, four tabs and
 * the drop target, then creates the HSplitLogic, registers this frame as its progress listener and
 * copies the logic's Config into the controls. A file arrives through either the Open dialog or a
 * drag onto the report area; both paths end in getFile, which copies the form into Config, asks
 * the logic to test the file, enables or disables the Slice item and opens a log next to the file.
 * Slicing and saving also copy the form into Config through updateConfig first. Progress events
 * then fill the report area, and the end-of-run event copies the whole report into that log.
 */
package lanridor;

import lanridor.control.HSplitLogic;
import lanridor.model.Config;
import lanridor.tools.Help;
import lanridor.tools.Logger;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

 /**
  * Main frame and progress listener of HSplitLogic; form state reaches the logic only through
  * updateConfig, and logic state reaches the form only through updateConfigDisplay.
  */
 public class JFrameLanriDor extends JFrame implements HSplitLogic.ProgressEventListener
{
    private static final boolean DEBUG = true;
	/**
	 * Base window title: getFile restores it when a selection is rejected and prefixes it to the
	 * absolute path when a file is tested.
	 */
	private static final String productName = "HTMLslicer";
    File htmlFile = null;
    /**
     * Created in the constructor only after jbInit, so no menu handler can run against a null
     * logic once the window is shown.
     */
    HSplitLogic logic = null;
    /**
     * Stays null until the first file is accepted with ISHTML_OK or ISHTML_BADHTML; after that it
     * points to the log in the directory of the latest accepted file.
     */
    Logger logger = null;
    JPanel contentPane;
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuHelpAbout = new JMenuItem();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelStatusBar = new JPanel();
    JLabel jLabelStatusBar = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    Border border1;
    TitledBorder titledBorder1;
    JTabbedPane jTabbedPane0 = new JTabbedPane();
    JPanel jPanelDropIn = new JPanel();
    JPanel jPanelConfigSplit = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    BorderLayout borderLayout5 = new BorderLayout();
    JMenuItem jMenuItemOpenHtml = new JMenuItem();
    JMenuItem jMenuItemSplit = new JMenuItem();
    JMenuItem jMenuItemConfigSave = new JMenuItem();
    JMenuItem jMenuItemHelpContent = new JMenuItem();
    JScrollPane jScrollPaneReport = new JScrollPane();
    JTextArea jTextArea1 = new JTextArea();
    JTextArea jTextAreaReport = new JTextArea();
    JPanel jPanelTOC = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanelSplitAt = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanelSplit = new JPanel();
    GridLayout gridLayout2 = new GridLayout();
    JPanel jPanelNaming = new JPanel();
    GridLayout gridLayout3 = new GridLayout();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    JPanel jPanel5 = new JPanel();
    Border border2;
    TitledBorder titledBorder2;
    Border border3;
    TitledBorder titledBorder3;
    JPanel jPanel2 = new JPanel();
    GridLayout gridLayout5 = new GridLayout();
    JPanel jPanel6 = new JPanel();
    GridLayout gridLayout6 = new GridLayout();
    JCheckBox jCheckBoxJavaHelp = new JCheckBox();
    ButtonGroup buttonGroupNaming = new ButtonGroup();
    JRadioButton jRadioButtonSplitH1 = new JRadioButton();
    JRadioButton jRadioButtonSplitH2 = new JRadioButton();
    JRadioButton jRadioButtonSplitH3 = new JRadioButton();
    ButtonGroup buttonGroupSplit = new ButtonGroup();
    JPanel jPanelStyle = new JPanel();
    BorderLayout borderLayout7 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel7 = new JPanel();
    GridLayout gridLayout8 = new GridLayout();
    JPanel jPanel1 = new JPanel();
    JCheckBox jCheckBoxTOCCreate = new JCheckBox();
    BorderLayout borderLayout8 = new BorderLayout();
    JTextField jTextFieldTemplateTOCFile = new JTextField();
    BorderLayout borderLayout9 = new BorderLayout();
    JPanel jPanel8 = new JPanel();
    GridLayout gridLayout7 = new GridLayout();
    JTextField jTextFieldTemplateBodyFile = new JTextField();
    JTextField jTextFieldTemplateFooterFile = new JTextField();
    JTextField jTextFieldTemplateHeaderFile = new JTextField();
    TitledBorder titledBorder4;
    Border border4;
    TitledBorder titledBorder5;
    JCheckBox jCheckBoxTemplateBody = new JCheckBox();
    JCheckBox jCheckBoxTemplateHeader = new JCheckBox();
    JCheckBox jCheckBoxTemplateFooter = new JCheckBox();
    JCheckBox jCheckBoxTemplateTransition = new JCheckBox();
    JTextField jTextFieldTemplateTransitionFile = new JTextField();
    JPanel jPanel9 = new JPanel();
    BorderLayout borderLayout10 = new BorderLayout();
    JCheckBox jCheckBoxLowerCase = new JCheckBox();
    JTextField jTextFieldPageExtension = new JTextField();
    BorderLayout borderLayout11 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();

    public JFrameLanriDor() {
        // Window events must be enabled so that processWindowEvent sees WINDOW_CLOSING and can end
        // the process.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
       try {
           // A failure while building the form is only printed; construction goes on, so the logic
           // and the config display are set up even with a partial layout.
           jbInit();
       }
      	catch(Exception e) {
      	    e.printStackTrace();
       	}
       logic = new HSplitLogic();
       // Registering here means every progress event raised by splitHtml comes back to
       // progressReported on this frame.
       logic.addProgressEventListener(this);
   	   // Must follow the creation of logic, since it reads logic.getConfig() to preset the radio
   	   // buttons, check boxes and text fields.
   	   updateConfigDisplay();
   	   // The status line tells whether the settings were loaded from a saved file or built as
   	   // defaults by the logic.
   	   if( logic.isConfigFromFile() ) {
       	    jLabelStatusBar.setText( "INFO: Configuration from Config.ser file");
   	   } else{
       	    jLabelStatusBar.setText( "WARN: Default configuration created");
   	   }
    }
    /**
     * Builds every border, menu, tab and control and wires the listeners; the order of adds below
     * fixes the visual order inside each GridLayout and BorderLayout.
     */
    private void jbInit() throws Exception  {
     	// The icon is loaded as a resource next to this class.
     	setIconImage(Toolkit.getDefaultToolkit().createImage( JFrameLanriDor.class.getResource("HTMLslicer32.gif")));
        contentPane = (JPanel) this.getContentPane();
        border1 = BorderFactory.createEmptyBorder();
        titledBorder1 = new TitledBorder(BorderFactory.createEmptyBorder(),"Drop Area and Activity Report");
        border2 = BorderFactory.createEmptyBorder();
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(151, 145, 140)),"Slice at");
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(151, 145, 140));
        titledBorder3 = new TitledBorder(border3,"Naming");
        titledBorder4 = new TitledBorder("");
        border4 = BorderFactory.createEtchedBorder(Color.white,new Color(151, 145, 140));
        titledBorder5 = new TitledBorder(border4,"Templates");
        contentPane.setLayout(borderLayout1);
        // Initial window size of 400 by 300 pixels; the tabs and status bar share this space
        // through the BorderLayout.
        this.setSize(new Dimension(400, 300));
        this.setTitle("HTMLslicer");
        jMenuFile.setMnemonic('F');
        jMenuFile.setText("File");
        jMenuFileExit.setMnemonic('X');
        jMenuFileExit.setText("Exit");
        // The third argument of getKeyStroke is onKeyRelease, so Ctrl+X fires when the key is
        // released rather than when it is pressed; the other accelerators below use the same
        // setting.
        jMenuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, true));
        jMenuFileExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuFileExit_actionPerformed(e);
            }
        });
        jMenuHelp.setMnemonic('H');
        jMenuHelp.setText("Help");
        jMenuHelpAbout.setMnemonic('A');
        jMenuHelpAbout.setText("About ...");
        jMenuHelpAbout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuHelpAbout_actionPerformed(e);
            }
        });
        jLabelStatusBar.setBackground(Color.lightGray);
        jLabelStatusBar.setToolTipText("Status line");
        jLabelStatusBar.setText(" Status");
        jPanelStatusBar.setLayout(borderLayout2);
        jPanelStatusBar.setBorder(BorderFactory.createEtchedBorder());
        jPanelDropIn.setLayout(borderLayout4);
        jPanelConfigSplit.setLayout(borderLayout5);
        jMenuItemOpenHtml.setMnemonic('O');
        jMenuItemOpenHtml.setText("Open Html ...");
        jMenuItemOpenHtml.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK, true));
        // Open goes through a file chooser and then into getFile, the same entry point a drag and
        // drop uses.
        jMenuItemOpenHtml.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                jMenuItemOpenHtml_actionPerformed(ev);
            }
        });
        // Slice stays disabled until getFile accepts a file (ISHTML_OK or ISHTML_BADHTML). Every
        // rejected selection disables it again.
        jMenuItemSplit.setEnabled(false);
        jMenuItemSplit.setMnemonic('H');
        jMenuItemSplit.setText("Slice Html");
        jMenuItemSplit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK, true));
        // Slice copies the current form into Config and then runs the logic's split on the file
        // last accepted by getFile.
        jMenuItemSplit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e1)
            {
                jMenuItemSplit_actionPerformed(e1);
            }
        });
        jMenuItemConfigSave.setMnemonic('S');
        jMenuItemConfigSave.setText("Save Setup");
        jMenuItemConfigSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, true));
        jMenuItemConfigSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemConfigSave_actionPerformed(e);
            }
        });
        jMenuItemHelpContent.setMnemonic('C');
        jMenuItemHelpContent.setText("Content ...");
        jMenuItemHelpContent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
             jMenuItemHelpContent_actionPerformed(e);
            }
         });
        jTextArea1.setText("jTextArea1");
        jPanelDropIn.setBorder(titledBorder1);
        jPanelTOC.setLayout(borderLayout3);
        jPanelSplitAt.setLayout(gridLayout1);
        // With the column count left at its default of zero, GridLayout stacks the children of
        // jPanelSplitAt in three rows of one column.
        gridLayout1.setRows(3);
        jPanelSplit.setLayout(gridLayout2);
        // Three rows by two columns: the five children added later fill it row by row, so the
        // three radio buttons sit in the left column and the two text-less labels only pad the
        // right column.
        gridLayout2.setColumns(2);
        gridLayout2.setRows(3);
        jPanelNaming.setLayout(gridLayout3);
        gridLayout3.setRows(3);
        jPanel4.setLayout(borderLayout6);
        jPanel5.setLayout(borderLayout11);
        jPanelSplit.setBorder(titledBorder2);
        jPanelNaming.setBorder(titledBorder3);
        jPanel2.setLayout(gridLayout5);
        gridLayout5.setRows(2);
        jPanel6.setLayout(gridLayout6);
        gridLayout6.setRows(2);
        jCheckBoxJavaHelp.setToolTipText("Generate JavaHelp metadata if it is selected");
        jCheckBoxJavaHelp.setText("JavaHelp metadata");
        jPanel6.setBorder(BorderFactory.createEtchedBorder());
        jRadioButtonSplitH1.setToolTipText("Cleavage point at <H1> tag only");
        jRadioButtonSplitH1.setText("<H1> Heading");
        jRadioButtonSplitH2.setToolTipText("Cleavage point at <H1> and <H2> tags");
        jRadioButtonSplitH2.setText("<H2> Heading");
        jRadioButtonSplitH3.setToolTipText("Cleavage point at <H1>, <H2> and <H3> tags");
        jRadioButtonSplitH3.setText("<H3> Heading");
        jPanelStyle.setLayout(borderLayout7);
        jPanel3.setLayout(borderLayout9);
        jPanel7.setLayout(gridLayout8);
        gridLayout8.setColumns(1);
        // Four rows in one column, one per template check box, matching the four text fields in
        // the four-row grid of jPanel8 so each box lines up with its file name.
        gridLayout8.setRows(4);
        jCheckBoxTOCCreate.setToolTipText("Create a TOC if selected");
        jCheckBoxTOCCreate.setText("Create TOC.htm, Template = ");
        jPanel1.setLayout(borderLayout8);
        jPanel8.setLayout(gridLayout7);
        gridLayout7.setRows(4);
        jPanel3.setBorder(titledBorder5);
        jCheckBoxTemplateBody.setToolTipText( "If unselected, the source file template is used" );
        jCheckBoxTemplateBody.setText( "Body Template" );
        jCheckBoxTemplateHeader.setToolTipText( "If unselected, no header is generated" );
        jCheckBoxTemplateHeader.setText( "Header Template     " );
        jCheckBoxTemplateFooter.setToolTipText( "If unselected, no footer is generated" );
        jCheckBoxTemplateFooter.setText( "Footer Template" );
        jTextAreaReport.setToolTipText("Drop in the HTML file to be splitted");
        jTextFieldTemplateBodyFile.setToolTipText( "File Name of the Template, if empty, the default template is used" );
        jTextFieldTemplateHeaderFile.setToolTipText( "File Name of the Template, if empty, the default template is used" );
        jTextFieldTemplateFooterFile.setToolTipText( "File Name of the Template, if empty, the default template is used" );
        jTextFieldTemplateTOCFile.setToolTipText( "File Name of the Template, if empty, the default template is used" );
        jCheckBoxTemplateTransition.setToolTipText( "If unselected, no footer is generated" );
        jCheckBoxTemplateTransition.setText( "Transition Template" );
        jTextFieldTemplateTransitionFile.setToolTipText( "File Name of the Template, if empty, the default template is used" );
        jPanel9.setLayout(borderLayout10);
        jCheckBoxLowerCase.setToolTipText("Use lowercase letters for file names of generated web pages");
        jCheckBoxLowerCase.setText("Lowercase Names  |  Page Extension = ");
        jTextFieldPageExtension.setToolTipText("File extension of generated web pages");
        // Menu order here is the order shown: Open, Slice, Save Setup, Exit under File; Content
        // and About under Help.
        jMenuFile.add(jMenuItemOpenHtml);
        jMenuFile.add(jMenuItemSplit);
        jMenuFile.add(jMenuItemConfigSave);
        jMenuFile.add(jMenuFileExit);
        jMenuHelp.add(jMenuItemHelpContent);
        jMenuHelp.add(jMenuHelpAbout);
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuHelp);
        // Status bar at the bottom and the tabbed pane filling the centre of the content pane.
        contentPane.add(jPanelStatusBar, BorderLayout.SOUTH);
        jPanelStatusBar.add(jLabelStatusBar, BorderLayout.CENTER);
        contentPane.add(jTabbedPane0, BorderLayout.CENTER);
        // The Drop In tab holds the report area inside a scroll pane; this is also where files are
        // dropped.
        jTabbedPane0.add(jPanelDropIn,   "Drop In");
        jPanelDropIn.add(jScrollPaneReport,   BorderLayout.CENTER);
        // The report area is placed in the scroll pane's viewport so long reports scroll instead
        // of stretching the frame.
        jScrollPaneReport.getViewport().add(jTextAreaReport, null);
        jTabbedPane0.add(jPanelConfigSplit,  "Slice Setup");
        this.setJMenuBar(jMenuBar1);
        jTabbedPane0.add(jPanelTOC, "TOC Setup");
        jPanelConfigSplit.add(jPanelSplitAt, BorderLayout.NORTH);
        jPanelSplitAt.add(jPanelSplit, null);
        jPanelSplit.add(jRadioButtonSplitH1, null);
        jPanelSplit.add(jLabel2, null);
        jPanelSplit.add(jRadioButtonSplitH2, null);
        jPanelSplit.add(jLabel1, null);
        jPanelSplit.add(jRadioButtonSplitH3, null);
        jPanelSplitAt.add(jPanelNaming, null);
        jPanelNaming.add(jPanel5, null);
        jPanel5.add(jCheckBoxLowerCase, BorderLayout.WEST);
        jPanel5.add(jTextFieldPageExtension, BorderLayout.CENTER);
        jPanelNaming.add(jPanel4, null);
        jPanelNaming.add(jPanel9, null);
        jPanelTOC.add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(jPanel6, null);
        jPanel6.add(jCheckBoxJavaHelp, null);
        jPanel6.add(jPanel1, null);
        jPanel1.add(jCheckBoxTOCCreate, BorderLayout.WEST);
        jPanel1.add( jTextFieldTemplateTOCFile, BorderLayout.CENTER );
        jTabbedPane0.add( jPanelStyle,   "Style Setup" );
        jPanelStyle.add( jPanel3, BorderLayout.NORTH );
        jPanel3.add( jPanel7, BorderLayout.WEST );
        // The order of these four check boxes must match the order of the four text fields added
        // to jPanel8 below, row for row.
        jPanel7.add( jCheckBoxTemplateBody, null );
        jPanel7.add( jCheckBoxTemplateHeader, null );
        jPanel7.add( jCheckBoxTemplateFooter, null );
        jPanel7.add( jCheckBoxTemplateTransition, null );
        jPanel3.add( jPanel8, BorderLayout.CENTER );
        jPanel8.add( jTextFieldTemplateBodyFile, null );
        jPanel8.add( jTextFieldTemplateHeaderFile, null );
        jPanel8.add( jTextFieldTemplateFooterFile, null );
        jPanel8.add( jTextFieldTemplateTransitionFile, null );
		// The drop listener is attached to the report area only, so files must be dropped on the
		// Drop In tab to reach getFile.
		jTextAreaReport.setDropTarget(
			new DropTarget(jTextAreaReport,
			new FileDropTarget(this) ) );
        // Grouping makes the three split-level radio buttons mutually exclusive, which is what
        // updateConfig relies on when it takes the first selected one.
        buttonGroupSplit.add(jRadioButtonSplitH1);
        buttonGroupSplit.add(jRadioButtonSplitH2);
        buttonGroupSplit.add(jRadioButtonSplitH3);
    }
    public void jMenuFileExit_actionPerformed(ActionEvent ee) {
      // Ends the whole JVM with status 0; there is no save prompt, so unsaved setup changes are
      // lost.
      System.exit(0);
    }
    /**
     * Shows the About dialog centred on the frame: x is (frameWidth - dialogWidth) / 2 + frameX,
     * so a 400-wide frame at x 100 and a 300-wide dialog give x 150; y is worked out the same way.
     */
    public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
        JFrameLanriDor_AboutBox dlg = new JFrameLanriDor_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Modal, so the call returns only after the dialog is closed.
        dlg.setModal(true);
        dlg.show();
    }
    protected void processWindowEvent(WindowEvent e) {
        // The superclass runs first so registered window listeners still get the event before the
        // process exits.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
           jMenuFileExit_actionPerformed(null);
        }
    }
    /**
     * Lets the user pick one file; cancelling the chooser leaves the title, status and Slice item
     * as they were.
     */
    void jMenuItemOpenHtml_actionPerformed(ActionEvent ee) {
        JFileChooser fileChoose = new JFileChooser();
        Frame parent = (Frame) getParent();
        int returnVal = fileChoose.showOpenDialog(parent);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
           File filePath = fileChoose.getSelectedFile();
           // The chooser returns one file, so the null case of getFile is never reached from here.
           getFile( filePath );
        }
    }
    /**
     * Runs the split on the file already accepted by getFile; the status line shows only the
     * boolean outcome, while details come through progressReported.
     */
    void jMenuItemSplit_actionPerformed(ActionEvent ee) {
    	jLabelStatusBar.setText( "INFO: Splitting Html");
        // The form is copied into Config right before splitting, so changes made after the file
        // was opened still take effect.
        updateConfig();
    	boolean OK = logic.splitHtml();
    	if( OK ){
    		jLabelStatusBar.setText( "INFO: Splitting Ended");
   	    }else{
	    	jLabelStatusBar.setText( "ERR: Splitting Error");
	    }
    }
    /**
     * Copies the current form into the logic's Config and writes it out with config.save(); the
     * status line reports the boolean result.
     */
    void jMenuItemConfigSave_actionPerformed(ActionEvent ee) {
        Config config = logic.getConfig();
        updateConfig();
   	    boolean OK = config.save();
   	    if( OK ){
	    	jLabelStatusBar.setText( "INFO: Config Saved");
	    	}else{
	    	jLabelStatusBar.setText( "ERR: Config Error");
	    	}
    }
    void jMenuItemHelpContent_actionPerformed(ActionEvent ee) {
        // Obtains help of type TYPE_JAR_JAR and opens the topic named "introduction".
        Help hp = Help.getHelp(Help.TYPE_JAR_JAR);
   	    hp.display("introduction");
    }

	/**
	 * Single entry point for a chosen or dropped file. A null argument means the drop held more
	 * than one file, and a directory is rejected. Any other file is tested by the logic, and the
	 * result sets the status text and whether Slice is enabled.
	 */
	private void getFile( File fil ){
        if( fil == null ){
            jLabelStatusBar.setText( "ERR: Select only one file");
            // Resetting the title to the bare product name drops the path of any earlier file.
            this.setTitle( productName);
            jMenuItemSplit.setEnabled( false );
        }
        else if( fil.isDirectory() ){
            jLabelStatusBar.setText( "ERR: The file should not be a directory");
            this.setTitle( productName);
            jMenuItemSplit.setEnabled( false );
        }else{
        	// The title shows the full path even if the test below rejects the file; only the
        	// status line tells the outcome.
        	this.setTitle( productName + " -- " + fil.getAbsolutePath() );
        	// The form is copied into Config before the test so the logic tests the file with the
        	// current settings.
        	updateConfig();
        	int result = logic.setAndTestHtmlFile( fil );
            // ISHTML_BADHTML is questionable HTML that may still be sliced. Any other value leaves
            // the status and the Slice item unchanged.
            switch( result ){
            case HSplitLogic.ISHTML_OK:
                jLabelStatusBar.setText( "INFO: Got file = " + fil.getName()  );
                System.out.println( "INFO: Got file = " + fil.getName() );
                jMenuItemSplit.setEnabled( true );
                break;
            case HSplitLogic.ISHTML_NONFILE:
                jLabelStatusBar.setText( "ERR: Not a file = " + fil.getName() );
                jMenuItemSplit.setEnabled( false );
                break;
            case HSplitLogic.ISHTML_NONTEXT:
                jLabelStatusBar.setText( "ERR: A non-text file = " + fil.getName() );
                jMenuItemSplit.setEnabled( false );
                break;
            case HSplitLogic.ISHTML_NONHTML:
                jLabelStatusBar.setText( "ERR: A non-html file = " + fil.getName()  );
                jMenuItemSplit.setEnabled( false );
                break;
            case HSplitLogic.ISHTML_BADHTML:
                jLabelStatusBar.setText( "WARN: A bad-html file = " + fil.getName() );
                jMenuItemSplit.setEnabled( true );
                break;
            }
            // Only one log is open at a time. It is written to the source file's directory and
            // replaced each time a file is accepted, with ISHTML_OK or ISHTML_BADHTML.
            if( result == HSplitLogic.ISHTML_OK || result == HSplitLogic.ISHTML_BADHTML ){
                if( logger != null ){ logger.close(); }
                // The second argument is passed as false, and the log file JHSplitterLog.txt is
                // placed in the parent directory of the accepted file.
                logger = Logger.getLogger( new File( fil.getParent(), "JHSplitterLog.txt" ), false );
                logger.open();
                // Opened and set to LOGLEVEL_INFO so the logInfo calls made at the end of a run in
                // progressReported are recorded.
                logger.setLogLevel( Logger.LOGLEVEL_INFO );
            }
        }
		// The report area is cleared on every call, including rejected files, so an old report
		// never sits next to a new file name.
		jTextAreaReport.setText("");
    }
    /**
     * Copies every control into the logic's Config. If no split radio button is selected,
     * splitLevel keeps its previous value. Text fields are copied exactly as typed, empty strings
     * included.
     */
    private void updateConfig(){
    	Config config = logic.getConfig();
        if( jRadioButtonSplitH1.isSelected() ){
        	config.splitLevel = Config.SPLIT_H1;
        }else if( jRadioButtonSplitH2.isSelected() ){
        	config.splitLevel = Config.SPLIT_H2;
        }else if( jRadioButtonSplitH3.isSelected() ){
        	config.splitLevel = Config.SPLIT_H3;
        }
        // TOC and JavaHelp flags come from the TOC Setup tab.
        config.doTOC =              jCheckBoxTOCCreate.isSelected();
        config.doJavaHelpMeta =     jCheckBoxJavaHelp.isSelected();
        // Template names come straight from the text fields; an empty name is kept as an empty
        // string.
        config.tocTemplateFileName =      jTextFieldTemplateTOCFile.getText();
        config.bodyTemplateFileName =   jTextFieldTemplateBodyFile.getText();
        config.headerTemplateFileName = jTextFieldTemplateHeaderFile.getText();
        config.footerTemplateFileName = jTextFieldTemplateFooterFile.getText();
        config.transitionTemplateFileName = jTextFieldTemplateTransitionFile.getText();
        config.useBodyTemplate = jCheckBoxTemplateBody.isSelected();
        config.useHeaderTemplate = jCheckBoxTemplateHeader.isSelected();
        config.useFooterTemplate = jCheckBoxTemplateFooter.isSelected();
        config.useTransitionTemplate = jCheckBoxTemplateTransition.isSelected();
        // Page naming options from the Slice Setup tab: lowercase file names and the extension
        // text.
        config.useLowerCaseOnly = jCheckBoxLowerCase.isSelected();
        config.pageExtension = jTextFieldPageExtension.getText();
	}
    /**
     * Inverse of updateConfig, run once from the constructor. If splitLevel matches none of
     * SPLIT_H1, SPLIT_H2 or SPLIT_H3, no radio button is selected, and updateConfig will then
     * leave splitLevel unchanged.
     */
    private void updateConfigDisplay(){
    	Config config = logic.getConfig();
        if( config.splitLevel == Config.SPLIT_H1 ){
        	jRadioButtonSplitH1.setSelected(true);
        }else if( config.splitLevel == Config.SPLIT_H2 ){
        	jRadioButtonSplitH2.setSelected(true);
        }else if( config.splitLevel == Config.SPLIT_H3 ){
        	jRadioButtonSplitH3.setSelected(true);
        }
        jCheckBoxTOCCreate.setSelected( config.doTOC );
        // Same effect as setSelected(config.doJavaHelpMeta): the box mirrors the flag.
        if( config.doJavaHelpMeta ){
        	jCheckBoxJavaHelp.setSelected( true );
        }else{
        	jCheckBoxJavaHelp.setSelected( false );
        }
        // Template file names are shown as stored.
        jTextFieldTemplateTOCFile.setText( config.tocTemplateFileName );
        jTextFieldTemplateBodyFile.setText( config.bodyTemplateFileName );
        jTextFieldTemplateHeaderFile.setText( config.headerTemplateFileName );
        jTextFieldTemplateFooterFile.setText( config.footerTemplateFileName );
        jTextFieldTemplateTransitionFile.setText( config.transitionTemplateFileName );
        jCheckBoxTemplateBody.setSelected( config.useBodyTemplate );
        jCheckBoxTemplateHeader.setSelected( config.useHeaderTemplate );
        jCheckBoxTemplateFooter.setSelected( config.useFooterTemplate );
        jCheckBoxTemplateTransition.setSelected( config.useTransitionTemplate );
        jCheckBoxLowerCase.setSelected( config.useLowerCaseOnly );
        jTextFieldPageExtension.setText( config.pageExtension );
	}
	/**
	 * Progress callback. PROGRESS_TITLE starts a run and replaces the report text, PROGRESS_STOP
	 * ends it and copies the whole report into the log, and PROGRESS_LIST appends one message
	 * line. Other action values are ignored.
	 */
	public void progressReported( HSplitLogic.ProgressEvent ev ) {
		String msg = ev.getMessage();
		int action = ev.getAction();
		int nbLines = 0;
		boolean autoScroll = false;
        // A new run starts here: the report is replaced with a STARTED line, so text from an
        // earlier run is lost.
        if( action == HSplitLogic.ProgressEvent.PROGRESS_TITLE ){
	        nbLines = 0;
        	jTextAreaReport.setText("STARTED \n");
        	// An empty title message adds no line, so the report then holds only STARTED.
        	if( !msg.equals("") ){
              jTextAreaReport.append(msg + "\n");
        	}
        }else if( action == HSplitLogic.ProgressEvent.PROGRESS_STOP ){
        	// Closes the report with ENDED before it is copied into the log.
        	jTextAreaReport.append("ENDED  \n");
        	if( autoScroll ){
				JScrollBar sb = jScrollPaneReport.getVerticalScrollBar();
				int max = sb.getMaximum();
				sb.setValue( max );
			}
			// Writing here requires a logger; getFile opens one for each file it accepts, and only
			// those files enable the Slice item.
			logger.logASpaceLine();
			logger.logInfo("----------------------------------------------------------");
			logger.logASpaceLine();
			// Block layout in the log: a blank line, a dashed rule, a blank line, a PROGRESS
			// REPORT heading, the full report text including STARTED and ENDED, a double rule and
			// a closing blank line.
			logger.log(Logger.LOGLEVEL_INFO, true, "PROGRESS REPORT" );
			logger.logInfo( jTextAreaReport.getText() );
			logger.logInfo("==========================================================");
			logger.logASpaceLine();
        }else if( action == HSplitLogic.ProgressEvent.PROGRESS_LIST ){
        	// One progress message becomes one report line.
        	jTextAreaReport.append(msg + "\n");
        	nbLines++;
        	if( nbLines >= 16 ){
	        	jTextArea1.setRows( nbLines );
            }
	        // Widens the area when a line is longer than the current column count: an 80-character
	        // message with 60 columns sets the column count to 81.
	        if( jTextAreaReport.getColumns() < msg.length() ){
	        	jTextAreaReport.setColumns( msg.length() + 1 );
	        }
	        // Revalidation lets the scroll pane pick up the new preferred size so the added lines
	        // and wider columns become scrollable.
	        jTextAreaReport.revalidate();
			if( autoScroll ){
				JScrollBar sb = jScrollPaneReport.getVerticalScrollBar();
				int max = sb.getMaximum();
				sb.setValue( max );
			}
		}
	}
    /**
     * Drop listener for the report area that accepts copy drags and passes the single dropped file
     * to getFile.
     */
    class FileDropTarget implements DropTargetListener {
	    /**
	     * The frame whose getFile receives the dropped file.
	     */
	    JFrameLanriDor frame;

	    public FileDropTarget(JFrameLanriDor frame){
			this.frame = frame;
	    }

	    public void dragEnter(DropTargetDragEvent e) {
			// Accepting as copy while entering and moving tells the platform a copy drop is
			// allowed here.
			e.acceptDrag( DnDConstants.ACTION_COPY );
	    }

	    public void dragOver(DropTargetDragEvent e) {
			e.acceptDrag( DnDConstants.ACTION_COPY );
	    }

	    public void dragExit(DropTargetEvent e) {
	    }

	    /**
	     * Finishes a drop. Only drags that offer a copy action are accepted, and only a Java file
	     * list is read. One entry that is a regular file goes to getFile as it is. More than one
	     * entry becomes getFile(null), giving the one-file error. One entry that is not a regular
	     * file becomes the root directory, giving the directory error.
	     */
	    public void drop(DropTargetDropEvent e) {
			DropTargetContext targetContext = e.getDropTargetContext();

			boolean outcome = false;
			boolean isAnArray = false;

	        // A drag that offers no copy action is rejected outright and never reaches getFile.
	        if( (e.getSourceActions() & DnDConstants.ACTION_COPY) != 0 ){
	    	    e.acceptDrop(DnDConstants.ACTION_COPY);

	  			DataFlavor[] dataFlavors = e.getCurrentDataFlavors();
	    		DataFlavor transferDataFlavor = null;

	    		// Looks for the file-list flavor among those the drag offers; the first match is
	    		// used.
	    		for( int i = 0; i < dataFlavors.length; i++ ){
	    			if( DataFlavor.javaFileListFlavor.equals( dataFlavors[i]) ){
	    				transferDataFlavor = dataFlavors[i];
						isAnArray = true;
						break;
	    			}
	    		}
	    		// If no file-list flavor is offered, nothing is read and outcome stays false, so
	    		// the drop completes as failed.
	    		if( transferDataFlavor != null ){

					Transferable tt = e.getTransferable();

					List alist = null;

					try {
						if( isAnArray ){
							alist = (List) tt.getTransferData(transferDataFlavor);
							if( alist.size() > 1 ){
								frame.getFile( null );
			                }else{
								// The list element is turned back into a File through its string
								// form before testing it.
								File fil = new File( alist.get(0).toString() );
			                    if( fil.isFile() ){
								    frame.getFile( fil );
			                    }else{
								    // File.separator alone names the root directory, so getFile
								    // reports that the file should not be a directory.
								    frame.getFile( new File( File.separator ) );
			                    }
			                }
							// Set once getFile has been called, whatever it decided about the
							// file, so the drop itself is reported as done.
							outcome = true;
						}
					}catch(IOException ioe){
						System.err.println(ioe.getMessage());
						// A read failure marks the drop as failed and returns early so
						// dropComplete is not called a second time below.
						targetContext.dropComplete(false);
						return;
					}
					catch(UnsupportedFlavorException ufe){
						System.err.println(ufe.getMessage());
						targetContext.dropComplete(false);
						return;
					}
				}
					// Reports the outcome to the drag source: true once a file list was read and
					// handed on, false when no file-list flavor was offered.
					targetContext.dropComplete(outcome);
	        }
	        else{
				e.rejectDrop();
	    	}
	    }
	    public void dragScroll(DropTargetDragEvent e) {
	    }

	    public void dropActionChanged(DropTargetDragEvent e) {
	    }
	}
}
