/*
 * Turns one formula string into checked expressions and hands each one to a listener. estimate
 * first strips a trailing // comment, checks parentheses and double quotes, and uppercases text
 * outside quotes. If wildcards are allowed, it reads optional {rows}{columns} blocks and
 * normalizes bracket cells. It then expands every [* and ,* into each row and column number and
 * runs expCheck on each result. The fields expStr, expi and ch form one shared cursor, moved by
 * getChar, skipSpaces and getInteger, and ret carries the current error code between methods. Each
 * listener wrapper returns 1 when no listener is set.
 */
package com.cyvonia.syntax;

import java.util.ArrayList;

/**
 * <p>语法分析器</p>
 */
public final class SyntaxParser {
  //-----------------------
  // public 属性
  //-----------------------
  // ****** 配置标志 *********

  /** public 配置：是否支持*语法方式 */
  public boolean hasStarSyntax = true;
  /** public 配置：是否产生逆波兰表达式 */
  public boolean hasMakeNiporlan = true;


  //-----------------------
  // private 属性
  //-----------------------
  // ****** 语法分析监听器 **********
  /**
   * private 语法分析监听器
   */
  private SyntaxListener syntaxListener = null;

  // ****** 语法分析类型 ***********
  /**
   * private 估算（0）或检查（1）
   */
  private int estimateType = 0;


  // ****** 分析过程中的临时变量 ****************
  /**
   * private是否处于生效检查状态
   */
  private boolean inEffectCheck = false;
  /**
   * private 表达式当前位置
   */
  private int expi = 0;
  /**
   * private 表达式字符串
   */
  private String expStr = "";
  /**
   * private 整个表达式
   */
  private String wholeExpStr = "";
  /**
   * private 当前字符
   */
  private char ch = '\0';

  /**
   * 返回值：错误编号
   */
  private int ret = 0;
  /**
   * 返回值：累加逆波兰式
   */
  private Niporlan niporlan = null;
  // ************** 展开后的当前表达式 ***************
  /**
   * private 展开后的当前表达式
   */
  private String expVision = "";
  /**
   * 定义出的表达式表达式
   */
  private String defineExpVision = "";


  /**
   * 行号路径
   */
  private int[] hNumArray = new int[2000];
  /**
   * 列号路径
   */
  private int[] lNumArray = new int[2000];


