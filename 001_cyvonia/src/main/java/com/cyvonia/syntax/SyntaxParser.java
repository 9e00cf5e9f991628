/*
 * Turns formula text for statistical report cells into checked values, cell writes and derived
 * texts. The string forms of judge, evaluate and attract set the mode and call estimate. estimate
 * normalizes the text, expands {rows}{columns} wildcard lists into one concrete expression per row
 * and column, and hands each to expCheck. expCheck splits IF/THEN/ELSE and runs the descent
 * wholeExp (OR), simpleExp (AND), mainItem (one comparison), subItem (+, -), product (*, /) and
 * multor (operands and built-in functions), with cell values, writes, dictionaries and statistics
 * reached through SyntaxListener events and other functions through local, then global,
 * FunctionListeners. The Niporlan overloads replay a stored postfix list through NiporlanParser,
 * transNiporlanToJavaScript turns such a list into script text, and the static helpers search text
 * outside quotes, count wide characters as two bytes, round numbers and handle dates.
 */
package com.cyvonia.syntax;
import java.util.ArrayList;
import java.util.Stack;
import java.util.HashMap;
import java.util.List;
import java.util.Calendar;
import java.math.BigDecimal;
import java.util.GregorianCalendar;

/**
 * 公式语法相关类<br>
 * 公式例句：LOLI[0001,0004,0016] and _MONEY[5h] = 213*2
 * <p>
 * 统计报表语法分析公共模块（语法分析）
 * <p>
 * Recursive-descent parser for cell and formula expressions. It evaluates values while it parses.
 * Depending on the public switches it also builds a caption, a vision text and a postfix stream
 * through writeNiporlan. All parse state lives in instance fields: the cursor expi, the current
 * character ch and the result code ret. One instance must therefore not parse two expressions at
 * the same time.
 */
public final class SyntaxParser
{

  /**
   * Postfix engine that judge, evaluate and attract with a Niporlan argument hand their work to.
   * It is built with this parser, and setOptimizeListener switches its data locator on.
   */
  private NiporlanParser niporlanParser = null;
  /**
   * Tolerance for numeric =, <>, >= and <= in checkOpType: two reals closer than this count as
   * equal. It starts at MIN_VALUE; setBalanceDifferenceValue stores its argument plus a further
   * 0.00001.
   */
  private double balanceDifferenceValue;

  /**
   * Each parser owns its NiporlanParser. The tolerance starts at MIN_VALUE without the extra
   * margin that setBalanceDifferenceValue adds.
   */
  public SyntaxParser() {
    niporlanParser = new NiporlanParser(this);
    balanceDifferenceValue = SyntaxParser.MIN_VALUE;
  }

  /**
   * When set, every writeNiporlan overload takes its item from this factory instead of
   * constructing a NiporlanItem; when null, items are built directly.
   */
  NiporlanItemFactory niFactory = null;

  public void setNIFactory(NiporlanItemFactory niFactory) {
    this.niFactory = niFactory;
  }

  public NiporlanItemFactory getNIFactory() {
    return niFactory;
  }

  private OptimizeListener optListener = null;

  public OptimizeListener getOptimizeListener() {
    return optListener;
  }

  /**
   * A non-null listener also installs the shared item factory and turns on the data locator of
   * niporlanParser. Passing null only clears the listener and leaves the factory and locator as
   * they were. writeNiporlan(DataCell) reports each cell item to the listener.
   */
  public void setOptimizeListener(OptimizeListener optListener) {
    this.optListener = optListener;
    if (optListener != null) {
      setNIFactory(NiporlanItemFactory.getFactory());
      niporlanParser.setUseDataLocator(true);
    }
  }
  /**
   * Installs the shared item factory without an optimize listener, so cell items come from the
   * factory but nobody is told about them.
   */
  public void setShareDataCell()
  {
      setNIFactory(NiporlanItemFactory.getFactory());
  }



  /**
   * Switches read by the parse methods at every step; they can be changed between parses. When
   * hasStarSyntax is false, estimate rejects any '{' outside quotes with 54 and parses the text
   * once, with no wildcard expansion.
   */
  public boolean hasStarSyntax = true;
  /**
   * When false, a '[' is not read as a cell reference, so multor ends with invalid character 102
   * on it.
   */
  public boolean hasCellSyntax = true;
  /**
   * Controls whether postfix items are written. writeNiporlan also needs a non-null niporlan,
   * which expCheck creates afresh only when this is true.
   */
  public boolean hasMakeNiporlan = true;
  /**
   * Controls the caption text; addStringCaption further limits it to expCheck time and to text
   * outside cell references.
   */
  public boolean hasExpDescription = true;
  /**
   * Controls the recording of cell addresses in expVision.
   */
  public boolean hasExpVision = true;
  /**
   * In judge mode, adds the left side, right side and difference of each comparison to the vision
   * list; see expSubCheck.
   */
  public boolean hasExpVisionBanlance = true;
  /**
   * Passed to function listeners as their check flag, together with the case where the current
   * branch has no assignment rights.
   */
  public boolean isCheckMode = false;
  /**
   * When true, both THEN and ELSE get assignment rights whatever the IF result, so cells are
   * written in both branches.
   */
  public boolean isIgnoreControl = false;

  /**
   * Receives every data event. Without one, each data helper returns 1 (SY_UNKNOWN), so any cell
   * reference, dictionary lookup or statistic fails with that code.
   */
  private SyntaxListener syntaxListener = null;

  public SyntaxListener getSyntaxListener() {
	  return syntaxListener;
  }

  public void setSyntaxListener(SyntaxListener syntaxListener) {
	  this.syntaxListener = syntaxListener;
  }

  /**
   * Shared by every parser instance; the static block near COMPARE_OPS registers
   * commonFunctionListener here when the class loads.
   */
  private static final FunctionListeners globalFunctionListeners = new
      FunctionListeners();

  public static final FunctionListeners getGlobalFunctionListeners() {
    return globalFunctionListeners;
  }

  /**
   * Supplies the built-in function table that getFunctions returns.
   */
  private static final CommonFunctionListener commonFunctionListener =
  		new CommonFunctionListener();


  /**
   * Per-instance listeners, searched before the global ones, so a local listener can shadow a
   * global function of the same name.
   */
  private FunctionListeners localFunctionListeners = new FunctionListeners();

  public FunctionListeners getLocalFunctionListeners() {
    return localFunctionListeners;
  }

  /**
   * 按名字查找函数侦听器，先查本地侦听器，再查全局侦听器
   */
  public FunctionListener getFunctionListener(String funcName) {
    // The first listener whose funcExists answers true wins, so registration order decides between
    // listeners that know the same name. Null means no listener knows it, which multor reports as
    // 201.
    for (int i = 0; i < localFunctionListeners.size(); i++) {
      if (localFunctionListeners.getListener(i).funcExists(funcName)) {
        return localFunctionListeners.getListener(i);
      }
    }
    for (int i = 0; i < globalFunctionListeners.size(); i++) {
      if (globalFunctionListeners.getListener(i).funcExists(funcName)) {
        return globalFunctionListeners.getListener(i);
      }
    }
    return null;
  }

  /**
   * Same search order as getFunctionListener, but returns the Function definition itself; null
   * when no listener has the name.
   */
  public Function getFunctionByName(String funcName) {
    for (int i = 0; i < localFunctionListeners.size(); i++) {
      if (localFunctionListeners.getListener(i).funcExists(funcName)) {
        return localFunctionListeners.getListener(i).funcByName(funcName);
      }
    }
    for (int i = 0; i < globalFunctionListeners.size(); i++) {
      if (globalFunctionListeners.getListener(i).funcExists(funcName)) {
        return globalFunctionListeners.getListener(i).funcByName(funcName);
      }
    }
    return null;
  }

  /**
   * An empty or null message means that listener does not know the code. The search goes local
   * first, then global, and returns "" when none answers.
   */
  public String getListenerCodeMessage(int retCode) {
    for (int i = 0; i < localFunctionListeners.size(); i++) {
      // getCodeMessage is called up to three times per listener for one code, and the first
      // non-empty answer is returned.
      if (localFunctionListeners.getListener(i).getCodeMessage(retCode) != null && !localFunctionListeners.getListener(i).getCodeMessage(retCode).equals("")) {
        return localFunctionListeners.getListener(i).getCodeMessage(retCode);
      }
    }
    for (int i = 0; i < globalFunctionListeners.size(); i++) {
      if (globalFunctionListeners.getListener(i).getCodeMessage(retCode) != null && !globalFunctionListeners.getListener(i).getCodeMessage(retCode).equals("")) {
        return globalFunctionListeners.getListener(i).getCodeMessage(retCode);
      }
    }
    return "";
  }

  /**
   * 运算符定义
   */
  public static final int OP_PLUS = 1;
  /**
   * multor passes several of these as bare numbers: 1 for OP_PLUS, 4 for OP_PRODUCT, 6 for
   * OP_CPLUS, 7 for OP_EQU and 16 for OP_NOT, so renumbering them also means changing those calls.
   */
  public static final int OP_MINUS = 2;
  public static final int OP_SMINUS = 3;
  public static final int OP_PRODUCT = 4;
  public static final int OP_DIV = 5;
  public static final int OP_CPLUS = 6;
  public static final int OP_EQU = 7;
  public static final int OP_WEQU = 8;
  public static final int OP_NEQ = 9;
  public static final int OP_GLT = 10;
  public static final int OP_BLT = 11;
  public static final int OP_GLE = 12;
  public static final int OP_BLE = 13;
  public static final int OP_AND = 14;
  public static final int OP_OR = 15;
  public static final int OP_NOT = 16;
  public static final int OP_ASSIGN = 17;
  public static final int OP_IF = 18;
  public static final int OP_THEN = 19;
  public static final int OP_ELSE = 20;

  /**
   * Display forms of the operators. OP_MINUS_NAME and OP_SMINUS_NAME share "-", and OP_EQU_NAME
   * and OP_ASSIGN_NAME share "=", so the text alone does not tell those pairs apart.
   */
  public static final String OP_PLUS_NAME = "+";
  public static final String OP_MINUS_NAME = "-";
  public static final String OP_SMINUS_NAME = "-";
  public static final String OP_PRODUCT_NAME = "*";
  public static final String OP_DIV_NAME = "/";
  public static final String OP_CPLUS_NAME = "&";
  public static final String OP_EQU_NAME = "=";
  public static final String OP_WEQU_NAME = "==";
  public static final String OP_NEQ_NAME = "<>";
  public static final String OP_GLT_NAME = ">";
  public static final String OP_BLT_NAME = "<";
  public static final String OP_GLE_NAME = ">=";
  public static final String OP_BLE_NAME = "<=";
  public static final String OP_AND_NAME = "AND";
  public static final String OP_OR_NAME = "OR";
  public static final String OP_NOT_NAME = "NOT";
  public static final String OP_ASSIGN_NAME = "=";
  public static final String OP_IF_NAME = "IF";
  public static final String OP_THEN_NAME = "THEN";
  public static final String OP_ELSE_NAME = "ELSE";

  /**
   * Wide-character forms of the operators, public and not final. COMPARE_OPS and COMPARE_CONJ copy
   * their values during class initialization, while mainItem, simpleExp and wholeExp compare with
   * these fields directly, so a later reassignment reaches only the latter. OP_EQU_CHINA_NAME and
   * OP_ASSIGN_CHINA_NAME hold the same text.
   */
  public static String OP_PLUS_CHINA_NAME = "\u52a0";
  public static String OP_MINUS_CHINA_NAME = "\u51cf";
  public static String OP_SMINUS_CHINA_NAME = "\u5355\u76ee\u51cf";
  public static String OP_PRODUCT_CHINA_NAME = "\u4e58";
  public static String OP_DIV_CHINA_NAME = "\u9664";
  public static String OP_CPLUS_CHINA_NAME = "\u8fde\u52a0";
  public static String OP_EQU_CHINA_NAME = "\u7b49\u4e8e";
  public static String OP_WEQU_CHINA_NAME = "\u6a21\u7cca\u7b49";
  public static String OP_NEQ_CHINA_NAME = "\u4e0d\u7b49\u4e8e";
  public static String OP_GLT_CHINA_NAME = "\u5927\u4e8e";
  public static String OP_BLT_CHINA_NAME = "\u5c0f\u4e8e";
  public static String OP_GLE_CHINA_NAME = "\u5927\u4e8e\u7b49\u4e8e";
  public static String OP_BLE_CHINA_NAME = "\u5c0f\u4e8e\u7b49\u4e8e";
  public static String OP_AND_CHINA_NAME = "\u5e76\u4e14";
  public static String OP_OR_CHINA_NAME = "\u6216\u8005";
  public static String OP_NOT_CHINA_NAME = "\u5426";
  public static String OP_ASSIGN_CHINA_NAME = "\u7b49\u4e8e";
  public static String OP_IF_CHINA_NAME = "\u5982\u679c";
  public static String OP_THEN_CHINA_NAME = "\u90a3\u4e48";
  public static String OP_ELSE_CHINA_NAME = "\u5426\u5219";

  /**
   * 语法检查后固化的语法错误值返回
   */
  public static final int SY_OK = 0;
  /**
   * Result codes kept in ret and returned by the parse entry points; 0 means success.
   * getCodeMessage maps each to its message, and codes it does not know are looked up in the
   * function listeners.
   */
  public static final int SY_UNKNOWN = 1;
  public static final int SY_LACK_LEFT_SMALL_BRACKET = 2; //缺少"("
  public static final int SY_LACK_RIGHT_SMALL_BRACKET = 3; //缺少")"
  public static final int SY_LACK_LEFT_MIDDLE_BRACKET = 4; //缺少"["
  public static final int SY_LACK_RIGHT_MIDDLE_BRACKET = 5; //缺少"]"
  public static final int SY_LACK_LEFT_BIG_BRACKET = 6; //缺少"{"
  public static final int SY_LACK_RIGHT_BIG_BRACKET = 7; //缺少"}"
  public static final int SY_LACK_SIGN = 8; //缺少运算符
  public static final int SY_LACK_CHAR = 9; //缺少字符
  public static final int SY_LACK_DIGIT = 10; //缺少数字
  public static final int SY_LACK_LETTER = 11; //缺少字母
  public static final int SY_LACK_QUOTE = 12; //缺少引号
  public static final int SY_LACK_EQUAL = 13; //缺少"="
  public static final int SY_LACK_COMMA = 14; //缺少","
  public static final int SY_LACK_INT = 15; //缺少整数型项
  public static final int SY_LACK_REAL = 16; //缺少实型项
  public static final int SY_LACK_STRING = 17; //缺少字符串型项
  public static final int SY_LACK_DATE = 18; //缺少日期型项
  public static final int SY_LACK_BOOL = 19; //缺少布尔型项
  public static final int SY_LACK_AND = 20; //缺少"AND"
  public static final int SY_LACK_OR = 21; //缺少"OR"
  public static final int SY_LACK_NOT = 22; //缺少"NOT"
  public static final int SY_LACK_THEN = 23; //缺少"THEN" 那么
  public static final int SY_LACK_ELSE = 24; //缺少"ELSE"  否则

  /**
   * Bracket, quote and interval codes. estimate returns 51 when more than 10 round brackets are
   * open at once and 52 when they do not pair.
   */
  public static final int SY_BRACKET_OVERLOAD = 51; //括号嵌套层次过多
  public static final int SY_BRACKET_NO_MATCH = 52; //一对的括号不匹配
  public static final int SY_QUOTE_BAD_USE = 53; //引号误用
  public static final int SY_BIG_BRACKET_BAD_USE = 54; //&{}表达式语法错
  public static final int SY_INTERVAL_OUTOF_ORDER = 55; //{}中,区间不按从低到高的顺序排列
  public static final int SY_INTERVAL_SET_AT_END = 56; //右花括号后多余的运算符
  public static final int SY_NEED_OF_INTERVALSET = 57; //后紧跟"{"需要"："

  /**
   * 101 means the text goes on after a complete expression, as with the second '<' in "1<2<3"; 102
   * means a character or word that cannot start or continue an item at that point.
   */
  public static final int SY_EXIST_SPARE_CHAR = 101; //多余的字符
  public static final int SY_INVALID_CHAR = 102; //无意义的字符(在当前点可能只是无意义，但还是要检出)
  public static final int SY_NEED_IF_EXP = 103; //IF之后缺少表达式
  public static final int SY_NEED_THEN_EXP = 104; //THEN之后缺少表达式
  public static final int SY_NEED_ELSE_EXP = 105; //ELSE之后缺少表达式

  /**
   * Operator, type and cell-reference codes. 152 is the general answer of checkOpType for an
   * operand pair it cannot combine, and 153 replaces any failure inside an & range.
   */
  public static final int SY_OVELLAP_OPERATOR = 151; //连续运算符错误
  public static final int SY_TYPE_NO_MATCH = 152; //各类型项结果混用
  public static final int SY_CPLUS_BAD_USE = 153; //连加被误用
  public static final int SY_CPLUS_OUTOF_ORDER = 154; //连加被逆序
  public static final int SY_INT_OVER_BORDER = 155; //超过u32字长
  public static final int SY_BAD_CELL_EXP = 156; //表格单元格表达式非法
  public static final int SY_BAD_SIGN = 157; //错误的标记
  public static final int SY_OVERLAP_CONDITION = 158; //重复的条件

  public static final int SY_BAD_CONDITION = 159; //条件错误 *,条件集上数据域类型不正确
  public static final int SY_OVERLAP_KIND = 160; //品种冲突
  public static final int SY_NO_SUPPORT_STAR = 161; //不能识别的指标名称，有可能是错误的
  public static final int SY_OVERLAP_STAT = 162; //统计类型冲突
  public static final int SY_OVERLAP_DIMEN = 163; //维度冲突

  /**
   * 201 comes from a call to a name no listener knows; 202 from a malformed argument, such as a
   * missing single quote around a raw-text argument.
   */
  public static final int SY_FUNC_NO_EXIST = 201; //函数不存在
  public static final int SY_FUNC_BAD_PARAM = 202;

  /**
   * No method in this class sets codes from here up; ret receives them only as return values of
   * listener calls, and estimate treats 1014 apart from the others.
   */
  public static final int SY_INTERNAL_ERROR = 1001;
  public static final int SY_UNEXPECTED_ERROR = 1002;

  public static final int SY_UNSUPPORT_ERROR = 1003;

  public static final int SY_PARAMS_ERROR = 1004;

  public static final int SY_FORMULA_ERROR = 1005;

  public static final int SY_TASK_NOT_EXIST = 1011;
  public static final int SY_ZB_NOT_EXIST = 1012;
  public static final int SY_TABLE_NOT_EXIST = 1013;
  public static final int SY_CELL_NOT_EXIST = 1014;
  public static final int SY_DICT_NOT_EXIST = 1015;
  public static final int SY_MEAN_NOT_EXIST = 1016;

  public static final int SY_TERM_NEEDED = 1021;
  public static final int SY_TERM_NOT_SUPPORT = 1022;
  public static final int SY_TERM_OVER_BORDER = 1023;
  public static final int SY_ZB_CAN_NOT_READ = 1031;
  public static final int SY_ZB_CAN_NOT_WRITE = 1032;
  public static final int SY_KEY_ZB_READONLY = 1035;
  public static final int SY_MIXED_ZB_READONLY = 1036;

  public static final int SY_OTHRE_TASK_READONLY = 1037;
  public static final int SY_OTHER_TERM_READONLY = 1038;
  public static final int SY_EXPR_ZBMAP_READONLY = 1039;

  public static final int SY_CONDITION_NOT_SUPPORT = 1041;
  public static final int SY_STATISTIC_NOT_SUPPORT = 1042;

  public static final int SY_CONDITION_CONFLICT = 1043;
  public static final int SY_STATISTIC_TYPE_ERROR = 1044;
  public static final int SY_LJ_NOT_SUPPORT = 1045;
  public static final int SY_INVALID_DEST_CELL = 1046;

  public static final int SY_DIMENSION_NOT_EXIST = 1051;
  public static final int SY_DIMENSION_VALUE_ERROR = 1052;
  public static final int SY_DIMENSION_VALUE_MISS = 1053;
  public static final int SY_DIMENSION_STAT_CONFLICT = 1054;
  public static final int SY_DIMENSION_VALUE_RECUR = 1055;

  public static final int SY_TASK_NOT_INSCOPE = 1061;
  public static final int SY_ZB_NOT_INSCOPE = 1062;
  public static final int SY_TABLE_NOT_INSCOPE = 1063;
  public static final int SY_CELL_NOT_INSCOPE = 1064;
  public static final int SY_DICT_NOT_INSCOPE = 1065;
  public static final int SY_TERM_NOT_INSCOPE = 1066;
  /**
   * getCodeMessage shows exceptionMessage for this code when it is set.
   */
  public static final int SY_EXTERNAL_EXCEPTION = 9999;
  /**
   * 自定义错误值定义从此开始
   */
  public static final int SY_CUSTOM_FIRST = 10000;
  /**
   * 数据合法核查的小数误差
   */
  public static final double MIN_VALUE = 0.00001;
  /**
   * Longest table or indicator name parseCellExp accepts; one more character gives 157.
   */
  public static final int MAX_SIGN_LENGTH = 50;
  /**
   * Values of estimateType. JUDGE needs a boolean result, EVALUATE runs a CALL or an assignment,
   * and ATTRACT returns a value of any type.
   */
  public static final int SYNTAX_JUDGE = 0;
  public static final int SYNTAX_EVALUATE = 1;
  public static final int SYNTAX_ATTRACT = 2;
  /**
   * 浮点数的下载合并算法类型
   */
  public static final int FLOATCOPYTYPE_ENUM = 0;
  /**
   * Codes for FLOATCOPY's copy-type argument: false or 0 gives ENUM, true or 1 SUM, 2 UPDATE, and
   * any other integer from 0 to FLOATCOPYTYPE_MAX_VALUE is stored as given.
   */
  public static final int FLOATCOPYTYPE_SUM = 1;
  public static final int FLOATCOPYTYPE_UPDATE = 2;
  public static final int FLOATCOPYTYPE_MAX_VALUE = 100;

  
  
  /**
   * Writes the postfix list as one JavaScript statement. With an IF part the text is "if (cond)
   * then; else other;", without one just "then;". isCalculateFormula makes the first cell of a
   * THEN or ELSE list the assignment target. An empty list gives "".
   */
  public String transNiporlanToJavaScript(Niporlan niporlan,
	      boolean isCalculateFormula, TransJavaScriptListener transJavaScriptListener) {
	    StringBuffer jsBuffer = new StringBuffer();
	    // Only this listener class has its error text cleared before the run; other listeners keep
	    // whatever message they hold.
	    if (transJavaScriptListener instanceof CommonTransJavaScriptListener) {
	      ((CommonTransJavaScriptListener) transJavaScriptListener).errorMessage = "";
	    }
	    try {
	      if (!niporlan.isEmpty()) {
	        jsBuffer.setLength(0);
	        boolean isOK = false;
	        // The IF items are translated with isCalculateFormula false, so a cell in the
	        // condition is always read, never taken as a target.
	        if (niporlan.ifExist()) {
	          jsBuffer.append("if (");
	          isOK = transNiporlanItemsToJavaScript(niporlan.getIfItems(), false,
	        		  transJavaScriptListener, jsBuffer);
	          if (isOK) {
	            jsBuffer.append(") ");
	            isOK = transNiporlanItemsToJavaScript(niporlan.getThenItems(),
	            		isCalculateFormula, transJavaScriptListener, jsBuffer);
	            if (isOK) {
	              jsBuffer.append(";");
	            }
	            if (isOK && niporlan.elseExist()) {
	              jsBuffer.append(" else ");
	              isOK = transNiporlanItemsToJavaScript(niporlan.getElseItems(),
	            		  isCalculateFormula, transJavaScriptListener, jsBuffer);
	              if (isOK) {
	                jsBuffer.append(";");
	              }
	            }
	          }
	        }
	        else {
	          isOK = transNiporlanItemsToJavaScript(niporlan.getThenItems(),
	        		  isCalculateFormula, transJavaScriptListener, jsBuffer);
	          if (isOK) {
	            jsBuffer.append(";");
	          }
          }
          // The text built so far stays in front of the comment: an unknown function in the THEN
          // list leaves "if (cond) " followed by "//" and the listener's message.
          if (!isOK) {
            jsBuffer.append("//" + transJavaScriptListener.getErrorMessage());
          }
        }
      }
      catch (Exception e) {
        // The stack trace goes to standard error, and the caller still gets a string, never the
        // exception.
        e.printStackTrace();
        jsBuffer.append("//转换公式成JavaScript出现错误：" + e.getMessage());
      }
      return jsBuffer.toString();
    }

