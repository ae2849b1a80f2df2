/*
 * Gives the broker tests a non-persistent ActiveMQ broker, started before and stopped after each
 * test class, plus helpers that drive Sender and Receiver the way the host does: Initialize, Open,
 * AllocBuffer, set charSetName, then fill or read the buffer, whose length sits in the static
 * JMSObject.bufferLen shared by every instance.
 */
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;

// An embedded ActiveMQ broker, and the calls the host makes around Sender and Receiver
public abstract class BrokerTestCase
{
  private static BrokerService broker;

  @BeforeClass
  public static void startBroker() throws Exception
  {
    broker = new BrokerService();
    broker.setBrokerName("jmsam");
    broker.setPersistent(false);
    broker.setUseJmx(false);
    broker.start();
  }

  @AfterClass
  public static void stopBroker() throws Exception
  {
    broker.stop();
  }

  // the connection options for a dynamicQueues/ or dynamicTopics/ name, then the extra ones
  static String[] options(String destination, String... extra)
  {
    // Any other prefix is taken as a topic; dynamicQueues/X with -transx 5 yields the eight head
    // entries, then -transx and 5, ten in all.
    boolean queue = destination.startsWith("dynamicQueues/");
    String[] head = { "-url", "vm://jmsam?create=false",
                      "-icf", "org.apache.activemq.jndi.ActiveMQInitialContextFactory",
                      queue ? "-qcf" : "-tcf", queue ? "QueueConnectionFactory" : "TopicConnectionFactory",
                      queue ? "-qnm" : "-tnm", destination };
    String[] all = Arrays.copyOf(head, head.length + extra.length);
    System.arraycopy(extra, 0, all, head.length, extra.length);
    return all;
  }

  static <T extends JMSObject> T open(T am, String charSetName, String[] options)
  {
    assertEquals(0, am.Initialize(options));
    assertEquals(0, am.Open());
    am.AllocBuffer();
    am.charSetName = charSetName;
    return am;
  }

  // sends each record, as ISO-8859-1 bytes, as the host fills the buffer
  static void send(String[] options, String charSetName, String... records)
  {
    Sender sender = open(new Sender(), charSetName, options);
    for (String record : records)
    {
      byte[] bytes = record.getBytes(StandardCharsets.ISO_8859_1);
      // Rewind puts each record at offset 0; without it every put would follow the previous
      // record.
      sender.buffer.rewind();
      sender.buffer.put(bytes);
      JMSObject.bufferLen = bytes.length;
      assertEquals(0, sender.Send());
    }
    assertEquals(0, sender.Commit());
    assertEquals(0, sender.Close());
  }

  static String received(Receiver receiver)
  {
    // Reads only the bufferLen bytes set by the last call, as one byte per character.
    return new String(receiver.buffer.array(), 0, JMSObject.bufferLen, StandardCharsets.ISO_8859_1);
  }
}
