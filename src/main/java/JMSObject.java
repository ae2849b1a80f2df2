/*
 * Holds the option values and JMS/JNDI handles for a client that uses either a queue or a topic,
 * and turns a flat list of option/value pairs into a live connection. Initialize parses the pairs,
 * prints them when debug is on, and validates them, which also picks queue or topic mode. Open
 * must run after that, because it relies on useQueue and the parsed names to set JVM-wide SSL
 * properties, build the JNDI environment, look up the factory and destination, and create the
 * connection. Commit works on session fields that these methods never create, and Close releases
 * only the shared JNDI context. The JNDI context, several counters and the time-out settings are
 * static, so every instance shares them.
 */
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

/**************************************************************
 * JMS Util Class
 **************************************************************/
public class JMSObject{
	protected final static String VERSION = "16.20.00.02";

	//whitespace characters
	protected static final String WHITESPACE = " \n\t\r\f\0";

	//buffer block size definitions
	 protected static final int	MINBKSZ = 1;
	 /**
	  * Upper bound for BKSZ, 16 * 1024 * 1024 = 16777216 bytes; ParseArgs accepts MINBKSZ through
	  * MAXBKSZ inclusive.
	  */
	 protected static final int	MAXBKSZ = 16*1024*1024; //  16  mb
	 /**
	  * Default block size of 1048576 bytes; with the default transx of 1, AllocBuffer allocates
	  * exactly this many bytes.
	  */
	 protected static final int	DEFBKSZ = 1024*1024;	//  1   mb

  //receive wait time definitions
	    private static final int DEFRWAIT = 1;
	    /**
	     * RWAIT accepts -1 through this value, and ParseArgs stores -1 as 0.
	     */
	    private static final int MAXRWAIT = 600;

      //conversion latency definitions
	    private static final int MINLATENCY = 1;
	    /**
	     * LATENCY must fall between MINLATENCY and MAXLATENCY inclusive, so 1 to 600.
	     */
	    private static final int MAXLATENCY = 600;
	    private static final int DEFLATENCY = 5;

	    //other parameters definitions
	    protected static final int MAXTRANSX = 100000;
	    /**
	     * Upper bound for both TRANSX and PACK; ParseArgs throws for values above it or below 1.
	     */
	    protected static final int MAXPACK   = 100000;

	    //JMS Return code definitions
	    protected static final int pmrcOK      = 0;  //OK
	    /**
	     * Initialize, Open, Close and Commit return this when a step throws; callers test these
	     * codes instead of catching exceptions.
	     */
	    protected static final int pmrcFailure = 34;
	    protected static final int pmrcEOF     = 9;
	    protected static final int pmrcTimeout = 55;

	    //JMS QueueConnectionFactory,
	    //  QueueConnection,
	    //  Queue
	    protected    	QueueConnectionFactory queueConnectionFactory = null;
	    /**
	     * Open fills these only in queue mode, and the topic fields stay null then; the reverse
	     * holds in topic mode.
	     */
	    protected    	QueueConnection        queueConnection        = null;
	    protected       QueueSession           queueSession           = null;
	    protected    	Queue                  queue                  = null;

	    //JMS TopicConnectionFactory,
	    //  TopicConnection,
	    //  Topic
	    protected   TopicConnectionFactory topicConnectionFactory  = null;
	    /**
	     * Open creates this in topic mode, and it is the only connection that receives the CID
	     * client ID.
	     */
	    protected   TopicConnection 	   topicConnection         = null;
	    protected   TopicSession    	   topicSession            = null;
	    protected   Topic           	   topic                   = null;

	    /**
	     * Static, so one JNDI context is shared by every instance; a later Open replaces it, and
	     * Close on any instance closes whichever context was created last.
	     */
	    protected   static Context ctx   = null; //JNDI context

