/*
 * Receives job event map messages, prints their job, device, event and status fields, then fetches
 * the full job through a job manager proxy and prints it. The container supplies the context,
 * which is the only state kept between messages.
 */
package ejbs;

import com.tivoli.dms.api.Job;
import com.tivoli.dms.api.proxy.JobManagerProxy;

import java.net.URL;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

public class EventClientBean implements MessageDrivenBean, MessageListener
{

    public EventClientBean()
    {

    }

    public javax.ejb.MessageDrivenContext getMessageDrivenContext()
    {
        return fMessageDrivenCtx;

    }

    public void setMessageDrivenContext(javax.ejb.MessageDrivenContext ctx)
    {
          fMessageDrivenCtx = ctx;
    }

    public void ejbCreate()
    {
    }

    public void ejbRemove()
    {
    }

    // Message listener method for extracting and printing event message...
    public void onMessage(Message msg)
    {
        // The cast sits outside the try, so a non-map message throws ClassCastException out of
        // onMessage.
        MapMessage mapMsg = (MapMessage) msg;

        Job job = null;
        long jobId = 0;

        try
        {
            System.out.println("\n\nINSIDE MESSAGE DRIVEN BEAN:  MESSAGE -> " + mapMsg);

            String jobIdStr = mapMsg.getString("jobID");
            // A missing or non-numeric jobID throws here, and the job lookup is skipped.
            jobId = Long.valueOf(jobIdStr).longValue();

            System.out.println("==> Job id = "+mapMsg.getString("jobID"));
            System.out.println("==> Device id = "+mapMsg.getString("deviceID"));
            System.out.println("==> Event = "+mapMsg.getString("event"));
            System.out.println("==> Status = "+mapMsg.getString("status"));

            // Get the job's details using Job Manager Proxy...
            JobManagerProxy jmp = new JobManagerProxy("userid", "password");
            jmp.setEndPoint( new URL ("http://localhost/dmserver/services/JobManagerService") );
            // A new proxy is built for each message.
            job = jmp.getJob(jobId);
            System.out.println("==> " + job) ;
        }
        catch (Exception e)
        {
            // Every failure is printed and swallowed, so no exception leaves onMessage from here.
            e.printStackTrace(System.out);

        }
    }


    private MessageDrivenContext fMessageDrivenCtx;

}
