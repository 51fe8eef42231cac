/*
 * A builder that collects number formats in order. build returns a read-only snapshot, so later
 * adds do not change lists that were already built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gathers the number formats the palette lists, in the order they are added.
 */
public class FormatItemList {

    private final List<NumberFormatItem> items = new ArrayList<NumberFormatItem>();

    public void add(NumberFormatItem item) {
        items.add(item);
    }

    public List<NumberFormatItem> build() {
        return Collections.unmodifiableList(new ArrayList<NumberFormatItem>(items));
    }
}