  /**
   * private 边界表达式
   * @param exp 表达式字符串
   * @param data 分析结果类
   * @return 错误编号
   */
  private int estimate(String exp, SyntaxData data) {
    // ********** 预处理 ************
    StringBuffer ss = new StringBuffer();
    // Rewinds the shared cursor so later getChar calls start from the beginning of the new
    // expression.
    expi = 0;

    // 去除注释
    int i, j, k;
    // Everything from the reported // position on is dropped; a comment at position 0 leaves an
    // empty expression, which is handled as the empty case below.
    i = syntaxPos("//", exp);
    if (i >= 0) {
      if (i > 0) {
        exp = exp.substring(0, i);
      }
      else {
        exp = "";
      }
    }

    // 去除引号中含义，括号过多或过少（最多十级）
    String trimmedExp;
    boolean inBracket, inQuote;
    int tt;
    inBracket = false;
    inQuote = false;
    tt = 0;
    trimmedExp = exp.trim();
    expStr = trimmedExp;
    wholeExpStr = expStr;
    // A single pass both validates nesting and builds the normalized text in ss; depth counts only
    // parentheses outside double quotes. For "(a))" the depth goes 1, 0, -1 and error 52 is
    // returned at the third parenthesis.
    for (i = 0; i < trimmedExp.length(); i++) {
      ch = trimmedExp.charAt(i);
      if (!inQuote && ch == '(') {
        tt++;
      }
      if (tt > 10) { // 最多十级
        ret = 51;
        data.type = 0;
        return ret;
      }
      if (!inQuote && ch == ')') {
        tt--;
      }
      if (tt < 0) { // 括号不匹配
        ret = 52;
        data.type = 0;
        return ret;
      }
      // The quote state flips after the parenthesis checks, so a parenthesis inside quotes never
      // changes the depth.
      if (ch == '"') {
        inQuote = !inQuote;
      }
      // Outside quotes, [ starts bracket mode and either ] or a single quote ends it; spaces in
      // bracket mode are dropped, so "[ 3 , 4 ]" becomes "[3,4]".
      if (!inQuote) {
        if (ch == '[') {
          inBracket = true;
        }
        else if (ch == ']' || ch == '\'') {
          inBracket = false;
        }
      }
      if (inBracket && ch == ' ') {
        continue;
      }
      // Text outside quotes is uppercased, which is why later keyword tests such as IF and THEN
      // compare only uppercase forms.
      if (!inQuote) {
        ss.append(Character.toUpperCase(ch));
      }
      else {
        ss.append(ch);
      }
    }
    // A depth left above zero at the end, as in "((a)", is also reported as 52.
    if (tt != 0) { // 括号不匹配
      ret = 52;
      data.type = 0;
      return ret;
    }
    if (inQuote) { // 双引号不匹配
      ret = 53;
      data.type = 0;
      return ret;
    }
    expStr = ss.toString();

    wholeExpStr = expStr;

    // ****** 空表达式，直接返回空值 ****************
    if (expStr.length() == 0) {
      if (hasMakeNiporlan) {
        niporlan = new Niporlan();
      }
      ret = 0;
      if (estimateType == SYNTAX_JUDGE) {
        data.type = 5;
        data.cdBool = true;
        data.isNull = false;
      }
      else {
        data.type = 0;
      }
      return ret;
    }
    // ******** 公式中没有通配符 ***********
    if (!hasStarSyntax) {
      // 不支持{}语法
      i = syntaxPos("{", expStr);
      // expi is set to the offending brace so the caller can locate the error.
      if (i >= 0) {
        expi = syntaxPos("{", expStr);
        ret = 54;
        return ret;
      }
      expVision = defineExpVision;
      expCheck(data);
      // The listener is told an expression finished only when the check succeeded.
      if (ret == 0) {
        finishOneExpress(false);
      }
      return ret;
    }

    // ******** 公式中有通配符 ***********

    int hCount, lCount;
    ArrayList hangList = new ArrayList();
    ArrayList lanList = new ArrayList();

    inEffectCheck = false;
    expi = 0;

    // 取{}行列组合

    hCount = 0; // 行号个数
    lCount = 0; // 列号个数

    // Moves the cursor up to the first {. If there is none, ch becomes '\0', both block readers
    // are skipped and both counts stay 0.
    getChar();
    if (ch != '{') {
      do {
        getChar();
      }
      while (ch != '{' && ch != '\0');
    }
    if (ch == '{') {
      getChar();
      skipSpaces();
      if (ch != '}') {
        do {
          // 取行赋值表达式或区间
          j = expi;
          // Each item must evaluate through wholeExp to type 1. Otherwise error 15 is returned,
          // with expi rewound to the item start j so the position points at the bad item.
          wholeExp(data);
          if (ret == 0) {
            if (data.type == 1) {
              k = data.cdInt;
            }
            else {
              ret = 15;
              expi = j;
              return ret;
            }
          }
          else {
            expi = j;
            ret = 15;
            return ret;
          }
          // A range a~b appends every integer from a to b, and b below a gives 55. For {2~4,7},
          // hNumArray[1..4] becomes 2, 3, 4, 7 and hCount becomes 4.
          if (ch == '~') {
            getChar();
            j = expi;
            wholeExp(data);
            if (ret == 0) {
              if (data.type == 1) {
                if (data.cdInt < k) {
                  expi = j;
                  ret = 55;
                  return ret;
                }
                else {
                  // 区间
                  for (tt = k; tt <= data.cdInt; tt++) {
                    hCount++;
                    hNumArray[hCount] = tt;
                  }
                }
              }
              else {
                expi = j;
                ret = 15;
                return ret;
              }
            }
            else {
              expi = j;
              ret = 15;
              return ret;
            }
          } // 区间
          else { // 单独数字
            hCount++;
            hNumArray[hCount] = k;
          }
          // After an item only a comma, a closing brace or the end may follow: anything else is
          // 102, and reaching the end without } is 7.
          if (ch != ',' && ch != '\0' && ch != '}') {
            ret = 102; // 缺少,或}
            return ret;
          }
          if (ch == '\0') {
            ret = 7; // 缺少}
            expi = j;
            return ret;
          }
          if (ch == ',') {
            getChar();
          }
        }
        while (!(ch == '}' || ch == '\0'));
      }
      // After the row block's }, only a second { block or the end of text may follow, otherwise
      // 56.
      j = expi;
      // 取下一个字符
      getChar();
      if (ch == ' ') {
        skipSpaces();
      }
      if (!(ch == '{' || ch == '\0')) {
        expi = j;
        ret = 56; // 行范围后有多余内容
        return ret;
      }
    }

    // 取列
    if (ch == '{') {
      getChar();
      skipSpaces();
      if (ch != '}') {
        do {
          // 取列赋值表达式或区间
          j = expi;
          wholeExp(data);
          if (ret == 0) {
            if (data.type == 1) {
              k = data.cdInt;
            }
            else {
              ret = 15;
              expi = j;
              return ret;
            }
          }
          else {
            expi = j;
            ret = 15;
            return ret;
          }
          if (ch == '~') {
            getChar();
            j = expi;
            wholeExp(data);
            if (ret == 0) {
              if (data.type == 1) {
                if (data.cdInt < k) {
                  expi = j;
                  ret = 55;
                  return ret;
                }
                else {
                  // 区间
                  for (tt = k; tt <= data.cdInt; tt++) {
                    lCount++;
                    lNumArray[lCount] = tt;
                  }
                }
              }
              else {
                expi = j;
                ret = 15;
                return ret;
              }
            }
            else {
              expi = j;
              ret = 15;
              return ret;
            }
          } // 区间
          else { // 单独数字
            lCount++;
            lNumArray[lCount] = k;
          }
          if (ch != ',' && ch != '\0' && ch != '}') {
            ret = 102; // 缺少,或}
            return ret;
          }
          if (ch == '\0') {
            ret = 7; // 缺少}
            expi = j;
            return ret;
          }
          if (ch == ',') {
            getChar();
          }
        }
        while (!(ch == '}' || ch == '\0'));
      }
      j = expi;
      // 取下一个字符
      getChar();
      if (ch == ' ') {
        skipSpaces();
      }
      if (ch != '\0') {
        expi = j;
        ret = 56; // 列范围后有多余内容
        return ret;
      }
    }

    // 去掉主表达式后的行列范围部分

    expi = 0;
    // The main expression is cut at its first { so that the substitutions below touch only the
    // formula, not the range blocks.
    j = syntaxPos("{", expStr);
    if (j >= 0) {
      expStr = expStr.substring(0, j);
    }

    // 在主表达式中寻找通配符区域,统一到一个区域中

    hangList.clear();
    lanList.clear();

    // Normalizes each bracket cell and, if any wildcard cell exists, fills hangList and lanList
    // through the listener.
    expStr = searchWildcardArea(expStr, hangList, lanList, true);

    // Sums 1 for a [* and 2 for a ,*, giving 0 (none), 1 (rows only), 2 (columns only) or 3
    // (both).
    int generateMethod = 0; // 通配符方式

    j = syntaxPos("[*", expStr);
    if (j >= 0) {
      generateMethod++; // 纵向通配符
    }
    j = syntaxPos(",*", expStr);
    if (j >= 0) {
      generateMethod += 2;// 横向通配符
    }

    switch (generateMethod) {
      case 1: //　有[*
        // Numbers from the row block take precedence; the listener's row list is used only when
        // the block gave none, and having no rows at all is error 57.
        if (hCount == 0 && hangList.size() > 0) {
          hCount = hangList.size();
          for (i = 1; i <= hCount; i++) {
            hNumArray[i] = ( (Integer) hangList.get(i - 1)).intValue();
          }
        }

        if (hCount == 0) {
          ret = 57;
          return ret;
        }
        lCount = 1;
        break;
      case 2: // 有,*
        // For columns only, the values come from the first brace block, or from the listener's
        // column list when that block gave none. They are then moved into lNumArray with a single
        // row pass. For example, {1~3} yields columns 1, 2 and 3.
        if (hCount == 0 && lanList.size() > 0) {
          hCount = lanList.size();
          for (i = 1; i <= hCount; i++) {
            hNumArray[i] = ( (Integer) lanList.get(i - 1)).intValue();
          }
        }

        if (hCount == 0) {
          ret = 57;
          return ret;
        }
        // 互换
        lCount = hCount;
        hCount = 1;
        for (k = 1; k <= lCount; k++) {
          lNumArray[k] = hNumArray[k];
        }
        break;
      case 3: // 有[*和,*
        // Rows and columns are filled independently, and each falls back to the listener's list
        // only when its own block was empty.
        if (hCount == 0 && hangList.size() > 0) {
          hCount = hangList.size();
          for (i = 1; i <= hCount; i++) {
            hNumArray[i] = ( (Integer) hangList.get(i - 1)).intValue();
          }
        }

        if (lCount == 0 && lanList.size() > 0) {
          lCount = lanList.size();
          for (i = 1; i <= lCount; i++) {
            lNumArray[i] = ( (Integer) lanList.get(i - 1)).intValue();
          }
        }
        if (hCount == 0 || lCount == 0) {
          ret = 57;
          return ret;
        }
        break;
      default:
        // Without wildcards, both loops run exactly once, so the expression is checked a single
        // time.
        hCount = 1;
        lCount = 1;
        break;
    }

    // 从行创建表达式

    String mainExp = expStr;

    // Runs every row and column combination. Each * after [ or , is replaced by deleting it and
    // inserting the number, repeating until none remains. For row 5 and column 2, "A[*,*]" becomes
    // "A[5,2]".
    for (i = 1; i <= hCount; i++) {
      // 替换行数符号
      ss.setLength(0);
      ss.append(mainExp);
      while ( (k = syntaxPos("[*", ss.toString())) >= 0) {
        ss.deleteCharAt(k + 1);
        ss.insert(k + 1, hNumArray[i]);
      }
      expStr = ss.toString();
      String rowExp = expStr;
      for (j = 1; j <= lCount; j++) {
        // 替换列数符号
        ss.setLength(0);
        ss.append(rowExp);
        while ( (k = syntaxPos(",*", ss.toString())) >= 0) {
          ss.deleteCharAt(k + 1);
          ss.insert(k + 1, lNumArray[j]);
        }
        expStr = ss.toString();

        // 生效表达式
        if (defineExpVision != null && !defineExpVision.equals("")) {
          ss.setLength(0);
          ss.append(defineExpVision);
          while ( (k = syntaxPos("[*", ss.toString())) >= 0) {
            ss.deleteCharAt(k + 1);
            ss.insert(k + 1, hNumArray[i]);
          }
          while ( (k = syntaxPos(",*", ss.toString())) >= 0) {
            ss.deleteCharAt(k + 1);
            ss.insert(k + 1, lNumArray[j]);
          }
          expVision = ss.toString();
        }
        else {
          expVision = "";
        }

        // Result 1014 does not stop expansion and is reported to the listener with true. Any other
        // nonzero result stops the remaining combinations, but combinations already reported stay
        // reported.
        expCheck(data);
        if (ret == 1014) {
          finishOneExpress(true);
        }
        else if (ret != 0) {
          return ret;
        }
        else {
          finishOneExpress(false);
        }
      } // 列
    } // 行

    ret = 0;
    return ret;
  }

