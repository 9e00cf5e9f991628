/*
 * Defines the operator codes of a formula language, their formula spellings and Chinese labels,
 * and a large set of syntax result codes. It also turns a parsed formula, a Niporlan holding
 * postfix item lists for a condition, a then-part and an else-part, into one line of JavaScript.
 * Function names are resolved by searching this instance's local FunctionListeners first and then
 * the static global list shared by every instance, so a local listener can shadow a global one
 * with the same name. Translation walks each postfix list with a stack of text fragments and asks
 * a TransJavaScriptListener for the text of cell reads, cell writes and function calls. judge runs
 * estimate in judge mode through an estimate result held on the instance.
 */
package com.cyvonia.syntax;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 公式语法解析与转换。
 */
public final class SyntaxParser {

	/**
	 * Created in the constructor, which passes it this parser, so each parser owns its own
	 * NiporlanParser.
	 */
	private NiporlanParser  niporlanParser = null;  /* 波兰式生成类 */
	/**
	 * Holds one of SYNTAX_JUDGE, SYNTAX_EVALUATE or SYNTAX_ATTRACT (0, 1, 2); judge sets it to
	 * SYNTAX_JUDGE before calling estimate.
	 */
	private int 	estimateType   = 0;     /* 判断、运算、绑定：0，1，2 */
	/**
	 * 判断、运算动作时，使用此值传出结果；
	 */
	private SyntaxData estimateData   = new SyntaxData() ;
	/**
	 * Starts at MIN_VALUE (0.00001), assigned in the constructor.
	 */
	private double balanceDifferenceValue;

