package com.cyvonia.syntax;

import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Recursive-descent parser for cell and formula expressions. It evaluates values while it parses.
 * Depending on the public switches it also builds a caption, a vision text and a postfix stream
 * through writeNiporlan. All parse state lives in instance fields: the cursor expi, the current
 * character ch and the result code ret. One instance must therefore not parse two expressions at
 * the same time.
 */
public final class SyntaxParser {
    public boolean hasCellSyntax = true;
    public boolean hasMakeNiporlan = true;
    public boolean hasExpDescription = true; // 表达式描述开关
    public boolean hasExpVision = true;
    public boolean isCheckMode       = false; // 是否校验模式
    private boolean inParseCell = false;
    private boolean inEffectCheck = false;
    private int expi = 0;
    private char ch = '\0';
    /**
     * Result code of the last parse step. 0 means success, and every caller checks it right after
     * a nested call and returns at once if it is not 0. The other values are the error codes set
     * below.
     */
    private int ret = 0;

    /**
     * Shared scratch value that reused for type checks and placeholder arguments. Nested wholeExp
     * calls overwrite it, so every branch fills it in just before it uses it, never before a
     * recursive call.
     */
    private SyntaxData tempSyData = new SyntaxData();
    private StringBuffer tmpStrBuffer = new StringBuffer();
    private String tmpStr = "";
    private String tmpStr2 = "";
    private double tempReal = 0.0;
    private int tmpInt = 0;
    private boolean tmpBool = false;
    private double decPos = 0.0;
    private boolean canAssignValue;
    /**
     * Table of reserved words. multor only uses containsKey. A name found here must be handled by
     * one of the branches below, otherwise the parse ends with code 102.
     */
    public static HashMap RESERVED_SIGNS;


    /**
    * 单个参数解析
    * @param syData SyntaxData
    */
   private void multor(SyntaxData syData) {
       // Scratch values for the second and third arguments. The finally block releases them on
       // every return path, including early error returns.
       SyntaxData leftOpData = newSyntaxData();
       SyntaxData rightOpData = newSyntaxData();

       try {
           // A 0 character marks the end of the input. An operand was expected here, so this
           // returns code 9.
           if (ch == 0) { // reach the end of current expression
               ret = 9;
               return;
           }
           if (ch == ' ') {
               skipSpaces();
           }

           // String literal. Everything up to the next double quote is taken as it is; there are
           // no escape sequences. If the input ends before the closing quote, the text read so far
           // is used and no error is raised.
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

               syData.type = 3;
               syData.cdString = tmpStrBuffer.toString();
               syData.isNull = false;
               // String and integer literals are only written to the postfix stream when this is
               // outside cell parsing and inside an effect check. Decimal literals and TRUE/FALSE
               // are written whenever hasMakeNiporlan is on.
               if (hasMakeNiporlan && !inParseCell && inEffectCheck) {
                   writeNiporlan(syData);
               }

               ret = 0;
               return;
           } //end if

           // A number starts with a digit, or with '-' directly followed by a digit. getNextChar
           // only looks ahead, so a minus sign not followed by a digit falls through and is not
           // consumed here.
           if ( (ch >= '0' && ch <= '9') ||
               (ch == '-' && (getNextChar() >= '0' && getNextChar() <= '9'))) { // parse a number
               if (hasExpDescription) {
                   addStringCaption(ch);
               }

               if (ch == '-') {
                   getChar();
                   tempReal = -Double.parseDouble(String.valueOf(ch));
               }
               else {
                   tempReal = Double.parseDouble(String.valueOf(ch));
               }
               getChar();

               // Builds the integer part one digit at a time. For "123" the value goes 1, then 12,
               // then 123.
               while (ch >= '0' && ch <= '9') {
                   if (hasExpDescription) {
                       addStringCaption(ch);
                   }
                   tempReal = tempReal * 10 + Double.parseDouble(String.valueOf(ch));
                   getChar();
               }

               // Fraction part. The place weight starts at 0.1 and shrinks tenfold per digit. For
               // "12.34" the value goes 12, then 12.3, then 12.34. The result is summed in binary
               // floating point, so it can differ from Double.parseDouble in the last bits.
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
                       tempReal += Double.parseDouble(String.valueOf(ch)) * decPos;
                       decPos /= 10;
                       getChar();
                   } //end while

                   // Any number written with a '.' becomes a real (type 2), even "5.". Only
                   // numbers without a dot can become integers.
                   syData.type = 2;
                   syData.cdReal = tempReal;
                   syData.isNull = false;
                   if (hasMakeNiporlan) {
                       writeNiporlan(syData);
                   }

                   ret = 0;
                   return;
               } //end if

