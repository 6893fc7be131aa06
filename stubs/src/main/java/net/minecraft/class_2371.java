/* Stand-in for Minecraft's DefaultedList (intermediary class_2371): a fixed-size list whose
   slots start at a default value. */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> items;

    private class_2371(List<E> items) {
        this.items = items;
    }

    /** Host part: a list of size slots, each holding fill. */
    public static <E> class_2371<E> ofSize(int size, E fill) {
        Objects.requireNonNull(fill);
        return new class_2371<>(new ArrayList<>(Collections.nCopies(size, fill)));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, Objects.requireNonNull(element));
    }

    @Override
    public int size() {
        return items.size();
    }
}
