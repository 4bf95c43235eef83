/*
 * Keeps one publish draft as Gson JSON under a single key in the "dralerel_config" preferences, so
 * each save replaces the previous draft. Saving, clearing and loading are each submitted to
 * BackgroundExecutor and report through DraftCallback with a request code naming the operation.
 * The callback is invoked from inside the submitted task, so callers should not assume it runs on
 * the main thread.
 */
package com.DraleRel.publish.newedition.draft;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.SpUtils;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class DraftStore {
    private static final String FILE_NAME = "publish_draft";
    private static final int DRAFT_WRITE = 1;
    private static final int DRAFT_READ = 2;
    private static final int DRAFT_REMOVE = 3;

    public static void saveDraft(PublishDraft draft, DraftCallback callback){
        BackgroundExecutor.getInstance().execute(() -> writeDraft(draft,callback));
    }

    private static void writeDraft(PublishDraft draft, DraftCallback callback) {
            SpUtils.put("dralerel_config",FILE_NAME,new Gson().toJson(draft));
        if (callback != null){
            callback.onResult(DRAFT_WRITE,null);
        }
    }

    public static void clearDraft(DraftCallback callback){
        BackgroundExecutor.getInstance().execute(() -> removeDraft(callback));
    }

    private static void removeDraft(DraftCallback callback) {
        // Clearing stores an empty string rather than deleting the key; readDraft treats empty the
        // same as nothing stored.
        SpUtils.putString("dralerel_config",FILE_NAME,"");
        if (callback != null){
            callback.onResult(DRAFT_REMOVE,null);
        }
    }

    public static void loadDraft(DraftCallback callback){
        BackgroundExecutor.getInstance().execute(() -> readDraft(callback));
    }

    private static void readDraft(DraftCallback callback) {
        PublishDraft draft = null;

        String json = SpUtils.getString("dralerel_config",FILE_NAME,"");
        // For both an empty value and malformed JSON, the callback still fires with DRAFT_READ and
        // a null draft, so callers only need to check for null.
        if (!TextUtils.isEmpty(json)){
            try {
                draft = new Gson().fromJson(json,PublishDraft.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (callback != null){
            callback.onResult(DRAFT_READ,draft);
        }
    }


    public interface DraftCallback{
        void onResult(int requestCode, PublishDraft draft);
    }
}
