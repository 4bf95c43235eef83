package com.DraleRel.chat;

import static org.junit.Assert.assertTrue;

import backend.Seed;
import com.DraleRel.MainActivity;
import com.DraleRel.circle.chat.attachment.CustomAttachParser;
import com.DraleRel.message.im.MessageCenterTest;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.testing.AppTestRunner;
import com.DraleRel.testing.Ui;
import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * Custom IM messages arrive as JSON that the parser the app registers (CustomAttachParser) reads; the chat shows
 * each kind a user receives: a reply quoting an earlier message, a system notice, a circle share card, a coin gift
 * (bonus), the note that the peer opened the user's red packet and the end-of-session note (a red packet itself: P2PChatTest).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomMessageTest {
    private ActivityController<LemonChatActivity> chat;

    @After
    public void closeChat() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
    }

    @Test
    public void receivedCustomMessagesShowInTheChat() throws Exception {
        String lucia = Seed.user(AppTestRunner.server(), "Lucia");
        String luciaIm = "wegoo_" + lucia;
        LocalImServer.putUser(luciaIm, "Lucia", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String me = MessageCenterTest.signIn("Pablo");
        MsgAttachmentParser parser = (MsgAttachmentParser) Ui.field(LocalIm.get(), "attachmentParser");
        assertTrue("the app registers its parser", parser instanceof CustomAttachParser);

        Navigator.openChatSession(main, 1, "Lucia", lucia, "user");
        chat = Ui.follow(main);
        LemonChatActivity screen = chat.get();
        assertTrue(Ui.waitUntil(() -> Ui.texts(screen).contains("Lucia"), 10000));
        Ui.networkIdle(10000);

        IMMessage question = MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "Vamos al cine?");
        LocalImServer.sendAs(luciaIm, question);
        send(parser, luciaIm, me, 1, new JSONObject().put("original_uid", question.getUuid()), "Mejor manana");
        send(parser, luciaIm, me, 5, new JSONObject().put("name", "Equipo Wegoo").put("title", "Tu cuenta esta verificada")
                .put("btn_txt", "Ver"), null);
        send(parser, luciaIm, me, 6, new JSONObject().put("content", "Unete al Cine club").put("cover", "")
                .put("scheme", ""), null);
        send(parser, luciaIm, me, 7, new JSONObject().put("gift_name", "Rosa").put("gift_coin", 25).put("gift_id", 3), null);
        send(parser, luciaIm, me, 4, new JSONObject().put("send_account", me).put("open_account", luciaIm)
                .put("gift_id", 9).put("gift_uuid", "m23gift").put("is_p2p_gift", true), null);
        send(parser, luciaIm, me, 8, new JSONObject().put("content", "La conversacion ha terminado"), null);

        assertTrue("every kind shows (the reply quotes the question): " + rows(screen), Ui.waitUntil(() -> {
            List<String> t = rows(screen);
            return java.util.Collections.frequency(t, "Vamos al cine?") == 2 && t.contains("Mejor manana")
                    && t.contains("Equipo Wegoo") && t.contains("Tu cuenta esta verificada") && t.contains("Ver")
                    && t.contains("Unete al Cine club") && t.contains("25") && t.contains("La conversacion ha terminado")
                    && t.contains(screen.getString(com.DraleRel.R.string.other_open, "Lucia"));
        }, 10000));
        for (String t : new String[] {"Mejor manana", "Tu cuenta esta verificada", "Unete al Cine club", "25"}) {
            assertTrue(t + " shows beside the sender's avatar", besideAvatar(screen, t));
        }
        Ui.savePng(screen, "chat_custom_messages");
    }

    /** The texts of every row of the message list, scrolled through from the top (the screen holds a few rows). */
    private static List<String> rows(LemonChatActivity screen) {
        RecyclerView list = Ui.find(screen.getWindow().getDecorView(), RecyclerView.class);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null) {
                texts.addAll(Ui.texts(row));
            }
        }
        return texts;
    }

    /** The list's row at the position, scrolled to and laid out; or null. */
    private static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
        return row == null ? null : row.itemView;
    }

    /** Whether the row showing the text has its avatar on the left, the text right of it (beside, not under it). */
    private static boolean besideAvatar(LemonChatActivity screen, String text) {
        RecyclerView list = Ui.find(screen.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            View shown = row == null ? null : Ui.find(row, text);
            View avatar = row == null ? null : row.findViewById(com.DraleRel.R.id.avatar);
            if (shown != null && avatar != null && avatar.isShown()) {
                int[] t = new int[2];
                int[] a = new int[2];
                shown.getLocationInWindow(t);
                avatar.getLocationInWindow(a);
                return t[0] >= a[0] + avatar.getWidth();
            }
        }
        return false;
    }

    /** Lucia sends a custom message whose attachment is read from its JSON envelope, as a received one is. */
    private static void send(MsgAttachmentParser parser, String from, String to, int type, JSONObject data, String text) {
        IMMessage msg = MessageBuilder.createCustomMessage(to, SessionTypeEnum.P2P,
                parser.parse(CustomAttachParser.packData(type, data)));
        if (text != null) {
            msg.setContent(text);
        }
        LocalImServer.sendAs(from, msg);
    }
}
