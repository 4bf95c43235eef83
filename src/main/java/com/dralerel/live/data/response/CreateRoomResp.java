/*
 * Holds the parsed reply of a room-creation request: data is an inner CreateRoomInfo whose one
 * field, room_id, is read and written through its getter and setter.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

/**
 * live/live/createLiveRoom: the id of the room just created.
 */
public class CreateRoomResp extends DgRemoteData {

    public CreateRoomInfo data;

    public class CreateRoomInfo implements Serializable {
        private String room_id;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }
    }
}
