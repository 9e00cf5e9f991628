package com.cyvonia.syntax;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 公式语法分析器
 */
public final class SyntaxParser {
    
    /**
     * 计算两个日期间差几天
     * @param c1 日期1
     * @param c2 日期2
     * @return 日期1 - 日期2 的日数
     */
    public static int minusDate(Calendar c1, Calendar c2) {    	
    	if (c1 == null || c2 == null) {
    		return 0;
    	}
        int day1 = 0;
        int day2 = 0;
        int year1 = c1.get(Calendar.YEAR);
        int year2 = c2.get(Calendar.YEAR);
        int startYear = Math.min(year1, year2);
        for (int thisYear = startYear; thisYear <= year1 - 1; thisYear++) {
            Calendar cal = new GregorianCalendar();
            cal.set(thisYear, Calendar.JANUARY, 1);
            day1 += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        for (int thisYear = startYear; thisYear <= year2 - 1; thisYear++) {
            Calendar cal = new GregorianCalendar();
            cal.set(thisYear, Calendar.JANUARY, 1);
            day2 += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        day1 += c1.get(Calendar.DAY_OF_YEAR);
        day2 += c2.get(Calendar.DAY_OF_YEAR);
        return day1 - day2;
    }
	
	private NiporlanParser niporlanParser = null;

	private int estimateType = 0;

	private boolean inParseCell = false;
	private boolean inEffectCheck = false;

	private int expi = 0;

	private String expStr = ""; // 被分解部分 expStr

	private String wholeExpStr = ""; // 原始公式字符串

	private char ch = '\u0000';

	private int ret = 0;

	private SyntaxData estimateData = new SyntaxData();

	private Niporlan niporlan = null;

	/**
	 * 获得返回值
	 */
	public int getRetCode() {
		return ret;
	}

	/**
	 * 返回错误信息
	 */
	public String getErrorMessage() {
		return getErrorMessage(getRetCode());
	}

	/**
	 * 表达式的描述
	 */
	private String expDescription = "";

	public String getExpDescription() {
		if(defineExpDescription != null && !defineExpDescription.equals("")) {
			return defineExpDescription;
		}
		return expDescription;
	}

	/**
	 * 表达式的自定义描述
	 */
	private String defineExpDescription = "";

	/**
	 * 表达式的自定义描述
	 */
	public String getDefineExpDescription() {
		return defineExpDescription;
	}

	/**
	 * 表达式的自定义描述
	 */
	public void setDefineExpDescription(String defineExpDescription) {
		this.defineExpDescription = defineExpDescription;
	}

	/**
	 * 返回表达式文本
	 */
	private String expVision = "";

	/**
	 * 返回表达式文本
	 */
	public String getExpVision() {
		return expVision;
	}

	/**
	 * 表达式的自定义表达式文本
	 */
	private String defineExpVision = "";

	public String getDefineExpVision() {
		return defineExpVision;
	}

	public void setDefineExpVision(String defineExpVision) {
		this.defineExpVision = defineExpVision;
	}

	/**
	 * 获得 Niporlan 格式公式
	 */
	public Niporlan getNiporlan() {
		return niporlan;
	}

	/**
	 * 返回源公式
	 */
	public String getExpStr() {
		return wholeExpStr;
	}

	/**
	 * 获得条件公式
	 */
	public String getExpStrIfPart() {		
		return ifExpStr;
	}

	/**
	 * 获得真公式
	 */
	public String getExpStrThenPart() {
		if (thenExpStr.equals("")){
			return wholeExpStr;
		}	
		return thenExpStr;
	}

	/**
	 * 获得假公式
	 */
	public String getExpStrElsePart() {
		return elseExpStr;
	}	
	

	/**
	 * 返回错误信息
	 */
	public String getErrorMessage(int errcode) {
		StringBuffer sb = new StringBuffer();

		sb.append(getCodeMessage(errcode)).append("\n").append(expStr).append(
				"\n");
		for (int i = 1; i < expi; i++) {
			sb.append(' ');
		}
		sb.append('!');
		return sb.toString();
	}

	/**
	 * 余额差值校验参数
	 */
	private double balanceDifferenceValue;

	public double getBalanceDifferenceValue() {
		return balanceDifferenceValue;
	}

	public void setBalanceDifferenceValue(double v) {
		this.balanceDifferenceValue = v + 1e-05;
	}

	/**
	 * 错误信息
	 */
	public String getCodeMessage(int code) {
		switch (code) {
		case 0:
			return "公式语法正确";
		case 1:
			return "未知语法或语法不支持";
		case 2:
			return "缺少左小括号“(”";
		case 3:
			return "缺少右小括号“)”";
		case 4:
			return "缺少左中括号“[”";
		case 5:
			return "缺少右中括号“]”";
		case 6:
			return "缺少左大括号“{”";
		case 7:
			return "缺少右大括号“}”";
		case 8:
			return "缺少标识符";
		case 9:
			return "缺少字符";
		case 10:
			return "缺少数字";
		case 11:
			return "缺少字母";
		case 12:
			return "缺少双引号“\"”";
		case 13:
			return "缺少等于号“=”";
		case 14:
			return "缺少逗号“,”";
		case 15:
			return "缺少整数";
		case 16:
			return "缺少数值";
		case 17:
			return "缺少字符串";
		case 18:
			return "缺少日期型";
		case 19:
			return "缺少布尔值";
		case 20:
			return "缺少 AND 操作符";
		case 21:
			return "缺少 OR 操作符";
		case 22:
			return "缺少 NOT 操作符";
		case 23:
			return "缺少 THEN 操作符";
		case 24:
			return "缺少 ELSE 操作符";
		case 51:
			return "括号太多";
		case 52:
			return "括号不匹配";
		case 53:
			return "双引号使用错误";
		case 54:
			return "大括号使用错误";
		case 55:
			return "错误的行栏区间设定, 终点小于起点";
		case 56:
			return "行栏区间设置必须在末尾";
		case 57:
			return "需要单元区间设置";
		case 101:
			return "存在多余的字符";
		case 102:
			return "不合法的字符";
		case 103:
			return "需要 IF 表达式";
		case 104:
			return "需要 THEN 表达式";
		case 105:
			return "需要 ELSE 表达式";
		case 151:
			return "操作符重叠";
		case 152:
			return "数据类型不匹配";
		case 153:
			return "连加符“&”使用错误";
		case 154:
			return "连加符&终点小于起点";
		case 155:
			return "整数值越界";
		case 156:
			return "错误的单元表达式";
		case 157:
			return "错误的标识符";
		case 158:
			return "条件设置重复";
		case 159:
			return "条件设置错误";
		case 160:
			return "时期设置重复";
		case 161:
			return "不支持单元格通配符“*”";
		case 162:
			return "统计模式设置重复";
		case 163:
			return "维度设置重复";
		case 201:
			return "函数不存在";
		case 202:
			return "错误的函数参数";
		case 1001:
			return "内部错误";
		case 1002:
			return "未预料错误";
		case 1003:
			return "功能不被支持";
		case 1004:
			return "任务参数错误";
		case 1005:
			return "未知公式错误";
		case 1011:
			return "任务不存在";
		case 1012:
			return "指标不存在";
		case 1013:
			return "报表不存在";
		case 1014:
			return "单元格不存在";
		case 1015:
			return "枚举字典不存在";
		case 1016:
			return "枚举字典含义列不存在";
		case 1021:
			return "需要明确指定时期";
		case 1022:
			return "不支持跨时期";
		case 1023:
			return "时期越界";
		case 1031:
			return "不能读取指标";
		case 1032:
			return "不能修改指标";
		case 1035:
			return "不能修改关键指标";
		case 1036:
			return "不能修改计算指标、统计指标";
		case 1037:
			return "不能修改其他任务数据";
		case 1038:
			return "不能修改其他时期数据";		
		case 1039:
			return "不能修改表达式类型映射关系";
		case 1041:
			return "不能设置条件";
		case 1042:
			return "不能设置统计方式";
		case 1043:
			return "统计条件不在所属关系内";
		case 1044:
			return "指定统计方式与指标数据类型不匹配";
		case 1045:
			return "不支持指标累计值";
		case 1046:
			return "无效的目标单元";
		case 1051:
			return "维度不存在";
		case 1052:
			return "维度值设置错误";
		case 1053:
			return "维度值设置不全面";
		case 1054:
			return "维度值设置和统计条件冲突";
		case 1055:
			return "维度值设置重复出现";
		case 1061:
			return "任务与公式作用域冲突，不可访问";
		case 1062:
			return "指标与公式作用域冲突，不可访问";
		case 1063:
			return "报表与公式作用域冲突，不可访问";
		case 1064:
			return "单元格与公式作用域冲突，不可访问";	
		case 1065:
			return "枚举字典与公式作用域冲突，不可访问";
		case 1066:
			return "浮动指标、维度不全指标不允许跨时期取数";
		case 9999:
			return exceptionMessage == null ? "外部异常错误" : exceptionMessage;
		default:
			String msg = getListenerCodeMessage(code);
			return msg.equals("") ? "未定义的错误" : msg;
		}
	}

	private SyntaxData tempSyData = new SyntaxData();
	private StringBuffer tmpStrBuffer = new StringBuffer();
	private String tmpStr = "";

	private String tmpStr2 = "";

	private double tempReal = 0.0;

	private int tmpInt = 0;

	private boolean tmpBool = false;

	private double decPos = 0.0;

	private String ifExpStr = "";
	private String thenExpStr = "";
	private String elseExpStr = "";
	
	// then表达式和else表达式串中的起始下标位置
	private int thenPos;
	private int elsePos;

	/**
	 * 是否可以取值赋值
	 */
	private boolean canAssignValue;
	
	/**
	 * IF条件是否为真，否则为假
	 */
	private boolean ifThenTrue;

	/**
	 * 是否为真, 否则为假
	 */
	private boolean judgeResult;

	private CommonData attractResult = new CommonData();

	private static final int NI_IF_ITEM = 0;

	private static final int NI_THEN_ITEM = 1;

	private static final int NI_ELSE_ITEM = 2;

	/**
	 * 公式部分: IF, THEN, ELSE 中那一部分
	 */
	private int niporlanItemType = NI_THEN_ITEM;

	private int[] hNumArray = new int[2000];
	private int[] lNumArray = new int[2000];
    
    public static String exceptionMessage;
}
