/*
 * Backs a ListView with a list the caller supplies instead of ArrayAdapter's own storage. Each new
 * row gets a view holder built by reflection, and the row's tag keeps that holder for reuse. The
 * edit methods change that list in place and then call notifyDataSetChanged; deletions also report
 * the removed items to the callback.
 */
package com.lanvevik.mrn.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 一个适用于ListView的Adapter
 */
public class CapsaAdapter<T, V extends CapsaViewHolder<T>> extends ArrayAdapter<T> {
	/**
	 * 临时计数器
	 */
	protected Map<Integer, Integer> tmpCount = new HashMap<Integer, Integer>();
	/**
	 * 数据
	 */
	private List<T> items = null;
	/**
	 * 回调接口
	 */
	private ICapsaAdapterCallback<T> callback;
	/**
	 * ViewHolder的构造器
	 */
	private Constructor<V> viewHolderConstructor;

	/**
	 * Passes no items to the super constructor, so ArrayAdapter's own list stays empty; getCount
	 * and getItem are overridden to read the stored list, which is the caller's own reference.
	 */
	public CapsaAdapter(Context context, int resource, List<T> items, ICapsaAdapterCallback<T> callback) {
		super(context, resource);
		this.items = items;
		this.callback = callback;

		// This only works when called through a subclass that binds T and V directly, because the
		// superclass type must be a ParameterizedType; type argument index 1 is V.
		Type superClass = getClass().getGenericSuperclass();
		Class<?> type = ((Class<?>) ((ParameterizedType) superClass).getActualTypeArguments()[1]);

		try {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Constructor<V>[] viewHolderConstructors = (Constructor[]) type.getDeclaredConstructors();
			// Takes the first declared constructor, which getView calls with this adapter as its
			// only argument.
			viewHolderConstructor = viewHolderConstructors[0];
			viewHolderConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (this.items != null) {
			count = this.items.size();
		}

		return count;
	}

	@Override
	public T getItem(int position) {
		T item = null;
		if (this.items != null) {
			item = this.items.get(position);
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ICapsaAdapterCallback<T> getCallback() {
		return this.callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);

		V vh = null;
		// A new row gets a fresh holder that builds the view and is stored as its tag; a recycled
		// row takes its holder back from the tag, so that tag must hold one.
		if (convertView == null) {
			try {
				vh = viewHolderConstructor.newInstance(this);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			convertView = vh.getConvertView(item, position);
			convertView.setTag(vh);
		} else {
			vh = (V) convertView.getTag();
		}

		// Rows whose item is null are not rebound.
		if (item != null) {
			vh.setItem(position, item);
		}

		return convertView;
	}

	/**
	 * 删除一条数据
	 * 
	 * @param position
	 */
	public void deleteItem(int position) {
		deleteItem(items.get(position));
	}

	/**
	 * 删除一条数据
	 * 
	 * @param item
	 */
	public void deleteItem(T item) {
		// Removes only the first equal element, and the callback gets a one-element list even if
		// nothing matched.
		items.remove(item);
		notifyDataSetChanged();

		List<T> desLst = new LinkedList<T>();
		desLst.add(item);
		callback.onDataDeleted(desLst);
	}

	/**
	 * 删除多条数据
	 * 
	 * @param items
	 */
	public void deleteItems(List<T> items) {
		this.items.removeAll(items);
		notifyDataSetChanged();
		// The callback receives the list as passed, not only the elements actually found and
		// removed.
		callback.onDataDeleted(items);
	}

	/**
	 * 追加一条数据
	 * @param item
	 */
	public void appendItem(T item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 追加多条数据
	 * 
	 * @param items
	 */
	public void appendItems(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * 插入一条数据
	 * 
	 * @param position
	 * @param item
	 */
	public void insertItem(int position, T item) {
		items.add(position, item);
		notifyDataSetChanged();
	}

	/**
	 * 插入多条数据
	 * 
	 * @param position
	 * @param items
	 */
	public void insertItems(int position, List<T> items) {
		this.items.addAll(position, items);
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		// super.clear empties ArrayAdapter's internal list, which this adapter leaves empty, so
		// the stored list must be cleared separately here.
		super.clear();

		if (items != null) {
			items.clear();
		}

		notifyDataSetChanged();
	}

	/**
	 * Tells the owner about deletions made through the adapter; notifyDataSetChanged has already
	 * run when it is called.
	 */
	public interface ICapsaAdapterCallback<T> {
		/**
		 * 当一条或多条数据被删除
		 * 
		 * @param items
		 */
		public void onDataDeleted(List<T> items);
	}
}
