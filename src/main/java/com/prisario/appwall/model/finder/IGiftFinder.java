/*
 * Common contract for finders that scan a gift list and return a result of type T.
 */
package com.prisario.appwall.model.finder;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface IGiftFinder<T> {
    T findFromSourceData(List<GiftEntity> sourceData);
}