	/** 加号 */
	public static final int OP_PLUS   = 1;
	/** 减号 */
	public static final int OP_MINUS  = 2;
	/** 单目减 */
	public static final int OP_SMINUS = 3;
	/** 乘号 */
	public static final int OP_PRODUCT  = 4;
	/** 除号 */
	public static final int OP_DIV  = 5;
	/** 连加 */
	public static final int OP_CPLUS = 6;
	/** 等于 */
	public static final int OP_EQU = 7;
	/** 模糊等 */
	public static final int OP_WEQU = 8;
	/** 不等于 */
	public static final int OP_NEQ = 9;
	/* 大于 */
	public static final int OP_GLT = 10;
	/* 小于 */
	public static final int OP_BLT = 11;
	/* 大于等于 */
	public static final int OP_GLE = 12;
	/* 小于等于 */
	public static final int OP_BLE = 13;
	/* 并且 */
	public static final int OP_AND = 14;
	/* 或者 */
	public static final int OP_OR  = 15;
	/* 非 */
	public static final int OP_NOT = 16;
	/* 赋值 */
	public static final int OP_ASSIGN = 17;
	/* if */
	public static final int OP_IF = 18;
	/* then */
	public static final int OP_THEN = 19;
	/* ELSE */
	public static final int OP_ELSE = 20;
 	/************************************/
 	/* 波兰式名称 */
 	/************************************/
	/** 加号 */
	public final static String OP_PLUS_NAME    = "+";
	/** 减号 */
	public final static String OP_MINUS_NAME   = "-";
	/** 单目减 */
	public final static String OP_SMINUS_NAME  = "-";
	/** 乘号 */
	public final static String OP_PRODUCT_NAME   = "*";
	/** 除号 */
	public final static String OP_DIV_NAME   = "/";
	/** 连加 */
	public final static String OP_CPLUS_NAME = "&";
	/** 等于 */
	public final static String  OP_EQU_NAME   = "=";
	/** 模糊等 */
	public final static String  OP_WEQU_NAME   = "==";
	/** 不等于 */
	public final static String  OP_NEQ_NAME   = "<>";
	/** 大于 */
	public final static String  OP_GLT_NAME   = ">";
	/** 小于 */
	public final static String  OP_BLT_NAME   = "<";
	/** 大于等于 */
	public final static String  OP_GLE_NAME   = ">=";
	/** 小于等于 */
	public final static String  OP_BLE_NAME   = "<=";
	/** 并且 */
	public final static String  OP_AND_NAME   = "AND";
	/** 或者 */
	public final static String  OP_OR_NAME   = "OR";
	/** 非 */
	public final static String  OP_NOT_NAME   = "NOT";
	/** 赋值 */
	public final static String  OP_ASSIGN_NAME = "=";
	/** if */
	public final static String  OP_IF_NAME = "IF";
	/** then */
	public final static String  OP_THEN_NAME = "THEN";
	/** ELSE */
	public final static String  OP_ELSE_NAME = "ELSE";
 	/************************************/
 	/* 中文注解描述 */
 	/************************************/
	/** 加号 */
	public static String OP_PLUS_CHINA_NAME = "加";
	/** 减号 */
	public static String OP_MINUS_CHINA_NAME = "减";
	/** 单目减 */
	public static String OP_SMINUS_CHINA_NAME = "单目减";
	/** 乘号 */
	public static String OP_PRODUCT_CHINA_NAME = "乘";
	/** 除号 */
	public static String OP_DIV_CHINA_NAME = "除";
	/** 连加 */
	public static String OP_CPLUS_CHINA_NAME = "连加";
	/** 等于 */
	public static String  OP_EQU_CHINA_NAME = "等于";
	/** 模糊等 */
	public static String  OP_WEQU_CHINA_NAME = "模糊等";
	/** 不等于 */
	public static String  OP_NEQ_CHINA_NAME = "不等于";
	/** 大于 */
	public static String  OP_GLT_CHINA_NAME = "大于";
	/** 小于 */
	public static String  OP_BLT_CHINA_NAME = "小于";
	/** 大于等于 */
	public static String  OP_GLE_CHINA_NAME = "大于等于";
	/** 小于等于 */
	public static String  OP_BLE_CHINA_NAME = "小于等于";
	/** 并且 */
	public static String  OP_AND_CHINA_NAME = "并且";
	/** 或者 */
	public static String  OP_OR_CHINA_NAME = "或者";
	/** 非 */
	public static String  OP_NOT_CHINA_NAME = "否";
	/** 赋值 */
	public static String  OP_ASSIGN_CHINA_NAME = "等于";
	/** if */
	public static String  OP_IF_CHINA_NAME = "如果";
	/** then */
	public static String  OP_THEN_CHINA_NAME = "那么";
	/** ELSE */
	public static String  OP_ELSE_CHINA_NAME = "否则";
 	/************************************/
 	/* 语法检查返回码 */
 	/************************************/
 	
	public final static int SY_OK              = 0;  /* 正确                */
	/**
	 * Result codes are grouped in numeric bands: 1 to 24, 51 to 57, 101 to 105, 151 to 163, 201 to
	 * 202, and 1001 upward, with SY_OK as 0 for success.
	 */
	public final static int SY_UNKNOWN         = 1;  /* 错误 未知的错误     */
	public final static int SY_LACK_LEFT_SMALL_BRACKET = 2;  /* 错误 缺少左小括号   */
	public final static int SY_LACK_RIGHT_SMALL_BRACKET = 3; /* 错误 缺少右小括号   */
	public final static int SY_LACK_LEFT_MIDDLE_BRACKET = 4; /* 错误 缺少左中括号   */
	public final static int SY_LACK_RIGHT_MIDDLE_BRACKET = 5; /* 错误 缺少右中括号   */
	public final static int SY_LACK_LEFT_BIG_BRACKET = 6; /* 错误 缺少左大括号   */
	public final static int SY_LACK_RIGHT_BIG_BRACKET = 7; /* 错误 缺少右大括号   */
	public final static int SY_LACK_SIGN        = 8; /* 错误 缺少符号表达式       */
	public final static int SY_LACK_CHAR        = 9; /* 错误 缺少字符表达式         */
	public final static int SY_LACK_DIGIT       = 10; /* 错误 缺少数字表达式         */
	public final static int SY_LACK_LETTER      = 11; /* 错误 缺少字母表达式         */
	public final static int SY_LACK_QUOTE       = 12; /* 错误缺 少引号表达式 */
	public final static int SY_LACK_EQUAL       = 13; /* 错误 缺少“=”号        */
	public final static int SY_LACK_COMMA       = 14;
	public final static int SY_LACK_INT         = 15; /* 错误 缺少整数         */
	public final static int SY_LACK_REAL        = 16; /* 错误 缺少实数         */
	public final static int SY_LACK_STRING      = 17;
	public final static int SY_LACK_DATE        = 18;
	public final static int SY_LACK_BOOL        = 19; /* 错误 缺少逻辑         */
	public final static int SY_LACK_AND         = 20;
	public final static int SY_LACK_OR          = 21;
	public final static int SY_LACK_NOT         = 22; /* 错误 缺少非           */
	public final static int SY_LACK_THEN        = 23;
	public final static int SY_LACK_ELSE        = 24;

