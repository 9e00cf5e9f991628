/*
 * Hands out postfix items and reuses shared instances where it can. Operator items come from a
 * static map pre-filled with codes 1 through 20, function items from a map held by each factory,
 * and boolean data from three static items. Cell items are checked against a paged cache of
 * DataCell copies. getFactory returns the one global factory unless the flag is turned off, in
 * which case every call builds a fresh factory with its own function map. Items from the operator,
 * function and boolean paths are shared, so callers must not mutate them.
 */
package com.cyvonia.syntax;

import java.io.PrintStream;
import java.util.HashMap;

/**
 * NiporlanItem的工厂类，用于创建一些常用
 * 
 */
public class NiporlanItemFactory {

	public PrintStream logger = null;
	private long id = System.currentTimeMillis();

	private static NiporlanItemFactory globalFactory = new NiporlanItemFactory();
	private static boolean useGlobalFactory = true;

	public static boolean getUseGlobalFactory() {
		return useGlobalFactory;
	}

	public static void setUseGlobalFactory(boolean value) {
		useGlobalFactory = value;
	}

	public static NiporlanItemFactory getFactory() {
		if (useGlobalFactory) {
			return globalFactory;
		} else {
			return new NiporlanItemFactory();
		}
	}

	public NiporlanItemFactory() {
		if (logger != null) {
			logger.println(Thread.currentThread().getName() + "\tCrate NO." + id + " NIFactory.");
		}
	}

	/**
	 * Static, so every factory shares it; keys are the boxed operator codes.
	 */
	protected static HashMap OP_NIS = new HashMap(); // 每条NiporlanItem - Op
														// 都是共享的，避免每次new

	public NiporlanItem getNiporlanItem(int op) {
		NiporlanItem niporlanItem = null;
		// Lookup and insertion both happen under the map's lock, so two threads asking for the
		// same new code get the same item.
		synchronized (OP_NIS) {
			niporlanItem = (NiporlanItem) OP_NIS.get(new Integer(op));
			if (niporlanItem == null) {
				niporlanItem = new NiporlanItem(op);
				OP_NIS.put(new Integer(op), niporlanItem);
				if (logger != null) {
					logger.println(Thread.currentThread().getName() + "\t" + "添加新的操作符(" + op + ")共享NiporlanItem ");
				}
			}
		}
		return niporlanItem;
	}

	/**
	 * An instance field, unlike the operator map, so a non-global factory keeps its own function
	 * items.
	 */
	protected HashMap FUNC_NIS = new HashMap();// 每条NiporlanItem - Function
												// 都是共享的，避免每次new

	public NiporlanItem getNiporlanItem(String funcName) {
		// A null name yields null rather than an item.
		if (funcName == null) {
			return null;
		} else {
			NiporlanItem niporlanItem = null;
			synchronized (FUNC_NIS) {
				niporlanItem = (NiporlanItem) FUNC_NIS.get(funcName);
				if (niporlanItem == null) {
					niporlanItem = new NiporlanItem(funcName);
					FUNC_NIS.put(funcName, niporlanItem);
					if (logger != null) {
						logger.println(Thread.currentThread().getName() + "\t" + "添加新的函数(" + funcName + ")共享NiporlanItem ");
					}
				}
			}
			return niporlanItem;
		}
	}

	protected static NiporlanItem BOOL_TRUE_NI;
	protected static NiporlanItem BOOL_FALSE_NI;
	protected static NiporlanItem BOOL_NULL_NI;
	static {
		// 创建20个OP类型NiporlanItem
		for (int i = 1; i < 21; i++) {
			OP_NIS.put(new Integer(i), new NiporlanItem(i));
		}

		// 创建3个Boolean类型NiporlanItem
		CommonData cd = new CommonData();
		cd.type = CommonData.BOOL_TYPE;
		cd.isNull = false;
		cd.cdBool = true;
		BOOL_TRUE_NI = new NiporlanItem(cd);

		cd = new CommonData();
		cd.type = CommonData.BOOL_TYPE;
		cd.isNull = false;
		cd.cdBool = false;
		BOOL_FALSE_NI = new NiporlanItem(cd);

		cd = new CommonData();
		cd.type = CommonData.BOOL_TYPE;
		cd.isNull = true;
		BOOL_NULL_NI = new NiporlanItem(cd);
	}

