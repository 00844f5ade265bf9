/*
 * Client-side JBoss proxy interceptor for a custom-view session bean that puts a chain of client
 * service providers in front of getData calls. The first getCustomViewManagerContext call is
 * forwarded, and the context it returns names the provider classes. Those classes are loaded and
 * linked so that the chain ends at this object, and the manager is read from
 * HomeProxyInterceptor's thread-local holder at the same moment. Later getData calls are
 * validated, stored in a per-thread holder and sent down the chain. Its tail, process, forwards
 * the rewritten invocation to the next interceptor, and a remove call cleans up the listed
 * providers before forwarding.
 */
package com.adventnet.customview.ejb.interceptor;

import com.adventnet.customview.CustomViewException;
import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewManagerContext;
import com.adventnet.customview.CustomViewManagerUser;
import com.adventnet.customview.CustomViewRequest;
import com.adventnet.customview.RequestContextChecker;
import com.adventnet.customview.ViewData;
import com.adventnet.customview.service.ServiceProvider;
import com.adventnet.model.Model;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jboss.invocation.Invocation;
import org.jboss.proxy.Interceptor;

/**
 * Acts both as a proxy interceptor and as the last ServiceProvider of the chain it builds, so a
 * request that passes through the client providers comes back here to reach the server.
 */
public class BeanProxyInterceptor extends Interceptor implements ServiceProvider {

    /**
     * Head of the provider chain, or this object itself when the context names no client
     * providers; set during initialization and cleared on remove.
     */
    private ServiceProvider serviceProviderToInvoke       = null;

    private RequestContextChecker checker                 = null;

    /**
     * Static but per thread: invoke stores the getData invocation here so that process, called
     * later on the same thread from inside the chain, can forward it without passing it through
     * the ServiceProvider interface.
     */
    private static ThreadLocal currentInvocationHolder    = new ThreadLocal();

    /**
     * Manager read from HomeProxyInterceptor during initialization and handed to models that
     * implement CustomViewManagerUser.
     */
    private CustomViewManager cvMgr                       = null;

    /**
     * Shared counter guarded by instanceIdLock; instanceId values appear only in log messages.
     */
    private static int instanceIdCounter                  = 0;
    private int instanceId;
    private static byte[] instanceIdLock                  = new byte[0];
    /**
     * Static, so the initialization check below is serialized across all instances, although the
     * initialized flag itself belongs to each instance.
     */
    private static byte[] invokeLock                      = new byte[0];

    private static final Logger OUT = Logger.getLogger
                                     (BeanProxyInterceptor.class.getName());

    /**
     * <p>
     * Service providers forming the chain, cleaned up when the bean is removed
     * </p>
     */
    List serviceProvidersList                             = new ArrayList();

    /**
     * <p>
     * set once the service provider chain has been built on the
     * first getCustomViewManagerContext call
     * </p>
     */
    private boolean initialized                           = false;

    public BeanProxyInterceptor()
        throws CustomViewException
    {
        synchronized ( instanceIdLock )
        {
            // Post-increment under the lock gives each new instance a distinct id: the first gets
            // 0, the next 1.
            instanceId = instanceIdCounter++;
        }
        OUT.log( Level.FINER, " Constructor of BeanProxyInterceptor{0}..",
                                        new Integer( instanceId ) );
        // Each interceptor has its own checker, which validates getData requests and is cleaned up
        // on remove.
        checker = new RequestContextChecker();
        OUT.log ( Level.FINER, " Initialized RequestContextChecker{0}..", checker);
    }

