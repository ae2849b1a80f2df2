/*
 * Runs Receiver against the embedded broker: batches with line feeds, empty queues, records too
 * long for the buffer, durable topics, deferred mode, redelivery, the overall timeout and the main
 * program. Each test uses its own destinations, since the broker lives for the whole class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReceiverTest extends BrokerTestCase
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void receivesABatchFromAQueueThenEOFAndRejectsALongRecord()
  {
    String queue = "dynamicQueues/RECORDS";
    send(options(queue), null, "a", "bb", "ccc");
    // With -transx 5 but only three messages, one Receive takes all three and adds a line feed
    // after each, 9 bytes; after Commit the empty queue gives 9.
    Receiver receiver = open(new Receiver(), null, options(queue, "-transx", "5", "-add_line_feed", "yes"));
    assertEquals(0, receiver.Receive());
    assertEquals("a\nbb\nccc\n", received(receiver));
    assertEquals(0, receiver.Commit());
    assertEquals(9, receiver.Receive());
    receiver.Close();

    send(options(queue), null, "longer");
    // A 4-byte buffer cannot hold the 6-byte record, so this receive returns 34.
    Receiver small = open(new Receiver(), null, options(queue, "-bksz", "4", "-transx", "2"));
    assertEquals(34, small.Receive());
    small.Close();
  }

  @Test
  public void durableSubscriberReceivesWhatWasPublishedWhileAway()
  {
    String topic = "dynamicTopics/NEWS";
    String[] subscriber = options(topic, "-dnm", "news", "-cid", "reader");
    // Opening and closing once with the same -dnm and -cid first is what lets the later receiver
    // get a message published while none was open.
    open(new Receiver(), null, subscriber).Close();
    send(options(topic), null, "while away");
    Receiver receiver = open(new Receiver(), null, subscriber);
    assertEquals(0, receiver.Receive());
    assertEquals("while away", received(receiver));
    receiver.Close();
  }

  @Test
  public void deferredModeWritesBodiesToFilesAndBuffersTheirQuotedPaths() throws Exception
  {
    String queue = "dynamicQueues/LOBS";
    File lobs = new File(tmp.getRoot(), "lobs");
    send(options(queue), null, "first body", "second body");
    Receiver receiver = open(new Receiver(), null, options(queue, "-transx", "2", "-deferred_mode", "yes",
        "-lobdirpath", lobs.getPath(), "-message_open_quote", "<", "-message_close_quote", ">",
        "-add_line_feed", "yes"));
    assertEquals(0, receiver.Receive());
    receiver.Close();
    File[] files = lobs.listFiles();
    // Sorting by name is expected to match send order, which the body checks below rely on.
    Arrays.sort(files);
    assertEquals("<" + files[0] + ">\n<" + files[1] + ">\n", received(receiver));
    assertTrue(files[0].getName().startsWith("LOB-QUEUE-"));
    assertEquals("first body", new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1));
    assertEquals("second body", new String(Files.readAllBytes(files[1].toPath()), StandardCharsets.ISO_8859_1));

    Receiver noDir = new Receiver();
    assertEquals(0, noDir.Initialize(options(queue, "-deferred_mode", "yes")));
    assertEquals(34, noDir.Open());
    noDir.Close();

    // a body that cannot be written to its file fails the batch
    File gone = tmp.newFolder("gone");
    String[] unwritten = options("dynamicQueues/UNWRITTEN", "-deferred_mode", "yes", "-lobdirpath", gone.getPath());
    // Open runs while the folder still exists and it is deleted only afterward, so the failure
    // shows at Receive, first for a bytes message, then for a text one.
    Receiver failing = open(new Receiver(), null, unwritten);
    gone.delete();
    send(unwritten, null, "bytes body");
    assertEquals(34, failing.Receive());
    send(options("dynamicQueues/UNWRITTEN", "-msgtype", "text"), null, "text body");
    assertEquals(34, failing.Receive());
    failing.Close();
  }

  @Test
  public void uncommittedBatchComesBackRedelivered()
  {
    String queue = "dynamicQueues/TRANSX";
    String[] batch = options(queue, "-transx", "2");
    send(options(queue), null, "one", "two", "three");
    // The first receiver takes two of three and closes without Commit, so the same two come back
    // flagged redelivered; only after that commit does the third receiver see three.
    Receiver first = open(new Receiver(), null, batch);
    assertEquals(0, first.Receive());
    assertEquals(0, first.JMSRedelivered());
    first.Close();

    Receiver again = open(new Receiver(), null, batch);
    assertEquals(0, again.Receive());
    assertEquals("onetwo", received(again));
    assertEquals(1, again.JMSRedelivered());
    assertEquals(0, again.Commit());
    again.Close();
    Receiver after = open(new Receiver(), null, batch);
    assertEquals(0, after.Receive());
    assertEquals("three", received(after));
    after.Close();
  }

  @Test
  public void overallTimeoutGives55AndKeepsALateMessage()
  {
    String[] queue = options("dynamicQueues/TIMEOUT");
    Receiver receiver = open(new Receiver(), null, options("dynamicQueues/TIMEOUT", "-transx", "5"));
    ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();
    try
    {
      // Each receive on the empty queue ends in 55; timeOutExpired is static, so it is cleared
      // before every call.
      receiver.setTimeOutSeconds(1);
      for (int i = 0; i < 3; i++)
      {
        JMSObject.timeOutExpired = 0;
        assertEquals(55, receiver.Receive());
      }

      // "a" comes within the timeout, "b" after it while the next receive still waits
      receiver.setTimeOutSeconds(2);
      JMSObject.timeOutExpired = 0;
      later.schedule(() -> send(queue, null, "a"), 1000, TimeUnit.MILLISECONDS);
      later.schedule(() -> send(queue, null, "b"), 2500, TimeUnit.MILLISECONDS);
      // Still 55 at the 2-second limit, yet both messages are in the buffer, so the late b is kept
      // rather than lost.
      assertEquals(55, receiver.Receive());
      assertEquals("ab", received(receiver));
    }
    finally
    {
      later.shutdown();
      // These statics outlive this receiver, so they go back to 0 for later tests in the same JVM.
      JMSObject.timeOutExpired = 0;
      JMSObject.jtimeOutFeatureOn = 0;
      JMSObject.jtimeOutSeconds = 0;
      receiver.Close();
    }
  }

  @Test
  public void receiverProgramPrintsItsReturnCode()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try
    {
      // The first run finds the queue empty, giving 9; the second, deferred without -lobdirpath,
      // gives 34 as noDir showed.
      Receiver.main(options("dynamicQueues/MAIN"));
      send(options("dynamicQueues/MAIN"), null, "kept");
      Receiver.main(options("dynamicQueues/MAIN", "-deferred_mode", "yes"));
    }
    finally
    {
      System.setOut(out);
    }
    assertTrue(printed.toString(), printed.toString().contains("retcode: 9"));
    assertTrue(printed.toString(), printed.toString().contains("retcode: 34"));
  }
}
