/*
 * Reports an empty anonymous URL list, returning a new ArrayList on each call.
 */
package com.dradador.report.console.config;

import com.dradador.report.core.config.UrlConfigHandler;

import java.util.ArrayList;
import java.util.List;

public class ReportUrlConfigHandler implements UrlConfigHandler {

    @Override
    public List<String> getAnonymousUrls() {
        return new ArrayList<>();
    }
}
