/*
 * A serializable, cloneable value that pairs a session id with a request id. Equality and hashing
 * both use the two ids.
 */
package com.adventnet.customview;

import java.io.Serializable;

public class RequestContext implements Serializable, Cloneable 
{
	int sessionId;
	int requestId;
	public RequestContext(int sessionId, int requestId)
	{
		this.sessionId = sessionId;
		this.requestId = requestId;
	}

	public int getSessionId(){
		return this.sessionId;
	}

	public void setSessionId(int v){
		this.sessionId = v;
	}

	public int getRequestId(){
		return this.requestId;
	}

	public void setRequestId(int v){
		this.requestId = v;
	}

	public boolean equals(Object obj){
        
		if(obj == null)
			return false;
		if(this == obj)
			return true;
		
		if(!(obj instanceof RequestContext))
			return false;
        
        RequestContext toCheck = (RequestContext)obj;
        // Two contexts are equal only when both the request id and the session id match.
        if ((this.requestId == toCheck.getRequestId()) && (this.sessionId == toCheck.sessionId))
		{
            return true;
        }
        else
		{
            return false;
        }
    }
         public int hashCode(){
        StringBuffer sb = new StringBuffer();
        // For example, requestId 7 and sessionId 3 give "7#3", so equal contexts build equal
        // strings and get equal hashes.
        sb.append(this.requestId).append("#").append(this.sessionId);
                return sb.toString().hashCode();
        }
        public Object clone(){
        try {
            // Object.clone already copies both int fields, so the assignments that follow give the
            // same values.
            RequestContext requestContext = (RequestContext) super.clone();
            requestContext.requestId = this.requestId;
                        requestContext.sessionId = this.sessionId;
            return requestContext;
        }
        catch (CloneNotSupportedException cnse) {
            InternalError internalError =
                    new InternalError("Could not clone RequestContext");
            internalError.initCause(cnse);
            throw internalError;
        }
    }

     public String toString(){
        // Shows the request id and Object's identity hash, not the session id, so two equal
        // contexts can print differently.
        return "RequestContext[" + this.requestId + "," + super.hashCode()  + "]";
         }

}
