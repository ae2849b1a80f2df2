/*
 * Reads messages from a JMS queue or topic into a shared buffer, one record per message, for a
 * caller that takes them in batches. In deferred mode each body is written to its own file, and
 * the buffer gets that file's path instead. main calls Initialize, Open, AllocBuffer, Receive,
 * Commit and Close in that order. Receive reports its outcome as pmrcOK, pmrcEOF, pmrcTimeout or
 * pmrcFailure, and through inherited fields such as bufferLen, redelivered, msgId and commit. When
 * FollowTheMaster is "YES", a connection exception listener raises the reconnect flag, and Receive
 * acts on that flag between receives.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

//----------------------------------------------------------------------------
//                          class Receiver
// 
// [Purpose]
//          JMS Reader Client
//          Supporting  Multi-record reads using transx parameter
//          Supporting  Deferred mode reads
//          Open => Receive
//
//------------------------------------------------------------------------------
public class Receiver extends JMSObject 
{
    /**
     * Holds the QueueReceiver or TopicSubscriber that Open builds. Receive refuses to run while
     * this is null, and Close closes it together with whichever connection is set.
     */
    protected MessageConsumer msgConsumer = null;   // Queue or Subscriber

    /**
     * Byte forms of msgOpenQuote and msgCloseQuote, set by Open only in deferred mode, that wrap
     * each LOB file path placed in the buffer.
     */
    byte [] msgOpenQuoteBytes = null;
    byte [] msgCloseQuoteBytes = null;
    /**
     * Sum of both quote byte lengths, so each quoted record is sized as this plus the path length
     * plus one for an optional newline.
     */
    int msgQuotedBytesLen = 0;

public Receiver() {
}

/**
 * main prints this list and exits with status 1 when it is given no arguments at all.
 */
protected void Usage() 
{
    System.out.println("Receiver <options> <values>");
    System.out.println("where possible options include: ");
    System.out.println("  -url      <providerUrl>");
    System.out.println("  -icf      <initContextFactoryName>");
    System.out.println("  -qcf      <queueConnectionFactoryName>");
    System.out.println("  -qnm      <queueName>");
    System.out.println("  -tcf      <topicConnectionFactoryName>");
    System.out.println("  -tnm      <topicName>");
    System.out.println("  -dnm      <durableName>");
    System.out.println("  -cid      <clienId (For Rea>");
    System.out.println("  -quser    <queue/topicConnectionUsername>");
    System.out.println("  -qpwd     <queue/topicConnectionPassword>");
    System.out.println("  -transx   <numberMessages>");
    System.out.println("  -bksz     <maxBlockSize>");
    System.out.println("  -rwait    <maxSeconds>");
    System.out.println("  -latency  <numberSeconds>");

    System.out.println("  Reader AM:");
    System.out.println(" *Optional Properties for JNDI Context Environment* ");
    System.out.println("  -PROVIDER_URL             <providerUrl>");
    System.out.println("  -INITIAL_CONTEXT_FACTORY  <initContextFactoryName>");
    System.out.println("  -SECURITY_AUTHENTICATION  <securityLevel>");
    System.out.println("  -SECURITY_PRINCIPAL       <user>");
    System.out.println("  -SECURITY_CREDENTIALS     <password>");
    System.out.println("  -SECURITY_PROTOCOL        <securityProtocol>");

}

/**
 * Any code other than pmrcOK from the parent is passed back before a session is created.
 * pmrcFailure comes back when the session or consumer cannot be built or the deferred-mode checks
 * fail.
 */
