/*
 * Plain holder for a main URI and a log URI.
 */
package app.config.model;

public class ConfigUris {
    public String mainUri;
    public String logUri;
}
