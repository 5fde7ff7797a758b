/*
 * Data holder with one string field, resName, which its only constructor sets.
 */
package net.calrorex.notes.event;

public class DoodleBgEvent {
    public String resName;

    public DoodleBgEvent(String resName) {
        this.resName = resName;
    }
}
