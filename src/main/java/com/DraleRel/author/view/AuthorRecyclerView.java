/*
 * A BunRecycleView implementing ScrollChecker.ScrollableViewProvider by handing out its
 * bun_recycler child.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.view.ScrollChecker;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class AuthorRecyclerView extends BunRecycleView implements ScrollChecker.ScrollableViewProvider {

    public AuthorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public View getScrollableView() {
        // Searches this view's hierarchy for bun_recycler and returns null if no such child
        // exists.
        return findViewById(R.id.bun_recycler);
    }
}
