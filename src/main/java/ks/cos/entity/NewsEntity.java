/*
 * News item data holder; AppConfig.getNewsImageUrl builds a full URL from the thumbnail of the
 * first ImgUrlListBean.
 */
package ks.cos.entity;

import java.util.List;

public class NewsEntity {

    public int newid;
    public int newsType;
    public String source;
    public String title;
    public int readNumber;
    public String newsDetailUrl;
    public long publishTime;
    public List<ImgUrlListBean> imgUrlList;

    public static class ImgUrlListBean {

        public String imgFigUrl;
        public String imgThumbnailsUrl;
        public String imgBigUrl;
    }
}
