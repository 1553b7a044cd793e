/*
 * Marks the object that set up a ServiceManager; ServiceManager only checks that one is present.
 */
package app.servicemanager;

public interface ServiceSetup {
}
