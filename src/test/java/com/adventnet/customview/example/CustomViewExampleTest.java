/*
 * Runs the example deployment end to end under JUnit. One RecordingKeepAliveService, deployed once
 * for the class, backs every test, so session state and the static cleanup counter carry over
 * between tests. The tests cover the client and server chains working together, a bean proxy whose
 * home skipped HomeProxyInterceptor, a keep-alive round in which one session is dropped, a home
 * call other than create, and ejbCreate without a custom view type.
 */
package com.adventnet.customview.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.customview.CustomViewException;
import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewRequest;
import com.adventnet.customview.KeepAliveScheduler;
import com.adventnet.customview.RequestContext;
import com.adventnet.customview.ejb.EJBCustomViewManagerBean;
import com.adventnet.customview.ejb.EJBRemoteCustomViewManager;
import com.adventnet.customview.ejb.EJBRemoteCustomViewManagerHome;
import com.adventnet.customview.ejb.interceptor.BeanProxyInterceptor;
import com.adventnet.customview.example.ExampleServiceProviders.RowsModel;
import com.adventnet.customview.example.ExampleServiceProviders.UpperCaseProvider;
import com.adventnet.customview.keepalive.service.internal.KeepAliveService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.Handle;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

public class CustomViewExampleTest
{
    /** Records the sessions that the server was asked to keep alive. */
    static class RecordingKeepAliveService extends KeepAliveService
    {
        final List keptAlive = new ArrayList();

        /* the client of this session removes its proxy while the server keeps the session alive */
        int removedWhileKeptAlive = -1;

        public synchronized void keepAlive(int sessionID)
        {
            // The real keepAlive runs first, so an unknown, closed or expired session throws
            // before it is recorded.
            super.keepAlive(sessionID);
            keptAlive.add(new Integer(sessionID));
            // When the marked session is kept alive, it is unregistered from the scheduler in the
            // middle of the round, as if its client removed the proxy at that moment. The
            // exception is wrapped because keepAlive declares no checked exception.
            if(sessionID == removedWhileKeptAlive)
            {
                try
                {
                    KeepAliveScheduler.getInstance().unRegister(sessionID);
                }
                catch(Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    static RecordingKeepAliveService keepAliveService = new RecordingKeepAliveService();

    @BeforeClass
    public static void deploy() throws Exception
    {
        CustomViewExample.deploy(keepAliveService);
    }

    @Test
    public void theClientAndServerChainsServeTheViewAndRemoveEndsTheSession() throws Exception
    {
        EJBRemoteCustomViewManager manager = (EJBRemoteCustomViewManager)CustomViewExample.lookupHome().create();
        CustomViewRequest first = CustomViewExample.rowsRequest(2);
        CustomViewRequest second = CustomViewExample.rowsRequest(1);

        RowsModel firstModel = (RowsModel)manager.getData(first).getModel();
        RowsModel secondModel = (RowsModel)manager.getData(second).getModel();

        // the view data provider made the rows, the server add-on counted them, the client add-on upper-cased all
        assertEquals(Arrays.asList("ROW 1", "ROW 2", "2 ROWS"), firstModel.rows);
        // With one row, the server's count row reads 1 rows before the client upper-cases it.
        assertEquals(Arrays.asList("ROW 1", "1 ROWS"), secondModel.rows);
        // The bean proxy handed the model itself and the caller's own request object.
        assertSame(manager, firstModel.customViewManager);
        assertSame(first, firstModel.customViewRequest);
        RequestContext firstContext = first.getRequestContext();
        RequestContext secondContext = second.getRequestContext();
        // Both requests of one proxy share its keep-alive session and get distinct request ids.
        assertEquals(firstContext.getSessionId(), secondContext.getSessionId());
        assertTrue(firstContext.getRequestId() != secondContext.getRequestId());

        // The counter is static and shared with the other tests, so the check is made against a
        // baseline; removing this proxy cleans up exactly one UpperCaseProvider.
        int cleanups = UpperCaseProvider.cleanups;
        manager.remove();
        assertEquals(cleanups + 1, UpperCaseProvider.cleanups);
        try
        {
            // remove closed the session, so keeping it alive must throw.
            keepAliveService.keepAlive(firstContext.getSessionId());
            fail("the keep-alive session is still open");
        }
        catch(IllegalStateException expected)
        {
        }
    }

    @Test
    public void aCallBeforeTheContextWasFetchedPassesThroughToTheBean() throws Exception
    {
        // a home without HomeProxyInterceptor leaves its bean proxy uninitialised
        EJBRemoteCustomViewManagerHome home = (EJBRemoteCustomViewManagerHome)new ExampleContainer(
                EJBCustomViewManagerBean.class, EJBRemoteCustomViewManagerHome.class,
                EJBRemoteCustomViewManager.class, null, BeanProxyInterceptor.class).createHome();
        CustomViewManager manager = home.create();
        CustomViewRequest request = CustomViewExample.rowsRequest(1);

        RowsModel model = (RowsModel)manager.getData(request).getModel();

        // Without the client chain the rows stay lower-case, and only the server's count row is
        // added.
        assertEquals(Arrays.asList("row 1", "1 rows"), model.rows);
        assertNull(request.getRequestContext());
        assertNull(model.customViewManager);
    }

    @Test
    public void theSchedulerKeepsTheSessionsOfTheClientProxiesAlive() throws Exception
    {
        EJBRemoteCustomViewManager removed = (EJBRemoteCustomViewManager)CustomViewExample.lookupHome().create();
        EJBRemoteCustomViewManager manager = (EJBRemoteCustomViewManager)CustomViewExample.lookupHome().create();
        CustomViewRequest removedRequest = CustomViewExample.rowsRequest(1);
        CustomViewRequest request = CustomViewExample.rowsRequest(1);
        removed.getData(removedRequest);
        manager.getData(request);
        // Each proxy took its own session, whose id shows in the RequestContext of the request it
        // served.
        Integer sessionID = new Integer(request.getRequestContext().getSessionId());
        keepAliveService.keptAlive.clear();
        keepAliveService.removedWhileKeptAlive = removedRequest.getRequestContext().getSessionId();

        // One round covers both sessions, and the removed one is unregistered while the round is
        // running.
        KeepAliveScheduler.getInstance().run();

        // Reset so that later keep-alive rounds in this class unregister nothing.
        keepAliveService.removedWhileKeptAlive = -1;
        // The other session is still kept alive in that same round.
        assertTrue(keepAliveService.keptAlive.contains(sessionID));
        removed.remove();
        manager.remove();
    }

    @Test
    public void aHomeCallOtherThanCreatePassesThroughTheHomeProxy() throws Exception
    {
        // The call reaches the container through HomeProxyInterceptor, and invoke returns null for
        // remove when no bean is attached, so the test passes if nothing throws.
        CustomViewExample.lookupHome().remove((Handle)null);
    }

    @Test
    public void ejbCreateWithoutACustomViewTypeIsRefused() throws Exception
    {
        InitialContext ic = new InitialContext();
        ic.unbind("java:comp/env/CustomViewType");
        try
        {
            new EJBCustomViewManagerBean().ejbCreate();
            fail();
        }
        catch(CustomViewException expected)
        {
        }
        finally
        {
            // Rebinding in finally keeps the type available for the tests that run afterwards,
            // since they share the naming server.
            ic.bind("java:comp/env/CustomViewType", "example");
        }
    }
}