	    //connection parameters
	    protected String	url         	= null;
	    /**
	     * Initial context factory class name; Open puts it under Context.INITIAL_CONTEXT_FACTORY,
	     * and CheckArgs rejects null.
	     */
	    protected String	icf				= null;
	    protected String	qcf 			= null;
	    protected String	qnm   			= null;
	    protected String	tcf				= null;
	    protected String	tnm				= null;
	    protected String	dnm				= null;
	    protected String	cid				= null;
	    protected String	security_authentication = null;
	    protected String	security_credentials    = null;
	    protected String	security_principal      = null;
	    protected String    security_protocol       = null;
	    /**
	     * Set by TRANSX (1 to MAXTRANSX), which also sets transacted to true; AllocBuffer
	     * multiplies it by blkSize to size the buffer.
	     */
	    protected int	       		 transx			= 1;
	    /**
	     * Receive wait in seconds; because RWAIT -1 is stored as 0, a 0 here can come from either
	     * input.
	     */
	    protected int	       		 rwait			= DEFRWAIT;
	   	protected int	       		 latency		= DEFLATENCY;

	    /**
	     * Only DUMP=YES, in any letter case, makes this true; every other value stores false.
	     */
	    protected boolean 			dump  			= false;
	    protected boolean 			beof			= false;
	    protected boolean 			useQueue        = false;
	    protected boolean 			useTrace        = false;
	    protected boolean 			useLatency      = false;
	    protected boolean 			transacted      = false;
	    /**
	     * While this is false, Commit does nothing and reports pmrcOK; no option handled by
	     * ParseArgs sets it.
	     */
	    protected boolean 			commit          = false;
	    protected boolean			debug           = false;

	    //other parameters
	    protected int    blkSize    = DEFBKSZ; 	// query buffersize

	   	//SSL properties
	   	protected String ssl_trustore_location = null;
	   	/**
	   	 * Open passes this to the JVM as javax.net.ssl.trustStorePassword, and PrintArgs shows
	   	 * only asterisks for it.
	   	 */
	   	protected String ssl_trustore_password = null;
	   	protected String ssl_keystore_location = null;
	   	protected String ssl_keystore_password = null;
	   	protected String ssl_trace             = null;

	   	//other application variables
	   	protected byte[]       msgInBytes   = null;
	    protected long         startTime,stopTime,diffTime;
	    protected int        retCode    	  = pmrcOK ;

	    //message receive/send variables
	    protected static int      	  redelivered	  = 0 ;
	    protected static int 		  msgCount 		  = 0 ;
	    protected static int          bufferLen;
	    protected static String    	  msgId;
	    /**
	     * Stays null until the first AllocBuffer call creates it.
	     */
	    protected ByteBuffer          buffer;
	    protected String              msgStr;
	    protected String              charSetName     = null;
	    protected String              javaCharSetName = null;
	    protected int                 blkFactor       = 1;
	    protected String              quser           = null;
	    protected String              qpwd            = null;
	    /**
	     * MSGTYPE replaces this with the uppercased value, which must be TEXT or BINARY.
	     */
	    protected String              msgType         = "BINARY";

	    //Other variables
	    protected Properties 		contextEnv    = null;
	    /**
	     * Keeps every option that ParseArgs does not recognise, under the uppercased key, and
	     * PrintArgs lists them; contextEnv gets the same value under the matching
	     * javax.naming.Context constant.
	     */
	    protected Properties        pParams       = null; 		//Parsed initialization parameters
	    protected CharSets          charSets      = null;
	    /**
	     * ADD_LINE_FEED=YES sets this to 1; NO leaves it as it is.
	     */
	    protected int     		    alf           = 0;
	    /**
	     * DEFERRED_MODE=YES sets this to 1; NO leaves it unchanged, so it stays 0 unless it was
	     * set earlier.
	     */
	    protected int 			    deferred_mode = 0;

	   	protected String lobdirpath    = null;

	   	protected String msgOpenQuote  = null;
	   	protected String msgCloseQuote = null;

	   	/**
	   	 * Budget for the wait path in Commit, which checks for a value of at least 0 before
	   	 * decrementing; the default 5 therefore allows six waits (5 down to 0), each needing
	   	 * reconnect to be true.
	   	 */
	   	protected int reconnect_attempts = 5;
	   	/**
	   	 * Commit clears this each time it takes the wait path, so it must be set true again before
	   	 * another wait can happen.
	   	 */
	   	protected boolean reconnect = false;
	   	/**
	   	 * After parsing this holds YES or NO; YES makes Open set the JVM property FollowTheMaster
	   	 * and enables the wait path in Commit.
	   	 */
	   	protected String FollowTheMaster = null;

	/**
	 * Creates both property sets that ParseArgs fills, so Initialize needs a constructed instance;
	 * resetting the static msgCount affects every instance.
	 */
	JMSObject (){
		msgCount  = 0;
		retCode   = pmrcOK ;
		contextEnv    = new Properties();
		pParams       = new Properties();
	}

