/*
 * Describes one cell or indicator reference taken from a formula: where the value comes from (an
 * indicator name, or a table with row and column), which year, period kind and term, an optional
 * condition, fixed dimension pairs and a statistic mode. Static tables map period kinds and
 * statistic modes between their int codes and their letter or Chinese signs, and toString uses
 * them to print the reference back. init resets an instance for reuse and assign copies another
 * one into it. Two static counters record how many instances were made and how many are not yet
 * finalized.
 */
package com.cyvonia.syntax;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 公式解析表示一个单元格的地址的类型
 */
public final class DataCell {
	///////////////////////验证对象////////////////////////////
	static public int DC_NEW_COUNT = 0;
	/**
	 * DC_LIVE_COUNT rises in the constructor and falls only in finalize, so it drops only once the
	 * garbage collector finalizes an instance; DC_NEW_COUNT never falls.
	 */
	static public int DC_LIVE_COUNT = 0;

	/////////////////////////单元类型定义/////////////////////////
	public static final int NONE_KIND = 0;
	/**
	 * Each kind code is also the index of its sign in KindSigns and KindChinaSigns, so a new kind
	 * needs an entry at the same position in both arrays.
	 */
	public static final int YEAR_KIND = 1; //N 年
	public static final int HALFYEAR_KIND = 2; //H 半年
	public static final int SEASON_KIND = 3; //J 季
	public static final int MONTH_KIND = 4; //Y 月
	public static final int TENDAY_KIND = 5; //X 旬
	public static final int WEEK_KIND = 6; //Z 周
	public static final int DAY_KIND = 7; //R 日
	public static final int CUSTOM_KIND = 8; //B 自定义
    public static final int GRID_ROW_KIND = 9; // 行
    public static final int GRID_COL_KIND = 10; // 栏
    /*****单元类型标识****/
	public static final String KindSigns[] = {
		"","N","H","J","Y","X","Z","R","B","行","栏"
	};
	public static final String KindChinaSigns[] = {
		"","年","半年","季","月","旬","周","日","期","行","栏"
	};

    /**
     * 把以string指定的时间类型变为时间类型标识
     * string为时间类型的英文、中文、中文名简写
     * @param	string	日期类型的指定标志
     * @return	int	变化后的日期类型标志
     */
    static public int kindSignToInt(String string){
    	// The search starts at 1 and compares case-insensitively against both sign tables, so "y"
    	// and "月" both give MONTH_KIND (4); a null string throws NullPointerException.
    	for(int i=1;i < KindSigns.length;i++){
			if (string.equalsIgnoreCase(KindSigns[i]) || string.equalsIgnoreCase(KindChinaSigns[i])){
				return i;
			}
    	}
    	// Any unmatched text falls back to NONE_KIND rather than failing.
    	return NONE_KIND;
    }

	/**
	 * 名字对应类型
	 * @param kind
	 * @return
	 */
    static public String kindIntToSign(int kind){
    	// An out-of-range code gives an empty sign instead of throwing; kindIntToChinaSign below
    	// follows the same rule.
    	if (kind >= 0 && kind < KindSigns.length){
    		return KindSigns[kind];
    	}else{
    		return "";
    	}
    }

    /**
     * 中文名字对应类型
     * @param kind
     * @return
     */
    static public String kindIntToChinaSign(int kind){
    	if (kind >= 0 && kind < KindChinaSigns.length){
    		return KindChinaSigns[kind];
    	}else{
    		return "";
    	}
    }

    /**
     * 期数的最大值
     */
    static public final int MAX_TERM_VALUE = 9999;

	/**
     * 期的偏移基数
     */
    static public final int SUCC_TERM_BASE = 10000;

	/////////////////////////汇总类型定义/////////////////////////
	static public final int STAT_NONE = 0;
	/**
	 * Each statistic code is its index in StatSigns, which is why AUTOSUM (9) is listed before
	 * XJHZ (10) there.
	 */
	static public final int STAT_SUM = 1;
	static public final int STAT_COUNT = 2;
	static public final int STAT_MAX = 3;
	static public final int STAT_MIN = 4;
	static public final int STAT_AVG = 5;
	static public final int STAT_FIRST = 6;
	static public final int STAT_LAST = 7;
	static public final int STAT_LJ = 8;
	static public final int STAT_XJHZ = 10;
	static public final int STAT_AUTOSUM = 9;

	/**
     * 汇总方式关键字
     */
	static public final String StatSigns[] = {
		"","SUM","COUNT","MAX","MIN","AVG","FIRST","LAST","LJ","AUTOSUM","XJHZ"
	};

    /**
     * 把以string指定的统计方式转为统计方式的标识
     * @param	String统计方式关键字
     * @return	int	统计方式标识
     */
	static public int statSignToInt(String string){
		// The match ignores case, so "autosum" gives 9; a null argument throws
		// NullPointerException.
		for(int i=0;i < StatSigns.length;i++){
			if (StatSigns[i].compareToIgnoreCase(string) == 0){
				return i;
			}
		}
		// An unknown keyword gives -1, which callers can tell apart from STAT_NONE.
		return -1;
	}

	/**
     * 把统计方式标识变为其关键字
     * @param	int	统计方式标识
     * @return	String统计方式关键字
     */
	static public String statIntToSign(int inStat){
		if (inStat >= 0 && inStat < StatSigns.length){
			return StatSigns[inStat];
		}else{
			return "";
		}
	}

	/**
     * 任务名
     */
    public String taskName = "";

	/**
     * 年度
     */
    public int year = 0;
	/**
     * 类型
     */
    public int termKind = NONE_KIND;
	/**
     * 期标志
     */
    public int term = 0;