  /**
   * Rebuilds an infix JavaScript expression from a postfix item list, using a stack of text
   * fragments. Each operand pushes one fragment and each operator pops its operands and pushes one
   * result, so a well-formed list leaves exactly one fragment, which is appended to jsBuffer.
   * Returns false on an unknown item type or operator or a function the listener can't translate,
   * and leaves the buffer untouched in that case.
   */
  private boolean transNiporlanItemsToJavaScript(ArrayList niporlanItems,
          boolean isCalculateFormula, TransJavaScriptListener transJavaScriptListener,
          StringBuffer jsBuffer) {
        // Holds text fragments, one per finished operand.
        Stack stack = new Stack();
        // In calculate mode the first cell item, met while the stack is empty, is the assignment
        // target. It is kept here and a "" placeholder is pushed, so OP_ASSIGN later pops that
        // placeholder as its left operand and uses this cell instead.
        DataCell saveSetDataCell = null;
        NiporlanItem item = null;
        String rightItem = null;
        String leftItem = null;
        // Arguments of a fixed-parameter function; only the first four are handed to
        // getFunctionJS.
        String param1 = "";
        String param2 = "";
        String param3 = "";
        String param4 = "";

        for (int i = 0; i < niporlanItems.size(); i++) {
            item = (NiporlanItem) niporlanItems.get(i);
            switch (item.getType()) {
            case NiporlanItem.OP_TYPE: // 运算符
                // Binary operators pop the right operand first, then the left, and push one
                // bracketed fragment; for items A B + C * the result is "((A+B)*C)".
                switch (item.getOp()) {
                case SyntaxParser.OP_PLUS:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "+" + rightItem + ")";
                    break;
                case SyntaxParser.OP_MINUS:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "-" + rightItem + ")";
                    break;
                case SyntaxParser.OP_SMINUS:
                    leftItem = (String) stack.pop();
                    leftItem = "(-"+leftItem+")";
                    break;
                case SyntaxParser.OP_PRODUCT:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "*" + rightItem + ")";
                    break;
                case SyntaxParser.OP_DIV:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "/" + rightItem + ")";
                    break;
                // Both = and the == of the formula language become JavaScript ==.
                case SyntaxParser.OP_EQU:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "==" + rightItem + ")";
                    break;
                case SyntaxParser.OP_WEQU:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "==" + rightItem + ")";
                    break;
                case SyntaxParser.OP_NEQ:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "!=" + rightItem + ")";
                    break;
                case SyntaxParser.OP_GLT:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + ">" + rightItem + ")";
                    break;
                case SyntaxParser.OP_BLT:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "<" + rightItem + ")";
                    break;
                case SyntaxParser.OP_GLE:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + ">=" + rightItem + ")";
                    break;
                case SyntaxParser.OP_BLE:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "<=" + rightItem + ")";
                    break;
                case SyntaxParser.OP_AND:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + " && " + rightItem + ")";
                    break;
                case SyntaxParser.OP_OR:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + " || " + rightItem + ")";
                    break;
                // NOT puts "!" in front without adding brackets; an operand from a binary operator
                // already carries its own.
                case SyntaxParser.OP_NOT:
                    leftItem = (String) stack.pop();
                    leftItem = " !"+leftItem;
                    break;
                // The left fragment popped here is the placeholder for the target cell; the saved
                // cell and the right text go to the listener's setter.
                case SyntaxParser.OP_ASSIGN:
                	rightItem = (String) stack.pop();
                	leftItem = (String) stack.pop();
                	// Every double quote in the right text gets a backslash in front, so "ab" with
                	// its quotes becomes \"ab\" before the listener builds the setter call.
                	if(rightItem.indexOf("\"")>=0){
                		StringBuffer strBuffer = new StringBuffer();
                		for(int j=0;j<rightItem.length();j++){
                			if(rightItem.charAt(j)=='\"'){
                				strBuffer.append('\\').append('\"');
                				
                			}else{
                				strBuffer.append(rightItem.charAt(j));
                			}
                		}
                		rightItem = strBuffer.toString();
                	}
                    leftItem = transJavaScriptListener.getSetCellValueJS(saveSetDataCell, rightItem);
                    break;
                default:
                    return false;
                }
                break;
            // Function items find their listener by name in the same local-then-global order the
            // parser uses.
            case NiporlanItem.FUNC_TYPE: { // 函数
                FunctionListener funcListener = getFunctionListener(item
                        .getFuncName());
                if (funcListener == null) {
                    System.out.println("没有找到函数“"
                            + item.getFuncName() + "”的侦听器！");
                    return false;
                }
                Function func = funcListener
                        .funcByName(item.getFuncName());
                // Arguments were pushed in source order, so the first pop is the last argument.
                // With three parameters, j = 0 fills param3, j = 1 param2 and j = 2 param1.
                if (!func.isInfiniteParam) {
                    for (int j = 0; j < func.params.size(); j++) {
                        String s = (String) stack.pop();
                        if (func.params.size() - j - 1 == 0) {
                            param1 = s;
                        }
                        if (func.params.size() - j - 1 == 1) {
                            param2 = s;
                        }
                        if (func.params.size() - j - 1 == 2) {
                            param3 = s;
                        }
                        if (func.params.size() - j - 1 == 3) {
                            param4 = s;
                        }
                    }
                    leftItem = transJavaScriptListener.getFunctionJS(
                            item.getFuncName(), param1, param2, param3,
                            param4);

                } else {
                    // 不定参数函数：栈顶为参数个数
                    leftItem = (String) stack.pop();
                    // The count on top was written by the parser after the arguments and counts
                    // every one, declared ones included. Filling the array from its end restores
                    // source order: count 3 pops c, b and a into params[2], params[1] and
                    // params[0].
                    int paramCount = Integer.valueOf(leftItem).intValue();
                    String[] params = new String[paramCount];
                    for (int j = 0; j < paramCount; j++) {
                        params[paramCount - j - 1] = (String) stack
                                .pop();
                    }

                    leftItem = transJavaScriptListener.getFunctionJS(
                            item.getFuncName(), params);

                }
                if (leftItem.length() == 0) { // 不能转换的函数
                    return false;
                }
                break;
            }
            case NiporlanItem.DATA_TYPE: { // 常量数据
                leftItem = item.getCommonData().toString();
                // Strings are wrapped in double quotes, with any quote inside left as it is. A
                // negative number is wrapped in brackets, so 3 minus -2 comes out as "(3-(-2))"
                // rather than "(3--2)".
                if(item.getCommonData().type==CommonData.STRING_TYPE){ // 字符串
                	leftItem = "\""+leftItem+"\"";
                }else if(leftItem.startsWith("-")){
                	leftItem = "("+leftItem+")";
                }
                break;
            }
            case NiporlanItem.CELL_TYPE:{ // 单元格
                // Only a cell met before any other operand in calculate mode becomes the target;
                // every other cell becomes a read through getGetCellValueJS.
                if (isCalculateFormula && stack.size() == 0) {
                    saveSetDataCell = item.getDataCell();
                    leftItem= "";
                } else {
                    leftItem = transJavaScriptListener.getGetCellValueJS(item.getDataCell());
                }
                break;
            }
            default:
                return false;
            }
            stack.push(leftItem);
        }
        jsBuffer.append((String) stack.pop());
        return true;
    }

  /**
   * The function table of the built-in common listener, not of any local or global listener added
   * later.
   */
  public static final Functions getFunctions() {
    return commonFunctionListener.getFunctions();
  }

  /**
   * Runs estimate in judge mode, where the text must give a boolean. The value lands in the shared
   * estimateData and is copied into resultData, which the caller owns; the return value equals
   * getRetCode().
   */
  public int judge(String expStr, CommonData resultData) {
    estimateType = SYNTAX_JUDGE;
    int syResult = estimate(expStr, estimateData);
    resultData.assign(estimateData);
    return syResult;
  }

  /**
   * Runs a CALL or an assignment. Nothing is copied out: any cell write happens through the
   * listener during the parse itself.
   */
  public int evaluate(String expStr) {
    estimateType = SYNTAX_EVALUATE;
    return estimate(expStr, estimateData);
  }

  /**
   * Runs estimate in attract mode, where any value type is accepted, and copies the value into
   * resultData.
   */
  public int attract(String expStr, CommonData resultData) {
    estimateType = SYNTAX_ATTRACT;
    int syResult = estimate(expStr, estimateData);
    resultData.assign(estimateData);
    return syResult;
  }

  /**
   * The Niporlan overloads skip text parsing and replay a postfix list built earlier with
   * hasMakeNiporlan, through niporlanParser.
   */
  public boolean judge(Niporlan niporlan) {
    return niporlanParser.judge(niporlan);
  }

  public void evaluate(Niporlan niporlan) {
    niporlanParser.evaluate(niporlan);
  }

  public void attract(Niporlan niporlan, CommonData resultData) {
    niporlanParser.attract(niporlan, resultData);
  }

  /**
   * First position of subStr outside double-quoted text, case-sensitive, or -1. For "{" in
   * "\"{\"{" it returns 3: the first brace sits inside the quotes and is skipped.
   */
  public static int extendPos(String subStr, String mainStr) {
    boolean strStart = false;
    int findPos = -1;
    for (int i = 0; i < mainStr.length() - subStr.length() + 1; i++) {
      if (mainStr.charAt(i) == '"')
        strStart = !strStart;
      if (strStart)
        continue;
      boolean foundOk = true;
      for (int j = 0; j < subStr.length(); j++) {
        if (subStr.charAt(j) != mainStr.charAt(i + j)) {
          foundOk = false;
          break;
        }
      }
      if (foundOk) {
        findPos = i;
        break;
      }
    }
    return findPos;
  }

  /**
   * Same search as extendPos, but single quotes hide text, and double quotes count as ordinary
   * characters.
   */
  public static int extendPos2(String subStr, String mainStr) {
    boolean strStart = false;
    int findPos = -1;
    for (int i = 0; i < mainStr.length() - subStr.length() + 1; i++) {
      if (mainStr.charAt(i) == '\'') strStart = !strStart;       //去除 标量 中 '内容' 以外的有效内容
      if (strStart)
        continue;
      boolean foundOk = true;
      for (int j = 0; j < subStr.length(); j++) {
        if (subStr.charAt(j) != mainStr.charAt(i + j)) {
          foundOk = false;
          break;
        }
      }
      if (foundOk) {
        findPos = i;
        break;
      }
    }
    return findPos;

  }

  /**
   * 不区分大小写，查找子字符串在母字符串中（引号及标量以外）出现的位置。
   *
   * @param subString    子字符串
   * @param searchString 母字符串
   * @return int 位置号，从0开始
   */
  public static int syntaxPos(String subString, String searchString) {
    if (subString == null) return -1;

    int subLength = subString.length();
    if (subLength <= 0 || searchString == null) return -1;

    // Upper-casing only rebinds the local parameters; the caller's strings stay as they were. It
    // makes the search case-insensitive: syntaxPos("then", "IF A THEN B") is 5.
    subString = subString.toUpperCase(); //注意：此处对传入的两个字符串均进行了修改。
    searchString = searchString.toUpperCase();

    boolean strStart = false;
    boolean rawStart = false;
    char ch;
    int searchStart = searchString.length() - subLength; //最后一个搜索点
    for (int i = 0; i <= searchStart; i++) {
      ch = searchString.charAt(i);
      // Inside single quotes, double quotes toggle nothing; outside them, double-quoted text is
      // skipped whole, and a single quote then starts or ends a skipped stretch of its own.
      if (rawStart) { //查询标量
        //非引号则继续，引号则需进一步处理
      } else if (ch == '\"') {
        strStart = !strStart;
        continue;
      } else if (strStart) { //字符串引号内的不作为
        continue;
      }
      if (ch == '\'') {
        rawStart = !rawStart; //去除 标量 中 '内容' 以外的有效内容
      } else {
        // A match is accepted anywhere outside quotes, also in the middle of a longer word:
        // syntaxPos("IF", "ELIF") is 2.
        if (!rawStart &&
            ch == subString.charAt(0) &&
            subString.equals(searchString.substring(i, i + subLength))) return i;

      }

    }

    return -1;
  }

  /**
   * Like syntaxPos, but text between '[' and ']' is also skipped, and a letter match must stand as
   * a word. For "[A,1]>0 AND B>1" and "AND" it returns 8; for "COLOR=1" and "OR" it returns -1
   * because L stands before the O. Brackets do not nest: the first ']' ends the skipped part.
   */
  public static int visionSyntaxPos(String subString, String searchString) {
    if (subString == null) {
      return -1;
    }
    int subLength = subString.length();
    if ((subLength <= 0) || (searchString == null)) {
      return -1;
    }
    subString = subString.toUpperCase(); //注意：此处对传入的两个字符串均进行了修改。
    searchString = searchString.toUpperCase();

    boolean strStart = false;
    boolean rawStart = false;
    boolean bracketStart = false;
    int searchStart = searchString.length() - subLength; //最后一个搜索点
    for (int i = 0; i <= searchStart; i++) {
      char ch = searchString.charAt(i);
      if (rawStart) { //查询标量
        //非引号则继续，引号则需进一步处理
      } else if (ch == '\"') {
        strStart = !strStart;
        continue;
      } else if (strStart) { //字符串引号内的不作为
        continue;
      } else if (ch == '[') { //中括号内的不作为
        bracketStart = true;
        continue;
      } else if (ch == ']') {
        bracketStart = false;
        continue;
      } else if (bracketStart) {
        continue;
      }

      if (ch == '\'') {
        rawStart = !rawStart; //去除 标量 中 '内容' 以外的有效内容
      }
      else {
        // A word of letters, as AND, counts only where it stands alone, not inside a name as COLOR;
        // a digit before it ends a number, as in 1AND.
        if ((!rawStart) &&
            (ch == subString.charAt(0)) &&
            (subString.equals(searchString.substring(i, i + subLength))) &&
            !(isLetterChar(ch) && ((i > 0 && isFirstSignChar(searchString.charAt(i - 1))) ||
                (i < searchStart && isSignChar(searchString.charAt(i + subLength)))))) {
          return i;
        }
      }
    }

    return -1;
  }

  public static void splitExp(String expStr, List list) {
    // The expression is split recursively at the first COMPARE_CONJ word, in array order, found
    // outside quotes and brackets; a match at position 0 is not treated as a split point, and each
    // leaf is trimmed and loses the unmatched parentheses that a split inside them leaves at its ends,
    // and then any pair of parentheses that wraps it whole.
    for (int i = 0; i < COMPARE_CONJ.length; i++) {
      int pos = SyntaxParser.visionSyntaxPos(COMPARE_CONJ[i], expStr);
      if (pos > 0) {
        splitExp(expStr.substring(0, pos), list);
        splitExp(expStr.substring(pos + COMPARE_CONJ[i].length(), expStr.length()), list);
        return;
      }
    }
    // For "[1,1]=[1,2] AND ([2,1]>0 OR [3,1]<5)" the leaves are "[1,1]=[1,2]", "[2,1]>0" and
    // "[3,1]<5": the split at OR leaves an extra '(' on one side and an extra ')' on the other,
    // and the two loops below strip them.
    String leaf = expStr.trim();
    while (leaf.startsWith("(") && leaf.replace("(", "").length() < leaf.replace(")", "").length())
      leaf = leaf.substring(1).trim();
    while (leaf.endsWith(")") && leaf.replace(")", "").length() < leaf.replace("(", "").length())
      leaf = leaf.substring(0, leaf.length() - 1).trim();
    // Strips a bracket pair only when the first '(' closes at the last character: "((A))" becomes
    // "A", while "(A)+(B)" stays whole because its first bracket closes at index 2.
    while (leaf.startsWith("(") && leaf.endsWith(")")) {
      int depth = 0, i = 0;
      while ((depth += leaf.charAt(i) == '(' ? 1 : leaf.charAt(i) == ')' ? -1 : 0) > 0)
        i++;
      if (i < leaf.length() - 1)
        break;
      leaf = leaf.substring(1, i).trim();
    }
    list.add(leaf);
  }

  /**
   * Text before the first comparison word found, trying COMPARE_OPS in array order rather than
   * leftmost in the text; "" when none is found after position 0. For "[1,1]>=[1,2]" it is
   * "[1,1]", because ">=" comes before "=" and ">" in the array.
   */
  public static String makeLeftExp(String expStr) {
    String result = "";
    for (int i = 0; i < COMPARE_OPS.length; i++) {
      int pos = SyntaxParser.visionSyntaxPos(COMPARE_OPS[i], expStr);
      if (pos > 0) {
        result = expStr.substring(0, pos);
        break;
      }
    }
    return result;
  }

  /**
   * Text after the same comparison word that makeLeftExp picks: "[1,2]" for "[1,1]>=[1,2]".
   */
  public static String makeRightExp(String expStr) {
    String result = "";
    for (int i = 0; i < COMPARE_OPS.length; i++) {
      int pos = SyntaxParser.visionSyntaxPos(COMPARE_OPS[i], expStr);
      if (pos > 0) {
        result = expStr.substring(pos + COMPARE_OPS[i].length());
        break;
      }
    }
    return result;
  }

  /**
   * Left side minus the bracketed right side: "[1,1]>=[1,2]" gives "[1,1]-([1,2])", the text
   * expSubCheck records as the difference.
   */
  public static String makeBanlanceExp(String expStr) {
    String result = "";
    for (int i = 0; i < COMPARE_OPS.length; i++) {
      int pos = SyntaxParser.visionSyntaxPos(COMPARE_OPS[i], expStr);
      if (pos > 0) {
        result = expStr.substring(0, pos) + "-(" + expStr.substring(pos + COMPARE_OPS[i].length()) + ")";
        break;
      }
    }
    return result;
  }

  /**
   * Rewrites each [..] reference of sourceExp into the form SyntaxData.toString gives a cell,
   * filling in year, term kind with term, and statistic mode from the arguments where the
   * reference leaves them unset. Other characters are copied unchanged, and a // remark is cut off
   * first and appended at the end. It reads the same options as parseCellExp, but where
   * parseCellExp fails with a code, this skips the element and goes on.
   */
  public static String transExpCellInfo(String sourceExp, int year, int termKind, int term, int statMode) {
    int i;
    StringBuffer destExpBuffer = new StringBuffer();
    StringBuffer tmpStrBuffer = new StringBuffer();
    SyntaxData syData = new SyntaxData();

    String remarkStr = "";
    String signWord = "";
    int kindCode = 0;
    // The remark is found outside quotes, so "//" inside a string literal stays part of the
    // expression.
    int pos = syntaxPos("//", sourceExp);
    if (pos >= 0) {
      remarkStr = sourceExp.substring(pos, sourceExp.length());
      if (pos > 0) {
        sourceExp = sourceExp.substring(0, pos);
      } else {
        sourceExp = "";
      }
    }

    for (i = 0; i < sourceExp.length(); ) {
      //中括号内为单元格引用，其余字符原样输出
      if (sourceExp.charAt(i) != '[') {
        destExpBuffer.append(sourceExp.charAt(i++));
        continue;
      }
      // Each reference starts from a freshly initialised cell in the one reused SyntaxData.
      syData.type = SyntaxData.CELL_TYPE;
      syData.cdCell.init();
      i++;
      while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;

      // A name start means an indicator reference such as [ZB1$]; a trailing '$' sets fetchMean.
      if (isFirstSignChar(sourceExp.charAt(i))) { //先检查是否符号化了
        tmpStrBuffer.setLength(0);
        tmpStrBuffer.append(sourceExp.charAt(i++));
        while ((i < sourceExp.length()) && isSignChar(sourceExp.charAt(i))) {
          tmpStrBuffer.append(sourceExp.charAt(i++));
          if (tmpStrBuffer.length() > MAX_SIGN_LENGTH) continue; //此处应报错：内容存在错误
        }
        syData.cdCell.isZB = true;
        syData.cdCell.zbName = tmpStrBuffer.toString();
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
        if ((i < sourceExp.length()) && (sourceExp.charAt(i) == '$')) {
          syData.cdCell.fetchMean = true;
          i++;
        }
      }

      else { //判断第一个非空格字符不是以字母开头的有效字符串，则认为是行号内容
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
        // Anything else is read as row, then column: a run of digits, '+' and '-' that
        // Integer.parseInt must accept, else 0, so "1-2" gives row 0.
        syData.cdCell.isZB = false;
        tmpStrBuffer.setLength(0);
        while (true) {
          tmpStrBuffer.append(sourceExp.charAt(i++));
          if ((i < sourceExp.length()) &&
              (isDigitChar(sourceExp.charAt(i)) || (sourceExp.charAt(i) == '-') || (sourceExp.charAt(i) == '+')))
            continue;
          else
            break;
        }
        try {
          syData.cdCell.row = Integer.parseInt(tmpStrBuffer.toString());
        } catch (Exception ex) {
          syData.cdCell.row = 0;
        }
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
        // Without a comma after the row the outer loop resumes here, and what follows is copied as
        // plain text; the '[' and the row already read are not written.
        if ((i >= sourceExp.length()) || (sourceExp.charAt(i) != ',')) continue;

        i++;
        tmpStrBuffer.setLength(0);
        while (true) {
          tmpStrBuffer.append(sourceExp.charAt(i++));
          if ((i < sourceExp.length()) &&
              (isDigitChar(sourceExp.charAt(i)) || (sourceExp.charAt(i) == '-') || (sourceExp.charAt(i) == '+')))
            continue;
          break;
        }

        try {
          syData.cdCell.col = Integer.parseInt(tmpStrBuffer.toString());
        } catch (Exception ex) {
          syData.cdCell.col = 0;
        }
      }
      while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
      // Each further comma brings one option: a single-quoted condition, a number possibly
      // followed by a word, or a word possibly followed by a number.
      while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ',')) {
        //可能出现的条件：指标名内容的固定附加内容等
        i++;
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
        //取表达式条件
        if (sourceExp.charAt(i) == '\'') {
          // A second condition is skipped rather than reported.
          if (syData.cdCell.hasCond) continue; //此代码为错误链纠错而设

          syData.cdCell.hasCond = true;
          i++;
          tmpStrBuffer.setLength(0);
          while ((sourceExp.charAt(i) != '\'') && (sourceExp.charAt(i) != '\0')) {
            tmpStrBuffer.append(sourceExp.charAt(i++));
          }
          if (sourceExp.charAt(i) != '\'') continue; //此代码为错误链纠错而设

          syData.cdCell.condition = tmpStrBuffer.toString();
          i++;
          while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
          continue;
        }

        //取年与季期内容
        int tempTerm = 0;
        // A number first: its digits and signs are parsed as one integer, and a word right after
        // it, if any, names its kind.
        if ((isDigitChar(sourceExp.charAt(i))) || (sourceExp.charAt(i) == '-') || (sourceExp.charAt(i) == '+')) {
          tmpStrBuffer.setLength(0);
          while (true) {
            tmpStrBuffer.append(sourceExp.charAt(i++));
            if ((i < sourceExp.length()) &&
                ((isDigitChar(sourceExp.charAt(i))) || (sourceExp.charAt(i) == '-') || (sourceExp.charAt(i) == '+'))) continue;
            break;
          }
          try {
            tempTerm = Integer.parseInt(tmpStrBuffer.toString());
          } catch (Exception ex) {
            tempTerm = 0;
          }
          while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;

          signWord = "";
          if ((i < sourceExp.length()) && (isLetterChar(sourceExp.charAt(i)) || isChinaChar(sourceExp.charAt(i)))) { //前些年等
            tmpStrBuffer.setLength(0);
            tmpStrBuffer.append(sourceExp.charAt(i++));
            while (isLetterChar(sourceExp.charAt(i)) || isChinaChar(sourceExp.charAt(i))) tmpStrBuffer.append(sourceExp.charAt(i++));
            signWord = tmpStrBuffer.toString();
          }
        } else {
          tmpStrBuffer.setLength(0);
          while (isLetterChar(sourceExp.charAt(i)) || isChinaChar(sourceExp.charAt(i))) tmpStrBuffer.append(sourceExp.charAt(i++));
          signWord = tmpStrBuffer.toString();
          while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;

          //考虑统计方式的特殊固定表达式，应该进行提前摘出
          if (DataCell.statSignToInt(signWord) >= 0) {
            if (syData.cdCell.statMode != 0) continue; //此代码为错误链纠错而设
            syData.cdCell.statMode = DataCell.statSignToInt(signWord);
            continue;
          }
          // A kind word can carry its number after it; a leading '+' adds DataCell.SUCC_TERM_BASE,
          // so "+1" becomes 1 plus that base.
          kindCode = DataCell.kindSignToInt(signWord);
          if (kindCode != DataCell.NONE_KIND) {
            if ((isDigitChar(sourceExp.charAt(i))) || (sourceExp.charAt(i) == '-') ||
                (sourceExp.charAt(i) == '+')) {
              boolean isNext = false;
              if (sourceExp.charAt(i) == '+') isNext = true;

              tmpStrBuffer.setLength(0);
              do {
                tmpStrBuffer.append(sourceExp.charAt(i++));
              } while ((i < sourceExp.length()) && ((isDigitChar(sourceExp.charAt(i))) || (sourceExp.charAt(i) == '-') ||
                        (sourceExp.charAt(i) == '+')));
              try {
                tempTerm = Integer.parseInt(tmpStrBuffer.toString());
              } catch (Exception ex) {
                tempTerm = 0;
              }
              if (isNext) tempTerm += DataCell.SUCC_TERM_BASE;
            } else tempTerm = 0;
          }
          else { //类似 等于 时的处理
            while (isLetterChar(sourceExp.charAt(i)) || isDigitChar(sourceExp.charAt(i)))signWord += sourceExp.charAt(i++);
          }
        }

        // A bare number sets term with term kind 0, once.
        if (signWord.equals("")) {
          if (syData.cdCell.termKind != DataCell.NONE_KIND) continue; //此代码为错误链纠错而设
          if (syData.cdCell.term != 0) continue; //此代码为错误链纠错而设
          syData.cdCell.termKind = 0;
          syData.cdCell.term = tempTerm;
        } else {
          kindCode = DataCell.kindSignToInt(signWord);
          // A word that names no kind, extended by any letters and digits after it, must be
          // followed by '=' and a value: in double quotes, in single quotes, or bare up to a
          // space, ']' or ','. It is stored in dimens under that word, and the first value for a
          // word wins.
          if (kindCode == DataCell.NONE_KIND) { //排除标准内容后，其它都只好作为“等于”处理
            while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
            if (sourceExp.charAt(i) != '=') continue; //此代码为错误链纠错而设
            i++;

            while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
            tmpStrBuffer.setLength(0);
            if (sourceExp.charAt(i) == '\"') {
              i++;
              while ((sourceExp.charAt(i) != '\"') && (sourceExp.charAt(i) != '\0')) tmpStrBuffer.
                  append(sourceExp.charAt(i++));
              if (sourceExp.charAt(i) != '\"') continue; //此代码为错误链纠错而设
              i++;
            }
            else if (sourceExp.charAt(i) == '\'') {
              i++;
              while ((sourceExp.charAt(i) != '\'') && (sourceExp.charAt(i) != '\0')) tmpStrBuffer.
                  append(sourceExp.charAt(i++));
              if (sourceExp.charAt(i) != '\'') continue; //此代码为错误链纠错而设
              i++;
            }
            else {
              while ((sourceExp.charAt(i) != ' ') && (sourceExp.charAt(i) != ']') && (sourceExp.charAt(i) != ',') &&
                     (sourceExp.charAt(i) != '\0')) tmpStrBuffer.append(sourceExp.charAt(i++));
            }

            if (syData.cdCell.dimens == null) syData.cdCell.dimens = new HashMap(2);
            if (syData.cdCell.dimens.get(signWord) != null) continue; //此代码为错误链纠错而设
            syData.cdCell.dimens.put(signWord, tmpStrBuffer.toString());
          }
          else if (kindCode == DataCell.YEAR_KIND) {
            // With the year kind, a number sets year; without a number it sets the term kind to
            // YEAR_KIND with term 0.
            if (tempTerm == 0) {
              if (syData.cdCell.termKind != DataCell.NONE_KIND) continue; //此代码为错误链纠错而设
              syData.cdCell.termKind = DataCell.YEAR_KIND;
              syData.cdCell.term = 0;
            } else {
              if (syData.cdCell.year != 0) continue; //此代码为错误链纠错而设
              syData.cdCell.year = tempTerm;
            }
          }
          else {
            // Any other kind sets term kind and term together, and only while both are still
            // unset.
            if (syData.cdCell.termKind != DataCell.NONE_KIND) continue; //此代码为错误链纠错而设
            if (syData.cdCell.term != 0) continue; //此代码为错误链纠错而设
            syData.cdCell.termKind = kindCode;
            syData.cdCell.term = tempTerm;
          }
        }
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
      } while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;

      // A reference without its closing ']' is dropped, and the rest is copied from the current
      // position.
      if ((i >= sourceExp.length()) || (sourceExp.charAt(i) != ']')) continue; //此代码为错误链纠错而设
      i++;
      while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
      if ((i < sourceExp.length()) && (sourceExp.charAt(i) == '$')) {
        syData.cdCell.fetchMean = true;
        i++;
      }

