/*
 * Selects which branch ApiRequest.execute takes; Download also forces the synchronous client.
 */
package soltanor.sicpl.ayer.http;

public enum HttpMethod {

    Post,
    Get,
    Download

}