	/**
	 * Prints only when debug is true, so messages logged before DEBUG=YES is parsed appear only if
	 * SetDebug(1) was called first.
	 */
	protected void LogInfoMessage(String msg){
		if(debug)
			System.out.println("  --- "+msg);
	}

	/**
	 * Prints whatever the debug setting; every error path calls it before throwing or returning a
	 * failure code.
	 */
	protected void LogMessage(String msg){
		System.out.println("  --- "+msg);
	}

	/**
	 * Only 1 turns debug on; 0, 2 or any other value turns it off.
	 */
	protected void SetDebug(int f_debug){
		debug = f_debug == 1;
	}

	//******************************
	//Parse connection parameters
	private void     ParseArgs(String[] args) throws Exception{
		// Reads args as pairs, with args[0] a key and args[1] its value, and so on; a trailing key
		// with no value makes args[i + 1] throw, and Initialize turns that into pmrcFailure.
		LogInfoMessage("ParseArgs() ");
         String key;
         String strValue;
         Class contextClass;

		// The fallback branch uses this to resolve unknown keys as static fields of
		// javax.naming.Context.
		contextClass = Class.forName("javax.naming.Context");

      for (int i = 0; i < args.length; i += 2) {
          // A leading dash is dropped and the key is uppercased, so "-url", "url" and "URL" all
          // become URL; an empty string throws from charAt(0).
          if (args[i].charAt(0) == '-') {
              key = args[i].substring(1);
            } else {
                key =args[i];
            }
                          key = key.toUpperCase();
                   strValue   = args[i + 1];

              if (key.equals("URL")) {
                 url = strValue;
               } else if (key.equals("ICF")) {
                 icf = strValue;
               } else if (key.equals("QCF")) {
                 qcf = strValue;
               } else if (key.equals("QNM")) {
                 qnm = strValue;
               } else if (key.equals("TCF")) {
                 tcf = strValue;
               } else if (key.equals("TNM")) {
                    tnm = strValue;
               } else if (key.equals("DNM")) {
                    dnm = strValue;
               } else if (key.equals("CID")) {
                    cid = strValue;
               } else if (key.equals("QUSER")) {
                     quser = strValue;
               } else if (key.equals("QPWD")) {
                     qpwd = strValue;
               } else if (key.equals("TRANSX")) {
                 // parseInt throws NumberFormatException for non-numeric text, which also ends in
                 // pmrcFailure; for example "250" sets transx to 250 and transacted to true, while
                 // "0" throws.
                 transx = Integer.parseInt(strValue);
                 if ((transx <= 0) || (transx > MAXTRANSX)){
                     msgStr = "Error => ParseArgs() Invalid input 'transx' value." + transx;
                     LogMessage(msgStr);
                   throw new Exception(msgStr);
                }
                 transacted = true;
            } else if (key.equals("BKSZ")) {
                  blkSize = Integer.parseInt(strValue);
                 if ((blkSize < MINBKSZ) || (blkSize > MAXBKSZ)) {
                   msgStr = "Error => ParseArgs() Invalid input 'bksz' value. " + blkSize;
                   LogMessage(msgStr);
                   throw new Exception(msgStr);
                 }
            } else if (key.equals("PACK")) {
                  blkFactor = Integer.parseInt(strValue);
                 if ((blkFactor <= 0) || (blkFactor > MAXPACK)) {
                    msgStr = "Error => ParseArgs() Invalid input 'pack' value. "+ blkFactor;
                    LogMessage(msgStr);
                   throw new Exception(msgStr);
                 }
            } else if (key.equals("RWAIT")) {
                  rwait = Integer.parseInt(strValue);
                 if ((rwait < -1) || (rwait > MAXRWAIT)) {
                    msgStr = "Error => ParseArgs() Invalid input 'rwait' value "+ rwait;
                    LogMessage(msgStr);
                   throw new Exception(msgStr);
                 }
                 // Examples: "-1" is stored as 0, "30" stays 30, and "601" was already rejected
                 // above.
                 rwait = (rwait == -1)?0:rwait;
             } else if (key.equals("DUMP")) {
                  dump = (strValue.toUpperCase()).equals("YES");
             } else if (key.equals("LATENCY")) {
                  latency = Integer.parseInt(strValue);
                 if ((latency < MINLATENCY) || (latency > MAXLATENCY)) {
                    msgStr = "Error => ParseArgs() Invalid input 'latency' value " + latency;
                    LogMessage(msgStr);
                   throw new Exception(msgStr);
                 }
             } else if  (key.equals("DEBUG")) {
                  debug = (strValue.toUpperCase()).equals("YES");
             } else if  (key.equals("MSGTYPE")) {
                  msgType = (strValue.toUpperCase());
                 if (!(msgType.equals("TEXT") || msgType.equals("BINARY"))){
                    msgStr = "Error => ParseArgs() Invalid input 'msgtype' value."+ strValue;
                    LogMessage(msgStr);
                   throw new Exception(msgStr);
                 }
             } else if (key.equals("SECURITY_AUTHENTICATION")){
                  security_authentication = strValue;
                 // The key is case-insensitive, but the value is compared case-sensitively with
                 // the lowercase names, so "Simple" is rejected.
                 if(! ((security_authentication.equals("none"))   ||
                       (security_authentication.equals("simple")) ||
                       (security_authentication.equals("strong"))     ) ) {
                    msgStr = "Error => ParseArgs() Invalid input 'SECURITY_AUTHENTICATION' value." + strValue;
                    LogMessage(msgStr);
                    throw new Exception(msgStr);
                 }
             } else if (key.equals("SECURITY_CREDENTIALS")) {
                  security_credentials = strValue;
             } else if (key.equals("SECURITY_PRINCIPAL"))   {
                  security_principal = strValue;
              } else if (key.equals("SECURITY_PROTOCOL"))   {
                  security_protocol = strValue;
              } else if(key.equals("SSL_TRUSTSTORE_LOCATION")){
                  ssl_trustore_location = strValue;
              } else if(key.equals("SSL_TRUSTSTORE_PASSWORD")){
                  ssl_trustore_password = strValue;
             } else if(key.equals("SSL_KEYSTORE_LOCATION")){
            	 ssl_keystore_location = strValue;
         	} else if(key.equals("SSL_KEYSTORE_PASSWORD")){
         		ssl_keystore_password = strValue;
              } else if(key.equals("SSL_TRACE")){
            	  ssl_trace = strValue.toUpperCase();
                 if(! ((ssl_trace.equals("YES"))   ||
                       (ssl_trace.equals("NO"))) ) {
                    msgStr = "Error => ParseArgs() Invalid input 'SSL_TRACE' value." + ssl_trace;
                    LogMessage(msgStr);
                    throw new Exception(msgStr);
                 }
              } else if(key.equals("DEFERRED_MODE")){
            	  String temp = strValue.toUpperCase();
                  if(! ((temp.equals("YES"))   ||
                        (temp.equals("NO"))) ) {
                     msgStr = "Error => ParseArgs() Invalid input 'DEFERREDMODE' value." + temp;
                     LogMessage(msgStr);
                     throw new Exception(msgStr);
                  }
            	 // Only YES changes deferred_mode, because the NO case passed validation and needs
            	 // no action.
            	 if(temp.equals("YES"))
            		 deferred_mode = 1;
             } else if (key.equals("ADD_LINE_FEED")){
            	 String temp = strValue.toUpperCase();
            	 if(! ((temp.equals("YES")) ||
            			 (temp.equals("NO"))   ) ){
            		 msgStr = "Error => ParseArgs() Invalid input 'ADD_LINE_FEED' value." + temp;
            	     LogMessage(msgStr);
            	     throw new Exception(msgStr); 
            	 }
            	 if(temp.equals("YES"))
            		 alf = 1;
              } else if (key.equals("MESSAGE_QUOTE")){
            	  // This check fires only when the array element itself is null; an empty string
            	  // passes.
            	  if(strValue == null){
            		  msgStr = "Error => ParseArgs() Invalid 'MESSAGE_QUOTE' value." + strValue;
            		  LogMessage(msgStr);
            		  throw new Exception(msgStr);
            	  }
            	  // MESSAGE_QUOTE sets both sides, and a later MESSAGE_OPEN_QUOTE or
            	  // MESSAGE_CLOSE_QUOTE overrides one side, because options apply in argument
            	  // order.
            	  msgOpenQuote = strValue;
            	  msgCloseQuote = strValue;
              } else if (key.equals("MESSAGE_OPEN_QUOTE")){
            	  if(strValue == null){
            		  msgStr = "Error => ParseArgs() Invalid 'MESSAGE_OPEN_QUOTE' value." + strValue;
            		  LogMessage(msgStr);
            		  throw new Exception(msgStr);
            	  }
            	  msgOpenQuote = strValue;
              } else if (key.equals("MESSAGE_CLOSE_QUOTE")){
            	  if(strValue == null){
            		  msgStr = "Error => ParseArgs() Invalid 'MESSAGE_CLOSE_QUOTE' value." + strValue;
            		  LogMessage(msgStr);
            		  throw new Exception(msgStr);
            	  }
            	  msgCloseQuote = strValue;
              } else if (key.equals("LOBDIRPATH")){
                    	  if(strValue == null){
                    		  msgStr = "Error => ParseArgs() 'LOBDIRPATH' value cannot be empty" + strValue;
                    		  LogMessage(msgStr);
                    		  throw new Exception(msgStr);
                    	  }
                    	  lobdirpath = strValue;
              }else if (key.equals("SAG_FOLLOWTHEMASTER")){
            	  // The value is uppercased before the check, so "yes" is stored as YES, the form
            	  // that Open and Commit compare against.
            	  FollowTheMaster = strValue.toUpperCase();
            	  if(! ((FollowTheMaster.equals("YES")) ||
            			 (FollowTheMaster.equals("NO"))   ) ){
            		 msgStr = "Error => ParseArgs() Invalid input 'SAG_FollowTheMaster' value." + strValue;
            	     LogMessage(msgStr);
            	     throw new Exception(msgStr); 
            	  }
            	 
              }else if (key.equals("RECONNECT_ATTEMPTS")){
            	  // No range check is made; a negative value means the wait path in Commit never
            	  // runs, because it requires at least 0.
            	  reconnect_attempts = Integer.parseInt(strValue) ;
              } else {
                /** Try to consider unknown options as
                 * properties of the ContextFactory.
                 */
            	          pParams.put(key, strValue);
                // The key goes into pParams before the field check, so it stays there even when
                // the option is then rejected; for example "-referral follow" becomes key
                // REFERRAL, which resolves to Context.REFERRAL.
                try {
                  // The field is static, so the argument to get is ignored; the constant's string
                  // value, such as "java.naming.referral", becomes the environment key.
                  String realKey = contextClass.getDeclaredField(key).get(contextClass).toString();
                  contextEnv.put(realKey, strValue);
                } catch (NoSuchFieldException e) {
                  // A name that is not a Context field ends parsing here, and options after it are
                  // not read.
                  msgStr = "Error => ParseArgs() " +
                      "Invalid command option in Init string. " +
                      "Option - " + key;
                  LogMessage(msgStr);
                  throw new Exception(msgStr);
                } catch (Exception e) {
                  // Any other reflection failure is wrapped the same way, so Initialize sees one
                  // kind of exception.
                  msgStr = "Error => ParseArgs(): " + e.toString();
                  LogMessage(msgStr);
                  throw new Exception(msgStr);
                 }
               }
            }
      }

