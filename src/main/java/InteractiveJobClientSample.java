/*
 * Waits on a JMS queue for job completion messages, then answers each one on the queue the message
 * names as its reply-to destination. The main thread builds a job proxy and a JNDI context, looks
 * up the connection factory and request queue, and registers a listener on a receiver. Delivery
 * happens on the JMS provider's thread, which calls the listener. The listener logs the message
 * fields, fetches the job through the proxy and sends a reply. The main thread polls a shared
 * counter until one reply has gone out, then closes the connection.
 */
import com.tivoli.dms.api.DeviceManagerException;
import com.tivoli.dms.api.proxy.JobManagerProxy;

import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class illustrates the methods that are available in the Device
 * Manager Job interface for psub jobs (or any interactive job for that
 * matter).  In this example, the user waits for a job completion message
 * and then replies to it.
 */
public class InteractiveJobClientSample {

	/**
	 * Must be set before the listener is registered, because the inner listener reads it through
	 * the enclosing instance.
	 */
	JobManagerProxy job_proxy = null;
	/**
	 * Raised by the listener thread after each reply and polled by the main thread.
	 */
	static volatile int amt_received = 0;

	public static void main(String[] args) {

		new InteractiveJobClientSample().Do_work(args);
	}

	public void Do_work(String[] args) {
		
		try {
				
				job_proxy = new JobManagerProxy("dmuser", "password");
				job_proxy.setEndPoint(new URL("http://localhost:80/dmserver/services/JobManagerService"));	
		
				
				QueueConnection conn = null;
				try{
					Hashtable env = new Hashtable();
					env.put(Context.INITIAL_CONTEXT_FACTORY,
							"com.ibm.websphere.naming.WsnInitialContextFactory");

					env.put(Context.PROVIDER_URL, "corbaloc::dmhost.example:2810");
					
					InitialContext ic = new InitialContext(env);

					QueueConnectionFactory qcf = 
						(QueueConnectionFactory) ic.lookup("java:comp/env/jms/DMJobCompleteQFactory");
		
					conn = qcf.createQueueConnection("dmuser", "password");
					conn.start();
		
					QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
					Queue req_queue = (Queue) ic.lookup("java:comp/env/jms/DMJobCompleteRequestQ");
					
					// create a queue receiver
					QueueReceiver qReceiver = session.createReceiver(req_queue);
					// The listener gets the same connection so it can open its own session for
					// each reply.
					JMSMessageListener mList = new JMSMessageListener("Job Completion Events", conn);
					qReceiver.setMessageListener(mList);
					
					
					// wait for the message
					
					while (amt_received < 1) {
						// Checks every six seconds. The loop exits once the listener has sent its
						// first reply.
						Thread.sleep(6000);
					}
					
				} catch (NamingException ne) {
					ne.printStackTrace();
				} catch (JMSException e) {
					e.printStackTrace();
				} finally {
					// Closing the connection also closes its session and receiver, which stops
					// further delivery.
					if (conn != null) conn.close();
				}
							

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/*****************************************
	 Message Listener class prints each job completion message and replies to it
	 ******************************************/
     private class JMSMessageListener implements MessageListener {
		 
        QueueConnection conn = null;
       
        public JMSMessageListener(String s, QueueConnection c) {
            System.out.println("Waiting for " + s + " messages...");
            conn = c;
		}

        public void onMessage(javax.jms.Message msg) {
			// The cast assumes a MapMessage. Any other message type throws ClassCastException,
			// which neither catch block handles.
			MapMessage message = (MapMessage) msg;
			Date date = new Date();
			
			HashMap incoming_msg_map = new HashMap();
			try {
				Enumeration en = message.getMapNames();
				while(en.hasMoreElements()){
					String key = (String) en.nextElement();
					// Each value is read with getString, so non-string map entries are converted
					// under the JMS type rules.
					incoming_msg_map.put(key,message.getString(key));
				}
				System.out.println("\n\n***** message received - " + date.toString()
			            + " - " + incoming_msg_map);

				String job_type = (String) incoming_msg_map.get("job_type");
				// A missing or non-numeric deviceID throws NumberFormatException, which is not
				// caught here.
				long device_id = new Long((String)incoming_msg_map.get("deviceID")).longValue();
				String job_id = (String) incoming_msg_map.get("jobID");
				
				// If this lookup throws DeviceManagerException, no reply is sent and the counter
				// stays unchanged.
				job_proxy.getJob(new Long(job_id));
				
				Queue reply_to_queue = (Queue) message.getJMSReplyTo();
			    QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			    try {
			    MapMessage reply_msg = session.createMapMessage();
			    reply_msg.setString("reply", "ok");
                // Echoing the incoming message ID lets the requester match this reply to its
                // request.
                reply_msg.setJMSCorrelationID(msg.getJMSMessageID());
                QueueSender sender = session.createSender(reply_to_queue);
                sender.send(reply_msg);
			    amt_received++;
				System.out.println("***** message  replied, amt = " + amt_received);
			    } finally {
                // The per-message session is closed even when sending fails.
                session.close();
			    }
			} catch (DeviceManagerException e) {
				System.out.println(e);
			} catch (JMSException e) {
				System.out.println(e);
			}		

      }


	}

}
