package com.peldavo.gids.baselibs.UI.recyclerview;

/**
 * The holder factory {@link ListHolderFactory} as the item adapters implement it; such an adapter
 * serves wherever a list asks for any of the factory's names.
 */
public interface ItemCallback extends HolderFactory, ViewHolderFactory, ItemHolderFactory, BaseRecyclerAdapter {
}