	// *************************** */
  //print connection parameters
  protected void  PrintArgs(){
	  // The whole dump is skipped unless debug is on; passwords and credentials print as
	  // asterisks, but pParams entries print their raw values.
	  if(debug == false)
		  return;
	  System.out.println("  --- JMSObject.PrintArgs()");
	  System.out.println("  --- URL:     "+url);
	  System.out.println("  --- ICF:     "+icf);
	  System.out.println("  --- QCF:     "+qcf);
	  System.out.println("  --- QNM:     "+qnm);
	  System.out.println("  --- TCF:     "+tcf);
	  System.out.println("  --- TNM:     "+tnm);
	  System.out.println("  --- DNM:     "+dnm);
	  System.out.println("  --- CID:     "+cid);
	  System.out.println("  --- QUSER:   "+quser);
	  // Printed masked whether or not a password was given.
	  System.out.println("  --- QPWD:    "+"**********");
	  System.out.println("  --- TRANSX:  "+transx);
	  System.out.println("  --- BKSZ:    "+blkSize);
	  System.out.println("  --- RWAIT:   "+rwait);
	  System.out.println("  --- LATENCY: "+latency);
	  System.out.println("  --- MSGTYPE: "+msgType);
	  if (security_authentication != null) {
	    System.out.println("  --- SECURITY_AUTHENTICATION: "+
	            security_authentication);
	  }
	  if (security_principal != null) {
	    System.out.println("  --- SECURITY_PRINCIPAL: "+security_principal);
	  }

	  if (security_credentials != null) {
	    System.out.println("  --- SECURITY_CREDENTIALS: "+
	                       "**********");
	  }

      if (security_protocol != null) {
	        System.out.println("  --- SECURITY_PROTOCOL: "+security_protocol);
      }

      if (ssl_trustore_location != null) {
	        System.out.println("  --- SSL_TRUSTORE_LOCATION : "+ssl_trustore_location);
      }

      if (ssl_trustore_password != null) {
	        System.out.println("  --- SSL_TRUSTORE_PASSWORD : "+"**************");
      }
      
      if (ssl_keystore_location != null) {
	        System.out.println("  --- SSL_KEYSTORE_LOCATION : "+ssl_keystore_location);
	      }

	      if (ssl_keystore_password != null) {
		        System.out.println("  --- SSL_KEYSTORE_PASSWORD : "+"**************");
		      }
      
      if (ssl_trace != null) {
	        System.out.println("  --- SSL_TRACE : "+ssl_trace);
      }
      
      if (FollowTheMaster != null) {
	        System.out.println("  --- SAG_FollowTheMaster: "+FollowTheMaster);
      }
      
	  System.out.println("  --- RECONNECT_ATTEMPTS: "+reconnect_attempts);
	  if(pParams.size()>0){
		  Enumeration em = pParams.propertyNames();

		  while(em.hasMoreElements())
		  {
			  String key = (String) em.nextElement();
			  System.out.println("  --- "+ key + ":  " + pParams.getProperty(key));
		  }
	  }
  }

