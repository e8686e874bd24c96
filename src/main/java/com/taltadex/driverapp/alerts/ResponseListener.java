/*
 * Callback that receives the final response text from HttpTask.
 */
package com.taltadex.driverapp.alerts;

public interface ResponseListener {
    public void onResult(String response);
}
