// Stand-in for the obfuscated image loader, which can't be had here.
package com.a.a.b.a;

/**
 * Why an image didn't load.
 */
public class b {
	public final Throwable a;

	public b(Throwable cause) {
		a = cause;
	}
}
