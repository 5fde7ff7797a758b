/*
 * A material item identified by a path, with an optional resource id. Equality looks at the path
 * only.
 */
package net.calrorex.notes.entity;

import java.util.Objects;

public class MaterialEntity {

    private int resId;
    private String path;

    public MaterialEntity() {
    }

    public MaterialEntity(String path) {
        this.path = path;
    }

    /**
     * Compares paths with Objects.equals and ignores resId, so two entities with null paths are
     * equal whatever their resource ids.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MaterialEntity that = (MaterialEntity) o;
        return Objects.equals(path, that.path);
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
