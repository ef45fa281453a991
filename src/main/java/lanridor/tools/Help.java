/*
 * Opens the program's JavaHelp helpset "/help/LanriDor.hs" and shows topics by ID through one
 * shared instance handed out by getHelp. The no-argument constructor calls JavaHelp directly and
 * keeps the HelpSet and HelpBroker. The typed constructor reaches the same classes by reflection
 * and keeps the broker as an Object together with its setCurrentID and setDisplayed methods.
 * display picks its path from type, which the no-argument constructor leaves at TYPE_CLASSIC. The
 * static isOK flag records whether a broker was obtained, and hasHelp reads it.
 */
package lanridor.tools;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * This Class is for providing the help system, based on JavaHelp and the
 * helpset "/help/LanriDor.hs".
 */
public class Help {
  public static final int     TYPE_CLASSIC = 0;
  public static final int     TYPE_JAR_JAR = 1;
  public static final int     TYPE_SOCKET  = 2;
  private HelpSet             hs           = null;
  private HelpBroker          hb           = null;
  private static Help         help         = null;
  private static boolean      isOK         = false;

  private int                 type         = TYPE_CLASSIC;
  private ClassLoader         loader       = null;
  private Class               helpSetClass = null;
  private Class               helpBrokerClass = null;
  /**
   * Reflected HelpBroker methods used by display on the non-classic path; they stay null if the
   * typed constructor fails before reaching them.
   */
  private Method              setID        = null;
  private Method              setDsp       = null;
  /**
   * Broker created reflectively; the no-argument constructor uses hb instead.
   */
  private Object              hbo          = null;

  /**
   * Loads the JavaHelp classes through a URLClassLoader over the two jars and drives them by
   * reflection, so JavaHelp need not be on the class path. The loader's parent is this class's
   * loader, so JavaHelp on the program's own class path is found first. If loading fails, method
   * stays null, the invoke below throws, and the catch leaves isOK false.
   */
  public Help(int type) {
    this.type = type;
    URL[] urls = new URL[2];
    URLClassLoader loader1 = null;
    Method method = null;
    try {
      // Each jar: URL ending in "!/" addresses the root of that archive, which the URLClassLoader
      // searches for classes.
      urls[0] = new URL("jar:file:javahelp/lib/jh.jar!/");
      urls[1] = new URL("jar:file:webgrabber.jar!/");
      loader1 = new URLClassLoader(urls, Help.class.getClassLoader());
      helpSetClass = loader1.loadClass("javax.help.HelpSet");
      helpBrokerClass = loader1.loadClass("javax.help.HelpBroker");
      Class[] paramTypes1 = new Class[]{ClassLoader.class, String.class};
      method = helpSetClass.getMethod("findHelpSet", paramTypes1);
    } catch(Exception ee) {
      System.out.println("ERR: Class loader error= " + ee);
    }
    System.out.println("HelpSet class= " + helpSetClass);
    System.out.println("ClassLoader= " + loader1);
    String helpsetPath = "/help/LanriDor.hs";
    URL hsURL = null;
    try {
      Object[] paramObjects1 = new Object[]{loader1, helpsetPath};
      // The result of findHelpSet is discarded; the helpset URL actually used comes from
      // getResource on the next line.
      method.invoke(null, paramObjects1);
      hsURL = getClass().getResource(helpsetPath);
      System.err.println("INFO: Helpsetpath= " + hsURL);
      Class[] paramTypes3 = new Class[]{ClassLoader.class, URL.class};
      Constructor constructor = helpSetClass.getConstructor(paramTypes3);
      Object[] paramObjects3 = new Object[]{this.loader, hsURL};
      // Failures thrown while the helpset is built arrive wrapped in an InvocationTargetException
      // and land in the Exception catch below.
      Object hso = constructor.newInstance(paramObjects3);

      // A null argument array means the method is called with no parameters.
      Method hsMethod = helpSetClass.getMethod("createHelpBroker", null);
      hbo = hsMethod.invoke(hso, null);

      Class[] paramTypes2 = new Class[]{String.class};
      this.setID = helpBrokerClass.getMethod("setCurrentID", paramTypes2);
      this.setDsp = helpBrokerClass.getMethod("setDisplayed", boolean.class);
      // isOK is static, so this marks the shared state that hasHelp reports.
      this.isOK = true;
      System.err.println("INFO: HelpBroker= " + hbo);
    } catch(Exception ee) {
      System.err.println("ERR:  HelpSet " + helpsetPath + " not found= " + ee);
    } catch(Throwable tt) {
      System.err.println("WARN: Help system failure Err= " + tt);
    }

  }
  public Help() {
    String helpsetPath = "/help/LanriDor.hs";
    URL hsURL = null;
    try {
      hsURL = getClass().getResource(helpsetPath);
      System.err.println("INFO: Helpsetpath= " + hsURL);
      hs = new HelpSet(null, hsURL);
      hb = hs.createHelpBroker();
      System.err.println("INFO: HelpBroker= " +hb);
      // isOK is set only when a broker was actually returned.
      if(hb != null) {
        isOK = true;
      }
    } catch(Exception ee) {
      System.err.println("ERR:  HelpSet " + helpsetPath + " not found");
    } catch(Throwable tt) {
      System.err.println("WARN: Help system failure Err= " + tt);
    }
  }
  /**
   * Returns the shared help instance, creating it on first use.
   */
  public static Help getHelp(int type) {
    // Once created, the same instance is returned whatever type is passed, so the first caller
    // decides which constructor ran.
    if(help != null) return help;
    help = new Help(type);
    return help;
  }
  public static Help getHelp() {
    if(help != null) return help;
    help = new Help();
    return help;
  }
  public static boolean hasHelp() {
    if(help != null && isOK)
        return true;
    else
        return false;
  }
  /**
   * The classic path needs hb, which only the no-argument constructor sets; an instance built by
   * the typed constructor with TYPE_CLASSIC returns here without showing anything.
   */
  public void display(String helpTopicID) {
    if(type == TYPE_CLASSIC) {
      System.err.println("NOT Invoking");
    if (hb == null || !isOK) return;
    hb.setCurrentID(helpTopicID);
    hb.setDisplayed(true);
    } else {
      // Any type other than TYPE_CLASSIC, TYPE_SOCKET included, drives the reflected broker.
      Object[] paramObjects = new Object[1];
      paramObjects[0] = helpTopicID;
      Object[] paramObjects3 = new Object[1];
      try {
        paramObjects3[0] = Boolean.valueOf("true");
      } catch(Exception ee) {
        System.err.println("Err1= " + ee);
      }
      try {
        // If the constructor failed, setID is null, and the NullPointerException is caught and
        // printed as Err2 instead of propagating.
        setID.invoke(hbo, paramObjects);
        setDsp.invoke(hbo, paramObjects3);
      } catch(Exception ee) {
        System.err.println("Err2= " + ee);
      }
    }

  }
  public static void main(String [] argv) {
    Help hp = Help.getHelp(TYPE_JAR_JAR);
    hp.display("intro");
  }
}
