package com.cyvonia.syntax;
import java.util.HashMap;

/**
 * 统计报表语法分析公共模块（语法分析）
 */
public final class SyntaxParser {
	/**
	 * Word-form alternative to "=" for an exact comparison; mainItem accepts either spelling. The
	 * OP_*_CHINA_NAME fields below pair with "==", "<>", ">", "<", ">=", "<=", AND and OR in the
	 * same way.
	 */
	public static String OP_EQU_CHINA_NAME = "\u7b49\u4e8e";
	public static String OP_WEQU_CHINA_NAME = "\u6a21\u7cca\u7b49";
	public static String OP_NEQ_CHINA_NAME = "\u4e0d\u7b49\u4e8e";
	public static String OP_GLT_CHINA_NAME = "\u5927\u4e8e";
	public static String OP_BLT_CHINA_NAME = "\u5c0f\u4e8e";
	public static String OP_GLE_CHINA_NAME = "\u5927\u4e8e\u7b49\u4e8e";
	public static String OP_BLE_CHINA_NAME = "\u5c0f\u4e8e\u7b49\u4e8e";
	public static String OP_AND_CHINA_NAME = "\u5e76\u4e14";
	public static String OP_OR_CHINA_NAME = "\u6216\u8005";
	/**
	 * When false, no postfix (writeNiporlan) output is produced; parsing and type checks still
	 * run.
	 */
	public boolean hasMakeNiporlan = true;
	public boolean hasExpDescription = true;
	/**
	 * True only while parseCellExp runs, so row/column index expressions inside [] are not written
	 * as arithmetic postfix output. It is reset in parseCellExp's finally block.
	 */
	private boolean inParseCell = false;
	private int expi = 0;
	private char ch = '\0';
	private int ret = 0;
	private StringBuffer tmpStrBuffer = new StringBuffer();
	private String tmpStr = "";
	private int tmpInt = 0;

	/**
	 * Multiplicative level: multor (('*' | '/') multor)*, left-associative. Each operator is
	 * type-checked and written after both operands, giving postfix order. For example, a*b/c
	 * produces a b * c / .
	 */
	private void product(SyntaxData syData)
	{
		SyntaxData leftOpData = newSyntaxData();
		SyntaxData rightOpData = newSyntaxData();
		try {
			char saveCh = 0;

			multor(leftOpData);
			if (ret != 0)
				return;

			if (ch == ' ')
				skipSpaces();
			// rightOpData is reused for every further operand. leftOpData is passed to checkOpType
			// each time, so the chain is checked against the running left side.
			while (ch == '*' || ch == '/') {
				saveCh = ch;
				if (hasExpDescription)
					addStringCaption(ch);
				getChar();

				multor(rightOpData);
				if (ret != 0)
					return;
				if (saveCh == '*') {
					// multiplication
					checkOpType(leftOpData, rightOpData, 4);
					if (hasMakeNiporlan && !inParseCell)
						writeNiporlan(4);
				} else if (saveCh == '/') {
					// division
					checkOpType(leftOpData, rightOpData, 5);
					if (hasMakeNiporlan && !inParseCell)
						writeNiporlan(5);
				}
				if (ret != 0)
					return;

				if (ch == ' ')
					skipSpaces();
			}
			// The result is copied out before the finally block disposes both temporaries.
			syData.assign(leftOpData);
			ret = 0;
			return;
		} finally {
			disposeSyntaxData(leftOpData);
			disposeSyntaxData(rightOpData);
		}
	}