	public NiporlanItem getNiporlanItem(CommonData commonData) {
		// Boolean values map to the three shared boolean items, so these must also never be
		// mutated; all other data gets a new item.
		if (commonData != null && commonData.type == CommonData.BOOL_TYPE) {
			if (commonData.isNull) {
				return BOOL_NULL_NI;
			} else if (commonData.cdBool) {
				return BOOL_TRUE_NI;
			} else if (!commonData.cdBool) {
				return BOOL_FALSE_NI;
			}
		}
		return new NiporlanItem(commonData);
	}

	public int FOUND_COUNT = 0;
	public int MISSED_COUNT = 0;
	public int NULL_COUNT = 0;

	protected volatile HashMap[] dataCellCache = null;
	protected static int PAGE_COUNT = 2000;

	public NiporlanItem getNiporlanItem(DataCell dataCell) {
		// Every page is built on first use. A page is picked by the absolute tableOffset modulo
		// PAGE_COUNT, so -2005 becomes 2005 and lands on page 5. Entries in a page are keyed by
		// the cell's toString.
		if (dataCellCache == null) {
			HashMap[] cache = new HashMap[PAGE_COUNT];
			for (int i = 0; i < cache.length; i++) {
				cache[i] = new HashMap();
			}
			// Published only once every page exists, so another thread never sees a null page.
			dataCellCache = cache;
			if (logger != null) {
				logger.println(Thread.currentThread().getName() + "\t" + "DataCell缓冲池初始化 " + System.currentTimeMillis());
			}
		}

		if (dataCell == null) {
			if (logger != null) {
				logger.println(" DataCell is null");
			}
			return new NiporlanItem(dataCell);
		}

		HashMap page = null;
		int index = dataCell.tableOffset;
		if (index < 0) {
			index = -index;
		}
		page = dataCellCache[index % PAGE_COUNT];

		DataCell oldDataCell = null;
		String mapKey = dataCell.toString();
		oldDataCell = (DataCell) page.get(mapKey);
		// On a miss, the page is checked again under its lock and a copy of the cell is stored.
		// oldDataCell stays null on this call, so the item is built from the argument itself.
		if (oldDataCell == null) {
			synchronized (page) {
				if (logger != null) {
					logger.println(Thread.currentThread().getName() + "\t" + "未命中 " + mapKey);
				}
				oldDataCell = (DataCell) page.get(mapKey);
				if (oldDataCell == null) {
					if (logger != null) {
						logger.println(Thread.currentThread().getName() + "\t" + "连续未命中 " + mapKey);
					}
					DataCell newDataCell = new DataCell();
					newDataCell.assign(dataCell);
					page.put(mapKey, newDataCell);
				}
			}
		}

		// A cached cell is used only while its statItem and offset still equal the argument's, and
		// otherwise the argument is used. Either way the new item copies the cell into its own
		// DataCell.
		if (oldDataCell != null && oldDataCell.statItem == dataCell.statItem && oldDataCell.offset == dataCell.offset) {

		} else {
			return new NiporlanItem(dataCell);
		}

		return new NiporlanItem(oldDataCell);
	}

	public NiporlanItem getNiporlanItem(Object obj) {
		return new NiporlanItem(obj);
	}

	public String getProductCountDesc() {
		return "Factory NO." + id;
	}

	public void destroy() {
		// Only a non-global factory clears its function map; the static operator map and the cell
		// cache are left as they are.
		if (!useGlobalFactory && this != globalFactory) {
			FUNC_NIS.clear();
		}
	}

}
