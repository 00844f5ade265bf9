/*
 * Serializable holder of two arrays of provider names, one for add-ons on the server side and one
 * for the client side.
 */
package com.adventnet.customview.service;

public class ServiceProvidersConfig implements java.io.Serializable
{
    /**
     * Stays null until its setter is called.
     */
    String[] addOnServiceProvidersForServer;
    
    String[] addOnServiceProvidersForClient;
    
    /**
     * Returns the stored array itself, not a copy, so caller edits change this config.
     */
    public String[] getAddOnServiceProvidersForServer()
    {
        return addOnServiceProvidersForServer;
    }
    
    public void setAddOnServiceProvidersForServer(String[] v)
    {
        this.addOnServiceProvidersForServer = v;
    }
    
    public String[] getAddOnServiceProvidersForClient()
    {
        return addOnServiceProvidersForClient;
    }
    
    public void setAddOnServiceProvidersForClient(String[] v)
    {
        this.addOnServiceProvidersForClient = v;
    }
    
}
