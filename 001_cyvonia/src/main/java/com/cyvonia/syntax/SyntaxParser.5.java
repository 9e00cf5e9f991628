package com.cyvonia.syntax;

import java.util.HashMap;
import java.util.Stack;

public final class SyntaxParser {

	NiporlanItemFactory niFactory = null;

	private OptimizeListener optListener = null;

	private static final FunctionListeners globalFunctionListeners = new FunctionListeners();

	private static final CommonFunctionListener commonFunctionListener = new CommonFunctionListener();

	static {
		// The common function listener is registered once per class load and is shared by every
		// parser instance.
		SyntaxParser.globalFunctionListeners.add(SyntaxParser.commonFunctionListener);
	}

	public static final String[] COMPARE_OPS = new String[]{ "<>", ">=", "<=", "=", ">", "<" };

	public static final String[] COMPARE_CONJ = new String[]{ "AND", "OR" };

	private boolean inParseCell = false;

	private boolean inEffectCheck = false;

	private int ret = 0;

	private Niporlan niporlan = null;
	private String expDescription = "";
	private String expVision = "";
	private String defineExpVision = ""; //当前正在定义的公式的寻址

	public static String exceptionMessage = null; // 保存异常信息

	/** 增加表达式描述字符串 */
	private void addStringCaption(String s) {
		// Descriptions are collected only during an effect check and never while a cell reference
		// is being parsed, so cell internals do not leak into the caption text.
		if (!inParseCell && inEffectCheck)
			expDescription += s;
	}

	private void addStringCaption(char c) {
		addStringCaption(String.valueOf(c));
	}

	/**
	 * 增加表达式寻址
	 */
	private void addCellVision(DataCell cdCell) {
		addStringVision(cdCell.toString());
	}

	private void addStringVision(String s)
	{
		// Records each address at most once, as text followed by ";", so "A1" then "A1" again
		// leaves "A1;". Nothing is recorded while defineExpVision is non-empty. The substring test
		// also matches a longer address ending the same way, so "A1" is skipped once "BA1;" is
		// present.
		if ((this.defineExpVision == null || this.defineExpVision.equals("")) && expVision.indexOf(s + ";") < 0)
			expVision += s + ";";

	}


	private void writeNiporlan(NiporlanItem ni) {
		if (this.niporlan != null) {
			// Which list gets the item depends on niporlanItemType at call time, so it must be set
			// before the items of an if, then or else part are written. Any other value silently
			// drops the item.
			switch (niporlanItemType) {
			case 0:
				this.niporlan.addIfItem(ni);
				break;
			case 1:
				this.niporlan.addThenItem(ni);
				break;
			case 2:
				this.niporlan.addElseitem(ni);
				break;
			}
		}
	}

	private void writeNiporlan(int op) {
		// Without a target formula, nothing is built and the factory is not consulted.
		if (this.niporlan == null) {
			return;
		}
		if (niFactory != null) {
			writeNiporlan(niFactory.getNiporlanItem(op));
		} else {
			NiporlanItem ni = new NiporlanItem(op);
			writeNiporlan(ni);
		}
	}

	private void writeNiporlan(String funcName) {
		if (this.niporlan == null){
			return;
		}
		if (niFactory != null) {
			writeNiporlan(niFactory.getNiporlanItem(funcName));
		} else {
			NiporlanItem ni = new NiporlanItem(funcName);
			writeNiporlan(ni);
		}
	}

	private void writeNiporlan(CommonData commonData) {
		if (this.niporlan == null)
			return;
		if (niFactory != null) {
			writeNiporlan(niFactory.getNiporlanItem(commonData));
		} else {
			NiporlanItem ni = new NiporlanItem(commonData);
			writeNiporlan(ni);
		}
	}

	private void writeNiporlan(DataCell dataCell) {
		if (this.niporlan == null)
			return;
		NiporlanItem ni = null;
		if (niFactory != null) {
			ni = niFactory.getNiporlanItem(dataCell);
		} else {
			ni = new NiporlanItem(dataCell);
		}
		writeNiporlan(ni);
		// Only cell items are reported to the optimize listener, and only after they are already
		// in the current part's list.
		if (optListener != null) {
			optListener.finishOneNiporlanItem(ni);
		}
	}

	private void writeNiporlan(Object object) {
		if (this.niporlan == null)
			return;
		if (niFactory != null) {
			writeNiporlan(niFactory.getNiporlanItem(object));
		} else {
			NiporlanItem ni = new NiporlanItem(object);
			writeNiporlan(ni);
		}
	}