	/**
	 * Additive level with an optional sign prefix: [+|-] product (('+' | '-') product)*.
	 */
	private void subItem(SyntaxData syData)
	{
		SyntaxData leftOpData = newSyntaxData();
		SyntaxData rightOpData = newSyntaxData();
		try {
			int prefixsy = 0;
			char saveCh = 0;
			if (ch == ' ')
				skipSpaces();
			// '+' is tested before '-', so "+-" sets both bits (1 + 2 = 3) and is rejected with
			// 151. A lone '+' produces no postfix output.
			if (ch == '+') {
				prefixsy = prefixsy + 1;
				rightOpData.type = 1;
				rightOpData.cdInt = 1;
				getChar();
				if (hasExpDescription)
					addStringCaption("+");
			}
			if (ch == '-') {
				prefixsy = prefixsy + 2;
				rightOpData.type = 1;
				rightOpData.cdInt = -1;
				getChar();
				if (hasExpDescription)
					addStringCaption("-");
			}

			// This rejects "+-" only. The prefix check runs once, so "-+" is not caught here.
			if (prefixsy == 3) {
				ret = 151;
				return;
			}

			product(leftOpData);
			if (ret != 0)
				return;
			// Unary minus is type-checked as a multiplication by the integer -1 held in
			// rightOpData, but it is written as opcode 3. It is applied to the first product only,
			// before any following '+' or '-', so -a+b means (-a)+b.
			if (prefixsy == 2) {
				// unary minus: typed as a multiplication, emitted as negation
				checkOpType(leftOpData, rightOpData, 4);
				if (ret != 0)
					return;
				if (hasMakeNiporlan && !inParseCell)
					writeNiporlan(3);
			}

			if (ch == ' ')
				skipSpaces();
			while (ch == '+' || ch == '-') {
				saveCh = ch;
				if (hasExpDescription)
					addStringCaption(saveCh);
				getChar();

				product(rightOpData);
				if (ret != 0)
					return;
				if (saveCh == '+') {
					checkOpType(leftOpData, rightOpData, 1);
					if (hasMakeNiporlan && !inParseCell)
						writeNiporlan(1);
				} else {
					checkOpType(leftOpData, rightOpData, 2);
					if (hasMakeNiporlan && !inParseCell)
						writeNiporlan(2);
				}
				if (ret != 0)
					return;

				if (ch == ' ')
					skipSpaces();
			}
			syData.assign(leftOpData);
			ret = 0;
			return;
		} finally {
			disposeSyntaxData(leftOpData);
			disposeSyntaxData(rightOpData);
		}
	}

