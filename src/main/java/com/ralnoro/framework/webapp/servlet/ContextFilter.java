package com.ralnoro.framework.webapp.servlet;

import com.ralnoro.framework.webapp.holders.RequestHolder;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

/**
 * Filter which places the {@link ServletRequest} object on a thread local
 * such that any code may obtain it by calling {@link RequestHolder#getRequest()}
 * 
 */
public class ContextFilter extends OncePerRequestFilter implements Filter {

    public void destroy() {
    }

    /* (non-Javadoc)
     * @see com.ralnoro.framework.webapp.servlet.OncePerRequestFilter#onDoFilter(
     * jakarta.servlet.ServletRequest, jakarta.servlet.ServletResponse,
     * jakarta.servlet.FilterChain)
     */
    protected void onDoFilter(final ServletRequest request,
            final ServletResponse response, final FilterChain chain) throws IOException, ServletException {
        try {
            // The request is visible through RequestHolder only while the rest of the chain runs.
            RequestHolder.setRequest(request);
            chain.doFilter(request, response);
        } finally {
            // Cleared in finally, so a pooled thread never exposes a finished request to a later
            // one.
            clear();
        }
    }

    /**
     * Clears the request holder and then calls {@link #onClear()}.
     */
    protected final void clear() {
        RequestHolder.clear();
        onClear();
    }
    
    /**
     * Override in order to add additional logic.
     */
    protected void onClear() {
        // Do Nothing
    }
}
