/* Stand-in for the Facebook SDK's HttpMethod (see FacebookSdk): a Graph request's method. */
package com.facebook;

public enum HttpMethod {
	GET,
	POST,
	DELETE
}