               // Numbers without a dot that are below 2147483647 (Integer.MAX_VALUE) are stored as
               // int type 1. "42" becomes int 42, while "3000000000" stays a real, type 2, so the
               // cast below cannot overflow.
               if (tempReal < 2147483647) {
                   syData.type = 1;
                   syData.cdInt = (int) tempReal;
                   syData.isNull = false;
                   if (hasMakeNiporlan && !inParseCell && inEffectCheck) {
                       writeNiporlan(syData);
                   }

                   ret = 0;
                   return;
               } else {
                   syData.type = 2;
                   syData.cdReal = tempReal;
                   syData.isNull = false;
                   if (hasMakeNiporlan && !inParseCell && inEffectCheck) {
                       writeNiporlan(syData);
                   }

                   ret = 0;
                   return;
               }
           } //end if

           // Bracketed group. The inner value goes straight into syData, and the closing ')' is
           // required; if it is missing the code is 3.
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
               // The only spaces skipped are those before the ')'. Any other character there means
               // the brackets do not match.
               if (ch != ')') { // check brackets
                   ret = 3;
                   return;
               } //end if

               if (hasExpDescription) {
                   addStringCaption(ch);
               }

               getChar();
               ret = 0;
               return;
           } //end if

           // Cell reference in square brackets. This branch is only active while hasCellSyntax is
           // on; otherwise '[' falls through to code 102.
           if (ch == '[' &&
               hasCellSyntax) { // a cell expression statment inside square brackets

               parseCellExp(syData);
               if (ret != 0) {
                   return;
               }

               if (ch == ' ') {
                   skipSpaces();
               }

               // Cell range "[a]&[b]". Both ends must be plain cells, and an isZB cell on either
               // side gives 153. Any failure while parsing the second cell is also reported as
               // 153, not as its own code.
               if (ch == '&') { // a range of cells
                   getChar();
                   if (ch == ' ') {
                       skipSpaces();
                   }
                   parseCellExp(leftOpData);
                   if (ret != 0) {
                       ret = 153;
                       return;
                   }
                   if (syData.cdCell.isZB || leftOpData.cdCell.isZB) {
                       ret = 153;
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

                   // Writes every cell of the rectangle to the postfix stream, row by row,
                   // followed by one operator code 1 for each cell after the first. A 2x3 range
                   // writes 6 cells and 5 codes. If the second cell's row or column is smaller
                   // than the first's, the loops run zero times and nothing is written.
                   if (hasMakeNiporlan) {
                       // The copy keeps the first cell's other attributes. Only row and col change
                       // as the loops move through the range.
                       tempSyData.assign(syData);
                       for (int r = syData.cdCell.row;
                            r <= leftOpData.cdCell.row; r++) {
                          for (int c = syData.cdCell.col;
                               c <= leftOpData.cdCell.col; c++) {
                             tempSyData.cdCell.row = r;
                             tempSyData.cdCell.col = c;
                             // Each cell in the range is read before it is written out. A read
                             // failure stops the whole operand with that read's code.
                             ret = getCellData(tempSyData.cdCell, tempSyData.value);
                             if (ret != 0) return;
                             writeNiporlan(tempSyData.cdCell);
                             if (r != syData.cdCell.row || c != syData.cdCell.col)
                               writeNiporlan(1);
                          }
                       }
                   }

                   // Operation 6 checks or combines the two range ends. Any failure there is
                   // reported as 153.
                   checkOpType(syData, leftOpData, 6);
                   if (ret != 0) {
                       ret = 153;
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

           // Name: a reserved word, a registered function, or a prefix of a cell reference. After
           // the first character the name may contain sign characters and '$', so "L$" and "M$"
           // are read as one token.
           if (isFirstSignChar(ch)) { // a reserved name or a variant or a singnal cell

               tmpStrBuffer.setLength(0);
               tmpStrBuffer.append(ch);
               getChar();
               while (isSignChar(ch) || ch == '$') {
                   tmpStrBuffer.append(ch);
                   getChar();
               }
               tmpStr = tmpStrBuffer.toString();

               // Reserved words are matched exactly and are case sensitive: "SUM" matches, but
               // "sum" does not.
               if (RESERVED_SIGNS.containsKey(tmpStr)) {
                   // L$(s, n) takes the first n characters of s. The first argument must end up as
                   // a string (type 3), which gives 17 otherwise; n must be an integer (type 1),
                   // which gives 15 otherwise.
                   if (tmpStr.equals("L$")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       // Operation 1 against an empty string checks, and may convert, the first
                       // argument to the string type. The explicit type test that follows still
                       // rejects anything that is not type 3.
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = 14;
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
                       if (leftOpData.type != 1) {
                           ret = 15;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("L$");
                       }

                       getChar();
                       // asciiCopy uses 1-based positions, as its callers here always pass a start
                       // of at least 1 for the first character.
                       syData.cdString = asciiCopy(syData.cdString, 1,
                                                   leftOpData.cdInt);
                       ret = 0;
                       return;
                   } //end if

                   // M$(s, start, count) is a substring with a 1-based start. Both numbers must be
                   // integers (type 1). Missing commas give 14 and a missing ')' gives 3.
                   if (tmpStr.equals("M$")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = 14;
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
                       if (leftOpData.type != 1) {
                           ret = 15;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = 14;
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
                       if (rightOpData.type != 1) {
                           ret = 15;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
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

                   // R$(s, n) takes the last n characters, counted with asciiLength. For a length
                   // of 5 and n = 2, the copy starts at 5 + 1 - 2 = 4.
                   if (tmpStr.equals("R$")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = 14;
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
                       if (leftOpData.type != 1) {
                           ret = 15;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("R$");
                       }

                       // If n is larger than the length, the start would fall below 1. In that
                       // case the whole string is kept unchanged.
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

                   // POS(s, sub) returns an integer from asciiPos. Both arguments must be strings,
                   // and a type failure on either one gives 17.
                   if (tmpStr.equals("POS")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret == 0 &&
                           syData.type == 3) {
                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch != ',') {
                               ret = 14;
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
                           tempSyData.type = 3;
                           tempSyData.cdString = "";
                           checkOpType(leftOpData, tempSyData, 1);
                           if (ret == 0 &&
                               leftOpData.type == 3) {
                               if (ch == ' ') {
                                   skipSpaces();
                               }
                               if (ch != ')') {
                                   ret = 3;
                                   return;
                               }

                               getChar();
                               if (hasExpDescription) {
                                   addStringCaption(")");
                               }

                               if (hasMakeNiporlan) {
                                   writeNiporlan("POS");
                               }

                               syData.type = 1;
                               syData.cdInt = asciiPos(syData.cdString,
                                                       leftOpData.cdString);
                               ret = 0;
                               return;
                           } else {
                               ret = 17;
                               return;
                           }
                       } else {
                           ret = 17;
                           return;
                       }
                   } //end if

                   // Boolean literals are T/TRUE and F/FALSE. They take no brackets.
                   if (tmpStr.equals("T") || tmpStr.equals("TRUE")) {
                       if (hasExpDescription) {
                           addStringCaption("真");
                       }
                       syData.type = 5;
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
                       syData.type = 5;
                       syData.cdBool = false;
                       syData.isNull = false;
                       if (hasMakeNiporlan) {
                           writeNiporlan(syData);
                       }
                       ret = 0;
                       return;
                   } //end if

                   // NOT applies to the following mainItem only, not to a whole comparison. Its
                   // operand must be boolean (type 5), which gives 152 otherwise. Code 16 is
                   // written after the operand so it sits in postfix order.
                   if (tmpStr.equals("NOT")) {
                       if (hasExpDescription) {
                           addStringCaption("非 ");
                       }

                       mainItem(syData);
                       if (ret != 0) {
                           return;
                       }
                       if (syData.type != 5) {
                           ret = 152;
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan(16);
                       }
                       syData.cdBool = !syData.cdBool;

                       ret = 0;
                       return;
                   } //end if

                   // ABS keeps the numeric type: an int stays an int and a real stays a real.
                   // Operation 4 against the int 1 is the numeric type check, and a non-numeric
                   // argument fails there.
                   if (tmpStr.equals("ABS")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                       // The ')' check only sets ret and does not return here. The following
                       // getChar always runs, and the next assignment of ret decides the result.
                       if (ch != ')') {
                           ret = 3;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = 1;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ABS");
                       }
                       switch (syData.type) {
                           case 2:
                               syData.cdReal = Math.abs(syData.cdReal);
                               break;
                           case 1:
                               // Math.abs(Integer.MIN_VALUE) stays negative. That is how Java int
                               // arithmetic behaves.
                               syData.cdInt = Math.abs(syData.cdInt);
                               break;
                       } //end switch

                       ret = 0;
                       return;
                   } //end if

                   // INT truncates reals toward zero through trunc and leaves int values as they
                   // are. The result type is not changed.
                   if (tmpStr.equals("INT")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                           ret = 3;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = 1;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("INT");
                       }
                       switch (syData.type) {
                           case 2:
                               syData.cdReal = trunc(syData.cdReal);
                               break;
                           case 1:
                               syData.cdInt = syData.cdInt;
                               break;
                       } //end switch

                       ret = 0;
                       return;
                   } //end if

                   // ROUND(x[, digits]). If the digits argument is left out, 0 is written to the
                   // postfix stream, so the stream always has two arguments before "ROUND".
                   if (tmpStr.equals("ROUND")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       tempSyData.isNull = false;
                       // The first argument is checked as numeric (operation 4) before the
                       // optional second one is read.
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

                           // The digits argument is parsed by multor, not wholeExp. It must
                           // therefore be a single operand, such as a literal or a cell, and not
                           // an expression with operators; it must be an int, which gives 15
                           // otherwise.
                           multor(leftOpData);
                           if (ret != 0) {
                               return;
                           }
                           if (leftOpData.type != 1) {
                               ret = 15;
                               return;
                           }
                       } else { // default value
                           leftOpData.type = 1;
                           leftOpData.cdInt = 0;
                           if (hasMakeNiporlan) {
                               writeNiporlan(leftOpData);
                           }
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       // The ')' and the caption are consumed before ret is checked here. A
                       // missing ')' therefore still advances the cursor by one character.
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ROUND");
                       }
                       switch (syData.type) {
                           case 2:
                               syData.cdReal = roundFloat(syData.cdReal,
                                   leftOpData.cdInt);
                               break;
                           case 1:
                               // For an int argument, the rounded result goes back through
                               // Math.round and is cast back to int. ROUND(1234, -2) stays an int,
                               // assuming roundFloat rounds to the given decimal place.
                               syData.cdInt = (int) Math.round(roundFloat(syData.cdInt,
                                   leftOpData.cdInt));
                               break;
                       } //end switch

                       ret = 0;
                       return;
                   } //end if

                   // MOD(a, b). Both arguments must pass the numeric check. Both are widened to
                   // real before floatMod, so the result is always type 2, even for two ints.
                   if (tmpStr.equals("MOD")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 1;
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
                           ret = 14;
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

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("MOD");
                       }

                       // The type changes to real together with the value. The two fields stay
                       // consistent for the floatMod call and for the result.
                       if (syData.type == 1) {
                           syData.type = 2;
                           syData.cdReal = syData.cdInt;
                       }
                       if (leftOpData.type == 1) {
                           leftOpData.type = 2;
                           leftOpData.cdReal = leftOpData.cdInt;
                       }
                       syData.cdReal = floatMod(syData.cdReal,
                                                leftOpData.cdReal);
                       ret = 0;
                       return;
                   } //end if

                   // POWER(base, exp). It always returns a real (type 2), because both arguments
                   // are widened first.
                   if (tmpStr.equals("POWER")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(syData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = 14;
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

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("POWER");
                       }

                       if (syData.type == 1) {
                           syData.type = 2;
                           syData.cdReal = syData.cdInt;
                       }
                       if (leftOpData.type == 1) {
                           leftOpData.type = 2;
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

                   // TAN, ATAN, LN and LOG10 take one numeric argument and always set the result
                   // type to real (2). An int argument is read from cdInt and the result is stored
                   // in cdReal.
                   if (tmpStr.equals("TAN")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                           ret = 3;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = 1;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("TAN");
                       }
                       switch (syData.type) {
                           case 2:
                               syData.cdReal = Math.tan(syData.cdReal);
                               break;
                           case 1:
                               syData.cdReal = Math.tan(syData.cdInt);
                               break;
                       } //end switch
                       syData.type = 2;

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("ATAN")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                           ret = 3;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = 1;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ATAN");
                       }
                       switch (syData.type) {
                           case 2:
                               syData.cdReal = Math.atan(syData.cdReal);
                               break;
                           case 1:
                               syData.cdReal = Math.atan(syData.cdInt);
                               break;
                       } //end switch
                       syData.type = 2;

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("LN")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                           ret = 3;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = 1;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("LN");
                       }
                       // Math.log returns NaN for negative input and -Infinity for 0. No error
                       // code is set for either case.
                       switch (syData.type) {
                           case 2:
                               syData.cdReal = Math.log(syData.cdReal);
                               break;
                           case 1:
                               syData.cdReal = Math.log(syData.cdInt);
                               break;
                       } //end switch
                       syData.type = 2;

                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("LOG10")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                           ret = 3;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       leftOpData.type = 1;
                       leftOpData.cdInt = 1;
                       checkOpType(syData, leftOpData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("LOG10");
                       }
                       // Base-10 log as ln(x)/ln(10). LOG10(1000) therefore comes out as
                       // 2.9999999999999996 rather than exactly 3.
                       switch (syData.type) {
                           case 2:
                               syData.cdReal = Math.log(syData.cdReal) / Math.
                                   log(10);
                               break;
                           case 1:
                               syData.cdReal = Math.log(syData.cdInt) / Math.
                                   log(10);
                               break;
                       } //end switch
                       syData.type = 2;

                       ret = 0;
                       return;
                   } //end if

                   // LOG(x, base) is computed as ln(x)/ln(base), and both arguments are widened to
                   // real. A base of 1 divides by ln(1) = 0.
                   if (tmpStr.equals("LOG")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(syData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = 14;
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

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("LOG");
                       }

                       if (syData.type == 1) {
                           syData.type = 2;
                           syData.cdReal = syData.cdInt;
                       }
                       if (leftOpData.type == 1) {
                           leftOpData.type = 2;
                           leftOpData.cdReal = leftOpData.cdInt;
                       }
                       syData.cdReal = Math.log(syData.cdReal) / Math.log(
                           leftOpData.cdReal);
                       ret = 0;
                       return;
                   } //end if

                   // VAL(s) turns a string into a real (type 2) with safeStrToFloat. The argument
                   // must be a string, and anything else gives 17.
                   if (tmpStr.equals("VAL")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("VAL");
                       }

                       syData.type = 2;
                       syData.cdReal = safeStrToFloat(syData.cdString);
                       ret = 0;
                       return;
                   } //end if

                   // STR(value[, digits[, flag]]). The postfix stream always gets three arguments
                   // before "STR": any left-out digits become int 0 and any left-out flag becomes
                   // false.
                   if (tmpStr.equals("STR")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       // A cell value (type 9) is read first so that it can be formatted. The
                       // value then replaces the cell reference in syData, and initNullValue is
                       // applied to it.
                       if (syData.type == 9) {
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

                       // A digits argument only makes sense for numbers. A non-numeric first
                       // argument followed by a comma gives 3 rather than a type error.
                       if (ch == ',') {
                           if (syData.type != 1 &&
                               syData.type != 2) {
                               ret = 3;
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

                           tempSyData.type = 1;
                           tempSyData.cdInt = 1;
                           checkOpType(leftOpData, tempSyData,
                                       4);
                           if (ret != 0) {
                               ret = 15;
                               return;
                           }

                           if (leftOpData.type != 1 &&
                               leftOpData.type != 2) {
                               ret = 15;
                               return;
                           }
                           // A real digits count is truncated toward zero, so 2.9 gives 2 digits.
                           if (leftOpData.type == 2) {
                               tmpInt = (int) leftOpData.cdReal;
                           } else {
                               tmpInt = leftOpData.cdInt;
                           }

                           if (ch == ' ') {
                               skipSpaces();
                           }
                           // The optional third argument must be boolean (type 5), which gives 19
                           // otherwise. Only its value is passed to FloatToStr.
                           if (ch == ',') { //has logical expression
                               getChar();
                               if (hasExpDescription) {
                                   addStringCaption(",");
                               }

                               wholeExp(leftOpData);
                               if (ret != 0) {
                                   return;
                               }

                               if (leftOpData.type != 5) {
                                   ret = 19;
                                   return;
                               }
                           } else {
                               tempSyData.type = 5;
                               tempSyData.cdBool = false;
                               if (hasMakeNiporlan) {
                                   writeNiporlan(tempSyData);
                               }
                               leftOpData.cdBool = false;
                           }
                       } else { //default values
                           tempSyData.type = 1;
                           tempSyData.cdInt = 0;
                           if (hasMakeNiporlan) {
                               writeNiporlan(tempSyData);
                           }
                           tmpInt = 0;

                           tempSyData.type = 5;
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
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("STR");
                       }

                       if (syData.type == 1) {
                           syData.type = 3;
                           syData.cdString = FloatToStr(syData.cdInt, tmpInt,
                               leftOpData.cdBool);
                       } else if (syData.type == 2) {
                           syData.type = 3;
                           syData.cdString = FloatToStr(syData.cdReal,
                               tmpInt, leftOpData.cdBool);
                       } else {
                           syData.cdString = syData.toString();
                           syData.type = 3;
                       }

                       ret = 0;
                       return;
                   } //end if

                   // IDC(s) replaces the string with the result of idc, converted with
                   // String.valueOf. The type stays string (3).
                   if (tmpStr.equals("IDC")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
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

                   // ISDIGIT and EXISTCHINESE take a string and return a boolean (type 5). LEN
                   // returns the asciiLength of the string as an int.
                   if (tmpStr.equals("ISDIGIT")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ISDIGIT");
                       }

                       syData.type = 5;
                       syData.cdBool = isDigit(syData.cdString);
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("LEN")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("LEN");
                       }

                       syData.type = 1;
                       syData.cdInt = asciiLength(syData.cdString);
                       ret = 0;
                       return;
                   } //end if

                   // ISNULL accepts any type. A cell argument is read first, so the null flag
                   // being tested belongs to the cell's value, not to the reference.
                   if (tmpStr.equals("ISNULL")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       if (syData.type == 9) {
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
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("ISNULL");
                       }

                       syData.type = 5;
                       syData.cdBool = syData.isNull;
                       ret = 0;
                       return;
                   } //end if

                   if (tmpStr.equals("EXISTCHINESE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("EXISTCHINESE");
                       }

                       syData.type = 5;
                       syData.cdBool = existChinese(syData.cdString);
                       ret = 0;
                       return;
                   } //end if

                   // INLIST(code, dict) or INLIST(code, item1, item2, ...). If the second argument
                   // starts like a name, it is read as a dictionary name and looked up through
                   // getInDict. Otherwise every remaining argument is a string item.
                   if (tmpStr.equals("INLIST")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = 14;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       // A dictionary name is read as raw sign characters, not as an expression.
                       // The name is written to the postfix stream as a string constant before
                       // "INDICT".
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
                           tempSyData.type = 3;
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

                           syData.type = 5;
                           syData.cdBool = event.inDict;

                           if (hasMakeNiporlan) {
                               writeNiporlan("INDICT");
                           }
                       } else { // normal statment

                           syData.type = 5;
                           syData.cdBool = false;

                           CommonData count = new CommonData();
                           count.type = 1;
                           count.cdInt = 0;

                           // Reads items until there are no more commas. An item must be a string,
                           // which gives 17 otherwise.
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
                               if (leftOpData.type != 3) {
                                   ret = 17;
                                   return;
                               }

                               // An item matches if it equals the code or is a non-empty prefix of
                               // it. With code "110105", both "110105" and "11" match. An empty
                               // item only matches an empty code.
                               if (syData.cdString.equals(leftOpData.
                                   cdString) ||
                                   (!leftOpData.cdString.equals("") &&
                                    (syData.cdString.indexOf(leftOpData.
                                     cdString) == 0))) {
                                   syData.cdBool = true;
                               }

                               // Every item is evaluated, even after a match has been found. That
                               // keeps the postfix stream complete. The item count is written just
                               // before "INLIST".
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
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   } //end if

                   // DICTVALUE, DV and GETMEANING are the same function. The code must be a
                   // string; the dictionary name and the optional meaning name are read as raw
                   // sign characters, not as expressions.
                   if (tmpStr.equals("DICTVALUE") ||
                       tmpStr.equals("DV") ||
                       tmpStr.equals("GETMEANING")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ',') {
                           ret = 14;
                           return;
                       }
                       if (hasExpDescription) {
                           addStringCaption(",");
                       }

                       getChar();
                       if (ch == ' ') {
                           skipSpaces();
                       }

                       // The first character after the comma is taken into the name even if it is
                       // not a sign character.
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
                       tempSyData.type = 3;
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
                           tempSyData.type = 3;
                           tempSyData.cdString = tmpStr2;
                           if (hasMakeNiporlan) {
                               writeNiporlan(tempSyData);
                           }
                       } else {
                           tempSyData.type = 3;
                           tempSyData.cdString = "";
                           if (hasMakeNiporlan) {
                               writeNiporlan(tempSyData);
                           }
                       }

                       DictMeaningEvent event = new
                           DictMeaningEvent(this);
                       event.code = syData.cdString;
                       event.dictName = tmpStr;
                       // tempSyData still holds the meaning name, or "", from the branch just
                       // above. Nothing may reuse tempSyData in between.
                       event.meaningName = tempSyData.cdString;
                       ret = getDictValue(event);
                       if (ret != 0) {
                           return;
                       }

                       // The result comes from the dictionary event and takes that value's type.
                       // The function is written to the postfix stream before the ')' is checked.
                       syData.assign(event.meaningValue);
                       if (hasMakeNiporlan) {
                           writeNiporlan("DICTVALUE");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   }

                   // STATE([a[, b]]) returns an int taken from getUnitState. Arguments that are
                   // left out become empty strings. With empty brackets both placeholders are
                   // written, so the postfix stream always holds two arguments.
                   if (tmpStr.equals("STATE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                         tempSyData.type = 3;
                         tempSyData.cdString = "";
                         tempSyData.isNull = false;
                         if (hasMakeNiporlan) writeNiporlan(tempSyData);
                         if (hasMakeNiporlan) writeNiporlan(tempSyData);
                       } else {

                           wholeExp(syData);

                           if (ret != 0) {
                               return;
                           }
                           tempSyData.type = 3;
                           tempSyData.cdString = "";
                           checkOpType(syData, tempSyData, 1);
                           if (ret != 0) {
                               ret = 17;
                               return;
                           }
                           if (syData.type != 3) {
                               ret = 17;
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
                               tempSyData.type = 3;
                               tempSyData.cdString = "";
                               checkOpType(leftOpData, tempSyData, 1);
                               if (ret != 0) {
                                   ret = 17;
                                   return;
                               }
                               if (leftOpData.type != 3) {
                                   ret = 17;
                                   return;
                               }
                           } else {
                             tempSyData.type = 3;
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
                       syData.type = 1;
                       syData.cdInt = event.state;
                       if (hasMakeNiporlan) { //niporlan
                           writeNiporlan("UNITSTATE");
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   }

                   // FLOATSTAT('expr'[, 'condition'][, mode]). The expression and the condition
                   // are raw text in single quotes and are not parsed here. An unterminated quote
                   // or a missing quote gives 202.
                   if (tmpStr.equals("FLOATSTAT")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                           ret = 202;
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
                           ret = 202;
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
                               ret = 202;
                               return;
                           }

                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                               tmpStrBuffer.append(ch);
                               getChar();
                           }
                           if (ch != '\'') {
                               ret = 202;
                               return;
                           }

                           event.condition = tmpStrBuffer.toString();
                           getChar();
                           if (hasExpDescription) {
                               addStringCaption("'" + event.condition + "'");
                           }
                       }

                       // The statistics mode is a word made of letters or Chinese characters. It
                       // must be known to DataCell.statSignToInt, which gives 202 otherwise. If no
                       // mode is given, it is 1.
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
                           ret = 202;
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

                       // The statistics event is written to the postfix stream as one item,
                       // followed by "FLOATSTAT". The value comes back through event.value.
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
                           ret = 3;
                           return;
                       }
                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   }
                   // FLOATCOPY('srcRela', 'destRela', 'srcFilter', 'calcExps'[, clear][,
                   // copyType][, timeOffset][, 'periodType'][, periodCount]). The four quoted
                   // arguments are required. A missing comma gives 14 and a missing quote gives
                   // 202.
                   if (tmpStr.equals("FLOATCOPY")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                           ret = 202;
                           return;
                       }
                       getChar();
                       tmpStrBuffer.setLength(0);
                       while (ch != '\'' && ch != 0) {
                           tmpStrBuffer.append(ch);
                           getChar();
                       }
                       if (ch != '\'') {
                           ret = 202;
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
                           ret = 14;
                           return;
                       } else {
                           if (hasExpDescription)
                               addStringCaption(",");

                           getChar();

                           if (ch == ' ') {
                               skipSpaces();
                           }
                           if (ch != '\'') {
                               ret = 202;
                               return;
                           }
                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                               tmpStrBuffer.append(ch);
                               getChar();
                           }
                           if (ch != '\'') {
                               ret = 202;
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
                           ret = 14;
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
                               ret = 202;
                               return;
                           }
                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                                tmpStrBuffer.append(ch);
                                getChar();
                           }
                           if (ch != '\'') {
                               ret = 202;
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
                           ret = 14;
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
                               ret = 202;
                               return;
                           }
                           getChar();
                           tmpStrBuffer.setLength(0);
                           while (ch != '\'' && ch != 0) {
                                tmpStrBuffer.append(ch);
                                getChar();
                           }
                           if (ch != '\'') {
                               ret = 202;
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

                           // The clear flag accepts false/0 or true/1, in any letter case.
                           // Anything else gives 202, and if it is left out it is false.
                           if (tmpStr.equalsIgnoreCase("false") || tmpStr.equalsIgnoreCase("0")) {
                               event.isClearData = false;
                           } else if (tmpStr.equalsIgnoreCase("true") || tmpStr.equalsIgnoreCase("1")) {
                               event.isClearData = true;
                           } else {
                               ret = 202;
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

                           // copyType accepts false/0 → 0, true/1 → 1, or another integer from 0
                           // to 100. Text that is not a number, or a number outside that range,
                           // gives 202. If it is left out, it is 0.
                           if (tmpStr.equalsIgnoreCase("false") || tmpStr.equalsIgnoreCase("0")) {
                               event.copyType = 0;
                           } else if (tmpStr.equalsIgnoreCase("true") || tmpStr.equalsIgnoreCase("1")) {
                               event.copyType = 1;
                           } else if (tmpStr.equals("2")) {
                               event.copyType = 2;
                           } else {
                               try {
                                   int value =Integer.parseInt(tmpStr);
                                   if(value<0||value>100){
                                       ret = 202;
                                       return;
                                   }
                                   event.copyType = value;
                               } catch(NumberFormatException e) {
                                   ret = 202;
                                   return;
                               }
                           }
                           if (hasExpDescription) {
                             addStringCaption(tmpStr);
                           }
                       } else {
                         event.copyType = 0;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       // The time offset is read with getInteger and is not added to the caption.
                       if (ch == ',') {
                         getChar();
                         event.timeOffset = getInteger();
                       }

                       // The default source period type is '@'. Only the first character of the
                       // quoted text is used, so 'Y' and 'YEAR' give the same value.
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
                           if (ch != '\'') {
                             ret = 202;
                             return;
                           }
                           event.srcPeriodType = tmpStrBuffer.toString().charAt(0);
                           getChar();
                           if (hasExpDescription) {
                             addStringCaption("'" + event.srcPeriodType + "'");
                           }
                         }
                       }

                       // A period count of -1 means none was given.
                       event.periodCount = -1;
                       if (ch == ' ') {
                         skipSpaces();
                       }
                       if (ch == ',') {
                         getChar();
                         event.periodCount = getInteger();
                       }

                       // The copy runs while the expression is being parsed. The number of copied
                       // rows becomes the int result.
                       ret = execFloatCopy(event);
                       if (ret != 0) {
                           return;
                       }
                       syData.type = 1;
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
                           ret = 3;
                           return;
                       }

                       getChar();
                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       ret = 0;
                       return;
                   }


                   // DATEVALUE(text[, format]) returns a date (type 6). If safeStrToDate cannot
                   // parse the text, the result is marked null instead of raising an error.
                   if (tmpStr.equals("DATEVALUE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                       tempSyData.type = 3;
                       tempSyData.cdString = "";
                       checkOpType(syData, tempSyData, 1);
                       if (ret != 0) {
                           ret = 17;
                           return;
                       }
                       if (syData.type != 3) {
                           ret = 17;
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
                         tempSyData.type = 3;
                         tempSyData.cdString = "";
                         checkOpType(leftOpData, tempSyData, 1);
                         if (ret != 0) {
                           ret = 17;
                           return;
                         }
                         if (leftOpData.type != 3) {
                           ret = 17;
                           return;
                         }
                       }else{
                           tempSyData.type = 3;
                           tempSyData.cdString = "";
                           if (hasMakeNiporlan) writeNiporlan(tempSyData);
                           leftOpData.cdString = "";
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       if (hasMakeNiporlan) {
                           writeNiporlan("DATEVALUE");
                       }
                       syData.type = 6;
                       syData.isNull =
                          !safeStrToDate(syData.getValidcdDate(), syData.cdString, leftOpData.cdString);

                       ret = 0;
                       return;
                   }

                   // FORMATDATE(date[, format]) returns a string. The argument must end up as a
                   // date, which gives 18 otherwise. A left-out format is passed as "".
                   if (tmpStr.equals("FORMATDATE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       // This builds an empty date value so that operation 7 can check the
                       // argument against the date type. Note that the argument order is reversed
                       // compared with the other checks.
                       tempSyData.getValidcdDate();
                       tempSyData.type = 6;
                       tempSyData.cdDate.clear();
                       checkOpType(tempSyData, syData, 7);
                       if (ret != 0) {
                           ret = 18;
                           return;
                       }
                       if (syData.type != 6) {
                           ret = 18;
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
                           tempSyData.type = 3;
                           tempSyData.cdString = "";
                           checkOpType(leftOpData, tempSyData, 1);
                           if (ret != 0) {
                             ret = 17;
                             return;
                           }
                           if (leftOpData.type != 3) {
                             ret = 17;
                             return;
                           }
                         }else{
                             tempSyData.type = 3;
                             tempSyData.cdString = "";
                             if (hasMakeNiporlan) writeNiporlan(tempSyData);
                             leftOpData.cdString = "";
                         }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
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
                       syData.type = 3;

                       ret = 0;
                       return;
                   }

                   // DATE(year, month, day). Real arguments are truncated to ints, so DATE(2020.7,
                   // 1, 1) uses 2020. A non-numeric argument gives 15.
                   if (tmpStr.equals("DATE")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(syData, tempSyData, 4);
                       if (ret != 0) {
                           ret = 15;
                           return;
                       }
                       if (syData.type == 2) {
                         syData.type = 1;
                         syData.cdInt = (int) trunc(syData.cdReal);
                       }
                       if (syData.type != 1) {
                         ret = 15;
                         return;
                       }

                       if (ch == ' ') {
                         skipSpaces();
                       }
                       if (ch != ',') {
                         ret = 14;
                         return;
                       }
                       if (hasExpDescription) addStringCaption(",");

                       getChar();
                       wholeExp(leftOpData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           ret = 15;
                           return;
                       }
                       if (leftOpData.type == 2) {
                         leftOpData.type = 1;
                         leftOpData.cdInt = (int) trunc(leftOpData.cdReal);
                       }
                       if (leftOpData.type != 1) {
                         ret = 15;
                         return;
                       }

                       if (ch == ' ') {
                         skipSpaces();
                       }
                       if (ch != ',') {
                         ret = 14;
                         return;
                       }
                       if (hasExpDescription) addStringCaption(",");

                       getChar();
                       wholeExp(rightOpData);
                       if (ret != 0) {
                           return;
                       }

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(rightOpData, tempSyData, 4);
                       if (ret != 0) {
                           ret = 15;
                           return;
                       }
                       if (rightOpData.type == 2) {
                         rightOpData.type = 1;
                         rightOpData.cdInt = (int) trunc(rightOpData.cdReal);
                       }
                       if (rightOpData.type != 1) {
                         ret = 15;
                         return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }
                       if (hasMakeNiporlan) {
                           writeNiporlan("DATE");
                       }

                       syData.type = 6;
                       // The date is written into the value returned by getValidcdDate.
                       // safeEncodeDate's result is not checked here.
                       safeEncodeDate(syData.getValidcdDate(),
                                   syData.cdInt,
                                   leftOpData.cdInt,
                                   rightOpData.cdInt);

                       ret = 0;
                       return;
                   }

                   // YEAR, MONTH and DAY take a date and return an int. GregorianCalendar months
                   // start at 0, so MONTH adds 1 to get 1 to 12.
                   if (tmpStr.equals("YEAR")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                       tempSyData.type = 6;
                       tempSyData.cdDate.clear();
                       checkOpType(tempSyData, syData, 7);
                       if (ret != 0) {
                           ret = 18;
                           return;
                       }
                       if (syData.type != 6) {
                           ret = 18;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("YEAR");
                       }

                       syData.type = 1;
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
                           ret = 2;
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
                       tempSyData.type = 6;
                       tempSyData.cdDate.clear();
                       checkOpType(tempSyData, syData, 7);
                       if (ret != 0) {
                           ret = 18;
                           return;
                       }
                       if (syData.type != 6) {
                           ret = 18;
                           return;
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
                           return;
                       }
                       getChar();

                       if (hasExpDescription) {
                           addStringCaption(")");
                       }

                       if (hasMakeNiporlan) {
                           writeNiporlan("MONTH");
                       }

                       syData.type = 1;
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
                             ret = 2;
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
                         tempSyData.type = 6;
                         tempSyData.cdDate.clear();
                         checkOpType(tempSyData, syData, 7);
                         if (ret != 0) {
                             ret = 18;
                             return;
                         }
                         if (syData.type != 6) {
                             ret = 18;
                             return;
                         }

                         if (ch == ' ') {
                             skipSpaces();
                         }
                         if (ch != ')') {
                             ret = 3;
                             return;
                         }
                         getChar();

                         if (hasExpDescription) {
                             addStringCaption(")");
                         }
                         if (hasMakeNiporlan) {
                             writeNiporlan("DAY");
                         }

                         syData.type = 1;
                         syData.cdInt = syData.getValidcdDate().
                                        get(GregorianCalendar.DATE);

                         ret = 0;
                         return;
                       }

                       // TODAY can be written with empty brackets or without any. It returns a new
                       // GregorianCalendar, which holds the current time.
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
                           ret = 3;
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

                       syData.type = 6;
                         syData.cdDate = new GregorianCalendar();
                       syData.cdDate.getTime().setTime(0L);

                       ret = 0;
                       return;
                     }

                   // NULLBLOB returns a null binary value (type 8). The brackets are optional.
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
                               ret = 3;
                               return;
                           }
                           getChar();
                       }

                       if (hasExpDescription) {
                           addStringCaption("空二进制");
                       }

                       syData.type = 8;
                       syData.isNull = true;
                       syData.cdObject = null;
                       if (hasMakeNiporlan) {
                           writeNiporlan(syData);
                       }

                       ret = 0;
                       return;
                   }

                   // LINKPLUS([cell], n[, m]). The first argument must be a cell expression, not a
                   // general expression. Real numbers are truncated, and m defaults to 0, which is
                   // written to the postfix stream.
                   if (tmpStr.equals("LINKPLUS")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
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
                           ret = 14;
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

                       tempSyData.type = 1;
                       tempSyData.cdInt = 1;
                       checkOpType(leftOpData, tempSyData, 4);
                       if (ret != 0) {
                           ret = 15;
                           return;
                       }
                       if (leftOpData.type == 2) {
                           leftOpData.type = 1;
                           leftOpData.cdInt = (int) trunc(leftOpData.cdReal);
                       }
                       if (leftOpData.type != 1) {
                           ret = 15;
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

                           tempSyData.type = 1;
                           tempSyData.cdInt = 1;
                           checkOpType(rightOpData, tempSyData, 4);
                           if (ret != 0) {
                               ret = 15;
                               return;
                           }
                           if (rightOpData.type == 2) {
                               rightOpData.type = 1;
                               rightOpData.cdInt = (int) trunc(rightOpData.cdReal);
                           }
                           if (rightOpData.type != 1) {
                               ret = 15;
                               return;
                           }
                       } else {
                           rightOpData.type = 1;
                           rightOpData.cdInt = 0;
                           if (hasMakeNiporlan) {
                               writeNiporlan(rightOpData);
                           }
                       }

                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != ')') {
                           ret = 3;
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
                       // getLinkPlus fills syData.value through the event. The value then replaces
                       // the cell reference as the result.
                       syData.assign(syData.value);

                       ret = 0;
                       return;
                   }

                   // Aggregate functions. The statistics mode is set from the function name. The
                   // indicator text and the optional condition are kept as raw text for
                   // getStatData and are not parsed here.
                   if (tmpStr.equals("AUTOSUM") || tmpStr.equals("SUM") || tmpStr.equals("MAX")
                       || tmpStr.equals("MIN") || tmpStr.equals("AVG") || tmpStr.equals("COUNT")
                       || tmpStr.equals("FIRST") || tmpStr.equals("LAST")) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       if (ch != '(') {
                           ret = 2;
                           return;
                       }

                       syData.type = 9;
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
                       // Collects characters until a ',' or ')' that is outside brackets and
                       // quotes. In SUM(A[1,2](x), c) the indicator is "A[1,2](x)". Quote tracking
                       // only toggles on a double quote, so a ')' inside "..." does not end the
                       // scan. The scan also stops at the end of input.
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
                           // The condition runs until the top-level ')', so it may contain commas.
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

                       // A missing ')' here means the input ended inside the argument list.
                       if (ch != ')') {
                           ret = 3;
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
                           // Every aggregate is written to the postfix stream as "SUM", right
                           // after the cell that carries its mode. The mode is what tells MAX, AVG
                           // and the others apart.
                           writeNiporlan("SUM");
                       }

                       ret = 0;
                       return;
                   }

                   // A reserved word that no branch above handles is reported as 102.
                   ret = 102;
                   return;
               }

               // Saves the position right after the name. Spaces can then be skipped to look for
               // '(' and undone if none follows.
               int oldI = expi;
               char oldCh = ch;
               if (ch == ' ') {
                   skipSpaces();
               }

               if (ch == '(') { //function call
                   // Any name that is not reserved and is followed by '(' must belong to a
                   // registered function listener, which gives 201 otherwise.
                   FunctionListener fl = getFunctionListener(tmpStr);
                   if (fl == null) {
                       ret = 201;
                       return;
                   }

                   Function func = fl.funcByName(tmpStr);
                   getChar();

                   if (hasExpDescription) {
                       addStringCaption(func.title + '(');
                   }

                   CommonDatas paramValues = new CommonDatas();
                   // There is one slot for each declared parameter, so left-out parameters still
                   // take their place.
                   for (int i = 0; i < func.params.size(); i++) {
                     paramValues.add(new CommonData());
                   }
                   //common parameters
                   for (int i = 0; i < func.params.size(); i++) {
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       // An empty position is only allowed if the parameter is marked canOmit,
                       // which gives 202 otherwise. It is passed on as a null value of the
                       // declared type.
                       if (ch == ',' || ch == ')') { //omit this parameter
                         if (!func.params.getParam(i).canOmit) {
                           ret = 202;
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
                         // The comma between declared parameters is optional here. A missing comma
                         // is not reported, and the next parameter is parsed from the current
                         // character.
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
                       ret = 3;
                       return;
                   }


                   getChar();
                   if (hasExpDescription) {
                       addStringCaption(')');
                   }

                   // For variadic functions the actual argument count is written before the
                   // function name, so the postfix stream can be split correctly.
                   if (func.isInfiniteParam && hasMakeNiporlan) {
                     tempSyData.type = 1;
                     tempSyData.isNull = false;
                     tempSyData.cdInt = paramValues.size();
                     writeNiporlan(tempSyData);
                   }
                   if (hasMakeNiporlan) writeNiporlan(func.name);

                   syData.type = func.resultType;
                   syData.isNull = false;
                   syData.initValue();
                   // The function runs in check-only mode in check mode, or when values may not be
                   // assigned. Its return value becomes this operand's result code.
                   ret = fl.callFunction(func.name, paramValues, syData, isCheckMode || !canAssignValue);
                   return;
               } else {
                 // No '(' followed the name. The spaces that were skipped are undone before a cell
                 // bracket is looked for.
                 expi = oldI;
                 ch = oldCh;
               }

               if (ch == ' ') {
                   skipSpaces();
               }

               // The name is the prefix of a cell reference, as in name[...].
               if (ch == '[' &&
                   hasCellSyntax) { //a cell expression statment inside square brackets
                   // Moves back to the first character of the name so that parseCellExp can read
                   // the name and the bracket together. This assumes each character read moves
                   // expi forward by exactly one.
                   expi = oldI - tmpStr.length();
                   ch = tmpStr.charAt(0);
                   parseCellExp(syData);
                   if (ret != 0) {
                       return;
                   }

                   if (ch == ' ') {
                       skipSpaces();
                   }

                   // Same range handling as the bare bracket case above. No vision text is added
                   // for the range here.
                   if (ch == '&') { // a range of cells
                       getChar();
                       if (ch == ' ') {
                           skipSpaces();
                       }
                       parseCellExp(leftOpData);
                       if (ret != 0) {
                           ret = 153;
                           return;
                       }
                       if (syData.cdCell.isZB || leftOpData.cdCell.isZB) {
                           ret = 153;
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
                           ret = 153;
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
           // No operand form matched the current character, or the name was followed by neither
           // '(' nor a cell bracket.
           ret = 102;
           return;

       } finally {
           disposeSyntaxData(leftOpData);
           disposeSyntaxData(rightOpData);
       }
   }

}
