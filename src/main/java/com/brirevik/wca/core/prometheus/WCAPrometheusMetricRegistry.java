package com.brirevik.wca.core.prometheus;

import io.prometheus.client.CollectorRegistry;
import io.prometheus.client.Counter;

import java.util.concurrent.ConcurrentHashMap;

public class WCAPrometheusMetricRegistry {
    private static final String PROM_NAMESPACE = "adapter";

    // Key is the metric name. Value is Counter.
    private static ConcurrentHashMap<String, Counter> namesToCounters = new ConcurrentHashMap<String, Counter>();

    public Counter getOrRegisterCounter(String name) {
        return getOrRegisterCounter(name, null);
    }

    public Counter getOrRegisterCounter(String name, String[] labelNames) {
        // The help text defaults to the metric name.
        return getOrRegisterCounter(name, name, labelNames);
    }

    /**
     * Returns null for a null name. Once a name is cached, later help or label arguments are
     * ignored.
     */
    public Counter getOrRegisterCounter(String name, String help, String[] labelNames) {
        if (name == null) {
            return null;
        }

        Counter counter = namesToCounters.get(name);
        if (counter == null) { // Register it if it is null.
            // The full metric name gets the namespace prefix, e.g. "picks" becomes
            // "adapter_picks".
            Counter.Builder counterBuilder = Counter.build().namespace(PROM_NAMESPACE).name(name);
            if (help != null && !help.isEmpty()) {
                counterBuilder.help(help);
            }

            if (labelNames != null && labelNames.length > 0) {
                counterBuilder.labelNames(labelNames);
            }

            counter = namesToCounters.computeIfAbsent(name, key -> counterBuilder.register());
        }
        return counter;
    }

    /**
     * Removes the cached entry and its counter from the default registry, and returns it, or null
     * if the name was absent.
     */
    public Counter deregisterCounter(String name) {
        Counter counter = namesToCounters.remove(name);
        if (counter != null) {
            CollectorRegistry.defaultRegistry.unregister(counter);
        }
        return counter;
    }
}