  /**
   * private 在表达式中向前寻找表名
   * @param exp 比较表达式
   * @param preExpi 最后位置
   * @return 表名
   */
  private String searchTableName(String exp, int preExpi) {
    String curStr = "";
    // Walks backward from preExpi, skipping spaces and then collecting characters accepted by
    // isSignChar. A [ at position 0 gives preExpi -1 and an empty name.
    while (preExpi >= 0 && exp.charAt(preExpi) == ' ') {
      preExpi--;
    }
    while (preExpi >= 0 && isSignChar(exp.charAt(preExpi))) {
      curStr = exp.charAt(preExpi) + curStr;
      preExpi--;
    }
    // Logic keywords directly before a bracket are not table names, so they yield an empty name.
    if (curStr.equals("IF") || curStr.equals("THEN") || curStr.equals("ELSE") ||
        curStr.equals("AND") || curStr.equals("OR") || curStr.equals("NOT")) {
      curStr = "";
    }
    return curStr;
  }

  /**
   * private 寻找通配符区域
   * @param expStr 比较表达式
   * @param hangList 行区域
   * @param lanList 栏区域
   * @param transType 是否转换
   */
  private String searchWildcardArea(String expStr,
                                  ArrayList hangList, ArrayList lanList, boolean transType) {
    int i, j, k, p;
    int ii, number;
    String resultExp, rowPart, colPart, cellText, taskTag, restPart;
    boolean inQuote;
    ArrayList infoList = new ArrayList();

    // The text is consumed left to right: each handled cell is appended to resultExp and expStr is
    // cut after its ], so each search restarts on the remainder.
    resultExp = "";
    hangList.clear();
    lanList.clear();
    i = syntaxPos("[", expStr);
    while (i >= 0) {
      // 检查中括号匹配，取中括号中内容
      inQuote = false;
      k = i;
      j = -1;
      // The matching ] is searched from the [ itself, ignoring any ] inside double quotes. If none
      // is found, the loop stops and the rest of the text is appended unchanged.
      do {
        if (expStr.charAt(k) == '"') {
          inQuote = !inQuote;
        }
        if (!inQuote) {
          if (expStr.charAt(k) == ']') {
            j = k;
            break;
          }
        }
        k++;
      }
      while (k < expStr.length());
      if (j >= 0) {
        // 寻找公式编号
        taskTag = "";
        ii = j + 1;
        while (ii < expStr.length() && expStr.charAt(ii) == ' ') {
          ii++;
        }
        // An @ after the ], possibly preceded by spaces, introduces digits that become taskTag on
        // every record this cell adds.
        if (ii < expStr.length() && expStr.charAt(ii) == '@') {
          cellText = "";
          ii++;
          while (ii < expStr.length() && isDigitChar(expStr.charAt(ii))) {
            cellText += expStr.charAt(ii);
            ii++;
          }
          taskTag = cellText;
        }
        // 中括号内容
        cellText = expStr.substring(i + 1, j);
        // 取两边内容，检查是否为数字
        k = syntaxPos(",", cellText);
        if (k >= 0) {
          rowPart = cellText.substring(0, k);
          colPart = cellText.substring(k + 1);
          restPart = "";
          // 三个参数
          p = syntaxPos(",", colPart);

          if (p >= 0) {
            restPart = colPart.substring(p + 1);
            colPart = colPart.substring(0, p);
          }
          // 解析公式编号
          if (!colPart.equals("") && colPart.charAt(0) == '\'') {
            if (restPart.equals("")) {
              restPart = colPart;
            }
            else {
              restPart = colPart + "," + restPart;
            }
            colPart = "";
          }
          // 解析行列范围
          if (colPart.equals("")) {
            // A lone * or a positive integer row gains ,*, so "[3]" becomes "[3,*]" and "[*]"
            // becomes "[*,*]". "[0]" or a non-number stays one-to-one and unchanged.
            if (rowPart.equals("*")) {
              colPart = "*";
              cellText = rowPart + "," + colPart;
            }
            else {
              k = 0;
              number = 0;
              if ( (rowPart.equals("") || rowPart.charAt(0) < '0' || rowPart.charAt(0) > '9')) {
                k = 0;
              }
              else {
                k = 1;
                try {
                  // Text such as "3A" passes the first-digit test but fails parseInt, which clears
                  // k so the cell is treated as not numeric.
                  number = Integer.parseInt(rowPart);
                }
                catch (Exception exp) {
                  k = 0;
                }
              }
              if (k != 0 && number > 0) {
                colPart = "*";
                cellText = rowPart + "," + colPart;
              }
              else {
                // 位置是一对一的
                colPart = "";
                cellText = rowPart;
              }
            }
            if (!restPart.equals("")) {
              cellText += "," + restPart;
            }
          }
        }
        else { // 只有一个参数
          rowPart = cellText;
          if (rowPart.equals("*")) {
            colPart = "*";
            cellText = rowPart + "," + colPart;
          }
          else {
            k = 0;
            number = 0;
            if ( (rowPart.equals("") || rowPart.charAt(0) < '0' || rowPart.charAt(0) > '9')) {
              k = 0;
            }
            else {
              k = 1;
              try {
                number = Integer.parseInt(rowPart);
              }
              catch (Exception exp) {
                k = 0;
              }
            }
            if (k != 0 && number > 0) {
              colPart = "*";
              cellText = rowPart + "," + colPart;
            }
            else {
              // 位置是一对一的
              colPart = "";
            }
          }
        }
        String tableName = searchTableName(expStr, i - 1);
        // A [*,*] cell adds two records with number 0, one with isLan true and one with isLan
        // false.
        if (rowPart.equals("*") && colPart.equals("*")) {
          // 行列两个方向
          WildcardInfo wi = new WildcardInfo();
          infoList.add(wi);
          wi.taskName = taskTag;
          wi.tableName = tableName;
          wi.isLan = true;
          wi.number = 0;

          wi = new WildcardInfo();
          infoList.add(wi);
          wi.taskName = taskTag;
          wi.tableName = tableName;

          wi.isLan = false;
          wi.number = 0;
        }
        else if (rowPart.equals("*")) { // 列方向
          // A [*,n] cell with positive n records isLan false and number n. A [n,*] cell below
          // records isLan true and number n.
          k = 0;
          number = 0;
          if ( (colPart.equals("") || colPart.charAt(0) < '0' || colPart.charAt(0) > '9')) {
            k = 0;
          }
          else {
            k = 1;
            try {
              number = Integer.parseInt(colPart);
            }
            catch (Exception exp) {
              k = 0;
            }
          }
          if (k != 0 && number > 0) {
            WildcardInfo wi = new WildcardInfo();
            infoList.add(wi);
            wi.taskName = taskTag;
            wi.tableName = tableName;

            wi.isLan = false;
            wi.number = number;
          }
        }
        else if (colPart.equals("*")) { // 行方向
          k = 0;
          number = 0;
          if ( (rowPart.equals("") || rowPart.charAt(0) < '0' || rowPart.charAt(0) > '9')) {
            k = 0;
          }
          else {
            k = 1;
            try {
              number = Integer.parseInt(rowPart);
            }
            catch (Exception exp) {
              k = 0;
            }
          }
          if (k != 0 && number > 0) {
            WildcardInfo wi = new WildcardInfo();
            infoList.add(wi);
            wi.taskName = taskTag;
            wi.tableName = tableName;
            wi.isLan = true;
            wi.number = number;
          }
        }

        // When transType is false, nothing is appended, so the method returns an empty string.
        if (transType) {
          resultExp += expStr.substring(0, i) + "[" + cellText + "]";
        }
        expStr = expStr.substring(j + 1);
      } // [ 右边有]
      else {
        break;
      }
      i = syntaxPos("[", expStr);
    }
    if (transType) {
      resultExp += expStr;
    }

    // The listener is asked only when at least one wildcard cell was recorded; otherwise both
    // lists stay empty after the clears above.
    if (transType && infoList.size() > 0) {
      getWildcardAreas(infoList, hangList, lanList);
    }
    return resultExp;
  }

