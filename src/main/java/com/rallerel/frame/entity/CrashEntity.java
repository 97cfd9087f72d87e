/*
 * Maps one crash message to a row of the xUtils crash table, keyed by the id column.
 */
package com.rallerel.frame.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 闪退日志
 */
@Table(name = "crash")
public class CrashEntity {

    @Column(name = "id", isId = true)
    public long id;

    @Column(name = "msg")
    public String msg;

    public CrashEntity() {
    }

    public CrashEntity(String msg) {
        this.msg = msg;
    }
}
