/*
 * Unit tests of the counter cache: counters are created on first request with an adapter_ prefix,
 * and the name doubles as the help text. They are recorded in the library's shared default
 * registry and can be removed and recreated.
 */
package com.brirevik.wca.core.prometheus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import io.prometheus.client.Collector;
import io.prometheus.client.CollectorRegistry;
import io.prometheus.client.Counter;

import org.junit.Test;

public class WCAPrometheusMetricRegistryTest {
    private final WCAPrometheusMetricRegistry registry = new WCAPrometheusMetricRegistry();

    @Test
    public void countersAreNamedCountedCachedAndDeregistered() {
        Counter counter = registry.getOrRegisterCounter("test_picks");
        counter.inc();

        // The help text holds the bare name while the family name gains the prefix.
        Collector.MetricFamilySamples family = counter.collect().get(0);
        assertEquals("adapter_test_picks", family.name);
        assertEquals("test_picks", family.help);
        // The default registry reports the counter's sample with a _total suffix added to the
        // prefixed name.
        assertEquals(1.0, CollectorRegistry.defaultRegistry.getSampleValue("adapter_test_picks_total"), 0);
        // A cached counter is returned as it is, so different help text or labels on a later call
        // are ignored.
        assertSame(counter, registry.getOrRegisterCounter("test_picks", "other", null));
        assertSame(counter, registry.deregisterCounter("test_picks"));
        assertNull(registry.deregisterCounter("test_picks"));
        // Recreating the name after deregistration yields a new counter at zero, not the old count
        // of one.
        assertEquals(0.0, registry.getOrRegisterCounter("test_picks").get(), 0);
    }

    @Test
    public void labelNamesAreKeptAndANullNameGivesNull() {
        registry.getOrRegisterCounter("test_labelled", new String[] {"site"}).labels("north").inc();

        assertEquals(1.0, CollectorRegistry.defaultRegistry.getSampleValue("adapter_test_labelled_total",
                new String[] {"site"}, new String[] {"north"}), 0);
        // A null name gives null rather than an exception.
        assertNull(registry.getOrRegisterCounter(null));
    }
}
