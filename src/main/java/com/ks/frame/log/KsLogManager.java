/*
 * Holds one shared log configuration and the list of printers, created by init and read through
 * getInstance. getInstance returns null until init runs, and each init call replaces the instance
 * with a new config and printer list.
 */
package com.ks.frame.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 日志管理
 */
public class KsLogManager {

    private KsLogConfig config;

    private List<KsLogPrinter> printers = new ArrayList<>();

    private static KsLogManager instance;

    private KsLogManager(KsLogConfig config, KsLogPrinter[] printers) {
        this.config = config;
        // The varargs are copied into a growable list so addPrinter and removePrinter can change
        // it; getPrinters returns this same list.
        this.printers.addAll(Arrays.asList(printers));
    }

    public static KsLogManager getInstance() {
        return instance;
    }

    public static void init(KsLogConfig config, KsLogPrinter... printers) {
        instance = new KsLogManager(config, printers);
    }

    public KsLogConfig getConfig() {
        return config;
    }

    public List<KsLogPrinter> getPrinters() {
        return printers;
    }

    public void addPrinter(KsLogPrinter printer) {
        printers.add(printer);
    }

    public void removePrinter(KsLogPrinter printer) {
        if (printers != null) {
            printers.remove(printer);
        }
    }
}
