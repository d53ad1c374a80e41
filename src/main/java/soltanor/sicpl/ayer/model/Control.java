/*
 * An empty type with no fields or methods; AppConfig keeps one static reference to it.
 */
package soltanor.sicpl.ayer.model;

public class Control {
}
