package com.adventnet.customview;

/**
 * A Model that implements this interface is given, on the client, the CustomViewManager
 * and the CustomViewRequest that it was fetched with.
 */
public interface CustomViewManagerUser
{
    /**
     * The tests expect this to be the same manager the client called.
     */
    public void setCustomViewManager(CustomViewManager customViewManager);

    /**
     * The same request object that was passed to getData.
     */
    public void setCustomViewRequest(CustomViewRequest customViewRequest);
}
