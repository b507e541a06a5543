/*
 * Callback with one method, execute, that takes no arguments and returns nothing.
 */
package com.valrolix.platform.network;

public interface DialogCallback {

    void execute();
}
