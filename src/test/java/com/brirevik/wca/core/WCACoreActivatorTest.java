/*
 * Unit test of the bundle activator: starting it against a mocked bundle context must register a
 * Prometheus metric registry service and add JVM metrics to the library's shared default registry.
 */
package com.brirevik.wca.core;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.*;

import com.brirevik.wca.core.prometheus.WCAPrometheusMetricRegistry;

import io.prometheus.client.CollectorRegistry;

import java.util.Collections;

import org.junit.Test;
import org.osgi.framework.BundleContext;

public class WCACoreActivatorTest {

    @Test
    public void startRegistersTheRegistryServiceAndTheJvmCollectors() {
        BundleContext context = mock(BundleContext.class);
        new WCACoreActivator().start(context);

        // The registry is published under its class name with null service properties.
        verify(context).registerService(eq(WCAPrometheusMetricRegistry.class.getName()),
                isA(WCAPrometheusMetricRegistry.class), isNull());
        // The shared default registry is global, so any collector family named with the jvm_
        // prefix counts as proof that start added the JVM collectors.
        assertTrue(Collections.list(CollectorRegistry.defaultRegistry.metricFamilySamples()).stream()
                .anyMatch(family -> family.name.startsWith("jvm_")));
    }
}
