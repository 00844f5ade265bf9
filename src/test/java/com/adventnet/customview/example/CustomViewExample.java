/*
 * Deploys the example into an in-VM JNP naming server and runs a client against it from main.
 * deploy binds the keep-alive service, the custom view type and two homes, each built by an
 * ExampleContainer. lookupHome and rowsRequest are the steps a client repeats, and the tests share
 * them. main fetches rows twice through one bean proxy, sends a keep-alive round and removes the
 * proxy, printing the rows, the session and request ids, and whether the session is still alive.
 */
package com.adventnet.customview.example;

import com.adventnet.customview.CustomViewRequest;
import com.adventnet.customview.KeepAliveScheduler;
import com.adventnet.customview.RequestContext;
import com.adventnet.customview.ejb.EJBCustomViewManagerBean;
import com.adventnet.customview.ejb.EJBRemoteCustomViewManager;
import com.adventnet.customview.ejb.EJBRemoteCustomViewManagerHome;
import com.adventnet.customview.ejb.interceptor.BeanProxyInterceptor;
import com.adventnet.customview.ejb.interceptor.HomeProxyInterceptor;
import com.adventnet.customview.example.ExampleServiceProviders.RowsConfiguration;
import com.adventnet.customview.example.ExampleServiceProviders.RowsModel;
import com.adventnet.customview.example.ExampleServiceProviders.UpperCaseProvider;
import com.adventnet.customview.keepalive.ejb.internal.KeepAliveBean;
import com.adventnet.customview.keepalive.ejb.internal.KeepAliveRemote;
import com.adventnet.customview.keepalive.ejb.internal.KeepAliveRemoteHome;
import com.adventnet.customview.keepalive.service.internal.KeepAliveService;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.jnp.interfaces.NamingContext;
import org.jnp.server.NamingServer;

/**
 * Plays JBoss's part with JBoss's own client classes, then runs a client of the custom view
 * type "example" end to end: the in-VM JNP naming server, and an ExampleContainer for each bean.
 */
public class CustomViewExample
{
    public static final String CUSTOM_VIEW_MANAGER_HOME = "CustomViewManager";

    /**
     * Deploys what JBoss would: the naming, the given KeepAliveService and the two beans' homes.
     */
    public static void deploy(KeepAliveService keepAliveService) throws Exception
    {
        NamingContext.setLocal(new NamingServer());
        InitialContext ic = new InitialContext();
        ic.bind("KeepAliveService", keepAliveService);
        // The CustomViewManager bean needs java:comp/env/CustomViewType when it is created; the
        // example type is bound here.
        ic.createSubcontext("java:comp").createSubcontext("env").bind("CustomViewType", "example");
        ic.bind("KeepAliveRemote", new ExampleContainer(KeepAliveBean.class, KeepAliveRemoteHome.class,
                                                        KeepAliveRemote.class, null, null).createHome());
        // This home gets both interceptors, HomeProxyInterceptor on the home and
        // BeanProxyInterceptor on each bean proxy; together they run the client add-ons and attach
        // the keep-alive RequestContext.
        ic.bind(CUSTOM_VIEW_MANAGER_HOME, new ExampleContainer(EJBCustomViewManagerBean.class, EJBRemoteCustomViewManagerHome.class,
                                                               EJBRemoteCustomViewManager.class, HomeProxyInterceptor.class,
                                                               BeanProxyInterceptor.class).createHome());
    }

    public static EJBRemoteCustomViewManagerHome lookupHome() throws Exception
    {
        Object home = new InitialContext().lookup(CUSTOM_VIEW_MANAGER_HOME);
        return (EJBRemoteCustomViewManagerHome)PortableRemoteObject.narrow(home, EJBRemoteCustomViewManagerHome.class);
    }

    public static CustomViewRequest rowsRequest(int count)
    {
        CustomViewRequest request = new CustomViewRequest();
        request.setServiceConfiguration(new RowsConfiguration(count));
        return request;
    }

    public static void main(String[] args) throws Exception
    {
        KeepAliveService keepAliveService = new KeepAliveService();
        deploy(keepAliveService);
        EJBRemoteCustomViewManager manager = (EJBRemoteCustomViewManager)lookupHome().create();
        int sessionID = 0;
        // Two requests, for 2 and then 3 rows. The first prints ROW 1, ROW 2, 2 ROWS, because the
        // server adds its count row before the client upper-cases all rows.
        for(int count = 2; count <= 3; count++)
        {
            CustomViewRequest request = rowsRequest(count);
            RowsModel model = (RowsModel)manager.getData(request).getModel();
            RequestContext context = model.customViewRequest.getRequestContext();
            sessionID = context.getSessionId();
            System.out.println("request for " + count + " rows: " + model.rows);
            System.out.println("  keep-alive session " + sessionID + ", request " + context.getRequestId()
                               + "; the model got its CustomViewManager: " + (model.customViewManager == manager)
                               + ", its request: " + (model.customViewRequest == request));
        }
        // Runs one keep-alive round at once instead of waiting for the scheduler, so the session
        // is renewed before it is checked.
        KeepAliveScheduler.getInstance().run();
        System.out.println("keep-alive round sent; session " + sessionID + " alive on the server: " + isAlive(keepAliveService, sessionID));
        // Removing the proxy cleans up its client add-ons and closes its keep-alive session, so
        // the second check prints false.
        manager.remove();
        System.out.println("removed; client add-ons cleaned up: " + UpperCaseProvider.cleanups
                           + "; session " + sessionID + " alive on the server: " + isAlive(keepAliveService, sessionID));
    }

    /**
     * Probes a session by keeping it alive, which also renews it. An unknown, closed or expired
     * session throws IllegalStateException and counts as not alive.
     */
    static boolean isAlive(KeepAliveService keepAliveService, int sessionID)
    {
        try
        {
            keepAliveService.keepAlive(sessionID);
            return true;
        }
        catch(IllegalStateException e)
        {
            return false;
        }
    }
}