	public final static int SY_BRACKET_OVERLOAD= 51; /* 错误 括号嵌套过多         */
	public final static int SY_BRACKET_NO_MATCH = 52; /* 错误 括号不匹配       */
	public final static int SY_QUOTE_BAD_USE    = 53; /* 错误“和” 用法错误 */
	public final static int SY_BIG_BRACKET_BAD_USE = 54; /* 错误 括号的用法错误   */
	public final static int SY_INTERVAL_OUTOF_ORDER = 55; /* 区间公式后于其它错误，检查时其他错误优先解决 */
	public final static int SY_INTERVAL_SET_AT_END  = 56; /* 区间公式紧跟逗号，如：（1，2，），另给一出错信息 */
	public final static int SY_NEED_OF_INTERVALSET = 57;     /* 如果是区间公式，此客户中不支持 */

	public final static int SY_EXIST_SPARE_CHAR = 101; /* 错误 存在有多余字符   */
	public final static int SY_INVALID_CHAR     = 102; /* 错误 存在无效字符     */
	public final static int SY_NEED_IF_EXP = 103; /* 错误 没有条件表达式 */
	public final static int SY_NEED_THEN_EXP = 104; /* 错误 没有THEN语句 */
	public final static int SY_NEED_ELSE_EXP = 105; /* 正确但没有ELSE语句*/

	public final static int SY_OVELLAP_OPERATOR = 151; /* 错误 运算符重叠      */
	public final static int SY_TYPE_NO_MATCH    = 152; /* 错误 数据类型不匹配 */
	public final static int SY_CPLUS_BAD_USE    = 153; /* 错误 连加表达式错误 */
	public final static int SY_CPLUS_OUTOF_ORDER= 154; /* 警告 存在连加乱序     */
	public final static int SY_INT_OVER_BORDER  = 155; /* 错误 超过整数表示界限 */
	public final static int SY_BAD_CELL_EXP     = 156; /* 错误 无效的单元表达式 */
	public final static int SY_BAD_SIGN         = 157; /* 错误非法的字符        */
	public final static int SY_OVERLAP_CONDITION = 158; /* 判断表达式重叠公式 */
	public final static int SY_BAD_CONDITION     = 159; /* 错误 条件表达式非法（如只有判断，没有赋值） */
	public final static int SY_OVERLAP_KIND     = 160; /* 类型重叠 列表矩阵混用   */
	public final static int SY_NO_SUPPORT_STAR  = 161; /* 不支持星级多值类型   */
	public final static int SY_OVERLAP_STAT    = 162; /* 统计维重满公式        */
	public final static int SY_OVERLAP_DIMEN   = 163; /* 非统计维重满公式        */

	public final static int SY_FUNC_NO_EXIST = 201; /* 错误 函数不存在       */
	public final static int SY_FUNC_BAD_PARAM= 202; /* 错误 函数参数错误     */

