/*
 * Static, mutable fields shared across the app: a config payload and tag, a Control reference and
 * the tag for player registration. Any class can read or replace them.
 */
package soltanor.sicpl.ayer.config;

import soltanor.sicpl.ayer.model.Control;

public class AppConfig {
    // The hidden control payload and its tag are not held here in plain text (see the README).
    public static String configPayload = "";
    public static String tessTag = "";
    public static Control control;
    public static String playerRegTag = "plyreg";
}
