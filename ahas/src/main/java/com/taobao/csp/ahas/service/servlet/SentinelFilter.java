/*
 * Wraps each HTTP request in an asynchronous Sentinel entry named after the request URI. With an
 * empty context path, a request to /users becomes the resource "/users". When the entry is
 * refused, the rest of the chain never runs. Otherwise the chain runs, any exception from it is
 * recorded on the entry and rethrown, and the entry is always exited afterwards. The casts assume
 * HTTP requests and responses.
 */
package com.taobao.csp.ahas.service.servlet;

import com.alibaba.csp.sentinel.AsyncEntry;
import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.slots.block.BlockException;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Puts a flow-control entry around each request, the resource being its path; a blocked request
 * is answered 429.
 */
public class SentinelFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // Declared outside the first try so that the second try and its finally can use it; it is
        // set only when the entry was granted.
        AsyncEntry entry;
        try {
            // resource type 1: web
            entry = SphU.asyncEntry(((HttpServletRequest) request).getRequestURI(), 1, EntryType.IN, null);
        } catch (BlockException e) {
            ((HttpServletResponse) response).sendError(429, e.getMessage());
            // No entry exists when asyncEntry throws, so there is nothing to exit here.
            return;
        }
        try {
            chain.doFilter(request, response);
        } catch (IOException | ServletException | RuntimeException e) {
            // Recording the exception on the entry counts this request as an error of its resource
            // before the exception goes on to the container.
            Tracer.traceEntry(e, entry);
            throw e;
        } finally {
            // In finally, so the entry is exited on both the normal and the exceptional path; the
            // count of 1 matches the single unit the entry took.
            entry.exit(1);
        }
    }

    @Override
    public void destroy() {
    }
}
