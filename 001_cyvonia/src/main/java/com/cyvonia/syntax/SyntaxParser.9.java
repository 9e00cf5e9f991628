package com.cyvonia.syntax;
import java.util.ArrayList;
import java.util.List;

public final class SyntaxParser {

	public static String OP_IF_CHINA_NAME = "如果";

	public static String OP_THEN_CHINA_NAME = "那么";

	public static String OP_ELSE_CHINA_NAME = "否则";

	/**
	 * 如果不设置设置成true，检查后表达式niporlan为null
	 */
	public boolean hasMakeNiporlan = true;
	/**
	 * 如果不设置设置成true，检查后表达式描述expDescription为空
	 */
	public boolean hasExpDescription = true;
	/**
	 * 对结果式语法检查时，如果不设置设置成true，检查后表达式结果式
	 * expVision为空；否则expVision就是经济业务摘要结果式
	 */
	public boolean hasExpVision = true;

	/**
	 * 设置检查算术赋值式时，是否要处理差额结果式
	 */
	public boolean hasExpVisionBanlance = true;

	/**
	 * 控制逻辑表达式计算时，是否要忽略控制语句
	 */

	public boolean isIgnoreControl = false;

	/**
	 * 判断表达式类型
	 */
	private int estimateType = 0;

	/**
	 * 表识是否在进行表达式检查
	 */
	private boolean inEffectCheck = false;

	/**
	 * 当前表达式检查的扫描位置
	 */
	private int expi = 0;

	/**
	 * 当前表达式检查的表达式字符串
	 */
	private String expStr = "";

	/**
	 * 当前表达式检查的整个表达式字符串
	 */
	private String wholeExpStr = "";

	/**
	 * 当前扫描的表达式的字符
	 */
	private char ch = '\0';

	/**
	 * 当前表达式的语法检查结果（错误代码）
	 */
	private int ret = 0;

	/**
	 * 表达式执行的数据结构
	 */
	private Niporlan niporlan = null;

	/**
	 * 表达式语句描述：如1100101钢材款已收 到
	 */
	private String expDescription = "";

	/**
	 * 表达式执行结果式 <摘要代码>1<摘要含义>钢材款<摘要代码>2<摘要含义>已收到
	 */
	private String expVision = "";

	/**
	 * 自定义摘要结果式
	 */
	private String defineExpVision = "";

	private StringBuffer tmpStrBuffer = new StringBuffer();

	private String tmpStr = "";

	/**
	 * IF表达式字符串
	 */
	private String ifExpStr = "";

	/**
	 * THEN表达式字符串
	 */
	private String thenExpStr = "";

	/**
	 * ELSE表达式字符串
	 */
	private String elseExpStr = "";

	/**
	 * THEN表达式在整个表达式中的起始位置
	 */
	private int thenPos;

	/**
	 * ELSE表达式在整个表达式中的起始位置
	 */
	private int elsePos;

	/**
	 * 表达式赋值是否有效
	 */
	private boolean canAssignValue;

	/**
	 * IF语句的结果式：true||false
	 */
	private boolean ifThenTrue;

	/**
	 * 表达式执行的判断结果
	 */
	private boolean judgeResult;

	/**
	 * 表达式执行的勾债结果
	 */
	private CommonData attractResult = new CommonData();

	/**
	 * 当前检查表达式存储的是当前表达式类型 if=0,then=1,else=2
	 */
	private int niporlanItemType = 1;

