/*
 * Plain data holder for one advertisement item, read through public fields.
 */
package ks.cos.entity;

public class AdvertiseEntity {

    public int newsId;
    public String newTitle;
    public String imgUrl;
    public String newsDetailUrl;
    public int newsType;
    public int adType;

}
