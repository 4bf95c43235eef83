package com.DraleRel.circle.activities.data;

import com.peldavo.dralerel.network.NetworkRequester;

/**
 * @Description : 空 loader
 */
public class EmptyActivityLoader extends NetworkRequester {

}
