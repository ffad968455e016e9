/*
 * Pairs a service name with an integer limit, both fixed by the constructor and read through
 * getters.
 */
package me.galnolix.vidvocrsdk.model;

public class ServiceLimit {

    private String name;
    private int limit;

    public ServiceLimit(String name, int limit) {
        this.name = name;
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public int getLimit() {
        return limit;
    }
}
