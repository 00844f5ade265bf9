package com.adventnet.customview;

import com.adventnet.customview.service.ServiceConfiguration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A request for view data. It carries its RequestContext and the ServiceConfiguration of
 * each configurable service provider, which finds it under its service name.
 */
public class CustomViewRequest implements Serializable
{
    /**
     * RequestContextChecker.validate fills this only when it is null.
     */
    RequestContext requestContext;

    /**
     * One configuration per service name; setting another with the same name replaces it.
     */
    HashMap serviceConfigurations = new HashMap();

    public RequestContext getRequestContext()
    {
        return requestContext;
    }

    public void setRequestContext(RequestContext requestContext)
    {
        this.requestContext = requestContext;
    }

    public void setServiceConfiguration(ServiceConfiguration serviceConfiguration)
    {
        serviceConfigurations.put(serviceConfiguration.getServiceName(), serviceConfiguration);
    }

    public ServiceConfiguration getServiceConfiguration(String serviceName)
    {
        // Null when no configuration was set under that name.
        return (ServiceConfiguration)serviceConfigurations.get(serviceName);
    }
}