public int Open() {
    LogInfoMessage("Receiver.Open()");
    retCode = super.Open();
    if(retCode != pmrcOK) {
        return retCode;
    }

    try {

        LogInfoMessage("tranx "+transacted);
        // In JMS the acknowledge mode is ignored when transacted is true, so AUTO_ACKNOWLEDGE only
        // applies to non-transacted sessions.
        if(useQueue) {
          queueSession = queueConnection.
               createQueueSession(transacted, Session.AUTO_ACKNOWLEDGE);
           msgConsumer  = queueSession.createReceiver(queue);
           // The connection must be started before receive() delivers anything; without it every
           // receive would just wait out its timeout.
           queueConnection.start();
          // The listener only sets reconnect. Receive checks that flag after each receive, sleeps,
          // and spends one of reconnect_attempts.
          if (FollowTheMaster!=null && FollowTheMaster.equals("YES")) {
            try {
            queueConnection.setExceptionListener(new ExceptionListener() {
              public void onException(JMSException exception) {
                 reconnect =true;
                 System.out.println("JMS Server Connection Info :: "+exception.getMessage());
                }});
              } catch (Exception ex) {
                  System.out.println("Exception raised while setting the Exception listener"+ex.getMessage());
              }
            }
        } else {
            topicSession = topicConnection.
               createTopicSession(transacted, Session.AUTO_ACKNOWLEDGE);

            // With dnm set the subscription is durable under that name, so messages published
            // while the reader is stopped are kept for it. Otherwise only messages published while
            // subscribed arrive.
            if(dnm == null) { 
                msgConsumer  = topicSession.createSubscriber(topic);
            } else {
                msgConsumer  = topicSession.createDurableSubscriber(topic, dnm);
            }

            topicConnection.start();
            if (FollowTheMaster!=null && FollowTheMaster.equals("YES")) {
                 try {
           topicConnection.setExceptionListener(new ExceptionListener() {
               public void onException(JMSException exception) {
               reconnect =true;
               System.out.println("JMS Server Connection Info :: "+exception.getMessage());
              }});
          } catch (Exception ex) {
                  System.out.println("Exception raised while setting the Exception listener"+ex.getMessage());
              }
    } 
        }
     } catch (Exception ex) {
       // Failures on either the queue path or the topic path are reported with this same text.
       msgStr = "Error => Open() Creating Topic Session: " + ex.getMessage();
       LogMessage(msgStr);
       return pmrcFailure;
    }

    //
    // Check parameters for DeferredMode
    //
    if(deferred_mode == 1) {
        // Deferred mode writes each body to a file in lobdirpath and buffers the file path, so the
        // directory must exist or be creatable.
        if(lobdirpath == null) {
            msgStr = "Error => LOBDIRPATH parameter is required with Deferred mode reading";
            LogMessage(msgStr);
            return pmrcFailure;
        }
        File lobDir = new File(lobdirpath);
        if(!lobDir.exists()) {
            // mkdir creates only the last path level, so a missing parent directory makes this
            // fail.
            if(!lobDir.mkdir()) {
                msgStr = "Error in creating LOB Directory";
                LogMessage(msgStr);
                return pmrcFailure;
            } else {
                System.out.println(" LOB Directory created ");
            }
        } else {
           if(!lobDir.isDirectory()) {
                msgStr = "Not a valid LOB Directory";
                LogMessage(msgStr);
                return pmrcFailure;
           }
        }

        // Quotes are encoded once here with the platform default charset, so Receive can size
        // every quoted record without re-encoding them.
        if(msgOpenQuote != null) {
           msgOpenQuoteBytes = msgOpenQuote.getBytes();
           msgQuotedBytesLen += msgOpenQuoteBytes.length;
        }

        if(msgCloseQuote != null) {
           msgCloseQuoteBytes = msgCloseQuote.getBytes();
           msgQuotedBytesLen += msgCloseQuoteBytes.length;
        }
    }

    return pmrcOK;
}
/**
 * Fills the buffer from its start with up to transx records, one per loop pass. A null message, an
 * empty text or byte body, or an unsupported type sets beof and ends the loop. For example, with
 * transx 3 and five messages waiting, three are read and pmrcOK returns with bufferLen equal to
 * the sum of their record lengths.
 */
