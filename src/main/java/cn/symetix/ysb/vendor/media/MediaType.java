/*
 * Decides, through LttPlayer.setMediaType, whether the picture surface is shown.
 */
package cn.symetix.ysb.vendor.media;

public enum MediaType {
    Video, Audio
}
