/*
 * Registers a catalog of named expression functions in the inherited functions collection and
 * evaluates some of them. Each entry gets a display name, a description, a type code and an
 * ordered parameter list. The constructor only builds this catalog. callFunction matches the name
 * case-insensitively, checks the argument count and writes a typed value into the result object.
 * Return codes here are 0 for success, 202 for a wrong argument count, 1004 when no birth date can
 * be taken from an ID number, and 201 for any name without a branch, which covers most registered
 * names, such as ABS, SUM or DATEADD.
 */
package com.cyvonia.syntax;

import com.cyvonia.util.ChineseCurrencyFormat;
import com.cyvonia.util.ChineseNumberFormat;
import com.cyvonia.util.IDCard;
import com.cyvonia.util.StringTokenEnumeration;

import java.text.NumberFormat;
import java.util.Enumeration;

/**
 * Final subclass: the functions collection it fills and the callFunction hook it implements both
 * come from CustomFunctionListener.
 */
public final class CommonFunctionListener extends CustomFunctionListener {
    
	/**
	 * Builds the catalog in a fixed order, grouped under the Chinese section comments. Each
	 * addFunc returns the Function whose params list is filled next, and the parameter order set
	 * here is the index order that callFunction later reads with getItem. Nothing is evaluated
	 * here, so a name added to the catalog without a branch in callFunction returns 201 when
	 * called.
	 */
	public CommonFunctionListener() {
        
        //数值函数
        Function fabs = functions.addFunc(
            "ABS", 
            "绝对值",
            "返回给定数值的绝对值",
            2
        );
        fabs.params.addParam("value", "数值", 2);
        
        Function fint = functions.addFunc(
            "INT", 
            "取整",
            "将数值向下取整为最接近的整数",
            2
        );
        fint.params.addParam("value", "数值", 2);
        
        Function fround = functions.addFunc(
            "ROUND", 
            "四舍五入取整",
            "按指定的位数对数值进行四舍五入",
            2
        );
        fround.params.addParam("value", "数值", 2);
        // The fourth argument is passed true only on trailing parameters. Where callFunction
        // evaluates such functions (CHINESESTR, TokenOf, FormatNum), it checks those positions
        // with isNull or a null test before use, so an absent value still takes up its slot.
        fround.params.addParam("dec", "数位", 2, true);
        
        Function fmod = functions.addFunc(
            "MOD", 
            "求模",
            "返回两数相除的余数",
            2
        );
        fmod.params.addParam("value", "数值", 2);
        fmod.params.addParam("mvalue", "模数", 2);
        
        Function fpower = functions.addFunc(
            "POWER", 
            "求幂",
            "返回某数的乘幂",
            2
        );
        fpower.params.addParam("value", "数值", 2);
        fpower.params.addParam("exponent", "幂数", 2);
        
        Function ftan = functions.addFunc(
            "TAN", 
            "正切值",
            "返回给定数值的正切值",
            2
        );
        ftan.params.addParam("value", "数值", 2);
        
        Function fatan = functions.addFunc(
            "ATAN", 
            "反正切值",
            "返回给定数值的反正切值",
            2
        );
        fatan.params.addParam("value", "数值", 2);
        
        Function fln = functions.addFunc(
            "LN", 
            "自然对数",
            "返回给定数值的自然对数",
            2
        );
        fln.params.addParam("value", "数值", 2);
        
        Function flog10 = functions.addFunc(
            "LOG10", 
            "10为底的对数",
            "返回给定数值的10为底的对数",
            2
        );
        flog10.params.addParam("value", "数值", 2);
        
        Function flog = functions.addFunc(
            "LOG", 
            "对数",
            "返回给定数值的对数",
            2
        );
        flog.params.addParam("value", "数值", 2);
        
        //文本函数
        Function fleft = functions.addFunc(
            "L$", 
            "左串",
            "从一个文本字符串的第一个字符开始返回指定个数的字符",
            3
        );
        fleft.params.addParam("text", "字符值", 3);
        fleft.params.addParam("length", "长度", 1);
        
        Function fmid = functions.addFunc(
            "M$", 
            "中串",
            "从文本字符串中指定的起始位置起返回指定长度的字符",
            3
        );
        fmid.params.addParam("text", "字符值", 3);
        fmid.params.addParam("start", "开始位置", 1);
        fmid.params.addParam("length", "长度", 1);
        
        Function fright = functions.addFunc(
            "R$", 
            "右串",
            "从一个文本字符串的最后一个字符开始返回指定个数的字符",
            3
        );
        fright.params.addParam("text", "字符值", 3);
        fright.params.addParam("length", "长度", 1);
        
        Function flen = functions.addFunc(
            "LEN", 
            "长度",
            "返回文本字符串中的字符个数",
            1
        );
        flen.params.addParam("text", "字符值", 3);
        
        Function fval = functions.addFunc(
            "VAL", 
            "求值",
            "将一个文本字符串转换成数值",
            2
        );
        fval.params.addParam("text", "字符值", 3);
        
        Function fpos = functions.addFunc(
            "POS", 
            "在字符串中",
            "返回一个字符串在另一个字符串中出现的起始位置",
            1
        );
        fpos.params.addParam("substring", "子字符串", 3);
        fpos.params.addParam("totalstring", "完整字符值", 3);
        
        Function fisdigit = functions.addFunc(
            "ISDIGIT", 
            "是数字",
            "判断一个字符串是否仅包含数字",
            5
        );
        fisdigit.params.addParam("text", "字符值", 3);
        
        Function fstr = functions.addFunc(
            "STR", 
            "字符",
            "将数值转换成文本",
            3
        );
        fstr.params.addParam("value", "数值", 2);
        // STR and FormatNum declare the same decimal and thousands parameters, but only FormatNum
        // has a branch in callFunction.
        fstr.params.addParam("dec", "小数位", 1, true);
        fstr.params.addParam("thousand", "千分位", 5, true);
        
        Function fupcase = functions.addFunc(
            "UPPERCASE", 
            "字符转大写",
            "将给定字符值中的所有小写字母转为大写字母",
            3
        );
        fupcase.params.addParam("value", "字符值", 3);
        
        Function flocase = functions.addFunc(
            "LOWERCASE", 
            "字符转小写",
            "将给定字符值中的所有大写字母转为小写字母",
            3
        );
        flocase.params.addParam("value", "字符值", 3);
        
        Function fchinesemoney = functions.addFunc(
            "MONEYSTR", 
            "中文金额",
            "将金额转换成金额中文文本",
            3
        );
        // MONEYSTR registers three parameters and callFunction requires exactly three, so prefix
        // and suffix must still arrive as entries when left out. Their cdString values go straight
        // to ChineseCurrencyFormat.
        fchinesemoney.params.addParam("money", "金额数值", 2);
        fchinesemoney.params.addParam("prefix", "输出前缀", 3, true);
        fchinesemoney.params.addParam("suffix", "输出后缀", 3, true);
        
        //日期函数
        Function fdateValue = functions.addFunc(
            "DATEVALUE", 
            "日期转换",
            "将日期值从字符串转化成日期类型",
            6
        );
        fdateValue.params.addParam("text", "字符值", 3);
        fdateValue.params.addParam("format", "日期格式", 3, true);
        
        Function ffdate = functions.addFunc(
            "FORMATDATE", 
            "格式化日期",
            "将日期值按照格式转成字符串",
            3
        );
        ffdate.params.addParam("date", "日期值", 6);
        ffdate.params.addParam("format", "日期格式", 3, true);
        
        Function fdate = functions.addFunc(
            "DATE", 
            "日期",
            "将指定的年、月、日转化成日期类型",
            6
        );
        fdate.params.addParam("year", "年", 1);
        fdate.params.addParam("month", "月", 1);
        fdate.params.addParam("day", "日", 1);
        
        Function fdateadd = functions.addFunc(
            "DATEADD", 
            "加日期",
            "返回调整后的新日期",
            6
        );
        fdateadd.params.addParam("date", "日期", 6);
        fdateadd.params.addParam("year", "年", 1);
        fdateadd.params.addParam("month", "月", 1, true);
        fdateadd.params.addParam("day", "日", 1, true);
        
        Function fyear = functions.addFunc(
            "YEAR", 
            "取年",
            "返回日期中的年份",
            1
        );
        fyear.params.addParam("date", "日期", 6);
        
        Function fmonth = functions.addFunc(
            "MONTH", 
            "取月",
            "返回日期中的月份",
            1
        );
        fmonth.params.addParam("date", "日期", 6);
        
        Function fday = functions.addFunc(
            "DAY", 
            "取日",
            "返回日期中的日子",
            1
        );
        fday.params.addParam("date", "日期", 6);
        
        // TODAY has no parameters, so the returned Function is not kept. NULLBLOB below is
        // registered the same way.
        functions.addFunc(
            "TODAY", 
            "今天",
            "返回当前日期",
            6
        );
        
        Function fisidcard = functions.addFunc(
            "ISIDCARD", 
            "是合法身份证",
            "判断个人身份证是否合法",
            5
        );
        fisidcard.params.addParam("text", "身份证", 3);
        
        Function fidcard18 = functions.addFunc(
            "IDCARD18", 
            "转换成18位身份证",
            "将15位身份证转换成18位身份证",
            3
        );
        fidcard18.params.addParam("text", "身份证", 3);
        
        Function fidcarddate = functions.addFunc(
            "IDCARDDATE", 
            "取身份证日期",
            "根据个人身份证返回个人的出生日期",
            6
        );
        fidcarddate.params.addParam("text", "身份证", 3);
        
        Function fjworgcheck = functions.addFunc(
            "IDC", 
            "校验位",
            "返回单位法人代码的校验位",
            3
        );
        fjworgcheck.params.addParam("text", "单位法人代码前8位", 3);
        
        Function fnull = functions.addFunc(
            "ISNULL", 
            "是空值",
            "判断数据是否是空值",
            5
        );
        // ISNULL is the only function here whose parameter is declared with code 0.
        fnull.params.addParam("data", "数据", 0);
        
        Function fexistchinese = functions.addFunc(
            "EXISTCHINESE", 
            "有中文",
            "判断文本字符串中是否存在中文",
            5
        );
        fexistchinese.params.addParam("text", "字符串", 3);
        
        Function finlist = functions.addFunc(
            "INLIST", 
            "在列表中",
            "判断文本字符串中是否存在列表中",
            5
        );
        finlist.params.addParam("text", "字符串", 3);
        finlist.params.addParam("comparetext", "比较字符串或字典标识", 3);
        // INLIST is the only function in this catalog that sets isInfiniteParam.
        finlist.isInfiniteParam = true;
        
        //字典函数
        Function fdictvalue = functions.addFunc(
                "DICTVALUE", 
                "取字典值",
                "依据编码从字典中取得含义值",
                3
            );
        fdictvalue.params.addParam("code", "编码", 3);
        // The fifth argument is passed as true only for the dictionary and statistics-mode
        // parameters; addParam takes it as isSign.
        fdictvalue.params.addParam("dict", "字典标识", 3, false, true);
        fdictvalue.params.addParam("mean", "含义列", 3, true, true);

        Function fgetmeaning = functions.addFunc(
            "GETMEANING", 
            "取字典值",
            "依据编码从字典中取得含义值",
            3
        );
        fgetmeaning.params.addParam("code", "编码", 3);
        // GETMEANING repeats DICTVALUE's display name, description and parameter list under a
        // second name.
        fgetmeaning.params.addParam("dict", "字典标识", 3, false, true);
        fgetmeaning.params.addParam("mean", "含义列", 3, true, true);

		Function fstate = functions.addFunc(
            "STATE", 
            "单位状态",
            "返回单位状态",
            1
        );
		fstate.params.addParam("solution", "业务方案标识", 3, true);
		fstate.params.addParam("report", "报表标识", 3, true);

        //浮动行函数
        Function ffloatstat = functions.addFunc(
            "FLOATSTAT", 
            "浮动行统计",
            "返回浮动行统计值",
            2
        );
        ffloatstat.params.addParam("expression", "浮动行取值表达式", 3);
        ffloatstat.params.addParam("condition", "浮动行条件", 3, true);
        // statmode is the only parameter outside the two dictionary functions that gets true as
        // the fifth argument.
        ffloatstat.params.addParam("statmode", "统计模式", 3, true, true);
        
        Function ffloatcopy = functions.addFunc(
            "FLOATCOPY", 
            "浮动行Copy",
            "执行浮动行Copy功能",
            1
        );
        ffloatcopy.params.addParam("sourceRelaExp", "源浮动行关联表达式", 3);
        ffloatcopy.params.addParam("destRelaExp", "目标浮动行关联表达式", 3);
        ffloatcopy.params.addParam("sourceFilter", "源浮动行过滤条件", 3);
        ffloatcopy.params.addParam("calcExps", "浮动行间赋值表达式", 3);
        ffloatcopy.params.addParam("isClearData", "是否清除目标浮动行数据", 5, true);
        ffloatcopy.params.addParam("isSumCopy", "是否将浮动编码一样浮动行合计复制", 5, true);
        
        functions.addFunc(
            "NULLBLOB", 
            "空二进制",
            "返回空二进制值",
            8
        );
        
        //固定行函数
        Function fsum = functions.addFunc(
            "SUM", 
            "汇总统计",
            "返回汇总值",
            2
        );
        fsum.params.addParam("expression", "取值表达式", 3);
        
        Function fmax = functions.addFunc(
            "MAX", 
            "最大值统计",
            "返回最大值",
            2
        );
        fmax.params.addParam("expression", "取值表达式", 3);
        
        Function fmin = functions.addFunc(
            "MIN", 
            "最小值统计",
            "返回最小值",
            2
        );
        fmin.params.addParam("expression", "取值表达式", 3);
        
        Function favg = functions.addFunc(
            "AVG", 
            "平均值统计",
            "返回平均值",
            2
        );
        favg.params.addParam("expression", "取值表达式", 3);

        Function fcount = functions.addFunc(
            "COUNT", 
            "计数值统计",
            "返回计数值",
            2
        );
        fcount.params.addParam("expression", "数值表达式", 3);
        
        Function fChineseStr = functions.addFunc(
            "CHINESESTR", 
            "中文数值",
            "将数值转换成中文文本",
            3
        );
        // CHINESESTR's value is declared with code 1. callFunction still reads it through
        // getIntRealValue and casts it to long.
        fChineseStr.params.addParam("value", "数值", 1);
        fChineseStr.params.addParam("capital", "是否大写", 5, true);
        
        Function fTokenOf = functions.addFunc(
            "TokenOf", 
            "提取文本单词",
            "返回单词内容",
            3
        );
        fTokenOf.params.addParam("text", "文本内容", 3);
        fTokenOf.params.addParam("index", "单词索引", 1);
        // When delim is null or empty, callFunction falls back to the one-argument
        // StringTokenEnumeration constructor.
        fTokenOf.params.addParam("delim", "单词分隔符", 3, true);
        
        //将数值转换成中文金额单位
        Function funit = functions.addFunc(
                "ChineseDigitUnit",
                "计算中文数值单位",
                "返回数值表示的中文单位值",
                3
        );
        funit.params.addParam("unitvalue", "单位数值", 2);
        
        //生成超级链接存储字符串
        Function fMakeLink = functions.addFunc(
                "MakeLink",
                "生成超级链接",
                "生成超级链接存储编码字符串",
                3
        );
        fMakeLink.params.addParam("url", "链接地址", 3);
        fMakeLink.params.addParam("text", "显示文本", 3, true);
        fMakeLink.params.addParam("target", "目标窗口", 3, true);
        
        //去除字符串头尾空格
        Function fTrim = functions.addFunc(
                "Trim",
                "去除字符串头尾空格",
                "去除字符串头尾的空格",
                3
        );
        fTrim.params.addParam("text", "字符串值", 3);
        
        //格式化输出数值
        Function fFormatNum = functions.addFunc(
                "FormatNum",
                "格式化数值",
                "将数值格式化为字符串",
                3
        );
        fFormatNum.params.addParam("value", "数值", 2);
        fFormatNum.params.addParam("decimal", "小数位", 1, true);
        fFormatNum.params.addParam("thousand", "是否需要千分位", 5, true);
        // FormatNum registers four parameters and callFunction requires exactly four. It reads
        // positions 1 to 3 only after checking isNull.
        fFormatNum.params.addParam("minIntLen", "最小整数位数，不足时左侧补0，默认不限制", 1, true);
    }

