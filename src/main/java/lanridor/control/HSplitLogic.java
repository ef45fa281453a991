package lanridor.control;

import lanridor.model.Config;
import lanridor.model.HtmlDoc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EventListener;
import java.util.EventObject;

/**
 * Owns one HtmlDoc and one Config, runs the split phases in order and reports each step to a
 * single progress listener.
 */
public class HSplitLogic {
		
	// Debug level: more text messages
	private final static boolean DEBUG = true;

	public final static int ISHTML_OK = 0;
	public final static int ISHTML_NONFILE = 1;
	public final static int ISHTML_NONTEXT = 2;
    public final static int ISHTML_NONHTML = 3;
    public final static int ISHTML_BADHTML = 4;
	
	
	// The logic model: html document
	private HtmlDoc thehtml=null;
	// The configuration
	private Config config=null;
	private boolean configFromFile=true;	

	// To communicate to the outer world, via listeners
	ProgressEventListener progressListener;
	
	/**
	 * Config.load() returns null on any read failure, so the defaults are used and
	 * isConfigFromFile() reports false.
	 */
	public HSplitLogic() {
		config = Config.load();
		if (config==null) {
			configFromFile = false;
			config = new Config();
		    System.out.println("INFO: Using default configuration");		
		}
	}
	
	/** Getters
	 * 
	 */
	public Config getConfig() {
		return config;
	}
	public boolean isConfigFromFile() {
		return configFromFile;
	}
	
	/**
	 * Replaces any previous document and builds the new one from the current config, then tests
	 * the file: ISHTML_NONFILE, ISHTML_NONTEXT (a NUL byte), ISHTML_NONHTML (no <HTML or <BODY tag),
	 * ISHTML_BADHTML (no <BODY, </BODY> or <H1; HtmlDoc relies on the first two, and on <H1 at split
	 * level 1), else ISHTML_OK.
	 */
	public int setAndTestHtmlFile(File file){
		thehtml = new HtmlDoc(config,file);
		if (!file.isFile() || !file.canRead()) return ISHTML_NONFILE;
		String txt = null;
		try {
			txt = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		} catch (IOException ex) {
			return ISHTML_NONFILE;
		}
		if (txt.indexOf('\0') >= 0) return ISHTML_NONTEXT;
		String txtUc = txt.toUpperCase();
		if (txtUc.indexOf("<HTML") < 0 && txtUc.indexOf("<BODY") < 0) return ISHTML_NONHTML;
		// HtmlDoc looks for these tags in upper or in lower case only
		if (!hasTag(txt, "<BODY") || !hasTag(txt, "</BODY>") || !hasTag(txt, "<H1")) return ISHTML_BADHTML;
		return ISHTML_OK;
	}
	private static boolean hasTag(String txt, String tagUc) {
		return txt.indexOf(tagUc) >= 0 || txt.indexOf(tagUc.toLowerCase()) >= 0;
	}
	
