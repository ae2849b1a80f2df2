/*
 * Sends one JMS message, to a queue or a topic, built from the data buffer held by the inherited
 * JMSObject state. The setup code chosen by useQueue creates a session and producer over the
 * inherited connection, and Send and Close then work with whichever one exists. The shared
 * msgProducer, the sessions, retCode and the commit flag link the calls, which must run in main's
 * order: Initialize, Open, Send, Commit, Close. Send copies bufferLen bytes into a TextMessage
 * (decoded through a character set) or a BytesMessage (raw), and records the send time.
 */
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * JMS messages sender
 */
public class Sender extends JMSObject 
{
  // Message Producers
  private MessageProducer msgProducer = null;


  /**
   * Prints out the usage instructions
   */
  protected void Usage()
  {
    // Printed by main when it is started with no arguments at all.
    System.out.println("Sender <options> <values>");
    System.out.println("where possible options include: ");    
    System.out.println("  -url      <providerUrl>");
    System.out.println("  -icf      <initContextFactoryName>");
    System.out.println("  -qcf      <queueConnectionFactoryName>");
    System.out.println("  -qnm      <queueName>");
    System.out.println("  -tcf      <topicConnectionFactoryName>");
    System.out.println("  -tnm      <topicName>");
    System.out.println("  -quser    <queue/topicConnectionUsername>");
    System.out.println("  -qpwd     <queue/topicConnectionPassword>");
    System.out.println("  -transx   <numberMessages>");
    System.out.println("  -bksz     <maxBlockSize>");
    System.out.println("  -pack     <numberRecordsPerMessage>");
    System.out.println("  -msgtype  <messageType>");
    System.out.println(" *Optional Properties for JNDI Context Environment* ");
    System.out.println("  -PROVIDER_URL             <providerUrl>");
    System.out.println("  -INITIAL_CONTEXT_FACTORY  <initContextFactoryName>");
    System.out.println("  -SECURITY_AUTHENTICATION  <securityLevel>");
    System.out.println("  -SECURITY_PRINCIPAL       <user>");
    System.out.println("  -SECURITY_CREDENTIALS     <password>");
    System.out.println("  -SECURITY_PROTOCOL        <securityProtocol>");
  }


  /**
   * Prints out the program arguments
   */
  protected void PrintArgs()
  {
    // Output appears only in debug mode, and both passwords are shown as asterisks, never as their
    // values.
    if (!debug)
    {
      return;
    }
    System.out.println("  --- Sender.PrintArgs(): ");
    System.out.println("  --- URL:     " + url);
    System.out.println("  --- ICF:     " + icf);
    System.out.println("  --- QCF:     " + qcf);
    System.out.println("  --- QNM:     " + qnm);
    System.out.println("  --- TCF:     " + tcf);
    System.out.println("  --- TNM:     " + tnm);
    System.out.println("  --- QUSER:   " + quser);
    System.out.println("  --- QPWD:    **********");
    System.out.println("  --- TRANSX:  " + transx);
    System.out.println("  --- BKSZ:    " + blkSize);
    System.out.println("  --- PACK:    " + blkFactor);
    System.out.println("  --- MSGTYPE: " + msgType);
    if (security_authentication != null)
    {
        System.out.println("  --- SECURITY_AUTHENTICATION: " + security_authentication);
    }
    if (security_principal != null)
    {
        System.out.println("  --- SECURITY_PRINCIPAL: " + security_principal);
    }
    if (security_credentials != null)
    {
        System.out.println("  --- SECURITY_CREDENTIALS: **********");
    }
    if (security_protocol != null)
    {
        System.out.println("  --- SECURITY_PROTOCOL: " + security_protocol);
    }
    // Extra name/value pairs held in pParams are listed too, in the order the Properties
    // enumeration returns them.
    if (pParams.size() > 0)
    {
      Enumeration propNames = pParams.propertyNames();
      while (propNames.hasMoreElements())
      {
        String propName = (String)propNames.nextElement();
        System.out.println("  --- " + propName + ":  " +
          pParams.getProperty(propName));
      }
    }
  }


