/*
 * Marker for every service that ServiceManager creates and hands out.
 */
package app.services;

public interface Service {
}
