/*
 * Base list-item callback that inflates a TextView showing the library's empty-view text, with its
 * size given in dp. Both createDefaultView and createErrorView end in inflateErrorView with a
 * width of -1, and the ItemCallback methods are empty defaults for subclasses to override.
 */
package com.peldavo.dralerel.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.ItemCallback;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.DraleRel.supplier.ListItem;

public abstract class ErrorViewAdapter implements ItemCallback
{
    protected View createErrorView(ViewGroup parent, int indexOffset)
    {
        // Width -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the view fills the parent's width,
        // and indexOffset is passed on as the height argument.
        return inflateErrorView(parent, -1, indexOffset);
    }

    /** The default (error) item view, as createErrorView. */
    protected View createDefaultView(ViewGroup parent, int indexOffset)
    {
        return createErrorView(parent, indexOffset);
    }

    protected View inflateErrorView(ViewGroup parent, int width, int height)
    {
        // Inflated with attachToRoot false: the parent only supplies layout context, and the
        // caller must add the view itself.
        TextView result = (TextView) LayoutInflater.from(parent.getContext()).inflate(
            R.layout.textview_error, parent, false);
        result.setText(R.string.view_error_empty);
        // Positive sizes are in dp; layout constants such as -1 pass through unchanged
        if(width > 0)
            width = ScreenUtils.dpToPx(width);
        if(height > 0)
            height = ScreenUtils.dpToPx(height);
        // These layout params replace any that came from the inflated layout, so only the width
        // and height given here apply.
        result.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return result;
    }

    /**
     * No-op defaults; the error view needs no binding unless a subclass overrides them.
     */
    @Override
    public void bindItem(ListItem item, int offset)
    {}

    @Override
    public void bindHolder(BaseItemViewHolder holder, int index)
    {}
    @Override
    public void clear()
    {}
}
