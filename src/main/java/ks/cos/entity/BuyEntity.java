/*
 * Public-field data holder for one group purchase offer, with enrollment window times, prices,
 * title and image fields.
 */
package ks.cos.entity;

public class BuyEntity {

    public String activityDetails;
    public int enrollNumber;
    public long enrollStartTime;
    public int gid;
    public double marketPrice;
    public String groupPurchaseDescribeUrl;
    public long enrollEndTime;
    public double exclusivePrice;
    public String title;
    public String gimg;
    public String gmodels;

}
