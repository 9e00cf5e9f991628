/*
 * Helpers for a formula language, plus one instance that runs expressions. Quote-aware,
 * case-insensitive search (syntaxPos) drives comment stripping in transExpCellInfo and the
 * operator split in makeLeftExp, makeRightExp and makeBanlanceExp. transExpCellInfo rewrites each
 * bracketed cell reference into the text of a SyntaxData, filling unset year, term and statistic
 * settings from its arguments. Character tests feed the name and number scans there and in
 * signPos, and the width helpers count any character above 255 as two units. The rest rounds and
 * divides doubles, formats and parses numbers and dates, and computes an eight-character check
 * character; the instance methods share estimateData and estimateType, set before each estimate
 * call, and the Niporlan overloads forward to niporlanParser.
 */
package com.cyvonia.syntax;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public final class SyntaxParser {

   //比较运算符
   public static final String[] COMPARE_OPS;

   /**
    * Target of judge, evaluate(Niporlan) and attract(Niporlan, CommonData); it starts as null and
    * those calls make no null check, so they throw NullPointerException until it is set.
    */
   private NiporlanParser niporlanParser = null;
   /**
    * Mode set by the string forms of evaluate and attract just before each call to estimate.
    */
   private int estimateType = 0;
   /**
    * Single result object reused by every string evaluation, so each call overwrites what the
    * previous one left; attract copies it out through assign.
    */
   private SyntaxData estimateData = new SyntaxData();

   //======= 编译及判定=====
   //求值
   public int evaluate(String rcExp) {
       // Returns whatever estimate returns; nothing is copied out of estimateData here.
       estimateType = SYNTAX_EVALUATE;
       return estimate(rcExp, estimateData);
   }

   //求值并取出结果数据
   public int attract(String rcExp, CommonData data) {
       estimateType = SYNTAX_ATTRACT;
       // data.assign runs whatever estimate returned, so data receives estimateData as this call
       // left it.
       int result = estimate(rcExp, estimateData);
       data.assign(estimateData);
       return result;
   }

   /**
    * These three methods only forward to niporlanParser.
    */
   public boolean judge(Niporlan niporlan) {
       return niporlanParser.judge(niporlan);
   }

   public void evaluate(Niporlan niporlan) {
       niporlanParser.evaluate(niporlan);
   }

   public void attract(Niporlan niporlan, CommonData data) {
       niporlanParser.attract(niporlan, data);
   }

   //***************************************
   //函数：扩展准确搜索
   //参数：
   //rcSign     串
   //rcStr     大串
   //返回：-1表示未找到，其它值为相对位置
   //
   //***************************************
   public static int extendPos(String rcSign, String rcStr) {
       // Case-sensitive first match outside double quotes. Each '"' flips mode before the match
       // test, so an opening quote's own position is skipped but a closing quote's position is
       // tested, and only the start of a match must lie outside quotes. E.g. extendPos("A",
       // "\"A\"A") skips index 1 and returns 3. A sign longer than rcStr gives -1 without looping.
       int pos = -1;
       int mode = 0;
       for (int i = 0; i < rcStr.length() - rcSign.length() + 1; i++) {
           if (rcStr.charAt(i) == '\"') {
               mode = mode == 0 ? 1 : 0;
           }
           if (mode == 0) {
               boolean isFind = true;
               for (int k = 0; k < rcSign.length(); k++) {
                   if (rcSign.charAt(k) != rcStr.charAt(i + k)) {
                       isFind = false;
                       break;
                   }
               }
               if (isFind) {
                   pos = i;
                   break;
               }
           }
       }
       return pos;
   }

   //***************************************
   //函数：扩展准确搜索
   //参数：
   //rcSign     串
   //rcStr     大串
   //返回：-1表示未找到，其它值为相对位置
   //
   //***************************************
   public static int extendPos2(String rcSign, String rcStr) {
       // Same scan as extendPos, with single quotes instead of double quotes marking the skipped
       // text.
       int pos = -1;
       int mode = 0;
       for (int i = 0; i < rcStr.length() - rcSign.length() + 1; i++) {
           if (rcStr.charAt(i) == '\'') {
               mode = mode == 0 ? 1 : 0;
           }
           if (mode == 0) {
               boolean isFind = true;
               for (int k = 0; k < rcSign.length(); k++) {
                   if (rcSign.charAt(k) != rcStr.charAt(i + k)) {
                       isFind = false;
                       break;
                   }
               }
               if (isFind) {
                   pos = i;
                   break;
               }
           }
       }
       return pos;
   }

   //***************************************
   //函数：复合性搜索
   //参数：
   //rcSign     串
   //rcStr     大串
   //返回：-1表示未找到，其它值为相对位置
   //
   //***************************************
   public static int syntaxPos(String rcSign, String rcStr) {
       // Both strings are upper-cased, so matching ignores case and the position returned indexes
       // the upper-cased copy. Text inside double quotes is skipped unless those quotes lie within
       // single quotes, text inside single quotes is skipped too, and a quote character itself
       // never matches. E.g. syntaxPos("=", "'a=b'=c") skips the quoted '=' and returns 5. A null
       // or empty rcSign or a null rcStr gives -1.
       int pos = -1, sLen = 0;
       if (rcSign != null) {
           sLen = rcSign.length();
       }
       if (sLen > 0 && rcStr != null) {
           String rcSignT = rcSign.toUpperCase();
           String rcStrT = rcStr.toUpperCase();
           int mode = 0;
           int mode2 = 0;
           int len = rcStrT.length() - sLen;
           for (int i = 0; i <= len; i++) {
               char ch = rcStrT.charAt(i);

               if (mode2 == 0) {
                   if (ch == '\"') {
                       mode = mode == 0 ? 1 : 0;
                       continue;
                   }
                   else {
                       if (mode != 0) {
                           continue;
                       }
                   }
               }
               if (ch == '\'') {
                   mode2 = mode2 == 0 ? 1 : 0;
               }
               else if (mode2 == 0 && ch == rcSignT.charAt(0) &&
                        rcSignT.equals(rcStrT.substring(i, i + sLen))) {
                   pos = i;
                   break;
               }
           }
       }
       return pos;
   }

   //***************************************
   //函数：复合性搜索
   //参数：
   //rcStr     大串
   //返回：左端计算公式
   //
   //***************************************
   public static String makeLeftExp(String rcStr) {
       // COMPARE_OPS is tried in array order and the first entry syntaxPos finds at a position
       // above 0 is used, even if another operator appears earlier in rcStr; an operator at
       // position 0 is passed over. The result is the text before it, or "" when no entry
       // qualifies. makeRightExp and makeBanlanceExp make the same choice, so the three agree on
       // the split.
       String leftExp = "";
       for (int i = 0; i < COMPARE_OPS.length; i++) {
           int p = syntaxPos(COMPARE_OPS[i], rcStr);
           if (p > 0) {
               // p is a char index, so the left part is cut by chars and multi-byte text before the
               // operator stays whole.
               leftExp = rcStr.substring(0, p);
               break;
           }
       }
       return leftExp;
   }

   //***************************************
   //函数：复合性搜索
   //参数：
   //rcStr     大串
   //返回：右端计算公式
   //
   //***************************************
   public static String makeRightExp(String rcStr) {
       // Returns the text after the chosen operator, skipping the operator's full length; "" when
       // none qualifies.
       String rightExp = "";
       for (int i = 0; i < COMPARE_OPS.length; i++) {
           int p = syntaxPos(COMPARE_OPS[i], rcStr);
           if (p > 0) {
               rightExp = rcStr.substring(p + COMPARE_OPS[i].length());
               break;
           }
       }
       return rightExp;
   }

   //***************************************
   //函数：复合性搜索
   //参数：
   //rcStr     大串
   //返回：差额计算公式
   //
   //***************************************
   public static String makeBanlanceExp(String rcStr) {
       // Joins the two sides as left-(right); e.g. if "=" is the entry chosen, "a+b=c-d" becomes
       // "a+b-(c-d)", the parentheses keeping the right side's signs. "" when no operator
       // qualifies.
       String balanceExp = "";
       for (int i = 0; i < COMPARE_OPS.length; i++) {
           int p = syntaxPos(COMPARE_OPS[i], rcStr);
           if (p > 0) {
               balanceExp = rcStr.substring(0, p) + "-(" +
                   rcStr.substring(p + COMPARE_OPS[i].length()) + ")";
               break;
           }
       }
       return balanceExp;
   }

   //============== 语法解析 =====================

   //***************************************
   //函数：表达式转换及数据单匹配
   //参数：
   //rcExp     表达式
   //year
   //termKind
   //term
   //statMode
   //返回：转换后的表达式
   //***************************************
   public static String transExpCellInfo(String rcExp, int year,
                                         int termKind, int term,
                                         int statMode) {
       // Rewrites every bracketed cell reference in rcExp and copies all other text unchanged. A
       // bracket holds an indicator name or a row with optional column, then comma-separated
       // settings: a quoted condition, a statistic word, a time kind with optional offset, a year,
       // a bare term number, or a name=value dimension. Settings the bracket leaves at 0 take
       // year, termKind, term and statMode from the arguments, and the bracket is replaced by
       // exData.toString().
       StringBuffer resultS = new StringBuffer();
       StringBuffer s = new StringBuffer();
       SyntaxData exData = new SyntaxData();
       String commentS = "";
       int pos;

       //去掉注释///////////////////////////////////////////////////////////////
       pos = syntaxPos("//", rcExp);
       // syntaxPos finds the "//", so one inside quotes does not start a comment; the comment text
       // is kept in commentS and appended after the rewritten expression.
       if (pos >= 0) {
           commentS = rcExp.substring(pos, rcExp.length());
           if (pos > 0) {
               rcExp = rcExp.substring(0, pos);
           }
           else {
               rcExp = "";
           }
       }
       //分析算术因子//////////////////////////////////////////////////////////
       int i = 0;
       while (i < rcExp.length()) {
           // exData is one object shared by every bracket; its type is set and cdCell.init() is
           // called each time a '[' is met.
           if (rcExp.charAt(i) == '[') {
               exData.type = SyntaxData.CELL_TYPE;
               exData.cdCell.init();
               i++;
               //是空格跳过
               while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                   i++; //skip blank
               }
               // A letter, '_' or character above 255 starts an indicator name, as in [Abc] or
               // [Abc$], where '$' sets fetchMean; anything else is read as a row number.
               if (SyntaxParser.isFirstSignChar(rcExp.charAt(i))) { //是指标
                   s.setLength(0);
                   s.append(rcExp.charAt(i));
                   i++;
                   // This scan and the number scans below test i < length first; other scans
                   // below still read charAt(i) before any bounds test, so an expression that ends
                   // inside a bracket's condition or word throws StringIndexOutOfBoundsException.
                   while (i < rcExp.length() && SyntaxParser.isSignChar(rcExp.charAt(i))) {
                       s.append(rcExp.charAt(i));
                       i++;
                       if (s.length() > MAX_SIGN_LENGTH) {
                       }
                   }
                   exData.cdCell.isZB = true;
                   exData.cdCell.zbName = s.toString();
                   //忽略空格
                   while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                       i++; //skip blank
                   }

                   if (i < rcExp.length() && rcExp.charAt(i) == '$') {
                       exData.cdCell.fetchMean = true;
                       i++;
                   }
               }
               else {
                   //忽略空格//找行
                   while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                       i++; //skip blank
                   }

                   exData.cdCell.isZB = false;
                   s.setLength(0);
                   // The first character is taken without a test, so a leading sign is kept; text
                   // Integer.parseInt rejects, such as "1-2", gives row 0.
                   do {
                       s.append(rcExp.charAt(i));
                       i++;
                   }
                   // The i < length test runs before the character test, so a number that ends the
                   // string stops the loop instead of throwing.
                   while (i < rcExp.length() && (SyntaxParser.isDigitChar(rcExp.charAt(i))
                            || rcExp.charAt(i) == '-'
                            || rcExp.charAt(i) == '+'));
                   try {
                       exData.cdCell.row = Integer.parseInt(s.toString());
                   }
                   catch (Exception e) {
                       exData.cdCell.row = 0;
                   }
                   //忽略空格
                   while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                       i++; //skip blank
                   }
                   // Without a comma after the row, the outer loop resumes at the current
                   // character and copies it as plain text, and nothing for this bracket is
                   // written.
                   if (i >= rcExp.length() || rcExp.charAt(i) != ',') {
                       continue;
                   }
                   //求列
                   i++;
                   s.setLength(0);
                   do {
                       s.append(rcExp.charAt(i));
                       i++;
                   }
                   while (i < rcExp.length() && (SyntaxParser.isDigitChar(rcExp.charAt(i))
                            || rcExp.charAt(i) == '-' ||
                            rcExp.charAt(i) == '+'));
                   try {
                       exData.cdCell.col = Integer.parseInt(s.toString());
                   }
                   catch (Exception e) {
                       exData.cdCell.col = 0;
                   }

               }
               //==============
               //求数据信息=年度/时点/时期/统计方式===============
               //忽略空格
               while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                   i++; //skip blank
               }
               //数据信息一轮(可能多处,,需要判定)
               while (i < rcExp.length() && rcExp.charAt(i) == ',') {
                   // Each comma starts one setting; for every kind of setting the first value is
                   // kept and a repeat is skipped through continue, which returns to this loop's
                   // comma test.
                   i++; //skip ','
                   //忽略空格
                   while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                       i++; //skip blank
                   }
                   //////////////////////////////////////////////////////
                   if (rcExp.charAt(i) == '\'') { //先处理分类信息
                       // A single-quoted item is the condition; the text between the quotes,
                       // without them, goes to cdCell.condition.
                       if (exData.cdCell.hasCond) {
                           continue;
                       }
                       exData.cdCell.hasCond = true;
                       i++; //skip '
                       s.setLength(0);
                       while (rcExp.charAt(i) != '\'' && rcExp.charAt(i) != 0) {
                           s.append(rcExp.charAt(i));
                           i++;
                       }
                       if (rcExp.charAt(i) != '\'') {
                           continue;
                       }
                       exData.cdCell.condition = s.toString();
                       i++; //skip '
                       //忽略空格
                       while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                           i++; //skip blank
                       }
                       continue;
                   }
                   //=======最关键的是识别产生数字/文字================
                   int numValue = 0;
                   String word;
                   // A leading digit or sign makes a number, optionally followed by a word of
                   // letters or characters above 255; e.g. ",-1" alone leaves word empty and
                   // becomes a bare term of -1.
                   if (SyntaxParser.isDigitChar(rcExp.charAt(i)) ||
                       (rcExp.charAt(i) == '-' || rcExp.charAt(i) == '+')) {
                       s.setLength(0);
                       do { //求出数字的值
                           s.append(rcExp.charAt(i));
                           i++;
                       }
                       while (i < rcExp.length() && (SyntaxParser.isDigitChar(rcExp.charAt(i))
                                || rcExp.charAt(i) == '-' ||
                                rcExp.charAt(i) == '+'));
                       try {
                           numValue = Integer.parseInt(s.toString());
                       }
                       catch (Exception e) {
                           numValue = 0;
                       }
                       //忽略空格
                       while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                           i++; //skip blank
                       }
                       word = "";
                       if (i < rcExp.length() && (SyntaxParser.isLetterChar(rcExp.charAt(i)) ||
                           SyntaxParser.isChinaChar(rcExp.charAt(i)))) {
                           s.setLength(0);
                           s.append(rcExp.charAt(i));
                           i++;
                           while (SyntaxParser.isLetterChar(rcExp.charAt(i)) ||
                                  SyntaxParser.isChinaChar(rcExp.charAt(i))) {
                               s.append(rcExp.charAt(i));
                               i++;
                           }
                           word = s.toString();
                       }

                   }
                   else { //是 年/月/季/半年 /全年
                       // Otherwise the item starts with a word, tried first as a statistic sign,
                       // then as a time kind, and else taken as a dimension name.
                       s.setLength(0);
                       while (SyntaxParser.isLetterChar(rcExp.charAt(i)) ||
                              SyntaxParser.isChinaChar(rcExp.charAt(i))) {
                           s.append(rcExp.charAt(i));
                           i++;
                       }
                       word = s.toString();
                       //忽略空格
                       while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                           i++; //skip blank
                       }
                       //获得统计方式
                       if (DataCell.statSignToInt(word) >= 0) {
                           // A word that statSignToInt maps to 0 or more sets statMode, and the
                           // item ends here.
                           if (exData.cdCell.statMode != 0) {
                               continue;
                           }
                           exData.cdCell.statMode = DataCell.
                               statSignToInt(word);
                           continue;
                       }
                       //获得时间
                       if (DataCell.kindSignToInt(word) != DataCell.NONE_KIND) {
                           // After a time-kind word a signed number may follow, after optional
                           // spaces: "+2" gives SUCC_TERM_BASE + 2, "-2" gives -2, and no number
                           // gives 0.
                           if (SyntaxParser.isDigitChar(rcExp.charAt(i)) ||
                               (rcExp.charAt(i) == '-' ||
                                rcExp.charAt(i) == '+')) {
                               int plusFlag;
                               plusFlag = 0;
                               if (rcExp.charAt(i) == '+') {
                                   plusFlag = 1;
                               }
                               s.setLength(0);
                               do { //求出数字的值
                                   s.append(rcExp.charAt(i));
                                   i++;
                               }
                               while (i < rcExp.length() && (SyntaxParser.isDigitChar(rcExp.charAt(i))
                                        || rcExp.charAt(i) == '-' ||
                                        rcExp.charAt(i) == '+') &&
                                      i < rcExp.length());
                               try {
                                   numValue = Integer.parseInt(s.toString());
                               }
                               catch (Exception e) {
                                   numValue = 0;
                               }
                               if (plusFlag != 0) {
                                   numValue = DataCell.SUCC_TERM_BASE + numValue; //带+号的偏移以加10000标记
                               }
                           }
                           else {
                               numValue = 0;
                           }
                       }
                       else { //可能是数据维度
                           // Neither kind: the name goes on with letters and digits, so a name
                           // like "Dim2" is kept whole.
                           while (SyntaxParser.isLetterChar(rcExp.charAt(i)) ||
                                  SyntaxParser.isDigitChar(rcExp.charAt(i))) {
                               word += rcExp.charAt(i);
                               i++;
                           }
                       }

                   }
                   // An empty word means a bare term number, stored with termKind NONE_KIND only
                   // while termKind and term are both still 0.
                   if (word.equals("")) {
                       if (exData.cdCell.termKind != 0 || exData.cdCell.term != 0) {
                           continue;
                       }
                       exData.cdCell.termKind = DataCell.NONE_KIND;
                       exData.cdCell.term = numValue;
                   }
                   else {
                       int kindType = DataCell.kindSignToInt(word);
                       // A dimension needs '=' and a value: double-quoted text without its quotes,
                       // or bare text up to a space, ']' or ','. The pair goes into dimens,
                       // created on first use, and a name already present keeps its first value.
                       if (kindType == DataCell.NONE_KIND) {
                           //忽略空格
                           while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                               i++; //skip blank
                           }
                           if (rcExp.charAt(i) != '=') {
                               continue;
                           }
                           i++;
                           //忽略空格
                           while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                               i++; //skip blank
                           }
                           s.setLength(0);
                           if (rcExp.charAt(i) == '\"') { //文字
                               i++;
                               while (rcExp.charAt(i) != '\"' && rcExp.charAt(i) != 0) {
                                   s.append(rcExp.charAt(i));
                                   i++;
                               }
                               if (rcExp.charAt(i) != '\"') {
                                   continue;
                               }
                               i++;
                           }
                           else {
                               while (rcExp.charAt(i) != ' ' && rcExp.charAt(i) != ']' &&
                                      rcExp.charAt(i) != ',' && rcExp.charAt(i) != 0) {
                                   s.append(rcExp.charAt(i));
                                   i++;
                               }
                           }
                           if (exData.cdCell.dimens == null) {
                               exData.cdCell.dimens = new HashMap<>(2);
                           }
                           //维度已存在则跳过
                           if (exData.cdCell.dimens.get(word) != null) {
                               continue;
                           }
                           exData.cdCell.dimens.put(word, s.toString());

                       }
                       else if (kindType == DataCell.YEAR_KIND) {
                           // For the year kind a zero number sets termKind to YEAR_KIND with term
                           // 0, while a nonzero number is an absolute year kept in year and leaves
                           // termKind free for another setting.
                           if (numValue == 0) { //当前年度
                               if (exData.cdCell.termKind != 0) {
                                   continue;
                               }
                               exData.cdCell.termKind = DataCell.YEAR_KIND;
                               exData.cdCell.term = 0;
                           }
                           else { //指定年份
                               if (exData.cdCell.year != 0) {
                                   continue;
                               }
                               exData.cdCell.year = numValue;
                           }
                       }
                       else { //是其它时间
                           // Any other time kind sets termKind and term together, only while both
                           // are still 0.
                           if (exData.cdCell.termKind != 0 || exData.cdCell.term != 0) {
                               continue;
                           }
                           exData.cdCell.termKind = kindType;
                           exData.cdCell.term = numValue;
                       }
                   }
                   //忽略空格
                   while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                       i++; //skip blank
                   }

               }
               //忽略空格
               while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                   i++; //skip blank
               }
               //是]
               if (i >= rcExp.length() || rcExp.charAt(i) != ']') {
                   // A missing ']' drops the bracket the same way as a missing column comma.
                   continue;
               }
               i++;
               //忽略空格
               while (i < rcExp.length() && rcExp.charAt(i) == ' ') {
                   i++; //skip blank
               }
               if (i < rcExp.length() && rcExp.charAt(i) == '$') {
                   exData.cdCell.fetchMean = true;
                   i++;
               }
               //填入默认数据
               if (exData.cdCell.year == 0) exData.cdCell.year = year;
               // Like year above, the term pair and statMode fall back to the arguments only while
               // still 0; termKind and term are tested together, so a bracket that set either
               // keeps both as given. E.g. [5,3] with no settings gets year, termKind, term and
               // statMode all from the arguments.
               if (exData.cdCell.termKind == 0 && exData.cdCell.term == 0) {
                   exData.cdCell.termKind = termKind;
                   exData.cdCell.term = term;
               }
               if (exData.cdCell.statMode == 0) exData.cdCell.statMode = statMode;
               //=============填入到结果表达式
               resultS.append(exData.toString());
           }
           else {
               // Text outside brackets, including a ']' with no '[' before it, is copied
               // unchanged.
               resultS.append(rcExp.charAt(i));
               i++;
           }
       }
       return resultS.toString() + commentS;
   }

   //公共内容//////////////////////////////////////////////////////////////
   //===========功能===============
   // 字符判定
   public static boolean isDigitChar(char aChar) {
       // ASCII digits only; full-width digits are above 255 and count as isChinaChar instead.
       return (aChar >= '0' && aChar <= '9'); /*0x30 - 0x39*/
   }

   // 字符判定
   public static boolean isLetterChar(char aChar) {

       // ASCII letters only; accented Latin letters below 256 count as neither letters nor sign
       // characters.
       return ( (aChar >= 'A' && aChar <= 'Z') || (aChar >= 'a' && aChar <= 'z'));
   }

   // 字符判定
   public static boolean isSignChar(char aChar) {
       // Differs from isFirstSignChar only in accepting digits, so a name may contain digits but
       // not start with one.
       return (isLetterChar(aChar) || isDigitChar(aChar) || aChar == '_' ||
               isChinaChar(aChar));
   }

   // 字符判定
   public static boolean isFirstSignChar(char aChar) {
       return (isLetterChar(aChar) || aChar == '_' || isChinaChar(aChar));
   }

   // 字符判定
   public static boolean isChinaChar(char aChar) {
       // True for every char above 255, not only Chinese ones; each half of a surrogate pair also
       // counts, so a character outside the Basic Multilingual Plane counts twice here and has
       // width 4 in asciiLength.
       return (aChar > 255);
   }

   // 字符判定
   public static boolean isCompareChar(char aChar) {
       return (aChar == '=' || aChar == '>' || aChar == '<');
   }

   //值数字
   public static boolean isDigit(String rcStr) {
       // The empty string returns true; "12a" returns false at 'a'.
       if (rcStr.length() > 0) {
           for (int i = 0; i < rcStr.length(); i++) {
               if (!isDigitChar(rcStr.charAt(i))) {
                   return false; //返回第一个非数字
               }
           }
           return true;
       }
       else {
           return true; //空串也视为数字
       }
   }

   //子串判定
   public static boolean isSign(String rcStr) {
       // "_a1" and "中" pass; "1a", "a-b" and "" fail.
       if (rcStr.length() > 0) {
           for (int i = 0; i < rcStr.length(); i++) {
               if (!isSignChar(rcStr.charAt(i))) {
                   return false; //返回第一个非标识符
               }
           }
           if (rcStr.charAt(0) < '0' || rcStr.charAt(0) > '9') { //首字符不是数字
               return true;
           }
           else {
               return false;
           }
       }
       else {
           return false; //认为非法
       }
   }

   //*********************************
   //函数：signPos
   //参数：
   //rcSign
   //rcStr
   //返回值：找到的位置，-1表示未找到
   //*********************************
   public static int signPos(String rcSign, String rcStr) {
       // Both strings are upper-cased, so matching ignores case, and text inside double quotes is
       // skipped; an rcSign that fails isSign returns -1 at once. E.g. signPos("ab", "x+AB")
       // passes over the token "X" and '+', then returns 2. A token is tested only if it starts by
       // index length(rcStr) - length(rcSign).
       int pos = -1;
       String rcSignT = rcSign.toUpperCase();
       String rcStrT = rcStr.toUpperCase();
       if (!isSign(rcSignT)) { // 参数错误
           return pos;
       }
       boolean mode = false;
       int len = rcStrT.length() - rcSignT.length() + 1;
       int i = 0;
       while (i < len) {
           if (rcStrT.charAt(i) == '\"') {
               mode = !mode;
               i++;
               continue;
           }
           if (mode) { //引号内跳过
               i++;
               continue;
           }
           // Each whole run of sign characters is a candidate token and is compared whole, so "AB"
           // never matches inside "XAB", "_AB" or "中AB"; a sign may start with '_' or a character
           // above 255.
           if (!isSignChar(rcStrT.charAt(i))) { //不是标识符字符
               i++;
               continue;
           }
           int j = i;
           while (i < rcStrT.length() && isSignChar(rcStrT.charAt(i))) { //跳过标识符
               i++;
           }
           if (rcSignT.equals(rcStrT.substring(j, i))) { //找到
               pos = j;
               break;
           }
       }
       return pos;
   }

   //============功能:计算ASCII长度=====
   //函数：ASCIILength
   //功能：求汉字转换成ASCII码的长度（一个汉字变为两个ACSII字符）
   //参数：
   //rcStr 串
   //返回：真实长度
   //
   public static int asciiLength(String rcStr) {
       // E.g. "a中b" has width 1 + 2 + 1 = 4.
       int l = 0;
       for (int i = 0; i < rcStr.length(); i++) {
           if (isChinaChar(rcStr.charAt(i))) {
               l += 2;
           }
           else {
               l += 1;
           }
       }
       return l;
   }

   //函数：ASCIIPos
   //功能：求汉字转换成ASCII码的位置（一个汉字变为两个ACSII字符）
   //参数：
   //subStr 子串
   //rcStr 串
   //返回：从1开始的位置，0表示未找到
   //
   public static int asciiPos(String subStr, String rcStr) {
       // indexOf finds the first exact, case-sensitive match, with no quote handling, and the
       // characters before it are then summed by width. E.g. asciiPos("b", "中b"): indexOf 1, width
       // before it 2, result 3. Not found gives 0; an empty subStr gives 1.
       int pos;
       pos = (rcStr.indexOf(subStr)) + 1;
       if (pos > 0) {
           int len = 0;
           for (int i = 0; i < pos - 1; i++) {
               if (isChinaChar(rcStr.charAt(i))) {
                   len += 2;
               }
               else {
                   len += 1;
               }
           }
           pos = len + 1;
       }
       return pos;
   }

   //取ASCII安码下的字符串
   public static String asciiCopy(String rcStr, int index, int count) {
       // index and count are in asciiLength units, where a character above 255 counts as two; such
       // a character is copied only when both of its units fall inside the cut.
       int asciiLen = asciiLength(rcStr); //求ASCII长度
       String s1 = "";
       // index is 1-based; outside 1..asciiLength the result is "", and count is cut so the range
       // ends at most at the last unit.
       if (index <= 0 || index > asciiLen) {
           return s1;
       }

       if (count + index - 1 > asciiLen) {
           count = asciiLen - index + 1;
       }

       StringBuilder copy = new StringBuilder(); //结果
       // p is the width position of rcStr.charAt(i). E.g. asciiCopy("a中b", 2, 2): '中' spans units
       // 2 and 3 and is copied, 'b' at 4 is not, giving "中"; with index 3 and count 2, '中' starts
       // before the range and only "b" is copied. A count of 0 or less copies nothing.
       for (int i = 0, p = 1; i < rcStr.length(); p += isChinaChar(rcStr.charAt(i++)) ? 2 : 1) { //赋值
           if (p >= index && p + (isChinaChar(rcStr.charAt(i)) ? 1 : 0) < index + count) copy.append(rcStr.charAt(i));
       }

       return copy.toString(); //字符串转换
   }

   //****************************************************
   //函数：ExistChinese
   //参数：
   //检查汉字是否存在
   //
   //****************************************************
   public static boolean existChinese(String rcStr) {
       for (int i = 0; i < rcStr.length(); i++) {
           if (isChinaChar(rcStr.charAt(i))) {
               return true;
           }
       }
       return false;
   }

   //============功能:计算近似浮点数==============
   // 取截尾取整
   public static long trunc(double value) {
       // Casts toward zero: 2.9 gives 2 and -2.9 gives -2; NaN gives 0 and values beyond the long
       // range give Long.MAX_VALUE or Long.MIN_VALUE.
       return (long) value;
   }

   // 取截尾四合五入
   public static double roundFloat(double value, int len) {
       // Rounds to len decimals, halves away from zero. A scaled fraction within 0.00001 below 0.5
       // still counts as a half, so whether 2.345 * 100 comes out as 234.5 or just under it,
       // roundFloat(2.345, 2) gives 235 / 100 = 2.35; roundFloat(-1.5, 0) gives -2 and
       // roundFloat(1.24, 1) gives 1.2.
       int factor = (int) Math.pow(10, len); //特定的数
       double s;
       if ( (Math.abs(value * factor - trunc(value * factor)) - 0.5) > -0.00001) {
           if (value < 0) {
               s = (trunc(value * factor) - 1.0) / factor;
           }
           else {
               s = (trunc(value * factor) + 1.0) / factor;
           }
       }
       else {
           s = trunc(value * factor) / (double) factor;
       }
       return s;
   }

   // 取截尾模运算
   public static double floatMod(double dividend, double divisor) {
       if (divisor == 0) {
           return 0;
       }
       // The quotient is truncated after adding 0.00001 away from zero, so a quotient like 2.9999999
       // (or -2.9999999) is treated as 3 (or -3). For example, floatMod(7, 2) = 1. A zero divisor
       // returns 0 instead of NaN.
       return dividend - trunc(dividend / divisor + Math.signum(dividend / divisor) * 0.00001) * divisor;
   }

   //字符串转浮点数，失败返回0
   public static double safeStrToFloat(String rcStr) {
       // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3" and
       // "NaN"; null or unparsable text gives 0, as does "0", so a result of 0 alone does not show
       // failure.
       try {
           return Double.parseDouble(rcStr);
       }
       catch (Exception e) {
           return 0;
       }
   }

   //浮点数格式化：rcFixed为小数位数，isSwap为是否使用千分位
   public static String FloatToStr(double rcReal, int rcFixed,
                                   boolean isSwap) {
       // rcFixed 0 shows up to six decimals with trailing zeros dropped, a positive rcFixed
       // exactly that many; isSwap adds grouping. E.g. 1234.5 gives "1,234.5" with (0, true) and
       // "1234.50" with (2, false). DecimalFormat rounds half-even, and separators follow the
       // default locale.
       if (rcFixed == 0) {
           //默认最多保留6位小数
           if (isSwap) {
               return new DecimalFormat("#,##0.######").format(rcReal);
           }
           else {
               return new DecimalFormat("0.######").format(rcReal);
           }
       }
       else { //指定FIXED的FORMAT
           StringBuffer st = new StringBuffer();
           if (isSwap) {
               st.append("#,##0.");
           }
           else {
               st.append("0.");
           }
           for (int i = 1; i <= rcFixed; i++) {
               st.append('0');
           }
           DecimalFormat oDF = new DecimalFormat(st.toString());
           return oDF.format(rcReal);
       }
   }

   //日期处理//////////////////////////////////////////////////////////////////
   //功能日期
   public static String datetimeToStr(Calendar cc) {
       // Formats the instant in the JVM default time zone, not cc's own zone, on a 24-hour clock.
       SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       return format.format(cc.getTime());
   }

   //校验码计算//////////////////////////////////////////////////////////
   //取字符对应的数值
   private static int idcGetCharNum(char value) {
       // Maps '0'-'9' to 0-9, '#' to 36 and letters of either case to 10-35 ('A' is 10); idc
       // checks the characters first, so no other character reaches here.
       if (isDigitChar(value)) { /*0x30 - 0x39*/
           return (value - 0x30);
       }
       if (value == '#') {
           return 36;
       }
       value = Character.toUpperCase(value);
       return (value - 65 + 10);
   }

   public static char idc(String rcStr) {
       // Returns char 0 unless rcStr has exactly eight characters, each a digit, ASCII letter or
       // '#'.
       if (rcStr.length() != 8) {
           return 0;
       }
       for (int i = 0; i < rcStr.length(); i++) {
           if (!isDigitChar(rcStr.charAt(i)) && !isLetterChar(rcStr.charAt(i)) &&
               rcStr.charAt(i) != '#') {
               return 0; //含非法字符
           }
       }

       int l;
       // The weights are 3, 7, 9, 10, 5, 8, 4, 2 and l = 11 - sum % 11 lies in 1..11. E.g.
       // "00000001": sum 2, l 9, result '9'; "A0000000": sum 30, 30 % 11 = 8, l 3, result '3'.
       l = 11 -
           ( (idcGetCharNum(rcStr.charAt(0)) * 3 +
              idcGetCharNum(rcStr.charAt(1)) * 7 +
              idcGetCharNum(rcStr.charAt(2)) * 9 +
              idcGetCharNum(rcStr.charAt(3)) * 10 +
              idcGetCharNum(rcStr.charAt(4)) * 5 +
              idcGetCharNum(rcStr.charAt(5)) * 8 +
              idcGetCharNum(rcStr.charAt(6)) * 4 +
              idcGetCharNum(rcStr.charAt(7)) * 2) % 11);
       // 10 maps to 'X' and 11, from a sum divisible by 11, to '0'; 1 to 9 map to their digit.
       switch (l) {
           case 10:
               return 'X';
           case 11:
               return '0';
           default:
               return ( (char) (l + 0x30));
       }
   }

   // 日期处理//============================================

   //日期转化//如果第二个参数为空，使用默认方案
   public static boolean safeStrToDate(Calendar cc, String rcDate,
                                       String formatStr) {
       boolean parsed;
       try {
           // With no formatStr, DateFormat.getDateInstance() parses in the default locale's date
           // style. Both parsers are lenient, so an out-of-range field rolls over, such as day 32
           // into the next month, and parse reads from the start of rcDate. On success cc takes
           // the parsed instant, time of day included, and true is returned.
           if (formatStr == null || formatStr.equals("")) { //如果没有参数，使用默认系统的日期转换操作
               DateFormat fd = DateFormat.getDateInstance();
               fd.setLenient(true); //设置宽松原则
               //清除当前数据
               cc.getTime().setDate(0);
               cc.setTime(fd.parse(rcDate));
           }
           else { //使用给定格式
               SimpleDateFormat format = new SimpleDateFormat(formatStr);
               format.setLenient(true); //设置宽松原则
               format.toPattern();
               cc.getTime().setDate(0); //清除当前数据
               cc.setTime(format.parse(rcDate));

           }
           parsed = true;
       }
       catch (Exception e) {
           // On any failure cc gets year 1899, MONTH 1 (February, as Calendar months count from 0)
           // and day 1, its other fields keep their old values, and false is returned.
           cc.getTime().setDate(0); //清除当前数据
           //日期非日期//设置日期默认值
           cc.set(Calendar.YEAR, 1899);
           cc.set(Calendar.MONTH, 1);
           cc.set(Calendar.DAY_OF_MONTH, 1);
           parsed = false;
       }
       return parsed;
   }

   //日期转化
   public static String formatDate(Calendar cc, String formatStr) {
       try {
           SimpleDateFormat format;

           // Empty formatStr means yyyy-MM-dd; a null formatStr or a pattern SimpleDateFormat
           // rejects is caught and gives "". The default time zone applies.
           if (formatStr.equals("")) {
               format = new SimpleDateFormat("yyyy-MM-dd");
           } else {
               format = new SimpleDateFormat(formatStr);
           }
           return format.format(cc.getTime());
       }
       catch (Exception e) {
           return "";
       }
   }

   //日期处理//============================================
   public static void safeEncodeDate(Calendar cc, int year, int month, int day) {
       //清除当前数据
       cc.clear();
       // month is 1-based here and Calendar's is 0-based, hence month - 1; clear() leaves the time
       // of day at 0. On a lenient calendar, the Calendar default, month 13 rolls to January of
       // year + 1 and day 0 to the last day of the month before.
       cc.set(year, month - 1, day);
   }

}
