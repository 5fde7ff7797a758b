/*
 * Pairs a label title with a sort position and treats the pair as a value. equals and hashCode
 * combine both fields, so the same title at two sort positions gives two distinct entries. A null
 * title is accepted.
 */
package net.calrorex.notes.model.backup.entity;

import java.util.Objects;

public class BindLabel {
    private String title;
    private int sort;

    public BindLabel(String title, int sort) {
        this.title = title;
        this.sort = sort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BindLabel bindLabel = (BindLabel) o;
        return sort == bindLabel.sort && Objects.equals(title, bindLabel.title);
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, sort);
    }

    /**
     * Changing either field changes hashCode, so don't mutate an instance while it sits in a
     * hash-based collection.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
