/*
 * Parses and evaluates parts of a cell formula language, keeping its working state in instance
 * fields that all the methods share: the current character ch, the status code ret and some
 * scratch values. Operands travel as SyntaxData values tagged by a numeric type. checkOpType
 * applies one binary operator in place on the left operand, resolving cell references (type 9)
 * through getCellData first. multorFuncParam reads one function argument and coerces it to the
 * kind its FunctionParam asks for, by passing it through checkOpType with a neutral operand.
 * Parsed items can also be appended to a Niporlan output, routed into its if, then or else
 * section, and to readable description and vision strings; each step reports through ret, and
 * callers return as soon as it is nonzero.
 */
package com.cyvonia.syntax;
import java.util.HashMap;
import java.util.Stack;

public final class SyntaxParser {
	/**
	 * When false, multorFuncParam writes no parsed parameter to the niporlan output.
	 */
	public boolean hasMakeNiporlan=true;
	/**
	 * When false, multorFuncParam adds no text to expDescription.
	 */
	public boolean hasExpDescription=true;
	

	/**
	 * Static, so it is shared by every parser instance; the static block below registers the
	 * common listener into this list once, when the class loads.
	 */
	private static final FunctionListeners globalFunctionListeners
		=new FunctionListeners(); //全局监听器列表
	private static final CommonFunctionListener commonFunctionListener
		=new CommonFunctionListener(); //通用函数监听器
		
	static{
		globalFunctionListeners.add(commonFunctionListener);
	}
		
	//比较符
	public static final String[] COMPARE_OPS = new String[]{
		"<>", ">=", "<=", "=", ">", "<"
	};
	
	//以下为临时变量
	private boolean inParseCell = false;//表示正在分析单元格
	/**
	 * addStringCaption only appends text while this is true and inParseCell is false.
	 */
	private boolean inEffectCheck = false;//进行效力检查
	/**
	 * Character under the cursor; getChar advances it, and the quoted-string loop in
	 * multorFuncParam treats 0 as end of input.
	 */
	private char ch = 0;
	/**
	 * Status of the last step: 0 is success, and any nonzero value makes the caller return at
	 * once, leaving the value set.
	 */
	private int ret = 0;//返回值
	/**
	 * While null, every writeNiporlan overload does nothing.
	 */
	private Niporlan niporlan = null;//逆波兰式
	private String expDescription = "";//算术表达式描述
	private String expVision = "";//算术表达式不确定数据,用于取数前替代数
	private String defineExpVision ="";
	/**
	 * Static, so one value is shared by all instances.
	 */
	public static String exceptionMessage = null;//异常提示信息

	/**
	 * Scratch operand reused both by the block sum in checkOpType and by the coercions in
	 * multorFuncParam, so its contents do not survive from one of those calls to the next.
	 */
	private SyntaxData tempSyData = new SyntaxData();//用于多功能临时变量
	/**
	 * Reused buffer; setLength(0) clears it before each quoted string is read.
	 */
	private StringBuffer tmpStrBuffer = new StringBuffer();//用于多功能临时变量,
	
	/**
	 * When false, an assignment still updates the operand's value but never calls setCellData.
	 */
	private boolean canAssignValue;//是否允许对单元格赋值
	/**
	 * Selects the niporlan section: 0 is if, 1 is then and 2 is else; with any other value
	 * writeNiporlan drops the item.
	 */
	private int niporlanItemType = 1;
		
	//追加表达式描述
	private void addStringCaption(String item) {
		// Description text is only gathered during an effect check, never while a cell is being
		// read.
		if(!this.inParseCell && this.inEffectCheck) {//不是在取值过程中
			this.expDescription = this.expDescription + item;
		}
	}

	private void addStringCaption(char item) {
		this.addStringCaption(String.valueOf(item));
	}

	private void addCellVision(DataCell item) {
		this.addStringVision(item.toString());
	}
	
