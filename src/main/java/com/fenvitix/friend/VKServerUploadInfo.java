/*
 * Carries the upload URL, album id and user id parsed from the upload-server reply, for the photo
 * upload step.
 */
package com.fenvitix.friend;

// data structure
class VKServerUploadInfo {
    public String uploadUrl;
    public Integer albumId;
    public Integer userId;

    public VKServerUploadInfo(String uploadUrl, Integer albumId, Integer userId) {
        this.uploadUrl = uploadUrl;
        this.albumId = albumId;
        this.userId = userId;
    }
}
