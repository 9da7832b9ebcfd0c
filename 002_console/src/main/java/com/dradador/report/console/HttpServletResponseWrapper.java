/*
 * Response wrapper that asks the wrapped response for its output stream once and then returns that
 * same instance on every later call. This lets the handler and the filter's error writer share one
 * stream.
 */
package com.dradador.report.console;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class HttpServletResponseWrapper extends javax.servlet.http.HttpServletResponseWrapper {
    private ServletOutputStream outputStream;

    public HttpServletResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if(this.outputStream == null)
            this.outputStream = super.getOutputStream();

        return this.outputStream;
    }
}