	/**
	 * 检查不含IF的表达式部分（命令式、赋值式或判断式），结果写入syData
	 * 
	 * @param syData
	 */
	private void expSubCheck(SyntaxData syData, SyntaxData leftOpData) {
		expi = 0;
		// 为检查作好准备
		getChar();
		// Type 1 is an assignment or command: either a CALL statement or "cell = expression".
		if (estimateType == 1) {
			if (ch == ' ') {
				skipSpaces();
			}
			tmpStrBuffer.setLength(0);
			while (isLetterChar(ch)) {
				tmpStrBuffer.append(ch);
				getChar();
			}
			tmpStr = tmpStrBuffer.toString();
			if (tmpStr.equalsIgnoreCase("CALL")) {
				wholeExp(syData);
				if (ret != 0)
					return;
				// Any character left after a complete expression is trailing garbage and is
				// reported as error 101.
				if (ch != '\0') {
					ret = 101;
					return;
				}
			} else {
				// Not CALL, so the scanned letters are re-read from the start as the cell
				// reference on the left of "=".
				expi = 0;
				getChar();
				parseCellExp(syData);
				if (ret != 0)
					return;
				if (ch == ' ') {
					skipSpaces();
				}
				if (ch != '=') {
					ret = 13;
					return;
				}
				if (hasMakeNiporlan)
					writeNiporlan(syData.cdCell);
				getChar();
				wholeExp(leftOpData);
				if (ret != 0)
					return;
				// 17 is passed both as the operator for the type check and as the code written
				// into the niporlan after the right-hand side, giving postfix order cell, value,
				// 17.
				checkOpType(syData, leftOpData, 17);
				if (ret != 0)
					return;
				if (hasMakeNiporlan)
					writeNiporlan(17);
				if (ch != '\0') {
					ret = 101;
					return;
				}
			}
		} else {
			wholeExp(syData);
			if (ret != 0)
				return;
			if (ch != '\0') {
				ret = 101;
				return;
			}
			// Type 0 is a judgement, so the expression must evaluate to a boolean (type 5),
			// otherwise error 19.
			if (estimateType == 0) {
				if (syData.type != 5) {
					ret = 19;
					return;
				}
			} else {
				switch (syData.type) {
				case 9:
					syData.assign(syData.value);
					break;
				}
			}

			// For judgements, each split part contributes left, right and balance vision entries,
			// each skipped when it comes back empty.
			if (estimateType == 0 && hasExpVisionBanlance) {
				List splitList = new ArrayList();
				splitExp(expStr, splitList);
				for (int i = 0; i < splitList.size(); i++) {
					String exptemp = (String) splitList.get(i);
					// 添加左结果摘要
					tmpStr = makeLeftExp(exptemp);
					if (!tmpStr.equals(""))
						addStringVision(tmpStr + "//左");
					// 添加右结果摘要
					tmpStr = makeRightExp(exptemp);
					if (!tmpStr.equals(""))
						addStringVision(tmpStr + "//右");
					// 添加差额结果摘要
					tmpStr = makeBanlanceExp(exptemp);
					if (!tmpStr.equals(""))
						addStringVision(tmpStr + "//差额");
				}
			}
		}
	}

	/**
	 * 表达式的语法检查：对expStr进行语法检查，拆分并检查IF、THEN、ELSE各部分，
	 * 结果写入syData
	 * 
	 * @param syData
	 */
	private void expCheck(SyntaxData syData) {
		if (hasMakeNiporlan)
			niporlan = new Niporlan();

		if (hasExpDescription)
			expDescription = "";

		// A non-empty defineExpVision keeps the current expVision instead of clearing it.
		if (hasExpVision && (defineExpVision == null || defineExpVision.equals("")))//如果自定义摘要结果式与当前表达式相关联，则不改变摘要表达式
			expVision = "";

		ifExpStr = "";
		thenExpStr = "";
		elseExpStr = "";
		wholeExpStr = expStr;
		SyntaxData leftOpData = newSyntaxData();
		//表达式赋值权限
		canAssignValue = true;

		niporlanItemType = 1;
		inEffectCheck = true;
		ret = 0;
		try {
			// The IF branch is taken only when "IF" is found at position 0, so leading text before
			// the keyword sends the whole string down the non-IF path; the caller is expected to
			// pass a trimmed expStr.
			if (syntaxPos("IF", expStr) == 0) { // 如果是判断表达式的检查
				thenPos = syntaxPos("THEN", expStr);
				if (thenPos < 0) {
					ret = 23;
					return;
				}
				// The condition starts right after the two characters of "IF" and runs to thenPos;
				// for "IF a>1 THEN b=2" that is " a>1 ", trimmed later.
				ifExpStr = expStr.substring(2, thenPos);
				if (ifExpStr.equals("")) {
					ret = 103;
					return;
				}
				elsePos = syntaxPos("ELSE", expStr);
				if (elsePos < 0) {
					// Without ELSE, everything after the four characters of "THEN" is the THEN
					// part.
					thenExpStr = expStr.substring(thenPos
							+ 4);
					if (thenExpStr.equals("")) {
						ret = 104;
						return;
					}
				} else {
					thenExpStr = expStr
							.substring(thenPos + 4,
									elsePos);
					elseExpStr = expStr.substring(elsePos
							+ 4);
					if (thenExpStr.equals("")) {
						ret = 104;
						return;
					}
					if (elseExpStr.equals("")) {
						ret = 105;
						return;
					}
				}
				// 去除表达式的前后空格
				ifExpStr = ifExpStr.trim();
				thenExpStr = thenExpStr.trim();
				elseExpStr = elseExpStr.trim();
				// if表达式的检查
				expStr = ifExpStr;
				niporlanItemType = 0;
				if (hasExpDescription)
					addStringCaption(OP_IF_CHINA_NAME + " ");
				expi = 0;
				getChar();
				wholeExp(syData);
				// 处理出错情况和确认IF的语法单元是否是逻辑变量
				try {
					if (ret != 0)
						return;
					if (ch != '\0') {
						ret = 101;
						return;
					}
					if (syData.type != 5) {
						ret = 19;
						return;
					}
				} finally {
					// On failure expi is relative to the sub-expression; adding the keyword length
					// shifts it past the keyword so the reported position is closer to the whole
					// expression.
					if (ret != 0)
						expi = expi + "IF".length();
				}
				// IF语句的结果式：true||false
				ifThenTrue = syData.cdBool;
				// then表达式的检查
				expStr = thenExpStr;
				niporlanItemType = 1;
				if (hasExpDescription)
					addStringCaption(" " + OP_THEN_CHINA_NAME + " ");
				expi = 0;
				getChar();
				// 当不是忽略控制语句时，THEN语句的执行权，
				canAssignValue = isIgnoreControl ? true : ifThenTrue;
				expSubCheck(syData, leftOpData);
				try {
					if (ret != 0)
						return;
					if (ch != '\0') {
						ret = 101;
						return;
					}
				} finally {
					if (ret != 0)
						expi = expi + "THEN".length();
				}

				// The branch result is kept only for the branch actually chosen by the condition;
				// the other branch is still parsed for syntax but its value is discarded.
				if (estimateType == 0 && ifThenTrue)
					judgeResult = syData.cdBool;
				if (estimateType == 2 && ifThenTrue)
					attractResult.assign(syData);

				if (elsePos >= 0) {
					expStr = elseExpStr;
					niporlanItemType = 2;
					if (hasExpDescription)
						addStringCaption(" " + OP_ELSE_CHINA_NAME + " ");
					expi = 0;
					getChar();
					// 当控制语句不执行时，ELSE判断项需要语法剖析
					canAssignValue = isIgnoreControl ? true : !ifThenTrue;
					expSubCheck(syData, leftOpData);
					try {
						if (ret != 0)
							return;
						if (ch != '\0') {
							ret = 101;
							return;
						}
					} finally {
						if (ret != 0)
							expi = expi + "ELSE".length();
					}
					if (estimateType == 0 && !ifThenTrue)
						judgeResult = syData.cdBool;
					if (estimateType == 2 && !ifThenTrue)
						attractResult.assign(syData);
				} else { // 若无否则语句,对于布尔表达式设确认为真，对于勾债表达式设确认为空
					// A false condition with no ELSE counts as a passed judgement, while an
					// attract expression yields an empty result (type 0).
					if (estimateType == 0 && !ifThenTrue)
						judgeResult = true;
					if (estimateType == 2 && !ifThenTrue)
						attractResult.type = 0;
				}

				// The judgement result replaces whatever the last parsed branch left in syData, so
				// callers always receive a boolean (type 5) for judgement expressions.
				if (estimateType == 0) {
					syData.type = 5;
					syData.cdBool = judgeResult;
				}
				if (estimateType == 2)
					syData.assign(attractResult);
			} else
			// 非if表达式
			{
				expSubCheck(syData, leftOpData);
				if (ret == 0)
					;
			}
		} finally {
			inEffectCheck = false;
			disposeSyntaxData(leftOpData);
		}

	}

