/*
 * Bundles the notes, labels and covers of one local backup set on top of LocalSyncConfig. Notes
 * and labels are returned through ListUtils.safeList, while covers come back exactly as stored.
 * isEmpty looks only at notes and labels, so a config that holds only covers still counts as
 * empty.
 */
package net.calrorex.notes.model.backup.entity;

import com.prisario.oldnotes.entity.LocalSyncConfig;

import java.util.List;

import n7.CollectionUtils;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;

import s6.ListUtils;

public class LocalConfig extends LocalSyncConfig {

    private List<NoteBak> notes;
    private List<Label> labels;
    private List<Cover> covers;

    public LocalConfig() {
    }

    public LocalConfig(List<NoteBak> notes, List<Label> labels, List<Cover> covers) {
        this.notes = notes;
        this.labels = labels;
        this.covers = covers;
    }

    /**
     * Takes the other config's lists through its getters. Notes and labels therefore pass through
     * safeList, while covers are taken as the other config holds them.
     */
    public LocalConfig(LocalConfig other) {
        this(other.getNotes(), other.getLabels(), other.getCovers());
    }

    public List<Cover> getCovers() {
        return covers;
    }

    public List<Label> getLabels() {
        return ListUtils.safeList(labels);
    }

    public List<NoteBak> getNotes() {
        return ListUtils.safeList(notes);
    }

    public boolean isEmpty() {
        return CollectionUtils.size(notes) == 0 && CollectionUtils.size(labels) == 0;
    }

    public void setCovers(List<Cover> covers) {
        this.covers = covers;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public void setNotes(List<NoteBak> notes) {
        this.notes = notes;
    }
}
