package com.cyvonia.syntax;
import java.util.ArrayList;
import java.util.Stack;

public final class SyntaxParser
{

  private NiporlanParser niporlanParser = null;
  private double balanceDifferenceValue;

  /**
   * The inner parser receives this instance while it is still being constructed. Balance tolerance
   * starts at MIN_VALUE.
   */
  public SyntaxParser() {
    niporlanParser = new NiporlanParser(this);
    balanceDifferenceValue = SyntaxParser.MIN_VALUE;
  }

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
   * A non-null listener also installs the shared item factory and switches the parser to use the
   * data locator. Passing null clears only the listener; the factory and locator setting stay as
   * they were.
   */
  public void setOptimizeListener(OptimizeListener optListener) {
    this.optListener = optListener;
    if (optListener != null) {
      setNIFactory(NiporlanItemFactory.getFactory());
      niporlanParser.setUseDataLocator(true);
    }
  }
  /**
   * Sets the same shared factory as setOptimizeListener, but without turning on the data locator.
   */
  public void setShareDataCell()
  {
      setNIFactory(NiporlanItemFactory.getFactory());
  }



  public boolean hasStarSyntax = true;
  public boolean hasCellSyntax = true;
  public boolean hasMakeNiporlan = true;
  public boolean hasExpDescription = true;
  public boolean hasExpVision = true;
  public boolean hasExpVisionBanlance = true;
  public boolean isCheckMode = false;
  public boolean isIgnoreControl = false;

  private SyntaxListener syntaxListener = null;

  public SyntaxListener getSyntaxListener() {
	  return syntaxListener;
  }

  public void setSyntaxListener(SyntaxListener syntaxListener) {
	  this.syntaxListener = syntaxListener;
  }

  /**
   * Static, so these listeners are shared by every SyntaxParser, unlike the per-instance local
   * listeners.
   */
  private static final FunctionListeners globalFunctionListeners = new
      FunctionListeners();

  public static final FunctionListeners getGlobalFunctionListeners() {
    return globalFunctionListeners;
  }

  private static final CommonFunctionListener commonFunctionListener =
  		new CommonFunctionListener();


  private FunctionListeners localFunctionListeners = new FunctionListeners();

  public FunctionListeners getLocalFunctionListeners() {
    return localFunctionListeners;
  }

