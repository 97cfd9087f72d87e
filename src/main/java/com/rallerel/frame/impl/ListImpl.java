/*
 * Runs a paged pull-to-refresh list, either flat or expandable, that loads pages on its own worker
 * thread and applies them on the UI thread. initView finds the views, chooses the list type from
 * createAdapter, resets paging and queues the first load. A pull-down or refresh resets to page 0
 * and reloads, and a pull-up asks for the next page unless the last page came back short or empty.
 * The worker increments the page index, calls loadDatas and posts the result back. The UI side
 * then clears or appends data, swaps the loading and empty views and sets the no-more-data state.
 * isLoading keeps loads from overlapping, and onDestroy must be called to stop the worker thread.
 */
package com.rallerel.frame.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseExpandableListAdapter;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.inter.IList;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshAdapterViewBase;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshBase;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshExpandableListView;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshNoScrollListView;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.NetUtils;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @description 刷新列表实现
 */
public abstract class ListImpl<T> implements AdapterView.OnItemClickListener, IList, PullToRefreshBase.OnRefreshListener2<ListView> {

    //主队列消息
    private final static int MSG_ONREFRESHCOMPLETE = 144422;// 刷新列表头部
    /**
     * These codes only need to differ from one another; they are all handled by handleUiMessage,
     * while MSG_LOAD_DATA goes to the worker handler.
     */
    private final static int MSG_SHOWEMPTTEXT = 144423;// 显示空数据显示控件
    private final static int MSG_SHOWLOADING = 144424;// 显示加载动画
    private final static int MSG_DISMISS = 144425;//不显示加载动画
    private final static int MSG_LOADING_END = 144433;//数据已加好
    private final static int MSG_SET_EMPTY_TEXT = 5592337;//设置空数据文字
    private final static int MSG_LOADING_START = 0x1002;//显示进度框
    //子队列消息
    private final static int MSG_LOAD_DATA = 0x2000;//加载

    //list类型
    private final static int TYPE_LIST = 1;
    /**
     * listType stays 0 if createAdapter returns neither adapter type; isEmpty then reports false
     * and every adapter branch is skipped.
     */
    private final static int TYPE_EXPANDABLE_LIST = 2;

    //页码
    private int mPageIndex = 0;
    //当前是否正在刷新
    private boolean isLoading = false;
    //是否刷新数据
    private boolean isRefresh = false;
    //是否没有更多的数据
    private boolean haveNoMoreData = false;
    // 当前列表是否属于tabhost
    private boolean isInTabHost = false;
    // 第一次切换tabhost时是否刷新数据
    private boolean isTabhostRefresh = true;

    /**
     * Used for resources, preference lookups and the network check.
     */
    private Activity activity;

    /**
     * Only the adapter matching listType is set by initView; the other stays null.
     */
    protected BaseListAdapter<T> listAdapter;
    protected BaseExpandableListAdapter expandableListAdapter;
    //列表类型
    private int listType;
    //列表
    protected PullToRefreshAdapterViewBase listView;
    //空数据显示布局
    private View emptParentView;
    /**
     * Both child views sit inside emptParentView: loading shows loadView and hides emptView, and
     * the empty state does the reverse.
     */
    private View emptView;
    private View loadView;
    //空数据显示控件
    private ImageView ivEmpty;
    private TextView tvEmpty;
    //空数据显示（如果不传则根据不同情况做处理）
    private String emptyMsg;

    //异步队列
    private HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread's looper, so loadDatas runs off the main thread.
     */
    private BackgroundHandler mBackgroundHandler;
    //主队列
    private Handler mUiHandler;
    //根布局
    private View rootView;

