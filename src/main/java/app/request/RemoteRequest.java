/*
 * Base of server requests: subclasses build the HTTP request for a background job from the
 * environment and the configuration.
 */
package app.request;

import background.BackgroundJob;

import config.Configuration;

import http.HttpClient;

import support.Environment;

/**
 * A request to the app's server that gives a Result.
 */
public abstract class RemoteRequest<Result> {
    protected abstract HttpClient.Request createRequest(BackgroundJob background, Environment environment, Configuration configs);
}
