/*
 * Wraps one library request and passes each call to it. Setters return this, so calls chain, e.g.
 * post(url).connectTimeout(t).send(bytes) and then code() or body(null).
 */
package com.elvorix.core;

/**
 * The HTTP calls the launcher and the crash reporter make, handed on to
 * com.github.kevinsawicki:http-request.
 */
public final class HttpRequest {
	/**
	 * The library request that every method here forwards to.
	 */
	private final com.github.kevinsawicki.http.HttpRequest request;

	private HttpRequest(com.github.kevinsawicki.http.HttpRequest request) {
		this.request = request;
	}

	public static HttpRequest get(CharSequence url) {
		return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.get(url));
	}

	public static HttpRequest post(CharSequence url) {
		return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.post(url));
	}

	/** The given charset, or UTF-8 when none is given. */
	public static String validCharset(String charset) {
		// Null or empty becomes "UTF-8"; any other value, e.g. "GBK", is kept.
		return charset != null && charset.length() > 0 ? charset : "UTF-8";
	}

	public HttpRequest readTimeout(int timeout) {
		request.readTimeout(timeout);
		return this;
	}

	public HttpRequest connectTimeout(int timeout) {
		request.connectTimeout(timeout);
		return this;
	}

	public HttpRequest send(byte[] content) {
		request.send(content);
		return this;
	}

	public boolean ok() {
		return request.ok();
	}

	public int code() {
		return request.code();
	}

	public String body(String charset) {
		// Runs the charset through validCharset, so null reads the body as UTF-8.
		return request.body(validCharset(charset));
	}
}