    public Object invoke( Invocation invocation) throws Throwable  {
        OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : Inside invoke... ",
                                        new Integer( instanceId ) );
        String methodName = invocation.getMethod().getName();
        OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : methodName : {1}",
                                        new Object[]{ new Integer ( instanceId ),
                                                      methodName } );

        // Only the initialization check and the initialization itself run under the lock; once
        // initialized, calls leave the block at once and continue without it.
        synchronized ( invokeLock )
        {
            if ( ! initialized )
            {
                // Initialization happens only on this method because its result carries the client
                // provider class names; the server call goes first so the context exists before
                // the chain is built.
                if ( methodName.equals ( "getCustomViewManagerContext" ) )
                {
                    OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : methodName \"getCustomViewManagerContext\"",
                                                        new Integer( instanceId ) );
                    CustomViewManagerContext cvmContext =
                        ( CustomViewManagerContext ) getNext().invoke( invocation );

                    OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : cvmContext : {1}",
                                        new Object[]{ new Integer ( instanceId ),
                                                        cvmContext } );

                    String[] clientServiceProviders = cvmContext.getClientServiceProviders();
                    serviceProviderToInvoke =
                        getServiceProviderToInvoke( clientServiceProviders, this, cvmContext );

                    OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : serviceProviderToInvoke : {1}",
                                        new Object[]{ new Integer ( instanceId ),
                                                        serviceProviderToInvoke } );

                    // Relies on being reached on the same thread from HomeProxyInterceptor.invoke,
                    // which fills this holder just before calling getCustomViewManagerContext and
                    // resets it right after; reached any other way, this returns whatever that
                    // thread-local holds, possibly null.
                    cvMgr = HomeProxyInterceptor.getCustomViewManager();
                    OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : cvMgr : {1}",
                                        new Object[]{ new Integer ( instanceId ),
                                                        cvMgr } );
                    // Set only after the chain and manager are ready; if loading a provider class
                    // throws, the exception leaves invoke and the flag stays false.
                    initialized = true;
                    return cvmContext;
                }
                else
                {
                    OUT.log( Level.SEVERE, " ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM "+
                                            " ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM \n");
                    OUT.log( Level.SEVERE, " BeanProxyInterceptor[{0}] : invoked before initialization !!!!\n",
                                                        new Integer( instanceId ) );
                    OUT.log( Level.SEVERE, " ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM "+
                                            " ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ALARM ");
                    // Calls that arrive before initialization are still forwarded unchanged, only
                    // without the provider chain.
                    return getNext().invoke( invocation );
                }
            }
        }

        // Reached only when initialized is true, because every uninitialized path returns inside
        // the lock above.
        if ( methodName.equals ( "getData" ) )
        {
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : methodName is \"getData\" !!",
                                                new Integer( instanceId ) );
            Object[] args  = invocation.getArguments();
            // getData's first argument is taken as the request; any other type fails here with a
            // ClassCastException.
            CustomViewRequest cvRequest = (CustomViewRequest)args[0];
            // Must be stored before the chain runs, because the tail, process, reads it from this
            // holder.
            currentInvocationHolder.set( invocation );

            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : cvRequest : {1}",
                                new Object[]{ new Integer ( instanceId ),
                                                cvRequest } );
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : Validating request : {1}",
                                new Object[]{ new Integer ( instanceId ),
                                                cvRequest } );

            // The validated request, not the caller's, goes down the chain and is later attached
            // to the model.
            CustomViewRequest requestToPassOn = checker.validate( cvRequest );
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : cvRequestToPassOn : {1}",
                                new Object[]{ new Integer ( instanceId ),
                                                requestToPassOn } );

            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : invoking next {1}",
                                             new Object[] { new Integer( instanceId ),
                                                            serviceProviderToInvoke } );

            // Starts at the chain head; a request that reaches the tail arrives in process, which
            // sends the invocation on to the next interceptor.
            ViewData toReturn =  serviceProviderToInvoke.process( requestToPassOn );

            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : invoking next {1}",
                                             new Object[] { new Integer( instanceId ),
                                                            serviceProviderToInvoke } );

            Model model = toReturn.getModel();
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : model {1}",
                                             new Object[] { new Integer( instanceId ),
                                                            model } );

            // A model of this kind receives the manager and the validated request before it goes
            // back to the caller.
            if ( model instanceof CustomViewManagerUser )
            {
                OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : model instanceof CustomViewManagerUser",
                                                new Integer( instanceId ) );
                CustomViewManagerUser customViewManagerUser = ( CustomViewManagerUser )model;
                customViewManagerUser.setCustomViewManager( cvMgr );
                customViewManagerUser.setCustomViewRequest( requestToPassOn);
            }
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : toReturn {1}",
                                             new Object[] { new Integer( instanceId ),
                                                            toReturn } );
            return toReturn;
        }
        else if ( methodName.equals ( "remove" ) )
        {
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : methodName is  \"remove\"",
                                        new Integer( instanceId ) );
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : methodName is  \"remove\" removing sessionID={1}",
                                        new Object[]{ new Integer( instanceId ), new Integer(checker.getSessionID()) } );
            // The list holds this object first and then the loaded providers, so this object's own
            // empty cleanup runs too, and checker.cleanup runs once per entry.
            int size = serviceProvidersList.size();
            for (int i = 0; i < size; i++) {
                ServiceProvider sp =(ServiceProvider) serviceProvidersList.get(i);
                OUT.log( Level.FINER, "Calling cleanup for the ServiceProvider :{0}", sp);
                sp.cleanup();
                checker.cleanup();
            }
            serviceProviderToInvoke = null;
            serviceProvidersList.clear();
            serviceProvidersList = null;
            // The chain is dropped before remove is forwarded to the server.
            return getNext().invoke( invocation );
        }
        else
        {
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : methodName is NOT \"getData\", \"remove\" !!",
                                        new Integer( instanceId ) );
            Object toReturn = getNext().invoke( invocation );
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : returning obj..",
                                        new Integer( instanceId ) );
            return toReturn;
        }
    }

    /**
     * <p>
     * This method forms a chain of service providers dynamically
     * </p>
     * @param  serviceProviders array of client service providers
     * @param lastServiceProvider the last proxy service provider
     * @param cvmContext <code>CustomViewManagerContext</code> passed to every service provider
     * @return next <code>ServiceProvider</code> chain
     */
    private ServiceProvider getServiceProviderToInvoke( String[] serviceProviders,
                                                        ServiceProvider lastServiceProvider,
                                                        CustomViewManagerContext cvmContext ) throws Throwable {
        // The tail receives the context too, though this class's setter only logs it.
        lastServiceProvider.setCustomViewManagerContext( cvmContext );
        serviceProvidersList.add ( lastServiceProvider);
        // A null array is treated as empty; then this object itself is returned and getData goes
        // straight to process.
        int size = (serviceProviders != null ) ? serviceProviders.length : 0;
        // Walking from the last name back lets each new provider wrap the previous one: for names
        // [A, B] the chain runs A, then B, then this object, A is returned, and the list holds
        // this, B, A.
        for ( int i = size-1; i > -1; i-- )
        {
            OUT.log( Level.FINER, " serviceProviders.get({0})  : {1}",
                                             new Object[]{ new Integer( i ),
                                                           serviceProviders[ i ]
                                                         } );
            // The thread's context class loader loads the class, and newInstance needs an
            // accessible no-argument constructor; any failure propagates out of invoke.
            ServiceProvider sp =
                ( ServiceProvider )Thread.currentThread().getContextClassLoader().loadClass
                                    ( serviceProviders[ i ] ).newInstance();
            serviceProvidersList.add ( sp);
            sp.setCustomViewManagerContext( cvmContext );
            sp.setNextServiceProvider( lastServiceProvider );
            lastServiceProvider = sp;
        }

        return lastServiceProvider;
    }

    /**
     * <p>
     * This implementation only logs the call
     * </p>
     * @param sp the service provider to be invoked prior to invocation of this impl.
     */
    public void setNextServiceProvider( ServiceProvider sp )  {
        // The step after this object is always getNext(), the following proxy interceptor, so no
        // provider is kept.
        OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : Inside setNextServiceProvider !!!!! \n "+
                                "                                       Should not have been called ",
                                             new Integer( instanceId ) );
    }

    /**
     * <p>
     * Returns the name of this service provider
     * </p>
     */
    public String getServiceName( ) {
        return ("BEANPROXYINTERCEPTOR");
    }

   /**
     * <p>
     * This implementation only logs the call; the given context is not used
     * </p>
     */
    public void setCustomViewManagerContext( CustomViewManagerContext customViewManagerContext ) {
        OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : Inside setCustomViewManagerContext ",
                                             new Integer( instanceId ) );
    }

    /**
     * <p>
     * This implementation passes the cvRequest on with the current invocation
     * to the next interceptor and returns the viewData
     * </p>
     * @param customViewRequest the request to be processed
     * @return <code>ViewData</code> the view data returned by the next interceptor
     */
    public ViewData process( CustomViewRequest customViewRequest )
		                throws CustomViewException, RemoteException {
        try {
            // Reads the invocation stored by invoke on this thread, so the chain must call process
            // on that same thread.
            Invocation currentInvocation = ( Invocation )currentInvocationHolder.get();
            // Replacing the arguments sends a request rewritten by earlier providers to the server
            // instead of the caller's original.
            currentInvocation.setArguments( new Object[]{ customViewRequest } );
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : customViewRequest : {1}",
                                             new Object[]{ new Integer ( instanceId ),
                                                             customViewRequest } );
            ViewData toReturn = ( ViewData )getNext().invoke( currentInvocation );
            OUT.log( Level.FINER, " BeanProxyInterceptor[{0}] : returning viewData : {1}",
                                             new Object[]{ new Integer ( instanceId ),
                                                             toReturn } );
            return toReturn;
        }
        catch ( RemoteException rem )
        {
            // Rewrapping keeps the declared exception type while adding context.
            throw new RemoteException( "RemoteException when processing cvrequest ", rem );
        }
        catch ( CustomViewException cve )
        {
            throw new CustomViewException( "CustomViewException when processing cvrequest ", cve );
        }
        catch ( Throwable th )
        {
            // Anything else, such as an Error from the next interceptor, is wrapped unchecked
            // because process declares only these two exception types.
            throw new RuntimeException( "Got Throwable when processing cvrequest ", th );
        }
    }

    /**
     * Nothing to release here; remove still calls it because this object is in
     * serviceProvidersList.
     */
    public void cleanup() {
        //do nothing
	}
}
