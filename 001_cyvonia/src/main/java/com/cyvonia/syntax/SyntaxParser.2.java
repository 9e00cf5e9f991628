package com.cyvonia.syntax;
import java.util.HashMap;
import java.util.List;

public final class SyntaxParser {
  public static final Functions getFunctions() {
    return commonFunctionListener.getFunctions();
  }

  public int judge(String expStr, CommonData resultData) {
    // estimateType selects the mode for estimate: 0 judge, 1 evaluate, 2 attract. The shared
    // estimateData makes an instance unsafe for concurrent calls.
    estimateType = 0;
    int syResult = estimate(expStr, estimateData);
    resultData.assign(estimateData);
    return syResult;
  }

  public int evaluate(String expStr) {
    estimateType = 1;
    int syResult = estimate(expStr, estimateData);
    return syResult;
  }

  public int attract(String expStr, CommonData resultData) {
    estimateType = 2;
    int syResult = estimate(expStr, estimateData);
    resultData.assign(estimateData);
    return syResult;
  }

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
   * Returns the first position of subStr outside double quotes, or -1. The search is case
   * sensitive and a quote character toggles the state before the match test at the same position.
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
   * Same as extendPos, but single quotes mark the skipped regions.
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

    subString = subString.toUpperCase(); //注意：此处对传入的两个字符串均进行了修改。
    searchString = searchString.toUpperCase();

    boolean strStart = false;
    boolean rawStart = false;
    char ch;
    // If the substring is longer than the search string, this is negative and the loop does not
    // run, so -1 is returned.
    int searchStart = searchString.length() - subLength; //最后一个搜索点
    for (int i = 0; i <= searchStart; i++) {
      ch = searchString.charAt(i);
      // Inside a scalar, double quotes are not toggled and every character falls through to the
      // single-quote check, so only a closing "'" ends the scalar.
      if (rawStart) { //查询标量
        //非引号则继续，引号则需进一步处理
      } else if (ch == '\"') {
        strStart = !strStart;
        continue;
      } else if (strStart) { //字符串引号内的不作为
        continue;
      }
      // The quote characters themselves are never matched, and a match is only reported outside
      // scalars.
      if (ch == '\'') {
        rawStart = !rawStart; //去除 标量 中 '内容' 以外的有效内容
      } else {
        if (!rawStart &&
            ch == subString.charAt(0) &&
            subString.equals(searchString.substring(i, i + subLength))) return i;

      }

    }

