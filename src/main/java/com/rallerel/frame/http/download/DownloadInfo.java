/*
 * Persisted record of one download in the "download" table: source URL, target path, state and
 * byte progress. DownloadManager creates these, resets their state at startup and saves them as
 * downloads change. Equality and hashing use only the row id, so two objects for the same row
 * compare equal even when their other fields differ.
 */
package com.rallerel.frame.http.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "download")
public class DownloadInfo {
    
    @Column(name = "url")
    private String url;
    /**
     *文件保存全路径
     */
    @Column(name = "fileSavePath")
    private String fileSavePath;
    
    /**
     *使用DownloadState.value()保存状态
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;
    
    /**
     * Together with progressTotal this marks completion: DownloadManager treats a STOPPED record
     * with equal, non-zero values as finished.
     */
    @Column(name = "progress")
    private long progress;
    
    @Column(name = "progressTotal")
    private long progressTotal;
    
    /**
     * Primary key; it is written back onto the object by saveBindingId when the record is first
     * stored.
     */
    @Column(isId = true, name = "id")
    private long id;
    
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;
        
        DownloadInfo that = (DownloadInfo) o;
        
        return id == that.id;
        
    }
    
    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, keeping hashCode consistent with the id-only equals.
        return (int) (id ^ (id >>> 32));
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public DownloadState getState() {
        return state;
    }
    
    public void setState(DownloadState state) {
        this.state = state;
    }
    
    public long getProgress() {
        return progress;
    }
    
    public void setProgress(long progress) {
        this.progress = progress;
    }
    
    public long getProgressTotal() {
        return progressTotal;
    }
    
    public void setProgressTotal(long progressTotal) {
        this.progressTotal = progressTotal;
    }
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getFileSavePath() {
        return fileSavePath;
    }
    
    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }
}
