package com.adventnet.customview;

import java.rmi.RemoteException;

/**
 * Serves the views of one custom view type: the client gets the context once,
 * then the view data of each request.
 */
public interface CustomViewManager
{
    /**
     * Returns the context of this manager, which names the client add-on service providers.
     */
    public CustomViewManagerContext getCustomViewManagerContext() throws CustomViewException,RemoteException;

    /**
     * Returns the view data for the given request, as the chain of service providers makes it.
     */
    public ViewData getData(CustomViewRequest customViewRequest) throws CustomViewException,RemoteException;
}
