/*
 * Checks Sender's text conversion between character sets and that an empty buffer sends no
 * message.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class SenderTest extends BrokerTestCase
{
  @Test
  public void textIsDecodedWithTheSendersCharSetAndEncodedWithTheReceivers()
  {
    String queue = "dynamicQueues/TEXT";
    // The four ISO-8859-1 bytes are read as LATIN1_0A text, and the UTF8 receiver gets é as two
    // bytes, five in all.
    send(options(queue, "-msgtype", "text"), "LATIN1_0A", "caf\u00e9");
    Receiver receiver = open(new Receiver(), "UTF8", options(queue));
    assertEquals(0, receiver.Receive());
    assertArrayEquals("caf\u00e9".getBytes(StandardCharsets.UTF_8),
                      Arrays.copyOf(receiver.buffer.array(), JMSObject.bufferLen));
    receiver.Close();
  }

  @Test
  public void zeroLengthBufferSendsNothing()
  {
    String queue = "dynamicQueues/EMPTY";
    // The empty record sets bufferLen to 0; a two-message batch then returns only x.
    send(options(queue), null, "", "x");
    Receiver receiver = open(new Receiver(), null, options(queue, "-transx", "2"));
    assertEquals(0, receiver.Receive());
    assertEquals("x", received(receiver));
    receiver.Close();
  }
}
