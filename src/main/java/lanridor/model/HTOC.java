package lanridor.model;

import lanridor.tools.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Builds one TOC file from parallel arrays indexed by entry: levels, titles and filepaths. The
 * template is cut into a head, X-tag sub templates and a foot.
 */
public class HTOC {
	/**
	 * A class to generate a TOC file out of in-memory structure
	 * 
	 */
	//Print out possibly a lot of debugging messages
	private final static boolean DEBUG = false;
	
	
	public static final int STS_OK = 0;
	public static final int STS_ERR = -2;
	public static final int STS_WARN = -1;

	private static final String NAMEVAR_NAME = "@NAME@";
	private static final String NAMEVAR_FILE = "@FILEPATH@";
	private static final String NAMEVAR_TITLE = "@TITLE@";    	

	private static final int START = 0;
	private static final int END = 1;	
	private static final String[] tagsX1 = { "<X1>", "</X1>"};
	private static final String[] tagsX2 = { "<X2>", "</X2>"};	
	private static final String[] tagsX3 = { "<X3>", "</X3>"};
	private static final String[] tagsX12 = { "<X12>", "</X12>"};	
	private static final String[] tagsX23 = { "<X23>", "</X23>"};	
	private static final String[] tagsX32 = { "<X32>", "</X32>"};
	private static final String[] tagsX21 = { "<X21>", "</X21>"};
	
	/**
	 * Indices into subTemplates. Indices 0 to 6 follow the order of tagsX. NDX_X1b (7) has no tag
	 * pair of its own and holds the second X1 block.
	 */
	private static final int NDX_X1a=0;
	private static final int NDX_X12=1;
	private static final int NDX_X2=2;
	private static final int NDX_X23=3;
	private static final int NDX_X3=4;
	private static final int NDX_X32=5;
	private static final int NDX_X21=6;
	private static final int NDX_X1b=7;
	
	/**
	 * Order must match the NDX_ constants. Each tag includes its closing '>', so "<X1>" never
	 * matches inside "<X12>".
	 */
	String[][] tagsX = {tagsX1,tagsX12,tagsX2,tagsX23,tagsX3,tagsX32,tagsX21};
	//1a: top level
	//2:ancestor lev 1 
	//3:ancestor lev 2
	//p,1b,1c: current level
	//initialized to blank first
	private String[] subTemplates = {"","","","","","","",""};
	private String templateHead = null;
	private String templateFoot = null;
	
	private String[] titles = null;
	private String[] filepaths = null;
	private int[] levels = null;
	private String mainName = null;
	private String[] targets = null;
	
	/**
	 * For proper indentation
	 * TODO replace by real # of spaces
	 */
	private String[] indents = {"","   ","      "};
	
	private String basepath="";
	
	//Info that needs to be available globally
	private File adir=null;
	private int qty=0;
	private String properExt=null;
	private Logger logger=null;

	/**
	 * Constructor(main name,levels,  titles,  filepaths of tools)
	 * - dont provide here, any template info, copied by reference, harmful and useless
	 * - only one HTOC spec is created for ONE join TOC/pages op.
	 * @param mainName
	 * @param levels
	 * @param titles
	 * @param filepaths
	 */
	public HTOC(String mainName,int[] levels,String[] titles,String[] filepaths) {
		// Arrays are kept by reference and must all have levels.length entries.
		this.mainName=mainName;
		this.levels=levels;
		this.titles=titles;
		this.filepaths=filepaths;
		qty=levels.length;
		targets = new String[qty];
		//Sub templates stay null until init() fills them in
		for (int ii=0;ii<subTemplates.length;ii++){
			subTemplates[ii]=null;
		}
		logger = Logger.getLogger(null, false);
	}
				