	/**
	 * Because the match uses equalsIgnoreCase, "tokenof" and "TokenOf" reach the same branch. Each
	 * branch first compares params.size() with an exact count and returns 202 before touching
	 * result on a mismatch. Otherwise it sets result.type, isNull and one value field, then falls
	 * through to the shared return of 0.
	 */
	public int callFunction(String funcName, CommonDatas params, CommonData result, boolean isCheck) {
        if (funcName.equalsIgnoreCase("ISIDCARD")) {
            if (params.size() != 1) {
                return 202;
            } else {
                // The verdict goes in cdBool under type 5. isNull records only whether the input
                // string was null, and cdBool is still set from IDCard.isIDCard in that case.
                result.type = 5;

                String szSID = params.getItem(0).cdString;

                result.isNull = (szSID == null);

                result.cdBool = IDCard.isIDCard(szSID);
            }
        }
        else if (funcName.equalsIgnoreCase("IDCARD18")) {
            if (params.size() != 1) {
                return 202;
            } else {
                result.type = 3;
                String szSID = params.getItem(0).cdString;
                result.isNull = szSID == null;
                // IDCard18 receives the raw string, null included. isNull follows the input, not
                // the conversion result.
                result.cdString = IDCard.IDCard18(szSID);
            }
        }
        else if (funcName.equalsIgnoreCase("IDCARDDATE")) {
            if (params.size() != 1) {
                return 202;
            } else {
                result.type = 6;
                String szSID = params.getItem(0).cdString;
                result.isNull = szSID == null;
                // A null date from IDCard makes the call return 1004 after result.type and isNull
                // have already been written, so callers must check the return code before reading
                // result.
                if (IDCard.getIDCardDate(szSID) == null)
                    return 1004;
                else
                    result.cdDate = IDCard.getIDCardDate(szSID);
            }
        }
        else if (funcName.equalsIgnoreCase("UPPERCASE")) {
            if (params.size() != 1) {
                return 202;
            } else {
                result.type = 3;
                String cdString = params.getItem(0).cdString;
                result.isNull = cdString == null;
                // A null input gives a null cdString with isNull true. toUpperCase uses the
                // default locale, as does toLowerCase below.
                result.cdString = cdString == null?null:cdString.toUpperCase();
            }
        }
        else if (funcName.equalsIgnoreCase("LOWERCASE")) {
            if (params.size() != 1) {
                return 202;
            } else {
                result.type = 3;
                String cdString = params.getItem(0).cdString;
                result.isNull = cdString == null;
                result.cdString = cdString == null?null:cdString.toLowerCase();
            }
        }
        else if (funcName.equalsIgnoreCase("MONEYSTR")) {
            if (params.size() != 3) {
                return 202;
            } else {
                result.type = 3;
                // isNull is forced false whatever the inputs are. The amount comes from
                // getIntRealValue of item 0, and the prefix and suffix strings come from items 1
                // and 2.
                result.isNull = false;

                result.cdString = new ChineseCurrencyFormat(
                    params.getItem(1).cdString,params.getItem(2).cdString
                ).format(params.getItem(0).getIntRealValue());
            }
        }
        else if (funcName.equalsIgnoreCase("CHINESESTR")) {
            if (params.size() != 2) {
                return 202;
            } else {
                result.type = 3;
                result.isNull = false;

                // A capital flag marked null is treated as false.
                ChineseNumberFormat chineseNumberFormat = new ChineseNumberFormat(
                    params.getItem(1).isNull ? false:params.getItem(1).cdBool
                );
                // The value is cast to long before formatting, so any fractional part is dropped
                // toward zero; for example, 12.9 is formatted as 12.
                result.cdString = chineseNumberFormat.format((long)params.getItem(0).getIntRealValue());
            }
        }
        else if (funcName.equalsIgnoreCase("TokenOf")) {
            if (params.size() != 3) {
                return 202;
            } else {
                result.type = 3;
                // The result starts out null, so an index past the last token, or a negative
                // index, leaves isNull true with cdString untouched.
                result.isNull = true;

                Object nToken = null;
                int nIndex = 0;

                String cdDeli = params.getItem(2).cdString;
                // A null or empty delimiter selects the one-argument StringTokenEnumeration, whose
                // default splitting rule lives in that class.
                Enumeration it = (
                    cdDeli == null || cdDeli.length() == 0 
                    ? new StringTokenEnumeration(params.getItem(0).cdString):
                    new StringTokenEnumeration(params.getItem(0).cdString,cdDeli)
                );

                // The index is zero-based in enumeration order: index 0 returns the first token
                // and index 2 the third. The loop stops at the first match.
                int index = (int)params.getItem(1).getIntRealValue();

                while (it.hasMoreElements()) {
                    nToken = it.nextElement();

                    if(nIndex == index) {
                        result.isNull = false;
                        result.cdString = (String)nToken;
                        break;
                    }

                    nIndex++;
                }
            }
        }
        else if (funcName.equalsIgnoreCase("ChineseDigitUnit")) {
            if (params.size() != 1) {
                return 202;
            } else {
                result.type = 3;
                //isNull为空
                String cdString = params.getItem(0).isNull ? null:
                    ChineseNumberFormat.toChineseDigitUnit(params.getItem(0).getIntRealValue());
                // On the null path cdString keeps whatever it held, so only isNull marks the value
                // as absent.
                if(cdString == null)
                    result.isNull = true;
                else {
                    result.isNull = false;
                    result.cdString = cdString;
                }
            }
        }
        else if (funcName.equalsIgnoreCase("Trim")) {
            if (params.size() != 1) {
                return 202;
            } else {
                result.type = 3;
                // isNull is checked first, so a null-flagged argument gives a null result even if
                // its cdString holds text.
                String cdString = params.getItem(0).isNull ? null : params.getItem(0).cdString;
                if(cdString == null) {
                    result.isNull = true;
                } else {
                    result.isNull = false;
                    result.cdString = cdString.trim();
                }
            }
        }
        else if (funcName.equalsIgnoreCase("FormatNum")) {
            if (params.size() != 4) {
                return 202;
            } else {
                result.type = 3;
                // A null value makes the result null and skips formatting. cdString is left
                // unchanged.
                if(params.getItem(0).isNull)
                    result.isNull = true;
                else {
                    // NumberFormat.getInstance uses the default locale, so the separators follow
                    // it. In a locale with comma grouping and dot decimals, 1234.5 with decimal 2
                    // and thousand null gives "1,234.50".
                    NumberFormat nf = NumberFormat.getInstance();
                    if(!params.getItem(1).isNull) {
                        int dec = (int)params.getItem(1).getIntRealValue();
                        // A negative decimal count keeps the instance's default fraction digits. A
                        // count of 0 drops the fraction, and 2.5 then rounds under NumberFormat's
                        // default half-even mode to "2".
                        if(dec >= 0) {
                            nf.setMaximumFractionDigits(dec);
                            nf.setMinimumFractionDigits(dec);
                        }
                    }
                    // When the thousands flag is null, grouping stays on.
                    nf.setGroupingUsed(params.getItem(2).isNull ? true:params.getItem(2).cdBool);
                    if(!params.getItem(3).isNull) {
                        int minIntLen = (int)params.getItem(3).getIntRealValue();
                        // Only a positive value pads the integer part: minIntLen 3 with value 7
                        // and decimal 0 gives "007". Zero or a negative value keeps the default.
                        if(minIntLen > 0) {
                            nf.setMinimumIntegerDigits(minIntLen);
                        }
                    }
                    // Formatting runs only after all three optional settings have been applied to
                    // nf.
                    result.cdString = nf.format(params.getItem(0).getIntRealValue());
                    result.isNull = false;
                }
            }
        }
        else {
            // Names registered in the constructor without a branch here, such as ABS or DATEADD,
            // also end up at this return.
            return 201;
        }

        return 0;
    }
}
