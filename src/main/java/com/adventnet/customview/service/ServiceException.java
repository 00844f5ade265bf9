package com.adventnet.customview.service;

import com.adventnet.customview.CustomViewException;

/**
 * An exception during the processing of a CVSP. 
 * @see CustomViewException
 */
public class ServiceException extends CustomViewException
{
    /**
     * Reports a failed service provider, passing both message and root cause on to
     * CustomViewException.
     */
    public ServiceException(String msg, Throwable rootCause)
    {
        super(msg,rootCause);
    }
    
    public ServiceException(Throwable rootCause)
    {
        super(rootCause);
    }
    
    public ServiceException(String msg)
    {
        super(msg);
    }
}