	// 0: if 部分, 1: then 部分, 2: else 部分
	private int niporlanItemType = 1;

	private Stack unUsedSyntaxDatas = new Stack(); //SyntaxData 对象池

	/**
	 * Only the keys matter; every value is null, so tests must use containsKey, not get.
	 */
	public static HashMap RESERVED_SIGNS = new HashMap();

	static {
        RESERVED_SIGNS.put("T", null);
        RESERVED_SIGNS.put("TRUE", null);
        RESERVED_SIGNS.put("F", null);
        RESERVED_SIGNS.put("FALSE", null);
        RESERVED_SIGNS.put("NOT", null);
        RESERVED_SIGNS.put("ABS", null);
        RESERVED_SIGNS.put("INT", null);
        RESERVED_SIGNS.put("ROUND", null);
        RESERVED_SIGNS.put("MOD", null);
        RESERVED_SIGNS.put("POWER", null);
        RESERVED_SIGNS.put("TAN", null);
        RESERVED_SIGNS.put("ATAN", null);
        RESERVED_SIGNS.put("LN", null);
        RESERVED_SIGNS.put("LOG10", null);
        RESERVED_SIGNS.put("LOG", null);
        RESERVED_SIGNS.put("VAL", null);

        RESERVED_SIGNS.put("STR", null);
        RESERVED_SIGNS.put("L$", null);
        RESERVED_SIGNS.put("M$", null);
        RESERVED_SIGNS.put("R$", null);
        RESERVED_SIGNS.put("POS", null);
        RESERVED_SIGNS.put("IDC", null);
        RESERVED_SIGNS.put("ISDIGIT", null);
        RESERVED_SIGNS.put("LEN", null);
        RESERVED_SIGNS.put("ISNULL", null);
        RESERVED_SIGNS.put("EXISTCHINESE", null);
        RESERVED_SIGNS.put("INLIST", null);

        RESERVED_SIGNS.put("DICTVALUE", null);
        RESERVED_SIGNS.put("DV", null);
        RESERVED_SIGNS.put("GETMEANING", null);

        RESERVED_SIGNS.put("STATE", null);
        RESERVED_SIGNS.put("FLOATSTAT", null);
        RESERVED_SIGNS.put("FLOATCOPY", null);

        RESERVED_SIGNS.put("DATEVALUE", null);
        RESERVED_SIGNS.put("FORMATDATE", null);
        RESERVED_SIGNS.put("DATE", null);
        RESERVED_SIGNS.put("YEAR", null);
        RESERVED_SIGNS.put("MONTH", null);
        RESERVED_SIGNS.put("DAY", null);
        RESERVED_SIGNS.put("TODAY", null);

        RESERVED_SIGNS.put("NULLBLOB", null);

        RESERVED_SIGNS.put("LINKPLUS", null);
        RESERVED_SIGNS.put("AUTOSUM", null);
        RESERVED_SIGNS.put("SUM", null);
        RESERVED_SIGNS.put("MAX", null);
        RESERVED_SIGNS.put("MIN", null);
        RESERVED_SIGNS.put("AVG", null);
        RESERVED_SIGNS.put("COUNT", null);

        RESERVED_SIGNS.put("FIRST", null);
        RESERVED_SIGNS.put("LAST", null);
    }

	/**
	 * Reuses a pooled SyntaxData when one is free. A reused object keeps its old fields, so the
	 * caller must overwrite every field it reads.
	 */
	private SyntaxData newSyntaxData() {
		SyntaxData syntaxData;
		if (!this.unUsedSyntaxDatas.empty()) {
			syntaxData = (SyntaxData) this.unUsedSyntaxDatas.pop();
		}
		else {
			syntaxData = new SyntaxData();
		}
		return syntaxData;
	}

	/**
	 * Once returned, the object may be handed out again by the next newSyntaxData call, so the
	 * caller must stop using it.
	 */
	private void disposeSyntaxData(SyntaxData syntaxData) {
		this.unUsedSyntaxDatas.push(syntaxData);
	}
	/**
	 * On failure the error code is left in ret and opData is not reassigned, so callers must check
	 * ret before using the value.
	 */
	private void checkOpData(SyntaxData opData) {
		// 类型 9 表示单元格
		if (opData.type == 9) {
			this.ret = getCellData(opData.cdCell, opData.value);
			if (this.ret != 0) {
				return;
			}
			opData.assign(opData.value);
		}
	}



}
