/*
 * Tests a session keep-alive bean against a service whose clock the test sets by hand. It checks
 * that sessions stay usable while they are refreshed, and are refused once closed, unknown or left
 * idle too long. The clocked service is bound as KeepAliveService in an in-process naming server
 * before the bean's ejbCreate runs. The static now field then drives every time check.
 */
package com.adventnet.customview.keepalive.service.internal;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.adventnet.customview.keepalive.ejb.internal.KeepAliveBean;

import java.util.Arrays;

import javax.naming.InitialContext;

import org.jnp.interfaces.NamingContext;
import org.jnp.server.NamingServer;
import org.junit.Test;

public class KeepAliveServiceTest
{
    static final long MINUTE = 60 * 1000;

    static class ClockedKeepAliveService extends KeepAliveService
    {
        /**
         * Static, so the test can move time without holding the instance it bound into the naming
         * context.
         */
        static long now = 0;

        /**
         * Replaces the service's clock, so expiry depends only on the value the test assigns to
         * now.
         */
        long currentTimeMillis()
        {
            return now;
        }
    }

    @Test
    public void sessionsLiveWhileKeptAliveUntilClosedOrExpired() throws Exception
    {
        NamingContext.setLocal(new NamingServer());
        new InitialContext().bind("KeepAliveService", new ClockedKeepAliveService());
        KeepAliveBean bean = new KeepAliveBean();
        bean.ejbCreate();

        ClockedKeepAliveService.now = 0;
        int first = bean.createSession();
        int second = bean.createSession();
        assertNotEquals(first, second);

        // Refreshes at 4 and 8 minutes leave four-minute gaps, which the test expects to be short
        // enough to keep both sessions alive.
        ClockedKeepAliveService.now = 4 * MINUTE;
        bean.keepAlive(Arrays.asList(new Integer[]{new Integer(first), new Integer(second)}));
        ClockedKeepAliveService.now = 8 * MINUTE;
        bean.keepAlive(first);
        bean.keepAlive(second);
        ClockedKeepAliveService.now = 12 * MINUTE;
        bean.close(first);

        assertRefused(bean, first);
        // 999 was never created, so it must be refused like a closed session.
        assertRefused(bean, 999);
        // Second was last refreshed at 8 minutes; six idle minutes are expected to expire it.
        ClockedKeepAliveService.now = 14 * MINUTE;
        assertRefused(bean, second);
    }

    /**
     * Passes only on IllegalStateException; any other exception propagates and fails the test.
     */
    static void assertRefused(KeepAliveBean bean, int sessionID) throws Exception
    {
        try
        {
            bean.keepAlive(sessionID);
            fail("session " + sessionID + " was kept alive");
        }
        catch(IllegalStateException expected)
        {
        }
    }
}
