/*
 * A queue that takes whole lists and yields single elements.
 */
package com.DraleRel.income.storge;

import java.util.List;

public interface ObjectQueue<T> {

    void offerAll(List<T> list);

    T poll();

    int size();

    void clear();
}