	public final static int SY_INTERNAL_ERROR = 1001;  /* 内部错误            */
	public final static int SY_UNEXPECTED_ERROR=1002;  /* 意外的错误          */
	public final static int SY_UNSUPPORT_ERROR= 1003;  /* 不支持该功能        */
	public final static int SY_PARAMS_ERROR =1004;     /* 参数错误类型        */
	public final static int SY_FORMULA_ERROR =1005;    /* 公式语法错误        */
	
	public final static int SY_TASK_NOT_EXIST = 1011;  /* 任务不存在          */
	public final static int SY_ZB_NOT_EXIST = 1012;    /* 指标不存在          */
	public final static int SY_TABLE_NOT_EXIST = 1013; /* 表不存在            */
	public final static int SY_CELL_NOT_EXIST = 1014;  /* 单元不存在          */
	public final static int SY_DICT_NOT_EXIST = 1015;  /* 代码字段不存在      */
	public final static int SY_MEAN_NOT_EXIST = 1016;  /* 代码字段对应指标不存在：代码字段引用了不存在的任务 */

	public final static int SY_TERM_NEEDED = 1021;     /* 关联的时间期限不存在 */
	public final static int SY_TERM_NOT_SUPPORT = 1022; /* 任务不支持该期限 */
	public final static int SY_TERM_OVER_BORDER = 1023; /* 期限越界 */

	public final static int SY_ZB_CAN_NOT_READ = 1031;  /* 指标不可读          */
	public final static int SY_ZB_CAN_NOT_WRITE = 1032; /* 指标不可写          */
	public final static int SY_KEY_ZB_READONLY = 1035;  /* 关键字不可赋值      */
	public final static int SY_MIXED_ZB_READONLY = 1036;/* 混合指标不可赋值    */
	public final static int SY_OTHRE_TASK_READONLY = 1037;/* 其他任务不可赋值  */
	public final static int SY_OTHER_TERM_READONLY = 1038;/* 其他期限的字段不可赋值 */
	public final static int SY_EXPR_ZBMAP_READONLY = 1039;/* 表达式指标映射的指标不可赋值 */

	public final static int SY_CONDITION_NOT_SUPPORT = 1041;  /* 不支持条件表达式    */
	public final static int SY_STATISTIC_NOT_SUPPORT = 1042;  /* 不支持统计表达式    */
	public final static int SY_CONDITION_CONFLICT = 1043;  /* 与条件表达式冲突    */
	public final static int SY_STATISTIC_TYPE_ERROR = 1044; /* 统计函数的参数错误 */
	public final static int  SY_LJ_NOT_SUPPORT = 1045;      /*不支持累积标志 */
	public final static int SY_INVALID_DEST_CELL = 1046; /* 无效的类型不一致的单元 */

	public final static int SY_DIMENSION_NOT_EXIST = 1051;       /* 维度不存在           */
	public final static int SY_DIMENSION_VALUE_ERROR = 1052;    /* 维度值错误           */
	public final static int SY_DIMENSION_VALUE_MISS = 1053;      /* 未给维度设置值       */
	public final static int SY_DIMENSION_STAT_CONFLICT = 1054;  /* 维度统计冲突         */
	public final static int SY_DIMENSION_VALUE_RECUR = 1055;  /* 维度值递归    */
	
	public final static int SY_TASK_NOT_INSCOPE = 1061; /* 任务不合法          */
	public final static int SY_ZB_NOT_INSCOPE = 1062;   /* 指标不合法          */
	public final static int SY_TABLE_NOT_INSCOPE = 1063; /* 表不合法            */
	public final static int SY_CELL_NOT_INSCOPE = 1064; /* 单元不合法          */
	public final static int SY_DICT_NOT_INSCOPE = 1065; /* 代码字段不合法          */
	public final static int SY_TERM_NOT_INSCOPE = 1066; /* 期限不合法          */

	//外部异常
	public final static int SY_EXTERNAL_EXCEPTION =9999;
	//自定义类错误码从10000开始
	public final static int SY_CUSTOM_FIRST =10000;
		
