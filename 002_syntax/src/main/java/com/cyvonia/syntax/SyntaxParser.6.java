/*
 * Parses one operand of a formula at the parser's character cursor (ch and expi) and evaluates it
 * into a SyntaxData. Depending on four public switches, it also appends caption and vision text
 * and writes niporlan entries. multor dispatches on the current character: quoted strings,
 * numbers, parenthesised sub-expressions, bracketed cells and cell ranges, reserved words such as
 * L$, SUM or DATE, and functions supplied by a FunctionListener. Arguments are parsed by recursing
 * into wholeExp, mainItem, parseCellExp or multorFuncParam. Every step reports through the shared
 * field ret, which must be checked before the result is read. Host data is reached through
 * getCellData, getStatData and the dictionary, unit-state and float-row event calls, which run
 * during the parse itself.
 */
package com.cyvonia.syntax;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Keeps the parse cursor, the status code and its scratch values in instance fields that the
 * recursive calls share, so one instance works on one formula at a time.
 */
public final class SyntaxParser {

  //是否允许参数中有单元格语法
  public boolean hasCellSyntax = true;
  //是否允许生成尼泊伦描述
  public boolean hasMakeNiporlan = true;
  //是否允许生成表达式描述
  public boolean hasExpDescription = true;
  //是否允许单元格的字面量
  public boolean hasExpVision = true;

  //是否处于检查模式
  public boolean isCheckMode = false;

  /**
   * Read here only to decide whether string and integer literals, and integer-looking literals too
   * large for int, are written to niporlan. They are written only when inParseCell is false and
   * inEffectCheck is true. Neither flag is assigned anywhere in multor.
   */
  private boolean inParseCell = false;
  private boolean inEffectCheck = false;

  /**
   * Read position in the formula text that goes with ch. The custom-function branch saves it
   * together with ch and restores both to undo its lookahead. The cell fallback moves it back by
   * the identifier's length.
   */
  private int expi = 0;
  /**
   * Character under the cursor; '\0' marks the end of the text and ends string, quoted-argument
   * and aggregate scans. Each branch tests ch first and then calls getChar to consume it.
   */
  private char ch = '\0';
  /**
   * Status of the last parse step, with 0 for success and any other value an error code. multor
   * sets it before every return. After each nested call it returns at once when ret is non-zero,
   * sometimes replacing the code with its own, such as 17 or 153.
   */
  private int ret = 0;
  /**
   * Shared scratch operand. It serves as the dummy second argument for checkOpType, as the holder
   * for constants written to niporlan and as the moving cell in range walks. Because recursion
   * reuses it, each use sets the fields it needs right before the call that reads them.
   */
  private SyntaxData tempSyData = new SyntaxData();
  /**
   * Shared text buffer for string literals, identifiers, quoted arguments and aggregate text;
   * every use starts with setLength(0) so leftovers from a nested parse are dropped.
   */
  private StringBuffer tmpStrBuffer = new StringBuffer(); //暂存公式代码
  /**
   * Holds the identifier just read, which the reserved-word dispatch compares. INLIST, DICTVALUE,
   * FLOATSTAT and FLOATCOPY later reuse it for a dictionary name, mode name or flag text, after
   * dispatch is over.
   */
  private String tmpStr = "";
  /**
   * Optional meaning name for DICTVALUE, set to "" when the formula gives none.
   */
  private String tmpStr2 = "";
  /**
   * Accumulator for a numeric literal, kept as a double so that long digit runs do not overflow
   * before the int-or-real choice is made.
   */
  private double tempReal = 0;
  /**
   * Parenthesis depth while an aggregate's argument text is scanned, and the digit count that STR
   * hands to FloatToStr.
   */
  private int tmpInt = 0;
  /**
   * True while an aggregate scan is inside double quotes, so parentheses, brackets, commas and ')'
   * inside quoted text do not end or nest the argument.
   */
  private boolean tmpBool = false;

  /**
   * Place value of the next fractional digit: 0.1 for the first digit after the point, then 0.01,
   * and so on.
   */
  private double decPos = 0;
  /**
   * Not assigned in multor. When false, callFunction receives true as its last argument, the same
   * as when isCheckMode is set.
   */
  private boolean canAssignValue;

  /**
   * An identifier found among this map's keys takes the reserved-word path, and any other name is
   * tried as a custom function or a cell. A key that none of the branches below matches ends with
   * ret 102. containsKey is called on the map, so it must be assigned before the first parse.
   */
  static public HashMap RESERVED_SIGNS;

