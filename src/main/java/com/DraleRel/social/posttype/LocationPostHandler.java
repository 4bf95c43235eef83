/*
 * Supplies the location input for the city post type. addInputView inflates an EditText into the
 * form, and setup then fills it from the device's current location. fillBean copies the stored
 * coordinates and address into the outgoing bean, and submit sends that bean through
 * createLocalTopic. setup relies on the input already existing, so addInputView has to run first.
 * When no location is available, the field shows a hint and becomes clickable, and a tap goes back
 * to the registered listener.
 */
package com.DraleRel.social.posttype;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.login.user.User;
import com.DraleRel.social.bean.PostLocationTopicBean;
import com.DraleRel.social.topicapi.TopicRequests;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LocationUtils;

public class LocationPostHandler extends PostTypeHandler implements View.OnClickListener{
    private OnTypeSelectedListener callback;

    /**
     * Set only when setup obtained a location; buildStat uses it to pick the sub-tag.
     */
    private boolean locationFound;
    /**
     * These stay 0.0, and address stays null, unless setup found a location, so in that case
     * fillBean writes zeros and a null address.
     */
    private double longitude = 0.000;
    private double latitude = 0.000;
    private String address;
    private EditText locationInput;

    @Override
    public void setup(Context context, OnTypeSelectedListener listener) {
        callback = listener;
        // The listener is stored before this check, so it is kept even when setup stops here for
        // lack of an input view.
        if(locationInput == null)
            return;

        Location location = LocationUtils.getLocation(context);
        if(location != null){
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            address = resolveAddress(context, location);
            locationInput.setText(address);
            locationFound = true;
        } else{
            locationInput.setHint(R.string.social_toast_no_location_right);
        }
        // The click listener is attached only when no location was found; otherwise passing null
        // clears any listener set earlier.
        locationInput.setOnClickListener(location == null ? this : null);
    }

    @Override
    public void addInputView(LinearLayout parent, int location) {
        Context context = parent.getContext();
        EditText locationInput = (EditText) View.inflate(context, R.layout.view_new_city_topic_location, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margins = context.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        params.topMargin = margins;
        params.bottomMargin = margins;
        parent.addView(locationInput, location, params);
        this.locationInput = locationInput;
    }

    @Override
    public void bindView(View parentView) {

    }

    @Override
    public StatEntity buildStat(String eventType) {
        String mainTag = User.getInstance().isLogin() ?  "user" : "guest";
        String subTag = locationFound ? "location access" : "no location access";
        return new StatEntity(eventType, "city", mainTag, subTag);
    }

    @Override
    public StatEntity buildBasicStat(String eventType) {
        return new StatEntity(eventType, "city");
    }

    @Override
    public PostLocationTopicBean fillBean(PostLocationTopicBean bean) {
        // No copy is made: the passed bean itself is modified and returned.
        PostLocationTopicBean newBean = bean;
        newBean.longitude = this.longitude;
        newBean.latitude = this.latitude;
        newBean.address = this.address;
        return newBean;
    }

    @Override
    public boolean submit(PostLocationTopicBean bean, ResultListener listener) {
        return new TopicRequests().createLocalTopic(bean, listener);
    }

    /**
     * Returns the address's feature name, or an empty string when either the address lookup or its
     * feature name is null.
     */
    private static String resolveAddress(Context context, Location location){
        Address addr = LocationUtils.getAddress(context, location);
        if(addr == null)
            return "";
        String feature =  addr.getFeatureName();
        return feature == null ? "" : feature;
    }

    @Override
    public void onClick(View view) {
        if(view == null)
            return;
        if(view == locationInput){
            // The callback fires only for the location input, and only while its text is empty.
            if(TextUtils.isEmpty(((EditText) view).getText().toString()))
            if(callback != null)
                callback.onSelected(this);
        }
    }
}