public int Receive() {

   Message msg = null;
   startTime = System.currentTimeMillis();
   retCode=pmrcOK;
   // Cleared so that only a call reaching the end successfully flags the caller to commit;
   // failures and timeouts return earlier and leave it false.
   commit =false;

    beof = false;

    // The 1000L factor makes the product long, so large second values cannot overflow int
    // arithmetic.
    long jtimeOutMilliSeconds = jtimeOutSeconds * 1000L;

    if(msgConsumer == null) {
        msgStr = "Error => Receive() Receive queue is not defined";
        LogMessage(msgStr);
        retCode = pmrcFailure;
        return retCode;
    }

    redelivered = 0;
    bufferLen = 0;
    // Rewinding with bufferLen at zero makes this call overwrite the records left by the previous
    // call.
    buffer.rewind();
    // In JMS receive(0) waits with no limit, so rwait 0 makes the first receive block until a
    // message arrives.
    int timeOutMilliSeconds =rwait*1000;
    try {
        for (int i=0; !beof ; i++) {
             // Overall timeout mode
          if(jtimeOutFeatureOn == 1) {
                   // use the timeout value for receive()
                    msg = msgConsumer.receive(jtimeOutMilliSeconds);
                     
                   
                    // Each receive may wait the whole overall budget. The read counts as timed out
                    // only when nothing came and elapsed time since the call began has reached it.
                    // For example, with a 30 s budget, a null after 31 s sets timeOutExpired; an
                    // earlier null falls through to EOF below.
                    if(msg == null && (System.currentTimeMillis()-startTime) >= jtimeOutMilliSeconds) {
                        timeOutExpired=1;
                        break;
                    }
        }
        else
           msg = msgConsumer.receive(timeOutMilliSeconds);

       	 // Wait before continuing after a lost connection to the JMS server
       	 if(reconnect && reconnect_attempts >=0) {
       // Sleeps two minutes, 2 × 60000 ms. If the receive returned null, transx is raised by one
       // and the pass skipped, so the lost pass neither counts toward the message limit nor ends
       // the read as EOF. Starting with reconnect_attempts 2, waits happen at 2, 1 and 0, three in
       // all; after that the flag is ignored.
       System.out.println("Reconnect Attempt : "+reconnect_attempts); 	
       System.out.println("Trying to reconnect to JMS Server");
       reconnect=false;
       reconnect_attempts--;

       try {

       	Thread.currentThread().sleep(2*60000);
       }catch(Exception ex)
       {
       	System.out.println(" Exception raised while trying to reconnect to JMS Server"+ex.getMessage());
       }

           if(msg == null) {
           		System.out.println("Null Message recieved in the restart job" );
           		transx++;
           		continue;
           	}
        }

        // After the first pass with rwait 0, later receives wait latency seconds. Latency 5 gives
        // 5000 ms, so a batch ends once the source stays empty that long.
        if(i == 0 && rwait==0) {
                timeOutMilliSeconds =latency*1000;
            }

            // Redelivery and the message ID come from the first message only, and are reported for
            // the whole call.
            if(i == 0 && msg != null) {
                redelivered =  msg.getJMSRedelivered()? 1:0;
                msgId = msg.getJMSMessageID();
            }

            // bufferLen may already hold records here, in which case the call still returns pmrcOK
            // with them.
            if(msg == null) {
                beof = true;
                msgStr = "Timeout, EOF reached.";
                LogMessage(msgStr);
                break;

            } else if (msg instanceof TextMessage) {
                TextMessage textMessage = (TextMessage)msg;
				String textMessagetext = textMessage.getText();
                // An empty text is taken as an end-of-data marker, not a record.
                if(textMessagetext == null || textMessagetext.length() ==0)  {
                    beof = true;
                    msgStr = "Receive a zero length text message, EOF reached.";
                    LogMessage(msgStr);
                    break;
                }
               // Only outside deferred mode is the newline added to the body; in deferred mode alf
               // puts it after the file path instead, and the file holds the body unchanged.
               if(deferred_mode == 0 && alf == 1 ) {
                    // Append a new-line character
                    textMessagetext += "\n";
               }

								
               byte [] txt;		
		
                // The configured name is mapped once through CharSets and cached in
                // javaCharSetName for later messages. "ASCII" in any case uses the platform
                // default encoding. Other names go to getBytes, whose UnsupportedEncodingException
                // is caught below as pmrcFailure.
                if(charSetName != null && charSetName.length() != 0) {
                   if(charSets == null) {
                      charSets = new CharSets(debug);
                   } 

                   if(javaCharSetName == null || javaCharSetName.length() == 0)  {
                       javaCharSetName = charSets.Get(charSetName);
                   }
                  
                   if (javaCharSetName.toUpperCase().equals("ASCII")) {
                    txt = textMessagetext.getBytes(); 
                   } else { 
					
                    txt = textMessagetext.getBytes(javaCharSetName);
					       } 
                 
                } else {
                
                   txt = textMessagetext.getBytes();
                  
             
                }

               // txtLen is the encoded byte count, including any newline added above. Outside
               // deferred mode a record longer than blkSize fails the whole call; deferred mode
               // skips that check because only the path goes into the buffer.
               int txtLen = txt.length;
                //
                // Checking the record length
                //
                if(deferred_mode == 0 && txtLen > blkSize) {
                      msgStr = "Receive() Error => Invalid record length "+txtLen +" > " + blkSize;
                      LogMessage(msgStr);
                      retCode = pmrcFailure;
                      break;
                }


               if(deferred_mode == 1) {
                   // The name is built from current milliseconds and msgCount, with LOB-QUEUE when
                   // qnm is set and LOB-TOPIC otherwise. msgCount keeps names apart within one
                   // millisecond, for example LOB-QUEUE-<millis>-4.
                   String lobFileName = null;
                   long 

                   currTime = new Date().getTime();

                   FileOutputStream lobFile = null;
                   if(qnm != null) {
                     lobFileName = "LOB-QUEUE-" + String.valueOf(currTime) + "-" + String.valueOf(msgCount);
                   } else {
                     lobFileName = "LOB-TOPIC-" + String.valueOf(currTime) + "-" + String.valueOf(msgCount);
                   }

                   File outputLobFile = new File(lobdirpath, lobFileName);

                   try {
                      // FileOutputStream replaces any file of that name. A write failure ends the
                      // batch with pmrcFailure, and an IOException from close() in finally reaches
                      // the outer catch.
                      lobFile = new FileOutputStream(outputLobFile);
                      lobFile.write(txt);
                   } catch(Exception ex) { 
                      ex.printStackTrace();
                      retCode = pmrcFailure;
                      break;
                   } finally {
                      if(lobFile != null) {
                          lobFile.close();
                      }
                   }

                   // The path is joined with a backslash when os.name starts with "Windows", else
                   // with a slash. This text, not the File object, is what enters the buffer.
                   if(System.getProperty("os.name").indexOf("Windows") == 0) {
                          lobFileName = lobdirpath+"\\"+lobFileName;
                   } else {
                          lobFileName = lobdirpath+"/"+lobFileName;
                   }

                   //
                   // Append with open and close quote is required
                   //
                   if((msgOpenQuote != null) || (msgCloseQuote != null)) {
                      // The record is open quote, path, close quote, then a newline when alf is 1.
                      // With one-byte quotes, a 20-character path and alf 1, the array is 2 + 20 +
                      // 1 = 23 bytes. The path sits at offset 1, the close quote at 21 and the
                      // newline at 22.
                      int  j = 0;

                      int quotedBytesLen = msgQuotedBytesLen + lobFileName.length();

                      if(alf == 1) {
                          quotedBytesLen++; // Tail alf char
                      }

                      byte[] quotedBytes = new byte[quotedBytesLen];

                      //
                      // Open quote
                      //
                      if(msgOpenQuote != null) {
                         // With an open quote, the path follows it directly; the next block copies
                         // it only when there is no open quote, so the path is written exactly
                         // once.
                         System.arraycopy(msgOpenQuoteBytes, 0, quotedBytes, j, msgOpenQuoteBytes.length);
                         j += msgOpenQuoteBytes.length;
                         System.arraycopy(lobFileName.getBytes(), 0, quotedBytes, j, lobFileName.length());
                         j += lobFileName.length();
                      }

                     //
                     // Lob filename without quote
                     //
                     if(msgOpenQuote == null) {
                        System.arraycopy(lobFileName.getBytes(), 0, quotedBytes, j, lobFileName.length());
                        j += lobFileName.length();
                     }

                     //
                     // Close quote
                     //
                     if(msgCloseQuote != null) {
                        System.arraycopy(msgCloseQuoteBytes, 0, quotedBytes, j, msgCloseQuoteBytes.length);
                      }

                     if(alf == 1) {
                        quotedBytes[quotedBytesLen-1] = '\n'; // Tail new-line char   
                     }
                     buffer.put(quotedBytes);
                     // txtLen becomes the record length, so bufferLen counts bytes placed in the
                     // buffer, not the size of the file.
                     txtLen = quotedBytes.length;
                   } else {
                     //
                     // No lob delimited
                     //
                     int k = lobFileName.length();

                     // Without quotes the record is the path alone, plus a newline when alf is 1;
                     // a 20-character path then gives 21 bytes.
                     if(alf == 1) {
                        k++;
                     }

                     byte[] noQuotedBytes = new byte[k];
                     System.arraycopy(lobFileName.getBytes(), 0, noQuotedBytes, 0, lobFileName.length());

                     if(alf == 1) {
                          noQuotedBytes[k-1]='\n';
                     }
                     buffer.put(noQuotedBytes);
                     txtLen = noQuotedBytes.length;
                   }
                } else {

                   // Outside deferred mode the encoded text itself is the record.
                   buffer.put(txt);
                }

                bufferLen += txtLen;
                LogInfoMessage("Text message length "+txtLen);
                // Receive never resets msgCount, so it keeps climbing across calls and keeps LOB
                // file names distinct.
                msgCount++;

            } else if (msg instanceof BytesMessage) {
                BytesMessage bytesMessage = (BytesMessage)msg;
                // The blkSize check below uses this body length before any newline is added.
                long txtLen = bytesMessage.getBodyLength();

                //
                // Checking the record length
                //
                if(deferred_mode == 0 && txtLen > blkSize) {
                      msgStr = "Receive() Error => Invalid record length "+txtLen +" > " + blkSize;
                      LogMessage(msgStr);
                      retCode = pmrcFailure;
                      break;
                }

                //Alf processing
                if(txtLen ==0) {
                    // An empty byte body ends the read as an end-of-data marker, as an empty text
                    // does.
                    beof = true;
                    break;
                } else if(deferred_mode == 0) {
                    if(alf == 1) {
                      txtLen++;
                    }
                }

                // With alf outside deferred mode the array is one byte longer; readBytes fills all
                // but the last slot, which becomes the newline. A 10-byte body gives 11 bytes,
                // with the newline at index 10. In deferred mode the array holds exactly the body
                // for the file.
                msgInBytes = new byte[(int)txtLen];
                if(deferred_mode == 0 && alf == 1) {
                    bytesMessage.readBytes(msgInBytes, (int)txtLen-1);
                    //
                    // Append a new-line char
                    //    
                    msgInBytes[(int)txtLen-1] = '\n';
                } else {
                   bytesMessage.readBytes(msgInBytes, (int)txtLen);
                }


               // Same LOB file and path-record handling as for text messages, but the raw body
               // bytes are written.
               if(deferred_mode == 1) {
                   String lobFileName = null;
                   long 

                                currTime = new Date().getTime();

                   FileOutputStream lobFile = null;
                   if(qnm != null) {
                     lobFileName = "LOB-QUEUE-" + String.valueOf(currTime) + "-" + String.valueOf(msgCount);
                   } else {
                     lobFileName = "LOB-TOPIC-" + String.valueOf(currTime) + "-" + String.valueOf(msgCount);
                   }

                   File outputLobFile = new File(lobdirpath, lobFileName);


                   try {
                      lobFile = new FileOutputStream(outputLobFile); 
                      lobFile.write(msgInBytes);
                   } catch(Exception ex) { 
                      ex.printStackTrace();
                      retCode = pmrcFailure;
                      break;
                   } finally {
                      if(lobFile != null) {
                          lobFile.close();
                      }
                   }


                   if(System.getProperty("os.name").indexOf("Windows") == 0) {
                          lobFileName = lobdirpath+"\\"+lobFileName;
                   } else {
                          lobFileName = lobdirpath+"/"+lobFileName;
                   }


                   //
                   // Append with open and close quote is required
                   //
                   if((msgOpenQuote != null) || (msgCloseQuote != null)) {
                      int  j = 0;

                      int quotedBytesLen = msgQuotedBytesLen + lobFileName.length();

                      if(alf == 1) {
                          quotedBytesLen++; // Tail alf char
                      }

                      byte[] quotedBytes = new byte[quotedBytesLen];

                      //
                      // Open quote
                      //
                      if(msgOpenQuote != null) {
                         System.arraycopy(msgOpenQuoteBytes, 0, quotedBytes, j, msgOpenQuoteBytes.length);
                         j += msgOpenQuoteBytes.length;
                         System.arraycopy(lobFileName.getBytes(), 0, quotedBytes, j, lobFileName.length());
                         j += lobFileName.length();
                      }

                     //
                     // Lob filename without quote
                     //
                     if(msgOpenQuote == null) {
                        System.arraycopy(lobFileName.getBytes(), 0, quotedBytes, j, lobFileName.length());
                        j += lobFileName.length();
                     }

                     //
                     // Close quote
                     //
                     if(msgCloseQuote != null) {
                        System.arraycopy(msgCloseQuoteBytes, 0, quotedBytes, j, msgCloseQuoteBytes.length);
                      }

                     if(alf == 1) {
                        quotedBytes[quotedBytesLen-1] = '\n'; // Tail new-line char   
                     }
                     buffer.put(quotedBytes);
                     txtLen = quotedBytes.length;
                   } else {

                     //
                     // No lob delimited
                     //
                     int k = lobFileName.length();

                     if(alf == 1) {
                        k++;
                     }

                     byte[] noQuotedBytes = new byte[k];
                     System.arraycopy(lobFileName.getBytes(), 0, noQuotedBytes, 0, lobFileName.length());

                     if(alf == 1) {
                          noQuotedBytes[k-1]='\n';
                     }
                     buffer.put(noQuotedBytes);

                     txtLen = noQuotedBytes.length;
                   }
               } else {
               buffer.put(msgInBytes);
               }

               bufferLen += txtLen;
               LogInfoMessage("Byte message length "+txtLen);
               msgCount++;
            } else {
                // Map, object and stream messages end the read with pmrcFailure; setting beof
                // stops the loop.
                LogMessage("Unsupported message type - Non-text/bytes message.");
                beof = true;
                retCode = pmrcFailure;
            }

            // Ends the batch after transx passes, or after the first pass when transx is 1. With
            // transx 0 or below this never matches, and only EOF, a failure or a timeout ends the
            // loop.
            if(i == transx-1) {
                break;
            }
        } // end for

        Thread.sleep(100);
    } catch (Exception ex) {
        // Any JMS, encoding or file exception ends the batch with pmrcFailure, even though records
        // already put stay in the buffer.
        msgStr = "Error => Receive() receive messages: " + ex.toString();
        LogMessage(msgStr);
        retCode = pmrcFailure;
    }




    // Checked first, so a timeout wins over data already read. A batch that got two messages and
    // then timed out still returns pmrcTimeout.
    if(timeOutExpired == 1) {
        msgStr = "Expiration of TimeOut Value, returning to utility";
        LogMessage(msgStr); 
        return pmrcTimeout;
    }

    if(retCode == pmrcFailure) {
        return retCode;
    }

    // Reaching here with nothing buffered means EOF; otherwise retCode stays pmrcOK.
    if(bufferLen == 0) {
        msgStr = "EOF reached.";
        LogMessage(msgStr);
        retCode =pmrcEOF;
    }

    stopTime = System.currentTimeMillis();
    // diffTime covers only this call, measured from the startTime set at its top.
    diffTime = System.currentTimeMillis() - startTime;

        // Flag the transacted session for commit by the caller
        if(transacted)
                commit = true;
   return retCode;
}