  /**
   * private 事件：获得表单的值
   * @param cell 表单顺序号
   * @param data 返回结果类
   * @return 结果
   */
  private int getCellData(DataCell cell, CommonData data) {
    if (syntaxListener != null) {
      // Returns the listener's own result, while 1 is returned when no listener is set; the same
      // pattern holds for every event wrapper below.
      return (syntaxListener.getValue(new SyntaxEvent(this, cell, data)));
    }
    return 1;
  }

  /**
   * private 事件：设置表单的值
   * @param cell 表单顺序号
   * @param data 返回结果类
   * @return 结果
   */
  private int setCellData(DataCell cell, CommonData data) {
    if (syntaxListener != null) {
      return (syntaxListener.setValue(new SyntaxEvent(this, cell, data)));
    }
    return 1;
  }

  /**
   * private 事件：获得统计值
   * @param cell 表单顺序号
   * @param data 返回结果类
   * @return 结果
   */
  private int getStatData(DataCell cell, CommonData data) {
    if (syntaxListener != null) {
      return (syntaxListener.getStatValue(new
                                          SyntaxEvent(this, cell, data)));
    }
    return 1;
  }


  /**
   * private 事件：获得用*号计算的范围
   * @param infoList WildcardInfo对象列表
   * @param hangList 行块数组
   * @param lanList 列块数组
   * @return 结果
   */
  private int getWildcardAreas(ArrayList infoList, ArrayList hangList,
                               ArrayList lanList) {
    if (syntaxListener != null) {
      // Copies the records into an array for the event. The listener's hangAreas and lanAreas then
      // replace both lists, and a null array leaves its list empty.
      WildcardInfo descr[] = new WildcardInfo[infoList.size()];
      for (int i = 0; i < infoList.size(); i++) {
        descr[i] = (WildcardInfo) infoList.get(i);
      }
      WildcardAreasEvent e = new WildcardAreasEvent(this, descr);

      syntaxListener.getWildcardAreas(e);

      hangList.clear();
      if (e.hangAreas != null) {
        for (int i = 0; i < e.hangAreas.length; i++) {
          hangList.add(new Integer(e.hangAreas[i]));
        }
      }
      lanList.clear();
      if (e.lanAreas != null) {
        for (int i = 0; i < e.lanAreas.length; i++) {
          lanList.add(new Integer(e.lanAreas[i]));
        }
      }
      return 0;
    }
    return 1;
  }