	/**
	 * Example: with expVision "A1;", adding "A1" finds ";A1;" in ";A1;" and does nothing, while
	 * adding "A" looks for ";A;", misses, and gives "A1;A;". The leading ";" lets the first entry
	 * match too.
	 */
	private void addStringVision(String item) {

		// Once a vision set is defined, no more items are gathered; otherwise each item is added
		// once, ending in ";", with a check of whole ";item;" entries preventing duplicates.
		if((defineExpVision!= null)&&(!defineExpVision.equals(""))){
			//已定义过不确定性集合的表达式的数据不需要再进行处理
			return;
		}else if( (";"+expVision).indexOf(";"+item+";")<0){
			//查询表达式中没有对该数据进行不确定性取值，将能取改值的数据加入到不确定性集合。
			this.expVision=expVision+item+";";
			
		}
	}
	// 以下几个函数分别用来将数字,字符串,函数输出
	private void writeNiporlan(int items) {
		// The writeNiporlan overloads differ only in argument type, so each one reaches the
		// matching add...Item overload of Niporlan.
		if(this.niporlan != null) {
			switch(this.niporlanItemType) {
				case 0:
					this.niporlan.addIfItem(items);
					break;
				case 1:
					this.niporlan.addThenItem(items);
					break;
				case 2:
					this.niporlan.addElseItem(items);
					break;
				default:
					break;
			}
		}
	}

	private void writeNiporlan(String items) {
		if(this.niporlan != null) {
			switch(this.niporlanItemType) {
				case 0:
					this.niporlan.addIfItem(items);
					break;
				case 1:
					this.niporlan.addThenItem(items);
					break;
				case 2:
					this.niporlan.addElseItem(items);
					break;
				default:
					break;
			}
		}
	}
	
	private void writeNiporlan(CommonData items) {
		if(this.niporlan != null) {
			switch(this.niporlanItemType) {
				case 0:
					this.niporlan.addIfItem(items);
					break;
				case 1:
					this.niporlan.addThenItem(items);
					break;
				case 2:
					this.niporlan.addElseItem(items);
					break;
				default:
					break;
			}
		}
	}

	private void writeNiporlan(DataCell items) {
		if(this.niporlan != null) {
			switch(this.niporlanItemType) {
				case 0:
					this.niporlan.addIfItem(items);
					break;
				case 1:
					this.niporlan.addThenItem(items);
					break;
				case 2:
					this.niporlan.addElseItem(items);
					break;
				default:
					break;
			}
		}
	}

