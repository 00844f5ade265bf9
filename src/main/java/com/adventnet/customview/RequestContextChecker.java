package com.adventnet.customview;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the requests of one client proxy their RequestContext: the keep-alive session
 * that it takes from the server, and a request id of that session.
 */
public class RequestContextChecker
{
    private static final Logger OUT = Logger.getLogger(RequestContextChecker.class.getName());

    KeepAliveScheduler scheduler;

    int sessionID;

    int lastRequestID = 0;

    boolean cleanedUp = false;

    /**
     * Any failure, local or remote, becomes a CustomViewException.
     */
    public RequestContextChecker() throws CustomViewException
    {
        try
        {
            scheduler = KeepAliveScheduler.getInstance();
            sessionID = scheduler.createKeepAliveSession();
            scheduler.startScheduler();
        }
        catch(Exception e)
        {
            throw new CustomViewException("Could not create a KeepAlive session", e);
        }
    }

    public int getSessionID()
    {
        return sessionID;
    }

    /**
     * Returns the request to pass on: a request without a RequestContext gets one
     * with the next request id of this session.
     */
    public synchronized CustomViewRequest validate(CustomViewRequest customViewRequest)
    {
        if(customViewRequest.getRequestContext() == null)
        {
            // Ids start at 1 and rise by one per filled request. The method is synchronized, so
            // concurrent calls never share an id. A request that already has a context keeps it.
            customViewRequest.setRequestContext(new RequestContext(sessionID, ++lastRequestID));
        }
        return customViewRequest;
    }

    /**
     * Stops keeping the session alive and closes it on the server; only the first call acts.
     */
    public synchronized void cleanup()
    {
        if(cleanedUp)
        {
            return;
        }
        // Set before the remote close, so a close that fails is not retried by a later call.
        cleanedUp = true;
        // Unregistered first, so the scheduler stops renewing a session that is about to close.
        scheduler.unRegister(sessionID);
        try
        {
            scheduler.keepAliveRemote.close(sessionID);
        }
        catch(Exception e)
        {
            // A failed close is only logged; cleanup does not throw for it.
            OUT.log(Level.WARNING, "Exception while closing the KeepAlive session " + sessionID, e);        //NO I18N
        }
    }
}
