/*
 * Exercises the slicing logic without the window. Each test writes an HTML source into a temporary
 * directory, lets setAndTestHtmlFile classify it, runs splitHtml, and reads back the pages, table
 * of contents and JavaHelp files written beside the source. setUp redirects Config.fileName, opens
 * the logger on a file in that directory, records every progress event's action and message, and
 * blanks the config's template and extension names the way the frame leaves them. GUIDE has two H1
 * sections with H2 and H3 headings beneath them and a bookmark link that crosses pages, so page
 * names, link rewriting and nesting can all be checked.
 */
package lanridor.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.help.HelpSet;
import javax.help.TOCView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import lanridor.model.Config;
import lanridor.tools.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HSplitLogicTest {
    /**
     * Intro text comes before the first H1. The link to #b in Getting Started points at an anchor
     * that lands on the More Steps page, and the H3 sits under First Steps. The final empty string
     * adds a closing newline.
     */
    static final String GUIDE = String.join("\n",
        "<HTML>", "<HEAD><TITLE>Guide</TITLE></HEAD>", "<BODY>", "<P>Intro text</P>",
        "<H1>Getting Started</H1>", "<P>See <A HREF=\"#b\">the details</A>.</P>",
        "<H2>First Steps</H2>", "<P>Step one.</P>", "<H3>Fine Point</H3>", "<P>Deep.</P>",
        "<H2>More Steps</H2>", "<P><A NAME=\"b\">Details</A> here.</P>",
        "<H1>Reference</H1>", "<P>End.</P>", "<H2>Last Words</H2>", "<P>Bye.</P>",
        "</BODY>", "</HTML>", "");

    @TempDir
    Path dir;
    File source;
    HSplitLogic logic;
    Config config;
    /**
     * Filled in event order, so tests can check which action came first and that PROGRESS_STOP
     * came last.
     */
    List<Integer> actions = new ArrayList<>();
    List<String> messages = new ArrayList<>();

    @BeforeEach
    void setUp() {
        Config.fileName = new File(dir.toFile(), "Config.ser").getPath();
        // The frame opens the log when it accepts a file, before any slice.
        Logger logger = Logger.getLogger(new File(dir.toFile(), "JHSplitterLog.txt"), false);
        // Opened here because splitHtml writes to the log and, in the running program, the frame
        // opens it first.
        logger.open();
        logger.setLogLevel(4);
        logic = new HSplitLogic();
        // Registered before any file is chosen, so events from every split are recorded.
        logic.addProgressEventListener(ev -> {
            actions.add(ev.getAction());
            messages.add(ev.getMessage());
        });
        // As the frame's updateConfig leaves it with the default widgets: every name field empty.
        config = logic.getConfig();
        config.tocTemplateFileName = "";
        config.bodyTemplateFileName = "";
        config.headerTemplateFileName = "";
        config.footerTemplateFileName = "";
        config.transitionTemplateFileName = "";
        config.pageExtension = "";
    }

    /**
     * Always writes guide.htm, replacing any earlier content, and returns the ISHTML_ code from
     * the file test.
     */
    int choose(String html) throws Exception {
        source = new File(dir.toFile(), "guide.htm");
        Files.writeString(source.toPath(), html);
        return logic.setAndTestHtmlFile(source);
    }

    String page(String name) throws Exception {
        return Files.readString(new File(dir.toFile(), name).toPath());
    }

    /**
     * Collects the values of double-quoted uppercase HREF attributes in document order; a
     * lowercase href is not matched.
     */
    List<String> hrefs(String text) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("HREF=\"([^\"]*)\"").matcher(text);
        while (m.find()) found.add(m.group(1));
        return found;
    }

    @Test
    void slicesOnePagePerHeadingNamedAfterItAndRelinksBookmarks() throws Exception {
        choose(GUIDE);
        assertTrue(logic.splitHtml());
        for (String name : new String[] {"Getting_Started", "First_Steps", "More_Steps", "Reference", "Last_Words"}) {
            // Turning underscores back into spaces gives the heading text, and "</H" matches the
            // closing tag of any heading level.
            assertTrue(page(name + ".htm").contains(">" + name.replace('_', ' ') + "</H"), name);
        }
        assertFalse(new File(dir.toFile(), "Fine_Point.htm").exists());
        assertTrue(page("First_Steps.htm").contains("<H3>Fine Point</H3>"));
        assertEquals(List.of("More_Steps.htm#b"), hrefs(page("Getting_Started.htm")));
        assertEquals(HSplitLogic.ProgressEvent.PROGRESS_TITLE, actions.get(0));
        assertTrue(actions.contains(HSplitLogic.ProgressEvent.PROGRESS_LIST));
        assertEquals(HSplitLogic.ProgressEvent.PROGRESS_STOP, actions.get(actions.size() - 1));
    }

    @Test
    void headingsOnTheBodyTagsLineOrSharingALineEachGetAPage() throws Exception {
        // The first H1 shares the BODY tag's line, and two more H1 headings share one line, so
        // cutting cannot rely on line starts.
        choose("<HTML>\n<HEAD><TITLE>One</TITLE></HEAD>\n<BODY><H1>Alpha</H1><P>a</P>\n"
            + "<H1>Beta</H1><P>b</P><H1>Gamma</H1><P>c</P>\n</BODY></HTML>\n");
        assertTrue(logic.splitHtml());
        assertTrue(page("Alpha.htm").contains("<P>a</P>"));
        assertTrue(page("Beta.htm").contains("<P>b</P>"));
        // Beta's page stops before the Gamma heading that follows on the same line.
        assertFalse(page("Beta.htm").contains("Gamma"));
        assertTrue(page("Gamma.htm").contains("<P>c</P>"));
    }

    @Test
    void aFileThatEndsBeforeItsBodyEndIsAnError() throws Exception {
        // Cutting at "</BODY>" also drops "</HTML>", so the source ends without either.
        choose(GUIDE.substring(0, GUIDE.indexOf("</BODY>")));
        assertFalse(logic.splitHtml());
        assertTrue(messages.stream().anyMatch(m -> m.startsWith("ERR: No </BODY> before the end of the html file")));
        assertEquals(HSplitLogic.ProgressEvent.PROGRESS_STOP, actions.get(actions.size() - 1));
    }

    @Test
    void otherTagsStartingWithAnAAreNoLinks() throws Exception {
        // "<aside" also begins with "<a". The test checks that the tag is copied unchanged and not
        // taken for a link, leaving one rewritten HREF.
        choose(GUIDE.replace("<P>Step one.</P>", "<aside>Step one.</aside>"));
        assertTrue(logic.splitHtml());
        assertEquals(List.of("More_Steps.htm#b"), hrefs(page("Getting_Started.htm")));
        assertTrue(page("First_Steps.htm").contains("<aside>Step one.</aside>"));
    }

    @Test
    void aPageNamedLikeTheSourceMovesTheSourceAsideOrFailsTheSplit() throws Exception {
        // Naming the source Reference.htm makes it collide with the page for the Reference H1.
        source = new File(dir.toFile(), "Reference.htm");
        Files.writeString(source.toPath(), GUIDE);
        logic.setAndTestHtmlFile(source);
        // The source is first renamed to this "0-" name; a directory already there makes the
        // rename fail.
        File aside = new File(dir.toFile(), "0-Reference.htm");
        // A directory of that name makes the rename fail
        assertTrue(aside.mkdir());
        // When the move fails, the split fails before overwriting the source.
        assertFalse(logic.splitHtml());
        assertEquals(GUIDE, page("Reference.htm"));
        assertTrue(aside.delete());
        // Once the directory is gone, the same logic object succeeds: the source is moved aside
        // intact and a page takes its name.
        assertTrue(logic.splitHtml());
        assertEquals(GUIDE, page("0-Reference.htm"));
        assertTrue(page("Reference.htm").contains("<H1>Reference</H1>"));
        assertTrue(page("Last_Words.htm").contains("Bye."));
    }

    @Test
    void lowercaseNamesTakeThePageExtension() throws Exception {
        // Lowercase names and the ".html" extension apply to page files, link targets and the TOC
        // file alike.
        config.useLowerCaseOnly = true;
        config.pageExtension = ".html";
        choose(GUIDE);
        assertTrue(logic.splitHtml());
        assertEquals(List.of("more_steps.html#b"), hrefs(page("getting_started.html")));
        assertTrue(new File(dir.toFile(), "toc.html").isFile());
        assertFalse(new File(dir.toFile(), "Getting_Started.htm").exists());
    }

    @Test
    void styleTemplatesWrapThePages() throws Exception {
        // With all four flags set and every name empty, the pages are compared against
        // BodyTemplate.htm read from the process working directory.
        config.useBodyTemplate = true;
        config.useHeaderTemplate = true;
        config.useFooterTemplate = true;
        config.useTransitionTemplate = true;
        choose(GUIDE);
        assertTrue(logic.splitHtml());
        String body = Files.readString(Path.of("BodyTemplate.htm"));
        // The text before and after @DOC@ must open and close each page.
        int doc = body.indexOf("@DOC@");
        String first = page("Getting_Started.htm");
        assertTrue(first.startsWith(body.substring(0, doc)));
        assertTrue(first.endsWith(body.substring(doc + "@DOC@".length())));
        // Text before the first H1 goes on no page.
        assertFalse(first.contains("Intro text"));
        // Header and footer: previous, next, home and TOC; then the parent's list of its children.
        List<String> navigation = List.of("Getting_Started.htm", "More_Steps.htm", "Getting_Started.htm", "TOC.htm");
        List<String> links = hrefs(page("First_Steps.htm"));
        assertEquals(navigation, links.subList(0, 4));
        assertEquals(navigation, links.subList(4, 8));
        // Eight links: the header's four and the footer's four, with no child list, since First
        // Steps has no H2 pages below it.
        assertEquals(8, links.size());
        links = hrefs(first);
        // On Getting Started, whose H2 pages are First Steps and More Steps, links 5 and 6 point
        // to those two in order, and their anchor text is the heading text.
        assertEquals(List.of("First_Steps.htm", "More_Steps.htm"), links.subList(5, 7));
        assertTrue(first.contains(">First Steps</A>"));
    }

    @Test
    void anAtSignThatStartsNoVariableStaysInTheHeader() throws Exception {
        config.useHeaderTemplate = true;
        config.headerTemplateFileName = "Mail.txt";
        // The "@" in the address begins no known variable and is copied as is, while @NEXT@ on the
        // Reference page becomes Last_Words.htm.
        Files.writeString(dir.resolve("Mail.txt"), "<P>help@example.com <A HREF=\"@NEXT@\">Next</A></P>\n");
        choose(GUIDE);
        assertTrue(logic.splitHtml());
        assertTrue(page("Reference.htm").contains("<P>help@example.com <A HREF=\"Last_Words.htm\">Next</A></P>"));
    }

    @Test
    void tocListsEveryPageInOrderWithTheH2PagesUnderTheirH1() throws Exception {
        choose(GUIDE);
        assertTrue(logic.splitHtml());
        // The TOC links every page in source order and nests the H2 pages in a list under their
        // H1.
        String toc = page("TOC.htm");
        assertEquals(List.of("Getting_Started.htm", "First_Steps.htm", "More_Steps.htm", "Reference.htm", "Last_Words.htm"),
            hrefs(toc));
        // Whitespace is stripped so the check does not depend on line breaks or indentation.
        assertTrue(toc.replaceAll("\\s", "").contains("Started</A><UL><LI><AHREF=\"First_Steps.htm\">FirstSteps</A>"
            + "<LI><AHREF=\"More_Steps.htm\">MoreSteps</A></UL><LI><AHREF=\"Reference.htm\">Reference</A><UL>"));
        // The list still open after the last entry is closed too
        assertEquals(toc.split("<UL>").length, toc.split("</UL>").length);
    }

    @Test
    void javaHelpMetadataIsReadByJavaHelp() throws Exception {
        choose(GUIDE);
        assertTrue(logic.splitHtml());
        // One mapID per page, five in all; splitting yields one piece more than the number of
        // matches.
        assertEquals(5, page("Map.jhm").split("<mapID ").length - 1);
        // Well-formed: the parent item still open after the last entry is closed too
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir.toFile(), "guideTOC.xml"));
        HelpSet hs = new HelpSet(null, new File(dir.toFile(), "guide.hs").toURI().toURL());
        // The map ID is the lowercase page name, and it must resolve to the page's file.
        javax.help.Map.ID id = javax.help.Map.ID.create("first_steps", hs);
        assertTrue(hs.getCombinedMap().getURLFromID(id).getPath().endsWith("/First_Steps.htm"));
        // The TOC tree has the two H1 pages at the top, each with an Intro entry followed by its
        // H2 pages.
        DefaultMutableTreeNode root = ((TOCView) hs.getNavigatorView("TOC")).getDataAsTree();
        assertEquals("[Getting Started, Reference]", titles(root));
        assertEquals("[Intro, First Steps, More Steps]", titles(root.getChildAt(0)));
        assertEquals("[Intro, Last Words]", titles(root.getChildAt(1)));
    }

    /**
     * Reads the TOCItem name of each direct child, in tree order.
     */
    String titles(javax.swing.tree.TreeNode node) {
        List<String> names = new ArrayList<>();
        for (int ii = 0; ii < node.getChildCount(); ii++) {
            Object item = ((DefaultMutableTreeNode) node.getChildAt(ii)).getUserObject();
            names.add(((javax.help.TOCItem) item).getName());
        }
        return names.toString();
    }

    @Test
    void aDocumentWithoutBodyIsRefused() throws Exception {
        // Without HEAD and BODY the split fails at the head part, and a stop event still ends the
        // progress.
        choose("<HTML>\n<H1>Only</H1>\n<P>Text</P>\n</HTML>\n");
        assertFalse(logic.splitHtml());
        assertTrue(messages.contains("ERR: Error while reading the HEAD part"));
        assertEquals(HSplitLogic.ProgressEvent.PROGRESS_STOP, actions.get(actions.size() - 1));
    }

    @Test
    void theFileTestSortsOutWhatCannotBeSliced() throws Exception {
        // A missing file, control characters, text with no HTML structure and a page with no H1
        // each get their own code.
        assertEquals(HSplitLogic.ISHTML_OK, choose(GUIDE));
        assertEquals(HSplitLogic.ISHTML_NONFILE, logic.setAndTestHtmlFile(new File(dir.toFile(), "missing.htm")));
        assertEquals(HSplitLogic.ISHTML_NONTEXT, choose("<HTML>\0\1\2<BODY>"));
        assertEquals(HSplitLogic.ISHTML_NONHTML, choose("Plain text, <H1> in it.\n"));
        assertEquals(HSplitLogic.ISHTML_BADHTML, choose(GUIDE.replace("<H1>", "<H2>")));
    }

    @Test
    void aSecondSliceWithoutTransitionTemplateHasNoTransitionList() throws Exception {
        // Both runs use the same logic object; the child list shows as <LI> items.
        config.useTransitionTemplate = true;
        choose(GUIDE);
        assertTrue(logic.splitHtml());
        assertTrue(page("Getting_Started.htm").contains("<LI>"));
        config.useTransitionTemplate = false;
        assertTrue(logic.splitHtml());
        // The second run rewrites the page without the list, so nothing from the first run's
        // transition setting remains.
        assertFalse(page("Getting_Started.htm").contains("<LI>"));
    }
}
