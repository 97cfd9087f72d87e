/*
 * Stores each DownloadState through the converter into a one-column in-memory cursor, then reads
 * every row back and expects the same state in the same order. One extra row holds a number that
 * matches no state.
 */
package com.rallerel.frame.http.download;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadStateConverterTest {

    @Test
    public void everyStateComesBackFromItsStoredValue() {
        DownloadStateConverter converter = new DownloadStateConverter();
        // The cursor gets one row per enum value in declaration order, and the row holding 99
        // comes last. The read loop can then walk the same values() order before it reaches the
        // unknown value.
        MatrixCursor cursor = new MatrixCursor(new String[]{"state"});
        for (DownloadState state : DownloadState.values()) {
            cursor.addRow(new Object[]{converter.fieldValue2DbValue(state)});
        }
        cursor.addRow(new Object[]{99});
        for (DownloadState state : DownloadState.values()) {
            // A fresh cursor sits before its first row, so each read must be preceded by
            // moveToNext.
            cursor.moveToNext();
            assertEquals(state, converter.getFieldValue(cursor, 0));
        }
        // An unknown stored value reads as stopped, which DownloadManager can restart.
        cursor.moveToNext();
        assertEquals(DownloadState.STOPPED, converter.getFieldValue(cursor, 0));
        cursor.close();
    }
}
