package com.cyvonia.syntax;

import java.math.BigDecimal;

public final class SyntaxParser {
	// 是否生成逆波兰表达式
	public boolean hasMakeNiporlan = true;
	// 是否生成表达式说明
	public boolean hasExpDescription = true;
	// 当前字符
	private char ch = 0;
	// 返回值
	private int ret = 0;

	// 临时数据值
	private SyntaxData tempSyData = new SyntaxData();
	private StringBuffer tmpStrBuffer = new StringBuffer();
	private String tmpStr = "";
	private boolean canAssignValue=false;
	
	// 对运算数据进行运算处理
	private void checkOpType(SyntaxData lopData, SyntaxData ropData, int opCode) {
		SyntaxData sumSyData;
		int i,j;
		// If either side is type 0, the result is type 0 and ret is 0. No check against the
		// operator is made.
		if ((lopData.type == 0) || (ropData.type == 0)) {
			lopData.type = 0;
			ret = 0;
			return;
		}
		// 单元格区域求和
		if (opCode == 6) {
			// Both ends of the range must be type 9 cells. Any other pairing is rejected before
			// the cell fields are read.
			if (lopData.type != 9 || lopData.type != ropData.type) {
				ret = 152;
				return;
			}
			// Both ends must be in the same table, task, year, term kind and term, neither may
			// have isZB set, and both current values must be type 1, 2 or 10.
			if (!lopData.cdCell.tableName.equals(ropData.cdCell.tableName)
					|| !lopData.cdCell.taskName.equals(ropData.cdCell.taskName)
					|| lopData.cdCell.isZB
					|| ropData.cdCell.isZB
					|| lopData.cdCell.year != ropData.cdCell.year
					|| lopData.cdCell.termKind != ropData.cdCell.termKind
					|| lopData.cdCell.term != ropData.cdCell.term
					|| (lopData.value.type != 1
							&& lopData.value.type != 2
							&& lopData.value.type != 10)
					|| (ropData.value.type != 1
							&& ropData.value.type != 2
							&& ropData.value.type != 10)) {
				ret = 152;
				return;
			}
			// The range runs from the top-left cell to the bottom-right cell. For example, row
			// 3..5 with col 2..4 visits nine cells; reversed ends give 154.
			if (lopData.cdCell.row > ropData.cdCell.row
					|| lopData.cdCell.col > ropData.cdCell.col) {
				ret = 154;
				return;
			}
			sumSyData = newSyntaxData();
			try {
				sumSyData.assign(lopData);
				// tempSyData is a shared scratch field, and this loop overwrites its row and
				// column. Any caller holding data in it loses that data here.
				tempSyData.assign(lopData);
				// The sum always accumulates as a real, even when every cell holds an int. For
				// example, cells 1, 2 and 3 give 6.0 with type 2.
				sumSyData.value.type = 2;
				sumSyData.value.cdReal = 0;
				for (i = lopData.cdCell.row; i <= ropData.cdCell.row; i++) {
					for (j = lopData.cdCell.col; j <= ropData.cdCell.col; j++) {
						tempSyData.cdCell.row = i;
						tempSyData.cdCell.col = j;
						// The first failing cell read stops the sum, and its code is passed out
						// through ret.
						ret = getCellData(tempSyData.cdCell, tempSyData.value);
						if (ret != 0)
							return;
						// Only int and real cells are added. A type 10 cell passes the end-point
						// check but fails here with 152.
						if (tempSyData.value.type == 2) {
							sumSyData.value.cdReal += tempSyData.value.cdReal;
						} else if (tempSyData.value.type == 1) {
							sumSyData.value.cdReal += tempSyData.value.cdInt;
						} else {
							ret = 152;
							return;
						}
					}
				}
				lopData.type = 2;
				lopData.isNull = false;
				lopData.cdReal = sumSyData.value.cdReal;
				ret = 0;
				return;
			} finally {
				// The finally block releases the pooled sum object on every exit, including the
				// early returns.
				disposeSyntaxData(sumSyData);
			}
		}
		
		// A right-hand cell reference is resolved to its value before any operator runs. The left
		// side is resolved only after assignment is handled, because assignment needs the cell
		// itself.
		if(ropData.type == 9){
			ret = getCellData(ropData.cdCell, ropData.value);
			if (ret != 0)
				return;
			ropData.assign(ropData.value);
			ropData.initNullValue();
		}

		// 赋值
		if (opCode == 17) {
			if (lopData.type != 9) {
				ret = 152;
				return;
			}
			if(!(lopData.value.type == 0
					|| lopData.value.type == ropData.type
					|| lopData.value.type == 1
					|| lopData.value.type == 2
					|| lopData.value.type == 10 || ropData.value.type == 1
					|| ropData.value.type == 2 || ropData.value.type == 10)){
				ret = 152;
				return;
			}
			// The value is always stored on the left cell data. It is written back to the sheet
			// only when canAssignValue is set, and only then is ret updated.
			lopData.value.assign(ropData);
			if(canAssignValue){
				ret = setCellData(lopData.cdCell, lopData.value);
			}
			return;
		}
		
		if(lopData.type == 9){
			ret = getCellData(lopData.cdCell, lopData.value);
			if (ret != 0)
				return;
			lopData.assign(lopData.value);
			lopData.initNullValue();
		}
		if (opCode == 15) {
			if (lopData.type != 5
					|| ropData.type != 5) {
				ret = 152;
				return;
			}
			lopData.cdBool = lopData.cdBool || ropData.cdBool;
			lopData.isNull = false;
			ret = 0;
			return;
		} else if (opCode == 14) {
			if (lopData.type != 5
					|| ropData.type != 5) {
				ret = 152;
				return;
			}
			lopData.cdBool = lopData.cdBool && ropData.cdBool;
			lopData.isNull = false;
			ret = 0;
			return;
		} else if (opCode == 1
				|| opCode == 2
				|| opCode == 4
				|| opCode == 5) {
			// A boolean becomes int -1 for true and 0 for false. Only one side is converted; if
			// the left side is boolean, a boolean right side is left unchanged.
			if (lopData.type == 5) {
				lopData.type = 1;
				if (lopData.cdBool)
					lopData.cdInt = -1;
				else
					lopData.cdInt = 0;
			} else if (ropData.type == 5) {
				ropData.type = 1;
				if (ropData.cdBool)
					ropData.cdInt = -1;
				else
					ropData.cdInt = 0;
			} else if ((lopData.type == 3 && ropData.type != 3)
					|| (ropData.type != 3 && lopData.type == 3)) {
				ret = 152;
				return;
			}
			if (lopData.type == 3) {
				if (opCode == 1) {
					// Only + is allowed on strings. The result is null only when both sides were
					// null.
					lopData.cdString += ropData.cdString;
					lopData.isNull = lopData.isNull && ropData.isNull;
					ret = 0;
					return;
				}
				ret = 152;
				return;
			}
			if ((lopData.type == 6 && ropData.type != 6)
					|| (ropData.type != 6 && lopData.type == 6)) {
				ret = 152;
				return;
			}
			if (lopData.type == 6) {
				if (opCode == 2) {
					lopData.type = 1;
					// Only date minus date is allowed. It gives an int computed by minusDate.
					lopData.cdInt = minusDate(lopData.cdDate, ropData.cdDate);
					lopData.isNull = false;
					ret = 0;
					return;
				}
				ret = 152;
				return;
			}
			if (lopData.type == 1
					&& ropData.type == 1) {
				switch (opCode) {
				case 1:
					// The overflow check is done in double. If the result leaves int range it is
					// promoted to real, so 2147483647 + 1 gives 2147483648.0 with type 2.
					if (Math.abs((double)lopData.cdInt + ropData.cdInt) > Integer.MAX_VALUE) {
						lopData.type = 2;
						lopData.cdReal = (double) lopData.cdInt + ropData.cdInt;
					} else {
						lopData.cdInt += ropData.cdInt;
					}
					break;
				case 2:
					if (Math.abs((double)lopData.cdInt - ropData.cdInt) > Integer.MAX_VALUE) {
						lopData.type = 2;
						lopData.cdReal = (double) lopData.cdInt - ropData.cdInt;
					} else {
						lopData.cdInt -= ropData.cdInt;
					}
					break;
				case 4:
					if (Math.abs((double)lopData.cdInt * ropData.cdInt) > Integer.MAX_VALUE) {
						lopData.type = 2;
						lopData.cdReal = (double) lopData.cdInt * ropData.cdInt;
					} else {
						lopData.cdInt *= ropData.cdInt;
					}
					break;
				case 5:
					// Integer division always gives a real, so 7 / 2 is 3.5. Dividing by zero
					// yields 0 and raises no error.
					lopData.type = 2;
					if(ropData.cdInt==0){
						lopData.cdReal = 0;
					}else{
						lopData.cdReal = (double) lopData.cdInt / ropData.cdInt;
					}
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			if ((lopData.type == 2 || lopData.type == 1) && (ropData.type == 2 || ropData.type == 1)) {
				if (lopData.type == 1) {
					lopData.type = 2;
					lopData.cdReal = lopData.cdInt;
				}
				if (ropData.type == 1) {
					ropData.type = 2;
					ropData.cdReal = ropData.cdInt;
				}
				switch (opCode) {
				case 1:
					lopData.cdReal += ropData.cdReal;
					break;
				case 2:
					// Differences below 1e-5 are snapped to exactly 0, which hides floating-point
					// residue such as 0.1 + 0.2 - 0.3.
					if(Math.abs(lopData.cdReal-ropData.cdReal)<1e-5){
						lopData.cdReal=0;
					}else
						lopData.cdReal -= ropData.cdReal;
					break;
				case 4:
					lopData.cdReal *= ropData.cdReal;
					break;
				case 5:
					if (ropData.cdReal == 0.0)
						lopData.cdReal = 0.0;
					else
						lopData.cdReal /= ropData.cdReal;
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			// This branch runs only when at least one side is type 10. Pure int and real pairs
			// were already handled above.
			if ((lopData.type == 10
					|| lopData.type == 2 || lopData.type == 1)
					&& (ropData.type == 10
					|| ropData.type == 2 || ropData.type == 1)) {
				if (lopData.type != 10) {
					if (lopData.type == 1) {
						lopData.cdDecimal = new BigDecimal(lopData.cdInt);
					} else if (lopData.type == 2) {
						// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
						// 0.1000000000000000055511151231257827…
						lopData.cdDecimal = new BigDecimal(lopData.cdReal);
					}
					lopData.type = 10;
				}
				if (lopData.cdDecimal == null) {
					lopData.cdDecimal = new BigDecimal(0);
				}
				if (ropData.type != 10) {
					if (ropData.type == 1) {
						ropData.cdDecimal = new BigDecimal(ropData.cdInt);
					} else if (ropData.type == 2) {
						ropData.cdDecimal = new BigDecimal(ropData.cdReal);
					}
					ropData.type = 10;
				}
				if (ropData.cdDecimal == null) {
					ropData.cdDecimal = new BigDecimal(0);
				}
				switch (opCode) {
				case 1:
					lopData.cdDecimal = lopData.cdDecimal.add(ropData.cdDecimal);
					break;
				case 2:
					lopData.cdDecimal = lopData.cdDecimal.subtract(ropData.cdDecimal);
					if (lopData.cdDecimal.abs().compareTo(new BigDecimal(1e-5)) < 0) {
						lopData.cdDecimal = new BigDecimal(0);
					}
					break;
				case 4:
					lopData.cdDecimal = lopData.cdDecimal.multiply(ropData.cdDecimal);
					break;
				case 5:
					if (ropData.cdDecimal.abs().compareTo(new BigDecimal(1e-5)) < 0)
						lopData.cdDecimal = new BigDecimal(0);
					else
						lopData.cdDecimal = lopData.cdDecimal.divide(ropData.cdDecimal,4);
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			ret = 152;
			return;
		} else if (opCode == 8) {
			// 两个字符串运算，结果为布尔类型
			if (lopData.type == 3 && ropData.type == 3) {
				// Only the types are checked here. cdBool is left as the left string's previous
				// content, so the operator performs no actual comparison.
				lopData.type = 5;
				lopData.isNull = false;
				ret = 0;
				return;
			}
			ret = 152;
			return;
		} else if (opCode == 7 || opCode == 9
				|| opCode == 10
				|| opCode == 11 || opCode == 12
				|| opCode == 13) {
			if ((lopData.type == 3 && ropData.type != 3)
					|| (lopData.type != 3 && ropData.type == 3)) {
				ret = 152;
				return;
			}
			if ((lopData.type == 6 && ropData.type != 6)
					|| (lopData.type != 6 && ropData.type == 6)) {
				ret = 152;
				return;
			}
			if (lopData.type == 3) {
				lopData.type = 5;
				switch (opCode) {
				case 7:
					lopData.cdBool = lopData.cdString
							.equals(ropData.cdString);
					break;
				case 9:
					lopData.cdBool = !lopData.cdString
							.equals(ropData.cdString);
					break;
				case 10:
					lopData.cdBool = (lopData.cdString
							.compareTo(ropData.cdString) > 0);
					break;
				case 11:
					lopData.cdBool = (lopData.cdString
							.compareTo(ropData.cdString) < 0);
					break;
				case 12:
					lopData.cdBool = (lopData.cdString
							.compareTo(ropData.cdString) >= 0);
					break;
				case 13:
					lopData.cdBool = (lopData.cdString
							.compareTo(ropData.cdString) <= 0);
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			if (lopData.type == 6) {
				// The dates are normalised before comparison, because they are compared with
				// equals, after and before.
				lopData.getValidcdDate();
				ropData.getValidcdDate();
				lopData.type = 5;
				switch (opCode) {
				case 7:
					lopData.cdBool = lopData.cdDate
							.equals(ropData.cdDate);
					break;
				case 9:
					lopData.cdBool = !lopData.cdDate
							.equals(ropData.cdDate);
					break;
				case 10:
					lopData.cdBool = (lopData.cdDate
							.after(ropData.cdDate));
					break;
				case 11:
					lopData.cdBool = (lopData.cdDate
							.before(ropData.cdDate));
					break;
				case 12:
					lopData.cdBool = (lopData.cdDate
							.after(ropData.cdDate))
							|| (lopData.cdDate.equals(ropData.cdDate));
					break;
				case 13:
					lopData.cdBool = (lopData.cdDate
							.before(ropData.cdDate))
							|| (lopData.cdDate.equals(ropData.cdDate));
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			if (lopData.type == 1
					&& ropData.type == 1) {
				lopData.type = 5;
				switch (opCode) {
				case 7:
					lopData.cdBool = lopData.cdInt == ropData.cdInt;
					break;
				case 9:
					lopData.cdBool = lopData.cdInt != ropData.cdInt;
					break;
				case 10:
					lopData.cdBool = lopData.cdInt > ropData.cdInt;
					break;
				case 11:
					lopData.cdBool = lopData.cdInt < ropData.cdInt;
					break;
				case 12:
					lopData.cdBool = lopData.cdInt >= ropData.cdInt;
					break;
				case 13:
					lopData.cdBool = lopData.cdInt <= ropData.cdInt;
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			// Mixed numeric comparisons run in double. A non-numeric pair falls through to here as
			// well and compares whatever cdReal holds.
			if (lopData.type == 1) {
				lopData.type = 2;
				lopData.cdReal = lopData.cdInt;
			}
			if (ropData.type == 1) {
				ropData.type = 2;
				ropData.cdReal = ropData.cdInt;
			}
			lopData.type = 5;
			switch (opCode) {
			case 7:
				// Equality and the >= / <= tests use getBalanceDifferenceValue as the tolerance,
				// while strict > and < use a fixed 1e-5.
				lopData.cdBool = Math.abs(lopData.cdReal
						- ropData.cdReal) < getBalanceDifferenceValue();
				break;
			case 9:
				lopData.cdBool = Math.abs(lopData.cdReal
						- ropData.cdReal) >= getBalanceDifferenceValue();
				break;
			case 10:
				lopData.cdBool = lopData.cdReal - ropData.cdReal > 1e-5;
				break;
			case 11:
				lopData.cdBool = lopData.cdReal - ropData.cdReal < -1e-5;
				break;
			case 12:
				lopData.cdBool = lopData.cdReal - ropData.cdReal > getBalanceDifferenceValue()
						|| Math.abs(lopData.cdReal - ropData.cdReal) < getBalanceDifferenceValue();
				break;
			case 13:
				lopData.cdBool = lopData.cdReal - ropData.cdReal < -getBalanceDifferenceValue()
						|| Math.abs(lopData.cdReal - ropData.cdReal) < getBalanceDifferenceValue();
				break;
			}
			lopData.isNull = false;
			ret = 0;
			return;
		}
	}

	// 对正负号和函数参数进行处理
	private void multorFuncParam(FunctionParam param, SyntaxData opData) {
		String tmpStr;
		if (param.type == 3 && param.isSign) {
			if(ch==' ')
				skipSpaces();
			tmpStr = "";
			// A run of sign characters and < > : # is taken literally as a string operand, and no
			// expression is evaluated for it.
			while (isSignChar(ch) || ch == '<' || ch == '>' || ch == ':'
					|| ch == '#') {
				tmpStr += ch;
				getChar();
			}
			if (!tmpStr.equals("")) {
				if (hasExpDescription)
					addStringCaption(tmpStr);
				opData.type = 3;
				opData.isNull = false;
				opData.cdString = tmpStr;
				if (hasMakeNiporlan)
					writeNiporlan(opData);
				return;
			}
			wholeExp(opData);
			if (ret != 0)
				return;
			tempSyData.type = 3;
			tempSyData.isNull = false;
			tempSyData.cdString = "";
			// Adding an empty string checks that the value is a string without changing it. The
			// int and boolean branches below do the same by multiplying by 1 and OR-ing with
			// false.
			checkOpType(opData, tempSyData, 1);
			if (ret != 0) {
				ret = 17;
				return;
			}
		} else if (param.type == 4) { // 这里特殊处理代码，不能够算表达式了，就是两边要加'号
			if(ch==' ')
				skipSpaces();
			// A type 4 argument is raw text between single quotes and is never evaluated. Reaching
			// end of input (ch 0) before the closing quote gives 202.
			if (ch != '\'') {
				ret = 202;
				return;
			}
			getChar();
			tmpStrBuffer.setLength(0);
			while (ch != '\'' && ch != 0) {
				tmpStrBuffer.append(ch);
				getChar();
			}
			if (ch != '\'') {
				ret = 202;
				return;
			}
			opData.type = 4;
			opData.isNull = false;
			opData.cdString = tmpStrBuffer.toString();
			if (hasMakeNiporlan)
				writeNiporlan(opData);
			// The closing quote is consumed only after the operand has been emitted.
			getChar();
			if (hasExpDescription) {
				addStringCaption("'" + opData.cdString + "'");
			}
		} else {
			wholeExp(opData);
			if (ret != 0)
				return;
			if (param.type == 3) {
				tempSyData.type = 3;
				tempSyData.isNull = false;
				tempSyData.cdString = "";
				checkOpType(opData, tempSyData, 1);
				if (ret != 0) {
					ret = 17;
					return;
				}
			} else if (param.type == 2
					|| param.type == 1) {
				tempSyData.type = 1;
				tempSyData.isNull = false;
				tempSyData.cdInt = 1;
				checkOpType(opData, tempSyData, 4);
				if (ret != 0) {
					ret = 16;
					return;
				}
			} else if (param.type == 5) {
				tempSyData.type = 5;
				tempSyData.isNull = false;
				tempSyData.cdBool = false;
				checkOpType(opData, tempSyData, 15);
				if (ret != 0) {
					ret = 19;
					return;
				}
			} else if (param.type == 6) {
				checkOpData(opData);
				if (ret != 0
						|| opData.type != 6) {
					ret = 18;
					return;
				}
			} else if(param.type==0){
				// Type 0 accepts any value. Only the result of checkOpData is checked.
				checkOpData(opData);
				if (ret != 0){
					return;
				}
			}
		}
	}

}
