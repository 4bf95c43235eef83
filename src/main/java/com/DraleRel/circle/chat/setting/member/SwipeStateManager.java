/*
 * Remembers the last drag state reported for each account and which swipe layout is bound to it,
 * so recycled rows come back open or closed as before. When close-others is on, it closes every
 * other layout once more than one counts as open. The maps are synchronized wrappers, and
 * `closeOthers` also holds `lock`. `bindLayout` must be called on every bind so the maps track the
 * layout's current account.
 */
package com.DraleRel.circle.chat.setting.member;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwipeStateManager {
    /**
     * Last drag state reported for each account.
     */
    private Map<String, Integer> nicknameStates;
    private Map<String, SwipeRevealLayout> layouts;
    private volatile boolean closeOthersEnabled = false;
    /**
     * Accounts whose layout `bindLayout` locks against dragging.
     */
    private Set<String> lockedAccounts;
    private final Object lock = new Object();

    public SwipeStateManager() {
        this.nicknameStates = Collections.synchronizedMap(new HashMap<String, Integer>());
        this.layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());
        this.lockedAccounts = Collections.synchronizedSet(new HashSet<String>());
    }

    /**
     * Rebinds a layout, possibly recycled, to `account`, then restores its recorded state and
     * lock.
     */
    public void bindLayout(final SwipeRevealLayout layout, final String account) {
        if (layout.shouldRequestLayout()) {
            layout.requestLayout();
        }
        // Removes the layout from any earlier account first, so each layout is mapped under only
        // its current account and `closeOthers` closes it just once.
        layouts.values().remove(layout);
        layouts.put(account, layout);
        layout.abort();

        // add the state change listener to the layout
        layout.setDragStateChangeListener(new SwipeRevealLayout.DragStateChangeListener() {

            @Override
            public void onDragStateChanged(int newState) {
                nicknameStates.put(account, newState); // keep track of the layout state
                if (closeOthersEnabled) {
                    closeOthers(account, layout);
                }
            }

        });

        // restore the appropriate state
        if (!nicknameStates.containsKey(account)) {
            // An account seen for the first time starts at state 0 and is shown closed without
            // animation.
            nicknameStates.put(account, 0);
            layout.close(false);
        } else {
            int state = nicknameStates.get(account);
            final boolean animated = false;
            // States 0, 1 and 4 restore as closed and all others as open, without animation, so a
            // row scrolled into view appears already in place.
            if (state == 0 || state == 1 || state == 4) {
                layout.close(animated);
            } else {
                layout.open(animated);
            }
        }

        // lock when needed
        layout.setLockDrag(lockedAccounts.contains(account));
    }

    public void setCloseOthersEnabled(boolean closeOthersEnabled) {
        this.closeOthersEnabled = closeOthersEnabled;
    }

    /**
     * Example: A is at state 2 and B reports 2, so the count is 2. Every state other than B's is
     * set to 0, and every other layout closes with animation. If only B is open, the count is 1
     * and nothing changes.
     */
    private void closeOthers(String nickname, SwipeRevealLayout layout) {
        synchronized (lock) {
            if (countOpenItems() > 1) {
                for (Map.Entry<String, Integer> status : nicknameStates.entrySet()) {
                    if (!status.getKey().equals(nickname)) {
                        status.setValue(0);
                    }
                }
                // close everyone else
                for (SwipeRevealLayout swipeLayout : layouts.values()) {
                    if (swipeLayout != layout)
                        swipeLayout.close(true);
                }
            }
        }
    }

    // counts the layouts whose state is 2 or 3
    private int countOpenItems() {
        int count = 0;
        Collection<Integer> states = nicknameStates.values();
        for (int state : states) {
            if (state == 2 || state == 3) {
                count++;
            }
        }
        return count;
    }


}