  //解析一个运算项：字符串、数字、括号表达式、单元格、保留字函数及自定义函数
  private void multor(SyntaxData data) {
    // data receives the operand's type and value. data1 and data2 carry the second and third
    // arguments of reserved functions. Both come from newSyntaxData, and the finally block returns
    // them through disposeSyntaxData on every exit, including the many early returns.
    SyntaxData data1 = newSyntaxData();
    SyntaxData data2 = newSyntaxData();
    try {
      // An operand is required here, so reaching the end marker sets 9 and leaves data untouched.
      if (ch == '\0') { //表达式结束
        ret = 9;
        return;
      }else if (ch==' '){
        skipSpaces();
      }

      // A double quote opens a string literal whose value is everything up to the next double
      // quote. There is no escape, so the value cannot itself contain a double quote.
      if (ch == '"') { //字符串
        tmpStrBuffer.setLength(0);
        getChar();
        // If the text ends before a closing quote, the loop stops at '\0' and the characters read
        // so far become the value without any error code.
        while ( (ch != '"') && (ch != '\0')) {
          tmpStrBuffer.append(ch);
          getChar();
        }
        if (ch == '"') {
          getChar(); //接收掉'"'
        }
        // The caption shows the text wrapped in quotes again, so the literal "ab" is captioned as
        // "ab" with its quotes.
        if (hasExpDescription)this.addStringCaption("\"" + tmpStrBuffer + "\"");

        // Type 3 is the code these branches pair with cdString. isNull is cleared so the literal
        // counts as a present value, which ISNULL later reports.
        data.type = 3;
        data.cdString = tmpStrBuffer.toString();
        data.isNull=false;

        if(this.hasMakeNiporlan&&!inParseCell&&inEffectCheck)
          writeNiporlan(data);
        ret = 0;
        return;
      }
      else if ( (ch >= '0') && (ch <= '9') || (ch == '-') && (getNextChar() >= '0') && (getNextChar() <= '9')) {
        if (hasExpDescription)this.addStringCaption(ch);
        // With a sign, the '-' is added to the caption and the first digit is negated, so "-7"
        // starts the accumulator at -7 and later digits take the same sign through copySign.
        if (ch=='-'){
          getChar();
          if (hasExpDescription)this.addStringCaption(ch);
          // Negating a first digit of 0 gives -0.0, which still carries the sign for copySign. For
          // "-0.5" the accumulator starts at -0.0 and then becomes -0.0 + copySign(5, -0.0) * 0.1
          // = -0.5.
          tempReal = -Double.parseDouble(String.valueOf(ch));
        }
        else
          tempReal = Double.parseDouble(String.valueOf(ch));
        getChar();
        while ( (ch >= '0') && (ch <= '9')) {
          if (hasExpDescription)this.addStringCaption(ch);
          // Digits accumulate in base 10 and take the number's sign. For "123": 1, then 1*10+2=12,
          // then 12*10+3=123; for "-12": -1, then -12.
          tempReal = tempReal * 10 + Math.copySign(Double.parseDouble(String.valueOf(ch)), tempReal); //将ascii数字（数字形态）换算为数值
          getChar();
        }
        // Fraction digits add their value times decPos. For "3.25": 3, then 3 + 2*0.1 = 3.2, then
        // 3.2 + 5*0.01 = 3.25. A bare trailing point such as "3." gives 3.0.
        if (ch == '.') { //数字小数点部分
          if (hasExpDescription)this.addStringCaption(ch);
          getChar();
          decPos = 0.1;
          while ( (ch >= '0') && (ch <= '9')) {
            if (hasExpDescription)this.addStringCaption(ch);
            tempReal = tempReal + Math.copySign(Double.parseDouble(String.valueOf(ch)), tempReal) * decPos;
            decPos /= 10; //下一位小数点后的数字将影响的值
            getChar();
          }
          // Any literal with a point becomes type 2 with cdReal, even when the fraction is zero.
          // It is written to niporlan whenever hasMakeNiporlan is set, without the inParseCell and
          // inEffectCheck conditions used for the other literals.
          data.type = 2;
          data.cdReal = tempReal;
          data.isNull=false;
          if(this.hasMakeNiporlan)
            writeNiporlan(data);
          ret = 0;
          return;
        }
        else if (Math.abs(tempReal) < Integer.MAX_VALUE) {
          data.type = 1;
          data.cdInt = (int) tempReal;
          data.isNull=false;
          if(this.hasMakeNiporlan&&!inParseCell&&inEffectCheck)
            writeNiporlan(data);
          ret = 0;
          return;
        }
        else {
          data.type = 2;
          data.cdReal = tempReal;
          data.isNull=false;
          if(this.hasMakeNiporlan&&!inParseCell&&inEffectCheck)
            writeNiporlan(data);
          ret = 0;
          return;
        }
      }
      else if (ch == '(') {  //运算的优先级
        if (hasExpDescription)this.addStringCaption(ch);
        getChar();
        wholeExp(data);
        if (ret != 0) {
          return;
        }
        if (ch==' '){
          skipSpaces();
        }
        if (ch != ')') {
          ret = 3;
          return;
        }
        if (hasExpDescription)this.addStringCaption(ch);
        getChar();
        ret = 0;
        return;
      }
      else if (ch == '[' && hasCellSyntax) {
        parseCellExp(data);
        if (ret != 0) {
          return;
        }
        if (ch==' '){
          skipSpaces();
        }

        // '&' after the first reference joins two cell references into a range. A failure to parse
        // the second end, or either end flagged isZB, is reported as 153.
        if (ch == '&') {
          getChar();
          if (ch==' '){
            skipSpaces();
          }
          parseCellExp(data1);
          if (ret != 0) {
            ret=153;
            return;
          }
          if (data.cdCell.isZB || data1.cdCell.isZB) {
            ret=153;
            return;
          }
          // Caption and vision both show the two ends joined by '&', using each cell's toString.
          if (hasExpDescription)this.addStringCaption(data.cdCell.toString() + '&' + data1.cdCell.toString());
          if (hasExpVision)this.addStringVision(data.cdCell.toString() + '&' +data1.cdCell.toString());
          if (hasMakeNiporlan) {
            // tempSyData is assigned from data so the loop can change only tempSyData.cdCell's row
            // and col, while the bounds keep coming from data.cdCell and data1.cdCell.
            tempSyData.assign(data); //先将施行单元格赋给他自己
            // The range is walked row by row and then column by column, with both ends inclusive.
            // Each cell is fetched and emitted. Every cell after the first is followed by
            // writeNiporlan(OP_PLUS), so the cells are combined pairwise. For a 2x2 range that gives 4
            // cells and 3 combining entries. If the first row or column is larger than the second,
            // the loops do not run and nothing is emitted.
            for (int vi = data.cdCell.row; vi <= data1.cdCell.row; vi++) {
              for (int vj = data.cdCell.col; vj <= data1.cdCell.col; vj++) {
                tempSyData.cdCell.row = vi;
                tempSyData.cdCell.col = vj;
                // Each cell's value is fetched into tempSyData.value before the cell is written. A
                // non-zero code from getCellData returns at once, with the cells already visited
                // left written.
                ret = getCellData(tempSyData.cdCell, tempSyData.value);
                //对参加运算的所有数据执行取数
                if (ret != 0) {
                  return;
                }
                writeNiporlan(tempSyData.cdCell);
                if (!( (vi == data.cdCell.row) && (vj == data.cdCell.col))) {
                  writeNiporlan(OP_PLUS);
                }
              }
            }
          }
          // checkOpType under OP_CPLUS checks the two ends together, and any code it sets is
          // replaced by 153.
          this.checkOpType(data, data1, OP_CPLUS);
          if (ret != 0) {
            ret=153;
            return;
          }
          ret = 0;
          return;
        }
        else {
          // A lone cell reference adds its caption and vision and writes the cell itself, not its
          // value, to niporlan.
          if (hasExpDescription)this.addCellCaption(data.cdCell);
          if (hasExpVision)this.addCellVision(data.cdCell);
          if (hasMakeNiporlan) { //为单一值加入去数
            writeNiporlan(data.cdCell);
          }
          ret = 0;
          return;
        }

      }
      else if (this.isFirstSignChar(ch)) { //标识符
        tmpStrBuffer.setLength(0);
        tmpStrBuffer.append(ch);
        getChar();
        while (isSignChar(ch) || ch == '$') {
          tmpStrBuffer.append( ch);
          getChar();
        }
        //取得标识符
        tmpStr = tmpStrBuffer.toString();

        // Every reserved function that needs parentheses reports 2 when '(' does not follow, 14
        // for a missing ',', 15 for a bad numeric argument and 3 for a missing ')'. The codes are
        // set this way in each branch below.
        if (RESERVED_SIGNS.containsKey(tmpStr)) {

          // L$(text, n) passes position 1 and count n to asciiCopy and stores its result as the
          // new string value.
          if (tmpStr.equals("L$")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("L$(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            // Every string function checks its first argument against an empty string using
            // OP_PLUS. Any failure there, or a result that is not a string, is reported as code 17.
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            wholeExp(data1);
            if (ret != 0) {
              return;
            }
            // The count must already be type 1, so a real such as 2.0 is rejected with 15 rather
            // than truncated.
            if (data1.type != 1) {
              ret = 15;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            if (hasExpDescription)this.addStringCaption(")");
            // The function name is written after its arguments, which wholeExp has already parsed,
            // so the niporlan entries are in argument-then-operator order.
            if (hasMakeNiporlan)
              writeNiporlan("L$");
            getChar();
            data.cdString = asciiCopy(data.cdString, 1, data1.cdInt);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("M$")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("M$(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            wholeExp(data1);
            if (ret != 0) {
              return;
            }
            if (data1.type != 1) {
              ret = 15;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            wholeExp(data2);
            if (ret != 0) {
              return;
            }
            if (data2.type != 1) {
              ret = 15;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan)
              writeNiporlan("M$");
            data.cdString = asciiCopy(data.cdString, data1.cdInt, data2.cdInt);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("R$")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("R$(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            wholeExp(data1);
            if (ret != 0) {
              return;
            }
            if (data1.type != 1) {
              ret = 15;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan)
              writeNiporlan("R$");
            // The start is length + 1 - n. For a 5-long text and n = 2 the start is 4 and two
            // characters are copied. When n exceeds the length the start drops below 1 and the
            // text is kept as it was.
            if (asciiLength(data.cdString) + 1 - data1.cdInt >= 1) {
              data.cdString =
                  asciiCopy(data.cdString,
                            asciiLength(data.cdString) + 1 - data1.cdInt,
                            data1.cdInt);
            }
            else {
              data.cdString = data.cdString;
            }
            ret = 0;
            return;
          }
          else if (tmpStr.equals("POS")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("字符位置(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret == 0) {
              if (data.type != 3) {
                ret = 17;
                return;
              }
              if (ch==' '){
                skipSpaces();
              }
              if (ch != ',') {
                ret = 14;
                return;
              }
              if (hasExpDescription)this.addStringCaption(",");
              getChar();
              wholeExp(data1);
              if (ret != 0) {
                return;
              }
              tempSyData.type = 3;
              tempSyData.cdString = "";
              checkOpType(data1, tempSyData, OP_PLUS);
              if (ret == 0) {
                if (data1.type != 3) {
                  ret = 17;
                  return;
                }
                if (ch==' '){
                  skipSpaces();
                }
                if (ch != ')') {
                  ret = 3;
                  return;
                }
                getChar();
                if (hasExpDescription)this.addStringCaption(")");

                if (hasMakeNiporlan) {
                  writeNiporlan("POS");
                }
                data.type = 1;
                // The two strings are passed to asciiPos in argument order, and its int result
                // replaces the operand with type 1.
                data.cdInt = asciiPos(data.cdString, data1.cdString);
                ret = 0;
                return;
              }
              else {
                ret = 17;
                return;
              }

            }
            else {
              ret = 17;
              return;
            }
          }
          else if (tmpStr.equals("T") || tmpStr.equals("TRUE")) {
            if (hasExpDescription)this.addStringCaption("真");
            data.type = 5;
            data.cdBool = true;
            data.isNull=false;
            if(hasMakeNiporlan)
              writeNiporlan(data);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("F") || tmpStr.equals("FALSE")) {
            if (hasExpDescription)this.addStringCaption("假");
            data.type = 5;
            data.cdBool = false;
            data.isNull=false;
            if(hasMakeNiporlan)
              writeNiporlan(data);
            ret = 0;
            return;
          }

          else if (tmpStr.equals("NOT")) {
            if (hasExpDescription)this.addStringCaption("非 ");
            mainItem(data);
            if (ret != 0) {
              return;
            }
            if (data.type != 5) {
              ret = 152;
              return;
            }
            if (hasMakeNiporlan)
              writeNiporlan(OP_NOT);
            // OP_NOT is written after the operand's own entries, and the value is inverted here so
            // that parsing also produces the result.
            data.cdBool = !data.cdBool;
            ret = 0;
            return;

          }
          else if (tmpStr.equals("ABS")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            if (hasExpDescription)this.addStringCaption("绝对值(");
            getChar();
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            data1.type = 1;
            data1.cdInt = 1;
            // This check against an int of 1 (OP_PRODUCT) only confirms that the argument is numeric.
            // The type it leaves in data decides which branch below runs.
            checkOpType(data, data1, OP_PRODUCT);
            if (ret != 0) { //以上代码用于类型确认
              return;
            }
            if (hasMakeNiporlan) {
              writeNiporlan("ABS");
            }
            switch (data.type) {
              case 1:
                data.cdInt = Math.abs(data.cdInt);
                break;
              case 2:
                data.cdReal = Math.abs(data.cdReal);
                break;
            }
            ret = 0;
            return;
          }
          else if (tmpStr.equals("INT")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            if (hasExpDescription)this.addStringCaption("取整(");
            getChar();
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            data1.type = 1;
            data1.cdInt = 1;
            checkOpType(data, data1, OP_PRODUCT);
            if (ret != 0) { //以上代码用于类型确认
              return;
            }
            if (hasMakeNiporlan) {
              writeNiporlan("INT");
            }
            // The type is preserved. An int is left as it is, and a real is replaced by trunc of
            // itself but remains type 2, so INT(2.7) yields a real.
            switch (data.type) {
              case 1:
                data.cdInt = data.cdInt;
                break;
              case 2:
                data.cdReal = trunc(data.cdReal);
                break;
            }
            ret = 0;
            return;
          }
          else if (tmpStr.equals("ROUND")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            if (hasExpDescription)this.addStringCaption("四舍五入取整(");
            getChar();
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            tempSyData.isNull=false;
            checkOpType(data, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch == ',') {
              getChar();
              if(hasExpDescription)this.addStringCaption(",");
              if (ch==' '){
                skipSpaces();
              }
              // The digit count is read with multor, not wholeExp, so it must be a single operand.
              // ROUND(x, 2) works, but ROUND(x, 1+1) stops at '+' and then fails the ')' check
              // with 3. A non-int count gives 15.
              multor(data1);
              if (ret != 0) {
                return;
              }
              if (data1.type != 1) {
                ret = 15;
                return;
              }

            }
            else {
              // When the count is omitted, a 0 constant is written so ROUND's niporlan entries
              // carry the same number of arguments either way.
              data1.type = 1;
              data1.cdInt = 0;
              if (hasMakeNiporlan)
                writeNiporlan(data1); //为round参数
            }

            if (ch==' '){
              skipSpaces();
            }
            // A missing ')' sets 3, but one more character is still consumed and ')' appended to
            // the caption before the error is returned.
            if (ch != ')') {
              ret = 3;
            }
            getChar();

            if (hasExpDescription)this.addStringCaption(")");
            if (ret != 0) {
              return;
            }

            if (hasMakeNiporlan) {
              writeNiporlan("ROUND");
            }
            // An int argument is rounded through roundFloat, then Math.round and a cast back to
            // int, so it stays type 1. A real stays type 2 with roundFloat's result.
            switch (data.type) {
              case 1:
                data.cdInt = (int) Math.round(roundFloat(data.cdInt, data1.cdInt));
                break;
              case 2:
                data.cdReal = roundFloat(data.cdReal, data1.cdInt);
                break;
            }
            ret = 0;
            return;
          }
          else if (tmpStr.equals("MOD")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("取模(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            tempSyData.isNull=false;
            checkOpType(data, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            wholeExp(data1);
            if (ret != 0) {
              return;
            }

            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            checkOpType(data1, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");

            if (hasMakeNiporlan) {
              writeNiporlan("MOD");
            }
            // Both operands are widened to reals before floatMod, so MOD(7, 2) produces a type 2
            // real even though both inputs are ints.
            if (data.type == 1) {
              data.type = 2;
              data.cdReal = data.cdInt;
            }

            if (data1.type == 1) {
              data1.type = 2;
              data1.cdReal = data1.cdInt;
            }

            data.cdReal = floatMod(data.cdReal, data1.cdReal);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("POWER")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("乘方(");

            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            checkOpType(data, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            wholeExp(data1);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            checkOpType(data1, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              return;
            }

            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }

            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan) {
              writeNiporlan("POWER");
            }
            if (data.type == 1) {
              data.type = 2;
              data.cdReal = data.cdInt;
            }
            if (data1.type == 1) {
              data1.type = 2;
              data1.cdReal = data1.cdInt;
            }

            //负数的非整数次方结果记为1
            if ( (data.cdReal < 0) && (Math.abs(data1.cdReal - trunc(data1.cdReal)) > 0.00001)) {
              data.cdReal = 1;
            }
            else {
              data.cdReal = Math.pow(data.cdReal, data1.cdReal);
            }
            ret = 0;
            return;
          }
          else if (tmpStr.equals("TAN")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            if (hasExpDescription)this.addStringCaption("正切值(");
            getChar();
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            data1.type = 1;
            data1.cdInt = 1;
            checkOpType(data, data1, OP_PRODUCT);
            if (ret != 0) { //以上代码用于类型确认
              return;
            }
            if (hasMakeNiporlan) {
              writeNiporlan("TAN");
            }
            // An int argument is passed to Math.tan as it is, and the result is always stored as a
            // real, so TAN(0) gives 0.0 of type 2.
            switch (data.type) {
              case 1:
                data.cdReal = Math.tan(data.cdInt);
                break;
              case 2:
                data.cdReal = Math.tan(data.cdReal);
                break;
            }
            data.type = 2;
            ret = 0;
            return;
          }
          else if (tmpStr.equals("ATAN")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            if (hasExpDescription)this.addStringCaption("反正切值(");
            getChar();
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            data1.type = 1;
            data1.cdInt = 1;
            checkOpType(data, data1, OP_PRODUCT);
            if (ret != 0) { //以上代码用于类型确认
              return;
            }
            if (hasMakeNiporlan) {
              writeNiporlan("ATAN");
            }
            switch (data.type) {
              case 1:
                data.cdReal = Math.atan(data.cdInt);
                break;
              case 2:
                data.cdReal = Math.atan(data.cdReal);
                break;
            }
            data.type = 2;
            ret = 0;
            return;
          }
          else if (tmpStr.equals("LN")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            if (hasExpDescription)this.addStringCaption("自然对数(");
            getChar();
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            data1.type = 1;
            data1.cdInt = 1;
            checkOpType(data, data1, OP_PRODUCT);
            if (ret != 0) { //以上代码用于类型确认
              return;
            }
            if (hasMakeNiporlan) {
              writeNiporlan("LN");
            }
            switch (data.type) {
              case 1:
                data.cdReal = Math.log(data.cdInt);
                break;
              case 2:
                data.cdReal = Math.log(data.cdReal);
                break;
            }
            data.type = 2;
            ret = 0;
            return;
          }
          else if (tmpStr.equals("LOG10")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            if (hasExpDescription)this.addStringCaption("10为底的对数(");
            getChar();
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            data1.type = 1;
            data1.cdInt = 1;
            checkOpType(data, data1, OP_PRODUCT);
            if (ret != 0) { //以上代码用于类型确认
              return;
            }
            if (hasMakeNiporlan) {
              writeNiporlan("LOG10");
            }
            switch (data.type) {
              case 1:
                // The base-10 logarithm is taken as a quotient of natural logarithms, which can
                // miss the exact value in the last bit: 1000 gives 2.9999999999999996.
                data.cdReal = Math.log(data.cdInt) / Math.log(10);
                break;
              case 2:
                data.cdReal = Math.log(data.cdReal) / Math.log(10);
                break;
            }
            data.type = 2;
            ret = 0;
            return;
          }
          else if (tmpStr.equals("LOG")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("对数(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            checkOpType(data, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            wholeExp(data1);
            if (ret != 0) {
              return;
            }

            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            checkOpType(data1, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");

            if (hasMakeNiporlan) {
              writeNiporlan("LOG");
            }
            if (data.type == 1) {
              data.type = 2;
              data.cdReal = data.cdInt;
            }
            if (data1.type == 1) {
              data1.type = 2;
              data1.cdReal = data1.cdInt;
            }

            // A base of 1 makes the divisor Math.log(1) = 0.0, so the result is infinite or NaN
            // rather than an error code.
            data.cdReal = Math.log(data.cdReal) / Math.log(data1.cdReal);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("VAL")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("求值(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }

            tempSyData.type = 3;
            tempSyData.cdString = "";

            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }

            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan) {
              writeNiporlan("VAL");
            }
            data.type = 2;
            data.cdReal = safeStrToFloat(data.cdString);

            ret = 0;
            return;
          }

          else if (tmpStr.equals("STR")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("转字符(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            // Type 9 is the code the aggregate branch pairs with cdCell. Such a value is fetched
            // with getCellData and replaced by the cell's value before it is converted.
            if (data.type == 9) {
              ret = getCellData(data.cdCell, data.value); //对目标执行取数
              if (ret != 0) {
                return;
              }
              data.assign(data.value);
              data.initNullValue();
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch == ',') {
              // A digit count is only allowed after a numeric value, and a comma after any other
              // type is reported as 3.
              if ( (data.type != 1) &&
                  (data.type != 2)) {
                ret = 3;
                return;
              }
              getChar();
              if (hasExpDescription)this.addStringCaption(",");
              wholeExp(data1);
              if (ret != 0) {
                return;
              }
              tempSyData.type = 1;
              tempSyData.cdInt = 1;
              checkOpType(data1, tempSyData, OP_PRODUCT);
              if (ret != 0) {
                ret = 15;
                return;
              }
              if ( (data1.type != 1) &&
                  (data1.type != 2)) {
                ret = 15;
                return;
              }
              // A real digit count is cut by the int cast toward zero, so 2.9 gives 2.
              if (data1.type == 2) {
                tmpInt = (int) data1.cdReal;
              }
              else {
                tmpInt = data1.cdInt;
              }
              if (ch==' '){
                skipSpaces();
              }
              if (ch == ',') {
                getChar();
                if (hasExpDescription)this.addStringCaption(",");
                wholeExp(data1);
                if (ret != 0) {
                  return;
                }
                // The third argument must be type 5, the boolean code, or ret becomes 19.
                if (data1.type != 5) {
                  ret = 19;
                  return;
                }
              }
              else {
                // With the flag omitted, a false constant is written and data1.cdBool is set to
                // false for FloatToStr.
                tempSyData.type = 5;
                tempSyData.cdBool = false;
                if (hasMakeNiporlan)
                  writeNiporlan(tempSyData);
                data1.cdBool = false;
              }
            }
            else {
              // With only the value given, a 0 count and a false flag are both written, so the
              // niporlan output carries all three arguments either way.
              tempSyData.type = 1;
              tempSyData.cdInt = 0;
              if(hasMakeNiporlan)
                writeNiporlan(tempSyData);
              tmpInt = 0;
              tempSyData.type = 5;
              tempSyData.cdBool = false;
              if(hasMakeNiporlan)
                writeNiporlan(tempSyData);
              data1.cdBool = false;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan) {
              writeNiporlan("STR");
            }
            // Numbers are formatted with FloatToStr using the count and flag. Any other type is
            // converted with its own toString. Either way the result is type 3.
            if (data.type == 1) {
              data.type = 3;
              data.cdString = FloatToStr(data.cdInt, tmpInt, data1.cdBool);
            }
            else if (data.type == 2) {
              data.type = 3;
              data.cdString = FloatToStr(data.cdReal, tmpInt, data1.cdBool);
            }
            else {
              data.cdString = data.toString();
              data.type = 3;
            }
            ret = 0;
            return;
          }
          else if (tmpStr.equals("IDC")) { //校验位
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("校验位(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");

            if (hasMakeNiporlan) {
              writeNiporlan("IDC");
            }
            data.cdString = String.valueOf(idc(data.cdString));
            ret = 0;
            return;
          }
          else if (tmpStr.equals("ISDIGIT")) { //是否数字
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("是数字(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan) {
              writeNiporlan("ISDIGIT");
            }

            data.type = 5;
            data.cdBool = this.isDigit(data.cdString);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("LEN")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("长度(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan) {
              writeNiporlan("LEN");
            }

            data.type = 1;
            data.cdInt = asciiLength(data.cdString);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("ISNULL")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("是空值(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            if (data.type == 9) {
              ret = getCellData(data.cdCell, data.value); //对目标执行取数
              if (ret != 0) {
                return;
              }
              data.assign(data.value);
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan) {
              writeNiporlan("ISNULL");
            }
            // The result is read from data.isNull just before it is overwritten, so a literal
            // yields false because literals clear isNull.
            data.type = 5;
            data.cdBool = data.isNull;
            ret = 0;
            return;
          }
          else if (tmpStr.equals("EXISTCHINESE")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("有中文(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");

            if (hasMakeNiporlan) {
              writeNiporlan("EXISTCHINESE");
            }

            data.type = 5;
            data.cdBool = existChinese(data.cdString);

            ret = 0;
            return;
          }
          else if (tmpStr.equals("INLIST")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("在列表中(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }

            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            if (ch == ' ') {
              skipSpaces();
            }
            // If what follows is not the start of an identifier, the rest is a comma-separated
            // list of string expressions. Otherwise it is a dictionary name.
            if (!isFirstSignChar(ch)) {
              // The result type is set to boolean before the loop, but the comparisons below read
              // only data.cdString, which still holds the text being tested.
              data.type = 5;
              data.cdBool = false;
              CommonData tempCount = new CommonData();
              tempCount.type = 1;
              tempCount.cdInt = 0;
              do {
                if (ch == ',') {
                  getChar();
                  if (hasExpDescription)this.addStringCaption(",");
                }
                wholeExp(data1);
                if (ret != 0) {
                  return;
                }
                if (data1.type != 3) {
                  ret = 17;
                  return;
                }

                // An item matches when it equals the text or is a non-empty prefix of it.
                // INLIST("1234", "12", "9") is true through "12". An empty item matches only an
                // empty text. All items are still parsed after a match.
                if ( (data.cdString.equals(data1.cdString)) ||
                    ( (!data1.cdString.equals("")) &&
                     (data.cdString.indexOf(data1.cdString) == 0))) {
                  data.cdBool = true; //相等或以其开头
                }
                tempCount.cdInt++;
                if (ch==' '){
                  skipSpaces();
                }
              }
              while (ch == ',');
              // The item count is written as an int constant before INLIST, so the niporlan
              // entries record how many list values precede it.
              if (hasMakeNiporlan)
                writeNiporlan(tempCount);
              if (hasMakeNiporlan)
                writeNiporlan("INLIST");
            }
            else {
              // In the dictionary form the name is read over isSignChar characters only, without
              // the '$' allowed in ordinary identifiers. It is written to niporlan as a string
              // constant.
              tmpStrBuffer.setLength(0);
              tmpStrBuffer.append(ch);
              getChar();
              while (isSignChar(ch)) {
                tmpStrBuffer.append(ch);
                getChar();
              }
              tmpStr = tmpStrBuffer.toString();
              if (hasExpDescription)this.addStringCaption(tmpStr);

              tempSyData.type = 3;
              tempSyData.cdString = tmpStr;
              if (hasMakeNiporlan)
                writeNiporlan(tempSyData);
              // getInDict answers through the event: event.inDict becomes the boolean result and
              // INDICT, not INLIST, is written for this form.
              DictMeaningEvent event=new DictMeaningEvent(this);
              event.code=data.cdString;
              event.dictName=tmpStr;
              event.meaningName="";
              ret=getInDict(event) ;
              if(ret!=0)
                return;
              data.type = 5;
              data.cdBool = event.inDict;

              if (hasMakeNiporlan) {
                writeNiporlan("INDICT");
              }

            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            ret = 0;
            return;

          }
          //字典直接取值
          else if ( (tmpStr.equals("DICTVALUE")) ||
                   (tmpStr.equals("DV")) ||
                   (tmpStr.equals("GETMEANING"))) {
            // DICTVALUE, DV and GETMEANING are three spellings of one lookup: a code string, a
            // dictionary name and an optional meaning name. All three write the same DICTVALUE
            // entry.
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("取字典值(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }

            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");
            getChar();
            if (ch==' '){
              skipSpaces();
            }
            // The dictionary name is taken as raw identifier text, not evaluated, and written to
            // niporlan as a string constant.
            tmpStrBuffer.setLength(0);
            tmpStrBuffer.append(ch);
            getChar();
            while (isSignChar(ch)) {
              tmpStrBuffer.append(ch);
              getChar();
            }
            tmpStr = tmpStrBuffer.toString();
            if (hasExpDescription)this.addStringCaption(tmpStr);

            tempSyData.type = 3;
            tempSyData.cdString = tmpStr;
            if(hasMakeNiporlan)
              writeNiporlan(tempSyData);
            // A second name after a comma selects the meaning. Without it, an empty string is
            // written and passed, so the niporlan argument count stays the same.
            if (ch == ',') {
              if (hasExpDescription)this.addStringCaption(",");
              getChar();
              if(ch==' '){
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
              if (hasExpDescription)this.addStringCaption(tmpStr2);

              tempSyData.type = 3;
              tempSyData.cdString = tmpStr2;
              if(hasMakeNiporlan)
                writeNiporlan(tempSyData);
            }
            else {
              tmpStr2 = "";
              tempSyData.type = 3;
              tempSyData.cdString = "";
              if(hasMakeNiporlan)
                writeNiporlan(tempSyData);
            }
            // getDictValue fills event.meaningValue from the code, dictionary and meaning names,
            // and a non-zero code from it is returned as is.
            DictMeaningEvent event = new DictMeaningEvent(this);
            event.code = data.cdString;
            event.dictName = tmpStr;
            event.meaningName = tmpStr2;
            ret=getDictValue(event);
            if(ret!=0)
              return;
            // The operand takes the looked-up value and its type, so DICTVALUE's result type
            // depends on the dictionary data.
            data.assign(event.meaningValue);
            if (hasMakeNiporlan) {
              writeNiporlan("DICTVALUE");
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            ret = 0;
            return;
          }

          else if (tmpStr.equals("STATE")) {

            // STATE accepts zero, one or two string arguments and asks getUnitState for an int
            // state through a UnitStateEvent.
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("单位状态(");
            if (ch==' '){
              skipSpaces();
            }
            // Any argument must pass the string check, else 17. A missing second argument is
            // written and passed as an empty string.
            if (ch != ')') {
                 wholeExp(data);
                 if (ret != 0) {
                   return;
                 }
                 tempSyData.type = 3;
                 tempSyData.cdString = "";
                 checkOpType(data, tempSyData, OP_PLUS);
                 if (ret != 0) {
                   ret = 17;
                   return;
                 }
                 if (data.type != 3) {
                   ret = 17;
                   return;
                 }
                 if (ch==' '){
                   skipSpaces();
                 }
                 if (ch == ',') {
                   getChar();
                   if (hasExpDescription)this.addStringCaption(",");
                   wholeExp(data1);
                   if (ret != 0) {
                     return;
                   }
                   tempSyData.type = 3;
                   tempSyData.cdString = "";
                   checkOpType(data1, tempSyData, OP_PLUS);
                   if (ret != 0) {
                     ret = 17;
                     return;
                   }
                   if (data1.type != 3) {
                     ret = 17;
                     return;
                   }
                 }
                 else{
                   tempSyData.type = 3;
                   tempSyData.cdString = "";
                   if(hasMakeNiporlan)
                     writeNiporlan(tempSyData);
                   data1.cdString="";
                 }

            }
            else{
              // With empty parentheses, two empty string constants are written and both strings
              // are set to "", so every form hands the event two strings.
              tempSyData.type = 3;
              tempSyData.cdString = "";
              tempSyData.isNull=false;
              if(hasMakeNiporlan)
                writeNiporlan(tempSyData);
              if(hasMakeNiporlan)
                writeNiporlan(tempSyData);
              data.cdString="";
              data1.cdString="";
            }
            // The event is built from the two strings, and event.state becomes the type 1 result.
            // The entry written is named UNITSTATE, not STATE.
            UnitStateEvent event=new UnitStateEvent(this,data.cdString,data1.cdString);
            ret=getUnitState(event);
            if(ret!=0)
              return;
            data.isNull=false;
            data.type = 1;
            data.cdInt = event.state;

            if (hasMakeNiporlan) {
              writeNiporlan("UNITSTATE");
            }
            if (ch==' '){
              skipSpaces();
            }

            if (ch != ')') {
              ret = 3;
              return;
            }

            getChar();

            if (hasExpDescription)this.addStringCaption(")");

            ret = 0;
            return;
          }
          else if (tmpStr.equals("FLOATSTAT")) {
            // FLOATSTAT('expression', 'condition', mode) takes single-quoted raw text that this
            // parser stores in the event without evaluating it. Condition and mode are optional.
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("浮动行统计(");
            if (ch==' '){
              skipSpaces();
            }
            // Each quoted argument must open and close with a single quote, and a missing quote at
            // either end is reported as 202.
            if (ch != '\''){
              ret = 202;
              return;
            }
            FloatStatEvent event=new FloatStatEvent(this);

            getChar();
            tmpStrBuffer.setLength(0);
            //取出参数1
            while ( (ch != '\'') && (ch != '\0')) {
              tmpStrBuffer.append(ch);
              getChar();
            }
            if(ch!='\''){
              ret = 202;
              return;
            }
            event.expression=tmpStrBuffer.toString();
            getChar();
            if (hasExpDescription)this.addStringCaption("'" + event.expression+"'");
            if (ch==' '){
              skipSpaces();
            }
            // Arguments are positional. To give a mode, a quoted condition must come first, since
            // a comma here is always followed by a check for a quote.
            if(ch==','){
              if (hasExpDescription)this.addStringCaption(",");

              getChar();
              if (ch==' '){
                skipSpaces();
              }
              //取出参数2
              if(ch!='\''){
                ret = 202;
                return;
              }
              getChar();
              tmpStrBuffer.setLength(0);
              while ( (ch != '\'') && (ch != '\0')) {
                tmpStrBuffer.append(ch);
                getChar();
              }
              if(ch!='\''){
                ret = 202;
                return;
              }
              event.condition=tmpStrBuffer.toString();
              getChar();
              if (hasExpDescription)this.addStringCaption("'"+ event.condition+"'");
            }
            else{
              event.condition="";
            }
            if(ch==','){
              if (hasExpDescription)this.addStringCaption(",");

              getChar();
              if (ch==' '){
                skipSpaces();
              }
              tmpStrBuffer.setLength(0);
              //取出参数3
              while (isLetterChar(ch)||this.isChinaChar(ch)) {
                tmpStrBuffer.append(ch);
                getChar();
              }
              tmpStr=tmpStrBuffer.toString();
              if (ch==' '){
                skipSpaces();
              }
              if(DataCell.statSignToInt(tmpStr)<0){
                ret = 202;
                return;
              }
              if (hasExpDescription)this.addStringCaption(tmpStr);
              event.statMode=DataCell.statSignToInt(tmpStr) ;
            }
            else{
              event.statMode=DataCell.STAT_SUM;
            }
            // getFloatStat runs while the formula is being parsed, and its event.value becomes the
            // operand.
            ret=getFloatStat(event);
            if(ret!=0)
              return;
            data.assign(event.value);

            if (hasMakeNiporlan) {
                // The event object itself is written before the FLOATSTAT name, carrying the raw
                // texts in place of argument entries.
                writeNiporlan(event);
                writeNiporlan("FLOATSTAT");
            }
            if (ch==' '){
              skipSpaces();
            }

            if (ch != ')') {
              ret = 3;
              return;
            }


            getChar();

            if (hasExpDescription)this.addStringCaption(")");
            ret = 0;
            return;
          }
          else if (tmpStr.equals("FLOATCOPY")) {
            // FLOATCOPY takes four required single-quoted texts, stored raw in the event in this
            // order: source relation, destination relation, source filter and calculation
            // expressions. Two optional flags may follow.
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("浮动行Copy(");

            FloatCopyEvent event=new FloatCopyEvent(this);

            if (ch==' '){
              skipSpaces();
            }

            if (ch != '\'') {
              ret = 202;
              return;
            }
            getChar();
            tmpStrBuffer.setLength(0);
            while ( (ch != '\'') && (ch != '\0')) {
              tmpStrBuffer.append(ch);
              getChar();
            }

            if (ch!='\''){
              ret = 202;
              return;
            }
            event.sourceRelaExp=tmpStrBuffer.toString();
            getChar();
            if (hasExpDescription)this.addStringCaption("'" + event.sourceRelaExp+"'");

            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }
            if (hasExpDescription)this.addStringCaption(",");

            getChar();
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '\''){
              ret = 202;
              return;
            }
            getChar();
            tmpStrBuffer.setLength(0);
            while ( (ch != '\'') && (ch != '\0')) {
              tmpStrBuffer.append(ch);
              getChar();
            }
            if (ch!='\'')
            {
            ret = 202;
            return;
            }
            event.destRelaExp=tmpStrBuffer.toString();
            getChar();
            if (hasExpDescription)this.addStringCaption("'" + event.destRelaExp+"'");

            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }

            if (hasExpDescription)this.addStringCaption(",");

            getChar();

            if (ch==' '){
              skipSpaces();
            }
            if (ch != '\'') {
              ret = 202;
              return;
            }
            getChar();
            tmpStrBuffer.setLength(0);
            while ( (ch != '\'') && (ch != '\0')) {
              tmpStrBuffer.append(ch);
              getChar();
            }
            if (ch!='\'')
            {
              ret = 202;
              return;
            }
            event.sourceFilter=tmpStrBuffer.toString();
            getChar();

            if (hasExpDescription)this.addStringCaption("'" + event.sourceFilter+"'");

            if (ch==' '){
              skipSpaces();
            }
            if (ch != ',') {
              ret = 14;
              return;
            }

            if (hasExpDescription)this.addStringCaption(",");

            getChar();

            if (ch==' '){
              skipSpaces();
            }
            if (ch != '\''){
              ret = 202;
              return;
            }
            getChar();
            tmpStrBuffer.setLength(0);
            while ( (ch != '\'') && (ch != '\0')) {
              tmpStrBuffer.append(ch);
              getChar();
            }
            if (ch!='\''){
              ret = 202;
              return;
            }
            event.calcExps=tmpStrBuffer.toString();
            getChar();

           if (hasExpDescription)this.addStringCaption("'" + event.calcExps+"'");
            if (ch==' '){
              skipSpaces();
            }
            if(ch==','){
              if (hasExpDescription)this.addStringCaption(",");

              getChar();
              if (ch==' '){
                skipSpaces();
              }
              tmpStrBuffer.setLength(0);
              while (isSignChar(ch) ) {
                tmpStrBuffer.append(ch);
                getChar();
              }
              tmpStr=tmpStrBuffer.toString();
              // Each flag accepts true, false, 1 or 0 in any letter case, and any other text gives
              // 202. isClearData comes first, so isSumCopy can only be given after it. Both
              // default to false.
              if(tmpStr.equalsIgnoreCase("false")||tmpStr.equalsIgnoreCase("0")){
                event.isClearData=false;
              }
              else if(tmpStr.equalsIgnoreCase("true")||tmpStr.equalsIgnoreCase("1")){
                event.isClearData=true;
              }
              else{
                ret = 202;
                return;
              }
              if (hasExpDescription)this.addStringCaption(tmpStr);
            }
            else{
              event.isClearData=false;
            }

            if (ch==' '){
              skipSpaces();
            }
            if(ch==','){
              if (hasExpDescription)this.addStringCaption(",");

              getChar();
              if (ch==' '){
                skipSpaces();
              }
              tmpStrBuffer.setLength(0);
              while ( isSignChar(ch)) {
                tmpStrBuffer.append(ch);
                getChar();
              }
              tmpStr=tmpStrBuffer.toString();
              if(tmpStr.equalsIgnoreCase("false")||tmpStr.equalsIgnoreCase("0")){
                event.isSumCopy =false;
              }
              else if(tmpStr.equalsIgnoreCase("true")||tmpStr.equalsIgnoreCase("1")){
                event.isSumCopy =true;
              }
              else{
                ret = 202;
                return;
              }
              if (hasExpDescription)this.addStringCaption(tmpStr);
            }
            else{
              event.isSumCopy =false;
            }

            // execFloatCopy performs the copy during the parse itself. The operand becomes the
            // type 1 copied row count.
            ret=execFloatCopy(event);
            if(ret!=0)
              return;
            data.type = 1;
            data.cdInt = event.copyRowCount;
            data.isNull = false;

            if(hasMakeNiporlan)
            {
              writeNiporlan(event);
              writeNiporlan("FLOATCOPY");
            }

            if (ch==' '){
              skipSpaces();
            }

            if (ch != ')') {
              ret = 3;
              return;
            }

            getChar();
            if(hasExpDescription)
              addStringCaption(")");
            ret = 0;
            return;

          }

          else if (tmpStr.equals("DATEVALUE")) {
            // DATEVALUE(text) or DATEVALUE(text, format) turns a string into a type 6 date. An
            // omitted format is written and passed as an empty string.
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("日期(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 3;
            tempSyData.cdString = "";
            checkOpType(data, tempSyData, OP_PLUS);
            if (ret != 0) {
              ret = 17;
              return;
            }
            if (data.type != 3) {
              ret = 17;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch == ',') {
              getChar();
              if (hasExpDescription)this.addStringCaption(",");
              wholeExp(data1);
              if (ret != 0) {
                return;
              }
              tempSyData.type = 3;
              tempSyData.cdString = "";
              checkOpType(data1, tempSyData, OP_PLUS);
              if (ret != 0) {
                ret = 17;
                return;
              }
              if (data1.type != 3) {
                ret = 17;
                return;
              }
            }
            else {
              tempSyData.type = 3;
              tempSyData.cdString = "";
              if (hasMakeNiporlan)
                writeNiporlan(tempSyData);
              data1.cdString = "";
            }

            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan)
              writeNiporlan("DATEVALUE");
            data.type = 6;
            // safeStrToDate fills the date and reports success. Text it cannot read leaves a date
            // marked null instead of setting an error code.
            data.isNull = !safeStrToDate(data.getValidcdDate(),data.cdString,data1.cdString);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("FORMATDATE")) {
            // FORMATDATE(date) or FORMATDATE(date, format) turns a type 6 date into text through
            // formatDate. A missing format is written and passed as "".
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("格式化日期(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            // The argument is checked against a cleared date using OP_EQU, and anything that does
            // not pass is reported as code 18. YEAR, MONTH and DAY do the same.
            tempSyData.getValidcdDate();
            tempSyData.type = 6;

            tempSyData.cdDate.clear();

            // Here the cleared date is the first operand and the argument the second, the reverse
            // of the string checks. Any failure, or a result other than type 6, gives 18.
            checkOpType(tempSyData, data, OP_EQU);
            if (ret != 0) {
              ret = 18;
              return;
            }
            if (data.type != 6) {
              ret = 18;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch == ',') {
              if (hasExpDescription)this.addStringCaption(",");
              getChar();
              wholeExp(data1);
              if (ret != 0) {
                return;
              }
              tempSyData.type = 3;
              tempSyData.cdString = "";
              checkOpType(data1, tempSyData, OP_PLUS);
              if (ret != 0) {
                ret = 17;
                return;
              }
              if (data1.type != 3) {
                ret = 17;
                return;
              }
            }
            else {
              tempSyData.type = 3;
              tempSyData.cdString = "";
              if (hasMakeNiporlan)
                writeNiporlan(tempSyData);
              data1.cdString = "";
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan)
              writeNiporlan("FORMATDATE");
            data.cdString = formatDate(data.getValidcdDate() , data1.cdString);
            data.type = 3;
            ret = 0;
            return;

          }
          else if (tmpStr.equals("DATE")) {
            // DATE(year, month, day) needs all three numbers. A missing second or third argument
            // gives 14, and a non-numeric one gives 15.
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("日期(");
            wholeExp(data);

            if (ret != 0) {
              return;
            }

            //checktype begin
            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            checkOpType(data, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              ret = 15;
              return;
            }

            // Reals are truncated to ints before the type 1 check, so a year argument of 12.7
            // becomes 12.
            if (data.type == 2) {
              data.type = 1;
              data.cdInt = (int) trunc(data.cdReal);
            }

            if (data.type != 1) {
              ret = 15;
              return;
            }
            //checktype end

            if (ch==' '){
              skipSpaces();
            }
            if (ch == ',') {
              if (hasExpDescription)this.addStringCaption(",");
              getChar();
              wholeExp(data1);
              if (ret != 0) {
                return;
              }
              tempSyData.type = 1;
              tempSyData.cdInt = 1;
              checkOpType(data1, tempSyData, OP_PRODUCT);
              if (ret != 0) {
                ret = 15;
                return;
              }

              if (data1.type == 2) {
                data1.type = 1;
                data1.cdInt = (int) trunc(data1.cdReal);
              }

              if (data1.type != 1) {
                ret = 15;
                return;
              }
            }
            else {
              ret = 14;
              return;
            }

            if (ch==' '){
              skipSpaces();
            }
            if (ch == ',') {
              if (hasExpDescription)this.addStringCaption(",");
              getChar();

              wholeExp(data2);
              if (ret != 0) {
                return;
              }
              tempSyData.type = 1;
              tempSyData.cdInt = 1;
              checkOpType(data2, tempSyData, OP_PRODUCT);
              if (ret != 0) {
                ret = 15;
                return;
              }

              if (data2.type == 2) {
                data2.type = 1;
                data2.cdInt = (int) trunc(data2.cdReal);
              }

              if (data2.type != 1) {
                ret = 15;
                return;
              }
            }
            else {
              ret = 14;
              return;
            }

            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");
            if (hasMakeNiporlan)
              writeNiporlan("DATE");
            data.type = 6;
            // The three ints are encoded into the operand's date with safeEncodeDate, and the
            // operand becomes type 6.
            safeEncodeDate(data.getValidcdDate(),data.cdInt,data1.cdInt,data2.cdInt);

            ret = 0;
            return;
          }
          else if (tmpStr.equals("YEAR")) {
            // YEAR, MONTH and DAY each take one date argument and return a type 1 int read from
            // its calendar.
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("取年(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.getValidcdDate();
            tempSyData.type=6;

            tempSyData.cdDate.clear();

            checkOpType(tempSyData, data, OP_EQU);
            if (ret != 0) {
              ret = 18;
              return;
            }
            if (data.type != 6) {
              ret = 18;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");

            if (hasMakeNiporlan) {
              writeNiporlan("YEAR");
            }

            data.type=1;
            data.cdInt = data.getValidcdDate().get(Calendar.YEAR);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("MONTH")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("取月(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.getValidcdDate();
            tempSyData.type=6;

            tempSyData.cdDate.clear();
            checkOpType(tempSyData, data, OP_EQU);
            if (ret != 0) {
              ret = 18;
              return;
            }
            if (data.type != 6) {
              ret = 18;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");

            if (hasMakeNiporlan) {
              writeNiporlan("MONTH");
            }

            data.type=1;
            // Calendar.MONTH counts from 0, so 1 is added and the first month comes out as 1.
            data.cdInt = data.getValidcdDate().get(Calendar.MONTH)+1;
            ret = 0;
            return;
          }
          else if (tmpStr.equals("DAY")) {
            if (ch==' '){
              skipSpaces();
            }
            if (ch != '(') {
              ret = 2;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption("取日(");
            wholeExp(data);
            if (ret != 0) {
              return;
            }
            tempSyData.getValidcdDate();
            tempSyData.type=6;

            tempSyData.cdDate.clear();

            checkOpType(tempSyData, data, OP_EQU);
            if (ret != 0) {
              ret = 18;
              return;
            }
            if (data.type != 6) {
              ret = 18;
              return;
            }
            if (ch==' '){
              skipSpaces();
            }
            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();
            if (hasExpDescription)this.addStringCaption(")");

            if (hasMakeNiporlan) {
              writeNiporlan("DAY");
            }

            data.type=1;
            // DAY_OF_MONTH already counts from 1 and needs no adjustment.
            data.cdInt = data.getValidcdDate().get(Calendar.DAY_OF_MONTH);
            ret = 0;
            return;
          }
          else if (tmpStr.equals("TODAY")) {
            //可以含括号
            if (ch==' '){
              // TODAY may stand alone or be followed by empty parentheses. Anything inside them
              // other than spaces gives 3.
              skipSpaces();
            }

            if (ch == '('){
              getChar();

              if (ch==' '){
                skipSpaces();
              }
              if (ch != ')') {
                ret = 3;
                return;
              }
              getChar();
            }

            if (hasExpDescription)this.addStringCaption("今天");

            if (hasMakeNiporlan) {
              writeNiporlan("TODAY");
            }
            data.type = 6;

            // The value is today's date from a new GregorianCalendar, with no time of day.
            data.cdDate = new GregorianCalendar();
            safeEncodeDate(data.cdDate, data.cdDate.get(Calendar.YEAR), data.cdDate.get(Calendar.MONTH) + 1, data.cdDate.get(Calendar.DAY_OF_MONTH));

            ret = 0;
            return;
          }
          else if (tmpStr.equals("NULLBLOB")) {
             //可以含括号
             if (ch==' '){
               // NULLBLOB, with or without empty parentheses, yields a type 8 value with a null
               // cdObject and isNull set, written as a constant.
               skipSpaces();
             }

             if (ch == '('){
               getChar();

               if (ch==' '){
                 skipSpaces();
               }
               if (ch != ')') {
                 ret = 3;
                 return;
               }
               getChar();
             }

             if (hasExpDescription)this.addStringCaption("空二进制");

             data.type = 8;
             data.isNull = true;
             data.cdObject = null;

             if (hasMakeNiporlan)
                 writeNiporlan(data);

             ret = 0;
             return;
          }
          else if (tmpStr.equals("LINKPLUS")) {
           // LINKPLUS(cell, n) or LINKPLUS(cell, n, m) asks getLinkPlus for a value tied to a cell
           // and two ints. An omitted third argument is written and passed as 0.
           if (ch==' '){
            skipSpaces();
          }
          if (ch != '(') {
            ret=2;
            return;
          }
          if (this.hasExpDescription)addStringCaption(tmpStr+"(");

          getChar();
          // The first argument is read with parseCellExp, not wholeExp, so it must be a plain cell
          // reference and cannot be an expression.
          parseCellExp(data);
          if(ret!=0)
            return;

          if (this.hasExpDescription)addCellCaption(data.cdCell);
          if (this.hasExpVision)addCellVision(data.cdCell);
          if(this.hasMakeNiporlan)writeNiporlan(data.cdCell);

          if (ch==' '){
            skipSpaces();
          }
          if (ch != ',') {
            ret = 14;
            return;
          }
          if (this.hasExpDescription)addStringCaption(",");
          getChar();

          wholeExp(data1);
          if (ret != 0) {
            return;
          }
          tempSyData.type = 1;
          tempSyData.cdInt = 1;
          checkOpType(data1, tempSyData, OP_PRODUCT);
          if (ret != 0) {
            ret = 15;
            return;
          }
          // Both numeric arguments are truncated to ints when real and rejected with 15 when not
          // numeric, as in DATE.
          if (data1.type == 2) {
            data1.type = 1;
            data1.cdInt = (int) trunc(data1.cdReal);
          }

          if (data1.type != 1) {
            ret = 15;
            return;
          }

          if (ch==' '){
            skipSpaces();
          }
          if (ch == ',') {
            if (this.hasExpDescription)addStringCaption(",");
            getChar();

            wholeExp(data2);
            if (ret != 0) {
              return;
            }
            tempSyData.type = 1;
            tempSyData.cdInt = 1;
            checkOpType(data2, tempSyData, OP_PRODUCT);
            if (ret != 0) {
              ret = 15;
              return;
            }

            if (data2.type == 2) {
              data2.type = 1;
              data2.cdInt = (int) trunc(data2.cdReal);
            }

            if (data2.type != 1) {
              ret = 15;
              return;
            }
          }
          else {
            data2.type = 1;
            data2.cdInt = 0;
            if (hasMakeNiporlan)
              writeNiporlan(data2);
          }

          if (ch==' '){
            skipSpaces();
          }
          if (ch != ')') {
            ret=3;
            return;
          }
          getChar();
          if (this.hasExpDescription)addStringCaption(")");

          if (hasMakeNiporlan) {
            writeNiporlan("LINKPLUS");
          }

          // The event carries data.value, which getLinkPlus fills. The operand then takes that
          // value.
          LinkPlusEvent event=new LinkPlusEvent(this,data.cdCell,data1.cdInt,data2.cdInt,data.value);

          ret = this.getLinkPlus(event) ;
          if (ret != 0) {
            return;
          }
          data.assign(data.value);
          ret = 0;
          return;
          }

          else if ((tmpStr.equals("AUTOSUM")) ||
                   (tmpStr.equals("SUM")) ||
                   (tmpStr.equals("MAX")) ||
                   (tmpStr.equals("MIN")) ||
                   (tmpStr.equals("AVG")) ||
                   (tmpStr.equals("COUNT")) ||
                   (tmpStr.equals("FIRST")) ||
                   (tmpStr.equals("LAST")))
          {
          // AUTOSUM, SUM, MAX, MIN, AVG, COUNT, FIRST and LAST each read an indicator text and an
          // optional condition text as raw characters and fetch the statistic with getStatData.
          // All of them write the same SUM entry.
          if (ch==' '){
            skipSpaces();
          }
          if (ch != '(') {
            ret=2;
            return;
          }

          // The operand becomes a type 9 cell whose statMode comes from the function name through
          // DataCell.statSignToInt.
          data.type=9;
          data.cdCell.init();
          data.cdCell.statMode=DataCell.statSignToInt(tmpStr);

          if (this.hasExpDescription)addStringCaption(tmpStr+"(");

           tmpStrBuffer.setLength(0);
           getChar();
          tmpInt = 0;
          tmpBool = false; //是否在引号中
          int bracketDepth = 0; //方括号层数
           // The indicator text runs until a ')' or ',' at parenthesis depth 0, bracket depth 0
           // and outside quotes. For SUM(f(a,b), x>1) the inner comma and ')' are kept, so zbName
           // is "f(a,b)". Hitting '\0' stops the scan, and the ')' check then gives 3.
           while ( (tmpInt > 0) || (bracketDepth > 0) || (tmpBool) || (!tmpBool) &&
                  (ch != ')') && (ch != ',')) {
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
                 bracketDepth++;
               }
               if (ch == ']') {
                 bracketDepth--;
               }
             }

            getChar();
            if (ch == '\0') {
              break;
            }
          }
          data.cdCell.zbName= tmpStrBuffer.toString();
          if (this.hasExpDescription)addStringCaption(data.cdCell.zbName);
          // After a comma, the condition is scanned the same way, but only a top-level ')' ends
          // it. Commas inside it are kept, as is any leading space, as in " x>1".
          if (ch==',') {

            tmpStrBuffer.setLength(0);
            getChar();
            tmpInt = 0;
            tmpBool = false; //是否在引号中
            int conditionBracketDepth = 0;
            while ( (tmpInt > 0) || (conditionBracketDepth > 0) || (tmpBool) || (!tmpBool) && (ch != ')')) {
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
                  conditionBracketDepth++;
                }
                if (ch == ']') {
                  conditionBracketDepth--;
                }
              }

              getChar();
              if (ch == '\0') {
                break;
              }
            }
            data.cdCell.condition= tmpStrBuffer.toString();
            if (this.hasExpDescription)addStringCaption(",");

            if (this.hasExpDescription)addStringCaption(data.cdCell.condition);

          }

          if (ch != ')') {
            ret = 3;
            return;
          }
          if (this.hasExpDescription)addStringCaption(")");
          getChar();
          // getStatData computes the statistic from zbName, condition and statMode into
          // data.value. The cell is written before data is overwritten with that value.
          ret=getStatData(data.cdCell,data.value);
          if(ret!=0)
            return;
          if(this.hasMakeNiporlan)
            this.writeNiporlan(data.cdCell);
          data.assign(data.value);
          if (this.hasMakeNiporlan)writeNiporlan("SUM");
          ret = 0;
          return;
        }
        }
        else {
          // The name is not reserved. A following '(' makes it a custom function call. Otherwise
          // the cursor is restored and a '[' turns the name into the start of a cell reference.
          int oldexpi = expi;
          char oldch = ch;
          if (ch==' '){
            skipSpaces();
          }

          if (ch == '(') {
            // A name with no registered FunctionListener gives 201. The listener then supplies the
            // Function description with its params, title, name and result type.
            FunctionListener funcListener=getFunctionListener(tmpStr);
            if (funcListener==null){
              ret=201;
              return;
            }
            Function function=funcListener.funcByName(tmpStr);
            getChar();
            if (hasExpDescription)this.addStringCaption(function.title+'(');

            // One slot is created per declared parameter. An infinite-parameter function gets
            // extra slots appended as more arguments are read.
            CommonDatas params=new CommonDatas();
            for (int i=0;i<function.params.size();i++){
              params.add(new CommonData()) ;
            }
            for (int i = 0; i < function.params.size(); i++) {
              if(ch==' '){
                skipSpaces();
              }
              // A parameter is omitted when ',' or ')' is met at its position. It must be marked
              // canOmit, or ret becomes 202. The slot gets the declared type and a null value,
              // which is written so the argument count stays fixed. In f(,x) the first parameter
              // is omitted.
              if (ch == ','||ch==')'){
                //省略的参数
                if (!function.params.getParam(i).canOmit) {
                  ret = 202;
                  return;
                }
                params.getItem(i).type=function.params.getParam(i).type;
                params.getItem(i).isNull=true;
                params.getItem(i).initNullValue();
                if(hasMakeNiporlan)
                  writeNiporlan(params.getItem(i));
              }
              else{
                // multorFuncParam parses the argument according to the parameter description into
                // data1, whose content is then assigned into the slot.
                multorFuncParam(function.params.getParam(i), data1);
                if (ret != 0) {
                  return;
                }
                params.getItem(i).assign(data1);
              }
              if (i < function.params.size() - 1) {
                if (ch == ' ') {
                  skipSpaces();
                }
                if (ch == ',') {
                  getChar();
                  if (hasExpDescription)this.addStringCaption(',');
                }
              }
            }

            // For isInfiniteParam functions, every further comma adds one argument parsed with the
            // last declared parameter's description. With two declared parameters, f(a,b,c,d) ends
            // with four slots.
            if(function.isInfiniteParam&&function.params.size()>0){
              if (ch == ' ') {
                skipSpaces();
              }
              while(ch==','){
                getChar();
                if (hasExpDescription)this.addStringCaption(',');

                multorFuncParam(function.params.getParam(function.params.size()-1), data1);
                if (ret != 0) {
                  return;
                }
                params.add(new CommonData());
                params.getItem(params.size()-1).assign(data1);
                if (ch == ' ') {
                  skipSpaces();
                }
              }
            }

            if (ch==' '){
              skipSpaces();
            }

            if (ch != ')') {
              ret = 3;
              return;
            }
            getChar();

            if (hasExpDescription)this.addStringCaption(')');

            // The actual argument count is written as an int before the function name only for
            // isInfiniteParam functions. Fixed-arity calls rely on the declared count.
            if(function.isInfiniteParam&&hasMakeNiporlan){
              tempSyData.type=1;
              tempSyData.isNull=false;
              tempSyData.cdInt=params.size();
              writeNiporlan(tempSyData);
            }

            if (hasMakeNiporlan) {
              writeNiporlan(function.name);
            }
            // data is prepared with the declared result type and a fresh value before callFunction
            // fills it. The listener's return code becomes ret.
            data.type = function.resultType;
            data.isNull=false;
            data.initValue();
            // The last argument is true in check mode or when canAssignValue is false, and
            // callFunction's code is returned as the method's status.
            ret = funcListener.callFunction(function.name,params,data,this.isCheckMode||!canAssignValue);
            return;
          }
          // With no '(' after the name, the saved cursor is put back so the spaces skipped during
          // the lookahead are seen again.
          expi = oldexpi;
          ch = oldch;
          if (ch==' '){
            skipSpaces();
          }
          if (ch == '[' && hasCellSyntax) {
            //回到标识符的第一个字符重新按单元格解析
            expi = oldexpi - tmpStr.length();
            // The cursor is moved back by the identifier's length, which counts any '$'
            // characters, and ch is reset to its first character so parseCellExp reads the name
            // and bracket together.
            ch = tmpStr.charAt(0);
            parseCellExp(data);
            if (ret != 0) {
              return;
            }

            if (ch==' '){
              skipSpaces();
            }
            // The range handling matches the bracket branch above, but for this form only the
            // caption shows the joined ends and no vision text is added.
            if (ch == '&') {
              getChar();
              if (ch==' '){
                skipSpaces();
              }
              parseCellExp(data1);
              if (ret != 0) {
                ret=153;
                return;
              }
              if (data.cdCell.isZB || data1.cdCell.isZB) {
                ret=153;
                return;
              }
              if (hasExpDescription)this.addStringCaption(data.cdCell.toString() + '&' + data1.cdCell.toString());
              if (hasMakeNiporlan) {
              tempSyData.assign(data); //先将施行单元格赋给他自己
              for (int vi = data.cdCell.row; vi <= data1.cdCell.row; vi++) {
                for (int vj = data.cdCell.col; vj <= data1.cdCell.col; vj++) {
                  tempSyData.cdCell.row = vi;
                  tempSyData.cdCell.col = vj;
                  ret = getCellData(tempSyData.cdCell, tempSyData.value);
                  if (ret != 0) {
                    return;
                  }
                  writeNiporlan(tempSyData.cdCell);
                  if (!( (vi == data.cdCell.row) && (vj == data.cdCell.col))) {
                    writeNiporlan(OP_PLUS);
                  }
                }
              }
              }
              this.checkOpType(data,data1,OP_CPLUS);
              if(ret!=0){
                ret=153;
                return;
              }
              ret=0;
              return;
            }
            else {
              // A single named cell adds caption and vision and writes the cell reference to
              // niporlan, as for a bracketed cell.
              if (hasExpDescription)this.addCellCaption(data.cdCell);
              if (hasExpVision)this.addCellVision(data.cdCell);
              if (hasMakeNiporlan)
                writeNiporlan(data.cdCell);
              ret = 0;
              return;
            }
          }
        }
      }
      // Reached when nothing above returned: a character no branch accepts, a reserved name none
      // of the branches matches, or an unknown name followed by neither '(' nor a cell bracket.
      ret = 102;
    }
    finally {
      // Runs on every exit, so data1 and data2 are released even after an early error return or an
      // exception from a nested call.
      this.disposeSyntaxData(data1);
      this.disposeSyntaxData(data2);
    }
  }

}
