/*
 * Keeps the current servlet request in a per-thread slot so resolvers can reach it without a
 * parameter. setRequest must run on the thread before they read it, and clear empties the slot.
 */
package com.ralnoro.framework.webapp.holders;

import jakarta.servlet.ServletRequest;

public class RequestHolder {
    
    private static ThreadLocal holder = new ThreadLocal();
    
    private RequestHolder()
    {
        
    }
    
    public static void setRequest(ServletRequest request)
    {
        holder.set(request);
    }
    
    public static ServletRequest getRequest()
    {
        return (ServletRequest)holder.get();
    }
    
    public static void clear()
    {
        holder.set(null);
    }

}