    /**
     * The worker thread starts here, and only onDestroy stops it. With isActivityRootView false
     * the layout comes from findLayoutId, so a subclass taking that path must override it, because
     * the default is 0.
     */
    public ListImpl(Activity activity, boolean isActivityRootView) {
        this.activity = activity;
        //异步
        mHandlerThread = new HandlerThread("activity worker:" + getClass().getSimpleName());
        mHandlerThread.start();
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
        //ui
        mUiHandler = new UiHandler(this);
        if (isActivityRootView) {
            rootView = AppUtils.getActivityRootView(activity);
        } else {
            rootView = View.inflate(activity, findLayoutId(), null);
        }
    }

    /**
     * 初始化布局文件已经相关设置
     */
    public int findLayoutId() {
        return 0;
    }

    /**
     * 获取分页大小
     */
    @Override
    public abstract int getPageSize();

    /**
     * @返回数据空的文字描述
     */
    private String getDefaultEmptyMsg() {
        // Falls back to the text stored under the preference key "listEmptyMsg" when no message
        // has been set.
        if (TextUtils.isEmpty(emptyMsg)) {
            return PreferenceUtils.getString(activity, "listEmptyMsg");
        } else {
            return emptyMsg;
        }
    }

    /**
     * 列表是否为空数据
     */
    private boolean isEmpty() {
        // Counts an adapter with null data as empty, the same as an empty list.
        if (listType == TYPE_LIST) {
            return listAdapter.getDatas() == null || listAdapter.getDatas().isEmpty();
        } else if (listType == TYPE_EXPANDABLE_LIST) {
            return expandableListAdapter.getDatas() == null || expandableListAdapter.getDatas().isEmpty();
        }
        return false;
    }

