package com.adventnet.customview.service;

import com.adventnet.customview.CustomViewException;
import com.adventnet.customview.CustomViewManagerContext;
import com.adventnet.customview.CustomViewRequest;
import com.adventnet.customview.ViewData;

/**
 * <p>ServiceProvider is an interface which has to be implemented and instantiated if the user wants to interrupt and process the 
 * view data normally provided by the View Data Provider.</p>
 * 
 * <p>These service providers will have the context of the CustomViewManager and can get hold of the CustomViewRequest associated with the current processing.</p>
 * 
 * <p>Service providers can be used to deny access, to rearrange the data, to change data, add auxiliary data etc.</p>
 */
public interface ServiceProvider
{   
    /**
     * Returns the name of this service provider.
     */
    public String getServiceName();
    
    /**
     * Sets the CustomViewManagerContext object for the ServiceProvider. If the user wants to communicate with the 
     * CustomViewManagerContext object, then it can be used later on.
     */
    public void setCustomViewManagerContext(CustomViewManagerContext customViewManagerContext);
    
    /**
     * In case, it is a chained processing of the data by the ServiceProviders, then the dependent ServiceProvider is ensured that
     * it will be invoked only after calling this ServiceProvider. This method is used to set the next dependent ServiceProvider instance.
     */
    public void setNextServiceProvider(ServiceProvider dependentServiceProvider);
        
    /**
     * Method that gets called by the View Manager on receiving the CustomViewRequest. Once the data processing by this ServiceProvider is completed, dependent ServiceProvider's process method is called
     * and passed back the ViewData object.
     */
    public ViewData process(CustomViewRequest customViewRequest)throws CustomViewException,java.rmi.RemoteException;
    
    /**
     * Implementation of this method is vital since cleanup code should be written here. The implementation of this method is to ensure that no Object is referenced once view fetch is completed.
     */
    public void cleanup();
}
