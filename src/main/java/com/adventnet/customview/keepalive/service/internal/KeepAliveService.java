package com.adventnet.customview.keepalive.service.internal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The server's keep-alive sessions, which the KeepAlive bean looks up under "KeepAliveService".
 * A session that is not kept alive within five minutes expires; the client's
 * KeepAliveScheduler keeps its sessions alive every two minutes.
 */
public class KeepAliveService implements Serializable
{
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    static final long TIMEOUT = 5 * 60 * 1000;

    /* session ID -> the time it was last kept alive */
    private HashMap sessions = new HashMap();

    private int lastSessionID = 0;

    /**
     * Creates a session, and forgets the sessions that have expired.
     */
    public synchronized int createSession()
    {
        // Expired sessions are purged only here and when checkAlive finds one, never on a timer.
        long now = currentTimeMillis();
        for(Iterator it = sessions.values().iterator(); it.hasNext(); )
        {
            // Strictly greater: a session exactly TIMEOUT old still counts as alive.
            if(now - ((Long)it.next()).longValue() > TIMEOUT)
            {
                it.remove();
            }
        }
        // Ids start at 1 and are not reused while this instance lives.
        int sessionID = ++lastSessionID;
        sessions.put(new Integer(sessionID), new Long(now));
        return sessionID;
    }

    /**
     * @exception IllegalStateException If the session is unknown, closed or expired.
     */
    public synchronized void keepAlive(int sessionID) throws IllegalStateException
    {
        checkAlive(sessionID);
        sessions.put(new Integer(sessionID), new Long(currentTimeMillis()));
    }

    /**
     * @exception IllegalStateException If the session is unknown, closed or expired.
     */
    public synchronized void close(int sessionID) throws IllegalStateException
    {
        // Like keepAlive, this throws for an unknown or expired session, so a second close of the
        // same session throws too.
        checkAlive(sessionID);
        sessions.remove(new Integer(sessionID));
    }

    private void checkAlive(int sessionID)
    {
        Long lastAlive = (Long)sessions.get(new Integer(sessionID));
        if(lastAlive == null)
        {
            throw new IllegalStateException("No KeepAlive session " + sessionID);
        }
        if(currentTimeMillis() - lastAlive.longValue() > TIMEOUT)
        {
            // An expired session is forgotten once found, so later calls report it as unknown
            // rather than expired.
            sessions.remove(new Integer(sessionID));
            throw new IllegalStateException("KeepAlive session " + sessionID + " has expired");
        }
    }

    /**
     * Every timing decision goes through this, and subclasses in the package can override it.
     */
    long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }
}
