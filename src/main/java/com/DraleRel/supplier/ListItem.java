package com.DraleRel.supplier;

/**
 * Marks a model that a list (adapter, loader, page result) can hold. It declares nothing: each
 * list binds its items by their own class.
 */
public interface ListItem {
}
