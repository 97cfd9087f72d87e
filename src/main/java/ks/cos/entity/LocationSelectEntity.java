/*
 * Location entry holding an area id, a name and a letter in private fields behind getters and
 * setters.
 */
package ks.cos.entity;

import com.rallerel.frame.entity.BaseEntity;

public class LocationSelectEntity extends BaseEntity {

    private int areaId;
    private String firstLetter2;
    private String name;

    public int getAreaId() {
        return areaId;
    }

    /**
     * The getter and setter pair named FirstLetter is backed by the firstLetter2 field.
     */
    public String getFirstLetter() {
        return firstLetter2;
    }

    public String getName() {
        return name;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setFirstLetter(String firstLetter2) {
        this.firstLetter2 = firstLetter2;
    }

    public void setName(String name) {
        this.name = name;
    }

}
