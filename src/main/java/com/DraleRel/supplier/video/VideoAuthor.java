package com.DraleRel.supplier.video;

import java.io.Serializable;

/**
 * Serializable read-only view of a video author's id, name and avatar.
 */
public interface VideoAuthor extends Serializable{

    String getId();

    String getName();

    String getAvatar();

}
