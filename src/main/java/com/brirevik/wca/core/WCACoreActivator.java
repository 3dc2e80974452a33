package com.brirevik.wca.core;

import com.brirevik.wca.core.prometheus.WCAPrometheusMetricRegistry;

import io.prometheus.client.hotspot.DefaultExports;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts the default JVM collectors and publishes the shared counter registry as an OSGi service
 * when the bundle starts.
 */
public class WCACoreActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) {
        System.out.println("Starting the bundle wca-core");
        try {

            // Initiate Prometheus default metric collectors
            DefaultExports.initialize();

            // Register it as service
            // Registered under the class name with no properties, so other bundles look it up by
            // WCAPrometheusMetricRegistry.
            context.registerService(WCAPrometheusMetricRegistry.class.getName(),
                    new WCAPrometheusMetricRegistry(), null);
        } catch (Exception ex) {
            // Failures are only printed, so the bundle still starts even without the service.
            ex.printStackTrace();
        }
    }

    @Override
    public void stop(BundleContext context) {
        System.out.println("Stopping the bundle wca-core");
    }

}
