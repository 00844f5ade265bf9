/*
 * Checks that update controllers are registered once per type string. A second controller of the
 * same type is rejected by both register and unregister, and the first controller is left in
 * place. Unregistering the first clears the lookup, and unregistering it again fails. The registry
 * is reached through static calls, so the test ends with the type unregistered.
 */
package com.adventnet.customview.update;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.adventnet.customview.CustomViewException;
import com.adventnet.model.Model;

import org.junit.Test;

public class UpdateControllerTest
{
    /**
     * Lifecycle methods are no-ops because only the type key matters to the registry.
     */
    static class TypeUpdateController extends UpdateController
    {
        public void start(Model model) {}
        public void stop(Model model) {}
        public void cleanup(Model model) {}

        /**
         * Every instance reports the same key, so two instances collide.
         */
        protected String getCVType()
        {
            return "type";
        }
    }

    @Test
    public void oneControllerIsRegisteredPerType() throws Exception
    {
        UpdateController registered = new TypeUpdateController();
        UpdateController other = new TypeUpdateController();
        UpdateController.registerUpdateController(registered);
        assertSame(registered, UpdateController.getInstance("type"));

        try
        {
            UpdateController.registerUpdateController(other);
            fail();
        }
        catch(CustomViewException expected)
        {
        }
        try
        {
            // Removal matches the registered instance, not just its type.
            UpdateController.unRegisterUpdateController(other);
            fail();
        }
        catch(CustomViewException expected)
        {
        }
        // The failed calls must not have replaced or removed the registered controller.
        assertSame(registered, UpdateController.getInstance("type"));

        UpdateController.unRegisterUpdateController(registered);
        assertNull(UpdateController.getInstance("type"));
        try
        {
            UpdateController.unRegisterUpdateController(registered);
            fail();
        }
        catch(CustomViewException expected)
        {
        }
    }
}
