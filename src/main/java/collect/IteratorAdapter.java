/*
 * Wraps an existing Iterator so it can be passed where an IteratorProvider is expected.
 */
package collect;

import java.util.Iterator;

public final class IteratorAdapter implements IteratorProvider {

    public final Iterator iterator;

    public IteratorAdapter(Iterator iterator) {
        this.iterator = iterator;
    }

    /**
     * Returns the same iterator object on every call, so a second traversal starts where the first
     * stopped.
     */
    @Override
    public final Iterator iterator() {
        return this.iterator;
    }
}
