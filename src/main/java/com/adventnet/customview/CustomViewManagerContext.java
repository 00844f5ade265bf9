package com.adventnet.customview;

import com.adventnet.customview.service.ServiceProvidersConfig;

import java.io.Serializable;

/**
 * The context of a CustomViewManager, handed to each service provider and to the client.
 */
public class CustomViewManagerContext implements Serializable
{
    /**
     * The config is held by reference and read on each call.
     */
    ServiceProvidersConfig serviceProvidersConfig;

    public CustomViewManagerContext(ServiceProvidersConfig serviceProvidersConfig)
    {
        this.serviceProvidersConfig = serviceProvidersConfig;
    }

    /**
     * Returns the class names of the client add-on service providers, in their order in the chain.
     */
    public String[] getClientServiceProviders()
    {
        // Nothing is cached here; each call asks the config again.
        return serviceProvidersConfig.getAddOnServiceProvidersForClient();
    }
}