  /**
   * 按名字查找函数侦听器，先查本地侦听器，再查全局侦听器
   */
  public FunctionListener getFunctionListener(String funcName) {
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
   * An empty message means that listener does not know the code. The search goes local first, then
   * global, and returns "" when none answers.
   */
  public String getListenerCodeMessage(int retCode) {
    for (int i = 0; i < localFunctionListeners.size(); i++) {
      if (!localFunctionListeners.getListener(i).getCodeMessage(retCode).equals("")) {
        return localFunctionListeners.getListener(i).getCodeMessage(retCode);
      }
    }
    for (int i = 0; i < globalFunctionListeners.size(); i++) {
      if (!globalFunctionListeners.getListener(i).getCodeMessage(retCode).equals("")) {
        return globalFunctionListeners.getListener(i).getCodeMessage(retCode);
      }
    }
    return "";
  }

  /**
   * 运算符名字定义
   */
  public final static String[] COMPARE_OPS;

  public final static String[] COMPARE_CONJ;

  /**
   * 运算符定义
   */
  public static final int OP_PLUS = 1;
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

  public static final String OP_PLUS_NAME = "+";
  public static final String OP_MINUS_NAME = "-";
  public static final String OP_SMINUS_NAME = "-";
  public static final String OP_PRODUCT_NAME = "*";
  public static final String OP_DIV_NAME = "/";
  public static final String OP_CPLUS_NAME = "&";
  /**
   * The same symbol serves both comparison (OP_EQU) and assignment (OP_ASSIGN), and "-" serves
   * both binary and unary minus. The codes, not the names, tell them apart.
   */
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

  public static final int SY_BRACKET_OVERLOAD = 51; //括号嵌套层次过多
  public static final int SY_BRACKET_NO_MATCH = 52; //一对的括号不匹配
  public static final int SY_QUOTE_BAD_USE = 53; //引号误用
  public static final int SY_BIG_BRACKET_BAD_USE = 54; //&{}表达式语法错
  public static final int SY_INTERVAL_OUTOF_ORDER = 55; //{}中,区间不按从低到高的顺序排列
  public static final int SY_INTERVAL_SET_AT_END = 56; //右花括号后多余的运算符
  public static final int SY_NEED_OF_INTERVALSET = 57; //后紧跟"{"需要"："

  public static final int SY_EXIST_SPARE_CHAR = 101; //多余的字符
  public static final int SY_INVALID_CHAR = 102; //无意义的字符(在当前点可能只是无意义，但还是要检出)
  public static final int SY_NEED_IF_EXP = 103; //IF之后缺少表达式
  public static final int SY_NEED_THEN_EXP = 104; //THEN之后缺少表达式
  public static final int SY_NEED_ELSE_EXP = 105; //ELSE之后缺少表达式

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

  public static final int SY_FUNC_NO_EXIST = 201; //函数不存在
  public static final int SY_FUNC_BAD_PARAM = 202;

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
  public static final int SY_EXTERNAL_EXCEPTION = 9999;
  /**
   * 自定义错误值定义从此开始
   */
  public static final int SY_CUSTOM_FIRST = 10000;
  /**
   * 数据合法核查的小数误差
   */
  public static final double MIN_VALUE = 0.00001;
  public static final int MAX_SIGN_LENGTH = 50;
  public static final int SYNTAX_JUDGE = 0;
  public static final int SYNTAX_EVALUATE = 1;
  public static final int SYNTAX_ATTRACT = 2;
  /**
   * 浮点数的下载合并算法类型
   */
  public static final int FLOATCOPYTYPE_ENUM = 0;
  public static final int FLOATCOPYTYPE_SUM = 1;
  public static final int FLOATCOPYTYPE_UPDATE = 2;
  public static final int FLOATCOPYTYPE_MAX_VALUE = 100;

  
  
  /**
   * Returns "" for an empty formula. With a condition the output has the form "if (cond) then;"
   * and optionally " else else;". Without one it is "then;". If translation fails, the listener's
   * error message is appended after "//", and any exception is appended the same way after a fixed
   * prefix. Only the then/else parts are translated with isCalculateFormula; the condition never
   * is, so a condition never captures an assignment target.
   */
  public String transNiporlanToJavaScript(Niporlan niporlan,
	      boolean isCalculateFormula, TransJavaScriptListener transJavaScriptListener) {
	    StringBuffer jsBuffer = new StringBuffer();
	    try {
	      if (!niporlan.isEmpty()) {
	        jsBuffer.setLength(0);
	        boolean isOK = false;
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
          // A failed part leaves the text that was already built, so the output ends with a
          // JavaScript line comment carrying the reason.
          if (!isOK) {
            jsBuffer.append("//" + transJavaScriptListener.getErrorMessage());
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        jsBuffer.append("//转换公式成JavaScript出现错误：" + e.getMessage());
      }
      return jsBuffer.toString();
    }

  /**
   * Rebuilds an infix JavaScript expression from a postfix item list, using a stack of text
   * fragments. Each operand pushes one fragment and each operator pops its operands and pushes one
   * result, so a well-formed list leaves exactly one fragment, which is appended to jsBuffer.
   * Returns false on an unknown item type or operator, and leaves the buffer untouched in that
   * case.
   */
  private boolean transNiporlanItemsToJavaScript(ArrayList niporlanItems,
          boolean isCalculateFormula, TransJavaScriptListener transJavaScriptListener,
          StringBuffer jsBuffer) {
        Stack stack = new Stack();
        DataCell SaveSetDataCell = null;
        NiporlanItem item = null;
        String rightItem = null;
        String leftItem = null;
        String param1 = "";
        String param2 = "";
        String param3 = "";
        String param4 = "";

        for (int i = 0; i < niporlanItems.size(); i++) {
            item = (NiporlanItem) niporlanItems.get(i);
            switch (item.getType()) {
            case 0: // 运算符
                switch (item.getOp()) {
                // Binary operators pop the right operand first, because it was pushed last. Every
                // result is fully parenthesised, so JavaScript precedence never reorders the
                // expression: a b - c * becomes ((a-c)*b)... in general, (left op right) nested as
                // the items arrive.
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
                    leftItem = "-"+leftItem;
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
                case SyntaxParser.OP_EQU:
                    rightItem = (String) stack.pop();
                    leftItem = (String) stack.pop();
                    leftItem = "(" + leftItem + "==" + rightItem + ")";
                    break;
                case SyntaxParser.OP_WEQU:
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
                case SyntaxParser.OP_NOT:
                    leftItem = (String) stack.pop();
                    leftItem = " !"+leftItem;
                    break;
                case SyntaxParser.OP_ASSIGN:
                	rightItem = (String) stack.pop();
                	leftItem = (String) stack.pop();
                	// Every double quote in the assigned expression becomes backslash-quote before
                	// it reaches getSetCellValueJS. For example, the fragment "a" becomes \"a\".
                	// The left operand popped here is the placeholder left by the target cell, and
                	// it is replaced by the setter text.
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
                    leftItem = transJavaScriptListener.getSetCellValueJS(SaveSetDataCell, rightItem);
                    break;
                default:
                    return false;
                }
                break;
            case 1: { // 函数
                FunctionListener funcListener = getFunctionListener(item
                        .getFuncName());
                if (funcListener == null) {
                    System.out.println("没有找到函数“"
                            + item.getFuncName() + "”的侦听器！");
                    return false;
                }
                Function func = funcListener
                        .funcByName(item.getFuncName());
                // Fixed-arity functions pop their arguments last-first. The loop index maps to the
                // parameter slot as size-j-1, so with three parameters j=0 fills param3, j=1 fills
                // param2 and j=2 fills param1. Only the first four positions have slots.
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
                    int paramCount = Integer.valueOf(leftItem).intValue();
                    String[] params = new String[paramCount];
                    for (int j = 0; j < paramCount; j++) {
                        params[paramCount - j - 1] = (String) stack
                                .pop();
                    }

                    leftItem = transJavaScriptListener.getFunctionJS(
                            item.getFuncName(), params);

                }
                break;
            }
            // Only constants of type 3 are wrapped in double quotes. Their content is inserted as
            // it is, and other constant types are emitted through toString without quotes.
            case 2: { // 常量数据
                leftItem = item.getCommonData().toString();
                if(item.getCommonData().type==3){ // 字符串
                	leftItem = "\""+leftItem+"\"";
                }
                break;
            }
            // In calculate mode, a cell seen while the stack is empty is the assignment target. It
            // is saved for OP_ASSIGN, and an empty placeholder is pushed so that OP_ASSIGN still
            // finds two operands to pop.
            case 3:{ // 单元格
                if (isCalculateFormula && stack.size() == 0) {
                    SaveSetDataCell = item.getDataCell();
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
        // The result is the single fragment left on the stack. An empty item list makes this pop
        // throw, and the caller catches that.
        String js = (String) stack.pop();
        jsBuffer.append(js);
        return true;
    }
}
