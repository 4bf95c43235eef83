/*
 * Holds the fields of a new topic and turns them into string form parameters for one of two posts.
 * One is a location topic with coordinates and address; the other is a private topic with a gold
 * coin amount. Null strings become empty values, so each map always has all of its keys.
 */
package com.DraleRel.social.bean;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.utils.ParamEncoder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PostLocationTopicBean implements ListItem, Serializable {
    public String name;
    public String image;
    public String intro;
    public double longitude;
    public double latitude;
    public String address;
    /**
     * Stays 0 unless the gold constructor is used, so ToPrivatePostFileds then sends "0".
     */
    public int gold_coin = 0;

    /**
     * Leaves longitude and latitude at 0.0 and address null, which ToPostFileds sends as
     * "latitude=0.000000&longitude=0.000000" and an empty address.
     */
    public PostLocationTopicBean(String name, String image, String intro) {
        this.name = name;
        this.image = image;
        this.intro = intro;
    }

    public PostLocationTopicBean(String name, String image, String intro, double longitude, double latitude, String address ) {
        this(name, image, intro);
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    public PostLocationTopicBean(String name, String image, String intro, int gold) {
        this(name, image, intro);
        this.gold_coin = gold;
    }

    /**
     * Coordinates are not separate keys; they travel together under "ps" as one encoded string.
     */
    public Map<String, String> ToPostFileds() {
        Map<String, String> params = new HashMap<>();
        params.put("name", name==null ? "" : name);
        params.put("image", image==null ? "" : image);
        params.put("intro", intro==null ? "" : intro);

        // %f gives six decimals in Locale.US; e.g. latitude 31.5 and longitude 121.25
        // become "latitude=31.500000&longitude=121.250000" before encoding.
        params.put("ps", ParamEncoder.encode( String.format(Locale.US, "latitude=%1$f&longitude=%2$f",latitude,longitude) ));

        params.put("address", address==null ? "" : address);

        return params;
    }

    /**
     * Sends neither coordinates nor address; gold_coin goes as its decimal string, e.g. 50 becomes
     * "50".
     */
    public Map<String, String> ToPrivatePostFileds() {
        Map<String, String> params = new HashMap<>();
        params.put("name", name==null ? "" : name);
        params.put("image", image==null ? "" : image);
        params.put("intro", intro==null ? "" : intro);
        params.put("gold_coin", String.valueOf(this.gold_coin));

        return params;
    }
}
