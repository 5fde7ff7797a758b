/*
 * A DataEntity that keeps an ordered list of child entities. It overrides the leaf no-ops of
 * DataEntity so children can be appended, inserted and removed. isGroup reports true, and
 * isEmptyGroup reflects whether the list holds anything.
 */
package com.prisario.richeditorlibrary.editor.entity;

import com.prisario.richeditorlibrary.editor.EntityType;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity extends DataEntity {
    private final List<DataEntity> mChildList = new ArrayList<>();

    /**
     * The implicit super call gives the group the default TEXT type.
     */
    public GroupEntity() {
    }

    public GroupEntity(int type) {
        super(type);
    }

    public GroupEntity(EntityType entityType) {
        super(entityType);
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public void addChild(DataEntity dataEntity) {
        mChildList.add(dataEntity);
    }

    @Override
    public void addChildAll(List<DataEntity> dataEntityList) {
        mChildList.addAll(dataEntityList);
    }

    @Override
    public void addChildAll(int index, List<DataEntity> dataEntityList) {
        // ArrayList.addAll throws IndexOutOfBoundsException if index is negative or greater than
        // the current size.
        mChildList.addAll(index, dataEntityList);
    }

    @Override
    public void removeChild(int index) {
        // An out-of-range index is ignored instead of throwing, unlike the insert above.
        if (index < 0 || index >= mChildList.size()) return;
        mChildList.remove(index);
    }

    @Override
    public int getChildSize() {
        return mChildList.size();
    }

    @Override
    public List<DataEntity> getChildList() {
        // Returns the live list, not a copy, so callers' changes alter this group directly.
        return mChildList;
    }

    @Override
    public boolean isEmptyGroup() {
        return mChildList.isEmpty();
    }
}
