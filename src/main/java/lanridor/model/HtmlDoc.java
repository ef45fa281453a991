/*
 * Splits one HTML file into several pages, one for each heading at or above the configured split
 * level, and writes each page beside the source file. Each page can be wrapped in body, header,
 * footer and transition templates. The same segments also feed a table of contents and JavaHelp
 * metadata. The public methods share state through fields and must run in order: open() reads
 * everything before the first heading and loads the templates, segmentIt() is repeated to read one
 * segment per call, nameTheSegments() derives unique file names, relinkSegments() rewrites
 * in-document links, and saveSegments() is repeated to write one page per call. prepareTOC() and
 * prepareJavaHelp() use the segments and names built before them.
 */
package lanridor.model;

import lanridor.tools.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class HtmlDoc {
	private static final boolean DEBUG = false;
	private static final boolean MONITOR = true;

	/**
	 * Result codes of the public steps: zero means a step finished normally and negative values
	 * are more severe. segmentIt() and saveSegments() also return 1 to say that another call has
	 * work to do.
	 */
	public static final int ERR_LEVEL_INFO = 0;
	public static final int ERR_LEVEL_WARN = -1;
	public static final int ERR_LEVEL_ERR = -2;
	public static final int ERR_LEVEL_FATAL = -3;
	
	private static final String NAMEVAR_DOC_PLACE = "@DOC@";
	private static final String NAMEVAR_PREV = "@PREV@";
	private static final String NAMEVAR_NEXT = "@NEXT@";
	private static final String NAMEVAR_HOME = "@HOME@";
	private static final String NAMEVAR_TOC = "@TOC@";
	
	/**
	 * Indexes into the marker pair below. In the transition template, the text between <X1> and
	 * </X1> is repeated once for each listed child segment.
	 */
	private static final int START = 0;
	private static final int END = 1;

    private static final String[] tagsX1 = new String[] {
    	"<X1>",
		"</X1>" 
	};
    
    /**
     * Placeholders inside the repeated <X1> item of the transition template: the child page's file
     * name with its extension, and the child's heading title.
     */
    private static final String NAMEVAR_FILE = "@FILEPATH@";
    private static final String NAMEVAR_TITLE = "@TITLE@";
    
	/**
	 * Default template names, used when the configured name is empty. open() looks for each one
	 * first relative to the working directory and then at the path of the class-path resource with
	 * the same name.
	 */
	private static final String TEMPLATE_BODY_FILE = "BodyTemplate.htm";
	private static final String TEMPLATE_HEADER_FILE = "HeaderTemplate.txt";
	private static final String TEMPLATE_FOOTER_FILE = "FooterTemplate.txt";
	private static final String TEMPLATE_TOC_FILE = "TOCTemplate.htm";
	private static final String TEMPLATE_SUBTOC_FILE="TransitionTemplate.txt";

	Config config = null;
	File htmlFile = null;
	
	Head head = null;
	/**
	 * Segment objects in document order. segmentNames holds each segment's file base name at the
	 * same index, and segmentNameSet serves only to keep those names distinct.
	 */
	ArrayList docSegments = null;
	ArrayList segmentNames = null;
	HashSet segmentNameSet = null;
	/**
	 * Each public step replaces this at its start, so it describes only the latest call;
	 * readTemplate() appends to it instead.
	 */
	String reportMessage = ""; // error/warning reporting message
	
	/**
	 * Index of the next segment saveSegments() writes. It is -1 until nameTheSegments() sets it to
	 * 0, and the template parsers read it to pick the current, previous and next page names.
	 */
	int currentSegmentNdx = -1;
	String currentSubDir = "";
	/**
	 * Text carried from one read to the next. After open() and after each segmentIt() it holds the
	 * rest of the last line read, starting at the next heading tag or at </BODY>.
	 */
	String currentLineRead = "";
	Segment currentSegment = null;

	String templateBody = null;
	String templateBodyBefore = null;
	String templateBodyAfter = "</BODY></HTML>";
	String templateHeader = null;
	String templateFooter = null;
	String templateTOC = null;
	String templateTransition = null;

	/**
	 * Extension appended to every page name, both in the written file names and in generated
	 * links; open() chooses it.
	 */
	String properExt = null;

	/**
	 * open() opens these and segmentIt() keeps reading from them. segmentIt() closes them when it
	 * reaches </BODY>, when input runs out, or when reading fails.
	 */
	FileReader freader;
	BufferedReader breader;

	Logger logger = null;

//-----------------------------------------------------------------
// 
//-----------------------------------------------------------------
	public HtmlDoc(Config config, File htmlFile) {
		// Only stores the arguments. open() must run before any other step, because it creates the
		// reader, the Head and the segment list.
		this.config = config;
		this.htmlFile = htmlFile;
	}
	
//-----------------------------------------------------------------
// getErrMessage
//-----------------------------------------------------------------
	public String getErrMessage() {
		return reportMessage;
	}
	

//-----------------------------------------------------------------
// readTemplate
//-----------------------------------------------------------------
	private String readTemplate(String fileName, String adir) {
		// Reads the whole template and ends every line, including the last, with the platform line
		// separator. With a null directory the name is resolved on its own, so a relative name
		// resolves against the working directory. On an IOException the result is null, which
		// saveSegments() treats as "template not used", and the error is appended to reportMessage
		// instead of replacing it.
		String sep = System.getProperty("line.separator");
		File afile=null;
		if(adir == null) {
			afile = new File(fileName);
		}
		else {
			afile = new File(adir, fileName);
		}
		FileReader fr = null;
		BufferedReader br = null;
		String txt = "";
		
		try {
			fr = new FileReader(afile);
			br = new BufferedReader(fr);
			while(br.ready())  {
				txt += br.readLine() + sep;
			}
		}
		catch (IOException ex)  {
			System.out.println("ERR: Template File Read IO Error = " + ex);
			reportMessage += "\n   ERR: Template File " + fileName 
					+ " Read IO Error = " + ex;
			txt = null;
		}
		finally {
			try {
				if(br != null) {
					br.close();
				}
				if(fr != null) {
					fr.close();
				}
			}
			catch(IOException e) {
				
			}
		}
		return txt;
	}
	
//-----------------------------------------------------------------
// open File and read the heading part of the document
//-----------------------------------------------------------------
	public boolean open() {
		logger = Logger.getLogger(null, false);
		logger.logInfo("Load source HTML document is =" + htmlFile.getName());
		logger.logInfo("Collecting heading information");

		int extNdx = htmlFile.getName().lastIndexOf('.');

		// A configured extension is used only if it starts with a dot and has at least two more
		// characters: ".html" is kept, while "html" or ".h" fall back to ".htm".
		if(config.pageExtension.length() > 2
				&& config.pageExtension.startsWith(".")) {
			properExt = config.pageExtension;
		}
		else {
			properExt = ".htm";
		}
					
		boolean success = true;
		reportMessage = "";
		try {
			freader = new FileReader(htmlFile);
			breader = new BufferedReader(freader);
			// The Head ends its interim part at the first heading of the split level or a higher
			// one. An unknown level keeps the Head's "<H1" default.
			switch(config.splitLevel) {
				case Config.SPLIT_H1: head = new Head("<H1>"); break;
				case Config.SPLIT_H2: head = new Head("<H2>"); break;
				case Config.SPLIT_H3: head = new Head("<H3>"); break;
				default: head = new Head();
			}
			//-- Read Head part
			int sts = Head.STS_MORE;
			// Lines go to the Head until the closing '>' of the BODY tag is seen. The line that
			// holds it is cut there.
			while(breader.ready())  {
				currentLineRead = breader.readLine();
				sts = head.fillHead(currentLineRead);
				if(sts == Head.STS_MORE) continue;
				break;
			}
			// Running out of lines at this point, even right after the BODY tag, counts as a
			// failed HEAD read, because no body content can follow.
			if(!breader.ready()) {
				sts = Head.STS_ERR;
			}
			
			//-- Read Interim part, from the rest of the body tag's line on
			int sts2 = Head.STS_MORE;
			// Text that follows the BODY tag on the same line is interim text as well, so it is
			// scanned before any further line is read.
			String remain = head.getRemainOfLine();
			if(sts != Head.STS_ERR && remain.trim().length() > 0) {
				sts2 = head.fillInterim(remain.trim());
			}
			// Reads lines until the Head finds the first heading, then hands the rest of that
			// line, starting at the heading, to segmentIt() through currentLineRead. If the reader
			// has no further line at that point, the read fails even when a heading was found, so
			// a heading on the file's last line is rejected.
			if(sts != Head.STS_ERR) while(true)  {
				if(sts2 == Head.STS_MORE && breader.ready()) {
					currentLineRead = breader.readLine();
					sts2 = head.fillInterim(currentLineRead);
					if(sts2 == Head.STS_MORE) continue;
				}
				if(!breader.ready()) {
					sts = Head.STS_ERR;
				}
				else {
					currentLineRead = head.getFirstPartOfSegment();
				}
				break;
			}
			// On this failure the method returns before any template is loaded, and docSegments
			// keeps its earlier value.
			if(sts == Head.STS_ERR) {
				reportMessage = "ERR: Error while reading the HEAD part";
				breader.close();
				return false;
			}
			else {
				reportMessage = "INFO: Opened = " + htmlFile.getName();
				success = true;
			}
		}
		catch (IOException ex)  {
			reportMessage = "ERR: File Read IO Error at <HEAD> part, Err = " + ex;
			try {
				if(breader != null) {
					breader.close();
				}
				if(freader != null) {
					freader.close();
				}
			}
			catch(IOException e) {
				
			}
			success = false;
		}
		finally {

		}
		
		if(success) {
			docSegments = new ArrayList();
		}
		
//-- Preparation
		String adir = htmlFile.getParent();
		// Every template field is reset first, so an earlier open() on this object leaves none
		// behind. Each field stays null, meaning "not used", unless its option is on and its file
		// reads successfully.
		templateBody = null;
		templateBodyBefore = null;
		templateBodyAfter = "</BODY></HTML>";
		templateHeader = null;
		templateFooter = null;
		templateTOC = null;
		templateTransition = null;
		// For each template, an empty configured name selects the default file, and the class-path
		// resource is tried only if reading the default file failed. A configured name is resolved
		// in the source file's directory. Each use of a default is noted in reportMessage.
		if(config.useBodyTemplate) {
			if(config.bodyTemplateFileName.equals("")) {
				reportMessage += "\n   Using default Body template: " 
					+ TEMPLATE_BODY_FILE;
				templateBody = readTemplate(TEMPLATE_BODY_FILE, null);
				if(templateBody == null
						&& HtmlDoc.class.getResource("/" + TEMPLATE_BODY_FILE) != null) {
					String templateName = HtmlDoc.class.getResource("/"
							+ TEMPLATE_BODY_FILE).getPath();
					templateBody = readTemplate(templateName, null);
				}
			}
			else {
				templateBody = readTemplate(config.bodyTemplateFileName, adir);
			}
		}
		if(config.useHeaderTemplate) {
			if(config.headerTemplateFileName.equals("")) {
				reportMessage += "\n   Using default Header template: " 
					+ TEMPLATE_HEADER_FILE;
				templateHeader = readTemplate(TEMPLATE_HEADER_FILE, null);
				if(templateHeader == null
						&& HtmlDoc.class.getResource("/" + TEMPLATE_HEADER_FILE) != null) {
					String templateName = HtmlDoc.class.getResource("/"
							+ TEMPLATE_HEADER_FILE).getPath();
					templateHeader = readTemplate(templateName, null);
				}
			}
			else {
				templateHeader = readTemplate(config.headerTemplateFileName,
						adir);
			}
		}
		if(config.useFooterTemplate) {
			if(config.footerTemplateFileName.equals("")) {
				reportMessage += "\n   Using default Footer template: " 
					+ TEMPLATE_FOOTER_FILE;
				templateFooter = readTemplate(TEMPLATE_FOOTER_FILE, null);
				if(templateFooter == null
						&& HtmlDoc.class.getResource("/" + TEMPLATE_FOOTER_FILE) != null) {
					String templateName = HtmlDoc.class.getResource("/"
							+ TEMPLATE_FOOTER_FILE).getPath();
					templateFooter = readTemplate(templateName, null);
				}
			}
			else {
				templateFooter = readTemplate(config.footerTemplateFileName, 
						adir);
			}
		}
		// The TOC template is loaded whenever a TOC is requested, not through a separate "use
		// template" option.
		if(config.doTOC) {
			if(config.tocTemplateFileName.equals("")) {
				reportMessage += "\n   Using default TOC template: " 
					+ TEMPLATE_TOC_FILE;
				templateTOC = readTemplate(TEMPLATE_TOC_FILE, null);
				if(templateTOC == null
						&& HtmlDoc.class.getResource("/" + TEMPLATE_TOC_FILE) != null) {
					String templateName = HtmlDoc.class.getResource("/"
							+ TEMPLATE_TOC_FILE).getPath();
					templateTOC = readTemplate(templateName, null);
				}
			}
			else {
				templateTOC = readTemplate(config.tocTemplateFileName, adir);
			}
		}
		if(config.useTransitionTemplate) {
			if(config.transitionTemplateFileName.equals("")) {
				reportMessage += "\n   Using default Transition template: " 
					+ TEMPLATE_SUBTOC_FILE;
				templateTransition = readTemplate(
						TEMPLATE_SUBTOC_FILE, null);
				if(templateTransition == null
						&& HtmlDoc.class.getResource("/" + TEMPLATE_SUBTOC_FILE) != null) {
					String templateName = HtmlDoc.class.getResource("/"
							+ TEMPLATE_SUBTOC_FILE).getPath();
					templateTransition = readTemplate(templateName, null);
				}
			}
			else {
				templateTransition = readTemplate(
						config.transitionTemplateFileName, adir);
			}
		}

		return success;
	}

//-----------------------------------------------------------------
// Put a segment of html text into a  standard of segmentList.
// Note that breader currently points to the next line to be read
//-----------------------------------------------------------------
	public int segmentIt(int reportLevel) {
		// Each call reads exactly one segment, starting from currentLineRead, which must begin
		// with the segment's heading tag as left by open() or by the previous call. Result 1 means
		// another segment follows, 0 means this segment ended at </BODY>, and a negative value
		// means reading stopped. The segment is added to docSegments only for 1 and 0.
		int success = ERR_LEVEL_INFO;
		reportMessage = "";
		logger.logInfo("Start segm= " + currentLineRead);
		try {
			currentSegment = new Segment(config.splitLevel);
			int sts = currentSegment.fillSegment(currentLineRead);
			// Lines are fed until fillSegment() stops asking for more or the reader has no line
			// ready.
			while(true)  {
				if(sts == Segment.STS_MORE && breader.ready()) {
					currentLineRead = breader.readLine();
					sts = currentSegment.fillSegment(currentLineRead);
					if(sts == Segment.STS_MORE) continue;
				}
				//-- segment is full
				currentLineRead = currentSegment.getFirstPartOfNextSegment();
				switch(sts) {
					// STS_MORE at this point means the input ran out before a heading or </BODY>
					// closed the segment.
					case Segment.STS_MORE:
						// The file ended before </BODY>
						breader.close();
						reportMessage = "ERR: No </BODY> before the end of the html file";
						success = ERR_LEVEL_ERR;
						break;
					case Segment.STS_ERR: 
						reportMessage = 
							"ERR: Error while reading a segment (under a <Hx>) of html";
						success = ERR_LEVEL_ERR;
						break;
					case Segment.STS_OK:
						success = 1;
						break;
					// </BODY> was reached, so no further segment can follow and both readers are
					// closed.
					case Segment.STS_END:
						try {
							if(breader != null) {
								breader.close();
							}
							if(freader != null) {
								freader.close();
							}
						}
						catch(IOException e) {
							
						}
						reportMessage = "INFO: End";
						success = ERR_LEVEL_INFO;
						break;
				}
				break;
			}
		}
		catch (IOException ex)  {
			try {
				if(breader != null) {
					breader.close();
				}
				if(freader != null) {
					freader.close();
				}
			}
			catch(IOException e) {
				
			}
			reportMessage = "ERR: File Read IO Error under a <Hx> part = " + ex;
			success = ERR_LEVEL_ERR;
		}
		finally {
			
		}

		if(success >= ERR_LEVEL_INFO) {
			docSegments.add(currentSegment);
		}
		return success;
	}

//-----------------------------------------------------------------
// Name The Segments, Records the Bookmarks
// return -1 if no segment, -2 if failed
//-----------------------------------------------------------------
	public int nameTheSegments() {
		reportMessage = "INFO: End";
		// The result is the number of segments, or -1 when there are none.
		int qty = docSegments.size();
		if(qty <= ERR_LEVEL_INFO) {
			reportMessage = "WARN: No segment";
			return ERR_LEVEL_WARN;
		}
		segmentNameSet = new HashSet();
		segmentNames = new ArrayList();
		for(int ii = 0; ii < qty; ii++) {
			Segment asegment = ((Segment)docSegments.get(ii));
			String txt = asegment.getHeadingNoHTag();
			// A segment for which getHeadingNoHTag() gives null, because no closing heading tag
			// exists or its level differs from the opening one, stops naming with -2 and leaves
			// segmentNames partly filled.
			if(txt == null) {
				reportMessage = "ERR:  Error in the source document, no heading in the segment no: " + (ii + 1);
				return ERR_LEVEL_ERR;
			}
			// The heading's NAME bookmark is only logged here.
			String bookmark = getAttribVal(txt, "NAME");
			String title = getHeadingTitle(txt);
			if(config.useLowerCaseOnly) {
				title = title.toLowerCase();
			}
			logger.logInfo("Title = " + title + " ,Bookmark = " + bookmark);
			// Every character that is not a letter or digit becomes '_', so "Getting Started!"
			// gives "Getting_Started_". Lower-casing, when configured, happens before this step.
			char[] titleChar = title.toCharArray();
			for(int jj = 0; jj < titleChar.length; jj++) {
				if(!Character.isLetterOrDigit(titleChar[jj])) {
					titleChar[jj] = '_';
				}
			}
			title = new String(titleChar);
			//-- Makes sure of uniqueness of filename names
			boolean isUnique = false;
			int seqNb = 0;
			while(!isUnique) {
				isUnique = segmentNameSet.add(title);
				if(!isUnique) {
					title = title + (seqNb++);
				}
			}
			
			segmentNames.add(title);
		}
		currentSegmentNdx = 0; // initialize
		return qty;
	}

//-----------------------------------------------------------------
// Relink the Internal Links of the Text to Accomodate the Renaming of
// the Filenames. Call it after nameTheSegments()
//-----------------------------------------------------------------
	public int relinkSegments() {
		String bkmrkErrs = "";
		String hyperlnkErrs = "";
		reportMessage = "INFO: End";
		HashMap targets = new HashMap();
		// With fewer than two segments every link stays inside one page, so nothing is rewritten.
		int qty = segmentNames.size();
		if(qty < 2) {
			return ERR_LEVEL_INFO;
		}
		int nbErrs1 = 0;
		// First pass: map each anchor's NAME value to the segment that holds it. A name defined
		// twice is counted as an error, and the later segment wins.
		for(int ii = 0; ii < qty; ii++) {
			String txt = ((Segment)docSegments.get(ii)).getSegmentText();
			String segName = (String)segmentNames.get(ii);
			// The upper-case "<A" is tried first. "<a" is searched only when no upper-case one
			// remains from that point on.
			int pos = txt.indexOf("<A");
			if(pos < 0) {
				pos = txt.indexOf("<a");
			}
			int pos2 = -1;
			// Segment text starts with its heading tag, so an anchor never sits at index 0, and
			// pos > 0 is enough to show that one was found.
			if(pos > 0) {
				pos2 = txt.indexOf('>', pos);
			}
			while(pos >= 0 && pos2 >= 0 && pos2 < txt.length()) {
				String tagTxt = txt.substring(pos, pos2 + 1);
				String bookmrk = getAttribVal(tagTxt, "NAME");
				if(bookmrk != null) {
					Object obj = targets.put(bookmrk, segName);
					if(obj != null) {
						nbErrs1++;
						bkmrkErrs += "   -Segment=" + segName + ", Bookmark="
						+ bookmrk + "\n";
					}
				}
				pos = txt.indexOf("<A", pos2);
				if(pos < 0) {
					pos = txt.indexOf("<a", pos2);
				}
				if(pos > 0) {
					pos2 = txt.indexOf('>', pos);
				}
			}
		}
		int nbErrs2 = 0;
		// Second pass: rebuild each segment's text. Text between anchors is copied unchanged, and
		// each anchor tag is copied either unchanged or with its HREF rewritten.
		for(int ii = 0; ii < qty; ii++) {
			Segment seg = ((Segment)docSegments.get(ii));
			String txt = seg.getSegmentText();
			String segName = (String)segmentNames.get(ii);
			int pos = txt.indexOf("<A");
			if(pos < 0) {
				pos = txt.indexOf("<a");
			}
			int pos2 = -1;
			if(pos > 0) {
				pos2 = txt.indexOf('>', pos);
			}
			String newTxt = "";
			int pos1 = 0;
			while(pos >= 0 && pos2 >= 0 && pos2 < txt.length()) {
				String tagTxt = txt.substring(pos, pos2 + 1);
				TagExpression tagEx = new TagExpression(tagTxt, "HREF");
				String hrefVal = tagEx.getAttributeValue();
				String bookmark = tagEx.getBookmark();
				// Only links whose HREF has nothing before the '#', that is links into the source
				// document itself, are redirected. With target segment "Setup" and ".htm",
				// HREF="#step1" becomes HREF="Setup.htm#step1". Bookmarks with no known target are
				// counted for the report and left as they are.
				if(bookmark != null && hrefVal.equals("")) {
					String relSegName = (String) targets.get(bookmark);
					if(relSegName != null) {
						tagEx.setNewAttributeValue(relSegName + properExt);
						tagTxt = tagEx.getExpression();
					}
					else {
						nbErrs2++;
						hyperlnkErrs = hyperlnkErrs + "   -Segment="
								+ segName + ", Bookmark=" + bookmark
								+ "\n";
					}
				}
				// pos1 is the index just past the previous tag, so the text from there up to this
				// tag is copied unchanged.
				newTxt = newTxt + txt.substring(pos1, pos) + tagTxt;
				//--Next
				pos1 = pos2 + 1;
				pos = txt.indexOf("<A", pos2);
				if(pos < 0) {
					pos = txt.indexOf("<a", pos2);
				}
				if(pos > 0) {
					pos2 = txt.indexOf('>', pos);
				}
			}
			newTxt += txt.substring(pos1);
			// The rewritten text replaces the segment's own text; set() stores the same object
			// back.
			seg.segmentTxt = newTxt; // Saves it again
			docSegments.set(ii, seg);
		}
		String bookMrkErrMsg, hyperlinksErrMsg;

		if(nbErrs1 > 0) {
			bookMrkErrMsg = "Nb of Bookmark Errs = " + nbErrs1 + "\n"
				+ bkmrkErrs;
		}
		else {
			bookMrkErrMsg = "";
		}
		
		if(nbErrs2 > 0) {
			hyperlinksErrMsg = "Nb of Hyperlink Errs = " + nbErrs2 + "\n"
				+ hyperlnkErrs;
		}
		else {
			hyperlinksErrMsg = "";
		}

		// Bookmark and link errors only turn the message into a WARN; the result is 0 either way.
		if(nbErrs1 == 0 && nbErrs2 == 0) {
			reportMessage = "INFO: End";
		}
		else {
			reportMessage = "WARN: End with " + bookMrkErrMsg + ", "
				+ hyperlinksErrMsg;
		}

		return ERR_LEVEL_INFO;
	}

//-----------------------------------------------------------------
// Save a segment, wrapped in the body, header, transition and footer
// templates.
// return -1 if name conflicts, -2 if error, 1 if OK, 0 when all saved
//-----------------------------------------------------------------
	public int saveSegments(int reportLevel) {
		reportMessage = "INFO: End";
		// A template error or a failed rename returns before the index advances, so the next call
		// retries the same segment.
		int success = 1;
		String hdoc = null;
		if(currentSegmentNdx >= docSegments.size()) {
			return ERR_LEVEL_INFO;
		}
		int posmid = 0;
		// Without a body template, each page reuses the source's head text, which ends with its
		// BODY tag, and the interim text. Every page therefore repeats whatever came before the
		// first heading.
		if(templateBody == null) {
			templateBodyBefore = head.getHeadText()
					+ head.getInterimText();
		}
		else {
			// A @DOC@ marker counts only if it is not the first character. Without it, the segment
			// goes just before </BODY> or </body> and the default closing tags follow. A template
			// with neither fails with -2.
			posmid = templateBody.indexOf(NAMEVAR_DOC_PLACE);
			if(posmid > 0) {
				templateBodyBefore = templateBody.substring(0, posmid);
				templateBodyAfter = templateBody.substring(posmid 
						+ NAMEVAR_DOC_PLACE.length());
			}
			else {
				posmid = templateBody.indexOf("</BODY>");
				if(posmid < 0) {
					posmid = templateBody.indexOf("</body>");
				}
				if(posmid < 0) {
					reportMessage = "ERR: Body template error";
					return ERR_LEVEL_ERR;
				}
				templateBodyBefore = templateBody.substring(0, posmid);
				reportMessage = "WARN: Template has no document position marker " 
					+ NAMEVAR_DOC_PLACE;
			}
		}
		String header = null;
		String footer = null;
		if(templateHeader == null) {
			header = "";
		}
		else {
			header = parseTemplate(templateHeader);
		}
		if(templateFooter == null) {
			footer = "";
		}
		else {
			footer = parseTemplate(templateFooter);
		}
		String transitionTxt = null;
		if(templateTransition == null) {
			transitionTxt = "";
		}
		else {
			transitionTxt = parseTransitionTemplate(templateTransition);
		}
		// Page layout: body start, header, segment text, list of child pages, footer, body end.
		hdoc = templateBodyBefore + header 
			+ ((Segment)docSegments.get(currentSegmentNdx)).getSegmentText() 
			+ transitionTxt + footer + templateBodyAfter;
		String filnam = (String)segmentNames.get(currentSegmentNdx);
		File afil = new File(htmlFile.getParent(), filnam + properExt);
		FileWriter fw = null;

		// A page whose path equals the source file's path would overwrite it, so the source is
		// renamed first to "0-" plus its name. The File object keeps the old path, so the log line
		// below still builds the new name from the original one.
		if(afil.equals(htmlFile)) {
			logger.logWarn("Heading name conflict with source = " + filnam);
			System.err.println("WARN: Heading name conflict with source = " + filnam);
			reportMessage = "WARN: Heading name conflict with source = " + filnam;
			// Rename the source html file; if that fails, the segment is not written over it
			if(!htmlFile.renameTo(new File(htmlFile.getParent(), "0-" + htmlFile.getName()))) {
				reportMessage = "ERR: Cannot rename the source HTML file to 0-" + htmlFile.getName();
				return ERR_LEVEL_ERR;
			}
			logger.logWarn("New source HTML file name = 0-" + htmlFile.getName());
			success = ERR_LEVEL_WARN;
		}
		try {
			fw = new FileWriter(afil);
			fw.write(hdoc);
		}
		catch(IOException ee) {
			reportMessage = "ERR: Write Err for segment = " + filnam 
				+ ", Err = " + ee;
			success = ERR_LEVEL_ERR;
		}
		finally {
			try {
				if(fw != null) {
					fw.close();
				}
			}
			catch(IOException e) {
				
			}
		}
		//-- Next
		currentSegmentNdx++;

		return success;
	}

//-----------------------------------------------------------------
	private String parseTransitionTemplate(String template) {
		// The heading level is the digit at index 2 of the segment text, for example '2' for
		// "<H2>". Nothing is produced for a segment at the split level itself, for the last
		// segment, or when the next segment is not deeper.
		String tag = ((Segment)docSegments.get(currentSegmentNdx)).getSegmentText().substring(0, 4);

		// if depth of the current file is greater or equal to maximum depth
		// then discard generating this transition
		if((tag.charAt(2)-'0') >= config.splitLevel) {
			return "";
		}

		String txt = "";
		String itemTxt = "";
		String tailTxt = "";
		String itemTemplate = null;
		int qty = docSegments.size();

		if(currentSegmentNdx >= qty-1) {
			return "";
		}
		String tagNext = ((Segment)docSegments.get(currentSegmentNdx + 1))
				.getSegmentText().substring(0, 4);
		// if depth of the next file is less or equal to that of the current file, 
		// then discard generating this transition
		if(tagNext.charAt(2) <= tag.charAt(2)) {
			return "";
		}

		// The text before <X1> is emitted once, the text between <X1> and </X1> once per child,
		// and the text after </X1> once at the end. A missing </X1> makes the rest of the template
		// the item, with no tail.
		int pos1 = template.indexOf(tagsX1[START]);
		if(pos1 >= 0) {
			txt = template.substring(0, pos1);
			int pos2 = template.indexOf(tagsX1[END], pos1 + 1);
			if(pos2 > 0) {
				itemTemplate = template.substring(pos1 + tagsX1[START].length(),
						pos2);
				tailTxt = template.substring(pos2 + tagsX1[END].length());
			}
			else {//-- no end tag
				itemTemplate = template.substring(pos1 + tagsX1[START].length());
			}
//-- Parse and accumulates each item at level Y
//-- between the current segment X(depth), and the 
//-- next segment X+1 (depth)
			int ii = currentSegmentNdx + 1;
			while(true) {
				char levelChr = ((Segment)docSegments.get(ii)).getSegmentText().charAt(2);
				if(levelChr <= tag.charAt(2)) {
					break;
				}
				if(levelChr == (tag.charAt(2)+1)) {
					//-- Collects data and generates an item
					itemTxt = "";
					int posprev = 0;
					int pos = itemTemplate.indexOf('@'); // begin
					while(pos >= 0) {
						String varVal = null;
						int len = 0;
						if(itemTemplate.substring(pos).startsWith(NAMEVAR_FILE)) {
							varVal = (String)segmentNames.get(ii) + properExt;
							len = NAMEVAR_FILE.length();
						}
						else
						if(itemTemplate.substring(pos).startsWith(NAMEVAR_TITLE)) {
							// Heading title of the item
							String atxt = ((Segment)docSegments.get(ii))
										.getHeadingNoHTag();
							varVal = getHeadingTitle(atxt);
							len = NAMEVAR_TITLE.length();
						}
						// An '@' that starts no variable is kept as plain text
						itemTxt += itemTemplate.substring(posprev, pos)
								+ (len > 0 ? varVal : "");
						posprev = pos + len;
						// Searching again from one past an unknown '@' keeps that '@' in the next
						// copied chunk. For "a@b", "a" is copied first and "@b" after the loop.
						pos = itemTemplate.indexOf('@', Math.max(posprev, pos + 1));
					}
					itemTxt += itemTemplate.substring(posprev);
					txt += itemTxt;
				}
				ii++;
				if(ii >= segmentNames.size()) {
					break;
				}
			}
			txt += tailTxt;
		}
		else {
			// Without <X1>, the template is returned as is, with no placeholder replaced.
			txt = template;
		}
		return txt;
	}
	
//-----------------------------------------------------------------
	private String parseTemplate(String template) {
		String val = (String)segmentNames.get(currentSegmentNdx) + properExt;
		String txt = "";
		int posprev = 0;
		int pos = template.indexOf('@'); // begin
		while(pos >= 0) {
			String link = null;
			int len = 0;
			// @NEXT@ on the last page and @PREV@ on the first page point to the current page, so
			// no link goes past the list.
			if(template.substring(pos).startsWith(NAMEVAR_NEXT)) {
				if(1 + currentSegmentNdx < segmentNames.size()) {
					link = (String)segmentNames.get(currentSegmentNdx + 1)
							+ properExt;
				}
				else {
					link = (String)segmentNames.get(currentSegmentNdx) 
							+ properExt;
				}
				len = NAMEVAR_NEXT.length();
			}
			else
			if(template.substring(pos).startsWith(NAMEVAR_PREV)) {
				if(currentSegmentNdx > 0) {
					link = (String)segmentNames.get(currentSegmentNdx - 1)
							+ properExt;
				}
				else {
					link = (String)segmentNames.get(currentSegmentNdx) 
							+ properExt;
				}
				len = NAMEVAR_PREV.length();
			}
			else
			if(template.substring(pos).startsWith(NAMEVAR_HOME)) {
				// @HOME@ always points to the first segment's page.
				link = (String)segmentNames.get(0) + properExt;
				len = NAMEVAR_HOME.length();
			}
			else
			if(template.substring(pos).startsWith(NAMEVAR_TOC)) {
				// Uses the same base name that prepareTOC() passes to doToc(), plus the page
				// extension.
				if(config.useLowerCaseOnly) {
					link = "toc" + properExt;
				}
				else {
					link = "TOC" + properExt;
				}
				len = NAMEVAR_TOC.length();
			}
			// An '@' that starts no variable is kept as plain text
			txt += template.substring(posprev, pos) + (len > 0 ? link : "");
			posprev = pos + len;
			pos = template.indexOf('@', Math.max(posprev, pos + 1));
		}
		txt += template.substring(posprev);
		return txt;
	}
	
//-----------------------------------------------------------------
// Prepare TOC - must be called after nameTheSegments().
// return -1 if no segment, -2 if failed
//-----------------------------------------------------------------
	public int prepareTOC() {
		reportMessage = "INFO: End";
		int qty = docSegments.size();
		if(qty <= ERR_LEVEL_INFO) {
			reportMessage = "WARN: No segment";
			return ERR_LEVEL_WARN;
		}
		// Three parallel arrays with one entry per segment, in document order, are handed to HTOC.
		String titles[] = new String[qty];
		String filepaths[] = new String[qty];
		int[] levels = new int[qty];
		for(int ii = 0; ii < qty; ii++) {
			Segment asegment = ((Segment)docSegments.get(ii));
			String txt = asegment.getSegmentText();
			String tag = txt.substring(0, 4);
			// Heading digits 1 to 3 become depths 0 to 2, and any other digit is treated as depth
			// 2.
			switch(tag.charAt(2)) {
			case '1': levels[ii] = 0; break;
			case '2': levels[ii] = 1; break;
			case '3': levels[ii] = 2; break;
			default : levels[ii] = 2;
			}
			String atxt = ((Segment)docSegments.get(ii)).getHeadingNoHTag();
			// Titles are the heading text with tags removed, not the file names, so they keep
			// their spaces and case. The file paths carry no extension, which init() receives
			// separately.
			titles[ii] = getHeadingTitle(atxt);
			filepaths[ii] = (String)segmentNames.get(ii);
		}
		// The source name minus its last extension becomes the main name: "guide.html" gives
		// "guide". A name whose only dot is its first character is kept whole.
		String mainName = htmlFile.getName();
		int ndx = mainName.lastIndexOf('.');
		if(ndx > 0) {
			mainName = mainName.substring(0, ndx);
		}
		HTOC mytoc = new HTOC(mainName, levels, titles, filepaths);
		// init() gets the source file's directory, the TOC template (null when it was not loaded)
		// and the extension. An error status stops the step before doToc().
		int sts = mytoc.init(new File (htmlFile.getParent()), templateTOC, properExt);
		if(sts == HTOC.STS_ERR) {
			reportMessage = "ERR: TOC init/open error";
			return ERR_LEVEL_ERR;
		}
		else {
			if(config.useLowerCaseOnly) {
				sts = mytoc.doToc("toc");
			}
			else {
				sts = mytoc.doToc("TOC");
			}
			if(sts == HTOC.STS_ERR) {
				reportMessage = "ERR: TOC generation error";
				return ERR_LEVEL_ERR;
			}
		}
		return ERR_LEVEL_INFO;
	}

//-----------------------------------------------------------------
// Prepare JavaHelp Helpset and TOC - must be called after nameTheSegments().
// return -1 if no segment, -2 if failed
//-----------------------------------------------------------------
	public int prepareJavaHelp() {
		reportMessage = "INFO: End";
		int qty = docSegments.size();
		if(qty <= ERR_LEVEL_INFO) {
			reportMessage = "WARN: No segment";
			return ERR_LEVEL_WARN;
		}
		// Builds the same per-segment depth, title and name arrays as prepareTOC().
		String titles[] = new String[qty];
		String filepaths[] = new String[qty];
		int[] levels = new int[qty];
		for(int ii = 0; ii < qty; ii++) {
			Segment asegment = ((Segment)docSegments.get(ii));
			String txt = asegment.getSegmentText();
			String tag = txt.substring(0, 4);
			switch(tag.charAt(2)) {
			case '1': levels[ii] = 0; break;
			case '2': levels[ii] = 1; break;
			case '3': levels[ii] = 2; break;
			default : levels[ii] = 2;
			}
			String atxt = ((Segment)docSegments.get(ii)).getHeadingNoHTag();
			titles[ii] = getHeadingTitle(atxt);
			filepaths[ii] = (String)segmentNames.get(ii);
		}
		String mainName = htmlFile.getName();
		int ndx = mainName.lastIndexOf('.');
		if(ndx > 0) {
			mainName = mainName.substring(0, ndx);
		}
		JavaHelpMeta jhm = new JavaHelpMeta(mainName, levels, titles, 
				filepaths);
		// The three JavaHelp steps run in order: init, map, then TOC. The first one that does not
		// report STS_OK ends the step with -2.
		int sts = jhm.init(new File (htmlFile.getParent()), properExt);
		if(sts != JavaHelpMeta.STS_OK) {
			reportMessage = "WARN: JavaHelp Helpset file (xxx.hs) generation error";
			return ERR_LEVEL_ERR;
		}
		sts = jhm.doMapFile();
		if(sts != JavaHelpMeta.STS_OK) {
			reportMessage = "WARN: JavaHelp Map file (Map.jhm) generation error";
			return ERR_LEVEL_ERR;
		}
		sts = jhm.doToc();
		if(sts != JavaHelpMeta.STS_OK) {
			reportMessage = "WARN: JavaHelp TOC file (xxxTOC.xml) generation error";
			return ERR_LEVEL_ERR;
		}
		return ERR_LEVEL_INFO;
	}

//-----------------------------------------------------------------
// static util methods
//-----------------------------------------------------------------
	static String getHeadingTitle(String headingNoTag) {
		// Removes markup tags one at a time. "<A NAME=\"s\">Setup</A>" first loses the leading
		// tag, then the trailing "</A>", which leaves "Setup". A '<' with no later '>' makes the
		// result null.
		if(headingNoTag == null) {
			System.err.println("ERR: Null heading observed at "
				+ "getHeadingTitle(), an error in the source document");
			return null;
		}
		int ndx = 0;
		int ndx2 = -1;
		String txt = headingNoTag;
		while(ndx >= 0) {
			ndx = txt.indexOf('<');
			ndx2 = -1;
			if(ndx >= 0) {
				ndx2 = txt.indexOf('>', ndx + 1);
			}
			if(ndx < 0 && ndx2 < 0) break;
			
			if(ndx2 <= 0) {
				return null;
			}
			if(ndx2 == txt.length() - 1) { // last
				txt = txt.substring(0, ndx);
				continue;
			}
			if(ndx == 0) { // first
				txt = txt.substring(ndx2 + 1);
				continue;
			}
			// A tag in the middle is cut out and the text on each side is joined directly, so
			// "a<b>c" gives "ac".
			txt = txt.substring(0, ndx) + txt.substring(ndx2 + 1);
		}
		return txt;
	}

//-----------------------------------------------------------------
	static String getAttribVal(String headingNoTag, String attrib) {
		// Looks for the attribute in the first anchor tag of the text, first as given and then in
		// lower case. A quoted value runs to the closing quote, a value starting with a letter
		// runs to the next whitespace, and otherwise the text between '=' and '>' is trimmed. Both
		// <A NAME="intro"> and <A NAME=intro> give "intro".
		if(headingNoTag == null) {
			System.err.println("ERR: Null heading observed at "
				+ "getAttribVal(), an error in the source document");
			return null;
		}
		String attribLC = attrib.toLowerCase();
		int ndx = headingNoTag.indexOf("<A");
		if(ndx < 0) { // try lower case
			ndx = headingNoTag.indexOf("<a");
		}
		if(ndx < 0) {
			return null;
		}
		int ndx2 = headingNoTag.indexOf(attrib, ndx + 3);
		if(ndx2 < 0) { // try lower case
			ndx2 = headingNoTag.indexOf(attribLC, ndx + 3);
		}
		if(ndx2 < 0) {
			return null;
		}
		// The '=' is searched from four characters after the attribute's start. That suits a
		// four-letter name such as NAME, the only attribute passed in this file. The '=' must come
		// before the anchor's '>', or the result is null.
		int ndx3 = headingNoTag.indexOf('=', ndx2 + 4);
		int ndx4 = headingNoTag.indexOf('>', ndx + 3);
		if(ndx3 < 0 || ndx4 < 0) {
			return null;
		}
		if(ndx3 > ndx4) {
			return null;
		}
		String str = headingNoTag.substring(ndx3 + 1, ndx4);
		int jj;
		ndx2 = -1;
		// The scan stops two characters before the end. After an opening quote, jj moves past it,
		// so jj indexes the value's first character: for "\"intro\"", jj becomes 1, the closing
		// quote is at 6, and the result is "intro".
		for(jj = 0; jj < str.length() - 2; jj++) {
			if(str.charAt(jj) == '\"') {
				ndx2 = str.indexOf('\"', jj + 1);
				jj++;
				break;
			}
			if(str.charAt(jj) == '\'') {
				ndx2 = str.indexOf('\'', jj + 1);
				jj++;
				break;
			}
			if(Character.isLetter(str.charAt(jj))) {
				ndx2 = indexOfWhitespace(str, jj + 1);
				break;
			}
		}
		// When no closing quote or whitespace is found, the whole slice is trimmed and returned.
		if(ndx2 < 0) {
			return str.trim();
		}
		else if(ndx2 > jj) {
			return str.substring(jj, ndx2);
		}
		return null;
	}

//-----------------------------------------------------------------
// 
//-----------------------------------------------------------------
	private static int indexOfWhitespace(String str, int startChrNdx) {
		// Returns the smallest index at or after startChrNdx among space, tab, CR, LF and form
		// feed, or -1 if none. After sorting, the -1 results for absent characters come first and
		// are skipped: for "ab c\td" from 1, the sorted array ends with 2 and 4, and 2 is
		// returned.
		int ndxs[] = new int[5];
		ndxs[0] = str.indexOf(' ', startChrNdx);
		ndxs[1] = str.indexOf('\t', startChrNdx);
		ndxs[2] = str.indexOf('\r', startChrNdx);
		ndxs[3] = str.indexOf('\n', startChrNdx);
		ndxs[4] = str.indexOf('\f', startChrNdx);
		Arrays.sort(ndxs);
		for(int ii = 0; ii < ndxs.length; ii++) {
			if(ndxs[ii] >= startChrNdx) {
				return ndxs[ii];
			}
		}
		return -1;
	}
	
//-----------------------------------------------------------------
// 
//-----------------------------------------------------------------
	public static void main(String[] args) {

	}	
	
//-----------------------------------------------------------------
// inner classes
//-----------------------------------------------------------------
	
//-----------------------------------------------------------------
// 
//-----------------------------------------------------------------
	static class TagExpression  {
		/**
		 * expression is the tag text and changes with the setters. attributeVal is the part of the
		 * value before '#', bookmark is the part after it, and attributeStartNdx is the value's
		 * first character inside expression.
		 */
		String expression = null;
		String attributeVal = null;
		String attribute = null;
		String bookmark = null; // if exists
		String tagType = null;
		int attributeStartNdx = -1;

//-----------------------------------------------------------------
// 
//-----------------------------------------------------------------
		public TagExpression(String expression, String attribute) {
			this.expression = expression;
			this.attribute = attribute;
			// The tag type runs from after '<' to the first whitespace, or to the last character
			// if there is none: "<A HREF=...>" gives "A" and "<BR>" gives "BR".
			int ndx = indexOfWhitespace(expression, 0);
			if(ndx < 0) {
				ndx = expression.length() - 1;
			}
			this.tagType = expression.substring(1, ndx).toUpperCase();
			// The attribute must follow a space and is matched regardless of case.
			ndx = expression.toUpperCase().indexOf(
					" " + attribute.toUpperCase(), ndx);
			if(ndx < 0) {
				this.attributeVal = "";
			}
			this.attributeStartNdx = 0;
			
			ndx = expression.indexOf('=', ndx);
			String str = expression.substring(ndx + 1);
			int jj;
			int ndx2 = -1;
			// Parses the value as getAttribVal() does, and also accepts an unquoted value starting
			// with '.' or '/', such as a relative path.
			for(jj = 0; jj < str.length() - 2; jj++) {
				if(str.charAt(jj) == '\"') {
					ndx2 = str.indexOf('\"', jj + 1);
					jj++;
					break;
				}
				if(str.charAt(jj) == '\'') {
					ndx2 = str.indexOf('\'', jj + 1);
					jj++;
					break;
				}
				if(Character.isLetter(str.charAt(jj))) {
					ndx2 = indexOfWhitespace(str, jj + 1);
					break;
				}
				if(str.charAt(jj) == '.') {
					ndx2 = indexOfWhitespace(str, jj + 1);
					break;
				}
				if(str.charAt(jj) == '/') {
					ndx2 = indexOfWhitespace(str, jj + 1);
					break;
				}
			}
			// HREF="Setup.htm#step1" gives value "Setup.htm" and bookmark "step1", while
			// HREF="#step1" gives an empty value. attributeStartNdx then points just after the
			// opening quote, if there is one.
			if(ndx2 > jj) {
				this.attributeVal = str.substring(jj, ndx2);
				int ndxHash = this.attributeVal.indexOf('#');
				if(ndxHash >= 0 && ndxHash < this.attributeVal.length()) {
					String fullAttrb = this.attributeVal;
					this.attributeVal = this.attributeVal.substring(0, ndxHash);
					this.bookmark = fullAttrb.substring(ndxHash + 1);
				}
				this.attributeStartNdx = ndx + 1 + jj;
			}
			else {
				System.err.println("ERR: TagExpression creation Err of "
						+ str);
			}
		}

//-----------------------------------------------------------------
// 
//-----------------------------------------------------------------
		private static int indexOfWhitespace(String str, int startChrNdx) {
			// Same search as HtmlDoc.indexOfWhitespace().
			int ndxs[] = new int[5];
			ndxs[0] = str.indexOf(' ', startChrNdx);
			ndxs[1] = str.indexOf('\t', startChrNdx);
			ndxs[2] = str.indexOf('\r', startChrNdx);
			ndxs[3] = str.indexOf('\n', startChrNdx);
			ndxs[4] = str.indexOf('\f', startChrNdx);
			Arrays.sort(ndxs);
			for(int ii = 0; ii < ndxs.length; ii++) {
				if(ndxs[ii] >= startChrNdx) {
					return ndxs[ii];
				}
			}
			return -1;
		}
		
//-----------------------------------------------------------------
// 		getAttributeValue
//-----------------------------------------------------------------
		public String getAttributeValue() {
			return this.attributeVal;
		}

//-----------------------------------------------------------------
// 		getAttributeStartIndex
//-----------------------------------------------------------------
		public int getAttributeStartIndex() {
			return this.attributeStartNdx;
		}
		
//-----------------------------------------------------------------
// 		getBookmark
//-----------------------------------------------------------------
		public String getBookmark() {
			return this.bookmark;
		}
		
//-----------------------------------------------------------------
// 
//-----------------------------------------------------------------
		public String getTagType() {
			return this.tagType;
		}

//-----------------------------------------------------------------
// 		Sets new attribute value
//-----------------------------------------------------------------
		public void setNewAttributeValue(String val) {
			// Splices val in place of the current value and keeps everything after it, including a
			// "#bookmark" part and the closing quote. With an empty value at the '#' of HREF="#x",
			// setting "P.htm" gives HREF="P.htm#x". attributeVal must be non-null, because its
			// length fixes where the kept tail starts.
			String expr[] = new String[3];
			expr[0] = this.expression.substring(0, this.attributeStartNdx);
			expr[2] = this.expression.substring(
					this.attributeStartNdx + attributeVal.length(),
							this.expression.length());
			expr[1] = val;
			this.attributeVal = val;
			this.expression = expr[0] + expr[1] + expr[2];
		}
		
//-----------------------------------------------------------------
// 		setAsComment
//-----------------------------------------------------------------
		public void setAsComment() {
			// Wraps the tag in an HTML comment; the parsed fields are not changed.
			this.expression = "<!-- " + this.expression + " -->";
		}

//-----------------------------------------------------------------
// 		setEmpty
//-----------------------------------------------------------------
		public void setEmpty() {
			// Clears every field except bookmark.
			this.tagType = "";
			this.expression = "";
			this.attributeVal = "";
			this.attribute = "";
			this.attributeStartNdx = -1;
		}
		
//-----------------------------------------------------------------
// 		getExpression
//-----------------------------------------------------------------
		public String getExpression() {
			return this.expression;
		}
	}

//-------------------------------------------------------------------------
// Purpose: Read, collects, initializes portion of a segment of html text, 
//			until a first <Hx> tag is encontered
//-------------------------------------------------------------------------
	class Head  {
		/**
		 * STS_MORE asks for another line. These codes equal Segment's for OK, MORE and ERR.
		 */
		final static int STS_OK = 0;
		final static int STS_MORE = -1;
		final static int STS_ERR = -2;

		/**
		 * Every line up to and including the BODY tag's '>', each followed by the separator.
		 */
		StringBuffer sbuffer = null;

		/**
		 * Becomes true once "<BODY" or "<body" is seen, so later lines only need the tag's closing
		 * '>'.
		 */
		boolean startHeadTagFound = false;

		/**
		 * The rest of the line after the BODY tag's '>', plus a separator. It stays null until
		 * that tag closes.
		 */
		String remainTxt = null;
		// account for system dependent line separator
		String sep = null; 

		StringBuffer interimBuffer = null; // accumulates any non-Hx tag in between
		// the segments

		String firstHxTxt = null; // read up to the first occurence of the chosen
		// level of <Hx, the line ends just before the tag <Hx

		String firstTagUc = "<H1"; // the split level's heading; it or a higher one ends the interim
		/**
		 * Lower-case fallback used by fillInterim(). Head(String) sets both forms from the given
		 * tag, so "<H2>" gives "<H2>" and "<h2>", with the '>' included.
		 */
		String firstTagLc = "<h1";
		
		Head() {
			sbuffer = new StringBuffer(1000);
			interimBuffer = new StringBuffer();
			// The separator is appended after every stored line.
			sep = System.getProperty("line.separator");
		}
		
		Head(String firstTagUc) {
			this();
			this.firstTagUc = firstTagUc.toUpperCase();
			this.firstTagLc = firstTagUc.toLowerCase();
		}
		
//-----------------------------------------------------------------
// Read the head part of the html document
//-----------------------------------------------------------------
		int fillHead(String txt) {
			// Called once per line, in order. Before the BODY tag, whole lines go to the head
			// text. The tag's line is cut after its '>', and the rest is kept in remainTxt. A BODY
			// tag split over several lines is closed by the first '>' on a later line.
			int ndx2 = -1;
			if(startHeadTagFound) {
				//-- we must find end of tag > of <BODY>
				ndx2 = txt.indexOf(">");
				if(ndx2 > 0) {
					sbuffer.append(txt.substring(0, ndx2 + 1) + sep);
					if(ndx2 < txt.length()) {
						remainTxt = txt.substring(ndx2 + 1) + sep;
					}
					return STS_OK;
				}
				sbuffer.append(txt + sep);
				return STS_MORE;
			}
			// look for the <BODY tag
			int ndx = txt.indexOf("<BODY");
			if(ndx < 0) {
				//-- Looks for lower case
				ndx = txt.indexOf("<body");
			}
			if(ndx < 0) {
				sbuffer.append(txt + sep);
				return STS_MORE;
			}
			startHeadTagFound = true;
			//-- we must find end of tag > of <BODY>
			ndx2 = txt.indexOf(">", ndx + 5);
			if(ndx2 > 0) {
				sbuffer.append(txt.substring(0, ndx2 + 1) + sep);
				if(ndx2 < txt.length()) {
					remainTxt = txt.substring(ndx2 + 1) + sep;
				}
				return STS_OK;
			}
			sbuffer.append(txt + sep);
			return STS_MORE;
		}
		
//-----------------------------------------------------------------
// Read the interim part of the html document, between
// head and first <Hx
//-----------------------------------------------------------------
		int fillInterim(String txt) {
			// The first heading of the chosen level or above ends the interim part
			int ndx = new Segment(firstTagUc.charAt(2) - '0').indexOfHeading(txt, false);
			if(ndx < 0) { // Looks for first occurence of <Hx
				ndx = txt.indexOf(firstTagLc);
			}
			if(ndx < 0) {
				interimBuffer.append(txt + sep);
				return STS_MORE;
			}
			// The heading's line is split: the text before the heading stays interim, and the text
			// from the heading on is kept for getFirstPartOfSegment().
			if(ndx == 0) {
				firstHxTxt = txt;
				return STS_OK;
			}
			interimBuffer.append(txt.substring(0, ndx) + sep);
			firstHxTxt = txt.substring(ndx);
			return STS_OK;
		}
		
//-----------------------------------------------------------------
// getFirstPartOfSegment
//-----------------------------------------------------------------
		String getFirstPartOfSegment() {
			return this.firstHxTxt;
		}

//-----------------------------------------------------------------
// getRemainOfLine
//-----------------------------------------------------------------
		String getRemainOfLine() {
			return this.remainTxt;
		}
		
//-----------------------------------------------------------------
// getHeadText
//-----------------------------------------------------------------
		String getHeadText() {
			return this.sbuffer.toString();
		}

//-----------------------------------------------------------------
// getInterimText
//-----------------------------------------------------------------
		String getInterimText() {
			return this.interimBuffer.toString();
		}

	}
//-------------------------------------------------------------------------
// Purpose: Read, collects and initializes a segment of html text, starting
// at a <Hx> tag up to the next <Hx> tag of the split level or </BODY>.
//-------------------------------------------------------------------------
	class Segment  {
		final static int STS_OK = 0;
		final static int STS_MORE = -1;
		final static int STS_ERR = -2;
		/**
		 * STS_END reports that </BODY> closed the segment, and STS_OK that the next heading did.
		 */
		final static int STS_END = 1;

		/**
		 * Collects the segment while it is read. It is null before the first line and again after
		 * the segment ends.
		 */
		StringBuffer sbuffer = null;

		String segmentTxt = null; // read segment, starting with its <Hx> tag

		String firstHxTxt = ""; 
		//	read ahead up to the first occurence of the chosen
		// level of <Hx, the line ends just before the tag <Hx
		
		int levelMax;

		String sep = null;
		
//-----------------------------------------------------------------
// 
//-----------------------------------------------------------------
		Segment(int levelMax) {
			// levelMax is the deepest heading level that starts a new segment. HtmlDoc passes
			// config.splitLevel, and Head passes its tag's digit.
			this.levelMax = levelMax;
			sep = System.getProperty("line.separator");
		}
		
//-----------------------------------------------------------------
// Read a segment of html text, until the next <Hx> tag is encontered
//-----------------------------------------------------------------
		int fillSegment(String txt) {
			int ndx = -1;
			int ndx2 = -1;
			if(sbuffer == null) {
				sbuffer = new StringBuffer(1000);
				// The first four characters are taken as the segment's heading tag, such as
				// "<H2>". The next-heading search starts after them, so this segment's own tag is
				// not found. A line holding only the tag asks for the next line.
				sbuffer.append(txt.substring(0, 4)); // advance to ">" of <h1>
				if(txt.length() <= 4) {
					return STS_MORE;
				}
				txt = txt.substring(4);
			}
			// Finds the next heading at or above levelMax. Deeper headings stay inside this
			// segment.
			ndx = indexOfHeading(txt, false/*begin*/);

			int success;			
			if(ndx < 0) { // no more <Hx>, look for </BODY>
				ndx = txt.indexOf("</BODY>");
				if(ndx < 0) {
					// no </BODY>
					ndx = txt.indexOf("</body>"); // try lower case
				}
				if(ndx < 0) {
					sbuffer.append(txt + sep); // continue
					return STS_MORE;
				}
				// The line is split at the boundary. Text before it goes into this segment, and
				// the rest, starting at </BODY> or at a heading, is kept for
				// getFirstPartOfNextSegment().
				if(ndx == 0) { // first
					firstHxTxt = txt;
					success = STS_END;
				}
				else {
					sbuffer.append(txt.substring(0, ndx) + sep);
					firstHxTxt = txt.substring(ndx);
					success = STS_END;
				}
			}
			else if(ndx == 0) { // first
				firstHxTxt = txt;
				success = STS_OK;
			}
			else {
				sbuffer.append(txt.substring(0, ndx) + sep);
				if(ndx < txt.length()) {
					firstHxTxt = txt.substring(ndx);
				}
				success = STS_OK;
			}
			// The finished text is stored and the buffer is dropped.
			segmentTxt = sbuffer.toString();
			sbuffer = null;
			return success;
		}
		
//-----------------------------------------------------------------
// getSegmentText
//-----------------------------------------------------------------
		String getSegmentText() {
			return this.segmentTxt;
		}

//-----------------------------------------------------------------
// getHeadingNoHTag
//-----------------------------------------------------------------
		String getHeadingNoHTag() {
			// Returns the heading content between the four-character opening tag and the first
			// closing heading tag, so "<H2>Setup</H2>" gives "Setup". Returns null when there is
			// no closing tag or when its level digit differs from the opening one, as in
			// "<H2>..</H3>".
			int ndx = this.segmentTxt.indexOf("</H");
			if(ndx < 0) {
				ndx = this.segmentTxt.indexOf("</h");
			}
			if(ndx < 0) {
				return null;
			}
			if(this.segmentTxt.charAt(2) != this.segmentTxt.charAt(ndx + 3)) {
				return null;
			}
			return this.segmentTxt.substring(4, ndx);
		}

//-----------------------------------------------------------------
// getFirstPartOfNextSegment
//-----------------------------------------------------------------
		String getFirstPartOfNextSegment() {
			return this.firstHxTxt;
		}

//-----------------------------------------------------------------
// Get index of first tag of depth higher than levelMax.
// if endTag==true, it looks for </H  else looks for <H
//-----------------------------------------------------------------
		private int indexOfHeading(String inputTxt, boolean endTag) {
			// Starting at level 6 makes the loop run at least once. Both calls in this file pass
			// endTag as false.
			int foundLevel = 6;
			int ndx = 0;
			while(ndx >= 0 && foundLevel > levelMax) {
				int ndx2 = ndx;
				if(endTag) {
					ndx = inputTxt.indexOf("</H", ndx2);
					if(ndx < 0) {
						ndx = inputTxt.indexOf("</h", ndx2);
					}
					if(ndx < 0) {
						return -1;
					}
					if(inputTxt.charAt(ndx+4) != '>') {
						return -1;
					}
					foundLevel = inputTxt.charAt(3) - '0';
					if(foundLevel < levelMax) {
						ndx += 4;
					}
				}
				else { // Find beginning of a tag
					ndx = inputTxt.indexOf("<H", ndx2);
					if(ndx < 0) {
						ndx = inputTxt.indexOf("<h", ndx2);
					}
					if(ndx < 0) {
						return -1;
					}
					// A "<H" whose next character, read as a digit, exceeds levelMax is skipped,
					// and non-heading tags such as "<HR>" give values far above any level. With
					// levelMax 2, "x <H3>a</H3> <H2>b" skips the <H3> at 2 and returns 13.
					foundLevel = inputTxt.charAt(ndx + 2) - '0';
					if(foundLevel > levelMax) {
						ndx += 3;
					}
				}
			}
			return ndx;
		}
	}
}
