package com.a.a.b.a;

/**
 * Stand-in for the obfuscated image loader's fail reason: why an image didn't load.
 */
public class b {
	public final Throwable a;

	public b(Throwable cause) {
		a = cause;
	}
}
