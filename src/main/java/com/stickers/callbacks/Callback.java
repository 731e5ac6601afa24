/*
 * Single-method callback that the retry alert calls with a null result; every retry class here
 * implements it.
 */
package com.stickers.callbacks;

/** What the retry dialog calls back when its Retry button is pressed. */
public interface Callback {
    void onResult(Object result);
}
