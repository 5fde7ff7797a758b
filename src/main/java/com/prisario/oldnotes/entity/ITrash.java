/*
 * The trash time and folder-or-not view shared by trashable items.
 */
package com.prisario.oldnotes.entity;

public interface ITrash {

    long getTrashDate();

    boolean isNoteFolder();

}
