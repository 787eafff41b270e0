/*
 * Size-bounded map that evicts its least recently used entry once a put pushes the size past
 * maxCapacity, with get and put guarded by one lock.
 */
package com.zalmevik.hitv.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	private final Lock lock = new ReentrantLock();
	private final int maxCapacity;

	// 默认负载因子
	private static final float DEFAULT_LOAD_FACTOR = 0.75F;

	/**
	 * The true access-order flag makes every get move its entry to the end, so the eldest entry is
	 * the least recently used; maxCapacity also sets the initial table size.
	 */
	public LRULinkedHashMap(int maxCapacity) {
		// 调用父类构造函数
		super(maxCapacity, DEFAULT_LOAD_FACTOR, true);
		this.maxCapacity = maxCapacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// 当Map大小超出了指定容量时返回true，则会进行LRU淘汰操作
		// 返回false，则不进行任何操作
		return size() > maxCapacity;
	}

	/**
	 * Locked as well because, in access order, a read reorders the entries.
	 */
	@Override
	public V get(Object key) {
		V returnValue = null;
		try {
			// 加锁
			lock.lock();
			returnValue = super.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 此处必须放在finally中进行解锁，保证解锁的操作一定会执行，不然加锁后出现异常锁就死掉了
			lock.unlock();
		}
		return returnValue;
	}

	@Override
	public V put(K key, V value) {
		V returnValue = null;
		try {
			// 加锁
			lock.lock();
			returnValue = super.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 此处必须放在finally中进行解锁，保证解锁的操作一定会执行，不然加锁后出现异常锁就死掉了
			lock.unlock();
		}
		return returnValue;
	}
}