	// NOTE: levels must be sorted, no gap, starting at 0 (top level)
	public int init(File adir,String template, String properExt) {	
		// Needs a non-null template, at least one entry and an <X1> tag, else STS_ERR. Other
		// missing tags only warn and leave an empty sub template.
		int pos = 0;
		int posprev = 0;
		int pos2 = 0;
		if (template==null) {
			logger.logErr("Empty, malformed or not found TOC template");
			return STS_ERR;
		}
		logger.logASpaceLine();
		logger.logInfo("Review TOC Template X Tags ---------------------------------");
		this.adir=adir;
		this.properExt = properExt;
		//From here, the template is non-null
		if (qty<=0) {
			// no relevant data to be processed in, this is an error
			return STS_ERR;
		}
		
		//The template head part
		pos = template.indexOf(tagsX1[START]);
		// The head is everything before the first <X1>. For "<HTML><X1>..." the head is "<HTML>".
		if (pos<0) {
			System.err.println("ERR: No "+tagsX1[START] +" tag");
			logger.logErr("No "+tagsX1[START] +" tag");
			return STS_ERR;
		} else {
			posprev = 0;
			templateHead = template.substring(posprev,pos);
		}
		
		//Other X specific categories, template included
		for (int ii = 0; ii< tagsX.length; ii++)	{
			pos = template.indexOf(tagsX[ii][START]);
			pos2 = template.indexOf(tagsX[ii][END]);
			if ((pos>=0) && (pos2>0)) {
				subTemplates[ii] = template.substring(pos+tagsX[ii][START].length(), pos2);
			} else if (pos<0) {			
				logger.logWarn("No "+tagsX[ii][START] +" tag");
				subTemplates[ii]="";
			} else if (pos2<0) {
				logger.logWarn("No "+tagsX[ii][END] +" tag");
				subTemplates[ii]="";				
			}
		}
		// And the 1b Special (part 2 of 1a)		
		pos = template.indexOf(tagsX[NDX_X1a][END])+tagsX[NDX_X1a][END].length();
		pos = template.indexOf(tagsX[NDX_X1a][START],pos+1);
		pos2 = template.indexOf(tagsX[NDX_X1a][END],pos+1);
		if ((pos>0) && (pos2>0)) {
			subTemplates[NDX_X1b] = template.substring(pos+tagsX[NDX_X1a][START].length(), pos2);
		} else if (pos<0) {			
			logger.logWarn("No second "+tagsX[NDX_X1a][START] +" tag");
		} else if (pos2<0) {
			logger.logWarn("No second "+tagsX[NDX_X1a][END] +" tag");
		}		

		
		//debug
		for (int ii=0;ii<tagsX.length;ii++) {
			logger.logInfo("Template: "+tagsX[ii][START]+ ", Content= "+subTemplates[ii]);
		}
		logger.logInfo("Template: "+tagsX[NDX_X1a][START]+ ", Content= "+subTemplates[NDX_X1b]);		
		
		//The template foot part
		//Find the last template end tag
		pos2 = template.lastIndexOf("</X");
		if (pos2<0) {
			//search for the body end tag, which is the best thing to do
			pos = template.lastIndexOf("</BODY>");
		} else {
			//There may not be a tool specific element inside the X's
			//SO this does not work OK
			pos = template.indexOf('>',pos2);
			pos++;
		}
		if (pos<0)	{
			logger.logErr("No proper Foot definition");
			return STS_ERR;
		}
		else
			templateFoot = template.substring(pos);	

		return STS_OK;
	}
	
	public int doToc(String tocfilename) {
		// init() must have succeeded first, since it sets properExt and the output directory.
		int sts = writeFromTemplate(tocfilename+properExt);
		return sts;		
	}
	
	/**
	 * Replaces the @...@ variables of a sub template for the given item
	 * @param atemplate
	 * @param itemNdx
	 * @return the parsed text, "" for a null or empty template
	 */
	private String parseSubTemplate(String atemplate, int itemNdx) {
		// Replaces @TITLE@, @FILEPATH@ and @NAME@ for one entry. With filepath "p1", properExt
		// ".html" and title "Intro", "<a href=@FILEPATH@>@TITLE@</a>" becomes "<a
		// href=p1.html>Intro</a>". Head and foot are parsed with entry 0.
		String txt="";
		int pos=0;
		int posprev=0;
		if ((atemplate==null) || (atemplate.equals(""))) return "";
		
		String targetFileName = filepaths[itemNdx]+properExt;
		// An '@' that matches no variable leaves posprev on it, so it is copied with the following
		// text.
		for (pos = atemplate.indexOf('@'); pos >= 0; pos = atemplate.indexOf('@',Math.max(posprev,pos+1)))
		{
			String varval = null;
			int len = 0;
			if (atemplate.substring(pos).startsWith(NAMEVAR_TITLE))	{
				varval = titles[itemNdx];
				len = NAMEVAR_TITLE.length();
			}
			else if (atemplate.substring(pos).startsWith(NAMEVAR_FILE)) {
				varval = filepaths[itemNdx]+properExt;
				len = NAMEVAR_FILE.length();
			}
			else if (atemplate.substring(pos).startsWith(NAMEVAR_NAME)) {
				varval = mainName;
				len = NAMEVAR_NAME.length();
			}
			// An '@' that starts no variable is kept as plain text
			txt += atemplate.substring(posprev,pos) + (len > 0 ? varval : "");
			posprev = pos+len;
		}
		txt += atemplate.substring(posprev);
		return txt;
	}
	
