package com.adventnet.customview.example;

import com.adventnet.customview.CustomViewException;
import com.adventnet.customview.CustomViewManager;
import com.adventnet.customview.CustomViewManagerContext;
import com.adventnet.customview.CustomViewManagerUser;
import com.adventnet.customview.CustomViewRequest;
import com.adventnet.customview.ViewData;
import com.adventnet.customview.service.ServiceConfiguration;
import com.adventnet.customview.service.ServiceProvider;
import com.adventnet.model.Model;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The deployer's part of the example: the service providers that the test
 * customview-service-providers.xml names, the model they make and the
 * configuration that the view data provider reads from the request.
 */
public class ExampleServiceProviders
{
    /** The model: its rows, and what the client proxy handed it. */
    public static class RowsModel implements Model, CustomViewManagerUser
    {
        /**
         * Strings; the add-ons change this list in place.
         */
        public final List rows = new ArrayList();
        public CustomViewManager customViewManager;
        public CustomViewRequest customViewRequest;

        public void setCustomViewManager(CustomViewManager customViewManager)
        {
            this.customViewManager = customViewManager;
        }

        public void setCustomViewRequest(CustomViewRequest customViewRequest)
        {
            this.customViewRequest = customViewRequest;
        }
    }

    /** The configuration of RowsProvider: how many rows to make. */
    public static class RowsConfiguration implements ServiceConfiguration
    {
        final int count;

        public RowsConfiguration(int count)
        {
            this.count = count;
        }

        public String getServiceName()
        {
            // Must equal RowsProvider's service name, its simple class name, or the provider finds
            // no configuration.
            return "RowsProvider";
        }
    }

    abstract static class BaseProvider implements ServiceProvider
    {
        CustomViewManagerContext customViewManagerContext;
        ServiceProvider next;

        public String getServiceName()
        {
            // The simple class name is the key a request's configuration is stored under.
            return getClass().getSimpleName();
        }

        public void setCustomViewManagerContext(CustomViewManagerContext customViewManagerContext)
        {
            this.customViewManagerContext = customViewManagerContext;
        }

        public void setNextServiceProvider(ServiceProvider next)
        {
            this.next = next;
        }

        public void cleanup()
        {
            // Drops the references, so a cleaned-up provider no longer holds the chain.
            customViewManagerContext = null;
            next = null;
        }
    }

    /** The view data provider: "row 1" to "row N", N from its RowsConfiguration in the request. */
    public static class RowsProvider extends BaseProvider
    {
        public ViewData process(CustomViewRequest customViewRequest)
        {
            // The request must carry a RowsConfiguration. A count of 0 or less gives no rows.
            RowsConfiguration configuration = (RowsConfiguration)customViewRequest.getServiceConfiguration(getServiceName());
            RowsModel model = new RowsModel();
            for(int i = 1; i <= configuration.count; i++)
            {
                model.rows.add("row " + i);
            }
            return new ViewData(model);
        }
    }

    /** A server add-on: adds a row that counts the rows. */
    public static class CountingProvider extends BaseProvider
    {
        public ViewData process(CustomViewRequest customViewRequest) throws CustomViewException,RemoteException
        {
            // The rest of the chain runs first, and this works on its result.
            ViewData viewData = next.process(customViewRequest);
            List rows = ((RowsModel)viewData.getModel()).rows;
            // Counts the rows before adding, so 2 rows gain a third row, "2 rows".
            rows.add(rows.size() + " rows");
            return viewData;
        }
    }

    /** A client add-on: upper-cases the rows; counts the cleanups of its instances. */
    public static class UpperCaseProvider extends BaseProvider
    {
        /**
         * Static and shared by all instances; the tests compare it before and after a remove.
         */
        public static int cleanups = 0;

        public ViewData process(CustomViewRequest customViewRequest) throws CustomViewException,RemoteException
        {
            ViewData viewData = next.process(customViewRequest);
            List rows = ((RowsModel)viewData.getModel()).rows;
            // Also changes rows added by server add-ons, so "2 rows" becomes "2 ROWS".
            rows.replaceAll(row -> ((String)row).toUpperCase());
            return viewData;
        }

        public void cleanup()
        {
            super.cleanup();
            // Counted only after the base cleanup has run.
            cleanups++;
        }
    }
}
