package com.zennomex.baselibrary.config;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store behind Hippius.putConfig/getConfig. It keeps null values, and a missing key
 * reads as null.
 */
public final class Configurator {

    private final Map<String, Object> configs = new HashMap<>();

    private Configurator() {
    }

    public static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final Configurator INSTANCE = new Configurator();
    }

    public synchronized void putConfig(String key, Object value) {
        configs.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getConfig(String key) {
        return (T) configs.get(key);
    }
}