/**
 * Closes the session and consumer, then stops and closes the connection, for whichever of queue
 * and topic is set. Returns pmrcOK when nothing throws, whatever super.Close returned. An
 * exception returns pmrcFailure and skips the remaining closes.
 */
public int Close() {
    LogInfoMessage("Close()");

    try {
        if(queueConnection != null) {
            if(queueSession != null)
                queueSession.close();
            if(msgConsumer != null)
                msgConsumer.close();
            queueConnection.stop();
            queueConnection.close();
        }

        if(topicConnection != null) {
            if(topicSession != null)
                topicSession.close();
            if(msgConsumer != null)
                msgConsumer.close();
            topicConnection.stop();
            topicConnection.close();
        }

        retCode = super.Close();
        return pmrcOK;
    } catch (Exception ex) {
        msgStr = "Close()- Error occur in closing queue connection: " + ex.toString(); 
        LogMessage(msgStr); 
        return pmrcFailure;
    }
}

/**
 * Runs one read from the command line. Receive runs only when Open returned pmrcOK, but Commit and
 * Close run in every case that reaches them. An Initialize failure exits with status 0.
 */
public static void main( String args[] ) 
{    
   int rc = pmrcOK;

    try {

        long startIt = System.currentTimeMillis();

        Receiver rcv = new Receiver();

        if(args == null || args.length < 1) {
            rcv.Usage();
            System.exit(1);
        }

        rc = rcv.Initialize(args);
        if(rc == pmrcFailure) {
           System.exit(0);
        }

        rc = rcv.Open();
        // Runs even when Open failed; Receive rewinds and fills this buffer, so it must come
        // before Receive.
        rcv.AllocBuffer();
        if(rc == pmrcOK)
            rc = rcv.Receive();
        
        long stopIt = System.currentTimeMillis();
        int redelivered = rcv.JMSRedelivered();

        System.out.println("retcode: " + rc);
        System.out.println("Redelivered " + redelivered);
        System.out.println("start time - " + startIt);
        System.out.println("stop time - " + stopIt);
        // This span covers the whole run, including Initialize and Open, unlike diffTime inside
        // Receive.
        System.out.println("diff time - " + (stopIt-startIt));

        //
        // Free resource
        //
        rcv.Commit();
        rcv.Close();
    } catch (Exception ex) {
        System.out.println("main()- Exception occurred: " + ex.toString());
    }
}
}
