package com.adventnet.customview;

/**
 * The checked exception of the CustomView framework.
 * @see com.adventnet.customview.service.ServiceException
 */
public class CustomViewException extends Exception
{
    /**
     * Keeps rootCause as the cause, so getCause() and stack traces show it.
     */
    public CustomViewException(String msg, Throwable rootCause)
    {
        super(msg,rootCause);
    }

    public CustomViewException(Throwable rootCause)
    {
        super(rootCause);
    }

    public CustomViewException(String msg)
    {
        super(msg);
    }
}
