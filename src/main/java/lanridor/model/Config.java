package lanridor.model;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The whole object is written with Java serialization. No serialVersionUID is declared, so
 * changing the fields can make an older saved file unreadable. load() then returns null and
 * defaults are used.
 */
public class Config implements Serializable {
	
	/**
	 * Configuration info that needs be loadable/savable
	 * This is used to configure the Splitter process.
	 * 
	 */
	//When running in debug mode
	private final static boolean DEBUG = true;
	
	public final static int SPLIT_H1 = 1;
	public final static int SPLIT_H2 = 2;
	public final static int SPLIT_H3 = 3;
		
	/**
	 * Expected to be one of SPLIT_H1..SPLIT_H3.
	 */
	public int splitLevel=SPLIT_H2;
	
	/**
	 * TOC template info
	 */
	public boolean doTOC=true;
	public String tocTemplateFileName=null;	

	/**
	 * JavaHelp META tag insertion
	 */
	public boolean doJavaHelpMeta = true;	

	// For specific template usage
	public boolean useBodyTemplate = false;
	public boolean useHeaderTemplate = false;
	public boolean useFooterTemplate = false;
	public boolean useTransitionTemplate = false;
	
	public String bodyTemplateFileName=null;
	
	public String headerTemplateFileName=null;
	public String footerTemplateFileName=null;
	public String transitionTemplateFileName=null;
	
	/** Naming rules
	 */
	public boolean useLowerCaseOnly = false;
	public String pageExtension = null;
	
	/**
	 * Persisencity info
	 * 
	 * Single file to save the configuration 
	 */
	public static String fileName="Config.ser";

	/**
	 * Methods to persist the config
	 * 
	 */

	// Writes this configuration to fileName
	public boolean save() {
		boolean success = true;
		try
		   {
		    // fileName is relative, so the file lands in the current working directory.
		    FileOutputStream ostream = new FileOutputStream(fileName);
		    ObjectOutputStream oos = new ObjectOutputStream(ostream);
		    oos.writeObject(this);
		    oos.flush();
		    oos.close();
		   }
		 catch(Exception ee)
		   {
			 System.out.println("ERR: Unable to write"+fileName+"; Ex= "+ee);
			 success=false;
		   }
		return success;
	}
	
	/**
	 * Returns null for a missing file, unreadable contents or a class mismatch. The caller treats
	 * null as "use defaults".
	 */
	public static Config load() {
		FileInputStream fis = null;
		try
		   {
		    fis = new FileInputStream(fileName);
		    ObjectInputStream ois = new ObjectInputStream(fis);
		    Config newConfig = (Config)ois.readObject();
		    ois.close();
		    if (DEBUG) System.out.println("INFO: The configuration is from "+fileName);
		    return newConfig;
		   }
		 catch(Exception ee)
		   {
			 System.out.println("WARN: Unable to read"+fileName+"; Ex= "+ee);
			 try { if (fis!=null) fis.close(); } catch(Exception e) {}
			 return null;
		   }
	}
	
	//When running as a class and standalone
	public static void main(String[] args) {		
		new Config();
	}
	
}