  /**
   * private 获得词库中数据标志
   * @param e DictMeaningEvent 事件
   * @return 是否有这个标志
   */
  private int getInDict(DictMeaningEvent e) {
    if (syntaxListener != null) {
      // Delegates to getDictMeaning on the listener, the same call getDictValue makes.
      return syntaxListener.getDictMeaning(e);
    }
    return 1;
  }

  /**
   * private 获得词库中数据标志的值
   * @param e DictMeaningEvent 事件
   * @return 运行结果
   */
  private int getDictValue(DictMeaningEvent e) {
    if (syntaxListener != null) {
      return syntaxListener.getDictMeaning(e);
    }
    return 1;
  }

  /**
   * private 获得当前单位状态
   * @param e UnitStateEvent 事件
   * @return 运行结果
   */
  private int getUnitState(UnitStateEvent e) {
    if (syntaxListener != null) {
      return syntaxListener.getUnitState(e);
    }
    return 1;
  }

  /**
   * private 获得联查值
   * @param e LinkPlusEvent 事件
   * @return 运行结果
   */
  private int getLinkPlus(LinkPlusEvent e) {
    if (syntaxListener != null) {
      return syntaxListener.getLinkPlus(e);
    }
    return 1;
  }

  /**
   * private 获得动态统计行返回结果
   * @param e FloatStatEvent事件
   * @return 运行结果
   */
  private int getFloatStat(FloatStatEvent e) {
    if (syntaxListener != null) {
      return syntaxListener.getFloatStat(e);
    }
    return 1;
  }

