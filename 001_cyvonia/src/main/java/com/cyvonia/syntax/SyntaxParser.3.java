package com.cyvonia.syntax;
import java.util.Calendar;

public final class SyntaxParser
{
    // 格式化浮点数到字符串
    public static String FloatToStr(double value, int decPos, 
                             boolean thousand)
    {
        // With decPos 0 up to six fraction digits are printed and trailing zeros are dropped.
        // Example: 1234.5 with thousand gives "1,234.5".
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
            // A positive decPos fixes exactly that many fraction digits. Example: decPos 2 builds
            // "#,##0.00", so 1234.5 prints "1,234.50".
            for (int i = 0; i < decPos; i++)
                formatStr.append('0');
            return new java.text.DecimalFormat(formatStr.toString())
                       .format(value);
        }
    }
    
    // 格式化日期/时间类型到字符串
    public static String datetimeToStr(java.util.Calendar date)
    {
        // The pattern uses the 24-hour HH field and the default time zone.
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date.getTime());
    }
    
    // 内部函数, 取校验码辅助函数
    private static int idcGetCharNum(char c)
    {
        // Digits map to 0..9, '#' to 36 and letters, case-insensitively, to 10..35, so 'a' and 'A'
        // weigh the same.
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
        // Any length other than 8 yields the char with code 0, which callers must treat as "no
        // check code".
        if (s.length() != 8)
            return 0;
        int v;
        for (v = 0; v < s.length(); v++)
        {
            // Only digits, letters and '#' are accepted; any other character also yields char 0
            // before the weighted sum runs.
            if (!(isDigitChar(s.charAt(v)) || isLetterChar(s.charAt(v))
                  || s.charAt(v) == '#'))
                return 0;
        }
        // Weights 3,7,9,10,5,8,4,2 apply to positions 0..7; the sum is reduced mod 11 and
        // subtracted from 11, so v falls in 1..11. Example: "12345678" gives
        // 3+14+27+40+25+48+28+16 = 201, 201 % 11 = 3, v = 8, check char '8'.
        v = 11
            - (idcGetCharNum(s.charAt(0)) * 3
               + idcGetCharNum(s.charAt(1)) * 7
               + idcGetCharNum(s.charAt(2)) * 9
               + idcGetCharNum(s.charAt(3)) * 10
               + idcGetCharNum(s.charAt(4)) * 5
               + idcGetCharNum(s.charAt(5)) * 8
               + idcGetCharNum(s.charAt(6)) * 4
               + idcGetCharNum(s.charAt(7)) * 2) % 11;
        // v is never 0 here, so 11 maps to '0' and 10 maps to 'X'; every other value is a single
        // digit 1..9.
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
            // An empty or null format uses the default locale's date format, so the accepted input
            // depends on the JVM locale.
            if (format == null || format.equals(""))
            {
                java.text.DateFormat df = java.text.DateFormat.getDateInstance();
                df.setLenient(true);
                // getTime() returns a new Date, so zeroing it here does not change the calendar;
                // the following setTime call is what sets its value.
                calendar.getTime().setTime(0L);
                calendar.setTime(df.parse(s));
            } else
            {
                java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(format);
                // Lenient parsing lets out-of-range fields roll over, for example a day of 32
                // moving into the next month, instead of failing.
                df.setLenient(true);
                df.toPattern();
                calendar.getTime().setTime(0L);
                calendar.setTime(df.parse(s));
            }
            return true;
        }
        catch (Exception e)
        {
        	// On any parse failure the calendar is left at 1899 with month index 1, which Calendar
        	// counts from 0, so this is February 1, 1899, not January. The false return is the
        	// only signal of failure.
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
    		// An empty format falls back to year-month-day. A null format throws inside the try
    		// and returns "" like an invalid pattern.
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
        calendar.getTime().setTime(0L);
        // month is 1-based here and shifted to Calendar's 0-based month. Fields not set keep the
        // calendar's current time of day.
        calendar.set(year, month - 1, day);
    }

    // 取两个日期之间相差的天数
    public static int minusDate(java.util.Calendar date1, java.util.Calendar date2)
    {
        // If either date is null the difference is reported as 0, the same as two equal dates.
        if (date1 != null && date2 != null)
        {
            int totalDays1 = 0;
            int totalDays2 = 0;
            int year1 = date1.get(java.util.Calendar.YEAR);
            int year2 = date2.get(java.util.Calendar.YEAR);
            int startYear = Math.min(year1, year2);
            // Days are counted from January 1 of the earlier year, so both totals share one origin
            // and their difference is the signed day gap. Example: date1 = 2001-01-01, date2 =
            // 2000-12-31 gives 366+1 - (0+366) = 1.
            for (int i = startYear; i <= year1 - 1; i++)
            {
                // A fresh GregorianCalendar per year lets getActualMaximum(DAY_OF_YEAR) return 366
                // for leap years and 365 otherwise.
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
            // Only year and day-of-year are used, so the time of day never affects the result.
            totalDays1 += date1.get(Calendar.DAY_OF_YEAR);
            totalDays2 += date2.get(Calendar.DAY_OF_YEAR);
            // The result is positive when date1 is later than date2.
            return totalDays1 - totalDays2;
        } else
        {
            return 0;
        }
    }

    private NiporlanParser niporlanParser = null;   // 语法解析的工具类

    private int estimateType = 0;   // 评估的表达式类型

    private boolean inParseCell = false;       // 是否处于分析单元表达式状态
                                
    private boolean inEffectCheck = false;     // 是否处于有效性检测状态

    private int expi = 0;           // 当前表达式字符串的游标位置

    private String expStr = "";      // 当前正在处理的表达式字符串

    private String wholeExpStr = ""; // 表达式串的完整原始表达式

    private char ch = '\0';            // 表达式串的当前字符

    private int ret = 0;            // 运算状态，0表示正确，非0表示出错

    private SyntaxData estimateData = new SyntaxData();      // 评估的实际数据值

    private Niporlan niporlan = null; // 当前正在处理的明波兰表达式串

    private String expDescription = ""; // 当前正在处理的表达式原始描述

    private String defineExpDescription = ""; // 用户附加的表达式说明

    private String expVision = "";   // 当前正在处理的表达式版本标记

    private String defineExpVision = ""; // 用户附加的表达式版本标记

    private int[] hNumArray = new int[2000]; // 操作符的优先级

    private int[] lNumArray = new int[2000]; // 操作符的优先级

    private double balanceDifferenceValue;     // 试算平衡的允许差额值

    public static String exceptionMessage; // 将所有的系统异常的显示消息放入此静态变量内保存
    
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
    	// A non-empty user description overrides the parsed one.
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
    	// When no THEN part was split out, the whole expression is returned as the THEN part.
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
        StringBuffer message = new StringBuffer();
        message.append(getCodeMessage(retCode)).append("\n").append(expStr).append("\n");
        // The loop places the '!' marker under the cursor column, one column left of expi, since
        // it starts at 1.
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
    	// The stored value includes a small tolerance, so the getter returns the input plus
    	// 0.00001, not the exact value set.
    	balanceDifferenceValue = value + 0.00001; // 附加微小容差
    }
    
    public String getCodeMessage(int retCode)
    {
        switch (retCode)
        {
            case 0:
                return "公式语法正确";
            case 1: // 未知语法或语法不支持
                return "未知语法或语法不支持";
            case 2: // 缺少左小括号“(”
                return "缺少左小括号\u201c(\u201d";
            case 3: // 缺少右小括号“)”
                return "缺少右小括号\u201c)\u201d";
            case 4: // 缺少左中括号“[”
                return "缺少左中括号\u201c[\u201d";
            case 5: // 缺少右中括号“]”
                return "缺少右中括号\u201c]\u201d";
            case 6: // 缺少左大括号“{”
                return "缺少左大括号\u201c{\u201d";
            case 7: // 缺少右大括号“}”
                return "缺少右大括号\u201c}\u201d";
            case 8: // 缺少标识符
                return "缺少标识符";
            case 9: // 缺少字符
                return  "缺少字符";
            case 10: // 缺少数字
                return "缺少数字";
            case 11: // 缺少字母
                return "缺少字母";
            case 12: // 缺少双引号“\"”
                return "缺少双引号\u201c\"\u201d";
            case 13: // 缺少等于号“=”
                return "缺少等于号\u201c=\u201d";
            case 14: // 缺少逗号“,”
                return "缺少逗号\u201c,\u201d";
            case 15: // 缺少整数
                return "缺少整数";
            case 16: // 缺少数值
                return "缺少数值";
            case 17: // 缺少字符串
                return "缺少字符串";
            case 18: // 缺少日期型
                return  "缺少日期型";
            case 19: // 缺少布尔值
                return  "缺少布尔值";
            case 20: // 缺少 AND 操作符
                return  "缺少 AND 操作符";
            case 21: // 缺少 OR 操作符
                return  "缺少 OR 操作符";
            case 22: // 缺少 NOT 操作符
                return  "缺少 NOT 操作符";
            case 23: // 缺少 THEN 操作符
                return  "缺少 THEN 操作符";
            case 24: // 缺少 ELSE 操作符
                return  "缺少 ELSE 操作符";
            case 51: // 括号太多
                return  "括号太多";
            case 52: // 括号不匹配
                return  "括号不匹配";
            case 53: // 双引号使用错误
                return  "双引号使用错误";
            case 54: // 大括号使用错误
                return  "大括号使用错误";
            case 55: // 错误的行栏区间设定. 终点小于起点
                return  "错误的行栏区间设定, 终点小于起点";
            case 56:// 行栏区间设置必须在末尾
                return  "行栏区间设置必须在末尾";
            case 57:// 需要单元区间设置
                return  "需要单元区间设置";
            case 101: // 存在多余的字符
                return "存在多余的字符";
            case 102: // 不合法的字符
                return  "不合法的字符";
            case 103: // 需要 IF 表达式
                return  "需要 IF 表达式";
            case 104: // 需要 THEN 表达式
                return  "需要 THEN 表达式";
            case 105: // 需要 ELSE 表达式
                return  "需要 ELSE 表达式";
            case 151: // 操作符重叠
                return  "操作符重叠";
            case 152: // 数据类型不匹配
                return  "数据类型不匹配";
            case 153: // 连加符“&”使用错误
                return  "连加符“&”使用错误";
            case 154: // 连加符&终点小于起点
                return  "连加符&终点小于起点";
            case 155: // 整数值越界
                return  "整数值越界";
            case 156: // 错误的单元表达式
                return "错误的单元表达式";
            case 157: // 错误的标识符
                return "错误的标识符";
            case 158: // 错误的条件设置-条件设置重复
                return "条件设置重复";
            case 159: // 错误的条件设置
                return "条件设置错误";
            case 160: // 错误的条件设置-时期条件设置重复
                return "时期设置重复";
            case 161: // 不支持单元格通配符“*”
                return "不支持单元格通配符“*”";
            case 162: // 重复的统计模式设定
                return "统计模式设置重复";
            case 163: // 重复的维度设定
                return "维度设置重复";
            case 201: // 函数不存在
                return "函数不存在";
            case 202: // 错误的函数参数
                return "错误的函数参数";
            case 1001: // 内部错误
                return "内部错误";
            case 1002: // 未预料错误
                return "未预料错误";
            case 1003: // 功能不被支持
                return "功能不被支持";
            case 1004: // 任务参数错误
                return "任务参数错误";
            case 1005: // 未知公式错误
                return "未知公式错误";
            case 1011: // 任务不存在
                return "任务不存在";
            case 1012: // 指标不存在
                return "指标不存在";
            case 1013: // 报表不存在
                return "报表不存在";
            case 1014: // 单元格不存在
                return "单元格不存在";
            case 1015: // 枚举字典不存在
                return "枚举字典不存在";
            case 1016: // 枚举字典含义列不存在
                return "枚举字典含义列不存在";
            case 1021: // 需要明确指定时期
                return "需要明确指定时期";
            case 1022: // 不支持跨时期
                return "不支持跨时期";
            case 1023: // 时期越界
                return "时期越界";
            case 1031: // 不能读取指标
                return "不能读取指标";
            case 1032: // 不能修改指标
                return "不能修改指标";
            case 1035: // 不能修改关键指标
                return "不能修改关键指标";
            case 1036:// 不能修改计算指标、统计指标
                return "不能修改计算指标、统计指标";
            case 1037:// 不能修改其他任务数据
                return "不能修改其他任务数据";
            case 1038:// 不能修改其他时期数据
                return "不能修改其他时期数据";
            case 1039:// 不能修改表达式类型映射关系
                return "不能修改表达式类型映射关系";
            case 1041:// 不能设置条件
                return "不能设置条件";
            case 1042:// 不能设置统计方式
                return "不能设置统计方式";
            case 1043: // 统计条件不在所属关系内
                return  "统计条件不在所属关系内";
            case 1044: // 指定统计方式与指标数据类型不匹配
                return  "指定统计方式与指标数据类型不匹配";
            case 1045: // 不支持指标累计值  
                return  "不支持指标累计值";
            case 1046: // 无效的目标单元
                return  "无效的目标单元";
            case 1051: // 维度不存在
                return  "维度不存在";
            case 1052: // 维度值设置错误
                return  "维度值设置错误";
            case 1053: // 维度值设置不全面
                return  "维度值设置不全面";
            case 1054: // 维度值设置和统计条件冲突
                return  "维度值设置和统计条件冲突";
            case 1055: // 维度值设置重复出现
                return  "维度值设置重复出现";
            case 1061: // 任务与公式作用域冲突，不可访问
                return  "任务与公式作用域冲突，不可访问";
            case 1062: // 指标与公式作用域冲突，不可访问
                return  "指标与公式作用域冲突，不可访问";
            case 1063: // 报表与公式作用域冲突，不可访问
                return  "报表与公式作用域冲突，不可访问";
            case 1064: // 单元格与公式作用域冲突，不可访问
                return  "单元格与公式作用域冲突，不可访问";
            case 1065: // 枚举字典与公式作用域冲突，不可访问
                return  "枚举字典与公式作用域冲突，不可访问";
            case 1066: // 浮动指标、维度不全指标不允许跨时期取数
                return  "浮动指标、维度不全指标不允许跨时期取数";
            case 9999: // 外部异常错误
                // The static message is shared by all instances, so the last exception recorded by
                // any parser is what is shown here.
                return exceptionMessage == null ? "外部异常错误" : exceptionMessage;
        }
        // Codes not listed above are passed to the listener lookup, and an empty answer from it
        // falls through to the undefined-error text.
        String codeMessage = getListenerCodeMessage(retCode);
        if (!codeMessage.equals(""))
            return codeMessage;
        return "未定义的错误"; 
    }

    // 以下为临时变量
    private SyntaxData tempSyData = new SyntaxData(); // 内部数据计算的临时变量, 降低创建成本

    private StringBuffer tmpStrBuffer = new StringBuffer(); // 内部数据计算的临时变量, 降低创建成本

    private String tmpStr = ""; // 内部数据计算的临时变量, 降低创建成本

    private String tmpStr2 = ""; // 内部数据计算的临时变量,降低创建成本

    private double tempReal = 0.0; // 内部数据计算的临时变量, 降低创建成本

    private int tmpInt = 0; // 内部数据计算的临时变量, 降低创建成本

    private boolean tmpBool = false; // 内部数据计算的临时变量, 降低创建成本

    private double decPos = 0.0; // 内部数据计算的临时变量(保留的小数点位数), 降低创建成本  

    private String ifExpStr = ""; // IF 条件表达式串
    
    private String thenExpStr = ""; // THEN 逻辑表达式串
    
    private String elseExpStr = ""; // ELSE 逻辑表达式串

    private int thenPos, elsePos;

    private boolean canAssignValue; // 是否可以赋值
    
    private boolean ifThenTrue; // IF 条件是否为真

    private boolean judgeResult; // IF 的判断结果

    private CommonData attractResult = new CommonData(); // IF 表达式的结果
    
    private static final int NI_IF_ITEM = 0; // IF 要素

    private static final int NI_THEN_ITEM = 1; // THEN 要素

    private static final int NI_ELSE_ITEM = 2; // ELSE 要素

    private int niporlanItemType = 1;
}
