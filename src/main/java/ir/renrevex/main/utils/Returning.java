/*
 * Callback that hands one String result back to a caller.
 */
package ir.renrevex.main.utils;

public interface Returning {
    void return_value(String result);
}
