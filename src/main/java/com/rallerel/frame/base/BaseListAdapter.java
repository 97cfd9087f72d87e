/*
 * Base for ListView adapters. Items are held in a private AdapterManager, and the add, delete,
 * index, count and item methods forward to it, so getCount and getItem see exactly what the add
 * methods stored. getView gets a ViewHolder for the subclass's getLayoutId and calls fillView with
 * the item at that position before returning the holder's view. The activity current at
 * construction backs inflate and getDbManager, and other helpers post EventBus events, show toasts
 * and test emptiness.
 */
package com.rallerel.frame.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.entity.ViewHolder;
import com.rallerel.frame.inter.IAdapter;
import com.rallerel.frame.inter.ICommon;
import com.rallerel.frame.utils.AdapterManager;
import com.rallerel.frame.utils.AppManager;
import com.rallerel.frame.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public abstract class BaseListAdapter<T> extends BaseAdapter implements IAdapter<T>, ICommon {

	private AdapterManager<T> adapterManager;

	protected Activity activity;

	public BaseListAdapter() {
		adapterManager = new AdapterManager<T>();
		// Taken from AppManager once at construction, not per call, so create the adapter inside
		// the activity that shows it.
		activity = AppManager.newInstant().currentActivity();
	}

	public void addData(int index, T data) {
		adapterManager.addData(index, data);
	}

	public void addData(T data) {
		adapterManager.addData(data);
	}

	public void addDatas(List<T> datas) {
		adapterManager.addDatas(datas);
	}

	public void busPost(Object bus) {
		EventBus.getDefault().post(bus);
	}

	public void clearDatas() {
		adapterManager.clearDatas();
	}

	public boolean deleteData(T data) {
		return adapterManager.deleteData(data);
	}

	public abstract void fillView(ViewHolder holder, T item, int position);

	@Override
	public int getCount() {
		return adapterManager.getCount();
	}

	public int getDataIndex(T data) {
		return adapterManager.getDataIndex(data);
	}

	public List<T> getDatas() {
		return adapterManager.getDatas();
	}

	@Override
	public DbManager getDbManager() {
		// Requires the application to be a BaseApplication; otherwise the cast throws.
		return ((BaseApplication) activity.getApplication()).getDbManager();
	}

	@Override
	public T getItem(int position) {
		return adapterManager.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public abstract int getLayoutId();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(convertView, parent, getLayoutId());
		fillView(holder, getItem(position), position);
		return holder.getConvertView();
	}

	@Override
	public View inflate(int layoutId) {
		return View.inflate(activity, layoutId, null);
	}

	@Override
	public boolean isEmpty(TextView tv) {
		return TextUtils.isEmpty(tv.getText().toString().trim());
	}

	@Override
	public boolean isEmpty(String s) {
		// Null, empty and whitespace-only strings all count as empty, while " a " does not.
		return s == null || TextUtils.isEmpty(s.trim());
	}

	@Override
	public boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}

	@Override
	public void showHttpError() {
		 ToastUtils.showHttpError();
	}

	public void showToast(String text) {
		ToastUtils.show(text);
	}

}
