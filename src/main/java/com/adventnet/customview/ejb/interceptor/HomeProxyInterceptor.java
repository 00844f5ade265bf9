/*
 * Client-side JBoss proxy interceptor for the custom-view home that exposes per-call facts to
 * other code on the same thread through two static thread-locals. Each call records whether the
 * next invoker is local and then forwards. When the result is a CustomViewManager, the manager is
 * put in a holder and getCustomViewManagerContext is called on it, so code reached during that
 * nested call, such as BeanProxyInterceptor's initialization, can read it. What the call stored is
 * reset to null before invoke returns normally.
 */
package com.adventnet.customview.ejb.interceptor;

import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewManagerContext;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jboss.invocation.Invocation;
import org.jboss.invocation.InvokerInterceptor;
import org.jboss.proxy.Interceptor;

public class HomeProxyInterceptor extends Interceptor {

    private static int instanceIdCounter          = 0;
    private int instanceId;
    private static byte[] instanceIdLock          = new byte[0];
    private static final Logger OUT = Logger.getLogger
                                    ( HomeProxyInterceptor.class.getName() );

    /**
     * Holds a Boolean for whether the current call goes to a local invoker; reset to null after
     * each normal return.
     */
    private static ThreadLocal invocationInfo     = new ThreadLocal();
    private static ThreadLocal customViewManagerHolder =
        new ThreadLocal();

    /**
     * Non-null only while invoke has the holder set, that is during its nested
     * getCustomViewManagerContext call on this thread.
     */
    public static CustomViewManager getCustomViewManager() {
        CustomViewManager cvMgr = ( CustomViewManager )customViewManagerHolder.get();
        OUT.log( Level.FINER, " HomeProxyInterceptor : Inside getCustomViewManager : cvMgr : {0}",
                                            cvMgr );
        return cvMgr;
    }

    public static boolean isLocal() {
        Boolean isLocalObj = ( Boolean ) invocationInfo.get();
        OUT.log( Level.FINER, " HomeProxyInterceptor : isLocalObj : {0}",
                                             isLocalObj );
        // A missing value counts as not local.
        return ( isLocalObj != null && isLocalObj.booleanValue() );
    }

    public HomeProxyInterceptor() {
        synchronized ( instanceIdLock )
        {
            instanceId = instanceIdCounter++;
        }
        OUT.log( Level.FINER, " Constructor of HomeProxyInterceptor..{0}",
                                            new Integer( instanceId ) );
    }

    /**
     * Synchronized on the instance, so one home proxy handles one call at a time.
     */
    public synchronized Object invoke( Invocation invocation) throws Throwable {
        OUT.log( Level.FINER, " HomeProxyInterceptor[{0}] : Inside invoke........ ",
                                            new Integer( instanceId ) );
        String methodName = invocation.getMethod().getName();
        OUT.finer(" ###############################################################");
        // The next interceptor must be an InvokerInterceptor, otherwise this cast fails; its
        // isLocal answer is what isLocal() later reports.
        InvokerInterceptor ii = ( InvokerInterceptor )getNext();
        OUT.log( Level.FINER, " HomeProxyInterceptor : isLocal() : {0}",
                                            new Boolean( ii.isLocal() ) );
        // Stored before forwarding so that code run on this thread during the call can ask
        // isLocal().
        invocationInfo.set( new Boolean( ii.isLocal() ) );
        OUT.finer(" ###############################################################");
        OUT.log( Level.FINER, " HomeProxyInterceptor[{0}] : methodName : {1}",
                                            new Object[]{ new Integer ( instanceId ),
                                                          methodName } );
        OUT.log( Level.FINER, " HomeProxyInterceptor[{0}] : invoking next SP..",
                                            new Integer( instanceId ) );
        Object toReturn = getNext().invoke( invocation );
        OUT.log( Level.FINER, " HomeProxyInterceptor[{0}] : Got the obj : {1}",
                                            new Object[]{ new Integer( instanceId ),
                                                            toReturn } );

        if ( ! ( toReturn instanceof CustomViewManager ) )
        {
            // not a create: there is no manager whose context to fetch
            invocationInfo.set( null );
            return toReturn;
        }
        CustomViewManager cvSession = ( CustomViewManager )toReturn;
        // Set cvmanager into holder for further retrievals..
        customViewManagerHolder.set( cvSession );

        // This nested call runs while the holder is set, which is what lets the bean-side
        // interceptor pick up the manager; the returned context is only logged.
        CustomViewManagerContext cvmContext = cvSession.getCustomViewManagerContext();
        // Once the cvmContext was got, reset both invocationInfo & customViewManagerHolder
        invocationInfo.set( null );
        customViewManagerHolder.set( null );
        OUT.log( Level.FINER, " HomeProxyInterceptor[{0}] : CustomViewManagerContext : {1}",
                                            new Object[]{ new Integer( instanceId ),
                                                            cvmContext } );
        OUT.log( Level.FINER, " HomeProxyInterceptor[{0}] : returning obj..",
                                            new Integer( instanceId ) );
        return toReturn;
    }
}