      // The arguments are defaults: they fill in only the year, term kind and term, and statistic
      // mode that the reference leaves unset (0).
      if (syData.cdCell.year == 0) syData.cdCell.year = year;
      if (syData.cdCell.termKind == DataCell.NONE_KIND && syData.cdCell.term == 0) {
        syData.cdCell.termKind = termKind;
        syData.cdCell.term = term;
      }
      if (syData.cdCell.statMode == 0) syData.cdCell.statMode = statMode;
      // The rewritten reference replaces the original text, brackets included.
      destExpBuffer.append(syData.toString());
    }

    return destExpBuffer.toString() + remarkStr;
  }

  //基本工具
  public static boolean isDigitChar(char c) {
    // ASCII digits only; characters above 255 are handled by isChinaChar instead.
    if ((c >= '0') && (c <= '9'))
      return true;
    else
      return false;
  }

  public static boolean isLetterChar(char c) {
    // ASCII letters only.
    if (((c >= 'A') && (c <= 'Z')) || (c >= 'a') && (c <= 'z'))
      return true;
    else
      return false;
  }

  public static boolean isSignChar(char c) {
    // Letters, digits, '_' and any character above 255 may appear inside a name.
    if (isLetterChar(c) || isDigitChar(c) || (c == '_') || isChinaChar(c))
      return true;
    else
      return false;
  }

  public static boolean isFirstSignChar(char c) {
    // Same set without digits: a name may not start with one.
    if (isLetterChar(c) || (c == '_') || isChinaChar(c))
      return true;
    else
      return false;
  }

  public static boolean isChinaChar(char c) {
    // Counts every character above 255 as wide, not only Chinese ones; asciiLength and the
    // byte-based copy functions give such characters two bytes.
    if (c > 255)
      return true;
    else
      return false;
  }

  public static boolean isCompareChar(char c) {
    // Only these three characters start a comparison token in mainItem; "<>", ">=" and "==" are
    // runs of them.
    if ((c == '=') || (c == '>') || (c == '<'))
      return true;
    else
      return false;
  }

  public static boolean isDigit(String s) {
    // The empty string counts as all digits, so ISDIGIT("") is true.
    if (s.length() > 0) {
      for (int i = 0; i < s.length(); i++) {
        if (!isDigitChar(s.charAt(i)))
          return false;
      }
      return true;
    } else
      return true;
  }

  public static boolean isSign(String s) {
    // True for a non-empty run of name characters that does not start with a digit: "A1" and "_X"
    // pass, "1A" and "" do not.
    if (s.length() > 0) {
      for (int i = 0; i < s.length(); i++) {
        if (!isSignChar(s.charAt(i))) {
          return false;
        }
      }
      //首字母不能为数字
      if ((s.charAt(0) >= '0') && (s.charAt(0) <= '9')) return false;
      return true;
    } else
      return false;
  }

  public static int signPos(String signStr, String mainStr) {
    // Case-insensitive whole-word search outside double quotes; returns where the word starts, or
    // -1, and -1 at once when signStr is not a valid name. signPos("a1", "X+A1*2") is 2, while
    // signPos("A", "AB") is -1 because only the whole run AB is compared.
    int findPos = -1;
    signStr = signStr.toUpperCase(); //注意以下：此处对输入字符串均进行大小写修改。
    mainStr = mainStr.toUpperCase();

    if (!isSign(signStr))
      return -1;
    boolean strStart = false;
    for (int i = 0; i < mainStr.length() - signStr.length() + 1;) {
      if (mainStr.charAt(i) == '"') {
        strStart = !strStart;
        i++;
        continue;
      }
      if (strStart) {
        i++;
        continue;
      }
      // Each whole run of sign characters is a candidate word; the whole word is compared, so a
      // sign never matches inside a longer word.
      if (!isSignChar(mainStr.charAt(i))) {
        i++;
        continue;
      }
      int starti = i;
      while ((i < mainStr.length()) && isSignChar(mainStr.charAt(i)))
        i++;

      if (signStr.equals(mainStr.substring(starti, i))) {
        findPos = starti;
        break;
      }
    }
    return findPos;
  }

  public static int asciiLength(String s) {
    //编码大于255的字符按两个ASCII长度计算，其它字符按一个计算。
    int len = 0;
    // For "ab" followed by one wide character the length is 4.
    for (int i = 0; i < s.length(); i++) {
      if (isChinaChar(s.charAt(i)))
        len += 2;
      else
        len++;
    }
    return len;
  }

  public static int asciiPos(String subStr, String mainStr) {
    // 1-based byte position of the first occurrence of subStr, or 0 when absent, with wide
    // characters before it counting 2. With one wide character followed by "bc", asciiPos("c",
    // ...) is 4: indexOf gives 2, the two characters before count 3, and 1 is added.
    int pos = mainStr.indexOf(subStr) + 1;
    if (pos > 0) {
      int len = 0;
      for (int i = 0; i < pos - 1; i++) {
        if (isChinaChar(mainStr.charAt(i)))
          len += 2;
        else
          len++;
      }
      pos = len + 1;
    }
    return pos;
  }

  public static String asciiCopy(String s, int index, int count) {
  //按字节位置截取count个字节，index从1开始（字节按asciiLength计：编码大于255的字符算两个，只取整个落在范围内的字符）
  int bytes = asciiLength(s);
  // An index outside 1..length gives "", and a count running past the end is cut to the end. For s
  // = "a", one wide character W, then "b" (bytes 1, 2-3, 4), asciiCopy(s, 2, 2) gives "W", while
  // asciiCopy(s, 1, 2) gives "a" because W's second byte falls outside the range.
  if ((index<= 0) || (index > bytes)) return "";
  if (index + count - 1 > bytes) count = bytes - index + 1;
  StringBuilder copyBytes = new StringBuilder();
  for (int i = 0, pos = 1; i < s.length(); pos += isChinaChar(s.charAt(i++)) ? 2 : 1) {
    if ((pos >= index) && (pos + (isChinaChar(s.charAt(i)) ? 1 : 0) < index + count)) copyBytes.append(s.charAt(i));
  }
  return copyBytes.toString();
}

  public static boolean existChinese(String s){
    // True as soon as any character above 255 is found; the empty string gives false.
    for (int i = 0; i < s.length(); i++) {
      if (isChinaChar(s.charAt(i))) return true;
    }
    return false;
  }

  public static long trunc(double value) {
    // Drops the fraction toward zero, so -2.7 gives -2; the cast clamps values beyond the long
    // range.
    return (long) value;
  }

  public static double roundFloat(double value, int decPos) {
    //按小数位进行四舍五入
    double decValue = Math.pow(10, decPos);
    // The fraction of value times 10^decPos is compared with one half less 1e-5, so products a
    // hair below .5 still round away from zero. roundFloat(2.345, 2) gives 2.35: the fraction of
    // about 234.5 is 0.5 or just below, so 234 + 1 is divided by 100. roundFloat(-1.25, 1) gives
    // -1.3, and a negative decPos rounds to tens or hundreds.
    if (Math.abs(value * decValue - trunc(value * decValue)) - 0.5 > -1e-5) {
      if (value < 0) {
        value = trunc(value * decValue);
        value = (value - 1) / decValue;
      }
      else {
        value = trunc(value * decValue);
        value = (value + 1) / decValue;
      }

    } else {
      value = trunc(value * decValue);
      value = value / decValue;
    }
    return value;
  }

  /**
   * floatMod(7, 3) is 1 and floatMod(-7, 3) is -1: the quotient is truncated toward zero, so the
   * remainder keeps the sign of base.
   */
  public static double floatMod(double base, double  divisor) {
    //计算小数的余数
    if (divisor == 0) return 0;
    // The 1e-5 nudge away from zero keeps quotients such as 2.9999999 (or -2.9999999) from
    // truncating to 2 (or -2). A zero divisor returns 0.
    return base - trunc((base / divisor) + Math.signum(base / divisor) * 1e-5) * divisor;
  }

  /**
   * Any parse failure, a null string included, gives 0, so VAL("abc") is 0. Double.parseDouble
   * accepts forms such as "1e3" and ignores surrounding blanks.
   */
  public static double safeStrToFloat(String s) {
    //安全地将字符串转化为小数
    try {
      return Double.parseDouble(s);
    }
    catch (Exception ex) {
      return 0;
    }
  }
  /**
   * Mode of the current text parse, one of SYNTAX_JUDGE, SYNTAX_EVALUATE and SYNTAX_ATTRACT, set
   * by the public string entry points before estimate.
   */
  private int estimateType = 0;
  /**
   * Character under the cursor; (char) 0 marks the end of the text, and getChar keeps returning it
   * there.
   */
  private char ch = 0;

  /**
   * Result holder that the public string entry points pass to estimate; judge and attract copy it
   * out, evaluate does not.
   */
  private SyntaxData estimateData = new SyntaxData();


    // 格式化浮点数到字符串
    public static String FloatToStr(double value, int decPos, 
                             boolean thousand)
    {
        // decPos 0 shows up to six decimals and drops trailing zeros; a positive decPos shows
        // exactly that many, rounded by DecimalFormat's default half-even rule. FloatToStr(1234.5,
        // 2, true) is "1,234.50" and FloatToStr(1234.5, 0, false) is "1234.5". Separators follow
        // the default locale.
        if (decPos == 0)
        {
            if (thousand)
                return new java.text.DecimalFormat("#,##0.######")
                           .format(value);
            else
                return new java.text.DecimalFormat("0.######")
                           .format(value);
        } else
        {
            StringBuffer formatStr = new StringBuffer();
            if (thousand)
                formatStr.append("#,##0.");
            else
                formatStr.append("0.");
            for (int i = 0; i < decPos; i++)
                formatStr.append('0');
            return new java.text.DecimalFormat(formatStr.toString())
                       .format(value);
        }
    }
    
    // 格式化日期/时间类型到字符串
    public static String datetimeToStr(java.util.Calendar date)
    {
        // The fixed pattern includes the time of day, so a value made by DATE prints as, for
        // example, "2024-02-29 00:00:00".
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date.getTime());
    }
    
    // 内部函数, 取校验码辅助函数
    private static int idcGetCharNum(char c)
    {
        // Digits map to 0-9, letters A-Z in either case to 10-35, and '#' to 36.
        if (c >= '0' && c <= '9')
            return c - '0';
        else
            if (c == '#')
                return 36;
            else
                return Character.toUpperCase(c) - 'A' + 10;
    }

    // 函数, 取 8 位代码的校验码
    public static char idc(String s)
    {
        // Only an eight-character string of digits, letters and '#' gets a check character;
        // anything else returns char 0.
        if (s.length() != 8)
            return 0;
        int v;
        for (v = 0; v < s.length(); v++)
        {
            if (!(isDigitChar(s.charAt(v)) || isLetterChar(s.charAt(v))
                  || s.charAt(v) == '#'))
                return 0;
        }
        // Weighted sum of the eight values, reduced mod 11 and taken from 11, so v runs from 1 to
        // 11. For "12345678" the sum is 3+14+27+40+25+48+28+16 = 201, 201 mod 11 = 3, v = 8, and
        // the result is '8'; v = 10 gives 'X' and v = 11 gives '0'.
        v = 11
            - (idcGetCharNum(s.charAt(0)) * 3
               + idcGetCharNum(s.charAt(1)) * 7
               + idcGetCharNum(s.charAt(2)) * 9
               + idcGetCharNum(s.charAt(3)) * 10
               + idcGetCharNum(s.charAt(4)) * 5
               + idcGetCharNum(s.charAt(5)) * 8
               + idcGetCharNum(s.charAt(6)) * 4
               + idcGetCharNum(s.charAt(7)) * 2) % 11;
        switch (v)
        {
            case 10:
                return 'X';
            case 11:
                return '0';
            default:
                return (char) (v + '0');
        }
    }

    // 内部函数, 安全读取日期值
    public static boolean safeStrToDate(java.util.Calendar calendar, String s, String format)
    {
        try
        {
            // A null or empty format uses the default locale's date style, otherwise the given
            // SimpleDateFormat pattern. Both parse leniently, so out-of-range fields roll over
            // into the next month or year.
            if (format == null || format.equals(""))
            {
                java.text.DateFormat df = java.text.DateFormat.getDateInstance();
                df.setLenient(true);
                calendar.getTime().setTime(0L);
                calendar.setTime(df.parse(s));
            } else
            {
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(format);
                df.setLenient(true);
                df.toPattern();
                calendar.getTime().setTime(0L);
                calendar.setTime(df.parse(s));
            }
            return true;
        }
        catch (Exception e)
        {
        	// On failure the calendar is set to year 1899, Calendar month index 1, day 1, and
        	// false tells the caller; DATEVALUE turns that into a null result.
        	calendar.getTime().setTime(0L);
        	calendar.set(java.util.Calendar.YEAR, 1899);
        	calendar.set(java.util.Calendar.MONTH, 1);
        	calendar.set(java.util.Calendar.DATE, 1);
            return false;
        }
    }
    
    // 内部函数, 按格式设置时间
    public static String formatDate(java.util.Calendar calendar, String format)
    {
    	try 
    	{
    		// An empty pattern means yyyy-MM-dd; a null or invalid pattern is caught and gives "".
    		if (format.equals(""))
    			format = "yyyy-MM-dd";
    		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(format);
        	return df.format(calendar.getTime());
		} catch (Exception e) 
		{
		}
		return "";
    }

    // 安全设置日期值
    public static void safeEncodeDate(java.util.Calendar calendar, int year, int month, int day)
    {
        // clear() drops the time fields first, so the result is midnight of that day. The calendar
        // is lenient by default, so DATE(2023, 2, 29) rolls over to 1 March 2023.
        calendar.clear();
        // month is 1-based here and shifted to Calendar's 0-based month.
        calendar.set(year, month - 1, day);
    }

    // 取两个日期之间相差的天数
    public static int minusDate(java.util.Calendar date1, java.util.Calendar date2)
    {
        // Counts each date's days from 1 January of the earlier year and subtracts, so the result
        // is date1 minus date2 in whole days, time of day ignored. For date1 = 1 March 2024 and
        // date2 = 31 December 2023 it is 365 + 61 against 0 + 365, giving 61. Either date null
        // gives 0.
        if (date1 != null && date2 != null)
        {
            int totalDays1 = 0;
            int totalDays2 = 0;
            int year1 = date1.get(java.util.Calendar.YEAR);
            int year2 = date2.get(java.util.Calendar.YEAR);
            int startYear = Math.min(year1, year2);
            for (int i = startYear; i <= year1 - 1; i++)
            {
                java.util.Calendar calendar = new java.util.GregorianCalendar();
                calendar.set(i, 0, 1);
                totalDays1 += calendar.getActualMaximum(java.util.Calendar.DAY_OF_YEAR);
            }
           
            for (int i = startYear; i <= year2 - 1; i++)
            {
            	java.util.Calendar calendar = new java.util.GregorianCalendar();
                calendar.set(i, 0, 1);
                totalDays2 += calendar.getActualMaximum(java.util.Calendar.DAY_OF_YEAR);
            }
            totalDays1 += date1.get(Calendar.DAY_OF_YEAR);
            totalDays2 += date2.get(Calendar.DAY_OF_YEAR);
            return totalDays1 - totalDays2;
        } else
        {
            return 0;
        }
    }

    /**
     * True while parseCellExp runs. Caption text, string and integer constants and the + - * /
     * operators are not written then, so the numbers inside a reference such as [1+1,2] do not
     * turn into separate postfix items; the caller writes the reference whole.
     */
    private boolean inParseCell = false;       // 是否处于分析单元表达式状态
                                
    /**
     * True only while expCheck runs. Caption text and string and integer constants need it, so the
     * integers estimate reads from the {..} lists leave no trace in either.
     */
    private boolean inEffectCheck = false;     // 是否处于有效性检测状态

    /**
     * Index of the next character to read. After getChar, ch is expStr.charAt(expi - 1); the
     * back-up steps in mainItem, simpleExp, wholeExp and multor rely on that.
     */
    private int expi = 0;           // 当前表达式字符串的游标位置

    /**
     * Text being parsed now: estimate's normalised text, one wildcard expansion of it, or during
     * expCheck one IF, THEN or ELSE part.
     */
    private String expStr = "";      // 当前正在处理的表达式字符串

    /**
     * The full normalised text; getExpStr returns it and errorInWholeExp places errors in it.
     */
    private String wholeExpStr = ""; // 表达式串的完整原始表达式

    /**
     * Result code of the last step. Each parse method sets it, and every caller checks it right
     * after the call and stops on non-zero.
     */
    private int ret = 0;            // 运算状态，0表示正确，非0表示出错

    /**
     * Postfix output of the last expCheck; while it is null, writeNiporlan writes nothing.
     */
    private Niporlan niporlan = null; // 当前正在处理的明波兰表达式串

    private String expDescription = ""; // 当前正在处理的表达式原始描述

    /**
     * When non-empty, getExpDescription returns it instead of the generated caption.
     */
    private String defineExpDescription = ""; // 用户附加的表达式说明

    private String expVision = "";   // 当前正在处理的表达式版本标记

    /**
     * When non-empty, addStringVision records nothing, and estimate copies this text, with its
     * wildcards replaced, into expVision for each expansion.
     */
    private String defineExpVision = ""; // 用户附加的表达式版本标记

    /**
     * Row numbers for wildcard expansion, filled from index 1 so entry 0 is unused; in the [n,*]
     * form the column list passes through here first. lNumArray holds column numbers the same way.
     */
    private int[] hNumArray = new int[2000]; // 操作符的优先级

    private int[] lNumArray = new int[2000]; // 操作符的优先级
    
    public int getRetCode()
    {
        return ret;
    }

    public String getErrorMessage()
    {
    	return getErrorMessage(getRetCode());
    }
    
    public String getExpDescription()
    {
    	if (defineExpDescription != null && !defineExpDescription.equals(""))
    		return defineExpDescription;
    	else
	        return expDescription;
    }

    public String getDefineExpDescription()
    {
        return defineExpDescription;
    }

    public void setDefineExpDescription(String s)
    {
        defineExpDescription = s;
    }
    
    public String getExpVision()
    {
        return expVision;
    }

    public String getDefineExpVision()
    {
        return defineExpVision;
    }

    public void setDefineExpVision(String s)
    {
        defineExpVision = s;
    }

    public Niporlan getNiporlan()
    {
        return niporlan;
    }

    public String getExpStr()
    {
        return wholeExpStr;
    }

    public String getExpStrIfPart()
    {
        return ifExpStr;
    }

    public String getExpStrThenPart()
    {
    	// Without an IF, expCheck leaves thenExpStr empty, so the whole text is returned as the
    	// THEN part.
    	if (thenExpStr.equals(""))
    		return wholeExpStr;
    	else
    		return thenExpStr;
    }

    public String getExpStrElsePart()
    {
        return elseExpStr;
    }

	/**
	 * 此方法返回相应语法错误代码的错误描述。
	 * 
	 * @param retCode 错误代码。
     * @see #getRetCode
	 * @return java.lang.String 表示错误原因。
	 */
    public String getErrorMessage(int retCode)
    {
        // The marker line has expi - 1 spaces, so '!' sits under expStr.charAt(expi - 1), the
        // current character; with expi 3 it stands under the third character. After an error in an
        // IF part, errorInWholeExp has already moved expi and expStr to the whole text.
        StringBuffer message = new StringBuffer();
        message.append(getCodeMessage(retCode)).append("\n").append(expStr).append("\n");
        for (int i = 1; i < expi; i++)
            message.append(' ');
        message.append('!');
        return message.toString();
    }

    public double getBalanceDifferenceValue()
    {
        return balanceDifferenceValue;
    }
    
    public void setBalanceDifferenceValue(double value)
    {
    	// A value of 0.5 is stored as 0.50001, and since equality uses a strict <, two numbers
    	// exactly 0.5 apart count as equal.
    	balanceDifferenceValue = value + 0.00001; // 附加微小容差
    }
    
    public String getCodeMessage(int retCode)
    {
        // Fixed texts for the built-in codes; any other code goes to the function listeners, and a
        // code none of them knows gets a generic message.
        switch (retCode)
        {
            case SY_OK:
                return "公式语法正确";
            case SY_UNKNOWN: // 未知语法或语法不支持
                return "未知语法或语法不支持";
            case SY_LACK_LEFT_SMALL_BRACKET: // 缺少左小括号“(”
                return "缺少左小括号\u201c(\u201d";
            case SY_LACK_RIGHT_SMALL_BRACKET: // 缺少右小括号“)”
                return "缺少右小括号\u201c)\u201d";
            case SY_LACK_LEFT_MIDDLE_BRACKET: // 缺少左中括号“[”
                return "缺少左中括号\u201c[\u201d";
            case SY_LACK_RIGHT_MIDDLE_BRACKET: // 缺少右中括号“]”
                return "缺少右中括号\u201c]\u201d";
            case SY_LACK_LEFT_BIG_BRACKET: // 缺少左大括号“{”
                return "缺少左大括号\u201c{\u201d";
            case SY_LACK_RIGHT_BIG_BRACKET: // 缺少右大括号“}”
                return "缺少右大括号\u201c}\u201d";
            case SY_LACK_SIGN: // 缺少标识符
                return "缺少标识符";
            case SY_LACK_CHAR: // 缺少字符
                return  "缺少字符";
            case SY_LACK_DIGIT: // 缺少数字
                return "缺少数字";
            case SY_LACK_LETTER: // 缺少字母
                return "缺少字母";
            case SY_LACK_QUOTE: // 缺少双引号“\"”
                return "缺少双引号\u201c\"\u201d";
            case SY_LACK_EQUAL: // 缺少等于号“=”
                return "缺少等于号\u201c=\u201d";
            case SY_LACK_COMMA: // 缺少逗号“,”
                return "缺少逗号\u201c,\u201d";
            case SY_LACK_INT: // 缺少整数
                return "缺少整数";
            case SY_LACK_REAL: // 缺少数值
                return "缺少数值";
            case SY_LACK_STRING: // 缺少字符串
                return "缺少字符串";
            case SY_LACK_DATE: // 缺少日期型
                return  "缺少日期型";
            case SY_LACK_BOOL: // 缺少布尔值
                return  "缺少布尔值";
            case SY_LACK_AND: // 缺少 AND 操作符
                return  "缺少 AND 操作符";
            case SY_LACK_OR: // 缺少 OR 操作符
                return  "缺少 OR 操作符";
            case SY_LACK_NOT: // 缺少 NOT 操作符
                return  "缺少 NOT 操作符";
            case SY_LACK_THEN: // 缺少 THEN 操作符
                return  "缺少 THEN 操作符";
            case SY_LACK_ELSE: // 缺少 ELSE 操作符
                return  "缺少 ELSE 操作符";
            case SY_BRACKET_OVERLOAD: // 括号太多
                return  "括号太多";
            case SY_BRACKET_NO_MATCH: // 括号不匹配
                return  "括号不匹配";
            case SY_QUOTE_BAD_USE: // 双引号使用错误
                return  "双引号使用错误";
            case SY_BIG_BRACKET_BAD_USE: // 大括号使用错误
                return  "大括号使用错误";
            case SY_INTERVAL_OUTOF_ORDER: // 错误的行栏区间设定. 终点小于起点
                return  "错误的行栏区间设定, 终点小于起点";
            case SY_INTERVAL_SET_AT_END:// 行栏区间设置必须在末尾
                return  "行栏区间设置必须在末尾";
            case SY_NEED_OF_INTERVALSET:// 需要单元区间设置
                return  "需要单元区间设置";
            case SY_EXIST_SPARE_CHAR: // 存在多余的字符
                return "存在多余的字符";
            case SY_INVALID_CHAR: // 不合法的字符
                return  "不合法的字符";
            case SY_NEED_IF_EXP: // 需要 IF 表达式
                return  "需要 IF 表达式";
            case SY_NEED_THEN_EXP: // 需要 THEN 表达式
                return  "需要 THEN 表达式";
            case SY_NEED_ELSE_EXP: // 需要 ELSE 表达式
                return  "需要 ELSE 表达式";
            case SY_OVELLAP_OPERATOR: // 操作符重叠
                return  "操作符重叠";
            case SY_TYPE_NO_MATCH: // 数据类型不匹配
                return  "数据类型不匹配";
            case SY_CPLUS_BAD_USE: // 连加符“&”使用错误
                return  "连加符“&”使用错误";
            case SY_CPLUS_OUTOF_ORDER: // 连加符&终点小于起点
                return  "连加符&终点小于起点";
            case SY_INT_OVER_BORDER: // 整数值越界
                return  "整数值越界";
            case SY_BAD_CELL_EXP: // 错误的单元表达式
                return "错误的单元表达式";
            case SY_BAD_SIGN: // 错误的标识符
                return "错误的标识符";
            case SY_OVERLAP_CONDITION: // 错误的条件设置-条件设置重复
                return "条件设置重复";
            case SY_BAD_CONDITION: // 错误的条件设置
                return "条件设置错误";
            case SY_OVERLAP_KIND: // 错误的条件设置-时期条件设置重复
                return "时期设置重复";
            case SY_NO_SUPPORT_STAR: // 不支持单元格通配符“*”
                return "不支持单元格通配符“*”";
            case SY_OVERLAP_STAT: // 重复的统计模式设定
                return "统计模式设置重复";
            case SY_OVERLAP_DIMEN: // 重复的维度设定
                return "维度设置重复";
            case SY_FUNC_NO_EXIST: // 函数不存在
                return "函数不存在";
            case SY_FUNC_BAD_PARAM: // 错误的函数参数
                return "错误的函数参数";
            case SY_INTERNAL_ERROR: // 内部错误
                return "内部错误";
            case SY_UNEXPECTED_ERROR: // 未预料错误
                return "未预料错误";
            case SY_UNSUPPORT_ERROR: // 功能不被支持
                return "功能不被支持";
            case SY_PARAMS_ERROR: // 任务参数错误
                return "任务参数错误";
            case SY_FORMULA_ERROR: // 未知公式错误
                return "未知公式错误";
            case SY_TASK_NOT_EXIST: // 任务不存在
                return "任务不存在";
            case SY_ZB_NOT_EXIST: // 指标不存在
                return "指标不存在";
            case SY_TABLE_NOT_EXIST: // 报表不存在
                return "报表不存在";
            case SY_CELL_NOT_EXIST: // 单元格不存在
                return "单元格不存在";
            case SY_DICT_NOT_EXIST: // 枚举字典不存在
                return "枚举字典不存在";
            case SY_MEAN_NOT_EXIST: // 枚举字典含义列不存在
                return "枚举字典含义列不存在";
            case SY_TERM_NEEDED: // 需要明确指定时期
                return "需要明确指定时期";
            case SY_TERM_NOT_SUPPORT: // 不支持跨时期
                return "不支持跨时期";
            case SY_TERM_OVER_BORDER: // 时期越界
                return "时期越界";
            case SY_ZB_CAN_NOT_READ: // 不能读取指标
                return "不能读取指标";
            case SY_ZB_CAN_NOT_WRITE: // 不能修改指标
                return "不能修改指标";
            case SY_KEY_ZB_READONLY: // 不能修改关键指标
                return "不能修改关键指标";
            case SY_MIXED_ZB_READONLY:// 不能修改计算指标、统计指标
                return "不能修改计算指标、统计指标";
            case SY_OTHRE_TASK_READONLY:// 不能修改其他任务数据
                return "不能修改其他任务数据";
            case SY_OTHER_TERM_READONLY:// 不能修改其他时期数据
                return "不能修改其他时期数据";
            case SY_EXPR_ZBMAP_READONLY:// 不能修改表达式类型映射关系
                return "不能修改表达式类型映射关系";
            case SY_CONDITION_NOT_SUPPORT:// 不能设置条件
                return "不能设置条件";
            case SY_STATISTIC_NOT_SUPPORT:// 不能设置统计方式
                return "不能设置统计方式";
            case SY_CONDITION_CONFLICT: // 统计条件不在所属关系内
                return  "统计条件不在所属关系内";
            case SY_STATISTIC_TYPE_ERROR: // 指定统计方式与指标数据类型不匹配
                return  "指定统计方式与指标数据类型不匹配";
            case SY_LJ_NOT_SUPPORT: // 不支持指标累计值  
                return  "不支持指标累计值";
            case SY_INVALID_DEST_CELL: // 无效的目标单元
                return  "无效的目标单元";
            case SY_DIMENSION_NOT_EXIST: // 维度不存在
                return  "维度不存在";
            case SY_DIMENSION_VALUE_ERROR: // 维度值设置错误
                return  "维度值设置错误";
            case SY_DIMENSION_VALUE_MISS: // 维度值设置不全面
                return  "维度值设置不全面";
            case SY_DIMENSION_STAT_CONFLICT: // 维度值设置和统计条件冲突
                return  "维度值设置和统计条件冲突";
            case SY_DIMENSION_VALUE_RECUR: // 维度值设置重复出现
                return  "维度值设置重复出现";
            case SY_TASK_NOT_INSCOPE: // 任务与公式作用域冲突，不可访问
                return  "任务与公式作用域冲突，不可访问";
            case SY_ZB_NOT_INSCOPE: // 指标与公式作用域冲突，不可访问
                return  "指标与公式作用域冲突，不可访问";
            case SY_TABLE_NOT_INSCOPE: // 报表与公式作用域冲突，不可访问
                return  "报表与公式作用域冲突，不可访问";
            case SY_CELL_NOT_INSCOPE: // 单元格与公式作用域冲突，不可访问
                return  "单元格与公式作用域冲突，不可访问";
            case SY_DICT_NOT_INSCOPE: // 枚举字典与公式作用域冲突，不可访问
                return  "枚举字典与公式作用域冲突，不可访问";
            case SY_TERM_NOT_INSCOPE: // 浮动指标、维度不全指标不允许跨时期取数
                return  "浮动指标、维度不全指标不允许跨时期取数";
            case SY_EXTERNAL_EXCEPTION: // 外部异常错误
                // exceptionMessage is static, so the text shown is whatever any parser set last.
                return exceptionMessage == null ? "外部异常错误" : exceptionMessage;
        }
        String codeMessage = getListenerCodeMessage(retCode);
        if (!codeMessage.equals(""))
            return codeMessage;
        return "未定义的错误"; 
    }

    // 以下为临时变量
    private SyntaxData tempSyData = new SyntaxData(); // 内部数据计算的临时变量, 降低创建成本

    /**
     * Shared scratch values. Nested parse calls overwrite them, so each method reads tmpStr and
     * tmpStrBuffer right after filling them, before its next parse call; tempSyData, the second
     * operand multor uses for type checks, is reused in the same way.
     */
    private StringBuffer tmpStrBuffer = new StringBuffer(); // 内部数据计算的临时变量, 降低创建成本

    private String tmpStr = ""; // 内部数据计算的临时变量, 降低创建成本

    private String tmpStr2 = ""; // 内部数据计算的临时变量,降低创建成本

    /**
     * Value being built digit by digit while multor reads a number.
     */
    private double tempReal = 0.0; // 内部数据计算的临时变量, 降低创建成本

    /**
     * Decimal count in STR, and bracket depth while AUTOSUM and its kin scan their argument.
     */
    private int tmpInt = 0; // 内部数据计算的临时变量, 降低创建成本

    /**
     * True while such a scan is inside double quotes.
     */
    private boolean tmpBool = false; // 内部数据计算的临时变量, 降低创建成本

    /**
     * Place value of the next fractional digit: 0.1, then 0.01, and so on.
     */
    private double decPos = 0.0; // 内部数据计算的临时变量(保留的小数点位数), 降低创建成本  

    /**
     * Trimmed parts of an IF expression, set by expCheck; all three are "" for a text without IF.
     */
    private String ifExpStr = ""; // IF 条件表达式串
    
    private String thenExpStr = ""; // THEN 逻辑表达式串
    
    private String elseExpStr = ""; // ELSE 逻辑表达式串

    /**
     * Positions of THEN and ELSE in the whole text, found outside quotes; errorInWholeExp uses
     * them to shift error positions. elsePos is -1 when there is no ELSE.
     */
    private int thenPos, elsePos;
    
    /**
     * Value of the IF condition; it decides which branch may write cells and whose result counts.
     */
    private boolean ifThenTrue; // IF 条件是否为真

    /**
     * Boolean result of an IF expression in judge mode.
     */
    private boolean judgeResult; // IF 的判断结果

    /**
     * Value result of an IF expression in attract mode.
     */
    private CommonData attractResult = new CommonData(); // IF 表达式的结果
    
    /**
     * Target lists for writeNiporlan, chosen through niporlanItemType.
     */
    private static final int NI_IF_ITEM = 0; // IF 要素

    private static final int NI_THEN_ITEM = 1; // THEN 要素

    private static final int NI_ELSE_ITEM = 2; // ELSE 要素

    /**
     * expCheck resets this to NI_THEN_ITEM, so an expression without IF fills the THEN list.
     */
    private int niporlanItemType = NI_THEN_ITEM;


    /**
     * 评估语句
     * @param estimateStr 表达式
     * @param syData 评估结果
     * @return 返回错误码
     */
    private int estimate(String estimateStr, SyntaxData syData) {
        // Collects the normalised text: spaces inside [..] dropped and letters outside double
        // quotes upper-cased.
        StringBuffer strBuffer = new StringBuffer();
        expi = 0;
        //去注释
        int pos = syntaxPos("//", estimateStr);
        // A remark starting at position 0 leaves an empty text, handled as an empty expression
        // below.
        if (pos >= 0) {
            if (pos > 0) {
                estimateStr = estimateStr.substring(0, pos);
            } else {
                estimateStr = "";
            }
        }
        //检查括号不匹配
        boolean strStart = false, bracketStart = false;
        int bracketNum = 0;
        //调整TrimSpace
        estimateStr = estimateStr.trim();
        expStr = estimateStr;
        wholeExpStr = expStr;
        // One pass that counts brackets and normalises. Round brackets inside double quotes are
        // not counted; an eleventh bracket open at once stops with 51, and a ')' before its '('
        // stops with 52.
        for (int i = 0; i < estimateStr.length(); i++) {
            ch = estimateStr.charAt(i);
            //检查括弧是否合法,最多允许10层括弧
            if (!strStart && ch == '(') {
                bracketNum++;
            }
            if (bracketNum > 10) {
                ret = SY_BRACKET_OVERLOAD;
                syData.type = CommonData.NULL_TYPE;
                return ret;
            }
            if (!strStart && ch == ')') {
                bracketNum--;
            }
            if (bracketNum < 0) {
                ret = SY_BRACKET_NO_MATCH;
                syData.type = CommonData.NULL_TYPE;
                return ret;
            }
            //转换字母的大小写,字符串内的字母保持不变
            if (ch == '"') {
                strStart = !strStart;
            }
            // A single quote also ends the space removal, so a condition such as [1,1,'A B'] keeps
            // its inner space. Single-quoted text is upper-cased like everything else outside
            // double quotes.
            if (!strStart) {
                //记录当前是否位于方括号之内
                if (ch == '[') {
                    bracketStart = true;
                } else if (ch == ']' || ch == '\'') {
                    bracketStart = false;
                }
            }
            if (bracketStart && ch == ' ') {
                //去掉表达式中位于方括号之间的空格
            } else {
                if (!strStart) {
                    strBuffer.append(Character.toUpperCase(ch));
                } else {
                    strBuffer.append(ch);
                }
            }
        }

        //判断表达式的各种默认的合法性问题
        if (bracketNum != 0) {
            ret = SY_BRACKET_NO_MATCH;
            syData.type = CommonData.NULL_TYPE;
            return ret;
        }
        if (strStart) {
            ret = SY_QUOTE_BAD_USE;
            syData.type = CommonData.NULL_TYPE;
            return ret;
        }

        expStr = strBuffer.toString();
        wholeExpStr = expStr;

        // An empty text is valid: judge yields true, the other modes a NULL value, and the postfix
        // list is empty.
        if (expStr.length() == 0) {
            if (hasMakeNiporlan) {
                niporlan = new Niporlan();
            }
            ret = 0;
            if (estimateType == SYNTAX_JUDGE) {
                syData.type = CommonData.BOOL_TYPE;
                syData.cdBool = true;
                syData.isNull = false;
            } else {
                syData.type = CommonData.NULL_TYPE;
            }
            return ret;
        }

        if (!hasStarSyntax) {
            //如果不支持星号语法,则不能有花括号式样定义
            if (syntaxPos("{", expStr) >= 0) {
                // expi is set to the brace position so the error marker points near it.
                this.expi = syntaxPos("{", expStr);
                ret = SY_BIG_BRACKET_BAD_USE;
                return ret;
            }
            // Without wildcard expansion the user's vision text is taken as it is.
            expVision = defineExpVision;
            expCheck(syData);
            if (ret == 0) {
                finishOneExpress(false);
            }
            return ret;
        }

        //如果表达式中有{n.m}形式，则按其要求决定计算
        int hNumNum = 0, lNumNum = 0;
        // Reads the optional {..} lists. getChar skips to the first '{' without regard to quotes;
        // each element is an expression that must give an int, alone or as a range a~b. "{1,3~5}"
        // gives rows 1, 3, 4 and 5, and "{}" leaves the list empty, to be filled later from the
        // listener.
        inEffectCheck = false;
        expi = 0;
        getChar();
        while (ch != '{' && ch != (char) 0) {
            getChar(); //忽略掉{以前的内容
        }
        if (ch == '{') {
            getChar();
            skipSpaces();
            if (ch != '}') {
                while (true) {
                    int saveExpI = this.expi;
                    wholeExp(syData);
                    // saveExpI puts the error marker at the start of the element that failed.
                    if (ret != 0 || syData.type != CommonData.INT_TYPE) {
                        this.expi = saveExpI;
                        ret = SY_LACK_INT;
                        return ret;
                    }
                    int startI = syData.cdInt;
                    //看是否有~
                    if (ch == '~') {
                        getChar();
                        saveExpI = this.expi;
                        wholeExp(syData);
                        if (ret != 0 || syData.type != CommonData.INT_TYPE) {
                            this.expi = saveExpI;
                            ret = SY_LACK_INT;
                            return ret;
                        }
                        int endI = syData.cdInt;
                        if (endI < startI) {
                            this.expi = saveExpI;
                            ret = SY_INTERVAL_OUTOF_ORDER;
                            return ret;
                        }
                        // Each value of a range is stored separately; a range a~b with b below a
                        // gives 55.
                        for (int i = startI; i <= endI; i++) {
                            hNumNum++;
                            hNumArray[hNumNum] = i;
                        }
                    } else {
                        hNumNum++;
                        hNumArray[hNumNum] = startI;
                    }
                    // After each element only ',', '}' or the end may follow; the end gives 7.
                    if (ch != ',' && ch != (char) 0 && ch != '}') {
                        ret = SY_INVALID_CHAR;
                        return ret;
                    }
                    if (ch == (char) 0) {
                        ret = SY_LACK_RIGHT_BIG_BRACKET;
                        this.expi = saveExpI;
                        return ret;
                    }
                    if (ch == ',') {
                        getChar();
                    }
                    if (ch == '}' || ch == (char) 0) {
                        break;
                    }
                }
            } else {
                hNumNum = 0;
            }
            int saveExpI = this.expi;
            getChar();
            if (ch == ' ') {
                skipSpaces();
            }
            // After the first block only a second '{' or the end of text may follow; anything else
            // returns 56. After the second block only the end of text is allowed.
            if (ch == '{' || ch == (char) 0) {
            } else {
                this.expi = saveExpI;
                ret = SY_INTERVAL_SET_AT_END;
                return ret;
            }
        }
        // A second block lists the columns by the same rules.
        if (ch == '{') {
            getChar();
            skipSpaces();
            if (ch != '}') {
                while (true) {
                    int saveExpI = this.expi;
                    wholeExp(syData);
                    if (ret != 0 || syData.type != CommonData.INT_TYPE) {
                        this.expi = saveExpI;
                        ret = SY_LACK_INT;
                        return ret;
                    }
                    int startI = syData.cdInt;
                    //看是否有~
                    if (ch == '~') {
                        getChar();
                        saveExpI = this.expi;
                        wholeExp(syData);
                        if (ret != 0 || syData.type != CommonData.INT_TYPE) {
                            this.expi = saveExpI;
                            ret = SY_LACK_INT;
                            return ret;
                        }
                        int endI = syData.cdInt;
                        if (endI < startI) {
                            this.expi = saveExpI;
                            ret = SY_INTERVAL_OUTOF_ORDER;
                            return ret;
                        }
                        for (int i = startI; i <= endI; i++) {
                            lNumNum++;
                            lNumArray[lNumNum] = i;
                        }
                    } else {
                        lNumNum++;
                        lNumArray[lNumNum] = startI;
                    }
                    if (ch != ',' && ch != (char) 0 && ch != '}') {
                        ret = SY_INVALID_CHAR;
                        return ret;
                    }
                    if (ch == (char) 0) {
                        ret = SY_LACK_RIGHT_BIG_BRACKET;
                        this.expi = saveExpI;
                        return ret;
                    }
                    if (ch == ',') {
                        getChar();
                    }
                    if (ch == '}' || ch == (char) 0) {
                        break;
                    }
                }
            } else {
                lNumNum = 0;
            }
            int saveExpI = this.expi;
            getChar();
            if (ch == ' ') {
                skipSpaces();
            }
            if (ch == (char) 0) {
            } else {
                this.expi = saveExpI;
                ret = SY_INTERVAL_SET_AT_END;
                return ret;
            }
        }
        expi = 0;
        //处理星号形式
        int p = extendPos("{", expStr);
        // The braces are cut off before expansion; this search skips quoted text.
        if (p >= 0) {
            expStr = expStr.substring(0, p);
        }
        ArrayList lanAreas = new ArrayList();
        ArrayList hangAreas = new ArrayList();
        // This also rewrites expStr with implicit wildcards made explicit, such as [*] into [*,*],
        // and asks the listener for the actual rows and columns when any wildcard is present.
        searchWildcardArea(expStr, hangAreas, lanAreas, true);
        //p=0:未发现任何星号,p=1:含有[*,...]型,p=2:含有[...,*]型,p=3:含有[*,*]型
        p = 0;
        if (extendPos("[*", expStr) >= 0) {
            p++;
        }
        if (extendPos(",*", expStr) >= 0) {
            p += 2;
        }
        switch (p) {
        case 0: //未发现任何星号
            hNumNum = 1;
            lNumNum = 1;
            break;
        // Row wildcards only: rows come from the first block, or from the listener when the block
        // was absent or empty; with none either way, 57. One column pass.
        case 1: //含有[*,...]型
            if (hNumNum == 0 && hangAreas.size() > 0) {
                hNumNum = hangAreas.size();
                for (int i = 1; i <= hNumNum; i++) {
                    hNumArray[i] = ((Integer) hangAreas.get(i - 1)).intValue();
                }
            }
            if (hNumNum == 0) {
                ret = SY_NEED_OF_INTERVALSET;
                return ret;
            }
            lNumNum = 1;
            break;
        // Column wildcards only: the single block, or the listener's column list, gives the
        // columns, which are moved into lNumArray; one row pass. With "{2,4}", "[1,*]" becomes
        // [1,2] and then [1,4].
        case 2: //含有[...,*]型
            if (hNumNum == 0 && lanAreas.size() > 0) {
                hNumNum = lanAreas.size();
                for (int i = 1; i <= hNumNum; i++) {
                    hNumArray[i] = ((Integer) lanAreas.get(i - 1)).intValue();
                }
            }
            if (hNumNum == 0) {
                ret = SY_NEED_OF_INTERVALSET;
                return ret;
            }
            lNumNum = hNumNum;
            hNumNum = 1;
            for (int i = 1; i <= lNumNum; i++) {
                lNumArray[i] = hNumArray[i];
            }
            break;
        // Both kinds: rows and columns each come from their own block or from the listener, and
        // either list missing gives 57.
        case 3: //含有[*,*]型
            if (hNumNum == 0 && hangAreas.size() > 0) {
                hNumNum = hangAreas.size();
                for (int i = 1; i <= hNumNum; i++) {
                    hNumArray[i] = ((Integer) hangAreas.get(i - 1)).intValue();
                }
            }
            if (lNumNum == 0 && lanAreas.size() > 0) {
                lNumNum = lanAreas.size();
                for (int i = 1; i <= lNumNum; i++) {
                    lNumArray[i] = ((Integer) lanAreas.get(i - 1)).intValue();
                }
            }
            if (hNumNum == 0 || lNumNum == 0) {
                ret = SY_NEED_OF_INTERVALSET;
                return ret;
            }
            break;
        }

        // Expands every row and column pair. With rows {5} and columns {2,3}, "[*,*]" is checked
        // as [5,2] and then as [5,3]. The replacement skips quoted text through extendPos.
        String rawExpStr = expStr;
        for (int r = 1; r <= hNumNum; r++) {
            strBuffer.setLength(0);
            strBuffer.append(rawExpStr);

            //替换行号位置的星号
            while (true) {
                p = extendPos("[*", strBuffer.toString());
                if (p < 0) {
                    break;
                }
                // deleteCharAt removes the '*' and the number goes in its place, so "[*,1]" with
                // row 7 becomes "[7,1]".
                strBuffer.deleteCharAt(p + 1);
                strBuffer.insert(p + 1, hNumArray[r]);
            }
            expStr = strBuffer.toString();

            //替换列号位置的星号
            String midExpStr = expStr;
            for (int c = 1; c <= lNumNum; c++) {
                strBuffer.setLength(0);
                strBuffer.append(midExpStr);
                while (true) {
                    p = extendPos(",*", strBuffer.toString());
                    if (p < 0) {
                        break;
                    }
                    strBuffer.deleteCharAt(p + 1);
                    strBuffer.insert(p + 1, lNumArray[c]);
                }
                expStr = strBuffer.toString();

                //替换用户定义的取值信息中的星号
                if (defineExpVision != null && !defineExpVision.equals("")) {
                    // The user's vision text gets the same row and column replacements, so each
                    // expansion records its own addresses.
                    strBuffer.setLength(0);
                    strBuffer.append(defineExpVision);
                    while (true) {
                        p = extendPos("[*", strBuffer.toString());
                        if (p < 0) {
                            break;
                        }
                        strBuffer.deleteCharAt(p + 1);
                        strBuffer.insert(p + 1, hNumArray[r]);
                    }
                    while (true) {
                        p = extendPos(",*", strBuffer.toString());
                        if (p < 0) {
                            break;
                        }
                        strBuffer.deleteCharAt(p + 1);
                        strBuffer.insert(p + 1, lNumArray[c]);
                    }
                    expVision = strBuffer.toString();
                } else {
                    expVision = "";
                }

                // Each expansion is checked and reported to finishOneExpress on its own. A missing
                // cell (1014) is reported as an error and skipped, any other error stops the whole
                // run, and the value left in syData is that of the last expansion.
                expCheck(syData);
                if (ret == SY_CELL_NOT_EXIST) {
                    finishOneExpress(true);
                    continue;
                }
                if (ret != 0) {
                    return ret;
                }
                finishOneExpress(false);
            }
        }

        // Reaching here is success, even when some expansions were skipped for missing cells.
        ret = 0;
        return ret;
    }

    /**
     * 查找方括号前面的表名
     * @param s 公式
     * @param beginPos 开始位置
     * @return 查询结果
     */
    private String searchTableName(String s, int beginPos) {
        // Walks left from beginPos over spaces, then collects the run of name characters just
        // before the '['. "T1 [*,2]" gives "T1"; a keyword such as AND or THEN counts as no table,
        // so "A>1 AND[*,2]" gives "".
        String result = "";
        while (beginPos >= 0 && s.charAt(beginPos) == ' ') {
            beginPos--;
        }
        while (beginPos >= 0 && this.isSignChar(s.charAt(beginPos))) {
            result = s.charAt(beginPos) + result;
            beginPos--;
        }
        if (result.equals("IF") || result.equals("THEN")
                || result.equals("ELSE") || result.equals("AND")
                || result.equals("OR") || result.equals("NOT")) {
            result = "";
        }
        return result;
    }

    /**
     * 查询范围内的通配符，得到具体的通配符表达式
     * @param expStr 表达式
     * @param hangAreas 行
     * @param lanAreas 列
     * @param attractWildcardArea 是否取得实际的行列通配号
     */
    private void searchWildcardArea(String expStr, ArrayList hangAreas,
            ArrayList lanAreas, boolean attractWildcardArea) {
        // Builds the rewritten text piece by piece: the text before each reference plus its
        // normalised [..].
        String newExpStr = "";
        ArrayList wildcardInfos = new ArrayList();

        hangAreas.clear();
        lanAreas.clear();
        // First '[' outside quotes; its ']' is the first one after it that is not inside double
        // quotes.
        int i = syntaxPos("[", expStr);
        while (i >= 0) {
            boolean strStart = false;
            boolean found = false;
            int j;
            for (j = i; j < expStr.length(); j++) {
                if (expStr.charAt(j) == '"')
                    strStart = !strStart;
                if (!strStart && expStr.charAt(j) == ']') {
                    found = true;
                    break;
                }
            }
            // A '[' with no ']' ends the scan, and the rest is appended unchanged.
            if (!found) {
                break;
            }
            String taskTag = "";
            //taskTag and cellStr
            int taskTagPos = j + 1;
            while (taskTagPos < expStr.length()
                    && expStr.charAt(taskTagPos) == ' ') {
                taskTagPos++;
            }
            // A task tag such as "[*,2]@3" is read as the digits 3; the tag text itself stays in
            // the expression after the ']'.
            if (taskTagPos < expStr.length() && expStr.charAt(taskTagPos) == '@') {
                String tagDigits = "";
                taskTagPos++;
                while (taskTagPos < expStr.length()
                        && this.isDigitChar(expStr.charAt(taskTagPos))) {
                    tagDigits = tagDigits + expStr.charAt(taskTagPos);
                    taskTagPos++;
                }
                taskTag = tagDigits;
            }
            String cellStr = expStr.substring(i + 1, j);
            //cellStr1, cellStr2, cellStr3
            String cellStr1, cellStr2, cellStr3;
            //先找到第一个逗号
            int commaPos = syntaxPos(",", cellStr);
            // The content splits at its first two commas outside quotes into row part, column part
            // and the rest.
            if (commaPos >= 0) {
                cellStr1 = cellStr.substring(0, commaPos);
                cellStr2 = cellStr.substring(commaPos + 1);
                commaPos = syntaxPos(",", cellStr2);
                if (commaPos >= 0) {
                    cellStr3 = cellStr2.substring(commaPos + 1);
                    cellStr2 = cellStr2.substring(0, commaPos);
                } else {
                    cellStr3 = "";
                }
                //cellStr1[cellStr2,cellStr3]
                if (!cellStr2.equals("") && cellStr2.charAt(0) == '\'') {
                    // A second part that starts with a single quote is a condition, not a column,
                    // so it joins the rest and the column part becomes empty.
                    if (cellStr3.equals("")) {
                        cellStr3 = cellStr2;
                    } else {
                        cellStr3 = cellStr2 + "," + cellStr3;
                    }
                    cellStr2 = "";
                }
                //[cellStr1,...]
                if (cellStr2.equals("")) {
                    // With no column part, "*" becomes "*,*" and a positive integer n becomes
                    // "n,*", so [*] is read as [*,*] and [5] as [5,*]; anything else, such as an
                    // indicator name, stays as it is. The rest is put back after them.
                    if (cellStr1.equals("*")) {
                        cellStr2 = "*";
                        cellStr = cellStr1 + "," + cellStr2;
                    } else {
                        int numberFlag = 0, cellIndex = 0;
                        //如果cellStr1是数字，则获得cellIndex
                        if (!cellStr1.equals("") && cellStr1.charAt(0) >= '0'
                                && cellStr1.charAt(0) <= '9') {
                            numberFlag = -1;
                            try {
                                cellIndex = Integer.parseInt(cellStr1);
                            } catch (Exception e) {
                                numberFlag = 0;
                            }
                        }
                        // Only a positive integer row counts; "0" or a failed parse leaves the
                        // reference alone.
                        if (numberFlag < 0 && cellIndex > 0) {
                            //(0~n,...)型
                            cellStr2 = "*";
                            cellStr = cellStr1 + "," + cellStr2;
                        } else {
                            cellStr2 = "";
                            cellStr = cellStr1;
                        }
                    }
                    if (!cellStr3.equals("")) {
                        cellStr = cellStr + "," + cellStr3;
                    }
                }
            } else {
                cellStr1 = cellStr;
                if (cellStr1.equals("*")) {
                    cellStr2 = "*";
                    cellStr = cellStr1 + "," + cellStr2;
                } else {
                    int numberFlag = 0, cellIndex = 0;
                    //如果cellStr1是数字，则获得cellIndex
                    if (!cellStr1.equals("") && cellStr1.charAt(0) >= '0'
                            && cellStr1.charAt(0) <= '9') {
                        numberFlag = -1;
                        try {
                            cellIndex = Integer.parseInt(cellStr1);
                        } catch (Exception e) {
                            numberFlag = 0;
                        }
                    }
                    if (numberFlag < 0 && cellIndex > 0) {
                        //(0~n,...)型
                        cellStr2 = "*";
                        cellStr = cellStr1 + "," + cellStr2;
                    } else {
                        cellStr2 = "";
                    }
                }
            }
            String tableName = searchTableName(expStr, i - 1);
            // Each wildcard adds a WildcardInfo for the listener: [*,*] adds two with number 0
            // (isLan true, then false), [*,m] adds one with isLan false and number m, and [n,*]
            // one with isLan true and number n.
            if (cellStr1.equals("*") && cellStr2.equals("*")) {
                //0~n,0~n
                WildcardInfo info = new WildcardInfo();
                wildcardInfos.add(info);
                info.taskName = taskTag;
                info.tableName = tableName;
                info.isLan = true;
                info.number = 0;
                info = new WildcardInfo();
                wildcardInfos.add(info);
                info.taskName = taskTag;
                info.tableName = tableName;
                info.isLan = false;
                info.number = 0;
            } else if (cellStr1.equals("*")) {
                int numberFlag = 0, cellIndex = 0;
                //如果cellStr2是数字，则获得cellIndex
                if (!cellStr2.equals("") && cellStr2.charAt(0) >= '0'
                        && cellStr2.charAt(0) <= '9') {
                    numberFlag = -1;
                    try {
                        cellIndex = Integer.parseInt(cellStr2);
                    } catch (Exception e) {
                        numberFlag = 0;
                    }
                }
                // A column that is not a positive integer, such as an indicator name, adds no info
                // for [*,..].
                if (numberFlag < 0 && cellIndex > 0) {
                    //(0~n,m)型
                    WildcardInfo info = new WildcardInfo();
                    wildcardInfos.add(info);
                    info.taskName = taskTag;
                    info.tableName = tableName;
                    info.isLan = false;
                    info.number = cellIndex;
                }
            } else if (cellStr2.equals("*")) {
                int numberFlag = 0, cellIndex = 0;
                //如果cellStr1是数字，则获得cellIndex
                if (!cellStr1.equals("") && cellStr1.charAt(0) >= '0'
                        && cellStr1.charAt(0) <= '9') {
                    numberFlag = -1;
                    try {
                        cellIndex = Integer.parseInt(cellStr1);
                    } catch (Exception e) {
                        numberFlag = 0;
                    }
                }
                if (numberFlag < 0 && cellIndex > 0) {
                    //(n,0~n)型
                    WildcardInfo info = new WildcardInfo();
                    wildcardInfos.add(info);
                    info.taskName = taskTag;
                    info.tableName = tableName;
                    info.isLan = true;
                    info.number = cellIndex;
                }
            }
            //combine new expStr
            newExpStr = newExpStr + expStr.substring(0, i) + "[" + cellStr + "]";
            // The reference is written back normalised, and the scan continues after its ']'.
            expStr = expStr.substring(j + 1);
            i = syntaxPos("[", expStr);
        }
        newExpStr = newExpStr + expStr;
        // The normalised text replaces the field expStr, which estimate expands next.
        this.expStr = newExpStr;
        // Without a listener getWildcardAreas leaves both lists empty, so forms that need them end
        // in 57 unless {..} lists were given.
        if (attractWildcardArea && wildcardInfos.size() > 0) {
            getWildcardAreas(wildcardInfos, hangAreas, lanAreas); //得到实际行列通配号
        }
    }

    /**
     * 取得报表单元值的事件
     * @param dataCell 表格单元
     * @param value 公式评估数据
     * @return 返回监听器的处理情况
     */
    private int getCellData(DataCell dataCell, CommonData value) {
        // Fills value through the listener; with none, returns 1 and leaves value untouched.
        if (syntaxListener != null) {
            return syntaxListener.getValue(new SyntaxEvent(this, dataCell,
                value));
        } else {
            return 1;
        }
    }

    /**
     * 执行向报表单元写数据的事件
     * @param dataCell 表格单元
     * @param value 公式评估数据
     * @return 返回监听器的处理情况
     */
    private int setCellData(DataCell dataCell, CommonData value) {
        // Called only from an assignment, and only while canAssignValue is true.
        if (syntaxListener != null) {
            return syntaxListener.setValue(new SyntaxEvent(this, dataCell,
                value));
        } else {
            return 1;
        }
    }

    /**
     * 执行取得统计量的数值的事件
     * @param dataCell 表格单元
     * @param value 公式评估数据
     * @return 返回监听器的处理情况
     */
    private int getStatData(DataCell dataCell, CommonData value) {
        // Used by AUTOSUM, SUM, MAX and the other statistic functions; the cell's statMode, zbName
        // and condition describe what to compute.
        if (syntaxListener != null) {
            return syntaxListener.getStatValue(new SyntaxEvent(this, dataCell,
                value));
        } else {
            return 1;
        }
    }

    /**
     * 执行取得通配区域的行列号的事件
     * @param wildcardInfos 通配区域
     * @param hangAreas 接收解析出来的行号
     * @param lanAreas 接收解析出来的列号
     * @return 有监听器时返回0,否则返回1
     */
    private int getWildcardAreas(ArrayList wildcardInfos, ArrayList hangAreas,
            ArrayList lanAreas) {
        // Only the listener can turn wildcard infos into numbers. Its arrays replace the list
        // contents, and a null array leaves that list empty; searchWildcardArea does not use the
        // return value.
        if (syntaxListener != null) {
            WildcardInfo[] infos = new WildcardInfo[wildcardInfos.size()];
            for (int i = 0; i < wildcardInfos.size(); i++) {
                infos[i] = (WildcardInfo) wildcardInfos.get(i);
            }
            WildcardAreasEvent event = new WildcardAreasEvent(this, infos);
            syntaxListener.getWildcardAreas(event);

            hangAreas.clear();
            if (event.hangAreas != null) {
                for (int i = 0; i < event.hangAreas.length; i++) {
                    hangAreas.add(new Integer(event.hangAreas[i]));
                }
            }
            lanAreas.clear();
            if (event.lanAreas != null) {
                for (int i = 0; i < event.lanAreas.length; i++) {
                    lanAreas.add(new Integer(event.lanAreas[i]));
                }
            }
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 取得字典含义的事件
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getInDict(DictMeaningEvent event) {
        // Same listener method as getDictValue: INLIST reads event.inDict after the call,
        // DICTVALUE reads event.meaningValue.
        if (syntaxListener != null) {
            return syntaxListener.getDictMeaning(event);
        } else {
            return 1;
        }
    }

    /**
     * 取得字典值的事件
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getDictValue(DictMeaningEvent event) {
        if (syntaxListener != null) {
            return syntaxListener.getDictMeaning(event);
        } else {
            return 1;
        }
    }

    /**
     * 检查一个关键字单元地点信息.
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getUnitState(UnitStateEvent event) {
        // STATE reads event.state after the call.
        if (syntaxListener != null) {
            return syntaxListener.getUnitState(event);
        } else {
            return 1;
        }
    }

    /**
     * 检查"LINKPLUS"目标单元信息.
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getLinkPlus(LinkPlusEvent event) {
        // The listener fills the value object passed in the event, which LINKPLUS then copies into
        // its result.
        if (syntaxListener != null) {
            return syntaxListener.getLinkPlus(event);
        } else {
            return 1;
        }
    }

    /**
     * 执行取得浮动行/列表数值统计量的事件
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getFloatStat(FloatStatEvent event) {
        // FLOATSTAT copies event.value into its result.
        if (syntaxListener != null) {
            return syntaxListener.getFloatStat(event);
        } else {
            return 1;
        }
    }

    /**
     * 执行浮动行列复制的事件
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int execFloatCopy(FloatCopyEvent event) {
        // FLOATCOPY returns event.copyRowCount as its result.
        if (syntaxListener != null) {
            return syntaxListener.execFloatCopy(event);
        } else {
            return 1;
        }
    }

    /**
     * 执行评估完毕的事件
     * @param hasError 是否出现错误
     */
    private void finishOneExpress(boolean hasError) {
        // estimate calls this once per expanded expression: false after a successful check, true
        // for an expansion skipped over a missing cell.
        if (syntaxListener != null) {
            syntaxListener.finishOneExpress(hasError);
        }
    }

    /**
     * 获得下一个字符
     */
    private void getChar() {
        // At the end expi stops moving, so back-up arithmetic must not count a character there;
        // see the (ch == 0 ? 0 : 1) terms. A NUL character inside the text also reads as the end.
        if (expi < 0 || expi >= expStr.length()) {
            ch = (char) 0;
        } else {
            ch = expStr.charAt(expi);
            expi++;
        }
    }

    /**
     * 得到下一个字符
     * @return 下一个字符
     */
    private char getNextChar() {
        // Peeks without moving: the character after ch.
        if (expi < 0 || expi >= expStr.length()) {
            return (char) 0;
        } else {
            return expStr.charAt(expi);
        }
    }

    /**
     * 略过表达式中的空格符
     */
    private void skipSpaces() {
        // Only the space character is skipped, not tabs or line breaks.
        while (this.ch == ' ') {
            this.getChar();
        }
    }

    /**
     * 得到一个标准的整数(在花括弧中的示例:{1,3,4~6})
     * @return 解析到的整数
     */
    private int getInteger() {
        // Reads an optional sign and a run of digits, with spaces allowed around the sign; '+' is
        // dropped, and "- 12" gives -12. No digit gives 102 and a run too long for int gives 15,
        // each with result 0. It does not go through wholeExp, so it writes no items and no
        // caption.
        StringBuffer strBuffer = new StringBuffer();
        if (ch == ' ') {
            skipSpaces();
        }
        if (ch == '+' || ch == '-') {
            if (ch == '-') {
                strBuffer.append(ch);
            }
            getChar();
        }
        if (ch == ' ') {
            skipSpaces();
        }
        if (ch >= '0' && ch <= '9') {
            while (ch >= '0' && ch <= '9') {
                strBuffer.append(ch);
                getChar();
            }
            int value = 0;
            try {
                value = Integer.parseInt(strBuffer.toString());
            } catch (Exception e) {
                ret = SY_LACK_INT;
                return 0;
            }
            return value;
        } else {
            ret = SY_INVALID_CHAR;
            return 0;
        }
    }

    /**
     * 增加单元的注释
     * @param dataCell 表格单元
     */
    private void addCellCaption(DataCell dataCell) {
        // The listener may supply a title for the cell; without one, or with an empty one, the
        // cell's own text is used.
        SyntaxCellTitleEvent event = new SyntaxCellTitleEvent(this, dataCell, "");
        if (syntaxListener != null) {
            syntaxListener.getCellTitle(event);
        }
        if (event.cellTitle != null && !event.cellTitle.equals("")) {
            addStringCaption(event.cellTitle);
        } else {
            addStringCaption(dataCell.toString());
        }
    }



	static {
		// Registers the built-in functions for every parser as the class loads; local listeners
		// added later are still searched first.
		SyntaxParser.globalFunctionListeners.add(SyntaxParser.commonFunctionListener);
	}

  /**
   * 运算符名字定义
   */

	// A word that holds another, as 大于等于 holds 大于, comes before it.
	public static final String[] COMPARE_OPS = new String[]{ "<>", ">=", "<=", "=", ">", "<", OP_NEQ_CHINA_NAME,
			OP_GLE_CHINA_NAME, OP_BLE_CHINA_NAME, OP_WEQU_CHINA_NAME, OP_EQU_CHINA_NAME, OP_GLT_CHINA_NAME, OP_BLT_CHINA_NAME };

	/**
	 * Words that join comparisons: splitExp splits at them, and simpleExp and wholeExp pick out
	 * the wide forms through readWord.
	 */
	public static final String[] COMPARE_CONJ = new String[]{ "AND", "OR", OP_AND_CHINA_NAME, OP_OR_CHINA_NAME };

	/**
	 * Shared by all parsers; getCodeMessage shows it for SY_EXTERNAL_EXCEPTION, with a default
	 * text while it is null.
	 */
	public static String exceptionMessage = null; // 保存异常信息

	/** 增加表达式描述字符串 */
	private void addStringCaption(String s) {
		// Text inside a cell reference is dropped here; multor adds the reference as a whole
		// through addCellCaption after parseCellExp returns.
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
		// The cell's own text is the address recorded, so two references to the same cell leave
		// one entry.
		addStringVision(cdCell.toString());
	}

	private void addStringVision(String s)
	{
		// Records each address at most once, as text followed by ";", so "A1" then "A1" again
		// leaves "A1;". Nothing is recorded while defineExpVision is non-empty. Only whole entries
		// match, each between ";" and ";", so "A1" is still recorded after "BA1;", whose tail
		// it is.
		if ((this.defineExpVision == null || this.defineExpVision.equals("")) && (";" + expVision).indexOf(";" + s + ";") < 0)
			expVision += s + ";";

	}


	/**
	 * Appends to the IF, THEN or ELSE list chosen by niporlanItemType; nothing happens while
	 * niporlan is null.
	 */
	private void writeNiporlan(NiporlanItem ni) {
		if (this.niporlan != null) {
			switch (niporlanItemType) {
			case NI_IF_ITEM:
				this.niporlan.addIfItem(ni);
				break;
			case NI_THEN_ITEM:
				this.niporlan.addThenItem(ni);
				break;
			case NI_ELSE_ITEM:
				this.niporlan.addElseitem(ni);
				break;
			}
		}
	}

	/**
	 * Operator item; multor passes some operators as bare numbers, 1 for plus and 16 for NOT.
	 */
	private void writeNiporlan(int op) {
		if (this.niporlan == null) {
			return;
		}
		if (niFactory != null) {
			writeNiporlan(niFactory.getNiporlanItem(op));
		} else {
			writeNiporlan(new NiporlanItem(op));
		}
	}

	/**
	 * Function item named by text. The names written include ones that differ from the formula
	 * words, such as "INDICT" for INLIST with a dictionary and "UNITSTATE" for STATE.
	 */
	private void writeNiporlan(String funcName) {
		if (this.niporlan == null){
			return;
		}
		if (niFactory != null) {
			writeNiporlan(niFactory.getNiporlanItem(funcName));
		} else {
			writeNiporlan(new NiporlanItem(funcName));
		}
	}

	/**
	 * Constant item; multor also writes default argument values this way, so the postfix list
	 * carries the full argument count even when arguments are left out.
	 */
	private void writeNiporlan(CommonData commonData) {
		if (this.niporlan == null)
			return;
		if (niFactory != null) {
			writeNiporlan(niFactory.getNiporlanItem(commonData));
		} else {
			writeNiporlan(new NiporlanItem(commonData));
		}
	}

	/**
	 * Cell item. The optimize listener, when set, hears about every cell item right after it is
	 * added, each cell of an & range included.
	 */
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
		if (optListener != null) {
			optListener.finishOneNiporlanItem(ni);
		}
	}

	/**
	 * Any other object becomes an item through this overload.
	 */
	private void writeNiporlan(Object object) {
		if (this.niporlan == null)
			return;
		if (niFactory != null) {
			writeNiporlan(niFactory.getNiporlanItem(object));
		} else {
			writeNiporlan(new NiporlanItem(object));
		}
	}

	/**
	 * Pool of SyntaxData objects reused by the parse methods. Each method takes two on entry and
	 * returns them in finally, so the pool grows to the deepest nesting reached.
	 */
	private Stack unUsedSyntaxDatas = new Stack(); //SyntaxData 对象池

	/**
	 * Names multor handles itself; only the keys matter. Such a name never reaches the function
	 * listeners, so a listener function with a reserved name cannot be called, and a key added
	 * here without a matching branch in multor ends in 102.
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
	 * A reused object keeps the values it last held, so anything a caller reads from it must first
	 * be set by a parse call.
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
	 * Each object is returned once, in the finally of the method that took it; an object pushed
	 * while still in use would be handed to a second caller.
	 */
	private void disposeSyntaxData(SyntaxData syntaxData) {
		this.unUsedSyntaxDatas.push(syntaxData);
	}
	/**
	 * Replaces a cell operand by its value; other operands stay as they are. On a listener error
	 * ret is set and the operand is left a cell.
	 */
	private void checkOpData(SyntaxData opData) {
		// 类型 9 表示单元格
		if (opData.type == SyntaxData.CELL_TYPE) {
			this.ret = getCellData(opData.cdCell, opData.value);
			if (this.ret != 0) {
				return;
			}
			opData.assign(opData.value);
		}
	}




	/**
	 * Assignment right of the branch being parsed: expCheck sets it true, then for THEN only when
	 * the IF holds and for ELSE only when it does not, unless isIgnoreControl. While false,
	 * assignments are still type-checked but not written, and function calls run in check mode.
	 */
	private boolean canAssignValue=false;
	
	// 对运算数据进行运算处理
	private void checkOpType(SyntaxData lopData, SyntaxData ropData, int opCode) {
		// Combines lopData with ropData in place: the result replaces lopData, ropData may be
		// resolved or widened, and ret says whether it worked. Cell operands are resolved here,
		// the right before the left, except that the left of an assignment stays a cell.
		SyntaxData sumSyData;
		int i,j;
		// A NULL operand makes the result NULL without an error, so NULL + 1 is NULL. A cell
		// operand has the cell type at this point even when its value is null, since cells are
		// resolved further down.
		if ((lopData.type == CommonData.NULL_TYPE) || (ropData.type == CommonData.NULL_TYPE)) {
			lopData.type = CommonData.NULL_TYPE;
			ret = 0;
			return;
		}
		// 单元格区域求和
		if (opCode == OP_CPLUS) {
			// Both ends of a range must be cells of the same table, task, year and term, neither
			// an indicator, each holding a number; [1,1]&[2,3] then sums rows 1-2 and columns 1-3,
			// six cells.
			if (lopData.type != SyntaxData.CELL_TYPE || lopData.type != ropData.type) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			if (!lopData.cdCell.tableName.equals(ropData.cdCell.tableName)
					|| !lopData.cdCell.taskName.equals(ropData.cdCell.taskName)
					|| lopData.cdCell.isZB
					|| ropData.cdCell.isZB
					|| lopData.cdCell.year != ropData.cdCell.year
					|| lopData.cdCell.termKind != ropData.cdCell.termKind
					|| lopData.cdCell.term != ropData.cdCell.term
					|| (lopData.value.type != CommonData.INT_TYPE
							&& lopData.value.type != CommonData.REAL_TYPE
							&& lopData.value.type != CommonData.DECIMAL_TYPE)
					|| (ropData.value.type != CommonData.INT_TYPE
							&& ropData.value.type != CommonData.REAL_TYPE
							&& ropData.value.type != CommonData.DECIMAL_TYPE)) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			// The second cell must not be above or to the left of the first: [2,2]&[1,3] gives
			// 154.
			if (lopData.cdCell.row > ropData.cdCell.row
					|| lopData.cdCell.col > ropData.cdCell.col) {
				ret = SY_CPLUS_OUTOF_ORDER;
				return;
			}
			// The sum is kept in a pooled object that finally returns even on an early exit, while
			// tempSyData walks the cells.
			sumSyData = newSyntaxData();
			try {
				sumSyData.assign(lopData);
				tempSyData.assign(lopData);
				sumSyData.value.type = CommonData.REAL_TYPE;
				sumSyData.value.cdReal = 0;
				for (i = lopData.cdCell.row; i <= ropData.cdCell.row; i++) {
					for (j = lopData.cdCell.col; j <= ropData.cdCell.col; j++) {
						tempSyData.cdCell.row = i;
						tempSyData.cdCell.col = j;
						ret = getCellData(tempSyData.cdCell, tempSyData.value);
						if (ret != 0)
							return;
						// Int, real and decimal (type 10) cells are added as reals; any other
						// type fails here with 152.
						if (tempSyData.value.type == CommonData.REAL_TYPE) {
							sumSyData.value.cdReal += tempSyData.value.cdReal;
						} else if (tempSyData.value.type == CommonData.INT_TYPE) {
							sumSyData.value.cdReal += tempSyData.value.cdInt;
						} else if (tempSyData.value.type == CommonData.DECIMAL_TYPE) {
							sumSyData.value.cdReal += tempSyData.value.cdDecimal.doubleValue();
						} else {
							ret = SY_TYPE_NO_MATCH;
							return;
						}
					}
				}
				// The result is a real, even when every cell holds an int.
				lopData.type = CommonData.REAL_TYPE;
				lopData.isNull = false;
				lopData.cdReal = sumSyData.value.cdReal;
				ret = 0;
				return;
			} finally {
				disposeSyntaxData(sumSyData);
			}
		}
		
		// Resolving the right cell first lets the assignment below receive a value, while its left
		// side is still the target cell.
		if(ropData.type == SyntaxData.CELL_TYPE){
			ret = getCellData(ropData.cdCell, ropData.value);
			if (ret != 0)
				return;
			ropData.assign(ropData.value);
			ropData.initNullValue();
		}

		// 赋值
		if (opCode == OP_ASSIGN) {
			if (lopData.type != SyntaxData.CELL_TYPE) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			if(!(lopData.value.type == CommonData.NULL_TYPE
					|| lopData.value.type == ropData.type
					|| lopData.value.type == CommonData.INT_TYPE
					|| lopData.value.type == CommonData.REAL_TYPE
					|| lopData.value.type == CommonData.DECIMAL_TYPE || ropData.value.type == CommonData.INT_TYPE
					|| ropData.value.type == CommonData.REAL_TYPE || ropData.value.type == CommonData.DECIMAL_TYPE)){
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			// The value is stored in the target's value field either way; the listener write
			// happens only with assignment rights, and its code becomes ret.
			lopData.value.assign(ropData);
			if(canAssignValue){
				ret = setCellData(lopData.cdCell, lopData.value);
			}
			return;
		}
		
		if(lopData.type == SyntaxData.CELL_TYPE){
			ret = getCellData(lopData.cdCell, lopData.value);
			if (ret != 0)
				return;
			lopData.assign(lopData.value);
			lopData.initNullValue();
		}
		if (opCode == OP_OR) {
			// Both sides are already evaluated when this runs, so OR and AND do not short-circuit:
			// a cell on the right is read even when the left decides.
			if (lopData.type != CommonData.BOOL_TYPE
					|| ropData.type != CommonData.BOOL_TYPE) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			lopData.cdBool = lopData.cdBool || ropData.cdBool;
			lopData.isNull = false;
			ret = 0;
			return;
		} else if (opCode == OP_AND) {
			if (lopData.type != CommonData.BOOL_TYPE
					|| ropData.type != CommonData.BOOL_TYPE) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			lopData.cdBool = lopData.cdBool && ropData.cdBool;
			lopData.isNull = false;
			ret = 0;
			return;
		} else if (opCode == OP_PLUS
				|| opCode == OP_MINUS
				|| opCode == OP_PRODUCT
				|| opCode == OP_DIV) {
			// A boolean becomes int -1 for true and 0 for false, on either side or on both.
			if (lopData.type == CommonData.BOOL_TYPE) {
				lopData.type = CommonData.INT_TYPE;
				if (lopData.cdBool)
					lopData.cdInt = -1;
				else
					lopData.cdInt = 0;
			}
			if (ropData.type == CommonData.BOOL_TYPE) {
				ropData.type = CommonData.INT_TYPE;
				if (ropData.cdBool)
					ropData.cdInt = -1;
				else
					ropData.cdInt = 0;
			} else if ((lopData.type == CommonData.STRING_TYPE && ropData.type != CommonData.STRING_TYPE)
					|| (ropData.type != CommonData.STRING_TYPE && lopData.type == CommonData.STRING_TYPE)) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			// Strings allow only +, which concatenates: "A" + "B" gives "AB". The result is null
			// only when both sides are.
			if (lopData.type == CommonData.STRING_TYPE) {
				if (opCode == OP_PLUS) {
					lopData.cdString += ropData.cdString;
					lopData.isNull = lopData.isNull && ropData.isNull;
					ret = 0;
					return;
				}
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			if ((lopData.type == CommonData.DATE_TYPE && ropData.type != CommonData.DATE_TYPE)
					|| (ropData.type != CommonData.DATE_TYPE && lopData.type == CommonData.DATE_TYPE)) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			// Dates allow only subtraction, giving whole days as an int through minusDate.
			if (lopData.type == CommonData.DATE_TYPE) {
				if (opCode == OP_MINUS) {
					lopData.type = CommonData.INT_TYPE;
					lopData.cdInt = minusDate(lopData.cdDate, ropData.cdDate);
					lopData.isNull = false;
					ret = 0;
					return;
				}
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			// Int results that leave the int range are done in double and become reals: 2000000000
			// + 2000000000 gives 4.0E9. Division always gives a real, so 7 / 2 is 3.5, and a zero
			// divisor gives 0 instead of an error.
			if (lopData.type == CommonData.INT_TYPE
					&& ropData.type == CommonData.INT_TYPE) {
				switch (opCode) {
				case OP_PLUS:
					if (Math.abs((double)lopData.cdInt + ropData.cdInt) > Integer.MAX_VALUE) {
						lopData.type = CommonData.REAL_TYPE;
						lopData.cdReal = (double) lopData.cdInt + ropData.cdInt;
					} else {
						lopData.cdInt += ropData.cdInt;
					}
					break;
				case OP_MINUS:
					if (Math.abs((double)lopData.cdInt - ropData.cdInt) > Integer.MAX_VALUE) {
						lopData.type = CommonData.REAL_TYPE;
						lopData.cdReal = (double) lopData.cdInt - ropData.cdInt;
					} else {
						lopData.cdInt -= ropData.cdInt;
					}
					break;
				case OP_PRODUCT:
					if (Math.abs((double)lopData.cdInt * ropData.cdInt) > Integer.MAX_VALUE) {
						lopData.type = CommonData.REAL_TYPE;
						lopData.cdReal = (double) lopData.cdInt * ropData.cdInt;
					} else {
						lopData.cdInt *= ropData.cdInt;
					}
					break;
				case OP_DIV:
					lopData.type = CommonData.REAL_TYPE;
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
			// Int with real is done in double. A difference smaller than 1e-5 is set to exactly 0,
			// so 0.3 - 0.1 - 0.2 gives 0 rather than a tiny remainder.
			if ((lopData.type == CommonData.REAL_TYPE || lopData.type == CommonData.INT_TYPE) && (ropData.type == CommonData.REAL_TYPE || ropData.type == CommonData.INT_TYPE)) {
				if (lopData.type == CommonData.INT_TYPE) {
					lopData.type = CommonData.REAL_TYPE;
					lopData.cdReal = lopData.cdInt;
				}
				if (ropData.type == CommonData.INT_TYPE) {
					ropData.type = CommonData.REAL_TYPE;
					ropData.cdReal = ropData.cdInt;
				}
				switch (opCode) {
				case OP_PLUS:
					lopData.cdReal += ropData.cdReal;
					break;
				case OP_MINUS:
					if(Math.abs(lopData.cdReal-ropData.cdReal)<1e-5){
						lopData.cdReal=0;
					}else
						lopData.cdReal -= ropData.cdReal;
					break;
				case OP_PRODUCT:
					lopData.cdReal *= ropData.cdReal;
					break;
				case OP_DIV:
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
			if ((lopData.type == CommonData.DECIMAL_TYPE
					|| lopData.type == CommonData.REAL_TYPE || lopData.type == CommonData.INT_TYPE)
					&& (ropData.type == CommonData.DECIMAL_TYPE
					|| ropData.type == CommonData.REAL_TYPE || ropData.type == CommonData.INT_TYPE)) {
				if (lopData.type != CommonData.DECIMAL_TYPE) {
					if (lopData.type == CommonData.INT_TYPE) {
						lopData.cdDecimal = new BigDecimal(lopData.cdInt);
					} else if (lopData.type == CommonData.REAL_TYPE) {
						lopData.cdDecimal = new BigDecimal(lopData.cdReal);
					}
					lopData.type = CommonData.DECIMAL_TYPE;
				}
				if (lopData.cdDecimal == null) {
					lopData.cdDecimal = new BigDecimal(0);
				}
				if (ropData.type != CommonData.DECIMAL_TYPE) {
					if (ropData.type == CommonData.INT_TYPE) {
						ropData.cdDecimal = new BigDecimal(ropData.cdInt);
					} else if (ropData.type == CommonData.REAL_TYPE) {
						ropData.cdDecimal = new BigDecimal(ropData.cdReal);
					}
					ropData.type = CommonData.DECIMAL_TYPE;
				}
				if (ropData.cdDecimal == null) {
					ropData.cdDecimal = new BigDecimal(0);
				}
				switch (opCode) {
				case OP_PLUS:
					lopData.cdDecimal = lopData.cdDecimal.add(ropData.cdDecimal);
					break;
				case OP_MINUS:
					lopData.cdDecimal = lopData.cdDecimal.subtract(ropData.cdDecimal);
					if (lopData.cdDecimal.abs().compareTo(new BigDecimal(1e-5)) < 0) {
						lopData.cdDecimal = new BigDecimal(0);
					}
					break;
				case OP_PRODUCT:
					lopData.cdDecimal = lopData.cdDecimal.multiply(ropData.cdDecimal);
					break;
				case OP_DIV:
					if (ropData.cdDecimal.abs().compareTo(new BigDecimal(1e-5)) < 0)
						lopData.cdDecimal = new BigDecimal(0);
					else
						lopData.cdDecimal = lopData.cdDecimal.divide(ropData.cdDecimal,new java.math.MathContext(34, java.math.RoundingMode.HALF_UP));
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			ret = SY_TYPE_NO_MATCH;
			return;
		} else if (opCode == OP_WEQU) {
			// 两个字符串运算，结果为布尔类型
			if (lopData.type == CommonData.STRING_TYPE && ropData.type == CommonData.STRING_TYPE) {
				lopData.type = CommonData.BOOL_TYPE;
				lopData.isNull = false;
				ret = 0;
				return;
			}
			ret = SY_TYPE_NO_MATCH;
			return;
		} else if (opCode == OP_EQU || opCode == OP_NEQ
				|| opCode == OP_GLT
				|| opCode == OP_BLT || opCode == OP_GLE
				|| opCode == OP_BLE) {
			if ((lopData.type == CommonData.STRING_TYPE && ropData.type != CommonData.STRING_TYPE)
					|| (lopData.type != CommonData.STRING_TYPE && ropData.type == CommonData.STRING_TYPE)) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			if ((lopData.type == CommonData.DATE_TYPE && ropData.type != CommonData.DATE_TYPE)
					|| (lopData.type != CommonData.DATE_TYPE && ropData.type == CommonData.DATE_TYPE)) {
				ret = SY_TYPE_NO_MATCH;
				return;
			}
			if (lopData.type == CommonData.STRING_TYPE) {
				lopData.type = CommonData.BOOL_TYPE;
				switch (opCode) {
				case OP_EQU:
					lopData.cdBool = lopData.cdString
							.equals(ropData.cdString);
					break;
				case OP_NEQ:
					lopData.cdBool = !lopData.cdString
							.equals(ropData.cdString);
					break;
				case OP_GLT:
					lopData.cdBool = (lopData.cdString
							.compareTo(ropData.cdString) > 0);
					break;
				case OP_BLT:
					lopData.cdBool = (lopData.cdString
							.compareTo(ropData.cdString) < 0);
					break;
				case OP_GLE:
					lopData.cdBool = (lopData.cdString
							.compareTo(ropData.cdString) >= 0);
					break;
				case OP_BLE:
					lopData.cdBool = (lopData.cdString
							.compareTo(ropData.cdString) <= 0);
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			if (lopData.type == CommonData.DATE_TYPE) {
				lopData.getValidcdDate();
				ropData.getValidcdDate();
				lopData.type = CommonData.BOOL_TYPE;
				switch (opCode) {
				case OP_EQU:
					lopData.cdBool = lopData.cdDate
							.equals(ropData.cdDate);
					break;
				case OP_NEQ:
					lopData.cdBool = !lopData.cdDate
							.equals(ropData.cdDate);
					break;
				case OP_GLT:
					lopData.cdBool = (lopData.cdDate
							.after(ropData.cdDate));
					break;
				case OP_BLT:
					lopData.cdBool = (lopData.cdDate
							.before(ropData.cdDate));
					break;
				case OP_GLE:
					lopData.cdBool = (lopData.cdDate
							.after(ropData.cdDate))
							|| (lopData.cdDate.equals(ropData.cdDate));
					break;
				case OP_BLE:
					lopData.cdBool = (lopData.cdDate
							.before(ropData.cdDate))
							|| (lopData.cdDate.equals(ropData.cdDate));
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			if (lopData.type == CommonData.INT_TYPE
					&& ropData.type == CommonData.INT_TYPE) {
				lopData.type = CommonData.BOOL_TYPE;
				switch (opCode) {
				case OP_EQU:
					lopData.cdBool = lopData.cdInt == ropData.cdInt;
					break;
				case OP_NEQ:
					lopData.cdBool = lopData.cdInt != ropData.cdInt;
					break;
				case OP_GLT:
					lopData.cdBool = lopData.cdInt > ropData.cdInt;
					break;
				case OP_BLT:
					lopData.cdBool = lopData.cdInt < ropData.cdInt;
					break;
				case OP_GLE:
					lopData.cdBool = lopData.cdInt >= ropData.cdInt;
					break;
				case OP_BLE:
					lopData.cdBool = lopData.cdInt <= ropData.cdInt;
					break;
				}
				lopData.isNull = false;
				ret = 0;
				return;
			}
			// Mixed numeric comparisons, decimals included, run in double. A non-numeric pair falls
			// through to here as well and compares whatever cdReal holds.
			if (lopData.type == CommonData.INT_TYPE || lopData.type == CommonData.DECIMAL_TYPE) {
				lopData.cdReal = lopData.type == CommonData.INT_TYPE ? lopData.cdInt : lopData.cdDecimal.doubleValue();
				lopData.type = CommonData.REAL_TYPE;
			}
			if (ropData.type == CommonData.INT_TYPE || ropData.type == CommonData.DECIMAL_TYPE) {
				ropData.cdReal = ropData.type == CommonData.INT_TYPE ? ropData.cdInt : ropData.cdDecimal.doubleValue();
				ropData.type = CommonData.REAL_TYPE;
			}
			lopData.type = CommonData.BOOL_TYPE;
			switch (opCode) {
			case OP_EQU:
				lopData.cdBool = Math.abs(lopData.cdReal
						- ropData.cdReal) < getBalanceDifferenceValue();
				break;
			case OP_NEQ:
				lopData.cdBool = Math.abs(lopData.cdReal
						- ropData.cdReal) >= getBalanceDifferenceValue();
				break;
			case OP_GLT:
				lopData.cdBool = lopData.cdReal - ropData.cdReal > 1e-5;
				break;
			case OP_BLT:
				lopData.cdBool = lopData.cdReal - ropData.cdReal < -1e-5;
				break;
			case OP_GLE:
				lopData.cdBool = lopData.cdReal - ropData.cdReal > getBalanceDifferenceValue()
						|| Math.abs(lopData.cdReal - ropData.cdReal) < getBalanceDifferenceValue();
				break;
			case OP_BLE:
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
		String signText;
		if (param.type == CommonData.STRING_TYPE && param.isSign) {
			if(ch==' ')
				skipSpaces();
			signText = "";
			while (isSignChar(ch) || ch == '<' || ch == '>' || ch == ':'
					|| ch == '#') {
				signText += ch;
				getChar();
			}
			if (!signText.equals("")) {
				if (hasExpDescription)
					addStringCaption(signText);
				opData.type = CommonData.STRING_TYPE;
				opData.isNull = false;
				opData.cdString = signText;
				if (hasMakeNiporlan)
					writeNiporlan(opData);
				return;
			}
			wholeExp(opData);
			if (ret != 0)
				return;
			tempSyData.type = CommonData.STRING_TYPE;
			tempSyData.isNull = false;
			tempSyData.cdString = "";
			checkOpType(opData, tempSyData, OP_PLUS);
			if (ret != 0) {
				ret = SY_LACK_STRING;
				return;
			}
		} else if (param.type == CommonData.EXP_TYPE) { // 这里特殊处理代码，不能够算表达式了，就是两边要加'号
			if(ch==' ')
				skipSpaces();
			if (ch != '\'') {
				ret = SY_FUNC_BAD_PARAM;
				return;
			}
			getChar();
			tmpStrBuffer.setLength(0);
			while (ch != '\'' && ch != 0) {
				tmpStrBuffer.append(ch);
				getChar();
			}
			if (ch != '\'') {
				ret = SY_FUNC_BAD_PARAM;
				return;
			}
			opData.type = CommonData.EXP_TYPE;
			opData.isNull = false;
			opData.cdString = tmpStrBuffer.toString();
			if (hasMakeNiporlan)
				writeNiporlan(opData);
			getChar();
			if (hasExpDescription) {
				addStringCaption("'" + opData.cdString + "'");
			}
		} else {
			wholeExp(opData);
			if (ret != 0)
				return;
			if (param.type == CommonData.STRING_TYPE) {
				tempSyData.type = CommonData.STRING_TYPE;
				tempSyData.isNull = false;
				tempSyData.cdString = "";
				checkOpType(opData, tempSyData, OP_PLUS);
				if (ret != 0) {
					ret = SY_LACK_STRING;
					return;
				}
			} else if (param.type == CommonData.REAL_TYPE
					|| param.type == CommonData.INT_TYPE) {
				tempSyData.type = CommonData.INT_TYPE;
				tempSyData.isNull = false;
				tempSyData.cdInt = 1;
				checkOpType(opData, tempSyData, OP_PRODUCT);
				if (ret != 0) {
					ret = SY_LACK_REAL;
					return;
				}
			} else if (param.type == CommonData.BOOL_TYPE) {
				tempSyData.type = CommonData.BOOL_TYPE;
				tempSyData.isNull = false;
				tempSyData.cdBool = false;
				checkOpType(opData, tempSyData, OP_OR);
				if (ret != 0) {
					ret = SY_LACK_BOOL;
					return;
				}
			} else if (param.type == CommonData.DATE_TYPE) {
				checkOpData(opData);
				if (ret != 0
						|| opData.type != CommonData.DATE_TYPE) {
					ret = SY_LACK_DATE;
					return;
				}
			} else if(param.type==CommonData.NULL_TYPE){
				checkOpData(opData);
				if (ret != 0){
					return;
				}
			}
		}
	}




    /**
    * 单个参数解析
    * @param syData SyntaxData
    */
   private void multor(SyntaxData syData) {
       SyntaxData leftOpData = newSyntaxData();
       SyntaxData rightOpData = newSyntaxData();

       try {
           if (ch == 0) { // reach the end of current expression
               ret = SY_LACK_CHAR;
               return;
           }
           if (ch == ' ') {
               skipSpaces();
           }

           if (ch == '\"') { // parse a string
               tmpStrBuffer.setLength(0);
               getChar();
               while ( (ch != '\"') && (ch != 0)) {
                   tmpStrBuffer.append(ch);
                   getChar();
               } //end while

               if (ch == '\"') {
                   getChar();
               }

               if (hasExpDescription) {
                   addStringCaption("\"" + tmpStrBuffer +
                                    "\"");
               }

               syData.type = CommonData.STRING_TYPE;
               syData.cdString = tmpStrBuffer.toString();
               syData.isNull = false;
               if (hasMakeNiporlan && !inParseCell && inEffectCheck) {
                   writeNiporlan(syData);
               }

               ret = 0;
               return;
           } //end if

           if ( (ch >= '0' && ch <= '9') ||
               (ch == '-' && (getNextChar() >= '0' && getNextChar() <= '9'))) { // parse a number
               if (hasExpDescription) {
                   addStringCaption(ch);
               }

               if (ch == '-') {
                   getChar();
                   if (hasExpDescription) {
                       addStringCaption(ch);
                   }
                   tempReal = -Double.parseDouble(String.valueOf(ch));
               }
               else {
                   tempReal = Double.parseDouble(String.valueOf(ch));
               }
               getChar();

               // Builds the integer part one digit at a time. For "123" the value goes 1, then 12,
               // then 123; each digit takes the number's sign, so "-12" goes -1, then -12.
               while (ch >= '0' && ch <= '9') {
                   if (hasExpDescription) {
                       addStringCaption(ch);
                   }
                   tempReal = tempReal * 10 + Math.copySign(Double.parseDouble(String.valueOf(ch)), tempReal);
                   getChar();
               }

               if (ch == '.') {
                   if (hasExpDescription) {
                       addStringCaption(ch);
                   }
                   getChar();
                   decPos = 0.1;
                   while (ch >= '0' && ch <= '9') {
                       if (hasExpDescription) {
                           addStringCaption(ch);
                       }
                       tempReal += Math.copySign(Double.parseDouble(String.valueOf(ch)), tempReal) * decPos;
                       decPos /= 10;
                       getChar();
                   } //end while

                   syData.type = CommonData.REAL_TYPE;
                   syData.cdReal = tempReal;
                   syData.isNull = false;
                   if (hasMakeNiporlan) {
                       writeNiporlan(syData);
                   }

                   ret = 0;
                   return;
               } //end if

               // Numbers without a dot whose size is below 2147483647 (Integer.MAX_VALUE) are
               // stored as int type 1. "42" becomes int 42, while "3000000000" and "-3000000000"
               // stay reals, type 2, so the cast below cannot overflow.
               if (Math.abs(tempReal) < 2147483647) {
                   syData.type = CommonData.INT_TYPE;
                   syData.cdInt = (int) tempReal;
                   syData.isNull = false;
                   if (hasMakeNiporlan && !inParseCell && inEffectCheck) {
                       writeNiporlan(syData);
                   }

                   ret = 0;
                   return;
               } else {
                   syData.type = CommonData.REAL_TYPE;
                   syData.cdReal = tempReal;
                   syData.isNull = false;
                   if (hasMakeNiporlan && !inParseCell && inEffectCheck) {
                       writeNiporlan(syData);
                   }

                   ret = 0;
                   return;
               }
           } //end if

           if (ch == '(') { // a group statment in brackets
               if (hasExpDescription) {
                   addStringCaption(ch);
               }

               getChar();
               wholeExp(syData);
               if (ret != 0) {
                   return;
               }

               if (ch == ' ') {
                   skipSpaces();
               }
               if (ch != ')') { // check brackets
                   ret = SY_LACK_RIGHT_SMALL_BRACKET;
                   return;
               } //end if

               if (hasExpDescription) {
                   addStringCaption(ch);
               }

               getChar();
               ret = 0;
               return;
           } //end if

           if (ch == '[' &&
               hasCellSyntax) { // a cell expression statment inside square brackets

               parseCellExp(syData);
               if (ret != 0) {
                   return;
               }

               if (ch == ' ') {
                   skipSpaces();
               }

               if (ch == '&') { // a range of cells
                   getChar();
                   if (ch == ' ') {
                       skipSpaces();
                   }
                   parseCellExp(leftOpData);
                   if (ret != 0) {
                       ret = SY_CPLUS_BAD_USE;
                       return;
                   }
                   if (syData.cdCell.isZB || leftOpData.cdCell.isZB) {
                       ret = SY_CPLUS_BAD_USE;
                       return;
                   }

                   if (hasExpDescription) {
                       addStringCaption(syData.cdCell.toString() + '&' +
                                        leftOpData.cdCell.toString());
                   }
                   if (hasExpVision) {
                       addStringVision(syData.cdCell.toString() + '&' +
                                       leftOpData.cdCell.toString());
                   }

                   if (hasMakeNiporlan) {
                       tempSyData.assign(syData);
                       for (int r = syData.cdCell.row;
                            r <= leftOpData.cdCell.row; r++) {
                          for (int c = syData.cdCell.col;
                               c <= leftOpData.cdCell.col; c++) {
                             tempSyData.cdCell.row = r;
                             tempSyData.cdCell.col = c;
                             ret = getCellData(tempSyData.cdCell, tempSyData.value);
                             if (ret != 0) return;
                             writeNiporlan(tempSyData.cdCell);
                             if (r != syData.cdCell.row || c != syData.cdCell.col)
                               writeNiporlan(1);
                          }
                       }
                   }

                   checkOpType(syData, leftOpData, 6);
                   if (ret != 0) {
                       ret = SY_CPLUS_BAD_USE;
                       return;
                   }

                   ret = 0;
                   return;
               }

               if (hasExpDescription) {
                   addCellCaption(syData.cdCell);
               }
               if (hasExpVision) {
                   addCellVision(syData.cdCell);
               }
               if (hasMakeNiporlan) {
                   writeNiporlan(syData.cdCell);
               }
               ret = 0;
               return;
           } //end if

           if (isFirstSignChar(ch)) { // a reserved name or a variant or a singnal cell

               tmpStrBuffer.setLength(0);
               tmpStrBuffer.append(ch);
               getChar();
               while (isSignChar(ch) || ch == '$') {
                   tmpStrBuffer.append(ch);
                   getChar();
               }
               tmpStr = tmpStrBuffer.toString();

               if (RESERVED_SIGNS.containsKey(tmpStr)) {
                   if (tmpStr.equals("L$")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("L$(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }
                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }
                       if (leftOpData.type != CommonData.INT_TYPE) {
                           ret = SY_LACK_INT;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("L$");
                       }

                       getChar();
                       syData.cdString = asciiCopy(syData.cdString, 1,
                                                   leftOpData.cdInt);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("M$")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("M$(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }
                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }
                       if (leftOpData.type != CommonData.INT_TYPE) {
                           ret = SY_LACK_INT;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       wholeExp(rightOpData);
                       if (ret != 0) {
                           return;
                       }
                       if (rightOpData.type != CommonData.INT_TYPE) {
                           ret = SY_LACK_INT;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("M$");
                       }

                       syData.cdString = asciiCopy(syData.cdString,
                                                   leftOpData.cdInt,
                                                   rightOpData.cdInt);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("R$")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("R$(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }
                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }
                       if (leftOpData.type != CommonData.INT_TYPE) {
                           ret = SY_LACK_INT;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("R$");
                       }

                       if (asciiLength(syData.cdString) + 1 -
                           leftOpData.cdInt >= 1) {
                           syData.cdString = asciiCopy(syData.cdString,
                               asciiLength(syData.cdString) + 1 -
                               leftOpData.cdInt,
                               leftOpData.cdInt);
                       } else {
                           syData.cdString = syData.cdString;
                       }

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("POS")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("字符位置(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }
                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret == 0 &&
                           syData.type == CommonData.STRING_TYPE) {
                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch != ',') {
                               ret = SY_LACK_COMMA;
                               return;
                           }
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }

                           getChar();
                           wholeExp(leftOpData);
                           if (ret != 0) {
                               return;
                           }
                           tempSyData.type = CommonData.STRING_TYPE;
                           tempSyData.cdString = "";
                           checkOpType(leftOpData, tempSyData, 1);
                           if (ret == 0 &&
                               leftOpData.type == CommonData.STRING_TYPE) {
                               if (ch == ' ') {
                                   skipSpaces();
                               }
                               if (ch != ')') {
                                   ret = SY_LACK_RIGHT_SMALL_BRACKET;
                                   return;
                               }

                               getChar();
                               if (hasExpDescription) {
                                   addStringCaption(")");
                               }

                               if (hasMakeNiporlan) {
                                   writeNiporlan("POS");
                               }

                               syData.type = CommonData.INT_TYPE;
                               syData.cdInt = asciiPos(syData.cdString,
                                                       leftOpData.cdString);
                               ret = 0;
                               return;
                           } else {
                               ret = SY_LACK_STRING;
                               return;
                           }
                       } else {
                           ret = SY_LACK_STRING;
                           return;
                       }
                   } //end if

                   if (tmpStr.equals("T") || tmpStr.equals("TRUE")) {
                       if (hasExpDescription) {
                           addStringCaption("真");
                       }
                       syData.type = CommonData.BOOL_TYPE;
                       syData.cdBool = true;
                       syData.isNull = false;
                       if (hasMakeNiporlan) {
                           writeNiporlan(syData);
                       }
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("F") || tmpStr.equals("FALSE")) {
                       if (hasExpDescription) {
                           addStringCaption("假");
                       }
                       syData.type = CommonData.BOOL_TYPE;
                       syData.cdBool = false;
                       syData.isNull = false;
                       if (hasMakeNiporlan) {
                           writeNiporlan(syData);
                       }
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("NOT")) {
                       if (hasExpDescription) {
                           addStringCaption("非 ");
                       }

                       mainItem(syData);
                       if (ret != 0) {
                           return;
                       }
                       if (syData.type != CommonData.BOOL_TYPE) {
                           ret = SY_TYPE_NO_MATCH;
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan(16);
                       }
                       syData.cdBool = !syData.cdBool;

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("ABS")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       if (hasExpDescription) {
                           addStringCaption("绝对值(");
                       }

                       getChar();
                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = CommonData.INT_TYPE;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ABS");
                       }
                       switch (syData.type) {
                           case CommonData.REAL_TYPE:
                               syData.cdReal = Math.abs(syData.cdReal);
                               break;
                           case CommonData.INT_TYPE:
                               syData.cdInt = Math.abs(syData.cdInt);
                               break;
                       } //end switch

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("INT")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption("取整(");
                       }

                       getChar();
                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = CommonData.INT_TYPE;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("INT");
                       }
                       switch (syData.type) {
                           case CommonData.REAL_TYPE:
                               syData.cdReal = trunc(syData.cdReal);
                               break;
                           case CommonData.INT_TYPE:
                               syData.cdInt = syData.cdInt;
                               break;
                       } //end switch

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("ROUND")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       if (hasExpDescription) {
                           addStringCaption("四舍五入取整(");
                       }

                       getChar();
                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       tempSyData.isNull = false;
                       checkOpType(syData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }

                       if (ch == ',') { // next parameter exists
                           getChar();
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }

                           if (ch == ' ') {
                               skipSpaces();
                           }

                           multor(leftOpData);
                           if (ret != 0) {
                               return;
                           }
                           if (leftOpData.type != CommonData.INT_TYPE) {
                               ret = SY_LACK_INT;
                               return;
                           }
                       } else { // default value
                           leftOpData.type = CommonData.INT_TYPE;
                           leftOpData.cdInt = 0;
                           if (hasMakeNiporlan) {
                               writeNiporlan(leftOpData);
                           }
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ROUND");
                       }
                       switch (syData.type) {
                           case CommonData.REAL_TYPE:
                               syData.cdReal = roundFloat(syData.cdReal,
                                   leftOpData.cdInt);
                               break;
                           case CommonData.INT_TYPE:
                               // For an int argument, the rounded result goes back through
                               // Math.round and is cast back to int, so ROUND(1250, -2) gives 1300.
                               syData.cdInt = (int) Math.round(roundFloat(syData.cdInt,
                                   leftOpData.cdInt));
                               break;
                       } //end switch

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("MOD")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("取模(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       tempSyData.isNull = false;
                       checkOpType(syData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("MOD");
                       }

                       if (syData.type == CommonData.INT_TYPE) {
                           syData.type = CommonData.REAL_TYPE;
                           syData.cdReal = syData.cdInt;
                       }
                       if (leftOpData.type == CommonData.INT_TYPE) {
                           leftOpData.type = CommonData.REAL_TYPE;
                           leftOpData.cdReal = leftOpData.cdInt;
                       }
                       syData.cdReal = floatMod(syData.cdReal,
                                                leftOpData.cdReal);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("POWER")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("乘方(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(syData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("POWER");
                       }

                       if (syData.type == CommonData.INT_TYPE) {
                           syData.type = CommonData.REAL_TYPE;
                           syData.cdReal = syData.cdInt;
                       }
                       if (leftOpData.type == CommonData.INT_TYPE) {
                           leftOpData.type = CommonData.REAL_TYPE;
                           leftOpData.cdReal = leftOpData.cdInt;
                       }

                       // a negative base with a fractional exponent yields 1
                       if (syData.cdReal < 0 &&
                           Math.abs(leftOpData.cdReal -
                                    trunc(leftOpData.cdReal)) >
                           0.00001) {
                           syData.cdReal = 1;
                       } else {
                           syData.cdReal = Math.pow(syData.cdReal,
                                                    leftOpData.cdReal);
                       }

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("TAN")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       if (hasExpDescription) {
                           addStringCaption("正切值(");
                       }

                       getChar();
                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = CommonData.INT_TYPE;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("TAN");
                       }
                       switch (syData.type) {
                           case CommonData.REAL_TYPE:
                               syData.cdReal = Math.tan(syData.cdReal);
                               break;
                           case CommonData.INT_TYPE:
                               syData.cdReal = Math.tan(syData.cdInt);
                               break;
                       } //end switch
                       syData.type = CommonData.REAL_TYPE;

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("ATAN")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       if (hasExpDescription) {
                           addStringCaption("反正切值(");
                       }

                       getChar();
                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = CommonData.INT_TYPE;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ATAN");
                       }
                       switch (syData.type) {
                           case CommonData.REAL_TYPE:
                               syData.cdReal = Math.atan(syData.cdReal);
                               break;
                           case CommonData.INT_TYPE:
                               syData.cdReal = Math.atan(syData.cdInt);
                               break;
                       } //end switch
                       syData.type = CommonData.REAL_TYPE;

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("LN")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       if (hasExpDescription) {
                           addStringCaption("自然对数(");
                       }

                       getChar();
                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = CommonData.INT_TYPE;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("LN");
                       }
                       switch (syData.type) {
                           case CommonData.REAL_TYPE:
                               syData.cdReal = Math.log(syData.cdReal);
                               break;
                           case CommonData.INT_TYPE:
                               syData.cdReal = Math.log(syData.cdInt);
                               break;
                       } //end switch
                       syData.type = CommonData.REAL_TYPE;

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("LOG10")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       if (hasExpDescription) {
                           addStringCaption("10为底的对数(");
                       }

                       getChar();
                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = CommonData.INT_TYPE;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("LOG10");
                       }
                       switch (syData.type) {
                           case CommonData.REAL_TYPE:
                               syData.cdReal = Math.log(syData.cdReal) / Math.
                                   log(10);
                               break;
                           case CommonData.INT_TYPE:
                               syData.cdReal = Math.log(syData.cdInt) / Math.
                                   log(10);
                               break;
                       } //end switch
                       syData.type = CommonData.REAL_TYPE;

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("LOG")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("对数(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(syData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("LOG");
                       }

                       if (syData.type == CommonData.INT_TYPE) {
                           syData.type = CommonData.REAL_TYPE;
                           syData.cdReal = syData.cdInt;
                       }
                       if (leftOpData.type == CommonData.INT_TYPE) {
                           leftOpData.type = CommonData.REAL_TYPE;
                           leftOpData.cdReal = leftOpData.cdInt;
                       }
                       syData.cdReal = Math.log(syData.cdReal) / Math.log(
                           leftOpData.cdReal);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("VAL")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("求值(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("VAL");
                       }

                       syData.type = CommonData.REAL_TYPE;
                       syData.cdReal = safeStrToFloat(syData.cdString);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("STR")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("转字符(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       if (syData.type == SyntaxData.CELL_TYPE) {
                           ret =
                               getCellData(syData.cdCell, syData.value);
                           if (ret != 0) {
                               return;
                           }
                           syData.assign(syData.value);
                           syData.initNullValue();
                       }
                       if (ch == ' ') {
                           skipSpaces();
                       }

                       if (ch == ',') {
                           if (syData.type != CommonData.INT_TYPE &&
                               syData.type != CommonData.REAL_TYPE) {
                               ret = SY_LACK_RIGHT_SMALL_BRACKET;
                               return;
                           }

                           getChar();
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }

                           wholeExp(leftOpData);
                           if (ret != 0) {
                               return;
                           }

                           tempSyData.type = CommonData.INT_TYPE;
                           tempSyData.cdInt = 1;
                           checkOpType(leftOpData, tempSyData,
                                       4);
                           if (ret != 0) {
                               ret = SY_LACK_INT;
                               return;
                           }

                           if (leftOpData.type != CommonData.INT_TYPE &&
                               leftOpData.type != CommonData.REAL_TYPE) {
                               ret = SY_LACK_INT;
                               return;
                           }
                           if (leftOpData.type == CommonData.REAL_TYPE) {
                               tmpInt = (int) leftOpData.cdReal;
                           } else {
                               tmpInt = leftOpData.cdInt;
                           }

                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch == ',') { //has logical expression
                               getChar();
                               if (hasExpDescription) {
                                   addStringCaption(",");
                               }

                               wholeExp(leftOpData);
                               if (ret != 0) {
                                   return;
                               }

                               if (leftOpData.type != CommonData.BOOL_TYPE) {
                                   ret = SY_LACK_BOOL;
                                   return;
                               }
                           } else {
                               tempSyData.type = CommonData.BOOL_TYPE;
                               tempSyData.cdBool = false;
                               if (hasMakeNiporlan) {
                                   writeNiporlan(tempSyData);
                               }
                               leftOpData.cdBool = false;
                           }
                       } else { //default values
                           tempSyData.type = CommonData.INT_TYPE;
                           tempSyData.cdInt = 0;
                           if (hasMakeNiporlan) {
                               writeNiporlan(tempSyData);
                           }
                           tmpInt = 0;

                           tempSyData.type = CommonData.BOOL_TYPE;
                           tempSyData.cdBool = false;
                           if (hasMakeNiporlan) {
                               writeNiporlan(tempSyData);
                           }
                           leftOpData.cdBool = false;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("STR");
                       }

                       if (syData.type == CommonData.INT_TYPE) {
                           syData.type = CommonData.STRING_TYPE;
                           syData.cdString = FloatToStr(syData.cdInt, tmpInt,
                               leftOpData.cdBool);
                       } else if (syData.type == CommonData.REAL_TYPE) {
                           syData.type = CommonData.STRING_TYPE;
                           syData.cdString = FloatToStr(syData.cdReal,
                               tmpInt, leftOpData.cdBool);
                       } else if (syData.type == CommonData.DATE_TYPE) {
                           syData.type = CommonData.STRING_TYPE;
                           syData.cdString = syData.cdDate == null ? "" : datetimeToStr(syData.cdDate);
                       } else {
                           syData.cdString = syData.toString();
                           syData.type = CommonData.STRING_TYPE;
                       }

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("IDC")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("校验位(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("IDC");
                       }

                       syData.cdString = String.valueOf(idc(syData.cdString));
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("ISDIGIT")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("是数字(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ISDIGIT");
                       }

                       syData.type = CommonData.BOOL_TYPE;
                       syData.cdBool = isDigit(syData.cdString);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("LEN")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("长度(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("LEN");
                       }

                       syData.type = CommonData.INT_TYPE;
                       syData.cdInt = asciiLength(syData.cdString);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("ISNULL")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("是空值(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       if (syData.type == SyntaxData.CELL_TYPE) {
                           ret =
                               getCellData(syData.cdCell, syData.value);
                           if (ret != 0) {
                               return;
                           }
                           syData.assign(syData.value);
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ISNULL");
                       }

                       syData.type = CommonData.BOOL_TYPE;
                       syData.cdBool = syData.isNull;
                       syData.isNull = false;
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("EXISTCHINESE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("有中文(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("EXISTCHINESE");
                       }

                       syData.type = CommonData.BOOL_TYPE;
                       syData.cdBool = existChinese(syData.cdString);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("INLIST")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("在列表中(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (isFirstSignChar(ch)) { //dictionary is in the list
                           tmpStrBuffer.setLength(0);
                           tmpStrBuffer.append(ch);
                           getChar();
                           while (isSignChar(ch)) {
                               tmpStrBuffer.append(ch);
                               getChar();
                           }
                           tmpStr = tmpStrBuffer.toString();

                           if (hasExpDescription) {
                               addStringCaption(tmpStr);
                           }
                           tempSyData.type = CommonData.STRING_TYPE;
                           tempSyData.cdString = tmpStr;
                           if (hasMakeNiporlan) {
                               writeNiporlan(tempSyData);
                           }

                           DictMeaningEvent event = new
                               DictMeaningEvent(this);
                           event.code = syData.cdString;
                           event.dictName = tmpStr;
                           event.meaningName = "";
                           ret = getInDict(event);
                           if (ret != 0) {
                               return;
                           }

                           syData.type = CommonData.BOOL_TYPE;
                           syData.cdBool = event.inDict;

                           if (hasMakeNiporlan) {
                               writeNiporlan("INDICT");
                           }
                       } else { // normal statment

                           syData.type = CommonData.BOOL_TYPE;
                           syData.cdBool = false;

                           CommonData count = new CommonData();
                           count.type = CommonData.INT_TYPE;
                           count.cdInt = 0;

                           while (true) {
                               if (ch == ',') {
                                   getChar();
                                   if (hasExpDescription) {
                                       addStringCaption(",");
                                   }
                               }

                               wholeExp(leftOpData);
                               if (ret != 0) {
                                   return;
                               }
                               if (leftOpData.type != CommonData.STRING_TYPE) {
                                   ret = SY_LACK_STRING;
                                   return;
                               }

                               if (syData.cdString.equals(leftOpData.
                                   cdString) ||
                                   (!leftOpData.cdString.equals("") &&
                                    (syData.cdString.indexOf(leftOpData.
                                     cdString) == 0))) {
                                   syData.cdBool = true;
                               }

                               count.cdInt++;
                               if (ch == ' ') {
                                   skipSpaces();
                               }
                               if (ch != ',') {
                                   if (hasMakeNiporlan) {
                                       writeNiporlan(count);
                                   }
                                   break;
                               }
                           }

                           if (hasMakeNiporlan) {
                               writeNiporlan("INLIST");
                           }
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("DICTVALUE") ||
                       tmpStr.equals("DV") ||
                       tmpStr.equals("GETMEANING")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("取字典值(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }
                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       if (ch == ' ') {
                           skipSpaces();
                       }

                       tmpStrBuffer.setLength(0);
                       tmpStrBuffer.append(ch);
                       getChar();
                       while (isSignChar(ch)) {
                           tmpStrBuffer.append(ch);
                           getChar();
                       }
                       tmpStr = tmpStrBuffer.toString();

                       if (hasExpDescription) {
                           addStringCaption(tmpStr);
                       }
                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = tmpStr;
                       if (hasMakeNiporlan) {
                           writeNiporlan(tempSyData);
                       }

                       if (ch == ',') {
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }

                           getChar();
                           if (ch == ' ') {
                               skipSpaces();
                           }

                           tmpStrBuffer.setLength(0);
                           tmpStrBuffer.append(ch);
                           getChar();
                           while (isSignChar(ch)) {
                               tmpStrBuffer.append(ch);
                               getChar();
                           }
                           tmpStr2 = tmpStrBuffer.toString();

                           if (hasExpDescription) {
                               addStringCaption(tmpStr2);
                           }
                           tempSyData.type = CommonData.STRING_TYPE;
                           tempSyData.cdString = tmpStr2;
                           if (hasMakeNiporlan) {
                               writeNiporlan(tempSyData);
                           }
                       } else {
                           tempSyData.type = CommonData.STRING_TYPE;
                           tempSyData.cdString = "";
                           if (hasMakeNiporlan) {
                               writeNiporlan(tempSyData);
                           }
                       }

                       DictMeaningEvent event = new
                           DictMeaningEvent(this);
                       event.code = syData.cdString;
                       event.dictName = tmpStr;
                       event.meaningName = tempSyData.cdString;
                       ret = getDictValue(event);
                       if (ret != 0) {
                           return;
                       }

                       syData.assign(event.meaningValue);
                       if (hasMakeNiporlan) {
                           writeNiporlan("DICTVALUE");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("STATE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("单位状态(");
                       }

                       if (ch == ' ') skipSpaces();
                       if (ch == ')') {
                         syData.cdString = "";
                         leftOpData.cdString = "";
                         tempSyData.type = CommonData.STRING_TYPE;
                         tempSyData.cdString = "";
                         tempSyData.isNull = false;
                         if (hasMakeNiporlan) writeNiporlan(tempSyData);
                         if (hasMakeNiporlan) writeNiporlan(tempSyData);
                       } else {

                           wholeExp(syData);

                           if (ret != 0) {
                               return;
                           }
                           tempSyData.type = CommonData.STRING_TYPE;
                           tempSyData.cdString = "";
                           checkOpType(syData, tempSyData, 1);
                           if (ret != 0) {
                               ret = SY_LACK_STRING;
                               return;
                           }
                           if (syData.type != CommonData.STRING_TYPE) {
                               ret = SY_LACK_STRING;
                               return;
                           }

                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch == ',') {
                               getChar();
                               if (hasExpDescription) {
                                 addStringCaption(",");
                               }
                               wholeExp(leftOpData);
                               if (ret != 0) {
                                   return;
                               }
                               tempSyData.type = CommonData.STRING_TYPE;
                               tempSyData.cdString = "";
                               checkOpType(leftOpData, tempSyData, 1);
                               if (ret != 0) {
                                   ret = SY_LACK_STRING;
                                   return;
                               }
                               if (leftOpData.type != CommonData.STRING_TYPE) {
                                   ret = SY_LACK_STRING;
                                   return;
                               }
                           } else {
                             tempSyData.type = CommonData.STRING_TYPE;
                             tempSyData.cdString = "";
                             if (hasMakeNiporlan) writeNiporlan(tempSyData);
                             leftOpData.cdString = "";
                           }
                       }

                       UnitStateEvent event = new UnitStateEvent(this, syData.cdString, leftOpData.cdString);
                       ret = getUnitState(event);
                       if (ret != 0) {
                           return;
                       }

                       syData.isNull = false;
                       syData.type = CommonData.INT_TYPE;
                       syData.cdInt = event.state;
                       if (hasMakeNiporlan) { //niporlan
                           writeNiporlan("UNITSTATE");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("FLOATSTAT")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("浮动行统计(");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '\'') {
                           ret = SY_FUNC_BAD_PARAM;
                           return;
                       }

                       FloatStatEvent event = new FloatStatEvent(this);

                       getChar();
                       tmpStrBuffer.setLength(0);
                       while (ch != '\'' && ch != 0) {
                           tmpStrBuffer.append(ch);
                           getChar();
                       }
                       if (ch != '\'') {
                           ret = SY_FUNC_BAD_PARAM;
                           return;
                       }

                       event.expression = tmpStrBuffer.toString();
                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("'" + event.expression + "'");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           event.condition = "";
                       } else {

                           if (hasExpDescription) {
                               addStringCaption(",");
                           }
                           getChar();

                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch != '\'') {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }

                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                               tmpStrBuffer.append(ch);
                               getChar();
                           }
                           if (ch != '\'') {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }

                           event.condition = tmpStrBuffer.toString();
                           getChar();
                           if (hasExpDescription) {
                               addStringCaption("'" + event.condition + "'");
                           }
                       }

                       if (ch == ',') {
                         if (hasExpDescription) {
                           addStringCaption(",");
                         }
                         getChar();

                         if (ch == ' ') skipSpaces();

                         tmpStrBuffer.setLength(0);
                         while (isLetterChar(ch) || isChinaChar(ch)) {
                           tmpStrBuffer.append(ch);
                           getChar();
                         }
                         tmpStr = tmpStrBuffer.toString();

                         if (ch == ' ') skipSpaces();

                         if (DataCell.statSignToInt(tmpStr) < 0) {
                           ret = SY_FUNC_BAD_PARAM;
                           return;
                         }
                         if (hasExpDescription) {
                           addStringCaption(tmpStr);
                         }
                         event.statMode = DataCell.statSignToInt(tmpStr);
                       }else{
                           event.statMode = 1;
                       }

                       ret = getFloatStat(event);
                       if (ret != 0) {
                           return;
                       }

                       syData.assign(event.value);
                       if (hasMakeNiporlan) { //niporlan
                           writeNiporlan(event);
                       }

                       if (hasMakeNiporlan) { //niporlan
                           writeNiporlan("FLOATSTAT");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   }
                   if (tmpStr.equals("FLOATCOPY")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("浮动行Copy(");
                       }

                       FloatCopyEvent event = new FloatCopyEvent(this);

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '\'') {
                           ret = SY_FUNC_BAD_PARAM;
                           return;
                       }
                       getChar();
                       tmpStrBuffer.setLength(0);
                       while (ch != '\'' && ch != 0) {
                           tmpStrBuffer.append(ch);
                           getChar();
                       }
                       if (ch != '\'') {
                           ret = SY_FUNC_BAD_PARAM;
                           return;
                       }
                       event.sourceRelaExp = tmpStrBuffer.toString();
                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("'" + event.sourceRelaExp + "'");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       } else {
                           if (hasExpDescription)
                               addStringCaption(",");

                           getChar();

                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch != '\'') {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }
                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                               tmpStrBuffer.append(ch);
                               getChar();
                           }
                           if (ch != '\'') {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }

                           event.destRelaExp = tmpStrBuffer.toString();
                           getChar();
                           if (hasExpDescription) {
                               addStringCaption("'" + event.destRelaExp + "'");
                           }
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       } else {
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }
                           getChar();

                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch != '\'') {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }
                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                                tmpStrBuffer.append(ch);
                                getChar();
                           }
                           if (ch != '\'') {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }
                           event.sourceFilter = tmpStrBuffer.toString();
                           getChar();
                           if (hasExpDescription) {
                               addStringCaption("'" + event.sourceFilter + "'");
                           }
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       } else {
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }
                           getChar();

                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch != '\'') {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }
                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                                tmpStrBuffer.append(ch);
                                getChar();
                           }
                           if (ch != '\'') {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }
                           event.calcExps = tmpStrBuffer.toString();
                           getChar();
                           if (hasExpDescription) {
                               addStringCaption("'" + event.calcExps + "'");
                           }
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch == ',') {
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }
                           getChar();

                           if (ch == ' ') {
                               skipSpaces();
                           }

                           tmpStrBuffer.setLength(0);
                           while (isSignChar(ch)) {
                               tmpStrBuffer.append(ch);
                               getChar();
                           }
                           tmpStr = tmpStrBuffer.toString();

                           if (tmpStr.equalsIgnoreCase("false") || tmpStr.equalsIgnoreCase("0")) {
                               event.isClearData = false;
                           } else if (tmpStr.equalsIgnoreCase("true") || tmpStr.equalsIgnoreCase("1")) {
                               event.isClearData = true;
                           } else {
                               ret = SY_FUNC_BAD_PARAM;
                               return;
                           }
                           if (hasExpDescription) {
                               addStringCaption(tmpStr);
                           }
                       } else {
                           event.isClearData = false;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch == ',') {
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }
                           getChar();

                           if (ch == ' ') {
                               skipSpaces();
                           }

                           tmpStrBuffer.setLength(0);
                           while (isSignChar(ch)) {
                               tmpStrBuffer.append(ch);
                               getChar();
                           }
                           tmpStr = tmpStrBuffer.toString();

                           if (tmpStr.equalsIgnoreCase("false") || tmpStr.equalsIgnoreCase("0")) {
                               event.copyType = FLOATCOPYTYPE_ENUM;
                           } else if (tmpStr.equalsIgnoreCase("true") || tmpStr.equalsIgnoreCase("1")) {
                               event.copyType = FLOATCOPYTYPE_SUM;
                           } else if (tmpStr.equals("2")) {
                               event.copyType = FLOATCOPYTYPE_UPDATE;
                           } else {
                               try {
                                   int value =Integer.parseInt(tmpStr);
                                   if(value<0||value>FLOATCOPYTYPE_MAX_VALUE){
                                       ret = SY_FUNC_BAD_PARAM;
                                       return;
                                   }
                                   event.copyType = value;
                               } catch(NumberFormatException e) {
                                   ret = SY_FUNC_BAD_PARAM;
                                   return;
                               }
                           }
                           if (hasExpDescription) {
                             addStringCaption(tmpStr);
                           }
                       } else {
                         event.copyType = FLOATCOPYTYPE_ENUM;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch == ',') {
                         getChar();
                         event.timeOffset = getInteger();
                       }

                       event.srcPeriodType = '@';
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch == ',') {
                         if (hasExpDescription) {
                           addStringCaption(",");
                         }
                         getChar();
                         if (ch == ' ') {
                           skipSpaces();
                         }
                         if (ch == '\'') {
                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                             tmpStrBuffer.append(ch);
                             getChar();
                           }
                           if (ch != '\'' || tmpStrBuffer.length() == 0) {
                             ret = SY_FUNC_BAD_PARAM;
                             return;
                           }
                           event.srcPeriodType = tmpStrBuffer.toString().charAt(0);
                           getChar();
                           if (hasExpDescription) {
                             addStringCaption("'" + event.srcPeriodType + "'");
                           }
                         }
                       }

                       event.periodCount = -1;
                       if (ch == ' ') {
                         skipSpaces();
                       }
                       if (ch == ',') {
                         getChar();
                         event.periodCount = getInteger();
                       }

                       ret = execFloatCopy(event);
                       if (ret != 0) {
                           return;
                       }
                       syData.type = CommonData.INT_TYPE;
                       syData.cdInt = event.copyRowCount;
                       syData.isNull = false;

                       if (hasMakeNiporlan) {
                           writeNiporlan(event);
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("FLOATCOPY");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   }


                   if (tmpStr.equals("DATEVALUE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("日期(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }
                       tempSyData.type = CommonData.STRING_TYPE;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                       }
                       if (syData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch == ',') {
                         getChar();
                         if (hasExpDescription) addStringCaption(",");
                         wholeExp(leftOpData);
                         if (ret != 0) return;
                         tempSyData.type = CommonData.STRING_TYPE;
                         tempSyData.cdString = "";
                         checkOpType(leftOpData, tempSyData, 1);
                         if (ret != 0) {
                           ret = SY_LACK_STRING;
                           return;
                         }
                         if (leftOpData.type != CommonData.STRING_TYPE) {
                           ret = SY_LACK_STRING;
                           return;
                         }
                       }else{
                           tempSyData.type = CommonData.STRING_TYPE;
                           tempSyData.cdString = "";
                           if (hasMakeNiporlan) writeNiporlan(tempSyData);
                           leftOpData.cdString = "";
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       if (hasMakeNiporlan) {
                           writeNiporlan("DATEVALUE");
                       }
                       syData.type = CommonData.DATE_TYPE;
                       syData.cdDate = new GregorianCalendar();
                       syData.isNull =
                          !safeStrToDate(syData.getValidcdDate(), syData.cdString, leftOpData.cdString);

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("FORMATDATE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("格式化日期(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.getValidcdDate();
                       tempSyData.type = CommonData.DATE_TYPE;
                       tempSyData.cdDate.clear();
                       checkOpType(tempSyData, syData, 7);
                       if (ret != 0) {
                           ret = SY_LACK_DATE;
                           return;
                       }
                       if (syData.type != CommonData.DATE_TYPE) {
                           ret = SY_LACK_DATE;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch == ',') {
                           if (hasExpDescription) addStringCaption(",");
                           getChar();
                           wholeExp(leftOpData);
                           if (ret != 0) return;
                           tempSyData.type = CommonData.STRING_TYPE;
                           tempSyData.cdString = "";
                           checkOpType(leftOpData, tempSyData, 1);
                           if (ret != 0) {
                             ret = SY_LACK_STRING;
                             return;
                           }
                           if (leftOpData.type != CommonData.STRING_TYPE) {
                             ret = SY_LACK_STRING;
                             return;
                           }
                         }else{
                             tempSyData.type = CommonData.STRING_TYPE;
                             tempSyData.cdString = "";
                             if (hasMakeNiporlan) writeNiporlan(tempSyData);
                             leftOpData.cdString = "";
                         }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       if (hasMakeNiporlan) {
                           writeNiporlan("FORMATDATE");
                       }
                       syData.cdString =
                          formatDate(syData.getValidcdDate(), leftOpData.cdString);
                       syData.type = CommonData.STRING_TYPE;

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("DATE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("日期(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(syData, tempSyData, 4);
                       if (ret != 0) {
                           ret = SY_LACK_INT;
                           return;
                       }
                       if (syData.type == CommonData.REAL_TYPE) {
                         syData.type = CommonData.INT_TYPE;
                         syData.cdInt = (int) trunc(syData.cdReal);
                       }
                       if (syData.type != CommonData.INT_TYPE) {
                         ret = SY_LACK_INT;
                         return;
                       }

                       if (ch == ' ') {
                         skipSpaces();
                       }
                       if (ch != ',') {
                         ret = SY_LACK_COMMA;
                         return;
                       }
                       if (hasExpDescription) addStringCaption(",");

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           ret = SY_LACK_INT;
                           return;
                       }
                       if (leftOpData.type == CommonData.REAL_TYPE) {
                         leftOpData.type = CommonData.INT_TYPE;
                         leftOpData.cdInt = (int) trunc(leftOpData.cdReal);
                       }
                       if (leftOpData.type != CommonData.INT_TYPE) {
                         ret = SY_LACK_INT;
                         return;
                       }

                       if (ch == ' ') {
                         skipSpaces();
                       }
                       if (ch != ',') {
                         ret = SY_LACK_COMMA;
                         return;
                       }
                       if (hasExpDescription) addStringCaption(",");

                       getChar();
                       wholeExp(rightOpData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(rightOpData, tempSyData, 4);
                       if (ret != 0) {
                           ret = SY_LACK_INT;
                           return;
                       }
                       if (rightOpData.type == CommonData.REAL_TYPE) {
                         rightOpData.type = CommonData.INT_TYPE;
                         rightOpData.cdInt = (int) trunc(rightOpData.cdReal);
                       }
                       if (rightOpData.type != CommonData.INT_TYPE) {
                         ret = SY_LACK_INT;
                         return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       if (hasMakeNiporlan) {
                           writeNiporlan("DATE");
                       }

                       syData.type = CommonData.DATE_TYPE;
                       // The date is written into a Calendar of its own, as the operand's may be a
                       // cell's. safeEncodeDate's result is not checked here.
                       syData.cdDate = new GregorianCalendar();
                       safeEncodeDate(syData.getValidcdDate(),
                                   syData.cdInt,
                                   leftOpData.cdInt,
                                   rightOpData.cdInt);

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("YEAR")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("取年(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.getValidcdDate();
                       tempSyData.type = CommonData.DATE_TYPE;
                       tempSyData.cdDate.clear();
                       checkOpType(tempSyData, syData, 7);
                       if (ret != 0) {
                           ret = SY_LACK_DATE;
                           return;
                       }
                       if (syData.type != CommonData.DATE_TYPE) {
                           ret = SY_LACK_DATE;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("YEAR");
                       }

                       syData.type = CommonData.INT_TYPE;
                       syData.cdInt = syData.getValidcdDate().
                           get(GregorianCalendar.YEAR);

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("MONTH")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption("取月(");
                       }

                       wholeExp(syData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.getValidcdDate();
                       tempSyData.type = CommonData.DATE_TYPE;
                       tempSyData.cdDate.clear();
                       checkOpType(tempSyData, syData, 7);
                       if (ret != 0) {
                           ret = SY_LACK_DATE;
                           return;
                       }
                       if (syData.type != CommonData.DATE_TYPE) {
                           ret = SY_LACK_DATE;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("MONTH");
                       }

                       syData.type = CommonData.INT_TYPE;
                       syData.cdInt = syData.getValidcdDate().
                           get(GregorianCalendar.MONTH) + 1;

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("DAY")) {
                         if (ch == ' ') {
                             skipSpaces();
                         }
                         if (ch != '(') {
                             ret = SY_LACK_LEFT_SMALL_BRACKET;
                             return;
                         }

                         getChar();
                         if (hasExpDescription) {
                             addStringCaption("取日(");
                         }

                         wholeExp(syData);
                         if (ret != 0) {
                             return;
                         }

                         tempSyData.getValidcdDate();
                         tempSyData.type = CommonData.DATE_TYPE;
                         tempSyData.cdDate.clear();
                         checkOpType(tempSyData, syData, 7);
                         if (ret != 0) {
                             ret = SY_LACK_DATE;
                             return;
                         }
                         if (syData.type != CommonData.DATE_TYPE) {
                             ret = SY_LACK_DATE;
                             return;
                         }

                         if (ch == ' ') {
                             skipSpaces();
                         }
                         if (ch != ')') {
                             ret = SY_LACK_RIGHT_SMALL_BRACKET;
                             return;
                         }
                         getChar();

                         if (hasExpDescription) {
                             addStringCaption(")");
                         }
                         if (hasMakeNiporlan) {
                             writeNiporlan("DAY");
                         }

                         syData.type = CommonData.INT_TYPE;
                         syData.cdInt = syData.getValidcdDate().
                                        get(GregorianCalendar.DATE);

                         ret = 0;
                         return;
                       }

                       // TODAY can be written with empty brackets or without any. It returns today's
                       // date with no time of day.
                       if (tmpStr.equals("TODAY")) {
                         if (ch == ' ') {
                           skipSpaces();
                         }

                         if (ch == '(') {
                             getChar();
                         if (ch == ' ') {
                           skipSpaces();
                         }
                         if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                         }
                         getChar();
                       }

                       if (hasExpDescription) {
                         addStringCaption("今天");
                       }

                       if (hasMakeNiporlan) {
                         writeNiporlan("TODAY");
                       }

                       syData.type = CommonData.DATE_TYPE;
                         syData.cdDate = new GregorianCalendar();
                       safeEncodeDate(syData.cdDate, syData.cdDate.get(Calendar.YEAR), syData.cdDate.get(Calendar.MONTH) + 1, syData.cdDate.get(Calendar.DAY_OF_MONTH));

                       ret = 0;
                       return;
                     }

                   if (tmpStr.equals("NULLBLOB")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }

                       if (ch == '(') {
                           getChar();
                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch != ')') {
                               ret = SY_LACK_RIGHT_SMALL_BRACKET;
                               return;
                           }
                           getChar();
                       }

                       if (hasExpDescription) {
                           addStringCaption("空二进制");
                       }

                       syData.type = CommonData.OBJECT_TYPE;
                       syData.isNull = true;
                       syData.cdObject = null;
                       if (hasMakeNiporlan) {
                           writeNiporlan(syData);
                       }

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("LINKPLUS")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       if (hasExpDescription) {
                           addStringCaption(tmpStr + "(");
                       }

                       getChar();
                       parseCellExp(syData);
                       if (ret != 0) {
                           return;
                       }
                       if (hasExpDescription) {
                           addCellCaption(syData.cdCell);
                       }
                       if (hasExpVision) {
                           addCellVision(syData.cdCell);
                       }
                       if (hasMakeNiporlan) {
                           writeNiporlan(syData.cdCell);
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = SY_LACK_COMMA;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = CommonData.INT_TYPE;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           ret = SY_LACK_INT;
                           return;
                       }
                       if (leftOpData.type == CommonData.REAL_TYPE) {
                           leftOpData.type = CommonData.INT_TYPE;
                           leftOpData.cdInt = (int) trunc(leftOpData.cdReal);
                       }
                       if (leftOpData.type != CommonData.INT_TYPE) {
                           ret = SY_LACK_INT;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch == ',') {
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }
                           getChar();
                           wholeExp(rightOpData);
                           if (ret != 0) {
                               return;
                           }

                           tempSyData.type = CommonData.INT_TYPE;
                           tempSyData.cdInt = 1;
                           checkOpType(rightOpData, tempSyData, 4);
                           if (ret != 0) {
                               ret = SY_LACK_INT;
                               return;
                           }
                           if (rightOpData.type == CommonData.REAL_TYPE) {
                               rightOpData.type = CommonData.INT_TYPE;
                               rightOpData.cdInt = (int) trunc(rightOpData.cdReal);
                           }
                           if (rightOpData.type != CommonData.INT_TYPE) {
                               ret = SY_LACK_INT;
                               return;
                           }
                       } else {
                           rightOpData.type = CommonData.INT_TYPE;
                           rightOpData.cdInt = 0;
                           if (hasMakeNiporlan) {
                               writeNiporlan(rightOpData);
                           }
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       if (hasMakeNiporlan) {
                           writeNiporlan("LINKPLUS");
                       }

                       LinkPlusEvent event = new LinkPlusEvent(this, syData.cdCell, leftOpData.cdInt,
                               rightOpData.cdInt, syData.value);
                       ret = getLinkPlus(event);
                       if (ret != 0) {
                           return;
                       }
                       syData.assign(syData.value);

                       ret = 0;
                       return;
                   }

                   if (tmpStr.equals("AUTOSUM") || tmpStr.equals("SUM") || tmpStr.equals("MAX")
                       || tmpStr.equals("MIN") || tmpStr.equals("AVG") || tmpStr.equals("COUNT")
                       || tmpStr.equals("FIRST") || tmpStr.equals("LAST")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = SY_LACK_LEFT_SMALL_BRACKET;
                           return;
                       }

                       syData.type = SyntaxData.CELL_TYPE;
                       syData.cdCell.init();
                       syData.cdCell.statMode = DataCell.statSignToInt(tmpStr);
                       if (hasExpDescription) {
                           addStringCaption(tmpStr + "(");
                       }

                       // collect the indicator text up to the top-level ',' or ')',
                       // skipping nested brackets and quoted strings
                       tmpStrBuffer.setLength(0);
                       getChar();
                       tmpInt = 0;
                       tmpBool = false;
                       int midBracket = 0;
                       while (tmpInt > 0 || midBracket > 0 || tmpBool || ch != ')' && ch != ',') {
                           tmpStrBuffer.append(ch);
                           if (ch == '"') {
                               tmpBool = !tmpBool;
                           }
                           if (!tmpBool) {
                               if (ch == '(') {
                                   tmpInt++;
                               }
                               if (ch == ')') {
                                   tmpInt--;
                               }
                               if (ch == '[') {
                                   midBracket++;
                               }
                               if (ch == ']') {
                                   midBracket--;
                               }
                           }
                           getChar();
                           if (ch == 0) {
                               break;
                           }
                       }
                       syData.cdCell.zbName = tmpStrBuffer.toString();
                       if (hasExpDescription) {
                           addStringCaption(syData.cdCell.zbName);
                       }

                       if (ch == ',') { // optional condition up to the closing ')'
                           tmpStrBuffer.setLength(0);
                           getChar();
                           tmpInt = 0;
                           tmpBool = false;
                           midBracket = 0;
                           while (tmpInt > 0 || midBracket > 0 || tmpBool || ch != ')') {
                               tmpStrBuffer.append(ch);
                               if (ch == '"') {
                                   tmpBool = !tmpBool;
                               }
                               if (!tmpBool) {
                                   if (ch == '(') {
                                       tmpInt++;
                                   }
                                   if (ch == ')') {
                                       tmpInt--;
                                   }
                                   if (ch == '[') {
                                       midBracket++;
                                   }
                                   if (ch == ']') {
                                       midBracket--;
                                   }
                               }
                               getChar();
                               if (ch == 0) {
                                   break;
                               }
                           }
                           syData.cdCell.condition = tmpStrBuffer.toString();
                           if (hasExpDescription) {
                               addStringCaption(",");
                           }
                           if (hasExpDescription) {
                               addStringCaption(syData.cdCell.condition);
                           }
                       }

                       if (ch != ')') {
                           ret = SY_LACK_RIGHT_SMALL_BRACKET;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       getChar();

                       ret = getStatData(syData.cdCell, syData.value);
                       if (ret != 0) {
                           return;
                       }
                       if (hasMakeNiporlan) {
                           writeNiporlan(syData.cdCell);
                       }
                       syData.assign(syData.value);
                       if (hasMakeNiporlan) {
                           writeNiporlan("SUM");
                       }

                       ret = 0;
                       return;
                   }

                   ret = SY_INVALID_CHAR;
                   return;
               }

               int oldI = expi;
               char oldCh = ch;
               if (ch == ' ') {
                   skipSpaces();
               }

               if (ch == '(') { //function call
                   FunctionListener fl = getFunctionListener(tmpStr);
                   if (fl == null) {
                       ret = SY_FUNC_NO_EXIST;
                       return;
                   }

                   Function func = fl.funcByName(tmpStr);
                   getChar();

                   if (hasExpDescription) {
                       addStringCaption(func.title + '(');
                   }

                   CommonDatas paramValues = new CommonDatas();
                   for (int i = 0; i < func.params.size(); i++) {
                     paramValues.add(new CommonData());
                   }
                   //common parameters
                   for (int i = 0; i < func.params.size(); i++) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch == ',' || ch == ')') { //omit this parameter
                         if (!func.params.getParam(i).canOmit) {
                           ret = SY_FUNC_BAD_PARAM;
                           return;
                         }

                         paramValues.getItem(i).type = func.params.getParam(i).type;
                         paramValues.getItem(i).isNull = true;
                         paramValues.getItem(i).initNullValue();
                         if (hasMakeNiporlan) {
                           writeNiporlan(paramValues.getItem(i));
                         }
                       }else{
                         multorFuncParam(func.params.getParam(i), leftOpData);
                         if (ret != 0) return;

                         paramValues.getItem(i).assign(leftOpData);
                       }

                       if (i < func.params.size() - 1) {
                         if (ch == ' ') {
                           skipSpaces();
                         }
                         if (ch == ',') {
                           getChar();
                           if (hasExpDescription) addStringCaption(',');
                         }
                       }
                   }

                   // infinite parameter
                   if (func.isInfiniteParam && func.params.size() > 0) {
                     if (ch == ' ') {
                       skipSpaces();
                     }
                     while (ch == ',') {
                       getChar();
                       if (hasExpDescription) addStringCaption(',');

                       multorFuncParam(func.params.getParam(func.params.size() - 1), leftOpData);
                       if (ret != 0) return;

                       paramValues.add(new CommonData());
                       paramValues.getItem(paramValues.size() - 1).assign(leftOpData);
                       if (ch == ' ') {
                         skipSpaces();
                       }
                     }
                   }

                   if (ch == ' ') {
                       skipSpaces();
                   }
                   if (ch != ')') {
                       ret = SY_LACK_RIGHT_SMALL_BRACKET;
                       return;
                   }


                   getChar();
                   if (hasExpDescription) {
                       addStringCaption(')');
                   }

                   if (func.isInfiniteParam && hasMakeNiporlan) {
                     tempSyData.type = CommonData.INT_TYPE;
                     tempSyData.isNull = false;
                     tempSyData.cdInt = paramValues.size();
                     writeNiporlan(tempSyData);
                   }
                   if (hasMakeNiporlan) writeNiporlan(func.name);

                   syData.type = func.resultType;
                   syData.isNull = false;
                   syData.initValue();
                   ret = fl.callFunction(func.name, paramValues, syData, isCheckMode || !canAssignValue);
                   return;
               } else {
                 expi = oldI;
                 ch = oldCh;
               }

               if (ch == ' ') {
                   skipSpaces();
               }

               if (ch == '[' &&
                   hasCellSyntax) { //a cell expression statment inside square brackets
                   expi = oldI - tmpStr.length();
                   ch = tmpStr.charAt(0);
                   parseCellExp(syData);
                   if (ret != 0) {
                       return;
                   }

                   if (ch == ' ') {
                       skipSpaces();
                   }

                   if (ch == '&') { // a range of cells
                       getChar();
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       parseCellExp(leftOpData);
                       if (ret != 0) {
                           ret = SY_CPLUS_BAD_USE;
                           return;
                       }
                       if (syData.cdCell.isZB || leftOpData.cdCell.isZB) {
                           ret = SY_CPLUS_BAD_USE;
                           return;
                       }

                       if (hasExpDescription) {
                           addStringCaption(syData.cdCell.toString() + '&' +
                                            leftOpData.cdCell.toString());
                       }

                       if (hasMakeNiporlan) {
                          tempSyData.assign(syData);
                          for (int r = syData.cdCell.row; r <= leftOpData.cdCell.row; r++)
                            for (int c = syData.cdCell.col; c <= leftOpData.cdCell.col; c++) {
                               tempSyData.cdCell.row = r;
                               tempSyData.cdCell.col = c;
                               ret = getCellData(tempSyData.cdCell, tempSyData.value);
                               if (ret != 0) return;
                               writeNiporlan(tempSyData.cdCell);
                               if (r != syData.cdCell.row || c != syData.cdCell.col) writeNiporlan(1);
                            }
                       }

                       checkOpType(syData, leftOpData, 6);
                       if (ret != 0) {
                           ret = SY_CPLUS_BAD_USE;
                           return;
                       }

                       ret = 0;
                       return;
                   }

                   if (hasExpDescription) {
                       addCellCaption(syData.cdCell);
                   }
                   if (hasExpVision) {
                       addCellVision(syData.cdCell);
                   }
                   if (hasMakeNiporlan) {
                       writeNiporlan(syData.cdCell);
                   }
                   ret = 0;
                   return;
               } //end if ( ch == '[')

           }
           ret = SY_INVALID_CHAR;
           return;

       } finally {
           disposeSyntaxData(leftOpData);
           disposeSyntaxData(rightOpData);
       }
   }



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
					checkOpType(leftOpData, rightOpData, OP_PRODUCT);
					if (hasMakeNiporlan && !inParseCell)
						writeNiporlan(OP_PRODUCT);
				} else if (saveCh == '/') {
					// division
					checkOpType(leftOpData, rightOpData, OP_DIV);
					if (hasMakeNiporlan && !inParseCell)
						writeNiporlan(OP_DIV);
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

	private void subItem(SyntaxData syData)
	{
		SyntaxData leftOpData = newSyntaxData();
		SyntaxData rightOpData = newSyntaxData();
		try {
			int prefixSigns = 0;
			char saveCh = 0;
			if (ch == ' ')
				skipSpaces();
			if (ch == '+') {
				prefixSigns = prefixSigns + 1;
				rightOpData.type = CommonData.INT_TYPE;
				rightOpData.cdInt = 1;
				getChar();
				if (hasExpDescription)
					addStringCaption("+");
			}
			if (ch == '-') {
				prefixSigns = prefixSigns + 2;
				rightOpData.type = CommonData.INT_TYPE;
				rightOpData.cdInt = -1;
				getChar();
				if (hasExpDescription)
					addStringCaption("-");
			}

			if (prefixSigns == 3) {
				ret = SY_OVELLAP_OPERATOR;
				return;
			}

			product(leftOpData);
			if (ret != 0)
				return;
			if (prefixSigns == 2) {
				// unary minus: typed as a multiplication, emitted as negation
				checkOpType(leftOpData, rightOpData, OP_PRODUCT);
				if (ret != 0)
					return;
				if (hasMakeNiporlan && !inParseCell)
					writeNiporlan(OP_SMINUS);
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
					checkOpType(leftOpData, rightOpData, OP_PLUS);
					if (hasMakeNiporlan && !inParseCell)
						writeNiporlan(OP_PLUS);
				} else {
					checkOpType(leftOpData, rightOpData, OP_MINUS);
					if (hasMakeNiporlan && !inParseCell)
						writeNiporlan(OP_MINUS);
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
	 * Reads the word at the cursor: where it starts with a Chinese character, the longest of words
	 * that stands there, which may be glued to what follows ("" when none does); else the whole run
	 * of letters, digits and the like.
	 */
	private String readWord(String[] words)
	{
		tmpStrBuffer.setLength(0);
		if (isChinaChar(ch)) {
			for (int i = 0; i < words.length; i++)
				if (words[i].length() > tmpStrBuffer.length() && expStr.startsWith(words[i], expi - 1))
					tmpStrBuffer.replace(0, tmpStrBuffer.length(), words[i]);
			expi += tmpStrBuffer.length() - 1;
			getChar();
		} else
			do {
				tmpStrBuffer.append(ch);
				getChar();
			} while (isSignChar(ch));
		return tmpStrBuffer.toString();
	}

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

			if (isCompareChar(ch) || isChinaChar(ch)) {
				if (isCompareChar(ch)) {
					tmpStrBuffer.setLength(0);
					do {
						tmpStrBuffer.append(ch);
						getChar();
					} while (isCompareChar(ch));
					tmpStr = tmpStrBuffer.toString();
				} else
					tmpStr = readWord(COMPARE_OPS);
				if (tmpStr.equals("=") || (tmpStr.equals(OP_EQU_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("=");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_EQU);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_EQU);
				} else if (tmpStr.equals("==") || (tmpStr.equals(OP_WEQU_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("==");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_WEQU);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_WEQU);
				} else if (tmpStr.toString().equals("<>") || (tmpStr.toString().equals(OP_NEQ_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("<>");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_NEQ);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_NEQ);
				} else if (tmpStr.equals(">") || (tmpStr.equals(OP_GLT_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption(">");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_GLT);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_GLT);
				} else if (tmpStr.equals("<") || (tmpStr.equals(OP_BLT_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("<");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_BLT);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_BLT);
				} else if (tmpStr.equals(">=") || (tmpStr.equals(OP_GLE_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption(">=");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_GLE);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_GLE);
				} else if (tmpStr.equals("<=") || (tmpStr.equals(OP_BLE_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption("<=");
					subItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_BLE);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_BLE);
				} else {
					// 报错，无法解析的符号; a Chinese character that starts no comparison word (tmpStr
					// is "") is left for the caller, so 并且 and the like still follow a plain operand.
					ret = tmpStr.length() > 0 ? 102 : 0;
					// This steps back over the token plus the one lookahead character already
					// read, none at the end of the text. For example, with "=>" (length 2) the
					// position goes back by 3.
					expi -= tmpStr.length() + (ch == 0 ? 0 : 1);
					getChar();
					if (ret != 0)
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
				tmpStr = readWord(COMPARE_CONJ);
				if (tmpStr.equals("AND") || (tmpStr.equals(OP_AND_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption(" " + OP_AND_CHINA_NAME + " ");
					mainItem(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_AND);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_AND);
				} else {
					expi -= tmpStr.length() + (ch == 0 ? 0 : 1);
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
				tmpStr = readWord(COMPARE_CONJ);
				if (tmpStr.equals("OR") || (tmpStr.equals(OP_OR_CHINA_NAME))) {
					if (hasExpDescription)
						addStringCaption(" " + OP_OR_CHINA_NAME + " ");
					simpleExp(rightOpData);
					if (ret != 0)
						return;
					checkOpType(leftOpData, rightOpData, OP_OR);
					if (ret != 0)
						return;
					if (hasMakeNiporlan)
						writeNiporlan(OP_OR);
				} else {
					expi -= tmpStr.length() + (ch == 0 ? 0 : 1);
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

	private void parseCellExp(SyntaxData syData)
	{
		SyntaxData leftOpData = newSyntaxData();

		int tempTerm = 0;
		inParseCell = true;
		try {
			// cell data type
			syData.type = SyntaxData.CELL_TYPE;
			syData.cdCell.init();

			if (ch == ' ')
				skipSpaces();
			if (ch == '[')
				tmpStr = "";
			else {
				if (!isFirstSignChar(ch)) {
					ret = SY_BAD_CELL_EXP;
					return;
				}
				tmpStrBuffer.setLength(0);
				tmpStrBuffer.append(ch);
				getChar();
				while (isSignChar(ch)) {
					tmpStrBuffer.append(ch);
					getChar();
					if (tmpStrBuffer.length() > MAX_SIGN_LENGTH) {
						ret = SY_BAD_SIGN;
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
						if (tmpStrBuffer.length() > MAX_SIGN_LENGTH) {
							ret = SY_BAD_SIGN;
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
					if ((ret != 0) || (leftOpData.type != CommonData.INT_TYPE)) {
						ret = SY_LACK_INT;
						return;
					}
					if (ch == ' ')
						skipSpaces();

					if (ch != ',') {
						ret = SY_LACK_COMMA;
						return;
					}

					syData.cdCell.isZB = false;
					syData.cdCell.row = leftOpData.cdInt;
					getChar();
					subItem(leftOpData);
					if ((ret != 0) || (leftOpData.type != CommonData.INT_TYPE)) {
						ret = SY_LACK_INT;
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
						if (syData.cdCell.hasCond) {
							ret = SY_OVERLAP_CONDITION;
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
							ret = SY_BAD_CONDITION;
							return;
						}
						syData.cdCell.condition = tmpStrBuffer.toString();
						getChar();
						if (ch == ' ')
							skipSpaces();
					} else {
						if (isDigitChar(ch) || (ch == '-') || (ch == '+')) {
							boolean isNext = false;
							if (ch == '+')
								isNext = true;
							tempTerm = getInteger();
							if (syData.cdCell.hasCond)
								if ("".equals(DataCell.statIntToSign(tempTerm + 1))) {
									ret = SY_BAD_CELL_EXP;
									return;
								} else {
									syData.cdCell.statMode = tempTerm;
									if (ch == ' ')
										skipSpaces();
									continue;
								}

							if (isNext)
								tempTerm = tempTerm + DataCell.SUCC_TERM_BASE;
							if (ret != 0) {
								ret = SY_BAD_CELL_EXP;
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
							if (DataCell.statSignToInt(tmpStr) >= 0) {
								if (syData.cdCell.statMode != 0) {
									ret = SY_OVERLAP_STAT;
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
									tempTerm = getInteger();
									if (isNext)
										tempTerm = tempTerm + DataCell.SUCC_TERM_BASE;
									if (ret != 0) {
										ret = SY_BAD_CELL_EXP;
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

						if (tmpStr.equals("")) {
							if ((syData.cdCell.termKind != DataCell.NONE_KIND) || (syData.cdCell.term != 0)) {
								ret = SY_OVERLAP_KIND;
								return;
							}
							syData.cdCell.termKind = 0;
							syData.cdCell.term = tempTerm;
						} else {
							tmpInt = DataCell.kindSignToInt(tmpStr);
							if (tmpInt == 0) {
								if (ch == ' ')
									skipSpaces();
								if (ch != '=') {
									ret = SY_BAD_CELL_EXP;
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
										ret = SY_BAD_CELL_EXP;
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
										ret = SY_BAD_CELL_EXP;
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
									ret = SY_OVERLAP_DIMEN;
									return;
								}
								syData.cdCell.dimens.put(tmpStr, tmpStrBuffer.toString());
							} else if (tmpInt == 1) {
								if (tempTerm == 0) {
									if (syData.cdCell.termKind != DataCell.NONE_KIND) {
										ret = SY_OVERLAP_KIND;
										return;
									}
									syData.cdCell.termKind = 1;
									syData.cdCell.term = 0;
								} else if (syData.cdCell.year != 0) {
									ret = SY_OVERLAP_KIND;
									return;
								} else
									syData.cdCell.year = tempTerm;
							} else {
								if ((syData.cdCell.termKind != DataCell.NONE_KIND) || (syData.cdCell.term != 0)) {
									ret = SY_OVERLAP_KIND;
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
				if (ch != ']') {
					ret = SY_LACK_RIGHT_MIDDLE_BRACKET;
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

			ret = getCellData(syData.cdCell, syData.value);
			return;
		} finally {
			inParseCell = false;
			disposeSyntaxData(leftOpData);
		}
	}


	/**
	 * 检查不含IF的表达式部分（命令式、赋值式或判断式），结果写入syData
	 * 
	 * @param syData
	 */
	private void expSubCheck(SyntaxData syData, SyntaxData rightOpData) {
		expi = 0;
		// 为检查作好准备
		getChar();
		if (estimateType == SYNTAX_EVALUATE) {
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
				if (ch != '\0') {
					ret = SY_EXIST_SPARE_CHAR;
					return;
				}
			} else {
				expi = 0;
				getChar();
				parseCellExp(syData);
				if (ret != 0)
					return;
				if (ch == ' ') {
					skipSpaces();
				}
				if (ch != '=') {
					ret = SY_LACK_EQUAL;
					return;
				}
				if (hasMakeNiporlan)
					writeNiporlan(syData.cdCell);
				getChar();
				wholeExp(rightOpData);
				if (ret != 0)
					return;
				checkOpType(syData, rightOpData, OP_ASSIGN);
				if (ret != 0)
					return;
				if (hasMakeNiporlan)
					writeNiporlan(OP_ASSIGN);
				if (ch != '\0') {
					ret = SY_EXIST_SPARE_CHAR;
					return;
				}
			}
		} else {
			wholeExp(syData);
			if (ret != 0)
				return;
			if (ch != '\0') {
				ret = SY_EXIST_SPARE_CHAR;
				return;
			}
			if (estimateType == SYNTAX_JUDGE) {
				if (syData.type != CommonData.BOOL_TYPE) {
					ret = SY_LACK_BOOL;
					return;
				}
			} else {
				switch (syData.type) {
				case SyntaxData.CELL_TYPE:
					syData.assign(syData.value);
					break;
				}
			}

			if (estimateType == SYNTAX_JUDGE && hasExpVisionBanlance) {
				List splitList = new ArrayList();
				splitExp(expStr, splitList);
				for (int i = 0; i < splitList.size(); i++) {
					String partExp = (String) splitList.get(i);
					// 添加左结果摘要
					tmpStr = makeLeftExp(partExp);
					if (!tmpStr.equals(""))
						addStringVision(tmpStr + "//左");
					// 添加右结果摘要
					tmpStr = makeRightExp(partExp);
					if (!tmpStr.equals(""))
						addStringVision(tmpStr + "//右");
					// 添加差额结果摘要
					tmpStr = makeBanlanceExp(partExp);
					if (!tmpStr.equals(""))
						addStringVision(tmpStr + "//差额");
				}
			}
		}
	}

	/** Moves the error of the part being parsed, which starts at or after from, into wholeExpStr. */
	private void errorInWholeExp(int from) {
		expi += wholeExpStr.indexOf(expStr, from);
		expStr = wholeExpStr;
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

		if (hasExpVision && (defineExpVision == null || defineExpVision.equals("")))//如果自定义摘要结果式与当前表达式相关联，则不改变摘要表达式
			expVision = "";

		ifExpStr = "";
		thenExpStr = "";
		elseExpStr = "";
		wholeExpStr = expStr;
		SyntaxData rightOpData = newSyntaxData();
		//表达式赋值权限
		canAssignValue = true;

		niporlanItemType = NI_THEN_ITEM;
		inEffectCheck = true;
		ret = 0;
		try {
			if (syntaxPos("IF", expStr) == 0) { // 如果是判断表达式的检查
				thenPos = syntaxPos("THEN", expStr);
				if (thenPos < 0) {
					ret = SY_LACK_THEN;
					return;
				}
				ifExpStr = expStr.substring(2, thenPos);
				if (ifExpStr.equals("")) {
					ret = SY_NEED_IF_EXP;
					return;
				}
				elsePos = syntaxPos("ELSE", expStr);
				if (elsePos < 0) {
					thenExpStr = expStr.substring(thenPos
							+ 4);
					if (thenExpStr.equals("")) {
						ret = SY_NEED_THEN_EXP;
						return;
					}
				} else {
					thenExpStr = expStr
							.substring(thenPos + 4,
									elsePos);
					elseExpStr = expStr.substring(elsePos
							+ 4);
					if (thenExpStr.equals("")) {
						ret = SY_NEED_THEN_EXP;
						return;
					}
					if (elseExpStr.equals("")) {
						ret = SY_NEED_ELSE_EXP;
						return;
					}
				}
				// 去除表达式的前后空格
				ifExpStr = ifExpStr.trim();
				thenExpStr = thenExpStr.trim();
				elseExpStr = elseExpStr.trim();
				// if表达式的检查
				expStr = ifExpStr;
				niporlanItemType = NI_IF_ITEM;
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
						ret = SY_EXIST_SPARE_CHAR;
						return;
					}
					if (syData.type != CommonData.BOOL_TYPE) {
						ret = SY_LACK_BOOL;
						return;
					}
				} finally {
					// On failure expi is relative to the sub-expression; it is moved to the part's
					// place in the whole expression, which the error message then shows.
					if (ret != 0)
						errorInWholeExp(2);
				}
				// IF语句的结果式：true||false
				ifThenTrue = syData.cdBool;
				// then表达式的检查
				expStr = thenExpStr;
				niporlanItemType = NI_THEN_ITEM;
				if (hasExpDescription)
					addStringCaption(" " + OP_THEN_CHINA_NAME + " ");
				expi = 0;
				getChar();
				// 当不是忽略控制语句时，THEN语句的执行权，
				canAssignValue = isIgnoreControl ? true : ifThenTrue;
				expSubCheck(syData, rightOpData);
				try {
					if (ret != 0)
						return;
					if (ch != '\0') {
						ret = SY_EXIST_SPARE_CHAR;
						return;
					}
				} finally {
					if (ret != 0)
						errorInWholeExp(thenPos + 4);
				}

				if (estimateType == SYNTAX_JUDGE && ifThenTrue)
					judgeResult = syData.cdBool;
				if (estimateType == SYNTAX_ATTRACT && ifThenTrue)
					attractResult.assign(syData);

				if (elsePos >= 0) {
					expStr = elseExpStr;
					niporlanItemType = NI_ELSE_ITEM;
					if (hasExpDescription)
						addStringCaption(" " + OP_ELSE_CHINA_NAME + " ");
					expi = 0;
					getChar();
					// 当控制语句不执行时，ELSE判断项需要语法剖析
					canAssignValue = isIgnoreControl ? true : !ifThenTrue;
					expSubCheck(syData, rightOpData);
					try {
						if (ret != 0)
							return;
						if (ch != '\0') {
							ret = SY_EXIST_SPARE_CHAR;
							return;
						}
					} finally {
						if (ret != 0)
							errorInWholeExp(elsePos + 4);
					}
					if (estimateType == SYNTAX_JUDGE && !ifThenTrue)
						judgeResult = syData.cdBool;
					if (estimateType == SYNTAX_ATTRACT && !ifThenTrue)
						attractResult.assign(syData);
				} else { // 若无否则语句,对于布尔表达式设确认为真，对于勾债表达式设确认为空
					if (estimateType == SYNTAX_JUDGE && !ifThenTrue)
						judgeResult = true;
					if (estimateType == SYNTAX_ATTRACT && !ifThenTrue)
						attractResult.type = CommonData.NULL_TYPE;
				}

				if (estimateType == SYNTAX_JUDGE) {
					syData.type = CommonData.BOOL_TYPE;
					syData.cdBool = judgeResult;
				}
				if (estimateType == SYNTAX_ATTRACT)
					syData.assign(attractResult);
			} else
			// 非if表达式
			{
				expSubCheck(syData, rightOpData);
				if (ret == 0)
					;
			}
		} finally {
			inEffectCheck = false;
			disposeSyntaxData(rightOpData);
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
		result.type = CommonData.NULL_TYPE;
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