	public static void main1(String[] args) {
		System.out.println("Start Syntax Testing!");
		SyntaxParser parser = new SyntaxParser();
		CommonData result = new CommonData();
		parser.hasExpDescription = true;
		parser.hasExpVision = true;
		parser.hasMakeNiporlan = true;
		System.out.println("start:" + System.currentTimeMillis() / 1000);
		int ret = 0;
		ret = parser
				.attract(
						" floatcopy        ( '11111' , '222 \"\" 222', '4444' , '5555' ,1, true)",
						result);
		System.out.println("end:" + System.currentTimeMillis() / 1000);
		System.out.println("ret:" + ret);
		if (ret != 0)
			System.out.println("error message:" + parser.getErrorMessage());
		System.out.println("expstr:" + parser.getExpStr());
		System.out.println("IF expstr:" + parser.getExpStrIfPart());
		System.out.println("THEN expstr:" + parser.getExpStrThenPart());
		System.out.println("ELSE expstr:" + parser.getExpStrElsePart());
		System.out.println("expi:" + parser.expi);
		System.out.println("expDescription:" + parser.getExpDescription());
		System.out.println("expVision:" + parser.getExpVision());
		System.out.println("result.type:" + result.type);
		System.out.println("result value:" + result.toString());
		System.out.println("<niporlan start!>");
		System.out.print("niporlan if's count:");
		System.out
				.println(parser.niporlan.ifItems == null ? 0
						: parser.niporlan.ifItems.size());
		System.out.println("niporlan then's count:"
				+ parser.niporlan.thenItems.size());
		System.out.print("niporlan else's count:");
		System.out.println(parser.niporlan.elseItems == null ? 0
				: parser.niporlan.elseItems.size());
		result.type = 0;
		result.cdString = "";
		parser.attract(parser.getNiporlan(), result);
		System.out.println("result.type:" + result.type);
		System.out.println("result value:" + result.toString());

		CommonTransJavaScriptListener listenter = new CommonTransJavaScriptListener();
		System.out.print("JavaScript:");
		System.out.println(parser.transNiporlanToJavaScript(parser.niporlan,
				false, listenter));
	}
}
