/*
 * Checks that an event map message put on the EventClientBean queue of an embedded EJB container
 * is printed with the job's details, and that a non-numeric job id leads to a
 * NumberFormatException being printed instead of those details.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.ejb.embeddable.EJBContainer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

public class EventClientBeanTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Test
	public void printsEventsAndFetchedJob() throws Exception {
		// Standard output must be captured before the container starts so that everything the bean
		// prints goes into out; autoflush keeps the buffer current.
		System.setOut(new PrintStream(out, true));
		EJBContainer.createEJBContainer();
		DMServer.serveJobManager(80, "42:1001:psub");
		// create=false makes the factory join the in-VM broker the container already started
		// instead of making a new one.
		Session session = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection()
				.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageProducer producer = session.createProducer(session.createQueue("EventClientBean"));

		producer.send(DMServer.event(session, "42:1001"));
		String printed = awaitPrinted("==> jobID=42 deviceID=1001 job_type=psub");
		assertTrue(printed, printed.contains("==> Job id = 42\n==> Device id = 1001\n"
				+ "==> Event = JobComplete\n==> Status = successful\n"));

		producer.send(DMServer.event(session, "forty-two:1001"));
		printed = awaitPrinted("NumberFormatException");
		assertFalse(printed, printed.contains("==> Job id = forty-two"));
	}

	private String awaitPrinted(String expected) throws Exception {
		// Delivery is asynchronous, so this polls at most 100 times at 100 ms each, about ten
		// seconds, before the assertion below fails.
		for (int i = 0; i < 100 && !out.toString().contains(expected); i++) {
			Thread.sleep(100);
		}
		String printed = out.toString();
		assertTrue(printed, printed.contains(expected));
		return printed;
	}
}