	/**
	 * Initial value of balanceDifferenceValue, applied by the constructor.
	 */
	public final static double MIN_VALUE = 0.00001;
	
	public final static int MAX_SIGN_LENGTH = 50;
	
	/*方法类型，根据方法类型产生不同的返回值 */
	public final static int SYNTAX_JUDGE = 0;  /* 判断条件式          */
	/**
	 * judge uses SYNTAX_JUDGE; this value and the next are the other values estimateType can hold.
	 */
	public final static int SYNTAX_EVALUATE = 1;   /* 其他运算式          */
	public final static int SYNTAX_ATTRACT = 2;   /* 提取表达式          */

	/**
	 * Public switches that callers set directly on the instance; all start enabled except
	 * isCheckMode.
	 */
	public boolean hasStarSyntax = true;        /* 接口是否支持三级公式 */
	public boolean hasCellSyntax = true;        /* 接口是否支持区间公式 */
	public boolean hasMakeNiporlan = true;      /* 接口是否生成波兰式   */
	public boolean hasExpDescription = true;    /* 接口是否返回公式描述信息 */
	public boolean hasExpVision = true;         /* 接口是否校验表达式格式（强制换行，显示等） */
	public boolean hasExpVisionBanlance = true; /* 接口是否校验表达式左右括号 */
	public boolean isCheckMode = false;         /* 接口是否是检查模式   */

	public SyntaxParser()
	{
		// The NiporlanParser receives this parser, so it is bound to this instance.
		niporlanParser = new NiporlanParser(this);
		balanceDifferenceValue = SyntaxParser.MIN_VALUE;
	}
	
	/**
	 * Optional; it stays null until setSyntaxListener is called, and getSyntaxListener then
	 * returns null.
	 */
	private SyntaxListener syntaxListener = null;
	
    /**
     * 获取语法监听事件
     * @return
     */
    public SyntaxListener getSyntaxListener(){
        return this.syntaxListener;
    }
    
    /**
     * 设置语法监听事件
     * @param sl
     */
    public void setSyntaxListener(SyntaxListener sl){
        this.syntaxListener = sl;
    }
    /**
     * 通用方法集
     */
	private static final FunctionListeners globalFunctionListeners = new FunctionListeners();
	
	/**
	 * Returns the single static list used by every SyntaxParser instance; getFunctionListener,
	 * getFunctionByName and getListenerCodeMessage search its listeners after each instance's
	 * local list.
	 */
	public static final FunctionListeners getGlobalFunctionListeners(){
	    return globalFunctionListeners;
	}
	/**
	 * 通用方法监听
	 */
	private static final CommonFunctionListener commonFunctionListener = new CommonFunctionListener();
    
	/**
	 * Per-instance list, searched before the global list, so a function name found here wins over
	 * the same name registered globally.
	 */
	private FunctionListeners localFunctionListeners = new FunctionListeners();

	public static final String[] COMPARE_OPS;
	
    /**
     * 获取方法监听事件列表
     * @return
     */
    public FunctionListeners getLocalFunctionListeners(){
        // Returns the list object itself, so listeners added to the result take part in this
        // parser's lookups.
        return this.localFunctionListeners;
    }
    
    /**
     * 获取包含指定函数名称的函数监听器
     * @param funcName
     * @return
     */
    public FunctionListener getFunctionListener(String funcName){
        // Stops at the first listener whose funcExists answers true, so list order decides between
        // listeners that know the same name. Returns null when neither list knows the name, and
        // transNiporlanItemsToJavaScript treats that as a translation failure.
        for (int i=0;i<this.localFunctionListeners.size();i++){
        	if (localFunctionListeners.getListener(i).funcExists(funcName))
        		return localFunctionListeners.getListener(i);
        }
        for (int i=0;i<globalFunctionListeners.size();i++){
        	if (globalFunctionListeners.getListener(i).funcExists(funcName))
        		return globalFunctionListeners.getListener(i);
        }
        return null;
    }
    
