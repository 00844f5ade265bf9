package com.adventnet.customview.service;

/**
 * Marker interface for the configuration of a configurable CVSP; the configuration object
 * contains the configurable properties.
 * @see ServiceProvider
 */
public interface ServiceConfiguration extends java.io.Serializable
{
    /**
     * Gets the service name.
     */
    public String getServiceName();
}
