/*
 * Shows how a listener backs the parser's cell access with a fixed table of ten indicator codes
 * and their values. It then drives the parser four ways: direct parsing, reuse of one postfix
 * sequence, batch reuse of several sequences, and error reporting. getValue and setValue resolve a
 * code to its array index and store that index in dataCell.offset. getNiValue and setNiValue then
 * read or write the array through that offset without searching. All data lives in static arrays,
 * so every instance shares it.
 */
package com.cyvonia.syntax;

/**
 * 1.实现Listener接口，以实现外部化方式的数据访问 2.通过SyntaxParser类的实例调用attract()和evaluate(
 * )方法计算表达式
 */

public class UsingExample implements SyntaxListener {
	/**
	 * Parallel to zbvalues, so index i pairs code i with value i.
	 */
	private static String[] zbcodes = new String[10];

	private static double[] zbvalues = new double[10];

	// 示例指标代码及其初始值
	static {
		zbcodes[0] = "ZB0001";
		zbcodes[1] = "ZB0002";
		zbcodes[2] = "ZB0003";
		zbcodes[3] = "ZB0004";
		zbcodes[4] = "ZB0005";
		zbcodes[5] = "ZB0006";
		zbcodes[6] = "ZB0007";
		zbcodes[7] = "ZB0008";
		zbcodes[8] = "ZB0009";
		zbcodes[9] = "ZB0010";
		zbvalues[0] = 1.0;
		zbvalues[1] = 10.0;
		zbvalues[2] = 100.0;
		zbvalues[3] = 1000.0;
		zbvalues[4] = 10000.0;
		zbvalues[5] = 100000.0;
		zbvalues[6] = 1E06;
		zbvalues[7] = 1E07;
		zbvalues[8] = 1E08;
		zbvalues[9] = 1E09;
	}

	/**
	 * 查询指标可定义
	 */
	public int getValue(SyntaxEvent syntaxEvent) {
		// A non-indicator cell gets 1, an unknown code gets SY_ZB_NOT_EXIST, and a found code
		// returns 0.
		if (!syntaxEvent.dataCell.isZB) {
			return 1;
		}
		int foundIndex = -1;
		for (int i = 0; i < zbcodes.length; i++) {
			// The match ignores case, so [zb0004] matches "ZB0004" at index 3 and yields 1000.0
			// with the initial values.
			if (syntaxEvent.dataCell.zbName.equalsIgnoreCase(zbcodes[i])) {
				foundIndex = i;
				break;
			}
		}
		if (foundIndex < 0) {
			return SyntaxParser.SY_ZB_NOT_EXIST;
		}
		// Recording the index here is what lets the postfix path skip the search later.
		syntaxEvent.dataCell.offset = foundIndex;

		syntaxEvent.value.type = CommonData.REAL_TYPE;
		syntaxEvent.value.cdReal = zbvalues[foundIndex];

		return 0;
	}

	/**
	 * 指标赋值
	 */
	public int setValue(SyntaxEvent syntaxEvent) {
		if (!syntaxEvent.dataCell.isZB) {
			return 1;
		}
		int foundIndex = -1;
		for (int i = 0; i < zbcodes.length; i++) {
			if (syntaxEvent.dataCell.zbName.equalsIgnoreCase(zbcodes[i])) {
				foundIndex = i;
				break;
			}
		}
		if (foundIndex < 0) {
			return SyntaxParser.SY_ZB_NOT_EXIST;
		}
		syntaxEvent.dataCell.offset = foundIndex;
		// Stores whatever getIntRealValue returns for the passed value.
		zbvalues[foundIndex] = syntaxEvent.value.getIntRealValue();
		return 0;
	}

	/**
	 * 优化用 查询指标可定义
	 */
	public void getNiValue(SyntaxEvent syntaxEvent) {
		syntaxEvent.value.type = CommonData.REAL_TYPE;
		// Relies on offset having been set for this cell by getValue or setValue; no bounds or
		// code check is made.
		syntaxEvent.value.cdReal = zbvalues[syntaxEvent.dataCell.offset];
		return;
	}

	/**
	 * 优化用 指标赋值
	 */
	public void setNiValue(SyntaxEvent syntaxEvent) {
		syntaxEvent.value.type = CommonData.REAL_TYPE;
		zbvalues[syntaxEvent.dataCell.offset] = syntaxEvent.value.getIntRealValue();
		return;
	}

	/**
	 * 取统计项值
	 */
	public int getStatValue(SyntaxEvent syntaxEvent) {
		// The remaining handlers are placeholders that return 1 or do nothing.
		return 1;
	}

	/**
	 * 获取Cell标题
	 */
	public void getCellTitle(SyntaxCellTitleEvent syntaxCellTitleEvent) {

	}

	public void getWildcardAreas(WildcardAreasEvent wildcardAreasEvent) {

	}