	private void writeNiporlan(Object items) {
		if(this.niporlan != null) {
			switch(this.niporlanItemType) {
				case 0:
					this.niporlan.addIfItem(items);
					break;
				case 1:
					this.niporlan.addThenItem(items);
					break;
				case 2:
					this.niporlan.addElseItem(items);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * A pooled item is returned exactly as it was last left, with no reset, so callers must assign
	 * it before reading it.
	 */
	private SyntaxData newSyntaxData(){//创建新的语法分析块
		SyntaxData item = null;
		if(!this.unUsedSyntaxDatas.empty()) {
			item = (SyntaxData)this.unUsedSyntaxDatas.pop();
		} else {
			item = new SyntaxData();
		}
		return item;
	}

	/**
	 * Only return an item that no caller still holds; otherwise the next newSyntaxData hands the
	 * same object out twice.
	 */
	private void disposeSyntaxData(SyntaxData item){//回收语法分析块
		this.unUsedSyntaxDatas.push(item);
	}
	/**
	 * A raw Stack, which is why newSyntaxData casts what it pops.
	 */
	private Stack unUsedSyntaxDatas = new Stack();

	//单元格操作数取值
	private void checkOpData(SyntaxData item) {
		// Resolves a cell reference in place: the fetched value is copied into the item itself, so
		// later checks see its real type. If the fetch fails, ret stays nonzero and the item keeps
		// type 9.
		if(item.type == 9) {
			this.ret = this.getCellData(item.cdCell, item.value);
			if(this.ret != 0) return;
			item.assign(item.value);
		}
	}

	/**
	 * Only the keys matter, because every value is null; test membership with containsKey, since
	 * get returns null for listed and unlisted names alike.
	 */
	public static HashMap RESERVED_SIGNS=new HashMap();//保留标识符

	static{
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

	//二元运算求值,op:1加 2减 4乘 5除 6块求和 7等于 9不等于 10大于 11小于 12大于等于 13小于等于 14与 15或 17赋值
	//type:0空 1整数 2实数 3字符串 5布尔 6日期 9单元格
	private void checkOpType(SyntaxData lValue, SyntaxData rValue, int op) {
		
		// An empty operand on either side makes the result empty and still succeeds, so empties
		// spread instead of raising errors; for example, empty + 5 gives empty.
		if(lValue.type == 0
		|| rValue.type == 0) {
			lValue.type = 0;
			ret = 0;
			return;
		}
		
		// Block sum over a rectangle of cells. Both ends must be non-ZB cells with the same table,
		// task, year, term kind and term, both must hold int or real values, and the left end must
		// be the top-left corner.
		if(op == OP_CPLUS) {//处理块函数
			if(lValue.type != 9 || lValue.type != rValue.type
				|| !lValue.cdCell.tableName.equals(rValue.cdCell.tableName)
				|| !lValue.cdCell.taskName.equals(rValue.cdCell.taskName)
				|| lValue.cdCell.isZB
				|| rValue.cdCell.isZB
				|| lValue.cdCell.year != rValue.cdCell.year
				|| lValue.cdCell.termKind != rValue.cdCell.termKind
				|| lValue.cdCell.term != rValue.cdCell.term
				|| !(lValue.value.type == 1 || lValue.value.type == 2)
				|| !(rValue.value.type == 1 || rValue.value.type == 2)){
						this.ret = 152;
						return;
				}
			if(lValue.cdCell.row > rValue.cdCell.row
				|| lValue.cdCell.col > rValue.cdCell.col) {
					this.ret = 154;
					return;
			}
			// Pooled accumulator; the finally returns it to the pool on every exit, including the
			// early returns inside the loop.
			SyntaxData tCellData = this.newSyntaxData();
			
			try {
				tCellData.assign(lValue);
				this.tempSyData.assign(lValue);
				tCellData.value.type = 2;
				tCellData.value.cdReal = 0;
				// Walks every cell row by row, using tempSyData as the cursor. Corners (1,1) and
				// (2,3) visit six cells, and each int or real is added to a real total; any other
				// cell type fails with 152.
				for(int r = lValue.cdCell.row; r <= rValue.cdCell.row; r++){
					for(int c = lValue.cdCell.col; c <= rValue.cdCell.col; c++){
							this.tempSyData.cdCell.row = r;
							this.tempSyData.cdCell.col = c;
							this.ret = this.getCellData(this.tempSyData.cdCell, this.tempSyData.value);
							if(this.ret != 0) return;
								if(this.tempSyData.value.type == 2) {
									tCellData.value.cdReal += this.tempSyData.value.cdReal;
								}else if (tempSyData.value.type == 1) {
									tCellData.value.cdReal += this.tempSyData.value.cdInt;
								}else{
									this.ret = 152;
									return;
								}
						}
				}
				// The left operand becomes the plain real total and is no longer a cell reference.
				lValue.type = 2;
				lValue.isNull = false;
				lValue.cdReal = tCellData.value.cdReal;
				this.ret = 0;
				return;
			} finally {
				this.disposeSyntaxData(tCellData);
			}
		}

		//rValue取值,如果没有什么好值则返回空
		if(rValue.type == 9) {
			// The right side is resolved before the assignment is handled, but the left side only
			// afterwards, because an assignment target must still name its cell.
			this.ret = this.getCellData(rValue.cdCell, rValue.value);
			if(this.ret != 0) return;
			rValue.assign(rValue.value);
			rValue.initNullValue();

		}
		
		// For assignment, a current value of type 0 accepts anything and int and real accept each
		// other; otherwise the types must match.
		if(op == OP_ASSIGN) {//处理单元格赋值运算
			if(lValue.type == 9) {
				if(lValue.value.type != 0 && lValue.value.type != rValue.type
				&& !(lValue.value.type == 1 && rValue.type == 2)
				&& !(lValue.value.type == 2 && rValue.type == 1)){
					this.ret = 152;
					return;
				}

				lValue.value.assign(rValue);
				
				// The new value is stored in lValue.value in every case; only writing it to the
				// cell depends on canAssignValue.
				if(this.canAssignValue)
				this.ret = this.setCellData(lValue.cdCell, lValue.value);
			} else {
				this.ret = 152;
			}
			return;
		}

		//lValue取值,如果没有什么好值则返回空
		if(lValue.type == 9) {
			this.ret = this.getCellData(lValue.cdCell, lValue.value);
			if(this.ret != 0) return;
			lValue.assign(lValue.value);
			lValue.initNullValue();

		}

		// Logical operators need booleans on both sides; no other type is converted to a truth
		// value.
		if(op == OP_OR) {//处理逻辑运算
			if(lValue.type != 5) {
				this.ret = 152;
			} else if(rValue.type != 5) {
				this.ret = 152;
			} else {
				lValue.cdBool = lValue.cdBool || rValue.cdBool;
				lValue.isNull = false;
				this.ret = 0;
			}
			return;
		}
		if(op == OP_AND) {
			if(lValue.type != 5) {
				this.ret = 152;
			} else if(rValue.type != 5) {
				this.ret = 152;
			} else {
				lValue.cdBool = lValue.cdBool && rValue.cdBool;
				lValue.isNull = false;
				this.ret = 0;
			}
			return;
		}

		if(op == OP_PLUS 	|| op == OP_MINUS
		|| op == OP_PRODUCT	|| op == OP_DIV) {
			// In arithmetic, booleans become integers, true as -1 and false as 0, so TRUE + 2
			// gives 1.
			if(lValue.type == 5 && rValue.type == 5) {
				lValue.type = 1;
				rValue.type = 1;
				rValue.cdInt = rValue.cdBool ? -1 : 0;
				if(lValue.cdBool) {
					lValue.cdInt = -1;
				} else {
					lValue.cdInt = 0;
				}
			} else if(lValue.type == 5) {
				lValue.type = 1;
				if(lValue.cdBool) {
					lValue.cdInt = -1;
				} else {
					lValue.cdInt = 0;
				}
			} else if(rValue.type == 5) {
						rValue.type = 1;
					if(rValue.cdBool) {
						rValue.cdInt = -1;
					} else {
						rValue.cdInt = 0;
					}
			} else if(lValue.type == 3 && rValue.type != 3) {
				this.ret = 152;
				return;
			}
			// Strings only support +; the result's isNull stays true only when both sides were
			// null.
			if(lValue.type == 3) {//String类型
				if(op == OP_PLUS) {
					lValue.cdString += rValue.cdString;
					lValue.isNull = lValue.isNull && rValue.isNull;
					this.ret = 0;
				} else {
					this.ret = 152;
				}
			} else if(lValue.type == 6 && rValue.type != 6) {
				this.ret = 152;
			} else if(lValue.type == 6) {//时间类型
				// Subtracting two dates gives an integer from minusDate; any other date
				// arithmetic, or a date mixed with a non-date, fails.
				if(op == OP_MINUS) {
					lValue.type = 1;
					lValue.cdInt = this.minusDate(
						lValue.cdDate, rValue.cdDate);
					lValue.isNull = false;
					this.ret = 0;
				} else {
					this.ret = 152;
				}
			} else if(lValue.type == 1 && rValue.type == 1) {
			//Integer类型
				if((op == OP_PLUS)
						&&(Math.abs((double)lValue.cdInt+rValue.cdInt)>Integer.MAX_VALUE))
					{
						// Overflow is caught by redoing the operation in double. For example,
						// 2,000,000,000 + 2,000,000,000 is 4.0E9, above Integer.MAX_VALUE
						// (2,147,483,647), so the result becomes a real instead of wrapping to a
						// negative int.
						lValue.type = 2;
						lValue.cdReal = (double)lValue.cdInt + rValue.cdInt;
						}
					else if((op == OP_MINUS)
						&&(Math.abs((double)lValue.cdInt-rValue.cdInt)>Integer.MAX_VALUE))
								{
									lValue.type = 2;
									lValue.cdReal = (double)lValue.cdInt - rValue.cdInt;
								}
					else if((op == OP_PRODUCT)
						&&(Math.abs((double)lValue.cdInt*rValue.cdInt)>Integer.MAX_VALUE))
								{
									lValue.type = 2;
									lValue.cdReal = (double)lValue.cdInt * rValue.cdInt;
									
								}				
			    else{
			    
					switch(op) {
						case OP_PLUS:
							lValue.cdInt += rValue.cdInt;
							break;
						case OP_MINUS:
							lValue.cdInt -= rValue.cdInt;
							break;
						case OP_PRODUCT:
							lValue.cdInt *= rValue.cdInt;
							break;
						// Integer division always gives a real, so 7 / 2 is 3.5; dividing by zero
						// gives 0 without an error.
						case OP_DIV://转化成实数类型
							lValue.type = 2;
							if(rValue.cdInt == 0) {
								lValue.cdReal = 0;
							} else {
								lValue.cdReal = (double)lValue.cdInt / rValue.cdInt;
							}
							break;
					}
			    }
				lValue.isNull = false;
				this.ret = 0;
			} else if((lValue.type == 2 || lValue.type == 1)
			&&        (rValue.type == 2 || rValue.type == 1)) {//Real类型
				// Mixed int and real operands are widened to real before the operation.
				if(lValue.type == 1) {
					lValue.type = 2;
					lValue.cdReal = lValue.cdInt;
				}
				if(rValue.type == 1) {
					rValue.type = 2;
					rValue.cdReal = rValue.cdInt;
				}
				switch(op) {
					case OP_PLUS:
						lValue.cdReal += rValue.cdReal;
						break;
					case OP_MINUS:
						// A difference under 1e-5 is snapped to exactly 0.0, so 1.000001 - 1.0
						// gives 0.0 rather than about 1e-6.
						if (Math.abs(lValue.cdReal-rValue.cdReal) < 1e-5)
							lValue.cdReal=0.0; else
							lValue.cdReal -= rValue.cdReal;
						break;
					case OP_PRODUCT:
						lValue.cdReal *= rValue.cdReal;
						break;
					case OP_DIV:
						if(rValue.cdReal == 0) {
							lValue.cdReal = 0;
						} else {
							lValue.cdReal /= rValue.cdReal;
						}
						break;
				}
				lValue.isNull = false;
				this.ret = 0;
			} else {
				this.ret = 152;
			}
			return;
		}

		if(op == OP_WEQU) {
			if(lValue.type == 3 && rValue.type == 3) {
				lValue.type = 5;
				lValue.isNull = false;
				this.ret = 0;
			} else {
				this.ret = 152;
			}
			return;
		}

		if(op == OP_EQU 	|| op == OP_NEQ
		|| op == OP_GLT 	|| op == OP_BLT
		|| op == OP_GLE 	|| op == OP_BLE) {
			// Strings and dates can only be compared with their own type; mixing either with
			// another type fails with 152.
			if((lValue.type == 3 && rValue.type != 3)
			|| (lValue.type != 3 && rValue.type == 3)) {
				this.ret = 152;
				return;
			} else if((lValue.type == 6 && rValue.type != 6)
			|| (lValue.type != 6 && rValue.type == 6)) {
				this.ret = 152;
				return;
			} else if(lValue.type == 3) {//String类型
				lValue.type = 5;
				switch(op) {
				case OP_EQU:
					lValue.cdBool = (lValue.cdString.equals(rValue.cdString));
					break;
				case OP_NEQ:
					lValue.cdBool = !(lValue.cdString.equals(rValue.cdString));
					break;
				case OP_GLT:
					// compareTo orders strings by UTF-16 code unit, so "10" counts as less than
					// "9".
					lValue.cdBool = (lValue.cdString.compareTo(rValue.cdString) > 0) ;
					break;
				case OP_BLT:
					lValue.cdBool = (lValue.cdString.compareTo(rValue.cdString) < 0);
					break;
				case OP_GLE:
					int tCompareResult=lValue.cdString.compareTo(rValue.cdString);
					lValue.cdBool = (tCompareResult > 0) || (tCompareResult==0);
					break;
				case OP_BLE:
					tCompareResult=lValue.cdString.compareTo(rValue.cdString);
					lValue.cdBool = (tCompareResult < 0) || (tCompareResult==0);
					break;
				}
				lValue.isNull = false;
				this.ret = 0;
			} else if(lValue.type == 6) {//时间类型
				// getValidcdDate is called on both dates before they are compared.
				lValue.getValidcdDate();
				rValue.getValidcdDate();
				lValue.type = 5;
				switch(op) {
				case OP_EQU:
					lValue.cdBool = (lValue.cdDate.equals(rValue.cdDate));
					break;
				case OP_NEQ:
					lValue.cdBool = !(lValue.cdDate.equals(rValue.cdDate));
					break;
				case OP_GLT:
					lValue.cdBool = lValue.cdDate.after(rValue.cdDate);
					break;
				case OP_BLT:
					lValue.cdBool = lValue.cdDate.before(rValue.cdDate);
					break;
				case OP_GLE:
					lValue.cdBool = lValue.cdDate.after(rValue.cdDate) || lValue.cdDate.equals(rValue.cdDate);
					break;
				case OP_BLE:
					lValue.cdBool = lValue.cdDate.before(rValue.cdDate) || lValue.cdDate.equals(rValue.cdDate);
					break;
				}
				lValue.isNull = false;
				this.ret = 0;
			} else if(lValue.type == 1 && rValue.type == 1) {//Integer类型
				lValue.type = 5;
				switch(op) {
				case OP_EQU:
					lValue.cdBool = (lValue.cdInt == rValue.cdInt);
					break;
				case OP_NEQ:
					lValue.cdBool = (lValue.cdInt != rValue.cdInt);
					break;
				case OP_GLT:
					lValue.cdBool = (lValue.cdInt > rValue.cdInt);
					break;
				case OP_BLT:
					lValue.cdBool = (lValue.cdInt < rValue.cdInt);
					break;
				case OP_GLE:
					lValue.cdBool = (lValue.cdInt >= rValue.cdInt);
					break;
				case OP_BLE:
					lValue.cdBool = (lValue.cdInt <= rValue.cdInt);
					break;
				}
				lValue.isNull = false;
				this.ret = 0;
			} else {//Real类型
				if(lValue.type == 1) {
					lValue.type = 2;
					lValue.cdReal = lValue.cdInt;
				}
				if(rValue.type == 1) {
					rValue.type = 2;
					rValue.cdReal = rValue.cdInt;
				}
				// Equality and the or-equal forms use the getBalanceDifferenceValue tolerance,
				// while strict greater and less use a fixed 1e-5 margin; for example, 1.000001 >
				// 1.0 is false because the difference is below 1e-5.
				lValue.type = 5;
				switch(op) {
				case OP_EQU:
					lValue.cdBool = (Math.abs(lValue.cdReal - rValue.cdReal) < this
							.getBalanceDifferenceValue());
					break;
				case OP_NEQ:
					lValue.cdBool = (Math.abs(lValue.cdReal - rValue.cdReal) >= this
							.getBalanceDifferenceValue());
					break;
				case OP_GLT:
					lValue.cdBool = (lValue.cdReal - rValue.cdReal > 1e-5 )? true
							: false;
					break;
				case OP_BLT:
					lValue.cdBool = (lValue.cdReal - rValue.cdReal < -1e-5 )? true
							: false;
					break;
				case OP_GLE:
					lValue.cdBool = (lValue.cdReal - rValue.cdReal > this
							.getBalanceDifferenceValue())
							|| Math.abs(lValue.cdReal - rValue.cdReal) < this
									.getBalanceDifferenceValue();
					break;
				case OP_BLE:
					lValue.cdBool = (lValue.cdReal - rValue.cdReal < -this
							.getBalanceDifferenceValue())
							|| Math.abs(lValue.cdReal - rValue.cdReal) < this
									.getBalanceDifferenceValue();
					break;
				}
				lValue.isNull = false;
				this.ret = 0;
			}
			return;
		}
	}

	/**
	 * Reads one function argument starting at ch and leaves it in paData, typed as fp.type
	 * requires; a failure sets ret to a code that depends on the parameter kind.
	 */
	private void multorFuncParam(FunctionParam fp, SyntaxData paData) {
		// A sign-type string argument may be a bare run of sign characters or < > : #, such as
		// ">=", which is taken literally; if there is no such run, a full expression must produce
		// a string.
		if(fp.type == 3 && fp.isSign) {//字符串中依据的符号
			String param = "";
			if(this.ch == ' ') {
				this.skipSpaces();
			}
			while(SyntaxParser.isSignChar(this.ch)
					|| this.ch == '<'
					|| this.ch == '>'
					|| this.ch == ':'
					|| this.ch == '#'){
					
				param += this.ch;
				this.getChar();
			}
			if(!param.equals("")) {
				if(this.hasExpDescription) this.addStringCaption(param);
				paData.type = 3;
				paData.isNull = false;
				paData.cdString = param;
				if(this.hasMakeNiporlan) {
					this.writeNiporlan(paData);
				}
			} else {
				this.wholeExp(paData);
				if(this.ret != 0) return;
				// Adding an empty string works as a type test: checkOpType only accepts string +
				// string here, so any other type ends as 17, while an empty operand passes
				// unchanged.
				this.tempSyData.type = 3;
				this.tempSyData.isNull = false;
				this.tempSyData.cdString = "";
				this.checkOpType(paData, this.tempSyData, OP_PLUS);
				if(this.ret != 0) {
					this.ret = 17;
					return;
				}
			}
		} else if(fp.type == 4){//单引号括起的字符串常量
		// A quoted constant is taken verbatim up to the next quote, with no escape, so it cannot
		// contain a quote. Not starting with a quote, or reaching end of input (ch 0) first, gives
		// 202.
		if(this.ch == ' ') {
				this.skipSpaces();
			}
			if((this.ch != '\'')){
				this.ret = 202;
				return;
			}
			this.getChar();
			this.tmpStrBuffer.setLength(0);
			while((this.ch != '\'') && this.ch != 0) {
				this.tmpStrBuffer.append(this.ch);
				this.getChar();
			}
			if(this.ch != '\'') {
				this.ret = 202;
				return;				
			}
			paData.type = 4;
			paData.isNull = false;
			paData.cdString = this.tmpStrBuffer.toString();
			if(this.hasMakeNiporlan) {
					this.writeNiporlan(paData);
			}
			// The cursor steps past the closing quote only after the item is written, leaving ch
			// on the character after the argument.
			this.getChar();
			if(this.hasExpDescription) {
					this.addStringCaption("'" + paData.cdString + "'");
			}

		}else {
			this.wholeExp(paData);
			if(this.ret != 0) return;
			if(fp.type == 3) {
				this.tempSyData.type = 3;
				this.tempSyData.isNull = false;
				this.tempSyData.cdString = "";
				this.checkOpType(paData, this.tempSyData, OP_PLUS);
				if(this.ret != 0) {
					this.ret = 17;
					return;
				}
			} else if(fp.type == 2 || fp.type == 1) {
				// Multiplying by integer 1 checks for a number without changing its value;
				// booleans come back as -1 or 0, and strings or dates fail with 16.
				this.tempSyData.type = 1;
				this.tempSyData.isNull = false;
				this.tempSyData.cdInt = 1;
				this.checkOpType(paData, this.tempSyData, OP_PRODUCT);
				if(this.ret != 0) {
					this.ret = 16;
					return;
				}
			} else if(fp.type == 5) {
				// OR with false keeps a boolean unchanged and rejects any other type with 19.
				this.tempSyData.type = 5;
				this.tempSyData.isNull = false;
				this.tempSyData.cdBool = false;
				this.checkOpType(paData, this.tempSyData, OP_OR);
				if(this.ret != 0) {
					this.ret = 19;
					return;
				}
			} else if(fp.type == 6) {
				// Dates have no neutral operation here, so the cell is only resolved and its type
				// checked directly; an empty value also fails with 18.
				this.checkOpData(paData);
				if(this.ret != 0 || paData.type != 6) {
					this.ret = 18;
					return;
				}
			} else if(fp.type == 0) {
				// Type 0 accepts any value once a cell reference has been resolved.
				this.checkOpData(paData);
				if(this.ret != 0) {
					return;
				}
			}

		}
	}

}