	/**
     * 是否为表库取数
     */
    public boolean isZB = true;
	/**
     * 指标名
     */
    public String zbName = "";

	/**
     * 表名
     */
    public String tableName = "";
	/**
     * 行号
     */
    public int row = 0;
	/**
     * 列号
     */
    public int col = 0;
    /**
     * 是取平均值吗?
     */
    public boolean fetchMean = false;

	/**
     * 是否有条件
     */
    public boolean hasCond = false;
	/**
     * 条件表达式
     */
    public String condition = "";
	/**
     * 固化纬表达式
     */
    public HashMap dimens = null;
	/**
     * 取数方式
     */
    public int statMode;
	/**
     * 动态纬：类型
     */
    public Object dimenInfos = null;
	/**
     * 动态纬：取值
     */
    public Object statItem = null;

	/**
     * 其他运算的扩展项
     */
    public int tableOffset = 0;

	/**
     * 其他运算的扩展项
     */
    public int offset = 0;


	/**
	 * 造象应把初始化的数据加入
	 */
	public DataCell(){
		// Both counters count the instance, so the live count goes above the new count only if
		// finalize runs more than once.
		DC_NEW_COUNT++;
		DC_LIVE_COUNT++;
	}

	/**
	 * 其它的初始化
	 */
	public void init(){
		taskName = "";

		year = 0;
		termKind = NONE_KIND;
		term = 0;

		isZB = true;
		zbName = "";
		tableName = "";
		row = 0;
		col = 0;
		fetchMean = false;

		hasCond = false;
		condition = "";

		// The dimension map is emptied but kept, so a later assign can refill it without a new
		// allocation.
		if (dimens != null){
			dimens.clear();
		}

		statMode = STAT_NONE;
		dimenInfos = null;
		statItem = null;

		tableOffset = 0;
		offset = 0;
	}

	/**
     * 复制
     */
    public void assign(DataCell in){
	  taskName = in.taskName;

    year = in.year;
    termKind = in.termKind;
    term = in.term;

    isZB = in.isZB;
    zbName = in.zbName;
    tableName = in.tableName;
    row = in.row;
    col = in.col;
    fetchMean = in.fetchMean;

    hasCond = in.hasCond;
    condition = in.condition;

    // This cell keeps its own map and receives copies of the entries, so later puts on the source
    // map do not show here; the values themselves are shared.
    if (dimens != null){
		dimens.clear();
    }
    if (in.dimens != null){
    	if (dimens == null){
    		dimens = new HashMap(in.dimens.size());
    	}
		dimens.putAll(in.dimens);
    }
    // dimenInfos and statItem are copied by reference, so both cells point at the same objects.
    dimenInfos = in.dimenInfos;
    statItem = in.statItem;
    statMode = in.statMode;
    tableOffset = in.tableOffset;
    offset = in.offset;
    dimSeq = in.dimSeq;
    }

	/**
     * 转为字符串
     */
    public String toString(){
     StringBuffer buf = new StringBuffer();

	   // Indicator form opens with "[" and the name, plus "$" for fetchMean; table form is name
	   // then row and column, e.g. table "T", row 3, col 2 gives "T[3,2".
	   if (isZB){
   		  buf.append("[").append(zbName);
      if (fetchMean)
        buf.append("$");
     }else{
       buf.append(tableName).append("[").append(row).append(",").append(col);
     }

    if (year != 0){
      buf.append(",").append(year).append("N");
    }
    // A term prints with its kind letter, e.g. term 4 of MONTH_KIND gives ",4Y"; with term 0 only
    // the letter ",Y" is written.
    if (term != 0){
    	buf.append(",").append(term).append(kindIntToSign(termKind));
    }else if (termKind != DataCell.NONE_KIND){
    	buf.append(",").append(kindIntToSign(termKind));
    }
    if (hasCond){
      buf.append(",'").append(condition).append("'");
    }

    String dimenKey;
    // Keys and values are cast to String, so a non-String entry throws ClassCastException; HashMap
    // order means the pairs can print in any order.
    if (dimens != null && !dimens.isEmpty()){
    	Iterator it = dimens.keySet().iterator();
    	while(it.hasNext()){
    		dimenKey = (String)it.next();
    		buf.append(",").append(dimenKey).append("=\"").append((String)dimens.get(dimenKey)).append("\"");
    	}
    }
    if (statMode != STAT_NONE){
    	buf.append(",").append(statIntToSign(statMode));
    }
    buf.append("]");

    // The task name follows the closing bracket, e.g. "T[3,2,4Y,SUM]@A".
    if (!taskName.equals("")){
    	buf.append("@").append(taskName);
    }

    return buf.toString();
    }

	/**
	 * Called by the garbage collector, not by code, so the live count depends on when collection
	 * happens.
	 */
	protected void finalize() throws Throwable {
        DC_LIVE_COUNT--;
		super.finalize();
	}
	
	 /**
	  * Prints the String hash and the bit-mixed hash of two sample keys side by side.
	  */
	 public static void main(String[] args) {
		 String str1 = "KB01[42,1]";
		 String str2 = "KB01[48,1]";
		 System.out.println("str1:"+str1.hashCode()+","+hash(str1));
		 System.out.println("str2:"+str2.hashCode()+","+hash(str2));
	}
	 private static int hash(Object x) {  
		  int h = x.hashCode();  
		  // Each shift-and-add or shift-and-xor step folds high and low bits of the original hash
		  // code into each other.
		  h += ~(h << 9);  
		  h ^= (h >>> 14);  
		  h += (h << 4);  
		  h ^= (h >>> 10);  
		  return h;  
		}  

    /**
     * 浮点类型的seq
     */
	 public int dimSeq = -1;

}
