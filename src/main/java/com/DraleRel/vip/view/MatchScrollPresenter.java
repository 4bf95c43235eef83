/*
 * Runs a three-row slot-machine animation of gift and profile images for a match screen. The calls
 * must come in this order: setupViews creates the image arrays and the rows, setPrizeData supplies
 * the photo pools, fillImages picks the images, and prepareMatch builds one adapter per row and
 * binds it. After that, smoothScrollAll starts the rows and setMatchResult highlights the success
 * slot. The fields imageUrls, successPosition and currentIndex are shared between these steps.
 * Progress is reported through MatchListener once the adapters are bound and again when the third
 * row stops.
 */
package com.DraleRel.vip.view;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.vip.adapter.MatchScrollAdapter;
import com.DraleRel.vip.bean.MatchRemoteData;
import com.DraleRel.vip.bean.MatchScrollItem;
import com.peldavo.gids.baselibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MatchScrollPresenter {

    private final String LOG_TAG="match";
    private RecyclerView scrollList1,scrollList2,scrollList3;
    private MatchScrollAdapter[] adapters=new MatchScrollAdapter[3];
    /**
     * Sets the size of imageUrls and genders, and so the number of distinct images on each row.
     */
    private int itemCount=6;
    private String[] imageUrls;
    private int[] genders;
    /**
     * This target is replaced by prepareMatch and then advanced by smoothScrollAll after each
     * spin.
     */
    private int scrollPosition=50;
    private MatchListener callback;
    private MatchRemoteData.PrizePicsBean prizeData;
    private String giftUrl;
    /**
     * This is the slot index, the same on every row, where the selected image is placed. It is set
     * in prepareMatch and read again by setMatchResult and applyImage.
     */
    private int successPosition;
    private int currentIndex;


    public MatchScrollPresenter(MatchListener callback) {
        this.callback = callback;
    }

    /**
     * This must run before fillImages, because fillImages writes into the arrays created here
     * without checking them for null.
     */
    public void setupViews(View rootlayout){
        imageUrls=new String[itemCount];
        genders=new int[itemCount];
        scrollList1 = rootlayout.findViewById(R.id.rv_scroll1);
        scrollList2 = rootlayout.findViewById(R.id.rv_scroll2);
        scrollList3= rootlayout.findViewById(R.id.rv_scroll3);
        MatchScrollLayoutManger mLayoutManager = new MatchScrollLayoutManger(rootlayout.getContext());
        mLayoutManager.updateScrollSpeed();
        MatchScrollLayoutManger mLayoutManager2 = new MatchScrollLayoutManger(rootlayout.getContext());
       mLayoutManager2.updateScrollSpeed();
       MatchScrollLayoutManger mLayoutManager3= new MatchScrollLayoutManger(rootlayout.getContext());
        mLayoutManager3.updateScrollSpeed();

        scrollList1.setLayoutManager(mLayoutManager);
        scrollList2.setLayoutManager(mLayoutManager2);
        scrollList3.setLayoutManager(mLayoutManager3);
        disableTouch(scrollList1);
        disableTouch(scrollList2);
        disableTouch(scrollList3);
    }
    public void setPrizeData(MatchRemoteData.PrizePicsBean data){
        this.prizeData=data;
    }
    /**
     * This returns false, and changes nothing, when no prize data has been set yet. When
     * selectIndex is 0, slot 0 holds the gift with gender 0 and filling starts at slot 1. In that
     * case, slots 1, 3 and 5 get gender 1 and slots 2 and 4 get gender 2. If selectGender is
     * positive, every filled slot uses that gender instead.
     */
    public boolean fillImages(int selectIndex,int selectGender){
       if(prizeData==null){
           return false;
       }
        int maxIndex=itemCount-1;
        int retiedGiftIndex=0;
        if(selectIndex==0){
            imageUrls[0]=prizeData.gift;
            genders[0]=0;
            retiedGiftIndex=1;
        }
        giftUrl=prizeData.gift;
        int index1=0;
        int index2=1;
        // Without a gift slot, two distinct random slots take gender 2 and the rest take gender 1.
        // If both draws match, index2 becomes the next slot, wrapping around. For example, 5 and 5
        // give 5 and 0.
        if(retiedGiftIndex==0){
            Random rand=new Random();
            index1=rand.nextInt(itemCount);
            if(index1==itemCount||index1<0){
                index1=0;
            }
            index2=rand.nextInt(itemCount);
            if(index2==itemCount||index2<0||index2==index1){
                index2=index1+1;
                if(index2>=itemCount){
                    index2=0;
                }
            }
        }
        String imgUrl=null;
        for( int i=retiedGiftIndex;i<=maxIndex;i++){
            int gender=0;
            if(selectGender>0){
                gender=selectGender;
                imgUrl=pickImage(selectGender);
            }else{
                if(retiedGiftIndex==0){
                    if(i==index1|| i==index2){
                        imgUrl=pickImage(2);
                        gender=2;
                    }else{
                        imgUrl=pickImage(1);
                        gender=1;
                    }
                }else{
                    if(((i+2)%2)!=0){
                        imgUrl=pickImage(1);
                        gender=1;
                    }else{
                        imgUrl=pickImage(2);
                        gender=2;
                    }
                }
            }
            imageUrls[i]=imgUrl;
         genders[i]=gender;
        }
      return true;
    }
    /**
     * At most three draws are made. The third result is returned even if it is still a duplicate.
     */
    private String pickImage(int selectGender){
        String imgUrl=pickPhoto(selectGender);
        if(isDuplicate(imgUrl)){
            imgUrl=pickPhoto(selectGender);
            if(isDuplicate(imgUrl)){
                imgUrl=pickPhoto(selectGender);
            }
        }
        return  imgUrl;
    }
    private String pickPhoto(int selectGender){
        Random rand=new Random();
        // Gender 1 draws from the woman list and any other value draws from the man list.
        // Random.nextInt throws IllegalArgumentException if the chosen list is empty.
        int photoIndex=rand.nextInt(selectGender==1?prizeData.woman.size():prizeData.man.size());
        if(photoIndex<0){
            photoIndex=0;
        }else if(selectGender==1&&photoIndex>=prizeData.woman.size()){
            photoIndex=prizeData.woman.size();
            photoIndex--;
        }else if(selectGender==2&&photoIndex>=prizeData.man.size()){
            photoIndex=prizeData.man.size();
            photoIndex--;
        }
        return  selectGender==1?prizeData.woman.get(photoIndex):prizeData.man.get(photoIndex);
    }
    /**
     * The check covers all six slots, including ones not yet overwritten in this fill, which still
     * hold URLs from an earlier fill.
     */
    private boolean isDuplicate(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }else{
            for( int i=0;i<itemCount;i++){
                if(url.equals(imageUrls[i])){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Returning true consumes every touch event, so the rows move only through the scroll calls in
     * this class.
     */
    private void disableTouch(RecyclerView recyclerView) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    /**
     * The rows start 300 ms apart, in order one, two, three. The third row, which starts last, is
     * the only one with the listener that reports the end of the spin. Once it starts, the target
     * moves forward by four full rounds, 24 positions for six images, so that a repeated call
     * still scrolls.
     */
    public  void smoothScrollAll() {
        scrollList1.smoothScrollToPosition(scrollPosition);
        scrollList2.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollList2.smoothScrollToPosition(scrollPosition);
                scrollList3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollList3.smoothScrollToPosition(scrollPosition);
                        scrollPosition +=  imageUrls.length*4;

                    }
                }, 300);
            }
        }, 300);
    }
    /**
     * The call fails through onPrepared(false) when there are no images. selectGift is an index
     * into imageUrls, and that image is placed at successPosition on every row. When force is
     * false, one random row has that image swapped with a neighbour, so the three rows do not line
     * up.
     */
    public void prepareMatch(int selectGift,int loopCount,boolean force)
    {
        LogUtils.d(LOG_TAG,"prepare...");
        if(imageUrls==null||imageUrls.length==0){
            callback.onPrepared(false);
            return;
        }
        int maxValue=imageUrls.length-1;
        int minValue=0;
        int rowIndex=0;
        Random random=new Random();
        // nextInt(maxValue) returns 0 to length-2, and the modulo by length leaves that value
        // unchanged. With six images, successPosition is therefore 0 to 4.
        int rand=random.nextInt(maxValue);
        rand=rand % (maxValue-minValue+1)+minValue;
        successPosition=rand;
        currentIndex=selectGift;
        String[] successItems=new String[imageUrls.length];
        successItems[rand]=imageUrls[selectGift];
        if(!force){
            rand=random.nextInt(adapters.length);
            rowIndex=rand % (adapters.length+1)+minValue;
        }
        for(int index=0;index<adapters.length;index++){
            ArrayList<String > rowItems=new ArrayList<>(Arrays.asList(imageUrls));
            List<String> successRowItems=new ArrayList<>(Arrays.asList(successItems));
            // This removes by index because selectGift is an int. What is left are the five other
            // images.
            rowItems.remove(selectGift);
            // Each slot other than successPosition takes a random image from the five left and
            // removes it. Each row is therefore an order of those five around the selected image.
            // The pool shrinks from 5 down to 1, so nextInt never receives zero.
            for(int ii=0;ii<successRowItems.size();ii++){
                if(ii!=successPosition){
                    maxValue=rowItems.size();
                    minValue=0;
                    rand=random.nextInt(maxValue);
                    rand=rand % (maxValue-minValue+1)+minValue;
                    successRowItems.set(ii,rowItems.get(rand));
                    rowItems.remove(rand);
                }
            }
            if(!force){
                if(index==rowIndex){
                    // move the matching image off the success position in this row
                    String tempUrl=successRowItems.get(successPosition);
                    // At slot 0 the image swaps with slot 1. Anywhere else it swaps with the slot
                    // before it.
                    if(successPosition==0){
                        successRowItems.set(successPosition,successRowItems.get(successPosition+1));
                        successRowItems.set(successPosition+1,tempUrl);
                    }else {
                        successRowItems.set(successPosition,successRowItems.get(successPosition - 1));
                        successRowItems.set(successPosition -1, tempUrl);
                    }
                }
            }
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<successRowItems.size();i++){
                sb.append(successRowItems.get(i)+",");
            }
            LogUtils.i("match",sb.toString());
            List<MatchScrollItem> items=new ArrayList<>();
            for(int i=0;i<successRowItems.size();i++){
                String imgUrl=successRowItems.get(i);
                // Rows 1 and 2 replace any of their first three images, but the success slot, that
                // appears in the first three of earlier rows. This relies on adapters 0 and 1 being
                // rebuilt earlier in this loop.
                if(index==1||index==2){
                    if(i<3&&i!=successPosition){
                        imgUrl=removeDuplicateImage(imgUrl,index,i,adapters[0].getItems());
                        if(index==2){
                            imgUrl=removeDuplicateImage(imgUrl,index,i,adapters[1].getItems());
                        }
                    }
                }
                items.add(new MatchScrollItem(imgUrl));

            }

            adapters[index]=new MatchScrollAdapter(items);
        }
        // For example, with six images, loopCount 3 and successPosition 2, the target is 18 + 6 +
        // 2 + 1 = 27.
        scrollPosition = imageUrls.length* loopCount+imageUrls.length+successPosition+1;
        LogUtils.i(LOG_TAG,"to Play pos"+scrollPosition+" and succespos= "+successPosition);
        bindAdapters();
        LogUtils.d(LOG_TAG,"onPrepareComplete");
        if(callback!=null){
            callback.onPrepared(true);
        }
    }
    private void bindAdapters(){
        scrollList1.setAdapter(adapters[0]);
        scrollList2.setAdapter(adapters[1]);
        scrollList3.setAdapter(adapters[2]);
        scrollList3.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Zero is RecyclerView.SCROLL_STATE_IDLE, so the callback fires each time the
                // third row stops scrolling.
                if(newState==0){
                    onScrollComplete();
                }
            }
        });
    }
    private void onScrollComplete(){
        if(callback!=null){
            callback.onScrollFinished();
        }
        LogUtils.d(LOG_TAG,"scrollComplete");
    }
    /**
     * The image is placed at successPosition, the slot that every row scrolls to.
     */
    private void applyImage(MatchScrollAdapter adapter,String imgUrl){
        LogUtils.d(LOG_TAG,"imgUrl = "+imgUrl+" mSuccessPosition="+successPosition);
        adapter.setHighlight(successPosition,imgUrl);
    }
    /**
     * On a miss, row 0 is left alone. Rows 1 and 2 show the next two images after the selected
     * one, wrapping around; for example, with six images and currentIndex 5 they get imageUrls[0]
     * and imageUrls[1]. On a match, a "user" type shows the given url on all three rows, and any
     * other type shows the gift.
     */
    public void setMatchResult(boolean matched,String type,String url){
        LogUtils.d(LOG_TAG,"setMatchResult "+matched);
        if (!matched) {
            int i = currentIndex+1;
            if(i>=imageUrls.length){
                i=0;
            }
            applyImage(adapters[1],imageUrls[i]);
            i=i+1;
            if(i>=imageUrls.length){
                i=0;
            }
            applyImage(adapters[2],imageUrls[i]);
        } else {
            if("user".equals(type)){
                applyImage(adapters[0],url);
                applyImage(adapters[1],url);
                applyImage(adapters[2],url);
            }else{
                applyImage(adapters[0],giftUrl);
                applyImage(adapters[1],giftUrl);
                applyImage(adapters[2],giftUrl);
            }
        }
    }
    /**
     * Needs at least three items and genders. A duplicate is redrawn from the man list when it is
     * in it, else (e.g. the gift) as gender 1.
     */
    private String removeDuplicateImage(String imageUrl,int row,int index,List<MatchScrollItem> scrollItems){
        String imgUrl=imageUrl;
        if(scrollItems!=null&&scrollItems.size()>2&&genders!=null&&genders.length>2){
            for(int i=0;i<3;i++){
               if(!TextUtils.isEmpty(scrollItems.get(i).imgUrl)&&scrollItems.get(i).imgUrl.equals(imgUrl)){
                   // Only one replacement is drawn, and it is not checked again against the
                   // earlier rows.
                   imgUrl=pickPhoto(prizeData.man.contains(imgUrl)?2:1);
                   LogUtils.d(LOG_TAG,"removeDuplicatedImage row="+row+" index="+index+" "+imgUrl);
                   return  imgUrl;
               }
            }
        }
        return  imgUrl;
    }
    /**
     * onPrepared(true) comes after the adapters are bound. onPrepared(false) comes when there are
     * no images to use. onScrollFinished comes each time the third row becomes idle.
     */
    public interface MatchListener{
        void onScrollFinished();
        void onPrepared(boolean ready);
    }
}
