/*
 * Base statistic whose reset and statistic do nothing and whose getResult returns null;
 * createStatCell chooses a subclass from a STAT_MODE constant, and callers reset it, feed each
 * value to statistic, then read getResult.
 */
package com.cyvonia.util;

/**
 * 业务统计对象<br>
 */
public class StatCell {
	public final static int STAT_MODE_AUTO = 0; // 自动
	public final static int STAT_MODE_SUM = 1; // 合计
	public final static int STAT_MODE_COUNT = 2; // 记录数
	public final static int STAT_MODE_MAX = 3; // 最大值
	public final static int STAT_MODE_MIN = 4; // 最小值
	public final static int STAT_MODE_AVG = 5; // 平均数
	public final static int STAT_MODE_FIRST = 6; // 首项
	public final static int STAT_MODE_LAST = 7; // 尾项
	public final static int STAT_MODE_LIST = 8; // 全列表

	/** 重置统计结果 并开始新的统计 */
	public void reset() {
	}

	/** 统计一个值 */
	public void statistic(Object value) {
	}

	/** 获取结果 */
	public Object getResult() {
		return null;
	}

	/** 根据统计方式创建统计对象 */
	public static StatCell createStatCell(int statMode) {
		// STAT_MODE_AUTO and any unknown mode fall to the default branch and get a FirstStatCell,
		// the same as STAT_MODE_FIRST.
		switch (statMode) {
		case STAT_MODE_SUM:
			return new SumStatCell();
		case STAT_MODE_COUNT:
			return new CountStatCell();
		case STAT_MODE_MAX:
			return new MaxStatCell();
		case STAT_MODE_MIN:
			return new MinStatCell();
		case STAT_MODE_AVG:
			return new AvgStatCell();
		case STAT_MODE_FIRST:
			return new FirstStatCell();
		case STAT_MODE_LAST:
			return new LastStatCell();
		case STAT_MODE_LIST:
			return new ListAllStatCell();
		default:
			return new FirstStatCell();
		}
	}
}
