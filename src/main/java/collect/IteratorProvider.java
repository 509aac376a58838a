/*
 * Supplies an Iterator on demand, for example to Iterables.collect.
 */
package collect;

import java.util.Iterator;

public interface IteratorProvider {
    Iterator iterator();
}
