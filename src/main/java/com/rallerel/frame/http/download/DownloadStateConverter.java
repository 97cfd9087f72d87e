/*
 * Lets xUtils store DownloadState in an INTEGER column, writing value() on save and rebuilding the
 * enum through DownloadState.valueOf(int) on read.
 */
package com.rallerel.frame.http.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * 自定义下载状态与数据库中data值得转换
 */
public class DownloadStateConverter implements ColumnConverter<DownloadState> {
    
    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        return DownloadState.valueOf(cursor.getInt(index));
    }
    
    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        return fieldValue.value();
    }
    
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
