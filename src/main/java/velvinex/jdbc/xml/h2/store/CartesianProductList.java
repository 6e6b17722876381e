package velvinex.jdbc.xml.h2.store;

import java.util.Vector;

/**
 * One column's values in a chain of such lists, giving every combination of one value from each
 * list in turn; the last list of the chain changes fastest.
 */
class CartesianProductList {

    private Vector values;

    private int index = 0;

    private CartesianProductList next = null;

    /**
     * @param values the column's values, at least one
     */
    CartesianProductList(Vector values) {
        this.values = values;
    }

    /**
     * @param next the list of the following column
     */
    void addNextCartesianProductList(CartesianProductList next) {
        this.next = next;
    }

    /**
     * Adds the current combination, from this list to the end of the chain, to out and moves on.
     *
     * @param out the vector the values are added to
     * @return true once the last combination has been given
     */
    boolean next(Vector out) {
        out.add(values.get(index));
        if (next != null && !next.next(out)) {
            return false;
        }
        index = (index + 1) % values.size();
        return index == 0;
    }
}
