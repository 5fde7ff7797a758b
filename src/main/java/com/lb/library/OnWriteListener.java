/*
 * Callback for reporting write progress one step at a time.
 */
package com.lb.library;

public interface OnWriteListener {

    /**
     * @param len bytes written by the last step
     */
    void onByteWrited(int len);
}
