/*
 * Drains an IteratorProvider's iterator into a List in the order the elements come.
 */
package collect;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class Iterables extends IterablesBase {
    /**
     * Consumes the iterator completely. Only results of two or more elements come back as the
     * mutable ArrayList, so callers must not add to or remove from a shorter result.
     */
    public static List collect(IteratorProvider iterator) {

            ArrayList list = new ArrayList();
            Iterator it = iterator.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                list.add(next);
            }
            // Empty and single-element results are replaced by shared immutable lists.
            switch (list.size()) {
                case 0:
                    return Collections.EMPTY_LIST;
                case 1:
                    List singleton = Collections.singletonList(list.get(0));
                    return singleton;
                default:
                    return list;
            }
        }
    }