	/**
	 * 获取字典定义
	 */
	public int getDictMeaning(DictMeaningEvent dictMeaningEvent) {
		return 1;
	}

	/**
	 * 获取单元状态
	 */
	public int getUnitState(UnitStateEvent unitStateEvent) {
		return 1;
	}

	public int getFloatStat(FloatStatEvent floatStatEvent) {
		return 1;
	}

	public int execFloatCopy(FloatCopyEvent floatCopyEvent) {
		return 1;
	}

	/**
	 * 获取公式数据
	 */
	public int getLinkPlus(LinkPlusEvent linkPlusEvent) {
		return 1;
	}

	/**
	 * 分析完毕
	 */
	public void finishOneExpress() {
	}

	/**
	 * Called when one express is finished.
	 * 
	 * @param hasError
	 *            true: Has error during evaluating, false: no error.
	 */
	public void finishOneExpress(boolean hasError) {
		return;
	}

	/**
	 * 采用syntax包中的语法分析类，内置的Listener实现作为分析程序侦听器，以累加的形式实现一个简单功能
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String[] args) {
		SyntaxParser parser = new SyntaxParser();
		UsingExample exampleListener = new UsingExample();
		parser.setSyntaxListener(exampleListener);

		parser.hasCellSyntax = true;
		parser.hasStarSyntax = false;
		// 结果用CommonData对象保存
		CommonData value = new CommonData();

		System.out.println("1、使用非Niporlan方式的调用方法");
		parser.hasMakeNiporlan = false;
		// With the initial table, the listener supplies 1.0 for zb0001 and 1000.0 for zb0004.
		if (parser.attract("[zb0001]+[zb0004]", value) != 0) {
			System.out.println(parser.getErrorMessage());// 提示当前语法分析的错误
		}
		System.out.println("[zb0001]+[zb0004]的结果是：" + value.toString());

		if (parser.evaluate("[zb0001] = [zb0002]*[zb0003]+[zb0004]") != 0) {
			System.out.println(parser.getErrorMessage());
		}
		System.out.println("[zb0001] = [zb0002]*[zb0003]+[zb0004]的计算结果：[zb0001]=" + zbvalues[0]);

		System.out.println("2、使用Niporlan方式的调用方法");
		parser.hasMakeNiporlan = true;// 优化特性：必须先声明
		if (parser.attract("[zb0001]+[zb0004]", value) != 0) {
			System.out.println(parser.getErrorMessage());// 提示当前语法分析的错误
			return;
		}

		// Feeds the sequence built by the preceding attract straight back, so the cells are read
		// again through getNiValue.
		parser.attract(parser.getNiporlan(), value);
		System.out.println("[zb0001]+[zb0004]的结果是：" + value.toString());

		if (parser.evaluate("[zb0001] = [zb0002]*[zb0003]+[zb0004]") != 0) {
			System.out.println(parser.getErrorMessage());
			return;
		}

		// Niporlan本就是转换后序的数组，直接传值给分析器计算
		parser.evaluate(parser.getNiporlan());

		System.out.println("[zb0001] = [zb0002]*[zb0003]+[zb0004]的计算结果：[zb0001]=" + zbvalues[0]);

		System.out.println("3、使用Niporlan方式的批量调用方法");
		parser.hasMakeNiporlan = true;// 优化特性：必须先声明

		String[] formulas = new String[3];
		Niporlan[] niporlans = new Niporlan[3];
		formulas[0] = "[zb0001] = [zb0002]*[zb0003]+[zb0004]";
		formulas[1] = "[zb0005] = ABS([zb0006]-[zb0007])";
		formulas[2] = "[zb0010] = [zb0008]-[zb0009]";
		// Each formula is parsed once and its sequence is kept in the matching niporlans slot; the
		// second loop then runs only the kept sequences. Any failure stops the example.
		for (int i = 0; i < formulas.length; i++) {
			if (parser.evaluate(formulas[i]) != 0) {
				System.out.println(parser.getErrorMessage());
				return;
			}
			niporlans[i] = parser.getNiporlan();// 逐句调用getNiporlan取得后缀序列
		}
		for (int i = 0; i < niporlans.length; i++) {
			// Niporlan本就是转换后序的数组，直接传值给分析器计算
			parser.evaluate(niporlans[i]);
		}

		System.out.println("4、看看错误的公式是如何提示的");
		// The missing closing bracket makes attract fail, so the parser's message is printed.
		if (parser.attract("[zb0001]+[zb0004", value) != 0) {
			System.out.println(parser.getErrorMessage());
		}
		// 这一句其实是有问题的，不能传递
		if (parser.evaluate("[zb0001] = [abc]*[zb0003]+[zb0004]") != 0) {
			// [abc] is not among zbcodes, so getValue answers SY_ZB_NOT_EXIST for that cell.
			System.out.println(parser.getErrorMessage());
		}
	}
}
