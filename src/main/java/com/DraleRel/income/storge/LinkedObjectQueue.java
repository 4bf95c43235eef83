/*
 * A first-in, first-out ObjectQueue backed by a LinkedList; offerAll appends a list in order, and
 * poll returns null when the queue is empty.
 */
package com.DraleRel.income.storge;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LinkedObjectQueue<T> implements ObjectQueue<T>{

    private Queue<T> queue;

    public LinkedObjectQueue() {
        queue = new LinkedList<>();
    }

    @Override
    public void offerAll(List<T> list) {
        // Null or empty lists are ignored.
        if(list == null) return;

        if(list.size() < 1) return;

        for(T t : list) {
            queue.offer(t);
        }
    }

    @Override
    public T poll() {
        if(!queue.isEmpty()) {
            return queue.poll();
        }

        return null;
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public void clear() {
        // The backing list is dropped as well, and a second call does nothing.
        if(queue == null) return;
        queue.clear();
        queue = null;
    }
}
