/*
 * Adds no members and only places Iterables under ViewStyler in the class hierarchy.
 */
package collect;

import util.ViewStyler;

public abstract class IterablesBase extends ViewStyler {
}