    /**
     * 根据方法名称获取方法
     * @param funcName
     * @return
     */
	public Function getFunctionByName(String funcName)	{
        // Uses the same search order as getFunctionListener, but returns the Function from the
        // first matching listener's funcByName, or null when no listener matches.
        for (int i=0;i<this.localFunctionListeners.size();i++){
            if (localFunctionListeners.getListener(i).funcExists(funcName))            
                return localFunctionListeners.getListener(i).funcByName(funcName);
        }
        for (int i=0;i<globalFunctionListeners.size();i++){
            if (globalFunctionListeners.getListener(i).funcExists(funcName))            
                return globalFunctionListeners.getListener(i).funcByName(funcName);
        }
        return null;
	}
	
	/**
	 * 根据状态码获取消息
	 * @param code
	 * @return
	 */
	public String getListenerCodeMessage(int code){
        // A listener whose getCodeMessage returns the empty string counts as not knowing the code,
        // so the first non-empty message wins, local before global. getCodeMessage is called a
        // second time on the match to return it. With no match the result is the empty string.
        for (int j=0;j<this.localFunctionListeners.size();j++){
            if (!localFunctionListeners.getListener(j).getCodeMessage(code).equals(""))            
                return localFunctionListeners.getListener(j).getCodeMessage(code);
        }
        for (int j=0;j<globalFunctionListeners.size();j++){
            if (!globalFunctionListeners.getListener(j).getCodeMessage(code).equals(""))            
                return globalFunctionListeners.getListener(j).getCodeMessage(code);
        }
        return "";
	}
	
	 /**
	  * 对应后缀式依次转化为Jave脚本
	  * @param formula
	  * @return
	  */
	public String transNiporlanToJavaScript(Niporlan formula,boolean onlyFunc,TransJavaScriptListener tfl){
		// succeeded carries the success of each translated part. The then-part is translated only if
		// the condition succeeded, and the else-part only if the then-part succeeded. The first
		// failure stops further output and appends the listener's error message as a JavaScript
		// line comment.
		boolean succeeded = false;
		// Only the text built here is returned; an empty formula yields the empty string.
		StringBuffer exp = new StringBuffer();
        try{
			if (!formula.isEmpty()){
                exp.setLength(0);
                // Example: if cell reads render as A and B, condition items A B > give "if ((A>B))
                // ", then the listener's write text and ";". An else-part adds " else " and its
                // own text and ";".
                if (formula.ifExist()){
                    exp.append("if (");
                    // The condition is always translated with onlyFunc false, so every cell in it
                    // becomes a read through getGetCellValueJS and none is taken as an assignment
                    // target.
                    succeeded = transNiporlanItemsToJavaScript(formula.getIfItems(),false,tfl,exp);
                    if (succeeded){
                        exp.append(") ");
                        succeeded = transNiporlanItemsToJavaScript(formula.getThenItems(),onlyFunc,tfl,exp);
                        if (succeeded) exp.append(";");
                        if (succeeded && formula.elseExist()){
                            exp.append(" else ");
                            succeeded = transNiporlanItemsToJavaScript(formula.getElseItems(),onlyFunc,tfl,exp);
                            if (succeeded) exp.append(";");
                        }
                    }
                }else{
                    // Without a condition, only the then-items are translated, with the caller's
                    // onlyFunc setting.
                    succeeded = transNiporlanItemsToJavaScript(formula.getThenItems(),onlyFunc,tfl,exp);
                    if (succeeded) exp.append(";");
                }
                if (!succeeded){
                    // The text from tfl is appended as a line comment after the partial output; a
                    // failing condition, for example, gives "if (" followed by "//" and the
                    // message.
                    exp.append("//" + tfl.getErrorMessage());
                }
			}
		}catch(Exception e){
		    // Catches any exception thrown during translation, for example popping an empty stack
		    // when a postfix list is empty or short of operands, or a parameter count that is not
		    // a number. The partial text is kept and the exception message is appended as a
		    // comment.
		    e.printStackTrace();
			exp.append("//转换公式成JavaScript出现错误：" + e.getMessage());
		}
		return exp.toString();
	} 

