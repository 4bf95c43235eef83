/*
 * Turns friend-screen list items into list rows. getItemType maps each bean class to an int view
 * type, inflateItemView picks the layout for that type, and createViewHolder wraps the inflated
 * view in the matching holder. The three methods switch on the same constants, so a new type has
 * to be added to all three. The FriendsCallback given to the constructor is kept for the factory's
 * lifetime and is handed only to the holder of the phone-tips row.
 */
package com.DraleRel.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.BaseFeedDelegate;
import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.friends.FriendsCallback;
import com.DraleRel.friends.bean.ContactHeader;
import com.DraleRel.friends.bean.MyFriendBean;
import com.DraleRel.friends.bean.PeopleMayKnown;
import com.DraleRel.friends.bean.PhoneTipsBean;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.friends.holder.ContactHolder;
import com.DraleRel.friends.holder.ContactInviteHolder;
import com.DraleRel.friends.holder.MyFriendHolder;
import com.DraleRel.friends.holder.MyTopicHolder;
import com.DraleRel.friends.holder.PeopleMayKnownHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;

public class FriendsViewFactory extends BaseFeedDelegate {
    private FriendsCallback listener;

    public FriendsViewFactory(FriendsCallback listener) {
        this.listener = listener;
    }

    /**
     * View type ids returned by getItemType and switched on below; each value must stay unique,
     * and -1 is left for items that no branch recognises.
     */
    public static final int ITEM_TYPE_PEOPLE_MAYKNOWN = 1;
    public static final int ITEM_TYPE_PHONE_TIPS = 2;
    public static final int ITEM_TYPE_CONTACT_USER = 3;
    public static final int ITEM_TYPE_CONTACT_HEADER = 4;
    public static final int ITEM_TYPE_MY_FRIEND = 5;
    private static final int ITEM_TYPE_MY_TOPIC = 6;
    private static final int ITEM_TYPE_STATIC_RECOMMEND = 7;

    @Override
    public int getItemType(ListItem listItem) {
        // Checks the item's runtime class in order and returns the first match. For example, a
        // PhoneUser yields 3, which later selects layout_friends_contact_user and
        // ContactInviteHolder. Any other ListItem, and null, falls through to -1.
        if (listItem instanceof PeopleMayKnown) {
         return ITEM_TYPE_PEOPLE_MAYKNOWN;
        }else if (listItem instanceof PhoneTipsBean){
            return ITEM_TYPE_PHONE_TIPS;
        }else if (listItem instanceof PhoneUser){
            return ITEM_TYPE_CONTACT_USER;
        }else if (listItem instanceof ContactHeader){
            return ITEM_TYPE_CONTACT_HEADER;
        }else if (listItem instanceof MyFriendBean) {
            return ITEM_TYPE_MY_FRIEND;
        } else if (listItem instanceof AuthorCircleData.CircleItem) {
            return ITEM_TYPE_MY_TOPIC;
        } else if (listItem instanceof AuthorCircleData.StaticRecommendTip){
            return ITEM_TYPE_STATIC_RECOMMEND;
        }
        return -1;
    }

    /**
     * Chooses a layout per view type and inflates it with the parent's own context.
     */
    public View inflateItemView(Context context, ViewGroup viewGroup, int viewType) {
        // 0 means no layout was chosen; a type outside the switch, such as -1, leaves it at 0 and
        // takes the error-view path.
        int layoutId = 0;
        switch (viewType) {
            case ITEM_TYPE_PEOPLE_MAYKNOWN:
                layoutId= R.layout.layout_friends_people_mayknown;
                break;
            case ITEM_TYPE_PHONE_TIPS:
                layoutId = R.layout.layout_friends_phone_tips;
                break;
            case ITEM_TYPE_CONTACT_USER:
                layoutId = R.layout.layout_friends_contact_user;
                break;
            case ITEM_TYPE_CONTACT_HEADER:
                layoutId = R.layout.layout_friend_contact_header;
                break;
            case ITEM_TYPE_MY_FRIEND:
                layoutId = R.layout.layout_item_myfriend;
                break;
            case ITEM_TYPE_MY_TOPIC:
                layoutId = R.layout.layout_item_mytopic;
                break;
            case ITEM_TYPE_STATIC_RECOMMEND:
                layoutId = R.layout.layout_mytopic_static_tips;
                break;
            default:
                break;
        }
        if (layoutId != 0) {
            // attachToRoot is false, so the view gets the parent's layout params without being
            // added to it; the list attaches the row itself.
            return LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        }
        // Unknown types get the view from createErrorView rather than an exception.
        return createErrorView(viewGroup, 1);
    }

    @Override
    public BaseItemViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated first so every holder below is built around it; for an unknown type
        // this is the error view.
        View itemView = inflateItemView(viewGroup.getContext(), viewGroup, viewType);
         // Stays null for a type outside the switch, and that null is what gets returned.
         FeedItemViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_PEOPLE_MAYKNOWN:
                holder = new PeopleMayKnownHolder(itemView);
                break;
            case ITEM_TYPE_PHONE_TIPS:
                // Only the phone-tips holder receives the callback, so a tap on that row reaches
                // the listener's onSelected.
                holder = new ContactHolder(itemView, this.listener);
                break;
            case ITEM_TYPE_CONTACT_USER:
                holder = new ContactInviteHolder(itemView);
                break;
            case ITEM_TYPE_CONTACT_HEADER:
                // The header row and the static-tip row use the plain base holder with no
                // type-specific behaviour.
                holder = new FeedItemViewHolder(itemView);
                break;
            case ITEM_TYPE_MY_FRIEND:
                holder = new MyFriendHolder(itemView);
                break;
            case ITEM_TYPE_MY_TOPIC:
                holder = new MyTopicHolder(itemView);
                break;
            case ITEM_TYPE_STATIC_RECOMMEND:
                holder = new FeedItemViewHolder(itemView);
                break;
            default:
                break;
        }
        return holder;
    }
}
