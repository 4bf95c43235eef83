/*
 * Response model for an author's circle: the server returns a page of followed topics and a page
 * of recommended topics, plus a "more" flag. getItems flattens both lists into one list of
 * ListItem for display, marking each topic's follow state from the list it came from. It also puts
 * a StaticRecommendTip marker between the two groups. dataIsValid and isLastPage read the same
 * data field and fall back to the superclass when it is null.
 */
package com.DraleRel.author.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**   
* @Description: 作者的圈子的数据  
*/
public class AuthorCircleData extends LemonRemoteData implements Serializable {
	
	private static final long serialVersionUID = -7038723195248642020L;

	public CircleData data;
	public class CircleData implements Serializable{
		private static final long serialVersionUID = 5959033526526232251L;
		
		/**是否加载更多*/
		public boolean more;
		/**关注的话题*/
		public List<CircleItem> topic_infos;
		/**推荐的话题*/
		public List<CircleItem> recommend_topics;
		
	}
	public static class CircleItem implements ListItem , Serializable{

		private static final long serialVersionUID = 8738677966750398103L;
		
		/**话题的id*/
		public String themeId;
		/**话题的名字*/
		public String themeName;
		/**话题的头图*/
		public String themeImage;
		/**话题的简介*/
		public String themeIntro;
		/**话题的分类*/
		public String classId;
		/**当前话题是否已经关注*/
		public boolean isFollow;
		public boolean hasShown;
		
	}
	
	/**
	 * Empty marker item that getItems inserts just before the recommended topics, so the list can
	 * show a divider or tip row there.
	 */
	public static class StaticRecommendTip implements ListItem, Serializable{
		
	}
	
	/**
	 * 返回的数据是否有效
	 */
	public boolean dataIsValid() {
		// Valid when either list is present; a response with both lists empty but non-null still
		// counts as valid.
		return data != null && (data.topic_infos!=null || data.recommend_topics!=null);
	}
	
	/**
	 * 获取数据的条目
	 */
	public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<ListItem>();
        if(data!=null && data.topic_infos!=null){
        	// Followed topics are marked isFollow = true here, which overwrites whatever the
        	// server sent for that field.
        	for(CircleItem circleItem : data.topic_infos) {
        		circleItem.isFollow = true;
        	}
        	
            items.addAll(data.topic_infos);
        }
        // The marker is added only when there is at least one recommended topic, so an empty
        // recommended list adds no tip row.
        if(data!=null && data.recommend_topics!=null && !data.recommend_topics.isEmpty()){
        	items.add(new StaticRecommendTip());
        	for(CircleItem circleItem : data.recommend_topics) {
        		circleItem.isFollow = false;
        	}
        	items.addAll(data.recommend_topics);
        }

        return items;
    }
	
	/**
	 * 是否为最终页
	 */
	public boolean isLastPage(){
		if(data!=null){
			// The server's "more" flag is inverted: more = false means this is the last page.
			return !data.more;
		}else{
			return super.isLastPage();
		}
	}
	
}
