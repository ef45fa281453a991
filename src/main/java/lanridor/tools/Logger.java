/*
 * Writes leveled, optionally timestamped log lines to a file, to standard output, or to both,
 * through a shared instance that getLogger replaces whenever a file is given. Callers must call
 * open before logging, since log drops every message until then; close ends file output and clears
 * the flag. log drops messages above logFilterLevel, prefixes a heading from msgHead, and turns
 * embedded newlines into the platform line separator. The convenience methods fix the level and
 * whether a timestamp is added.
 */
package lanridor.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * Provides OS independant sink for the log message. In case one wants to
 * monitor the program log.
 */
public class Logger {

  /**
   * Messages whose level is numerically above this are dropped; the default ERR lets levels 0 to 2
   * through.
   */
  int                  logFilterLevel = LOGLEVEL_ERR;
  public static final int LOGLEVEL_NONE  = 0;
  public static final int LOGLEVEL_FAIL  = 1;
  public static final int LOGLEVEL_ERR   = 2;
  public static final int LOGLEVEL_WARN  = 3;
  public static final int LOGLEVEL_INFO  = 4;
  public static final int LOGLEVEL_VERBOSE  = 5;
  /**
   * Indexed by level, so level 0 (LOGLEVEL_NONE) prints as FATAL; a level outside 0 to 5 would
   * index past the array.
   */
  private String[]     msgHead        = new String[] {"FATAL: ", "FAIL:  ", "ERR:   ",
                                          "WARN:  ", "INFO:  ", "VERBO: ",};

  private File                 logFile        = null;
  private PrintStream          printStream    = null;
  private FileOutputStream     fos            = null;
  private static Logger        lgr            = null;

  private boolean              opened         = false;
  /**
   * When a file is set, each message is also echoed to System.out.
   */
  private boolean              dualStreamEnabled = true;

  private DateFormat           df             = DateFormat.getDateTimeInstance(
                                                  DateFormat.MEDIUM,
                                                  DateFormat.MEDIUM);
  private static String        sep            = System.getProperty("line.separator");

  private Logger() {
  }

  /**
   * A null file returns the current instance unchanged, which is null before any file was given; a
   * non-null file always builds a new instance that replaces the previous one.
   */
  public static Logger getLogger(File logFileNew, boolean dualStream) {
    if(logFileNew == null) return lgr;
    lgr = new Logger(logFileNew, dualStream);
    return lgr;
  }

  private Logger(File logFile, boolean dualStream) {
    this.logFile = logFile;
    this.dualStreamEnabled = dualStream;
  }

  public void open() {
    if(logFile != null) {
      try {
        if(logFile.exists()) logFile.delete();
      } catch (Exception ee) {
        System.out.println("WARN: Cannot delete previous logger file = "
          + logFile.getAbsolutePath());
      }
      try {
        this.fos = new FileOutputStream(logFile);
        this.printStream = new PrintStream(fos);
      } catch (Exception ee) {
        System.out.println("ERR: Logger failed to open for = "
          + logFile.getAbsolutePath());
        System.err.println("ERR: Logger failed to open for = "
          + logFile.getAbsolutePath());
        opened = false;
        try {
          if(this.printStream != null) this.printStream.close();
          if(this.fos != null) this.fos.close();
        } catch (Exception e) {
        }
      }
      System.out.println("INFO: Logger opened = " + logFile.getAbsolutePath());
      if (dualStreamEnabled) {
        System.out.println("INFO: Logger opened = System.out");
      }
    } else {
      System.out.println("INFO: Logger opened = System.out");
    }
    // opened becomes true even after a failed file open; log then still prints to System.out when
    // dual streaming is on and skips the file while printStream is null.
    this.opened = true;
  }

  public void close() {
    try {
      if(printStream != null) this.printStream.close();
      if(fos != null) this.fos.close();
    } catch (Exception e) {
    }
    this.opened = false;
  }

  public int getLogLevel() {
    return this.logFilterLevel;
  }

  public void setLogLevel(int level) {
    this.logFilterLevel = level;
  }

  private static String makeMsgPrintable(String msg) {
    // Each "\n" is replaced by the platform separator, so "a\nb" on Windows becomes "a\r\nb"; text
    // without a newline comes back unchanged, and a null msg throws at this call.
    if(msg.equals("")) return msg;
    String retmsg = "";
    int prevpos = 0;
    int pos = msg.indexOf("\n");
    if(pos < 0) {
      return msg;
    }
    while(pos >= 0) {
      retmsg = retmsg + msg.substring(prevpos, pos) + sep;
      prevpos = pos + 1;
      pos = msg.indexOf("\n", prevpos);
    }
    retmsg = retmsg + msg.substring(prevpos);
    return retmsg;
  }

  public void log(int logLevel, boolean timeStamp, String msg) {
    // With the filter at WARN (3), logWarn (3) passes but logInfo (4) is dropped.
    if (logLevel > logFilterLevel)
    // display only messages of level not above required
    return;
    if(!opened) return;
    String theTime = "";
    if(timeStamp) theTime = df.format(new Date()) + "; ";
    // For example, logFail("x") yields "FAIL:  " followed by the formatted date and time, "; ",
    // then "x".
    String msgToPrint = msgHead[logLevel] + theTime + makeMsgPrintable(msg);
    // Without a file, every message goes to System.out whatever dualStreamEnabled says.
    if(logFile == null) {
      System.out.println(msgToPrint);
    } else {
      if(dualStreamEnabled) {
        System.out.println(msgToPrint);
      }
      if(printStream != null) {
        printStream.print(msgToPrint + sep);
      }
    }
  }
  public void logUrgent(String msg) {
    // Level 0 passes any filter level of zero or above, including LOGLEVEL_NONE.
    log(LOGLEVEL_NONE, true, msg);
  }

  public void logFail(String msg) {
    log(LOGLEVEL_FAIL, true, msg);
  }
  public void logErr(String msg) {
    log(LOGLEVEL_ERR, false, msg);
  }
  public void logWarn(String msg) {
    log(LOGLEVEL_WARN, false, msg);
  }
  public void logInfo(String msg) {
    log(LOGLEVEL_INFO, false, msg);
  }
  public void logTime(String msg) {
    log(LOGLEVEL_INFO, true, msg);
  }
  public void logASpaceLine() {
    // Writes the blank line only to the file, ignoring opened and the level filter.
    if(this.printStream != null) this.printStream.print(sep);
  }
  public static void main(String[] argv) {
    // Builds an instance through the private constructor with no file and does nothing else.
    Logger logger = new Logger();
  }
}
