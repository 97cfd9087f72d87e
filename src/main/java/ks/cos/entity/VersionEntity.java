/*
 * Data holder for update info: version code and name, description, download URL and update type.
 */
package ks.cos.entity;

public class VersionEntity {

    public String updateDesc;
    public int versionCode;
    public String updateUrl;
    public int updateType;
    public String versionName;

}