  /**
   * Opens the JMS provider connection and prepares the message producers
   */
  public int Open()
  {
    final String  _Method = "Sender.Open()";
    LogInfoMessage(_Method);

    // If the inherited Open returns anything but pmrcOK, that code is passed back unchanged and no
    // session or producer is created.
    retCode = super.Open();
    if (retCode != pmrcOK)
    {
      return (retCode);
    }

    try
    {
      LogInfoMessage("tranx " + transacted);

      // useQueue selects point-to-point or publish/subscribe. In a transacted session, sent
      // messages are held until the session commits, and the acknowledge mode is ignored.
      if (useQueue)
      {
        // create the queue session, producer and start
        // the connection delivering messages
        queueSession = queueConnection.createQueueSession(transacted, Session.AUTO_ACKNOWLEDGE);
        // Keeping the QueueSender or TopicPublisher as a plain MessageProducer lets Send and Close
        // use one field for both cases.
        msgProducer  = queueSession.createSender(queue);
        queueConnection.start();
      }
      else
      {
        // create the topic session, publisher and start
        // the connection delivering messages
        topicSession = topicConnection.createTopicSession(transacted, Session.AUTO_ACKNOWLEDGE);
        msgProducer  = topicSession.createPublisher(topic);
        topicConnection.start();
      }
    }
    catch(Exception e)
    {
      msgStr = "Error => Open() Creating Topic Session: " + e.getMessage();
      LogMessage(msgStr);
      // The session may already exist at this point, and Close tolerates that because it checks
      // each object for null.
      return (pmrcFailure);
    }

    return (pmrcOK);
  }


  /**
   * Sends out the messages to the current destination
   */
  public int Send()
  {
    final String  _Method = "Send()";
    LogInfoMessage(_Method);

    // startTime is the base for the diffTime computed after a successful send.
    startTime = System.currentTimeMillis();

    retCode = pmrcOK;
    // commit is cleared on every call and set again only at the end of a successful transacted
    // send.
    commit = false;

    if (useQueue)
    {
      // These guards make Send fail cleanly when Open was skipped or failed, because the session
      // and producer are then still null.
      if (queueSession == null)
      {
        msgStr = "Error => " + _Method + " Queue Session is not defined";
        LogMessage(msgStr);
        return (pmrcFailure);
      }
    }
    else
    {
      if (topicSession == null)
      {
        msgStr = "Error => " + _Method + " Topic Session is not defined";
        LogMessage(msgStr);
        return (pmrcFailure);
      }
    }

    if (msgProducer == null)
    {
      msgStr = "Error => " + _Method + " Send queue is not defined";
      LogMessage(msgStr);
      return (pmrcFailure);
    }

    try
    {
      // The match is case-sensitive: only exactly "TEXT" builds a TextMessage, and any other
      // msgType value sends raw bytes.
      if (msgType.equals("TEXT"))
      {
        TextMessage textMessage  = null;

        if (useQueue)
        {
          textMessage = queueSession.createTextMessage();
        }
        else
        {
          textMessage = topicSession.createTextMessage();
        }

        if (textMessage == null)
        {
          msgStr = "Error => Send() TextMessage is not defined";
          LogMessage(msgStr);
          return (pmrcFailure);
        }

        LogInfoMessage("Send: Text Message Length " + bufferLen);

        // With a length of zero or less, nothing is sent and only a log line is written, so
        // retCode stays pmrcOK and the timing and commit steps still run.
        if (bufferLen > 0)
        {
          // msgCount goes up once for each message that actually carries data.
          if (msgCount++ == 0)
          {
          }

          // rewind moves the read position back to zero, so the copy always takes the first
          // bufferLen bytes, whatever earlier reads left the position at.
          buffer.rewind();
          msgInBytes = new byte[bufferLen];
          buffer.get(msgInBytes);

          String textData = "";
          // The Java charset name is looked up from charSetName only once and then cached in
          // javaCharSetName, so later sends reuse it.
          if ((charSetName != null) && (charSetName.length() > 0))
          {
            if (charSets == null)
            {
              charSets = new CharSets(debug);
            }
            if ((javaCharSetName == null) || (javaCharSetName.length() == 0))
            {
              javaCharSetName = charSets.Get(charSetName);
            }
            // ASCII, in any letter case, falls back to the platform default charset, which is what
            // the String(byte[]) constructor uses.
            if (javaCharSetName.toUpperCase().equals("ASCII"))
            {
              textData = new String(msgInBytes);
            }
            else
            {
              // An unknown charset name throws UnsupportedEncodingException, which the catch below
              // turns into pmrcFailure.
              textData = new String(msgInBytes, javaCharSetName);
            }
          }
          else
          {
            textData = new String(msgInBytes);
          }

          // This counts characters, not bytes: six UTF-8 bytes that encode two three-byte
          // characters give a length of 2.
          LogInfoMessage("Send: Encoded Text Message Length " + textData.length() );
          textMessage.setText(textData);

          msgProducer.send(textMessage);
        }
        else
        {
          msgStr = "Zero buffer length received for Send Message.";
          LogMessage(msgStr);
        }
      }
      else
      {
        BytesMessage byteMessage = null;
        if (useQueue)
        {
          byteMessage = queueSession.createBytesMessage();
        }
        else
        {
          byteMessage = topicSession.createBytesMessage();
        }

        if (byteMessage == null)
        {
          msgStr = "Error => Send() Byte Message is not defined";
          LogMessage(msgStr);
          return (pmrcFailure);
        }

        LogInfoMessage("Send: Byte Buffer Length " + bufferLen);

        if (bufferLen > 0)
        {
          if (msgCount++ == 0)
          {
          }

          buffer.rewind();
          msgInBytes = new byte[bufferLen];
          buffer.get(msgInBytes);

          // Bytes are written as they are, with no charset conversion, unlike the text path.
          byteMessage.writeBytes(msgInBytes);
          msgProducer.send(byteMessage);
        }
        else
        {
          msgStr = "Zero buffer length received for Send Message.";
          LogMessage(msgStr);
        }
      }
    }
    catch(Exception e)
    {
      // Any JMS, buffer or encoding error ends in pmrcFailure, which skips the timing and leaves
      // commit false.
      msgStr = "Error => Send() Send messages: " + e.toString();
      LogMessage(msgStr);
      retCode = pmrcFailure;
    }

    if (retCode == pmrcFailure)
    {
      return (retCode);
    }

    // Both times are taken after the send returns, so diffTime covers building and sending the
    // message.
    stopTime = System.currentTimeMillis();
    diffTime = System.currentTimeMillis() - startTime;

    // commit is set only for a transacted session that reached this point with no error.
    if (transacted)
    {
      commit = true;
    }

    return (retCode);
  }


