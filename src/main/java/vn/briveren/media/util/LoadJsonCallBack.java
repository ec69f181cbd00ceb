/*
 * Receives the JSON object LoadJsonTask parsed from a response body.
 */
package vn.briveren.media.util;

import org.json.JSONObject;

public interface LoadJsonCallBack {
	public void success(JSONObject result);
	
}
