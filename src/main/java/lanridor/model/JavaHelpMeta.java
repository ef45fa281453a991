package lanridor.model;

import lanridor.tools.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class JavaHelpMeta {

    private static final boolean DEBUG = true;
    public static final int STS_OK = 0;
    public static final int STS_ERR = -2;
    public static final int STS_WARN = -1;
    private static final String productNameVar = "@NAME@";
    private static final String fileNameVar = "@FILEPATH@";
    private static final String titleNameVar = "@TITLE@";
    private static final String targetNameVar = "@TARGET@";
    String[] titles = null;
    String[] filepaths = null;
    int[] levels = null;
    String mainName = null;
    String baseMapFileName = "BasicMap.jhm";
    String baseTocFileName = "BasicTOC.xml";
    String baseHSFileName = "Basic.hs";
    String baseIndexFileName = "BasicIndex.xml";
    String[] targets = null;
    // indentation per heading level
    String[] indents = {"", 
		        "   ", 
		        "      "};


    File adir = null;
    int qty = 0;
    String basepath = "";
    String properExt = null;
    
    /**
     * 
     * @param mainName is like "foo" given "foo.doc"
     * @param levels is array ints indicating heading levels
     * @param titles is an array of strings. Every title for every section.
     * @param filepaths is an array of strings. Every filename for every section.
     */
    public JavaHelpMeta(String mainName, int[] levels, String[] titles, String[] filepaths) {
	this.mainName = mainName;
	this.levels = levels;
	this.titles = titles;
	this.filepaths = filepaths;
	// The section count comes from levels. titles and filepaths need at least as many entries.
	this.qty = levels.length;
	targets = new String[qty];
    }

    /**
     * 
     * @param adir the directory the generated files are written to
     * @param pagesExt the filename extension desired to reference such as ".html" or ".htm" etc.
     */
    public int init(File adir, String pagesExt) {
	properExt = pagesExt;

	Logger.getLogger(null, false).logASpaceLine();
	Logger.getLogger(null, false).logInfo("Doing JavaHelp metadata");


	this.adir = adir;
	    
	// Returns before the .hs file is written, so no output exists when there are no sections.
	if (this.qty <= 0) {
	    return STS_ERR;
	}

	// initialize targets from given filenames -- take the part from the last '/' up to the extension.
	for (int ii = 0; ii < qty; ii++) {
	    String aname = filepaths[ii].toLowerCase();
	    int pos = aname.lastIndexOf('/');
	    if (pos < 0)
		pos = 0;
	    int ndx = aname.lastIndexOf('.');
	    // The substring starts at the '/' itself, so "Doc/Ch1.htm" gives "/ch1". "Ch1.htm" gives
	    // "ch1". A name without an extension after the last '/' is kept whole.
	    if (ndx > pos) {
		aname = aname.substring(pos, ndx);
	    }
	    targets[ii] = aname;
	}
	// init must run before doMapFile, doToc and doIndex, because it sets adir, properExt and
	// targets.
	int sts = writeFromTemplate(basepath + baseHSFileName, mainName + ".hs");

	return sts;

    }

    /**
     * Write out the Map.jhm file
     */
    public int doMapFile() {
	int sts = writeFromTemplate(basepath + baseMapFileName, "Map.jhm");
	return sts;
    }
	
    /**
     * Write out the "mainName"TOC.xml file
     */
    public int doToc() {
	int sts = writeFromTemplate(basepath + baseTocFileName, mainName + "TOC.xml");
	return sts;
    }

    /**
     * Create a <mainname>Index.xml
     */
    public int doIndex() {
	int sts = writeFromTemplate(basepath + baseIndexFileName, mainName + "Index.xml");
	return sts;
    }

    /**
     * Create a <mainname>Index.xml
     * @param text the labels index entries
     * @param targets correspond to each <b>text[x]</b> entry
     */
    public int doIndex(String[] text, String[][] targets ) {
	int sts = writeFromTemplate(basepath + baseIndexFileName, mainName + "Index.xml");
	return sts;
    }

    public String getErrMsg() {
	return null;
    }

    private int writeFromTemplate(String templateFileName, String targetFileName) {
	FileReader fr = null;
	BufferedReader br = null;
	FileWriter fw = null;
	try {
	    final String sep = System.getProperty("line.separator");
	    {
		File targetFile = new File (adir, targetFileName);
		targetFile.createNewFile();
		fw = new FileWriter(targetFile);
	    }
	    {
		File templateFile = new File(templateFileName);
		fr = new FileReader(templateFile);
		br = new BufferedReader(fr);
		String txtline;
		// read template one line at a time, modifying it as necessary
		while (br.ready()) {
		    txtline = br.readLine();
		    int posProdName = txtline.indexOf(productNameVar);
		    int posFileName = txtline.indexOf(fileNameVar);
		    int posTitleName = txtline.indexOf(titleNameVar);
		    int posTargetName = txtline.indexOf(targetNameVar);
		    if(posProdName < 0 && posFileName < 0 && posTitleName < 0 && posTargetName < 0) {
			// no variables found, write the line as is
			fw.write(txtline + sep);
		    } else if(posProdName >= 0) {
			// found an occurence of product name, substitute text for var
			String newtxtline = txtline.substring(0,posProdName) + mainName;
			newtxtline += txtline.substring(posProdName + productNameVar.length());
			fw.write(newtxtline + sep);
		    } else if(posFileName >= 0 || posTitleName >= 0 || posTargetName >= 0) {
			// found something to work on
			String seg1 = "";
			String seg2 = "";
			String seg3 = "";
			String segend = "";
			// need to scan through the entire list of contents and write several lines
			for (int ii = 0; ii < qty; ii++) {
			    if(posTargetName >= 0) {
				// Map lines: @TARGET@ must come before @FILEPATH@. The file path gets
				// properExt appended.
				if (posFileName > posTargetName) {
				    // parse 3 sections of line into strings and write the line,
				    // for templates where the target comes before the file path
				    seg1 = txtline.substring(0,posTargetName) + targets[ii];
				    seg2 = txtline.substring(posTargetName + targetNameVar.length(), posFileName) +
				    filepaths[ii] + properExt;
				    seg3 = txtline.substring(posFileName + fileNameVar.length());
				    String newtxtline = seg1 + seg2 +  seg3;
				    fw.write(newtxtline + sep);
				} else if(posTitleName >= 0 && posTitleName < posTargetName) {
				    // handle the nesting of entries by heading level
				    seg1 = txtline.substring(0,posTitleName) + titles[ii];
				    seg2 = txtline.substring(posTitleName + titleNameVar.length(), posTargetName) 
				    + targets[ii];
				    seg3 = txtline.substring(posTargetName + targetNameVar.length());

				    int pos = txtline.indexOf('<');
				    int pos2 = txtline.indexOf(' ', pos);

				    // Builds the closing tag from the first tag name in the line, e.g. "
				    // <tocitem text=..." gives "   </tocitem>". The tag name must be followed by a
				    // space, otherwise the substring fails and the whole file returns STS_ERR.
				    segend = seg1.substring(0, pos + 1) + "/" + seg1.substring(pos + 1, pos2) + ">";
				    // This section closes deeper items above it and also opens children below it.
				    // A drop from level 2 to 0 closes two items. Levels must be 0 to 2 because
				    // indents has three entries.
				    if(ii < qty - 1 && ii > 0 && 
					    levels[ii+1] > levels[ii] &&
					    levels[ii-1] > levels[ii]) 
				    {
					if (levels[ii-1] == 2 && levels[ii] == 0)
					    fw.write(indents[1] + segend + sep);
					fw.write(indents[levels[ii]] + segend + sep);
					// Writes the title cut off after the title value plus "\">", giving an
					// open parent item with no target. This relies on the template having a
					// closing quote right after @TITLE@.
					fw.write(indents[levels[ii]] + seg1 + "\">"+ sep);

					// handle extra TOCItem in TOC for each chapter
					seg1 = txtline.substring(0,posTitleName) + "Intro";
					String newtxtline = seg1 + seg2 +  seg3;
					fw.write(indents[levels[ii+1]] + newtxtline + sep);
				    } else {
					if(ii < qty - 1 && levels[ii+1] > levels[ii]) {
					    fw.write(indents[levels[ii]] + seg1 + "\">"+ sep);

					    // handle extra TOCItem in TOC for each chapter
					    seg1 = txtline.substring(0,posTitleName) + "Intro";
					    String newtxtline = seg1 + seg2 +  seg3;
					    fw.write(indents[levels[ii+1]] + newtxtline + sep);
					} else {
					    // A leaf that follows deeper items first closes the parents left open by
					    // them.
					    if(ii > 0 && levels[ii-1] > levels[ii]) {
						if (levels[ii-1] == 2 && levels[ii] == 0)
						    fw.write(indents[1] + segend + sep);
						fw.write(indents[levels[ii]] + segend + sep);
					    }
					    String newtxtline = seg1 + seg2 +  seg3;
					    fw.write(indents[levels[ii]] + newtxtline + sep);
					}
				    }
				} else {
				    System.out.println("ERR: Bad Map.jhm or xxxTOC.xml template");
				    Logger.getLogger(null, false).logErr("Bad Map.jhm or xxxTOC.xml template");
				}
			    } else {
				System.out.println("ERR: No @TARGET@");
				Logger.getLogger(null, false).logErr("No @TARGET@");
			    }
			}
			// The parent items still open after the last entry are closed, deepest first
			for (int lev = levels[qty - 1] - 1; lev >= levels[0] && !segend.equals(""); lev--) {
			    fw.write(indents[lev] + segend + sep);
			}
		    }
		}
	    }
	} catch(Exception ee) {
	    System.out.println("Err: Read error with " + templateFileName + " ,Err= " + ee);
	    Logger.getLogger(null, false).logErr("Read error with " + templateFileName + " ,Err= " + ee);
	    return STS_ERR;
	} finally {
	    try {
		if(fw != null)
		    fw.close();
		if(br != null)
		    br.close();
		if(fr != null)
		    fr.close();
	    } catch(IOException e) {
	    }

	}

	return STS_OK;


    }

    public static void main(String[] args) {

    }

}
