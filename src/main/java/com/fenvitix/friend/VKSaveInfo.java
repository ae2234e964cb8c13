/*
 * Holds a saved wall photo's id, album and owner; getAttachment joins owner and id, so owner 5
 * with id 7 gives "photo5_7".
 */
package com.fenvitix.friend;

class VKSaveInfo {
    public final Integer id;
    public Integer albumId;
    public Integer ownerId;

    public VKSaveInfo(Integer id, Integer albumId, Integer ownerId) {
        this.id = id;
        this.albumId = albumId;
        this.ownerId = ownerId;
    }

    public String getAttachment() {
        return "photo" + ownerId + "_" + id;
    }
}