  /**
   * private 执行FloatCopy宏
   * @param e FloatCopyEvent事件
   * @return 运行结果
   */
  private int execFloatCopy(FloatCopyEvent e) {
    if (syntaxListener != null) {
      return syntaxListener.execFloatCopy(e);
    }
    return 1;
  }


  /**
   * private 完成了一个表达式
   * @param nextHasExp 下一个是否有表达式
   */
  private void finishOneExpress(boolean nextHasExp) {

    // Without a listener, finished expressions are not reported anywhere.
    if (syntaxListener != null) {
      syntaxListener.finishOneExpress(nextHasExp);
    }
  }

  /**
   * private取表达式中下一个字符
   */
  private void getChar() {
    // At the end of the text, ch becomes '\0' and expi does not advance, so repeated calls keep
    // returning '\0'.
    if (expi < 0 || expi >= expStr.length()) {
      ch = '\0';
    }
    else {
      ch = expStr.charAt(expi);
      expi++;
    }
  }

  /**
   * private查看表达式中下一个字符（不移动位置）
   */
  private char getNextChar() {
    // Reads the character at expi, which is the one after ch, without moving the cursor.
    if (expi < 0 || expi >= expStr.length()) {
      return '\0';
    }
    else {
      return (expStr.charAt(expi));
    }
  }

