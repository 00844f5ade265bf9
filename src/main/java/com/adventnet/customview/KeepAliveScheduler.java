/*
 * Keeps remote sessions alive by sending the registered session ids to a remote keep-alive bean at
 * a fixed interval. A single lazily built instance looks up the remote home through JNDI, creates
 * the remote object, and keeps ids in a synchronized list. createKeepAliveSession gets a new id
 * from the remote side and registers it, and unRegister drops one. After startScheduler runs, a
 * daemon timer runs that same instance every two minutes and sends a copy of the ids when there
 * are any.
 */
package com.adventnet.customview;

import com.adventnet.customview.keepalive.ejb.internal.KeepAliveRemote;
import com.adventnet.customview.keepalive.ejb.internal.KeepAliveRemoteHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class KeepAliveScheduler extends TimerTask                                                            
{
        /**
         * Set once by getInstance; startScheduler schedules this static field, so getInstance must
         * have been called first.
         */
        private static KeepAliveScheduler instance = null;                                                                                       //No I18N

        /**
         * 2 * 60 * 1000 = 120000 milliseconds, used as both the first delay and the period.
         */
        private static final long TWO_MINUTES = 2 * 60 * 1000;
        private List  sessionIds = null;                                                          //No I18N
        /**
         * Static, so the timer is started at most once per class, guarded by the synchronized
         * startScheduler.
         */
        static boolean running = false;                                                                                        //No I18N
        Timer timer = null;
        KeepAliveRemote keepAliveRemote;
	private static Logger  logger = Logger.getLogger(KeepAliveScheduler.class.getName());

        private KeepAliveScheduler() throws Exception
        {
                sessionIds = Collections.synchronizedList(new ArrayList());                                                    //No I18N
                
                // Any naming or create failure escapes the constructor, and getInstance then
                // leaves instance null so a later call retries.
                Context ctxt = new InitialContext();

                Object obj = ctxt.lookup("KeepAliveRemote");                                                             //No I18N

                KeepAliveRemoteHome home = (KeepAliveRemoteHome)PortableRemoteObject.narrow(obj, KeepAliveRemoteHome.class);                                                                                          //No I18N
              
		keepAliveRemote = home.create();
        }
/*
         Starts the daemon timer once; the singleton then runs every two minutes.
*/
        synchronized void startScheduler()
        {
                
                if( !running )
                {
			logger.finer("Scheduler has been started ");
                        // A daemon timer does not keep the JVM alive on its own.
                        timer = new Timer(true);
                        timer.schedule( instance , TWO_MINUTES , TWO_MINUTES );
                        running = true ;
                }
        }

        public int  createKeepAliveSession() throws Exception
        {
                int sessionID = keepAliveRemote.createSession();
                addSessionID(sessionID);

                return sessionID;
        }

        public static synchronized KeepAliveScheduler getInstance() throws Exception
        {
		
                if( instance == null ) {
                        instance =  new KeepAliveScheduler()  ;
                }
                return instance;
        }

        void addSessionID(int sessionID)
        {
                // Registering an id that is already present does nothing, so each id appears once.
                if(sessionIds.contains(new Integer(sessionID)))
                {
                        return;
                }
                sessionIds.add(new Integer(sessionID));
        }

        public void unRegister(int sessionID)
        {
                // Passing an Integer removes by value; remove(int) would remove by position
                // instead.
                sessionIds.remove(new Integer(sessionID));
        }

        public void run()
        {
                try
                {
                    if(!sessionIds.isEmpty())
                    {
                        // Sends a copy so that later adds or removes do not change the list the
                        // remote call is given.
                        keepAliveRemote.keepAlive(new ArrayList(sessionIds));
                    }
                }
                catch(Exception e)
                {
			// The exception is logged and not rethrown, because an uncaught exception from run
			// would cancel the Timer and stop all later runs.
			logger.log(Level.WARNING, "Exception while sending KeepAlive Message for sessions {0} ", sessionIds);        //NO I18N
                }
        }
}
