/*
 * Public-field data holder for one user account record, with login times, contact number,
 * credentials and profile fields.
 */
package ks.cos.entity;

public class User {

    public String name;
    public int id;
    public boolean isNewRecord;
    public String remarks;
    public String createDate;
    public String updateDate;
    public String moblieNumber;
    public String password;
    public String openId;
    public String nicekName;
    public String beginLoginTime;
    public String endLoginTime;
    public String loginTime;

}