  //*****************************
  protected void  CheckArgs() 		   //check connect parameters
	throws Exception{
       // Runs after PrintArgs, so values are shown before they are validated; the first failed
       // check throws and the later checks do not run.
       LogInfoMessage("CheckArgs()");

       	if (url == null){
          msgStr = "Error => CheckArgs() URL is not defined ";
          LogMessage(msgStr);
          throw new Exception(msgStr);
        }

    	if (icf == null){
          msgStr = "Error => CheckArgs() Initial context factory is not defined";
          LogMessage(msgStr);
          throw new Exception(msgStr);
        }

        // A user without a password is allowed and passes a null password to the factory; only a
        // password without a user is rejected.
        if (quser == null && qpwd != null) {
       	 msgStr = "Error => CheckArgs() "
                       + "Username for Queue/Topic connection is not defined"
                       + ", but password is defined.";
       	 LogMessage(msgStr);

       	 throw new Exception(msgStr);

       }
        useQueue = false;

        // Queue mode wins when both the queue and topic pairs are complete; a name without its
        // factory, such as QNM alone, counts as not defined.
        if (((qnm != null) && (qcf != null))){
          useQueue = true;
        } else if (((tnm != null) && (tcf != null))) {
          useQueue = false;
        } else {
          msgStr = "Error => CheckArgs() Queue/Topic name "
                       + "or QCF/TCF name is not defined";

          LogMessage(msgStr);

          throw new Exception(msgStr);
         }

        LogInfoMessage("useQ:    "+useQueue);
    }



//   init a program
//
//   Returns
//    pmrcOK      - ok
//    pmrcFailure - fail
  public int Initialize( String[] args ){
       // Runs parse, print and check in that order; the first exception stops the sequence and
       // becomes pmrcFailure, leaving any fields already set in place.
       LogInfoMessage("Initialize()");
       try{
            ParseArgs(args );
            PrintArgs();
            CheckArgs();

            return pmrcOK;
       } catch(Exception e) {
        msgStr = "Error => Initialize() "+  e.toString();
        LogMessage(msgStr);
        return pmrcFailure;
       }
  }

//open connection
  //use JNDI and connection factories
  //to create context for JMS application
  public int Open(){
     // Needs a successful Initialize first, because useQueue and the names come from it; each
     // stage below returns pmrcFailure at its first exception and keeps earlier fields, including
     // ctx, so Close can still release the context.
     LogInfoMessage("JMSObject.Open()");

     // These System properties are JVM-wide, so they affect every SSL connection in the process.
     if (ssl_trace != null &&  ssl_trace.equals("YES")) {
       System.setProperty("javax.net.debug", "ssl");
     }

     if (ssl_trustore_location != null) {
         System.setProperty("javax.net.ssl.trustStore", ssl_trustore_location);
       }

     if (ssl_trustore_password != null) {
         System.setProperty("javax.net.ssl.trustStorePassword", ssl_trustore_password);
       }
     if (ssl_keystore_location != null) {
         System.setProperty("javax.net.ssl.keyStore", ssl_keystore_location);
       }

     if (ssl_keystore_password != null) {
         System.setProperty("javax.net.ssl.keyStorePassword", ssl_keystore_password);
       }
     
     if(FollowTheMaster != null && FollowTheMaster.equals("YES")){
    	   System.setProperty("FollowTheMaster", "true");
       }

     // Put after ParseArgs filled contextEnv, so these replace any INITIAL_CONTEXT_FACTORY or
     // PROVIDER_URL given as a raw Context option.
     contextEnv.put(Context.INITIAL_CONTEXT_FACTORY , icf);
     contextEnv.put(Context.PROVIDER_URL, url);

     if (security_principal != null) {
       contextEnv.put(Context.SECURITY_PRINCIPAL,security_principal);
     }

     if (security_credentials != null) {
       contextEnv.put(Context.SECURITY_CREDENTIALS,security_credentials);
     }

     if (security_authentication != null) {
     contextEnv.put(Context.SECURITY_AUTHENTICATION,security_authentication);
     }

     if (security_protocol != null) {
       contextEnv.put(Context.SECURITY_PROTOCOL,security_protocol);
     }

    try {
          ctx  = new InitialContext(contextEnv);
    } catch (Exception e) {
      msgStr = "Error => Open() " +
        	               "Lookup Context Factory: " +
        	               e.getMessage();
          LogMessage(msgStr);

      return pmrcFailure;
    }

    try {
      //get the queue/topic connection factory
      //check if using JMS Queue message service
    	if(useQueue){
    	    	// The cast throws ClassCastException if the bound object is not a
    	    	// QueueConnectionFactory, and the catch below turns that into pmrcFailure.
    	    	queueConnectionFactory = (QueueConnectionFactory)
    	                                        ctx.lookup(qcf);
    	 }else{
    	    	topicConnectionFactory = (TopicConnectionFactory)
    	                                        ctx.lookup(tcf);
    	 }
       } catch (Exception e) {
             msgStr = "Error => Open() " +
            	               "Lookup Queue/Topic Connection Factory: " +
            	               e.getMessage();
             LogMessage(msgStr);

    	 return pmrcFailure;
     }

     try {
        //get the queue/topic object
    	 if(useQueue){
    	    	queue =  (Queue) ctx.lookup(qnm);
    	 }else{
    	    	topic = (Topic) ctx.lookup(tnm);
    	     }
       } catch (Exception e) {
         msgStr = "Error => Open() " +
                                   "Lookup Queue/Topic: " +
                                   e.getMessage();
         LogMessage(msgStr);

    	  return pmrcFailure;
      }

//   create a Queue/TopicConnection
     try {
    	 if(useQueue){
	           // With no user the factory's default identity is used; a user with a null qpwd
	           // passes null as the password.
	           if (quser == null)
	             queueConnection =
	    	                      queueConnectionFactory.createQueueConnection();
	           else
	             queueConnection =
	    	                      queueConnectionFactory.createQueueConnection(
	                                                              quser,
	                                                              qpwd);

    	  }else{
    	 	  if (quser == null){
		    	               topicConnection =
		    	                   topicConnectionFactory.createTopicConnection();
		          }else{
		    	               topicConnection =
		    	                   topicConnectionFactory.createTopicConnection(
		                                                   quser,
		                                                   qpwd);
		    	            }

          //Set the ClientID if one was given
          if (cid != null) {
        	  				// Set right after the connection is created, because JMS requires the
        	  				// client ID before any other use of the connection.
        	  				topicConnection.setClientID(cid);
        	  				}
    	  }

         return pmrcOK;
      } catch (Exception e) {
           msgStr = "Error => Open() " +
        	          "Create Queue/Topic Connection: " +
        	          e.toString();
          LogMessage(msgStr);
          return pmrcFailure;
       }
  }

//   Closes current connection
//  Returns:
//   pmrcOK if connection closed successfully
//   pmrcFailure

