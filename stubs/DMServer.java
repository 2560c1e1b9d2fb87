// Plain stand-in for the job manager server: boots the EJB container (OpenEJB, with the JMS broker
// on BROKER) that runs ejbs.EventClientBean, serves the JobManagerService for the jobs it is given,
// sends each job's completion message and event message and prints the replies.
// Start: DMServer jobID:deviceID:job_type ... (e.g. 42:1001:psub 43:1002:psub)

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.jms.Connection;
import javax.jms.MapMessage;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class DMServer {

	public static final String BROKER = "tcp://localhost:61616";

	/** Serves /dmserver/services/JobManagerService on localhost: each job's fields, 404 for any other. */
	public static HttpServer serveJobManager(int port, String... jobs) throws Exception {
		Map<String, String> known = new HashMap<>();
		for (String job : jobs) {
			String[] f = job.split(":");
			known.put("jobID=" + f[0], "jobID=" + f[0] + " deviceID=" + f[1] + " job_type=" + f[2]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/dmserver/services/JobManagerService", exchange -> {
			String job = known.get(exchange.getRequestURI().getQuery());
			byte[] body = (job == null ? "no such job" : job).getBytes("UTF-8");
			exchange.sendResponseHeaders(job == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** The completion message of a job (jobID:deviceID:job_type), answered on replyTo. */
	public static MapMessage completion(Session session, String job, Queue replyTo) throws Exception {
		String[] f = job.split(":");
		MapMessage message = session.createMapMessage();
		message.setString("jobID", f[0]);
		message.setString("deviceID", f[1]);
		message.setString("job_type", f[2]);
		message.setJMSReplyTo(replyTo);
		return message;
	}

	/** The event message of a job (jobID:deviceID:...) for ejbs.EventClientBean. */
	public static MapMessage event(Session session, String job) throws Exception {
		String[] f = job.split(":");
		MapMessage message = session.createMapMessage();
		message.setString("jobID", f[0]);
		message.setString("deviceID", f[1]);
		message.setString("event", "JobComplete");
		message.setString("status", "successful");
		return message;
	}

	public static void main(String[] args) throws Exception {
		Properties container = new Properties();
		container.put("Default JMS Resource Adapter.BrokerXmlConfig",
				"broker:(" + BROKER + ")?useJmx=false&persistent=false");
		EJBContainer.createEJBContainer(container);
		serveJobManager(80, args);

		Connection conn = new ActiveMQConnectionFactory(BROKER).createConnection();
		conn.start();
		Session replies = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		Queue replyQueue = replies.createQueue("DMJobCompleteReplyQ");
		replies.createConsumer(replyQueue).setMessageListener(reply -> {
			try {
				System.out.println("reply " + ((MapMessage) reply).getString("reply")
						+ ", JMSCorrelationID " + reply.getJMSCorrelationID());
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageProducer producer = session.createProducer(session.createQueue("DMJobCompleteRequestQ"));
		MessageProducer events = session.createProducer(session.createQueue("EventClientBean"));
		for (String job : args) {
			MapMessage complete = completion(session, job, replyQueue);
			producer.send(complete);
			System.out.println("sent completion of job " + complete.getString("jobID")
					+ ", JMSMessageID " + complete.getJMSMessageID());
			events.send(event(session, job));
		}
	}
}