	/**
	 * Evaluates one postfix list with a stack of JavaScript fragments. Each item pushes one
	 * fragment, and operators and functions first pop their operands. The fragment left on top at
	 * the end is appended to exp, and any fragments below it are dropped. Returns false, leaving
	 * exp untouched, when a function has no listener or an item or operator type has no case here.
	 */
	private boolean transNiporlanItemsToJavaScript(ArrayList<NiporlanItem> items,boolean onlyFunc,TransJavaScriptListener tfl,StringBuffer exp){
		// Assignment target. It is set only in onlyFunc mode, from a cell that arrives while the
		// stack is empty, that is, the first operand of the list. Otherwise it stays null and is
		// passed as null to getSetCellValueJS.
		DataCell dCell = null;
		Stack<String> jss = new Stack<String>();
		String op1 = null,op2 = null,s = null;
		// Hold fixed-parameter function arguments by position; only positions 0 to 3 are kept.
		String arg0 = "",arg1 = "",arg2 = "",arg3 = "";
		for(int i=0; i<items.size(); i++){
			NiporlanItem item = items.get(i);
			switch (item.getType()) {
				case NiporlanItem.DATA_TYPE: // 常量数据
					// Example: the string constant abc is pushed with quotes as "abc", while any
					// other constant is pushed as its toString text.
					s = item.getCommonData().toString();
					// 字符串常量加引号
					if (item.getCommonData().type == CommonData.STRING_TYPE)
                        s = "\"" + s + "\"";
					break;
				case NiporlanItem.CELL_TYPE: // 单元
					// In onlyFunc mode the leading cell is the write target. It is remembered in
					// dCell, and an empty placeholder is pushed so that the later OP_ASSIGN still
					// finds two operands.
					if (onlyFunc && jss.size() == 0){
                        dCell = item.getDataCell();
                        s = "";
					}else{
                        s = tfl.getGetCellValueJS(item.getDataCell());
					}
					break;
				case NiporlanItem.FUNC_TYPE: // 函数
					FunctionListener fl = this.getFunctionListener(item.getFuncName());
					if (fl != null){
						Function func = fl.funcByName(item.getFuncName());
						// Fixed-arity functions pop exactly params.size() fragments, and the first
						// pop is the last parameter. With three parameters and a stack ending x,
						// y, z, z goes to arg2, y to arg1 and x to arg0; a parameter beyond the
						// fourth is popped but not passed on.
						if (!func.isInfiniteParam){
							for( int j=0; j<func.params.size(); j++){
								op1 = jss.pop();
								if (func.params.size() - j -1 == 0) arg0 = op1;
								if (func.params.size() - j -1 == 1) arg1 = op1;
								if (func.params.size() - j -1 == 2) arg2 = op1;
								if (func.params.size() - j -1 == 3) arg3 = op1;
							} 
							s = tfl.getFunctionJS(item.getFuncName(),arg0,arg1,arg2,arg3);
						}else{
							// Variadic functions expect their argument count pushed above their
							// arguments. The count is parsed as an int, and the arguments are
							// stored back to front, so count 3 over a, b, c gives params {a, b,
							// c}.
							int paramsCount = Integer.valueOf(jss.pop()); 
                            String[] params = new String[paramsCount];
                            for( int j=0; j<paramsCount; j++){
                            	params[paramsCount - j -1] = jss.pop();
							}
                            s = tfl.getFunctionJS(item.getFuncName(),params);
						}
					}else{
                        // Returning false makes the caller append the listener's error message in
                        // place of the rest of the output.
                        System.out.println("没有找到函数“" + item.getFuncName() + "”的侦听器！");
						return false;
					}
					break;
				case NiporlanItem.OP_TYPE: // 运算符
					switch(item.getOp()){
						case OP_PLUS:
								// Binary operators pop the right operand first, then the left, and
								// wrap the result in parentheses, so the list a b c * + becomes
								// (a+(b*c)) and precedence needs no further handling.
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + "+" + op2 + ")";
								break;
						case OP_MINUS:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + "-" + op2 + ")";
								break;
						case OP_SMINUS:
								op1 = jss.pop();
								// Unary minus adds no parentheses of its own: a plain fragment x
								// becomes -x, while a sum keeps its own parentheses, as in -(a+b).
								s = "-" + op1;
								break;
						case OP_PRODUCT:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + "*" + op2 + ")";
								break;
						case OP_DIV:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + "/" + op2 + ")";
								break;
						// Formula equality "=" is emitted as JavaScript ==, a comparison rather
						// than an assignment.
						case OP_EQU:
							op2 = jss.pop();
							op1 = jss.pop();
							s = "(" + op1 + "==" + op2 + ")";
							break;
						// OP_WEQU, written "==" (OP_WEQU_NAME), pops its two operands and is
						// translated as JavaScript's loose ==, like OP_EQU.
						case OP_WEQU:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + "==" + op2 + ")";
								break;
						case OP_NEQ:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + "!=" + op2 + ")";
								break;
						case OP_GLT:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + ">" + op2 + ")";
								break;
						case OP_BLT:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + "<" + op2 + ")";
								break;
						case OP_GLE:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + ">=" + op2 + ")";
								break;
						case OP_BLE:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + "<=" + op2 + ")";
								break;
						case OP_AND:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + " && " + op2 + ")";
								break;
						case OP_OR:
								op2 = jss.pop();
								op1 = jss.pop();
								s = "(" + op1 + " || " + op2 + ")";
								break;
						case OP_NOT:
								op1 = jss.pop();
								// Negation emits a leading space, so NOT over (a>b) becomes "
								// !(a>b)".
								s = " !" + op1;
								break;
						// Assignment discards the left operand, which is the placeholder or a cell
						// read, and builds the write from dCell and the value through
						// getSetCellValueJS.
						case OP_ASSIGN:
								op2 = jss.pop();
								op1 = jss.pop();
								//对字符串特殊处理
								if (op2.indexOf("\"") >= 0){
									StringBuffer escaped = new StringBuffer();
									for (int k = 0; k<op2.length(); k++){
										if (op2.charAt(k) == '"'){
											escaped.append('\\').append('"');
										}else{
											escaped.append(op2.charAt(k));
										}
									}
									op2 = escaped.toString();
								}
								s = tfl.getSetCellValueJS(dCell,op2);
								break;
						// Operator codes without a case here, such as OP_CPLUS, OP_IF, OP_THEN and
						// OP_ELSE, make the whole list fail.
						default:
								return false;
					}
					break;
				default:
					return false;
			}
			// Every handled item pushes exactly one fragment, including the empty placeholder for
			// a target cell.
			jss.push(s);
		}
		// Throws EmptyStackException for an empty list; the exception reaches the catch in
		// transNiporlanToJavaScript.
		exp.append(jss.pop());
		return true;
	}
 	
    /**
     * 获取通用函数集
     * @return
     */
	public static final Functions getFunctions(){
		// Returns the functions of the one static common listener, the same set for every
		// instance.
		return SyntaxParser.commonFunctionListener.getFunctions();
	}

    /**
     * 正确性判断运算
     * @param exp
     * @param data
     * @return
     */
    public int judge(String exp, CommonData data) {
        // The mode is stored on the instance before estimate runs, and estimate writes into the
        // instance's estimateData, which is then handed to data.assign. The returned int is
        // estimate's own result.
        this.estimateType = SYNTAX_JUDGE;
        int result = estimate(exp,this.estimateData);
        data.assign(this.estimateData);
        return result;
    }
}
