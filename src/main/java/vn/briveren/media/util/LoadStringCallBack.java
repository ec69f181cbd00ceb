/*
 * Receives the raw response text that LoadStringTask fetched.
 */
package vn.briveren.media.util;

public interface LoadStringCallBack {
	public void success(String result);
}
