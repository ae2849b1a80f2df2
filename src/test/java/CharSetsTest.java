/*
 * Checks CharSets.Get on a name, on a number string, and on an unknown name, which comes back
 * unchanged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharSetsTest
{
  @Test
  public void mapsThroughThePropertiesFileThenTheBuiltInTable()
  {
    CharSets charSets = new CharSets(false);
    assertEquals("Shift_JIS", charSets.Get("KANJISJIS_0S"));
    assertEquals("UTF8", charSets.Get("63"));
    assertEquals("NOSUCH", charSets.Get("NOSUCH"));
  }
}
