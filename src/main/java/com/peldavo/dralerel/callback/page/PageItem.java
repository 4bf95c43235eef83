/*
 * Describes a page item: its fixed flag, order, home visibility and view creation.
 */
package com.peldavo.dralerel.callback.page;

import android.content.Context;
import android.view.View;

public interface PageItem
{
    boolean isFixed();
    int getOrder();
    boolean isVisibleOnHome();
    View createView(Context context);
}
