/*
 * Collects what a user is publishing and flattens it into a request parameter map. toMap chooses
 * the fields to send from publishType and joins the source list into one comma-separated string
 * through getPicSrc. It then adds the text, talk and follow fields and the original flag for every
 * type. getLabel gives a short name for the same type codes.
 */
package com.DraleRel.publish.bean;

import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishParam implements Serializable {

    private String TAG = "PublishParam";

    private static final long serialVersionUID = 8490286517701009033L;

    public String topic_id;
    
    public String text;
    
    public String cover;
    
    /**
     * 发布类型 1-pics; 2-gif; 3-video; 4-text
     */
    public int publishType;
    
    public String talkinfo;
    
    public String followinfo;
    
    public List<String> src;
    
    public boolean isOriginal;

    public long size;

    public long duration;
    //视频模板id
    public int templateId;

    public List<String> originalSrc;

    public String musicId;

    public boolean fromAlbum;//是否从相册选择的
    
    public String base64url;

    public String hash_value;

    public int tid;

    public String reportFrom;


    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        
        params.put("topic_id", StringUtils.nullToEmpty(topic_id));
        // Types 1 and 2 send src and hash_value; type 3 also sends duration, size, template, tid
        // and music id; type 4 also sends duration and size. Any other value, including the
        // default 0, sends "none" with no src.
        switch (publishType) {
            case 1:
                params.put("publishType", "pics");
                params.put("src", getPicSrc(src));
                // hash_value goes in as is, without the nullToEmpty wrapping used for topic_id and
                // the text fields.
                params.put("hash_value", hash_value);
                break;
            case 2:
                params.put("publishType", "gif");
                params.put("src", getPicSrc(src));
                params.put("hash_value", hash_value);
                break;
            case 3:
                params.put("publishType", "video");
                params.put("src", getPicSrc(src));
                params.put("duration", duration);
                params.put("size", size);
                params.put("hash_value", hash_value);
                params.put("template_id", templateId);
                params.put("tid", tid);
                params.put("music_id", StringUtils.nullToEmpty(musicId));
                break;
            case 4:
                params.put("publishType", "text");
                params.put("src", getPicSrc(src));
                params.put("duration", duration);
                params.put("size", size);
                params.put("hash_value", hash_value);
                break;
            default:
                //没有选择发布类型
                params.put("publishType", "none");
        }

        params.put("text", StringUtils.nullToEmpty(text));
        params.put("talkinfo", StringUtils.nullToEmpty(talkinfo));
        params.put("followinfo", StringUtils.nullToEmpty(followinfo));
        // Sent as 1 or 0 rather than as a boolean.
        params.put("original", isOriginal ? 1 : 0);

        return params;
    }

    /**
     * 获取srcString
     */
    private String getPicSrc(List<String> strings) {
        // Joins the non-empty entries with commas: ["a", "", "b"] builds "a,b," and returns "a,b".
        // A null list, an empty list or a list of only empty strings gives "".
        StringBuilder url = new StringBuilder();
        if (strings != null && strings.size() > 0) {
            for (String string : strings) {
                if (!TextUtils.isEmpty(string)) {
                    url.append(string).append(",");
                }
            }
            String result = url.toString();
            LogUtils.d(TAG, "getPicSrc() called with: strings = [" + strings + "]");
            // Drops the single trailing comma; the length guard covers a list of only empty
            // strings, which leaves nothing appended.
            if(result.length()>0)result = result.substring(0,result.length()-1);
            LogUtils.d(TAG, "getPicSrc() called with: strings = [" + strings + "]");
            return result;
        }
        return url.toString();
    }

    public String getLabel() {
        String value = "";
        // Codes 1 to 4 map to "pic", "gif", "vid" and "text"; any other code gives "". These
        // labels differ from toMap's "pics" and "video".
        switch (publishType) {
            case 1:
                value = "pic";
                break;
            case 2:
                value = "gif";
                break;
            case 3:
                value = "vid";
                break;
            case 4:
                value = "text";
                break;
        }
        return value;
    }
}
