/*
 * Plain data holder for one car brand, with its nested list of car models as CarCorpListBean
 * items.
 */
package ks.cos.entity;

import com.rallerel.frame.entity.BaseEntity;

import java.util.List;

public class AllBrandEntity extends BaseEntity {

    public String name;
    public int brandId;
    public String logoUrl;
    public String firstLetter;
    public String firstLetter2;
    public List<CarCorpListBean> carCorpList;

    /**
     * One model entry under a brand, with the same field set as HomeGridEntity.CarCorpListBean.
     */
    public static class CarCorpListBean {

        public String corpName;
        public String corpUrl;
        public String guidePrice;
        public String h5Url;

    }

}
