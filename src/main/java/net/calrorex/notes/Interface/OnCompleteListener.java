/*
 * Separates a complete entry, passed as the password string, from a rejected one, reported only by
 * its length.
 */
package net.calrorex.notes.Interface;

/**
 * Told by the lock views (pattern and digits) when a password has been entered.
 */
public interface OnCompleteListener {

    void onComplete(String password);

    /**
     * The entered password has a wrong length (fewer points than a pattern needs).
     */
    void onPwdShortOrLong(int pwsLen);
}
