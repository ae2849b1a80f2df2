/*
 * Turns a Teradata character set name into a Java character set name. Get first looks the name up
 * in the jmsam_charsets resource bundle. If that throws for any reason, it fills a built-in
 * Properties table and looks there instead. If the name is still not found, Get returns it
 * unchanged. Each outcome is printed to standard output, and the exception text is printed only in
 * debug mode.
 */
import java.nio.ByteOrder;
import java.util.Properties;
import java.util.ResourceBundle;

public class CharSets
{
  /**
   * Empty after construction and filled only on the fallback path of Get.
   */
  private Properties m_CharSets = null;
  private boolean debug = false;
  
  public CharSets(boolean debug)
  {
    this.debug = debug;
    m_CharSets = new Properties();
  }
  
  /**
   * Keys are either Teradata names or numeric codes, and each numeric code maps to the same Java
   * set as its name, e.g. "127" and "255" both give ASCII. Calling this again just re-puts the
   * same values, so repeated fallbacks leave the table unchanged.
   */
  private void SetDefaultCharSets()
  {
    m_CharSets.put("ASCII", "ASCII");
    m_CharSets.put("127", "ASCII");
    m_CharSets.put("255", "ASCII");

    m_CharSets.put("UTF8", "UTF8");
    m_CharSets.put("63", "UTF8");
    m_CharSets.put("191", "UTF8");

    // The unmarked UTF-16 encodings carry no byte order mark, so the order is taken from the JVM's
    // native order; on a little-endian machine "62" maps to UnicodeLittleUnmarked.
    if(ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN))
    {
      // Big endian system
      // Map UTF-16/UCS-2 to the UnicodeBigUnmarked Java Character Set
      m_CharSets.put("UTF16", "UnicodeBigUnmarked");
      m_CharSets.put("UCS2", "UnicodeBigUnmarked");
      m_CharSets.put("62", "UnicodeBigUnmarked");
      m_CharSets.put("190", "UnicodeBigUnmarked");
    }
    else
    {
      // Otherwise little endian system
      // Map UTF-16/UCS-2 to the UnicodeLittleUnmarked Java Character Set
      m_CharSets.put("UTF16", "UnicodeLittleUnmarked");
      m_CharSets.put("UCS2", "UnicodeLittleUnmarked");
      m_CharSets.put("62", "UnicodeLittleUnmarked");
      m_CharSets.put("190", "UnicodeLittleUnmarked");
    }
    
    m_CharSets.put("EBCDIC037_0E", "Cp037");
    m_CharSets.put("EBCDIC273_0E", "Cp273");
    m_CharSets.put("EBCDIC277_0E", "Cp277");
    m_CharSets.put("HANGULEBCDIC933_1II", "Cp933");
    m_CharSets.put("HANGULKSC5601_2R4", "MS949");
    m_CharSets.put("120", "MS949");
    m_CharSets.put("248", "MS949");
    m_CharSets.put("KANJIEBCDIC5026_0I", "Cp930");
    m_CharSets.put("KANJIEBCDIC5035_0I", "Cp939");
    m_CharSets.put("KANJIEUC_0U", "EUC_JP");
    m_CharSets.put("118", "EUC_JP");
    m_CharSets.put("246", "EUC_JP");
    m_CharSets.put("KANJISJIS_0S", "MS932");
    m_CharSets.put("119", "MS932");
    m_CharSets.put("247", "MS932");
    m_CharSets.put("KATAKANAEBCDIC", "Cp930");
    m_CharSets.put("LATIN1_0A", "ISO8859_1");
    m_CharSets.put("LATIN1252_0A", "Cp1252");
    m_CharSets.put("LATIN9_0A", "ISO8859_15_FDIS");
    m_CharSets.put("SCHEBCDIC935_2IJ", "Cp935");
    m_CharSets.put("SCHGB2312_1T0", "EUC_CN");
    m_CharSets.put("TCHBIG5_1R0", "BIG5");
    m_CharSets.put("122", "BIG5");
    m_CharSets.put("250", "BIG5");
    m_CharSets.put("TCHEBCDIC937_3IB", "Cp937");
  }
  
  public String Get(String teradataCharSet)
  {
    String javaCharSet;
    String message = "";
  
    try
    {
      // try to map the Teradata Character Set name to a Java Character Set name in jmsam_charsets.properties mapping file
      ResourceBundle bundle = ResourceBundle.getBundle("jmsam_charsets");
      // getString throws MissingResourceException if either the bundle or the key is missing, and
      // both cases fall into the catch below.
      javaCharSet = bundle.getString(teradataCharSet);
 
      message = "Teradata Character Set: " + teradataCharSet + " mapped to Java Character Set: " + javaCharSet;
    }
    catch (Exception ex)
    {
      LogMessage("Teradata Character Set '" + teradataCharSet + "' not found in the " +
                 "jmsam_charsets.properties mapping File.");
      LogInfoMessage(ex.getMessage());
      
      // The built-in table is only built after a bundle lookup has failed.
      SetDefaultCharSets();
      if (m_CharSets.containsKey(teradataCharSet))
      {
        javaCharSet = m_CharSets.getProperty(teradataCharSet);
        message = "Teradata Character Set: " + teradataCharSet + " mapped to default Java Character Set: " + javaCharSet;
      }
      else
      {
        message = "Teradata Character Set not found in the default Java Character Set mapping. " + 
                  "Using Teradata Character Set '" + teradataCharSet + "' without mapping.";      
        // Passing the name through unmapped means the caller may receive a name that Java does not
        // recognise as a character set.
        javaCharSet = teradataCharSet;
      }
    }
    
    LogMessage(message);
    return(javaCharSet); 
  }
  
  /**
   * Prints only when debug was set in the constructor, whereas LogMessage always prints.
   */
  private void LogInfoMessage(String message)
  {
    if (debug)
      System.out.println("  --- " + message);
  }

  private void LogMessage(String message)
  {
    System.out.println("  --- " + message);
  }  
  
  
}
