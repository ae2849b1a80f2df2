// HostExample: the host's part, for trying the module without the utility.
// The load/export utility, through the access module's native layer, calls
// Sender and Receiver and fills or reads their buffer itself; this example
// does that part and no more.
//
//   HostExample send    <teradataCharSet or -> <Sender options...>
//     sends each line of standard input as one message
//   HostExample receive <teradataCharSet or -> <Receiver options...>
//     receives once and writes the buffer to standard output
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class HostExample
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 2)
    {
      System.out.println("HostExample send|receive <teradataCharSet or -> <options> <values>");
      System.exit(1);
    }
    // Any mode other than "send" runs as a receiver.
    boolean send = args[0].equals("send");
    JMSObject am = send ? new Sender() : new Receiver();

    // Options start after the mode and charset arguments; Open runs only if Initialize succeeded.
    if (am.Initialize(Arrays.copyOfRange(args, 2, args.length)) == JMSObject.pmrcFailure || am.Open() == JMSObject.pmrcFailure)
    {
      System.exit(1);
    }
    am.AllocBuffer();
    // "-" leaves charSetName as the object already has it.
    if (!args[1].equals("-"))
    {
      am.charSetName = args[1];
    }

    if (send)
    {
      InputStream in = new BufferedInputStream(System.in);
      ByteArrayOutputStream line = new ByteArrayOutputStream();
      // At end of input the loop runs once more only if bytes are pending, so a last line without
      // a newline is still sent and nothing extra follows a final newline.
      for (int c = in.read(); c != -1 || line.size() > 0; c = in.read())
      {
        if (c != '\n' && c != -1)
        {
          line.write(c);
          continue;
        }
        // one record: its bytes at the start of the buffer
        am.buffer.rewind();
        am.buffer.put(line.toByteArray());
        // bufferLen is static on JMSObject, so it is the length the next call reads.
        JMSObject.bufferLen = line.size();
        System.out.println("retcode: " + ((Sender) am).Send());
        line.reset();
      }
    }
    else
    {
      System.out.println("retcode: " + ((Receiver) am).Receive());
      // Only the first bufferLen bytes are valid output.
      System.out.write(am.buffer.array(), 0, JMSObject.bufferLen);
      System.out.flush();
    }
    am.Commit();
    am.Close();
  }
}