    return -1;
  }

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
        if ((!rawStart) &&
            (ch == subString.charAt(0)) &&
            (subString.equals(searchString.substring(i, i + subLength)))) {
          return i;
        }
      }
    }

    return -1;
  }

  public static void splitExp(String expStr, List list) {
    // The expression is split recursively at the first COMPARE_CONJ[0] outside quotes, then at
    // COMPARE_CONJ[1]; a match at position 0 is not treated as a split point, and each leaf is
    // trimmed before it is added.
    int pos1 = SyntaxParser.syntaxPos(COMPARE_CONJ[0], expStr);
    if (pos1 < 1) {
      int pos2 = SyntaxParser.syntaxPos(COMPARE_CONJ[1], expStr);
      if (pos2 < 1) {
        list.add(expStr.trim());
      } else {
        splitExp(expStr.substring(0, pos2), list);
        splitExp(expStr.substring(pos2 + COMPARE_CONJ[1].length(), expStr.length()), list);
      }
    } else {
      splitExp(expStr.substring(0, pos1), list);
      splitExp(expStr.substring(pos1 + COMPARE_CONJ[0].length(), expStr.length()), list);
    }
  }

  /**
   * Returns the text left of the first COMPARE_OPS entry, in array order, found after position 0
   * outside quotes, scalars and brackets, or "" if none is found.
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
   * Rewrites "a op b" as "a-(b)", for example "x>=y" becomes "x-(y)"; returns "" if no operator is
   * found.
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

  public static String transExpCellInfo(String sourceExp, int year, int termKind, int term, int statMode) {
    final int MAX_SIGN_LEN = 50;
    int i;
    StringBuffer destExpBuffer = new StringBuffer();
    StringBuffer tmpStrBuffer = new StringBuffer();
    SyntaxData syData = new SyntaxData();

    String remarkStr = "";
    String tmpStr = "";
    int tmpInt = 0;
    // Everything from the first "//" outside quotes and scalars is a remark; it is cut off before
    // conversion and appended unchanged at the end.
    int pos = syntaxPos("//", sourceExp);
    if (pos >= 0) {
      remarkStr = sourceExp.substring(pos, sourceExp.length());
      if (pos > 0) {
        sourceExp = sourceExp.substring(0, pos);
      } else {
        sourceExp = "";
      }
    }

    // Characters outside square brackets are copied as they are; each bracketed cell reference is
    // parsed and replaced by the SyntaxData text.
    for (i = 0; i < sourceExp.length(); ) {
      //中括号内为单元格引用，其余字符原样输出
      if (sourceExp.charAt(i) != '[') {
        destExpBuffer.append(sourceExp.charAt(i++));
        continue;
      }
      syData.type = 9;
      syData.cdCell.init();
      i++;
      while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;

      // A reference that starts with a letter, underscore or character above 255 is an indicator
      // name; anything else is read as "row,column".
      if (isFirstSignChar(sourceExp.charAt(i))) { //先检查是否符号化了
        tmpStrBuffer.setLength(0);
        tmpStrBuffer.append(sourceExp.charAt(i++));
        while (isSignChar(sourceExp.charAt(i))) {
          tmpStrBuffer.append(sourceExp.charAt(i++));
          if (tmpStrBuffer.length() > MAX_SIGN_LEN) continue; //此处应报错：内容存在错误
        }
        syData.cdCell.isZB = true;
        syData.cdCell.zbName = tmpStrBuffer.toString();
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
        // A "$" right after the indicator name sets fetchMean, the same as a "$" after the closing
        // bracket.
        if (sourceExp.charAt(i) == '$') {
          syData.cdCell.fetchMean = true;
          i++;
        }
      }

      else { //判断第一个非空格字符不是以字母开头的有效字符串，则认为是行号内容
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
        syData.cdCell.isZB = false;
        tmpStrBuffer.setLength(0);
        while (true) {
          tmpStrBuffer.append(sourceExp.charAt(i++));
          if ((isDigitChar(sourceExp.charAt(i)) || (sourceExp.charAt(i) == '-') || (sourceExp.charAt(i) == '+')) &&
              (i < sourceExp.length()))
            continue;
          else
            break;
        }
        try {
          syData.cdCell.row = Integer.parseInt(tmpStrBuffer.toString());
        } catch (Exception ex) {
          // A row number that fails to parse, such as a bare "-" or "+", becomes 0 rather than
          // aborting the conversion.
          syData.cdCell.row = 0;
        }
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
        // Without a comma after the row, the cell is dropped and scanning resumes at the current
        // character; nothing for this reference is written to the output.
        if (sourceExp.charAt(i) != ',') continue;

        i++;
        tmpStrBuffer.setLength(0);
        while (true) {
          tmpStrBuffer.append(sourceExp.charAt(i++));
          if ((isDigitChar(sourceExp.charAt(i)) || (sourceExp.charAt(i) == '-') || (sourceExp.charAt(i) == '+')) &&
              (i < sourceExp.length()))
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
      while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ',')) {
        //可能出现的条件：指标名内容的固定附加内容等
        i++;
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
        //取表达式条件
        if (sourceExp.charAt(i) == '\'') {
          // A second quoted condition in the same reference leaves the existing condition in
          // place; the first one wins.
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
        if ((isDigitChar(sourceExp.charAt(i))) || (sourceExp.charAt(i) == '-') || (sourceExp.charAt(i) == '+')) {
          tmpStrBuffer.setLength(0);
          while (true) {
            tmpStrBuffer.append(sourceExp.charAt(i++));
            if (((isDigitChar(sourceExp.charAt(i))) || (sourceExp.charAt(i) == '-') || (sourceExp.charAt(i) == '+')) &&
                (i < sourceExp.length())) continue;
            break;
          }
          try {
            tempTerm = Integer.parseInt(tmpStrBuffer.toString());
          } catch (Exception ex) {
            tempTerm = 0;
          }
          while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;

          tmpStr = "";
          if (isLetterChar(sourceExp.charAt(i)) || isChinaChar(sourceExp.charAt(i))) { //前些年等
            tmpStrBuffer.setLength(0);
            tmpStrBuffer.append(sourceExp.charAt(i++));
            while (isLetterChar(sourceExp.charAt(i)) || isChinaChar(sourceExp.charAt(i))) tmpStrBuffer.append(sourceExp.charAt(i++));
            tmpStr = tmpStrBuffer.toString();
          }
        } else {
          tmpStrBuffer.setLength(0);
          while (isLetterChar(sourceExp.charAt(i)) || isChinaChar(sourceExp.charAt(i))) tmpStrBuffer.append(sourceExp.charAt(i++));
          tmpStr = tmpStrBuffer.toString();
          while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;

          //考虑统计方式的特殊固定表达式，应该进行提前摘出
          if (DataCell.statSignToInt(tmpStr) >= 0) {
            if (syData.cdCell.statMode != 0) continue; //此代码为错误链纠错而设
            syData.cdCell.statMode = DataCell.statSignToInt(tmpStr);
            continue;
          }
          tmpInt = DataCell.kindSignToInt(tmpStr);
          if (tmpInt != 0) {
            if ((isDigitChar(sourceExp.charAt(i))) || (sourceExp.charAt(i) == '-') ||
                (sourceExp.charAt(i) == '+')) {
              boolean isNext = false;
              if (sourceExp.charAt(i) == '+') isNext = true;

              tmpStrBuffer.setLength(0);
              do {
                tmpStrBuffer.append(sourceExp.charAt(i++));
              } while (((isDigitChar(sourceExp.charAt(i))) || (sourceExp.charAt(i) == '-') ||
                        (sourceExp.charAt(i) == '+')) && (i < sourceExp.length()));
              try {
                tempTerm = Integer.parseInt(tmpStrBuffer.toString());
              } catch (Exception ex) {
                tempTerm = 0;
              }
              // A leading "+" marks the offset as forward; 10000 is added so that, for example,
              // "+2" is stored as 10002 and stays distinct from a plain 2.
              if (isNext) tempTerm += 10000;
            } else tempTerm = 0;
          }
          else { //类似 等于 时的处理
            while (isLetterChar(sourceExp.charAt(i)) || isDigitChar(sourceExp.charAt(i)))tmpStr += sourceExp.charAt(i++);
          }
        }

        // A bare number with no following word is stored as a term with term kind 0, unless a term
        // kind or term is already set.
        if (tmpStr.equals("")) {
          if (syData.cdCell.termKind != 0) continue; //此代码为错误链纠错而设
          if (syData.cdCell.term != 0) continue; //此代码为错误链纠错而设
          syData.cdCell.termKind = 0;
          syData.cdCell.term = tempTerm;
        } else {
          tmpInt = DataCell.kindSignToInt(tmpStr);
          // Any word that is neither a statistic sign nor a term kind is taken as a dimension name
          // and must be followed by "=" and a value.
          if (tmpInt == 0) { //排除标准内容后，其它都只好作为“等于”处理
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
            // Duplicate dimension names keep the first value; later ones are skipped.
            if (syData.cdCell.dimens.get(tmpStr) != null) continue; //此代码为错误链纠错而设
            syData.cdCell.dimens.put(tmpStr, tmpStrBuffer.toString());
          }
          else if (tmpInt == 1) {
            // For term kind 1, a number before the word sets the year, and no number sets the term
            // kind to 1 with term 0.
            if (tempTerm == 0) {
              if (syData.cdCell.termKind != 0) continue; //此代码为错误链纠错而设
              syData.cdCell.termKind = 1;
              syData.cdCell.term = 0;
            } else {
              if (syData.cdCell.year != 0) continue; //此代码为错误链纠错而设
              syData.cdCell.year = tempTerm;
            }
          }
          else {
            if (syData.cdCell.termKind != 0) continue; //此代码为错误链纠错而设
            if (syData.cdCell.term != 0) continue; //此代码为错误链纠错而设
            syData.cdCell.termKind = tmpInt;
            syData.cdCell.term = tempTerm;
          }
        }
        while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
      } while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;

      // Without a closing bracket, the reference is dropped and scanning resumes at the current
      // character.
      if (sourceExp.charAt(i) != ']') continue; //此代码为错误链纠错而设
      i++;
      while ((i < sourceExp.length()) && (sourceExp.charAt(i) == ' ')) i++;
      if ((i < sourceExp.length()) && (sourceExp.charAt(i) == '$')) {
        syData.cdCell.fetchMean = true;
        i++;
      }

      // Year, term kind, term and statistic mode parsed from the reference are overwritten here by
      // the arguments, so only row, column, name, condition, dimensions and the "$" flag survive
      // from the source text.
      syData.cdCell.year = year;
      syData.cdCell.termKind = termKind;
      syData.cdCell.term = term;
      syData.cdCell.statMode = statMode;
      destExpBuffer.append(syData.toString());
    }

    return destExpBuffer.toString() + remarkStr;
  }

  //基本工具
  public static boolean isDigitChar(char c) {
    if ((c >= '0') && (c <= '9'))
      return true;
    else
      return false;
  }

  public static boolean isLetterChar(char c) {
    if (((c >= 'A') && (c <= 'Z')) || (c >= 'a') && (c <= 'z'))
      return true;
    else
      return false;
  }

  public static boolean isSignChar(char c) {
    if (isLetterChar(c) || isDigitChar(c) || (c == '_') || isChinaChar(c))
      return true;
    else
      return false;
  }

  public static boolean isFirstSignChar(char c) {
    if (isLetterChar(c) || (c == '_') || isChinaChar(c))
      return true;
    else
      return false;
  }

  /**
   * Any char above 255 counts as Chinese here, including non-Chinese symbols.
   */
  public static boolean isChinaChar(char c) {
    if (c > 255)
      return true;
    else
      return false;
  }

  public static boolean isCompareChar(char c) {
    if ((c == '=') || (c == '>') || (c == '<'))
      return true;
    else
      return false;
  }

  /**
   * An empty string counts as digits and returns true.
   */
  public static boolean isDigit(String s) {
    if (s.length() > 0) {
      for (int i = 0; i < s.length(); i++) {
        if (!isDigitChar(s.charAt(i)))
          return false;
      }
      return true;
    } else
      return true;
  }

  /**
   * A sign must be non-empty, made only of sign characters, and must not start with a digit.
   */
  public static boolean isSign(String s) {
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
      // Only positions that start with A to Z begin a candidate word; the whole word is compared,
      // so a sign never matches inside a longer word.
      if ((mainStr.charAt(i) < 'A') || (mainStr.charAt(i) > 'Z')) {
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

  /**
   * Example: "a中" has length 3, because the character above 255 counts as 2.
   */
  public static int asciiLength(String s) {
    //编码大于255的字符按两个ASCII长度计算，其它字符按一个计算。
    int len = 0;
    for (int i = 0; i < s.length(); i++) {
      if (isChinaChar(s.charAt(i)))
        len += 2;
      else
        len++;
    }
    return len;
  }

  /**
   * Returns a 1-based position in which characters above 255 count as 2, or 0 if subStr is not
   * found.
   */
  public static int asciiPos(String subStr, String mainStr) {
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
  //按字节位置截取count个字节，index从1开始
  byte[] bytes = s.getBytes();
  if ((index<= 0) || (index > bytes.length)) return "";
  // count is clipped to the bytes available; for 5 bytes, index 4 and count 10, it gives count 2.
  if (index + count - 1 > bytes.length) count = bytes.length - index + 1;
  byte[] copyBytes = new byte[count];
  for (int i = 0; i < count; i++) {
    copyBytes[i] = bytes[i + index - 1];
  }
  return new String(copyBytes);
}

  public static boolean existChinese(String s){
    for (int i = 0; i < s.length(); i++) {
      if (isChinaChar(s.charAt(i))) return true;
    }
    return false;
  }

  public static long trunc(double value) {
    return (long) value;
  }

  public static double roundFloat(double value, int decPos) {
    //按小数位进行四舍五入
    long decValue = (long) Math.pow(10, decPos);
    // Rounds half away from zero: roundFloat(2.345, 2) gives 234.5, fraction 0.5, so (234+1)/100 =
    // 2.35. The 1e-5 tolerance lets values just below .5 round up.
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

  public static double floatMod(double base, double  divisor) {
    //计算小数的余数
    if (divisor == 0) return 0;
    // The 1e-5 nudge keeps quotients such as 2.9999999 from truncating to 2. A zero divisor
    // returns 0.
    return base - trunc((base / divisor) + 1e-5) * divisor;
  }

  public static double safeStrToFloat(String s) {
    //安全地将字符串转化为小数
    try {
      return Double.parseDouble(s);
    }
    catch (Exception ex) {
      return 0;
    }
  }

  //常数
private static final CommonFunctionListener commonFunctionListener = new CommonFunctionListener();

  public static final String[] COMPARE_OPS;
  public static final String[] COMPARE_CONJ;

  //私有成员
  private NiporlanParser niporlanParser = null;
  private int estimateType = 0;
  private char ch = 0;

  private SyntaxData estimateData = new SyntaxData();

}