	/** The CORE functionality
	 * 
	 * @return true when the split went through, false on error
	 */
	public boolean splitHtml(){
		// Phases run in order: open, segment, name, relink, save, then optional TOC and JavaHelp.
		// Each path that ends the run sends PROGRESS_STOP before returning.
		int count = 0;
		// Seeded with 1 so the segmenting loop runs at least once.
		int retval = 1;		
		displayProgress("", ProgressEvent.PROGRESS_TITLE);
		boolean OK = thehtml.open();
		displayProgress(thehtml.getErrMessage(), ProgressEvent.PROGRESS_LIST);		
		if (!OK) {
			displayProgress(".",ProgressEvent.PROGRESS_STOP);
			return false;
		}
		displayProgress("INFO: SEGMENTING", ProgressEvent.PROGRESS_LIST);
		// Stops on the first non-positive return. Only ERR_LEVEL_ERR and ERR_LEVEL_FATAL abort; 0
		// or other negative values go on to naming.
		while (retval > 0) {
			count += retval;
			retval = thehtml.segmentIt(1); //with incrStep=1
			if (retval>0) displayProgress("INFO: Nb Segments read = "+count, ProgressEvent.PROGRESS_LIST);
			else displayProgress(thehtml.getErrMessage()+"  for segment reading "+count, ProgressEvent.PROGRESS_LIST);
		}
		if ((retval == HtmlDoc.ERR_LEVEL_ERR) || (retval == HtmlDoc.ERR_LEVEL_FATAL)) {
			//On error, stop here
			displayProgress(".", ProgressEvent.PROGRESS_STOP);			
			return false;
		} else {
			retval = thehtml.nameTheSegments();
			if (retval>0) displayProgress("INFO: Nb named segments = "+retval, ProgressEvent.PROGRESS_LIST);
			else displayProgress(thehtml.getErrMessage()+"  at Naming phase", ProgressEvent.PROGRESS_LIST);
			if ((retval == HtmlDoc.ERR_LEVEL_ERR) || (retval == HtmlDoc.ERR_LEVEL_FATAL)) {
				//On error, stop here
				displayProgress(".", ProgressEvent.PROGRESS_STOP);			
				return false;
			} else {	
				retval = thehtml.relinkSegments();
				if (retval>0) displayProgress("INFO: Nb links = "+retval, ProgressEvent.PROGRESS_LIST);
				else displayProgress(thehtml.getErrMessage()+"  at Linking phase", ProgressEvent.PROGRESS_LIST);
				// Reset for the save loop. Here count is added after the call, so returns of 1, 1,
				// 1, 0 report 3 saved. A name conflict with the source (-1) is saved too, and the
				// loop goes on.
				count = 0;
				retval = 1;
				while (retval > 0 || retval == HtmlDoc.ERR_LEVEL_WARN) {
					retval = thehtml.saveSegments(1); //with all included segments
					count += (retval == HtmlDoc.ERR_LEVEL_WARN) ? 1 : retval;
					if (retval>0) displayProgress("INFO: Nb Segments saved = "+count, ProgressEvent.PROGRESS_LIST);
					else displayProgress(thehtml.getErrMessage(), ProgressEvent.PROGRESS_LIST);
				}
				if ((retval == HtmlDoc.ERR_LEVEL_ERR) || (retval == HtmlDoc.ERR_LEVEL_FATAL)) {
					//On error, stop here
					displayProgress(".", ProgressEvent.PROGRESS_STOP);
					return false;
				}
				// The TOC and JavaHelp results are only shown as messages; they do not change the
				// true return.
				if (config.doTOC) {
					retval = thehtml.prepareTOC();
					displayProgress(thehtml.getErrMessage()+"  at TOC buildup", ProgressEvent.PROGRESS_LIST);
				}
				if (config.doJavaHelpMeta) {
					retval = thehtml.prepareJavaHelp();
					displayProgress(thehtml.getErrMessage()+"  at JavaHelp buildup", ProgressEvent.PROGRESS_LIST);
				}
				displayProgress(".", ProgressEvent.PROGRESS_STOP);
			}
			return true;
		}		
	}	
	
	// when running locally
	public static void main(String[] args) {
		HSplitLogic logic = new HSplitLogic();
	}
	
	/**
	 * An event listener that will get all the progress info from this class
	 * (See interface at end of this source)
	 * 
	 * Custom listener 
	 */
	public void addProgressEventListener(ProgressEventListener listener) {
		// Only one listener is kept, so adding another replaces the previous one.
		progressListener = listener;
	}
	
	/** 
	 * Remove event listener
	 */
	public void removeProgressEventListener() {
		progressListener = null;
	}
	
	/**
	 * Throwing progress event to listener
	 * @param message
	 * @param action
	 */
	public void displayProgress(String message,int action) {
		// The listener is called without a null check, so one must be registered before splitHtml
		// or any progress call.
		ProgressEvent pev = new ProgressEvent(this,message,action);
		progressListener.progressReported(pev);		
	}
	
	/**
	 * ProgressEvent inner class
	 */
	public class ProgressEvent extends EventObject {
		public static final int PROGRESS_NONE = 0;
		public static final int PROGRESS_TITLE = 1;
		public static final int PROGRESS_STOP = 2;
		public static final int PROGRESS_LIST = 3;
		public static final int PROGRESS_MSG_RARE = 4;
		public static final int PROGRESS_MSG_FREQUENT = 5;
		public static final int PROGRESS_VAL_RARE = 6;
		public static final int PROGRESS_VAL_FREQUENT = 7;
		public static final int PROGRESS_REPORT = 12;
		
		int action = PROGRESS_NONE;
		String message;

		public ProgressEvent(Object source, String msg, int act) {
			super(source);
			message = msg;
			action = act;
		}

		public String getMessage() {
			return message;
		}

		public int getAction() {
			return action;
		}

		/**
		 * Listeners get null here, not the source passed to the constructor.
		 */
		public Object getSource() {
			return null;
		}

		public String toString() {
			return null;
		}
		
	}
	
	/**
	 * An interface declaring the class that will get events from the present one
	 */
	public interface ProgressEventListener extends EventListener {
		public void progressReported(ProgressEvent pe);
	}
		
}
