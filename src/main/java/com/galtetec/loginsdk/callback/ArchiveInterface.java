/*
 * Callback that delivers either a JSON string through onfull or an error message.
 */
package com.galtetec.loginsdk.callback;

public interface ArchiveInterface {
    void onfull(String json);

    void onError(String message);
}
