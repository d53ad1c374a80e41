/*
 * A single shared instance whose translate returns its payload unchanged and ignores the tag.
 */
package soltanor.sicpl.ayer.model;

/**
 * Hands a config payload on as it is: it decodes nothing (see the README on hidden strings).
 */
public class Magic {
    private static final Magic instance = new Magic();

    public static Magic getInstance() {
        return instance;
    }

    public String translate(String payload, String tag) {
        return payload;
    }
}
