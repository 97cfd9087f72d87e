/*
 * Home grid item for one brand and its models; AppConfig.getHomeGridList builds these from the
 * cached init JSON by field name.
 */
package ks.cos.entity;

import java.util.List;

public class HomeGridEntity {

    public String name;
    public int brandId;
    public String logoUrl;
    public List<CarCorpListBean> carCorpList;

    public static class CarCorpListBean {

        public String corpName;
        public String corpUrl;
        public String guidePrice;
        public String h5Url;
    }
}
