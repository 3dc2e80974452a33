/*
 * Unit tests of the metrics servlet component: when it has an HTTP service and is activated, it
 * serves a Prometheus metrics servlet at /prometheus/metrics, and deactivating it withdraws that
 * path.
 */
package com.brirevik.wca.core.prometheus;

import static org.mockito.Mockito.*;

import io.prometheus.client.exporter.MetricsServlet;

import org.junit.Test;
import org.osgi.service.http.HttpService;

public class WCAPrometheusServletTest {
    private final HttpService httpService = mock(HttpService.class);
    private final WCAPrometheusServlet servlet = new WCAPrometheusServlet();

    @Test
    public void activateServesTheMetricsAndDeactivateWithdrawsThem() throws Exception {
        servlet.setHttpService(httpService);
        servlet.activate();
        verify(httpService).registerServlet(eq("/prometheus/metrics"), isA(MetricsServlet.class), isNull(), isNull());

        servlet.deactivate();
        verify(httpService).unregister("/prometheus/metrics");
    }

    @Test
    public void withoutAnHttpServiceNothingIsRegistered() {
        servlet.setHttpService(httpService);
        // Unsetting drops the service reference, so activate and deactivate must leave the mock
        // untouched.
        servlet.unsetHttpService(httpService);
        servlet.activate();
        servlet.deactivate();
        verifyNoInteractions(httpService);
    }
}
