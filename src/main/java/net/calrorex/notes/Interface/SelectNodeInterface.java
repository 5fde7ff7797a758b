package net.calrorex.notes.Interface;

/**
 * Told by the note adapters when the selection changes in batch mode.
 */
public interface SelectNodeInterface {

    /**
     * @param selectState true when every row of the list is selected
     */
    void selectState(boolean selectState);
}
