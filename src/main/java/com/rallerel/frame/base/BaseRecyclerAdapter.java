/*
 * Base for RecyclerView adapters that keep items in a private AdapterManager, shared by the
 * list-style data methods and getItemCount. RecyclerView's onCreateViewHolder and onBindViewHolder
 * forward to the abstract getViewHolder and bindViewHolder, and the latter receives the item
 * looked up for the bound position. The activity current at construction serves inflation and the
 * application's DbManager. Emptiness checks, toasts and EventBus posting are shared helpers.
 */
package com.rallerel.frame.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.inter.IAdapter;
import com.rallerel.frame.inter.ICommon;
import com.rallerel.frame.utils.AdapterManager;
import com.rallerel.frame.utils.AppManager;
import com.rallerel.frame.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public abstract class BaseRecyclerAdapter<T, G extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<G>
		implements IAdapter<T>, ICommon {

	private AdapterManager<T> adapterManager;

	protected Activity activity;

	public BaseRecyclerAdapter() {
		adapterManager = new AdapterManager<T>();
		// Taken from AppManager when the adapter is built, so construct it inside the activity
		// that displays it.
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

	public abstract void bindViewHolder(G holder, T item, int position);

	public void busPost(Object bus) {
		EventBus.getDefault().post(bus);
	}

	public void clearDatas() {
		adapterManager.clearDatas();
	}

	@Override
	public boolean deleteData(T data) {
		return adapterManager.deleteData(data);
	}

	@Override
	public int getCount() {
		return adapterManager.getCount();
	}

	@Override
	public int getDataIndex(T data) {
		return adapterManager.getDataIndex(data);
	}

	@Override
	public List<T> getDatas() {
		return adapterManager.getDatas();
	}

	@Override
	public DbManager getDbManager() {
		// Throws ClassCastException if the application is not a BaseApplication.
		return ((BaseApplication) activity.getApplication()).getDbManager();
	}

	public View getHolderView(ViewGroup parent, int layout) {
		// Inflates against the parent to get its layout params but does not attach, because
		// RecyclerView adds the item view itself.
		return LayoutInflater.from(activity).inflate(layout, parent, false);
	}

	@Override
	public T getItem(int position) {
		return adapterManager.getItem(position);
	}

	@Override
	public int getItemCount() {
		// Reads the same source as getCount, so the two always agree.
		return adapterManager.getCount();
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0 here.
		return 0;
	}

	public abstract G getViewHolder(ViewGroup parent, int viewType);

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
		return s == null || TextUtils.isEmpty(s.trim());
	}

	@Override
	public boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}

	@Override
	public void onBindViewHolder(G holder, int position) {
		// Passes the looked-up item, so subclasses need not index the data themselves.
		bindViewHolder(holder, getItem(position), position);
	}

	@Override
	public G onCreateViewHolder(ViewGroup parent, int viewType) {
		return getViewHolder(parent, viewType);
	}

	@Override
	public void showHttpError() {
		ToastUtils.showHttpError();
	}

	public void showToast(String text) {
		ToastUtils.show(text);
	}

}