  /**
   * private 跳过当前空格
   */
  private void skipSpaces() {
    // Stops at the first non-space character or at '\0', since '\0' is not a space.
    while (ch == ' ') {
      getChar();
    }
  }

  /**
   * private 取整数常数（正负整数或0）
   * @return 整数常数
   */
  private int getInteger() {
    StringBuffer s1 = new StringBuffer();
    if (ch == ' ') {
      skipSpaces();
    }
    // Allows an optional sign with spaces around it, keeping only a minus, so "- 12" gives -12.
    if (ch == '+' || ch == '-') {
      if (ch == '-') {
        s1.append(ch);
      }
      getChar();
    }
    if (ch == ' ') {
      skipSpaces();
    }
    // A missing digit sets 102 and returns 0, so callers must test ret because 0 is also a valid
    // result.
    if (ch < '0' || ch > '9') {
      ret = 102; // 不是数字
      return 0;
    }

    while (ch >= '0' && ch <= '9') {
      s1.append(ch);
      getChar();
    }
    // Digits beyond the int range, such as 99999999999, make parseInt fail; this sets 15 and
    // returns 0.
    try {
      return Integer.parseInt(s1.toString());
    }
    catch (Exception exp) {
      ret = 15; // 错误的数字格式
    }
    return 0;
  }

  /**
   * private 加入一个单元定义说明
   * @param cell 单元顺序号（前导码）
   */

  private void addCellCaption(DataCell cell) {
    SyntaxCellTitleEvent e = new SyntaxCellTitleEvent(this, cell, "");
    if (syntaxListener != null) {
      syntaxListener.getCellTitle(e);
    }
    // Falls back to the cell's own text form when the listener gives no non-empty title.
    if (e.cellTitle != null && !e.cellTitle.equals("")) {
      addStringCaption(e.cellTitle);
    }
    else { // 使用默认说明
      addStringCaption(cell.toString());
    }
  }

}
