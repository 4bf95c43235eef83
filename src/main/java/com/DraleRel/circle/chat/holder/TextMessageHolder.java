/*
 * Renders a text chat message, or a placeholder for message kinds the app cannot display. The
 * placeholder is underlined. Tapping it opens this app's page in the Play Store app, or on the web
 * if that app is absent, and other taps go to the base holder. The message menu adds copy, reply
 * and report entries depending on support, session type and sender. Copy puts the shown text on
 * the clipboard and records a statistic. isUnsupported is reset on every bind and read by onClick
 * and addRevokeItem, so both follow the latest bound item.
 */
package com.DraleRel.circle.chat.holder;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.menu.OnMenuClickListener;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class TextMessageHolder extends MessageViewHolder {
    private TextView contentView;
    private boolean isUnsupported;

    public TextMessageHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        if (messageItem == null) {
            return convertView;
        }

        IMMessage message = messageItem.message;
        contentView = (TextView) convertView.findViewById(R.id.content);

        // The item's unsupported flag switches the row to a fixed placeholder text with an
        // underline.
        if(((MessageItem) item).unsupported){
            isUnsupported = true;
            // setFlags replaces all paint flags, so anti-aliasing is switched back on explicitly.
            // The supported branch sets anti-alias only, which removes any underline left from an
            // earlier bind of this view.
            contentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            contentView.getPaint().setAntiAlias(true);
            contentView.setText(AppContext.getApplication().getString(R.string.unsuppor_msg));
        }else{
            isUnsupported = false;
            contentView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            contentView.setText(message.getContent());
        }

        contentView.setOnLongClickListener(this);
        contentView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onItemAttached(View convertView) {

    }

    @Override
    public void onClick(View v) {
        // Only taps on the placeholder text are handled here.
        if(v == contentView && isUnsupported==true){
            // Any exception from building or launching either intent is caught and ignored, so the
            // tap then has no effect.
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Restricting the intent to the store package makes resolveActivity return null
                // when that app is absent, which leads to the web fallback.
                intent.setPackage("com.android.vending");
                intent.setData(Uri.parse("market://details?id=" + AppContext.getApplication().getPackageName()));
                if (intent.resolveActivity(AppContext.getApplication().getPackageManager()) != null) {
                    v.getContext().startActivity(intent);
                } else {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    // googleplay_url is used as a format string and filled with this app's package
                    // name.
                    webIntent.setData(Uri.parse(String.format(AppContext.getApplication().getString(R.string.googleplay_url), AppContext.getApplication().getPackageName())));
                    if (webIntent.resolveActivity(AppContext.getApplication().getPackageManager()) != null) {
                        v.getContext().startActivity(webIntent);
                    }
                }
            }catch (Exception e){

            }
        }else{
            super.onClick(v);
        }
    }

    @Override
    protected View getMenuAnchor() {
        return contentView;
    }

    /**
     * Copy is added only for supported messages. Reply is added only in team chats, and report
     * only for other people's messages in team chats. All of these go in before the base adds its
     * own items.
     */
    @Override
    protected void addRevokeItem() {
        if (!isUnsupported) {
            menuItems.add(menuHelper.getCopyItem(this));
        }
        if (sessionType == SessionTypeEnum.Team) {
            menuItems.add(menuHelper.getReplyItem(this));
            if (!isSelf) {
                menuItems.add(menuHelper.getReportItem(this));
            }
        }
        super.addRevokeItem();
    }

    @Override
    public void onMenuClick(OnMenuClickListener.MenuClickType type) {
        switch (type) {
            // Only COPY is handled here. Every other type goes to the base holder.
            case COPY:
                copyText();
                break;
            default:
                super.onMenuClick(type);
                break;
        }
    }

    private void copyText() {
        // The toast is shown from the clipboard callback, while the statistic is dispatched right
        // away.
        ClipboardUtils.copy(itemView.getContext(), contentView.getText().toString(), () -> showCopySuccess());
        StatEntity stateEntity = new StatEntity(sessionId);
        StatDispatcher.dispatch("chat_copy", stateEntity);
    }

    private void showCopySuccess() {
        String msg = itemView.getContext().getResources().getString(R.string.copy_succ);
        ToastUtils.show(itemView.getContext(), msg);
    }
}
