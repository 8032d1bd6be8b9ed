/*
 * Starts the gateway and then the host once, in the static initializer, so that all test classes
 * share one pair of servers and one HttpClient. The helpers send their requests to the host.port
 * from the settings.
 */
package com.api;

import com.inet.xportal.Host;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Properties;

import standin.Gateway;

/**
 * The gateway stand-in and the host, started once for all tests as the README's start does.
 */
public final class Running {

    public static final Properties SETTINGS;
    public static final Gateway GATEWAY;
    public static final Host HOST;
    /**
     * Built with default settings, which do not follow redirects, so the tests can read a 302 and
     * its Location header.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    static {
        try {
            SETTINGS = Host.settings();
            // The gateway starts before the host, the same order that Host.main uses.
            GATEWAY = Gateway.start(SETTINGS);
            HOST = Host.start(SETTINGS);
        } catch (Exception ex) {
            // A start failure shows up as ExceptionInInitializerError on the first use of this
            // class, and any later use gets NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static HttpResponse<String> post(String path, Object body) throws Exception {
        // The body is sent as its toString, so both JSON objects and plain strings can be posted.
        return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    public static HttpResponse<String> get(String path) throws Exception {
        return send(HttpRequest.newBuilder(uri(path)));
    }

    /** POSTs the request to the host and reads its JSON answer. */
    public static org.json.JSONObject answer(String path, Object body) throws Exception {
        // Throws a JSONException when the host answers anything other than a JSON object, such as
        // an empty body.
        return new org.json.JSONObject(post(path, body).body());
    }

    private static URI uri(String path) {
        return URI.create("http://127.0.0.1:" + SETTINGS.getProperty("host.port") + path);
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
