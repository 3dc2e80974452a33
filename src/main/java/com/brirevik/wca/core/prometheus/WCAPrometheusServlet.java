/*
 * Serves the Prometheus metrics over HTTP at a fixed path as an OSGi Declarative Services
 * component. The HttpService bound through setHttpService is what activate uses to register a
 * MetricsServlet, and deactivate unregisters the same path.
 */
package com.brirevik.wca.core.prometheus;

import io.prometheus.client.exporter.MetricsServlet;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.http.HttpService;

@Component(immediate = true)
public class WCAPrometheusServlet {
    /**
     * Registration and unregistration both use this one constant, so they always target the same
     * alias.
     */
    private static final String METRICS_URI = "/prometheus/metrics";
    private HttpService httpService;

    public HttpService getHttpService() {
        return httpService;
    }

    @Reference
    public void setHttpService(HttpService httpService) {
        System.out.println("Setting httpService in WCAPrometheusServlet.");
        this.httpService = httpService;
    }

    public void unsetHttpService(HttpService httpService) {
        System.out.println("Unsetting httpService in WCAPrometheusServlet..");
        this.httpService = null;
    }

    @Activate
    protected void activate() {
        System.out.println("MetricsServlet activated.");
        try {
            // If no HttpService was bound, nothing is registered. A registration failure, such as
            // the alias already being taken, is only printed, and the component stays active.
            if (httpService != null) {
                // Expose the Prometheus metrics servlet.
                httpService.registerServlet(METRICS_URI, new MetricsServlet(), null, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Deactivate
    protected void deactivate() {
        // Skips unregistering when the field was cleared or never set.
        if (httpService != null) {
            httpService.unregister(METRICS_URI);
        }
    }
}