	/**
	 * Parse the custom template and generate the TOC
	 * @return STS_OK, or STS_ERR when the file could not be written
	 */
	private int writeFromTemplate(String target) {
		//Status returned to caller.
		int success = STS_OK;
		String eol = System.getProperty("line.separator");
		FileWriter fw = null;
		//The output buffer to write at end of process
		String txt="";
		String head="";
		String foot="";
		String part="";

		head = parseSubTemplate(templateHead,0);
		txt += head;
		
		for (int ii=0;ii<qty; ii++) {
			//Build the current entry
			switch (levels[ii]) {
			// Level 0 uses X1a, level 1 uses X2 and level 2 uses X3.
			case 0:
					part = parseSubTemplate(subTemplates[NDX_X1a],ii);
				break;
			case 1:
					part = parseSubTemplate(subTemplates[NDX_X2],ii);
				break;
			case 2:
					part = parseSubTemplate(subTemplates[NDX_X3],ii);
				break;
				
			default:
					// impossible
				break;
			}
			
			//Choose & complete template based on sub level availability
			if ((ii<qty-1) && (ii>0) && (levels[ii+1]>levels[ii]) && (levels[ii-1]>levels[ii])) {
				if (levels[ii]==1) 
					txt+=subTemplates[NDX_X32];
				else
				{
					if (levels[ii-1]==2) txt+=subTemplates[NDX_X32];
					txt+=subTemplates[NDX_X21];
				}
				txt+=part;
				if (levels[ii]==1) txt+=subTemplates[NDX_X23];
				else txt+=subTemplates[NDX_X12];				
			} else if ((ii<qty-1) && (levels[ii+1]>levels[ii])) {
				txt+=part;
				if (levels[ii]==1)
					txt+=subTemplates[NDX_X23];
				else txt+=subTemplates[NDX_X12];				
			} else if ((ii>0) && (levels[ii-1]>levels[ii]))	 {
				if (levels[ii]==1) 
					txt+=subTemplates[NDX_X32];
				else {
					if (levels[ii-1]==2) txt+=subTemplates[NDX_X32];
					txt+=subTemplates[NDX_X21];
				}
				txt+=part;
			} else {
				txt+=part;
			}			
		}
		// The lists still open after the last entry are closed, deepest first
		for (int lev=levels[qty-1]-1; lev>=levels[0]; lev--) {
			if (lev==1) txt+=subTemplates[NDX_X32];
			else txt+=subTemplates[NDX_X21];
		}
		
		//template guts at the end of TOC
		foot = parseSubTemplate(templateFoot,0);		
		txt += foot;
		
		try
		{
			File targetFile = new File(adir,target);
				
			// Has no effect if the file exists; FileWriter then overwrites its contents.
			targetFile.createNewFile();
			fw = new FileWriter(targetFile);
			fw.write(txt);
		}
		catch(Exception ee)
		{
			// Any creation or write failure gives STS_ERR; otherwise success stays STS_OK.
			success = STS_ERR;
			System.err.println("ERR: Err with " + target + ", Err= " +ee);
			logger.logErr("Err with " + target + ", Err= " +ee);
		}
		finally
		{
			try
			{
				if(fw!=null) fw.close();
			}
			catch(IOException ee) {}
		}
		
		return success;
	}			
	
	
		
	public static void main(String args[]) {
		
	}
	
}//E-o-f
