package com.fenvitix.friend;

// data structure
class VKFileUploadInfo {
    /**
     * Holds the fields of a photo upload response, handed on to photos.saveWallPhoto.
     */
    public String server;
    public String photo;
    public String hash;

    /**
     * Values are kept exactly as given; none is checked for null or empty.
     */
    public VKFileUploadInfo(String server, String photo, String hash) {
        this.server = server;
        this.photo = photo;
        this.hash = hash;
    }
}
