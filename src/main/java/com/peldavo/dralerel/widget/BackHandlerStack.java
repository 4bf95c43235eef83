/*
 * Ordered list of back handlers kept in registration order, each held at most once. A back press
 * is offered from the newest handler to the oldest, and the consuming handler leaves the list.
 */
package com.peldavo.dralerel.widget;

import com.peldavo.dralerel.callback.BackHandler;
import com.peldavo.dralerel.callback.BackHandlerRegistry;

import java.util.ArrayList;
import java.util.List;

public class BackHandlerStack implements BackHandlerRegistry
{
    private List<BackHandler> handlers = new ArrayList<>();

    @Override
    public void register(BackHandler handler)
    {
        if(handlers == null)
            handlers = new ArrayList<>(handlers);
        // A handler already present is not added twice, so it keeps its original position.
        if(!handlers.contains(handler))
            handlers.add(handler);
    }

    @Override
    public void unregister(BackHandler handler)
    {
        if(handlers == null)
            return;
        // Removing a handler that is absent does nothing.
        if(handlers.contains(handler))
            handlers.remove(handler);
    }

    /**
     * Offers the back press to the handlers from the newest to the oldest;
     * the first one that consumes it is removed.
     */
    public boolean dispatchBackPress()
    {
        if(handlers != null && !handlers.isEmpty())
        {
            // Example: A is registered, then B; if B returns false and A returns true, A is
            // removed and true is returned, and B stays registered.
            for(int i = handlers.size() - 1; i >= 0; i--)
            {
                BackHandler temp = handlers.get(i);
                // Null entries are skipped; a handler that consumed a press must register again to
                // get the next one.
                if(temp != null && temp.handleBackPress())
                {
                    handlers.remove(temp);
                    return true;
                }
            }
        }
        return false;
    }
}