	/**
	 * Comparison level: subItem [op subItem]. At most one comparison is accepted, so a<b<c is not
	 * chained here. Both the symbol and the word form of each operator are accepted.
	 */
	private void mainItem(SyntaxData syData)
	{
		SyntaxData leftOpData = newSyntaxData();
		SyntaxData rightOpData = newSyntaxData();
		try {
			subItem(leftOpData);
			if (ret != 0)
				return;

			if (ch == ' ')
				skipSpaces();

			if (isCompareChar(ch)) {
				tmpStrBuffer.setLength(0);
				if (isCompareChar(ch)) {
					do {
						tmpStrBuffer.append(ch);
						getChar();
					} while (isCompareChar(ch));
				} else {
					tmpStrBuffer.append(ch);
					getChar();
					while (isSignChar(ch)) {
						tmpStrBuffer.append(ch);
						getChar();
					}
				}
				tmpStr = tmpStrBuffer.toString();
				if (tmpStr.equals("=") || (tmpStr.equals(OP_EQU_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("=");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 7);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(7);
				} else if (tmpStr.equals("==") || (tmpStr.equals(OP_WEQU_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("==");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 8);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(8);
				} else if (tmpStr.toString().equals("<>") || (tmpStr.toString().equals(OP_NEQ_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("<>");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 9);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(9);
				} else if (tmpStr.equals(">") || (tmpStr.equals(OP_GLT_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption(">");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 10);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(10);
				} else if (tmpStr.equals("<") || (tmpStr.equals(OP_BLT_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("<");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 11);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(11);
				} else if (tmpStr.equals(">=") || (tmpStr.equals(OP_GLE_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption(">=");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 12);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(12);
				} else if (tmpStr.equals("<=") || (tmpStr.equals(OP_BLE_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("<=");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 13);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(13);
				} else {
					// 报错，无法解析的符号
					ret = 102;
					// This steps back over the token plus the one lookahead character already
					// read. For example, with "=>" (length 2) the position goes back by 3.
					expi -= tmpStr.length() + 1;
					getChar();
					return;
				}
			}

			syData.assign(leftOpData);
			ret = 0;
			return;
		} finally {
			disposeSyntaxData(leftOpData);
			disposeSyntaxData(rightOpData);
		}
	}

	/**
	 * AND level: mainItem (AND mainItem)*. AND binds tighter than OR, because wholeExp builds on
	 * this method.
	 */
	private void simpleExp(SyntaxData syData)
	{
		SyntaxData leftOpData = newSyntaxData();
		SyntaxData rightOpData = newSyntaxData();
		try {
			mainItem(leftOpData);
			if (ret != 0)
				return;

			if (ch == ' ')
				skipSpaces();

			while (isFirstSignChar(ch)) {
				tmpStrBuffer.setLength(0);
				tmpStrBuffer.append(ch);
				getChar();
				while (isSignChar(ch)) {
					tmpStrBuffer.append(ch);
					getChar();
				}
				tmpStr = tmpStrBuffer.toString();
				if (tmpStr.equals("AND") || (tmpStr.equals(OP_AND_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption(" " + OP_AND_CHINA_NAME + " ");
					mainItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 14);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(14);
				} else {
					// A word other than AND is not an error here. It is pushed back and the loop
					// ends with ret still 0, so wholeExp can read the same word again as OR.
					expi -= tmpStr.length() + 1;
					getChar();
					break;
				}

				if (ch == ' ')
					skipSpaces();
			}

			syData.assign(leftOpData);
			ret = 0;
			return;
		} finally {
			disposeSyntaxData(leftOpData);
			disposeSyntaxData(rightOpData);
		}
	}

	/**
	 * OR level, the top of the expression grammar: simpleExp (OR simpleExp)*. An unrecognised word
	 * is pushed back in the same way, leaving it for the caller.
	 */
	private void wholeExp(SyntaxData syData)
	{
		SyntaxData leftOpData = newSyntaxData();
		SyntaxData rightOpData = newSyntaxData();
		try {
			simpleExp(leftOpData);
			if (ret != 0)
				return;

			if (ch == ' ')
				skipSpaces();

			while (isFirstSignChar(ch)) {
				tmpStrBuffer.setLength(0);
				tmpStrBuffer.append(ch);
				getChar();
				while (isSignChar(ch)) {
					tmpStrBuffer.append(ch);
					getChar();
				}
				tmpStr = tmpStrBuffer.toString();
				if (tmpStr.equals("OR") || (tmpStr.equals(OP_OR_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption(" " + OP_OR_CHINA_NAME + " ");
					simpleExp(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, 15);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(15);
				} else {
					expi -= tmpStr.length() + 1;
					getChar();
					break;
				}

				if (ch == ' ')
					skipSpaces();
			}

			syData.assign(leftOpData);
			ret = 0;
			return;
		} finally {
			disposeSyntaxData(leftOpData);
			disposeSyntaxData(rightOpData);
		}
	}

	/**
	 * Parses a cell reference into syData.cdCell in one of these forms: a name alone; an optional
	 * table name followed by [indicator] or [row, col]; then optional ",term" parts, and an
	 * optional '$' after the reference that sets fetchMean.
	 */
	private void parseCellExp(SyntaxData syData)
	{
		SyntaxData leftOpData = newSyntaxData();

		int tempTerm = 0;
		inParseCell = true;
		try {
			// cell data type
			syData.type = 9;
			syData.cdCell.init();

			if (ch == ' ')
				skipSpaces();
			if (ch == '[')
				tmpStr = "";
			else {
				if (!isFirstSignChar(ch)) {
					ret = 156;
					return;
				}
				tmpStrBuffer.setLength(0);
				tmpStrBuffer.append(ch);
				getChar();
				while (isSignChar(ch)) {
					tmpStrBuffer.append(ch);
					getChar();
					// Table and indicator names longer than 50 characters fail with 157.
					if (tmpStrBuffer.length() > 50) {
						ret = 157;
						return;
					}
				}
				tmpStr = tmpStrBuffer.toString();
				if (ch == ' ')
					skipSpaces();
			}

			if (ch == '[') {
				syData.cdCell.tableName = tmpStr;
				getChar();
				if (ch == ' ')
					skipSpaces();
				if (isFirstSignChar(ch)) {
					tmpStrBuffer.setLength(0);
					tmpStrBuffer.append(ch);
					getChar();
					while (isSignChar(ch)) {
						tmpStrBuffer.append(ch);
						getChar();
						if (tmpStrBuffer.length() > 50) {
							ret = 157;
							return;
						}
					}
					tmpStr = tmpStrBuffer.toString();
					syData.cdCell.isZB = true;
					syData.cdCell.zbName = tmpStr;
					if (ch == ' ')
						skipSpaces();
					if (ch == '$') {
						syData.cdCell.fetchMean = true;
						getChar();
					}
				} else {
					subItem(leftOpData);
					// The row and column must each be integer-typed (type 1), otherwise the result
					// is 15. A missing comma between them gives 14.
					if ((ret != 0) || (leftOpData.type != 1)) {
						ret = 15;
						return;
					}
					if (ch == ' ')
						skipSpaces();

					if (ch != ',') {
						ret = 14;
						return;
					}

					syData.cdCell.isZB = false;
					syData.cdCell.row = leftOpData.cdInt;
					getChar();
					subItem(leftOpData);
					if ((ret != 0) || (leftOpData.type != 1)) {
						ret = 15;
						return;
					}
					syData.cdCell.col = leftOpData.cdInt;
				}

				if (ch == ' ')
					skipSpaces();
				while (ch == ',') {
					getChar();
					if (ch == ' ')
						skipSpaces();
					if (ch == '\'') {
						// Only one quoted condition is allowed (158). An unterminated quote,
						// reaching character 0, gives 159.
						if (syData.cdCell.hasCond) {
							ret = 158;
							return;
						}
						syData.cdCell.hasCond = true;
						getChar();
						tmpStrBuffer.setLength(0);
						while ((ch != '\'') && (ch != 0)) {
							tmpStrBuffer.append(ch);
							getChar();
						}
						if (ch != '\'') {
							ret = 159;
							return;
						}
						syData.cdCell.condition = tmpStrBuffer.toString();
						getChar();
						if (ch == ' ')
							skipSpaces();
					} else {
						if (isDigitChar(ch) || (ch == '-') || (ch == '+')) {
							tempTerm = getInteger();
							// Once a condition is present, a bare number is taken as the stat
							// mode. It is rejected with 156 if DataCell.statIntToSign of the
							// number plus 1 gives an empty result.
							if (syData.cdCell.hasCond)
								if ("".equals(DataCell.statIntToSign(tempTerm + 1))) {
									ret = 156;
									return;
								} else {
									syData.cdCell.statMode = tempTerm;
									if (ch == ' ')
										skipSpaces();
									continue;
								}

							boolean isNext = false;
							if (ch == '+')
								isNext = true;
							if (isNext)
								tempTerm = tempTerm + 10000;
							if (ret != 0) {
								ret = 156;
								return;
							}
							if (ch == ' ')
								skipSpaces();
							tmpStr = "";
							if (isLetterChar(ch) || isChinaChar(ch)) {
								tmpStrBuffer.setLength(0);
								tmpStrBuffer.append(ch);
								getChar();
								while (isLetterChar(ch) || isChinaChar(ch)) {
									tmpStrBuffer.append(ch);
									getChar();
								}
								tmpStr = tmpStrBuffer.toString();
							}
						} else {
							tmpStrBuffer.setLength(0);
							while (isLetterChar(ch) || isChinaChar(ch)) {
								tmpStrBuffer.append(ch);
								getChar();
							}
							tmpStr = tmpStrBuffer.toString();
							if (ch == ' ')
								skipSpaces();
							// A stat-mode word may be given only once. A second stat-mode word
							// fails with 162.
							if (DataCell.statSignToInt(tmpStr) >= 0) {
								if (syData.cdCell.statMode != 0) {
									ret = 162;
									return;
								}
								syData.cdCell.statMode = DataCell.statSignToInt(tmpStr);
								continue;
							}
							tmpInt = DataCell.kindSignToInt(tmpStr);
							if (tmpInt != 0) {
								if (isDigitChar(ch) || (ch == '-') || (ch == '+')) {
									boolean isNext = false;
									if (ch == '+')
										isNext = true;
									// A leading '+' adds 10000 to the term. For example, "+2" is
									// stored as 10002, while "2" and "-2" are stored as they are.
									tempTerm = getInteger();
									if (isNext)
										tempTerm = tempTerm + 10000;
									if (ret != 0) {
										ret = 156;
										return;
									}
								} else
									tempTerm = 0;
							} else {
								while (isLetterChar(ch) || isDigitChar(ch)) {
									tmpStr += ch;
									getChar();
								}
							}
						}

						// A bare number with no kind word sets term with termKind 0. This clashes
						// (160) with any term set earlier.
						if (tmpStr.equals("")) {
							if ((syData.cdCell.termKind != 0) || (syData.cdCell.term != 0)) {
								ret = 160;
								return;
							}
							syData.cdCell.termKind = 0;
							syData.cdCell.term = tempTerm;
						} else {
							tmpInt = DataCell.kindSignToInt(tmpStr);
							// A word that is not a known kind is a dimension name and needs
							// "=value". The value may be in double or single quotes, or run bare
							// up to a space, ']', ',' or end of input. Repeating a dimension name
							// gives 163.
							if (tmpInt == 0) {
								if (ch == ' ')
									skipSpaces();
								if (ch != '=') {
									ret = 156;
									return;
								}
								getChar();
								if (ch == ' ')
									skipSpaces();
								tmpStrBuffer.setLength(0);
								if (ch == '"') {
									getChar();
									while ((ch != '"') && (ch != 0)) {
										tmpStrBuffer.append(ch);
										getChar();
									}
									if (ch != '"') {
										ret = 156;
										return;
									}
									getChar();
								} else if (ch == '\'') {
									getChar();
									while ((ch != '\'') && (ch != 0)) {
										tmpStrBuffer.append(ch);
										getChar();
									}
									if (ch != '\'') {
										ret = 156;
										return;
									}
									getChar();
								} else
									while ((ch != ' ') && (ch != ']') && (ch != ',') && (ch != 0)) {
										tmpStrBuffer.append(ch);
										getChar();
									}

								if (syData.cdCell.dimens == null)
									syData.cdCell.dimens = new HashMap<>(2);

								if (syData.cdCell.dimens.get(tmpStr) != null) {
									ret = 163;
									return;
								}
								syData.cdCell.dimens.put(tmpStr, tmpStrBuffer.toString());
							} else if (tmpInt == 1) {
								// For kind 1, a zero number sets termKind 1, and any other number
								// sets year. Each of these may be set only once (160).
								if (tempTerm == 0) {
									if (syData.cdCell.termKind != 0) {
										ret = 160;
										return;
									}
									syData.cdCell.termKind = 1;
									syData.cdCell.term = 0;
								} else if (syData.cdCell.year != 0) {
									ret = 160;
									return;
								} else
									syData.cdCell.year = tempTerm;
							} else {
								// Any other kind sets termKind and term together, and only if
								// neither has been set yet.
								if ((syData.cdCell.termKind != 0) || (syData.cdCell.term != 0)) {
									ret = 160;
									return;
								}

								syData.cdCell.termKind = tmpInt;
								syData.cdCell.term = tempTerm;
							}
						}

						if (ch == ' ')
							skipSpaces();
					}
				}

				if (ch == ' ')
					skipSpaces();
				// A missing ']' gives 5.
				if (ch != ']') {
					ret = 5;
					return;
				}

				getChar();
				if (ch == ' ')
					skipSpaces();
				if (ch == '$') {
					syData.cdCell.fetchMean = true;
					getChar();
				}
			} else {
				syData.cdCell.tableName = "";
				syData.cdCell.isZB = true;
				syData.cdCell.zbName = tmpStr;
				if (ch == ' ')
					skipSpaces();
				if (ch == '$') {
					syData.cdCell.fetchMean = true;
					getChar();
				}
			}

			// The outcome of this method is whatever getCellData returns.
			ret = getCellData(syData.cdCell, syData.value);
			return;
		} finally {
			// The flag is cleared here so that postfix output resumes even when an error return
			// happens partway through the reference.
			inParseCell = false;
			disposeSyntaxData(leftOpData);
		}
	}
}
