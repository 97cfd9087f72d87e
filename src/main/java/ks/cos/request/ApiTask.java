/*
 * Common base for all request tasks here; both overrides just return the framework defaults, so
 * subclasses override them one by one.
 */
package ks.cos.request;

import com.rallerel.frame.http.BasicTask;

public abstract class ApiTask extends BasicTask {
    @Override
    protected int getHttpType() {
        return super.getHttpType();
    }

    @Override
    protected boolean isShowHttpErrorToast() {
        return super.isShowHttpErrorToast();
    }

}
