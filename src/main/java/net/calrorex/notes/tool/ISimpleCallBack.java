/*
 * Two-outcome callback: callBack for the confirm outcome, cancelBack for the cancel outcome.
 */
package net.calrorex.notes.tool;

/**
 * Result of a simple confirm/cancel flow (e.g. the delayed progress dialog).
 */
public interface ISimpleCallBack {

    void callBack();

    void cancelBack();
}
