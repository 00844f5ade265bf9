/*
 * Checks CustomViewManagerImpl against the test customview-service-providers.xml: the order in
 * which the server add-ons are chained, the client add-ons that the context names, and the errors
 * for an unknown type and for an unloadable provider class.
 */
package com.adventnet.customview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.customview.example.ExampleServiceProviders;
import com.adventnet.customview.service.ServiceException;

import java.util.Arrays;

import org.junit.Test;

public class CustomViewManagerImplTest
{
    @Test
    public void chainsTheServerAddOnsInFileOrderIntoTheViewDataProvider() throws Exception
    {
        CustomViewManagerImpl manager = new CustomViewManagerImpl();
        manager.initialize("two-server-add-ons", 2);
        CustomViewRequest request = new CustomViewRequest();
        // RowsProvider finds this configuration under its service name and makes two rows.
        request.setServiceConfiguration(new ExampleServiceProviders.RowsConfiguration(2));

        ViewData viewData = manager.getData(request);

        // CountingProvider, first in the file, counts the rows that UpperCaseProvider upper-cased
        assertEquals(Arrays.asList("ROW 1", "ROW 2", "2 rows"), ((ExampleServiceProviders.RowsModel)viewData.getModel()).rows);
    }

    @Test
    public void theContextNamesTheClientAddOns() throws Exception
    {
        CustomViewManagerImpl manager = new CustomViewManagerImpl();
        manager.initialize("example", 2);

        // The example type's only client add-on is UpperCaseProvider.
        assertArrayEquals(new String[]{ExampleServiceProviders.UpperCaseProvider.class.getName()},
                          manager.getCustomViewManagerContext().getClientServiceProviders());
    }

    @Test
    public void refusesAnUnknownTypeAndAnUnloadableProvider() throws Exception
    {
        try
        {
            new CustomViewManagerImpl().initialize("no-such-type", 2);
            fail();
        }
        catch(CustomViewException expected)
        {
            // An unknown type fails in readCustomView, with a message that names the type.
            assertTrue(expected.getMessage().contains("no-such-type"));
        }
        try
        {
            new CustomViewManagerImpl().initialize("unloadable", 2);
            fail();
        }
        catch(ServiceException expected)
        {
            // A class that cannot be loaded fails as a ServiceException whose message names the
            // class.
            assertTrue(expected.getMessage().contains("NoSuchProvider"));
        }
    }
}