    /**
     * 重置刷新文字
     */
    private void reset() {
        // Page 0 makes the next load request page 1, and isRefresh makes the next result clear the
        // old data. The footer labels are restored because setListEmptyLable may have replaced
        // them.
        mPageIndex = 0;
        haveNoMoreData = false;
        isRefresh = true;
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(activity.getResources().getString(R.string.pull_to_refresh_from_bottom_release_label));
        listView.getLoadingLayoutProxy(false, true).setPullLabel(activity.getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(activity.getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
        // MSG_ONREFRESHCOMPLETE hides this drawable once there is no more data, so each reset
        // shows it again.
        listView.getLoadingLayoutProxy().setLoadingDrawableVisible(true);
    }

    /**
     * 设置列表为空数据文字描述
     */
    private void setListEmptyLable() {
        // All three footer labels get the same preference text, so pulling up at the end shows
        // only that message.
        String noMoreData = PreferenceUtils.getString(activity, "listEmptyMsg");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(noMoreData);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(noMoreData);
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(noMoreData);
    }

    /**
     * 列表存在多个header或footer时不显示空数据控件
     */
    private boolean showEmptyView() {
        // A single header or footer still allows the empty view; two or more hide it. For example,
        // a header count of 1 returns true and a count of 2 returns false. Any other list class
        // always returns true.
        if (listView instanceof PullToRefreshListView) {
            if (((PullToRefreshListView) listView).getRefreshableView().getHeaderViewsCount() > 1) {
                return false;
            } else if (((PullToRefreshListView) listView).getRefreshableView().getFooterViewsCount() > 1) {
                return false;
            }
        } else if (listView instanceof PullToRefreshExpandableListView) {
            if (((PullToRefreshExpandableListView) listView).getRefreshableView().getHeaderViewsCount() > 1) {
                return false;
            } else if (((PullToRefreshExpandableListView) listView).getRefreshableView().getFooterViewsCount() > 1) {
                return false;
            }
        } else if (listView instanceof PullToRefreshNoScrollListView) {
            if (((PullToRefreshNoScrollListView) listView).getRefreshableView().getHeaderViewsCount() > 1) {
                return false;
            } else if (((PullToRefreshNoScrollListView) listView).getRefreshableView().getFooterViewsCount() > 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setIsInTabHost(boolean isInTabHost) {
        this.isInTabHost = isInTabHost;
    }

    /**
     * tabhost切换时刷新列表
     */
    @Override
    public void handleTabhost() {
        // Only flat lists inside a tab host are handled.
        if (isInTabHost && listType == TYPE_LIST) {
            // The empty view can still be visible after data has arrived; notifying the adapter
            // redraws the list.
            if (emptParentView != null && emptParentView.getVisibility() == View.VISIBLE && listAdapter.getDatas() != null && listAdapter.getDatas().size() > 0) {
                //空数据控件仍显示但列表已有数据，此时需要刷新列表
                LogUtils.e(">>>选项卡切换太快，列表控件会显示白板");
                listAdapter.notifyDataSetChanged();
            } else if (isTabhostRefresh) {
                LogUtils.e(">>>选项卡切换，刷新列表确保浏览位置正常");
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化标题，如果要显示标题，则activity布局文件中需要加标题
     *
     * @返回null表示不显示标题
     */
    public String initTitle() {
        return null;
    }

    @Override
    public void initView() {
        // rootView must contain a PullToRefreshAdapterViewBase with the id listview.
        listView = (PullToRefreshAdapterViewBase) rootView.findViewById(R.id.listview);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new MyOnItemClickListener());
        // The runtime type of the adapter alone decides listType and where the adapter is
        // attached.
        Object adapter = createAdapter();
        if(adapter instanceof BaseListAdapter) {
            listType = TYPE_LIST;
            listAdapter = (BaseListAdapter) adapter;
            listView.setAdapter(listAdapter);
        } else if(adapter instanceof BaseExpandableListAdapter) {
            listType = TYPE_EXPANDABLE_LIST;
            expandableListAdapter = (BaseExpandableListAdapter) adapter;
            ((ExpandableListView) listView.getRefreshableView()).setAdapter(expandableListAdapter);
        }
        TextView textView = (TextView) rootView.findViewById(R.id.tv_title);
        // The title is set only if a tv_title view exists and initTitle returns text.
        if (textView != null && !TextUtils.isEmpty(initTitle())) {
            textView.setText(initTitle());
        }
        emptParentView = rootView.findViewById(R.id.emptParentView);
        if (emptParentView != null) {
            emptView = emptParentView.findViewById(R.id.emptView);
            loadView = emptParentView.findViewById(R.id.loadView);
            ivEmpty = (ImageView) emptParentView.findViewById(R.id.ivEmpty);
            tvEmpty = (TextView) emptParentView.findViewById(R.id.tvEmpty);
            // Tapping the empty or error area reloads from the first page, which lets the user
            // retry after a network failure.
            emptParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
        // isLoading is set on the UI thread before the load is queued, so a pull arriving in the
        // meantime only closes its header.
        reset();
        //刷新数据
        isLoading = true;
        mBackgroundHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * 刷新列表
     */
    @Override
    public void refresh() {
        // While a load runs, a refresh just ends the pull animation; there is no reset, and the
        // running load's result is kept.
        if (isLoading) {
            listView.onRefreshComplete();
        } else {
            reset();
            //加载数据
            isLoading = true;
            mBackgroundHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getPageIndex() {
        return mPageIndex;
    }

    @Override
    public PullToRefreshAdapterViewBase getListView() {
        return listView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
        // Cleared even when refresh skipped the load because one was already running.
        isTabhostRefresh = false;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //上拉刷新
        if (isLoading) {
            listView.onRefreshComplete();
        } else {//还未获取下一页数据
            // The header closes after 200 ms without a request; that path also hides the loading
            // drawable because haveNoMoreData is set.
            if (haveNoMoreData) {
                mUiHandler.sendEmptyMessageDelayed(MSG_ONREFRESHCOMPLETE, 200);
            } else {
                isLoading = true;
                mBackgroundHandler.sendEmptyMessage(MSG_LOAD_DATA);
                isTabhostRefresh = false;
            }
        }
    }

    @Override
    public int getCount() {
        // This is 0 before initView and for expandable lists, because listAdapter is only set for
        // flat lists.
        return listAdapter != null ? listAdapter.getCount() : 0;
    }

    @Override
    public T getItem(int position) {
        return listAdapter != null ? listAdapter.getItem(position) : null;
    }

    @Override
    public int getGroupCount() {
        return expandableListAdapter != null ?  expandableListAdapter.getGroupCount() : 0;
    }

    @Override
    public int getChildCount(int groupPosition) {
        return expandableListAdapter != null ? expandableListAdapter.getChildrenCount(groupPosition) : 0;
    }

    @Override
    public Object getGroupItem(int groupPosition) {
        return expandableListAdapter != null ? expandableListAdapter.getGroupItem(groupPosition) : null;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_DATA:
                // The page index is increased before loadDatas, so the first load after reset sees
                // page 1. isLoading is already true, set on the UI thread as the load was queued,
                // so no pull changes the page index meanwhile.
                mPageIndex++;
                LogUtils.e("MC_HTTP", "页码：" + getPageIndex() + ", 每页数量：" + getPageSize());//参数
                // LOADING_START is posted before loadDatas blocks this thread, so the UI can show
                // the loading view while the page is fetched.
                mUiHandler.sendEmptyMessage(MSG_LOADING_START);
                Message message = mUiHandler.obtainMessage();
                message.what = MSG_LOADING_END;
                // loadDatas runs synchronously on the worker; its result, possibly null, travels
                // in obj to the UI thread.
                message.obj = loadDatas();
                message.sendToTarget();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_ONREFRESHCOMPLETE:// 刷新数据
                listView.onRefreshComplete();
                if (haveNoMoreData) {
                    listView.getLoadingLayoutProxy().setLoadingDrawableVisible(false);
                }
                break;
            case MSG_SHOWEMPTTEXT:// 显示无数据的提示
                if (emptParentView != null) {
                    emptParentView.setVisibility(View.VISIBLE);
                }
                if (emptView != null) {
                    emptView.setVisibility(View.VISIBLE);
                }
                if (loadView != null) {
                    loadView.setVisibility(View.GONE);
                }
                //列表存在多个header或者footer时隐藏空数据控件
                if (!showEmptyView()) {
                    if (emptParentView != null) {
                        emptParentView.setVisibility(View.GONE);
                    }
                }
                break;
            case MSG_SHOWLOADING:// 显示加载框
                if (emptParentView != null) {
                    emptParentView.setVisibility(View.VISIBLE);
                }
                if (emptView != null) {
                    emptView.setVisibility(View.GONE);
                }
                if (loadView != null) {
                    loadView.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_DISMISS:// 隐藏加载
                if (emptParentView != null) {
                    emptParentView.setVisibility(View.GONE);
                }
                if (emptView != null) {
                    emptView.setVisibility(View.GONE);
                }
                if (loadView != null) {
                    loadView.setVisibility(View.GONE);
                }
                break;
            case MSG_SET_EMPTY_TEXT:
                if (tvEmpty != null) {
                    tvEmpty.setText((String) msg.obj);
                }
                break;
            case MSG_LOADING_START:// 显示加载框
                isLoading = true;
                // The loading view appears only while the list has no data, so later pages load
                // under the visible list.
                if (isEmpty()) {//列表数据为空时才显示加载框
                    mUiHandler.sendEmptyMessage(MSG_SHOWLOADING);
                }
                break;
            case MSG_LOADING_END:// 结束加载
                List<T> datas = (List<T>) msg.obj;
                // Old rows are cleared only when the new result arrives, so they stay on screen
                // during a refresh; the flag is cleared so later pages append.
                if (isRefresh) {
                    isRefresh = false;
                    if (listType == TYPE_LIST) {
                        listAdapter.getDatas().clear();
                    } else if (listType == TYPE_EXPANDABLE_LIST) {
                        expandableListAdapter.getDatas().clear();
                    }
                }
                // There are three outcomes: a page with data, an empty first page, or an empty
                // later page.
                if (datas != null && datas.size() > 0) {
                    if (listType == TYPE_LIST) {
                        listAdapter.addDatas(datas);
                    } else if (listType == TYPE_EXPANDABLE_LIST) {
                        expandableListAdapter.addDatas(datas);
                    }
                    mUiHandler.sendEmptyMessage(MSG_DISMISS);
                    // With a page size of 20, a page of 13 items ends paging. A full page of 20
                    // allows another pull, which may return nothing and fall into the last branch.
                    if (datas.size() < getPageSize()) {
                        haveNoMoreData = true;
                        setListEmptyLable();
                    }
                } else if (mPageIndex == 1) {
                    mUiHandler.sendEmptyMessage(MSG_SHOWEMPTTEXT);
                    if (!NetUtils.isConnected(activity)) {
                        if (ivEmpty != null) {
                            ivEmpty.setImageResource(R.drawable.img_http_error);
                        }
                        if (tvEmpty != null) {
                            tvEmpty.setText("网络连接失败"+"  点击重试");
                        }
                    } else {
                        if (ivEmpty != null) {
                            ivEmpty.setImageResource(R.drawable.img_empty);
                        }
                        if (tvEmpty != null) {
                            tvEmpty.setText(getDefaultEmptyMsg());
                        }
                    }
                    haveNoMoreData = true;
                    setListEmptyLable();
                } else {
                    mUiHandler.sendEmptyMessage(MSG_DISMISS);
                    if (!NetUtils.isConnected(activity)) {
                        ToastUtils.showHttpError();
                        // When offline, the page index is decremented so the next pull-up requests
                        // the same page again. For example, page 3 fails, the index goes back to
                        // 2, and the next load increments it to 3.
                        mPageIndex--;
                    } else {
                        haveNoMoreData = true;
                        setListEmptyLable();
                    }
                }
                // The header is closed after 100 ms, so the rows are posted before the pull
                // animation ends.
                mUiHandler.sendEmptyMessageDelayed(MSG_ONREFRESHCOMPLETE, 100);
                if (listType == TYPE_LIST) {
                    listAdapter.notifyDataSetChanged();
                } else if (listType == TYPE_EXPANDABLE_LIST) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                // Cleared last, after the adapter is notified, so new refreshes and pulls are
                // accepted only after this result is applied.
                isLoading = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void setEmptyMsg(String msg) {
        // The text is stored for later empty states and also posted to tvEmpty through the UI
        // handler, so it reaches the view on the main thread whichever thread calls this.
        this.emptyMsg = msg;
        Message message = mUiHandler.obtainMessage();
        message.what = MSG_SET_EMPTY_TEXT;
        message.obj = msg;
        mUiHandler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        // quit stops the worker looper and discards messages still queued on it, so a pending load
        // never runs.
        mHandlerThread.quit();
    }

    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Forwards to this class's own onItemClick, which a subclass supplies through the
            // AdapterView.OnItemClickListener interface.
            ListImpl.this.onItemClick(parent, view, position, id);
            // 点击列表项后，选项卡切换时不再刷新列表
            isTabhostRefresh = false;
        }
    }

    private class BackgroundHandler extends Handler {
        /**
         * A weak reference, so a message still queued does not keep the list alive; once it is
         * cleared, messages are dropped.
         */
        private final WeakReference<ListImpl> mListImplReference;

        BackgroundHandler(ListImpl listImpl, Looper looper) {
            super(looper);
            mListImplReference = new WeakReference<ListImpl>(listImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mListImplReference.get() != null) {
                mListImplReference.get().handleBackgroundMessage(msg);
            }
        }
    }

    /**
     * The main-thread counterpart of BackgroundHandler; it forwards to handleUiMessage only while
     * the list is still reachable.
     */
    private class UiHandler extends Handler {
        private final WeakReference<ListImpl> mListImplReference;

        public UiHandler(ListImpl listImpl) {
            mListImplReference = new WeakReference<ListImpl>(listImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //检查弱引用对象是否存在
            if (mListImplReference.get() != null) {
                //处理消息
                mListImplReference.get().handleUiMessage(msg);
            }
        }
    }
}