  public int Close(){
	// Closes only the static JNDI context and leaves the connections and sessions held in fields
	// as they are; a failure to close becomes pmrcFailure.
	LogInfoMessage("Close()");
    retCode =  pmrcOK;

    try {
      //Close the CONTEXT
      if (ctx != null)
          ctx.close();
    } catch (Exception e) {
      msgStr = "Error => Close(): " +e.toString();
      LogMessage(msgStr);
      retCode =  pmrcFailure;
    }
    return retCode;
  }


//   Perform commit of sent or received messages.
//   If commit is ON
//   Returns
//    pmrcOK  - transaction commited
//    pmrcFailure - fail

 public int Commit() {
	  // Commits queueSession and then topicSession, skipping nulls; if the queue commit throws,
	  // the topic commit is not attempted.
	  LogInfoMessage("Commit()");
      retCode = pmrcOK;
      //If connection does not have commit option ON
      if(commit==false){
    	  return retCode;
      }
      try{
       //commit the message(s)
        //check if using Queue
   	    if (queueSession!=null) {
   	    	queueSession.commit();
   	    }
   	     //Topic
   	    if (topicSession!=null) {
   	    	topicSession.commit();
   	    }

      }  catch (Exception e){
            msgStr = "Error => Commit(): " +e.toString();
            LogMessage(msgStr);

      	  retCode =  pmrcFailure;
      }
      
      //If FollowTheMaster is on and the JMS Server was not reachable,
      //wait before the next reconnect attempt and report success
      if(retCode == pmrcFailure && FollowTheMaster != null && FollowTheMaster.equals("YES") && reconnect == true && reconnect_attempts>=0){
   	   System.out.println("JMS Server not reachable while committing");
   	   System.out.println("Reconnect Attempt : "+ reconnect_attempts); 
   	   System.out.println("Trying to reconnect to JMS Server");
   	   reconnect = false;
   	   reconnect_attempts--;
   	   
   	  try{
   		  // An interrupted sleep is only printed, and the method still reports pmrcOK.
   		  Thread.sleep(120000);
   	  }catch(Exception e){
   		  System.out.println(" Exception raised while trying to reconnect to JMS Server" + e.getMessage());
   	  }
   	  
   	  retCode = pmrcOK;
      }
      
      return retCode;
    }
 
//   dynamically allocate buffer to store
  //   input records
  //
  //   Parameters
  //    none
  // Returns
  //  none
public void AllocBuffer() {
	// While buffer is null, capacity() throws and the catch allocates blkSize * transx bytes, for
	// example 1048576 * 3 = 3145728 for TRANSX 3; later calls only log the existing capacity, so
	// changing blkSize or transx afterwards does not resize the buffer.
	LogInfoMessage("AllocBuffer()");
    try {
          buffer.capacity();
          msgStr = "AllocBuffere() "
                   + "INFO => Buffer capacity "+buffer.capacity();
         LogMessage(msgStr);
     	} catch (Exception e) {
            int bsz = blkSize * transx;
            LogMessage("INFO => AllocBuffer() "+
                               "Allocating buffer "+
                               ":"                +
                               bsz);
    	     buffer      = ByteBuffer.allocate(bsz);
    	   }
 }
 
  //   JMS Redeliver indicator
  // Parameters
  //  none
 public int JMSRedelivered() {
	 // Returns the static count, which all instances share; this method does not update it.
	 LogInfoMessage("JMSRedelivered() "+redelivered);
	 return redelivered;
    }
  //SeT the JMS Time-out value, in seconds
 protected static int jtimeOutFeatureOn = 0;
 /**
  * None of the methods here change this, and setTimeOutSeconds does not reset it.
  */
 protected static int timeOutExpired = 0;
 protected static long jtimeOutSeconds = 0;
 
/**
 * Stores the value in static fields, so it applies to every instance; even 0 seconds turns the
 * flag on, and nothing here turns it off again.
 */
protected void setTimeOutSeconds(int seconds) {
	jtimeOutSeconds = seconds;
	jtimeOutFeatureOn = 1;
	LogInfoMessage("setTimeOutSeconds() "+seconds);
}
}
