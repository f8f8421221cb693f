/*
 * Session binding listener contract with an added explicit destroy call.
 */
package com.ralnoro.framework.webapp.servlet.http;

import jakarta.servlet.http.HttpSessionBindingListener;

public interface SessionManagerInterface extends HttpSessionBindingListener {
    public void destroy();    
}