  /**
   * Close the JMS provider connection
   */
  public int Close()
  {
    final String  _Method = "Close()";
    LogInfoMessage(_Method);
    try
    {
      try
      {
        // Each object is closed only if it exists, so calling Close after a partial Open still
        // works.
        if (queueConnection != null)
        {
          if (queueSession != null)
          {
            queueSession.close();
          }
          if (msgProducer != null)
          {
            msgProducer.close();
          }
          // Stop delivery, then close the queue connection and release resources
          queueConnection.stop();
          queueConnection.close();
        }

        if (topicConnection != null)
        {
          if (topicSession != null)
          {
            topicSession.close();
          }
          if (msgProducer != null)
          {
            msgProducer.close();
          }

          // Stop delivery, then close the topic connection and release resources
          topicConnection.stop();
          topicConnection.close();
        }

        // The inherited Close's result is stored in retCode, while this method returns pmrcOK
        // whenever no exception is thrown.
        retCode = super.Close();
      }
      catch(Exception e)
      {
        // Report that an exception occur in closing JMS
        msgStr = _Method + "- Error occur in closing queue connection: " + e.toString();
        // The first exception stops all closes after it. For example, a failing queue close skips
        // the topic objects and the inherited Close.
        LogMessage(msgStr);

        return (pmrcFailure);
      }
    }
    finally
    {
    }
    return (pmrcOK);
  }

  // The main() program.
  // Runs the Send() test and prints the return code, the redelivery
  // count and a summary of the times
  //
  public static void main(String[] args)
  {
    try
    {
      long start = System.currentTimeMillis();
      long stop = 0;
      Sender mtsender = new Sender();

      // With no arguments, main prints the usage and exits with status 1.
      if (args == null || args.length < 1)
      {
        mtsender.Usage();
        System.exit(1);
      }

      // A failed Initialize exits with status 0, not 1.
      if (mtsender.Initialize(args) == pmrcFailure)
      {
        System.exit(0);
      }

      // Open's result is ignored here. If it failed, Send's null checks return pmrcFailure
      // instead.
      mtsender.Open();
      int rc = pmrcOK;

      System.out.println("Before Send:");
      rc = mtsender.Send();
      // stop and start are measured around the whole run, including Initialize and Open, not only
      // Send's own startTime.
      stop = System.currentTimeMillis();
      int redelivered = mtsender.JMSRedelivered();
      System.out.println("retcode: " + rc);
      System.out.println("Redelivered " + redelivered);
      System.out.println("start time - " + start);
      System.out.println("stop time - " + stop);
      System.out.println("diff time - " + (stop-start));
      // Commit and Close run after every send, whatever rc was.
      mtsender.Commit();
      mtsender.Close();
    }
    catch(Exception e)
    {
      System.out.println("main()- Exception occurred: " + e.toString());
    }
  }
}
