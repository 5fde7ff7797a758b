/*
 * List helpers that accept null: the size with null counted as 0, an index bounds test, mapping a
 * list to a new one, and removing the elements a Judge picks.
 */
package com.lb.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil {

    /**
     * @return the size, 0 for null
     */
    public static int length(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * @return true when the list is null or the index is not inside it
     */
    public static boolean isIndexOutOfBounds(List<?> list, int index) {
        return list == null || index < 0 || index >= list.size();
    }

    public static <F, T> List<T> transform(List<F> from, ITransform<F, T> transform) {
        // The capacity comes from length, so a null input gives an empty list, never null.
        List<T> result = new ArrayList<>(length(from));
        if (from != null) {
            for (F f : from) {
                // The result keeps the order and size of the input, including any nulls returned
                // by transform.
                result.add(transform.transform(f));
            }
        }
        return result;
    }

    public static <T> void removeElement(List<T> list, Judge<T> judge) {
        if (list == null) {
            return;
        }
        // Iterator.remove avoids both ConcurrentModificationException and index shifting. A
        // fixed-size list such as Arrays.asList throws UnsupportedOperationException once an
        // element is chosen for removal.
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (judge.canRemove(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public interface ITransform<F, T> {
        T transform(F from);
    }

    public interface Judge<T> {
        boolean canRemove(T t);
    }
}
