/*
 * Checks that Sender.Initialize returns 34 for bad values, unknown options and incomplete argument
 * sets while passing context settings through, and that factory and initial-context errors surface
 * only at Open.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.naming.Context;

import org.junit.Test;

public class JMSObjectTest extends BrokerTestCase
{
  private static final String QUEUE = "dynamicQueues/OPTIONS";

  @Test
  public void initializeRejectsBadValuesUnknownOptionsAndMissingArguments()
  {
    // Of the sliced arrays, 2..8 drops the -url pair, and 0..6 keeps -url, -icf and -qcf but loses
    // -qnm and its name.
    String[][] rejected = {
      options(QUEUE, "-transx", "0"),
      options(QUEUE, "-bksz", "0"),
      options(QUEUE, "-msgtype", "xml"),
      options(QUEUE, "-SECURITY_AUTHENTICATION", "bogus"),
      options(QUEUE, "-deferred_mode", "maybe"),
      options(QUEUE, "-nosuch", "x"),
      Arrays.copyOfRange(options(QUEUE), 2, 8),  // no -url
      Arrays.copyOfRange(options(QUEUE), 0, 6),  // -qcf without -qnm
      options(QUEUE, "-qpwd", "secret"),
    };
    for (String[] args : rejected)
    {
      assertEquals(Arrays.toString(args), 34, new Sender().Initialize(args));
    }

    Sender sender = new Sender();
    assertEquals(0, sender.Initialize(options(QUEUE, "-PROVIDER_URL", "vm://other")));
    assertEquals("vm://other", sender.contextEnv.get(Context.PROVIDER_URL));
  }

  @Test
  public void openFailsOnBadFactoriesAndSetsSslProperties()
  {
    Sender unknownFactory = new Sender();
    // Initialize accepts the unknown name; the 34 comes only at Open.
    assertEquals(0, unknownFactory.Initialize(options(QUEUE, "-qcf", "NoSuchFactory")));
    assertEquals(34, unknownFactory.Open());

    Sender unknownIcf = new Sender();
    assertEquals(0, unknownIcf.Initialize(options(QUEUE, "-icf", "NoSuchInitialContextFactory")));
    assertEquals(34, unknownIcf.Open());

    // The truststore option ends up as a JVM system property, so finally clears it lest it leak
    // into later tests.
    Sender ssl = open(new Sender(), null, options(QUEUE, "-ssl_truststore_location", "trust.jks"));
    try
    {
      assertEquals("trust.jks", System.getProperty("javax.net.ssl.trustStore"));
    }
    finally
    {
      System.clearProperty("javax.net.ssl.trustStore");
      ssl.Close();
    }
  }
}
