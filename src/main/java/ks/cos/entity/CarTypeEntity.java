/*
 * Car model record that the xUtils database layer maps to the car_type table, one column per
 * field; AppConfig also fills it from JSON through Gson.
 */
package ks.cos.entity;

import com.rallerel.frame.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "car_type")
public class CarTypeEntity extends BaseEntity {

    @Column(name = "id", isId = true)
    public long id;

    @Column(name = "corpName")
    public String corpName;

    @Column(name = "corpUrl")
    public String corpUrl;

    @Column(name = "guidePrice")
    public String guidePrice ;

    @Column(name = "h5Url")
    public String h5Url;

}
