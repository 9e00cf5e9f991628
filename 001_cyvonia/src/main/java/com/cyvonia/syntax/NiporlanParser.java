/*
 * Evaluates formulas stored as postfix item lists on a single operand stack. judge turns a formula
 * into a boolean, evaluate runs it for its side effect of writing cells, and attract copies its
 * value into a caller's CommonData. Each of the three first runs the optional condition list,
 * reads the boolean at the bottom of the stack, then runs the then or else list through kernel.
 * kernel walks the items left to right, pushing constants and cell values; each operator or
 * function replaces its operands with one result, held in the lower operand's item. Cell reads and
 * writes, statistics, dictionary lookups and other host data go out through listeners obtained
 * from the owning SyntaxParser, and stack items come from a pool that kernel resets at its start,
 * so results must be read off the stack before the next kernel call.
 */
package com.cyvonia.syntax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Stack;

public final class NiporlanParser {
  /**
   * Static counter raised by every constructor call, so it counts instances created across the
   * whole class rather than per parser; nothing here resets it.
   */
  public static int NEW_COUNT = 0;
  /**
   * The only assignment target kind in this class; kernel starts every run with assignKind set to
   * it, and OP_ASSIGN writes a cell only when the kind matches.
   */
  private static final int ASSIGN_CELL = 0;

  /**
   * Operand stack shared by all evaluations of this instance; kernel clears it at the start, and
   * the public methods take the bottom entry, stack.get(0), as the result after kernel returns.
   */
  private Stack stack = new Stack();
  private SyntaxParser syntaxParser;
  /**
   * One event object reused for every cell read, cell write and SUM request; its dataCell and
   * value fields are overwritten before each listener call, so calls on one instance must not
   * overlap.
   */
  private SyntaxEvent syntaxEvent = new SyntaxEvent(this);
  /**
   * Scratch value that cell reads, SUM and LINKPLUS hand to listeners to fill; the result is moved
   * into a stack item with assign before the next read reuses this buffer.
   */
  private CommonData cellValue = new CommonData();

  public NiporlanParser(SyntaxParser syntaxParser) {
    NEW_COUNT++;
    this.syntaxParser = syntaxParser;
  }

  /**
   * When true, cell reads and writes go to the optimize listener together with a data locator
   * taken from the formula item; when false, they go to the syntax listener by cell alone.
   */
  private boolean useDataLocator = false;

  public boolean getUseDataLocator() {
    return useDataLocator;
  }

  public void setUseDataLocator(boolean value) {
    useDataLocator = value;
  }

  /**
   * Pool of stack items: usedNiporlanItems holds items handed out since the last reset, and
   * unUsedNiporlanItems holds those free for reuse; each pooled item sits in one of the two lists
   * at a time.
   */
  private ArrayList usedNiporlanItems = new ArrayList();
  private ArrayList unUsedNiporlanItems = new ArrayList();

  /**
   * Hands out a stack item, taking the last free one when the free list is non-empty and creating
   * a new one otherwise; either way the item is recorded as used so the next
   * disposeAllNiporlanItem can reclaim it. A reused item still carries its earlier state, so
   * callers set its value or type before use.
   */
  private com.cyvonia.syntax.NiporlanItem newNiporlanItem() {
    com.cyvonia.syntax.NiporlanItem niporlanItem;
    if (unUsedNiporlanItems.size() > 0) {
      niporlanItem = (NiporlanItem) unUsedNiporlanItems.get(unUsedNiporlanItems.size() -1);
      unUsedNiporlanItems.remove(niporlanItem);
      usedNiporlanItems.add(niporlanItem);
    } else {
      niporlanItem = new NiporlanItem();
      usedNiporlanItems.add(niporlanItem);
    }
    return niporlanItem;
  }

  /**
   * Returns one item to the free list. The indexOf check makes a second disposal of the same item,
   * or disposal of an item that is not in the used list, do nothing, so a double disposal cannot
   * list an item as free twice.
   */
  private void disposeNiporlanItem(com.cyvonia.syntax.NiporlanItem niporlanItem) {
    int index = usedNiporlanItems.indexOf(niporlanItem);
    if (index >= 0) {
      usedNiporlanItems.remove(index);
      unUsedNiporlanItems.add(niporlanItem);
    }
  }

  /**
   * Reclaims every item handed out so far in one step. kernel calls it before each run, so any
   * item still referenced from an earlier run, including ones left on the stack, may be handed out
   * again and overwritten; arguments consumed by listener functions are reclaimed only here.
   */
  private void disposeAllNiporlanItem() {
    unUsedNiporlanItems.addAll(usedNiporlanItems);
    usedNiporlanItems.clear();
  }

  /**
   * Returns the formula's boolean outcome. An empty formula, and a run that leaves the stack
   * empty, count as true; otherwise the answer is cdBool of the bottom stack item. With a
   * condition part, a condition that is false and has no else list also yields true, because the
   * stack is cleared.
   */
  public boolean judge(Niporlan niporlan) {
    if (niporlan.isEmpty()) {
      return true;
    }
    if (niporlan.ifExist()) {
      // The condition list runs with isAssignValue false, so even a leading cell reference is read
      // rather than kept as an assignment target; the bottom item afterwards must hold the
      // boolean.
      this.kernel(niporlan.ifItems, false);
      // stack.get(0) throws ArrayIndexOutOfBoundsException if the condition list left nothing on
      // the stack, so every condition list must produce at least one value.
      if (((com.cyvonia.syntax.NiporlanItem) stack.get(0)).getCommonData().cdBool) {
        this.kernel(niporlan.thenItems, false);
      } else {
        if (niporlan.elseItems != null) {
          this.kernel(niporlan.elseItems, false);
        } else {
          // Clearing the stack is what makes a false condition without an else list count as true
          // below.
          stack.clear();
        }
      }
      if (stack.size() == 0) {
        return true;
      } else {
        return ((com.cyvonia.syntax.NiporlanItem) stack.get(0)).getCommonData().cdBool;
      }
    } else {
      this.kernel(niporlan.thenItems, false);
      if (stack.size() == 0) {
        return true;
      } else {
        return ((com.cyvonia.syntax.NiporlanItem) stack.get(0)).getCommonData().cdBool;
      }
    }
  }

  /**
   * Runs the formula for its side effects, chiefly cell assignment. The then or else list runs
   * with isAssignValue true, so a cell reference met while nothing is pending becomes the write
   * target of OP_ASSIGN instead of being read; the condition list runs with false so its cells are
   * read. Whatever remains on the stack is dropped by the next run.
   */
  public void evaluate(Niporlan niporlan) {
    if (niporlan.isEmpty()) {
      return;
    }
    if (niporlan.ifExist()) {
      this.kernel(niporlan.ifItems, false);
      if (((com.cyvonia.syntax.NiporlanItem) stack.get(0)).getCommonData().cdBool) {
        this.kernel(niporlan.thenItems, true);
      } else {
        if (niporlan.elseItems != null) {
          this.kernel(niporlan.elseItems, true);
        } else {
          stack.clear();
        }
      }
    } else {
      this.kernel(niporlan.thenItems, true);
    }
  }

  /**
   * Copies the formula's value into resultData, which the caller owns. The condition path works as
   * in judge, but an empty stack gives NULL_TYPE instead of true. A formula consisting of one cell
   * reference skips kernel and the item pool: the cell is read through a listener and its value
   * assigned straight into resultData.
   */
  public void attract(Niporlan niporlan, CommonData resultData) {
    if (niporlan.isEmpty()) {
      // An empty formula yields an empty value (NULL_TYPE) with cdReal 0.
      resultData.type = CommonData.NULL_TYPE;
      resultData.cdReal = 0;
      return;
    }
    if (niporlan.ifExist()) {
      this.kernel(niporlan.ifItems, false);
      if (((com.cyvonia.syntax.NiporlanItem) stack.get(0)).getCommonData().cdBool) {
        this.kernel(niporlan.thenItems, false);
      } else {
        if (niporlan.elseItems != null) {
          this.kernel(niporlan.elseItems, false);
        } else {
          stack.clear();
        }
      }
      if (stack.size() == 0) {
        resultData.type = CommonData.NULL_TYPE;
      } else {
        resultData.assign(((NiporlanItem) stack.get(0)).getCommonData());
      }
    } else {
      if (niporlan.thenItems.size() == 1) {
        NiporlanItem ni = (NiporlanItem) niporlan.thenItems.get(0);
        // a single cell reference is read directly
        if (ni.getType() == NiporlanItem.CELL_TYPE) {
          // resultData takes its value from syntaxEvent.value, which starts out as the shared
          // cellValue buffer for the listener to fill.
          syntaxEvent.dataCell = ni.getDataCell();
          syntaxEvent.value = cellValue;
          if (this.useDataLocator) {
            // Here the formula item itself is passed as the locator, whereas kernel passes what
            // getDataLocator returns for the pushed item after setDataLocator(item).
            getCellValue(syntaxEvent, ni);
          } else {
            getCellValue(syntaxEvent);
          }
          resultData.assign(syntaxEvent.value);
          // Integer cell values are widened to REAL, matching what a kernel run produces for the
          // same cell; INT 7 becomes REAL 7.0.
          if (resultData.type == CommonData.INT_TYPE) {
            resultData.type = CommonData.REAL_TYPE;
            resultData.cdReal = resultData.cdInt;
          }
          // A NULL_TYPE cell value only prints an error; resultData keeps NULL_TYPE and the method
          // still returns normally.
          if (resultData.type == CommonData.NULL_TYPE) {
            error("Niporlan公式有错误(空数据类型)！");
          }
          return;
        }
      }
      // For a well-formed postfix list exactly one item remains, at index 0; assign moves its data
      // into resultData before any later run can reuse the pooled item.
      this.kernel(niporlan.thenItems, false);
      if (stack.size() == 0) {
        resultData.type = CommonData.NULL_TYPE;
      } else {
        resultData.assign(((NiporlanItem) stack.get(0)).getCommonData());
      }
    }
  }

  /**
   * Turns a BOOL operand into a REAL before arithmetic: true becomes -1 and false becomes 0, and
   * other types are left alone. Example: true + 5 evaluates as -1 + 5 = 4.
   */
  private void bool2Real(CommonData data) {
    if (data.type == CommonData.BOOL_TYPE) {
      data.type = CommonData.REAL_TYPE;
      if (data.cdBool) {
        data.cdReal = -1;
      } else {
        data.cdReal = 0;
      }
    }
  }

  /**
   * Promotes a REAL to DECIMAL so it can be combined with a BigDecimal operand; other types are
   * left alone. new BigDecimal(double) takes the exact binary value of the double, so 0.1 becomes
   * 0.1000000000000000055511151231257827021181583404541015625.
   */
  private void real2Decimal(CommonData data) {
    if (data.type == CommonData.REAL_TYPE) {
      data.type = CommonData.DECIMAL_TYPE;
      data.cdDecimal = new BigDecimal(data.cdReal);
    }
  }

  /**
   * Stack machine behind every public method. It clears the stack, reclaims all pooled items, then
   * walks niItems left to right: constants and cell values are pushed, and each operator or
   * function pops its operands and leaves one result, usually by overwriting the left operand's
   * item in place. A list with too few operands makes Stack.pop or peek throw EmptyStackException.
   * isAssignValue lets a cell reference met on an empty stack stay unread as an assignment target.
   */
  private void kernel(ArrayList niItems, boolean isAssignValue) {
    // Reset on every run; only OP_ASSIGN reads it.
    int assignKind = ASSIGN_CELL;
    stack.clear();

    // Every item from the previous run becomes reusable here, which is why the public methods read
    // or copy the result before calling kernel again.
    disposeAllNiporlanItem();
    int n = niItems.size();
    for (int i = 0; i < n; i++) {
      NiporlanItem item = (NiporlanItem) niItems.get(i);
      switch (item.getType()) {
        // function call
        case NiporlanItem.FUNC_TYPE: {
          // SUM takes one operand, the item on top of the stack, whose dataCell is passed to the
          // listener's getStatValue; the item is then retyped as DATA holding the returned value,
          // widened from INT to REAL.
          if (item.getFuncName().equals("SUM")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            syntaxEvent.dataCell = leftItem.getDataCell();
            syntaxEvent.value = cellValue;
            getStatValue(syntaxEvent);
            leftItem.setType(NiporlanItem.DATA_TYPE);
            leftItem.getCommonData().assign(syntaxEvent.value);
            if (leftItem.getCommonData().type == CommonData.INT_TYPE) {
              leftItem.getCommonData().type = CommonData.REAL_TYPE;
              leftItem.getCommonData().cdReal = leftItem.getCommonData().cdInt;
            }
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("L$")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdString = SyntaxParser.asciiCopy(leftItem.getCommonData().cdString, 1, (int) rightItem.getCommonData().cdReal);
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
          } else if (item.getFuncName().equals("R$")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            if (SyntaxParser.asciiLength(leftItem.getCommonData().cdString) + 1 - 
                (int) rightItem.getCommonData().cdReal >= 1) {
              leftItem.getCommonData().cdString = SyntaxParser.asciiCopy(leftItem.getCommonData().cdString, SyntaxParser.asciiLength(leftItem.getCommonData().cdString) + 1 - (int) rightItem.getCommonData().cdReal, (int) rightItem.getCommonData().cdReal);
            } else {
              leftItem.getCommonData().cdString = leftItem.getCommonData().cdString;
            }
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
          } else if (item.getFuncName().equals("M$")) {
            NiporlanItem threeItem = (NiporlanItem) stack.pop();
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdString = SyntaxParser.asciiCopy(leftItem.getCommonData().cdString, (int) rightItem.getCommonData().cdReal, (int) threeItem.getCommonData().cdReal);
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
            disposeNiporlanItem(threeItem);
          } else if (item.getFuncName().equals("POS")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = SyntaxParser.asciiPos(leftItem.getCommonData().cdString, rightItem.getCommonData().cdString);
            leftItem.getCommonData().type = CommonData.REAL_TYPE;
            leftItem.getCommonData().isNull = false;
            disposeNiporlanItem(rightItem);
          } else if (item.getFuncName().equals("ABS")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            CommonData leftItemCommonData = leftItem.getCommonData();
            if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
              if (leftItemCommonData.isNull) {
              } else {
                leftItemCommonData.cdDecimal = leftItemCommonData.cdDecimal.abs();
              }
            } else {
              leftItemCommonData.cdReal = Math.abs(leftItem.getCommonData().cdReal);
            }
            leftItemCommonData.initNullValue();
          } else if (item.getFuncName().equals("INT")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            CommonData leftItemCommonData = leftItem.getCommonData();
            if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
              if (leftItemCommonData.isNull) {
              } else {
                leftItemCommonData.cdReal = leftItemCommonData.cdDecimal.intValue();
                leftItemCommonData.type = CommonData.REAL_TYPE;
                leftItemCommonData.cdDecimal = null;
              }
            } else {
              leftItemCommonData.cdReal = SyntaxParser.trunc(leftItem.getCommonData().cdReal);
            }
            leftItemCommonData.initNullValue();
          } else if (item.getFuncName().equals("ROUND")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            CommonData leftItemCommonData = leftItem.getCommonData();
            if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
              if (leftItemCommonData.isNull) {
              } else {
                leftItemCommonData.cdDecimal = leftItemCommonData.cdDecimal.setScale((int) rightItem.getCommonData().cdReal, BigDecimal.ROUND_HALF_UP);
              }
            } else {
              leftItem.getCommonData().cdReal = SyntaxParser.roundFloat(leftItem.getCommonData().cdReal, (int) rightItem.getCommonData().cdReal);
            }
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
          } else if (item.getFuncName().equals("MOD")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            CommonData leftItemCommonData = leftItem.getCommonData();
            if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
              if (leftItemCommonData.isNull) {
              } else {
                leftItemCommonData.cdReal = SyntaxParser.floatMod(leftItemCommonData.cdDecimal.doubleValue(), rightItem.getCommonData().cdReal);
                leftItemCommonData.type = CommonData.REAL_TYPE;
              }
            } else {
              leftItem.getCommonData().cdReal = SyntaxParser.floatMod(leftItem.getCommonData().cdReal, rightItem.getCommonData().cdReal);
            }
            leftItem.getCommonData().isNull = leftItem.getCommonData().isNull || rightItem.getCommonData().isNull;
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
          } else if (item.getFuncName().equals("POWER")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = Math.pow(leftItem.getCommonData().cdReal, rightItem.getCommonData().cdReal);
            leftItem.getCommonData().isNull = leftItem.getCommonData().isNull || rightItem.getCommonData().isNull;
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
          } else if (item.getFuncName().equals("TAN")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = Math.tan(leftItem.getCommonData().cdReal);
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("ATAN")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = Math.atan(leftItem.getCommonData().cdReal);
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("LN")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = Math.log(leftItem.getCommonData().cdReal);
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("LOG10")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = Math.log(leftItem.getCommonData().cdReal) / Math.log(10);
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("LOG")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = Math.log(leftItem.getCommonData().cdReal) / 
                Math.log(rightItem.getCommonData().cdReal);
            leftItem.getCommonData().isNull = leftItem.getCommonData().isNull || rightItem.getCommonData().isNull;
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
          } else if (item.getFuncName().equals("VAL")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = SyntaxParser.safeStrToFloat(leftItem.getCommonData().cdString);
            leftItem.getCommonData().type = CommonData.REAL_TYPE;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("STR")) {
            NiporlanItem threeItem = (NiporlanItem) stack.pop();
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            if (leftItem.getCommonData().type == CommonData.INT_TYPE ||
                leftItem.getCommonData().type == CommonData.REAL_TYPE) {
              leftItem.getCommonData().cdString = SyntaxParser.FloatToStr(leftItem.getCommonData().cdReal, (int) rightItem.getCommonData().cdReal, threeItem.getCommonData().cdBool);
            } else if (leftItem.getCommonData().type == CommonData.DATE_TYPE) {
              leftItem.getCommonData().cdString=leftItem.getCommonData().cdDate==null?"":SyntaxParser.datetimeToStr(leftItem.getCommonData().cdDate);
            } else {
              leftItem.getCommonData().cdString = leftItem.getCommonData().toString();
            }
            leftItem.getCommonData().type = CommonData.STRING_TYPE;
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
            disposeNiporlanItem(threeItem);
          } else if (item.getFuncName().equals("IDC")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdString = String.valueOf(SyntaxParser.idc(leftItem.getCommonData().cdString));
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("ISDIGIT")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdBool = SyntaxParser.isDigit(leftItem.getCommonData().cdString);
            leftItem.getCommonData().type = CommonData.BOOL_TYPE;
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("LEN")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = SyntaxParser.asciiLength(leftItem.getCommonData().cdString);
            leftItem.getCommonData().type = CommonData.REAL_TYPE;
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("ISNULL")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdBool = leftItem.getCommonData().isNull;
            leftItem.getCommonData().type = CommonData.BOOL_TYPE;
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("EXISTCHINESE")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdBool = SyntaxParser.existChinese(leftItem.getCommonData().cdString);
            leftItem.getCommonData().type = CommonData.BOOL_TYPE;
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("INLIST")) {
            NiporlanItem leftItem = (NiporlanItem) stack.pop();
            // A count of 0 leaves the result false after popping only the tested value; the cast
            // drops any fraction of cdReal.
            int count = (int) leftItem.getCommonData().cdReal;
            leftItem.getCommonData().type = CommonData.BOOL_TYPE;
            leftItem.getCommonData().cdBool = false;

            String[] list = new String[count];
            for (int l = 0; l < count; l++) {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              list[l] = rightItem.getCommonData().cdString;
              disposeNiporlanItem(rightItem);
            }
            NiporlanItem threeItem = (NiporlanItem) stack.pop();
            for (int l = 0; l < count; l++) {
              if (list[l].equals(threeItem.getCommonData().cdString)
                  ||
                  (!list[l].equals("") && threeItem.getCommonData().cdString.indexOf(list[l]) == 0)
              ) {
                leftItem.getCommonData().cdBool = true;
                break;
              }
            }
            disposeNiporlanItem(threeItem);
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().initNullValue();
            stack.push(leftItem);
          } else if (item.getFuncName().equals("INDICT")) {
            NiporlanItem dictNameItem = (NiporlanItem) stack.pop();
            NiporlanItem codeItem = (NiporlanItem) stack.peek();
            DictMeaningEvent event = new DictMeaningEvent(this);
            event.code = codeItem.getCommonData().cdString;
            event.dictName = dictNameItem.getCommonData().cdString;
            getDictMeaning(event);
            codeItem.getCommonData().type = CommonData.BOOL_TYPE;
            codeItem.getCommonData().cdBool = event.inDict;
            codeItem.getCommonData().isNull = false;
            codeItem.getCommonData().initNullValue();
            disposeNiporlanItem(dictNameItem);
          } else if (item.getFuncName().equals("DICTVALUE")) {
            NiporlanItem meaningItem = (NiporlanItem) stack.pop();
            NiporlanItem dictNameItem = (NiporlanItem) stack.pop();
            NiporlanItem codeItem = (NiporlanItem) stack.peek();
            DictMeaningEvent event = new DictMeaningEvent(this);
            event.code = codeItem.getCommonData().cdString;
            event.dictName = dictNameItem.getCommonData().cdString;
            event.meaningName = meaningItem.getCommonData().cdString;
            getDictMeaning(event);
            codeItem.getCommonData().assign(event.meaningValue);
            if (codeItem.getCommonData().type == CommonData.INT_TYPE) {
              codeItem.getCommonData().type = CommonData.REAL_TYPE;
              codeItem.getCommonData().cdReal = codeItem.getCommonData().cdInt;
            }
            codeItem.getCommonData().initNullValue();
            disposeNiporlanItem(dictNameItem);
            disposeNiporlanItem(meaningItem);
          } else if (item.getFuncName().equals("UNITSTATE")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            UnitStateEvent event = new UnitStateEvent(this, leftItem.getCommonData().cdString, rightItem.getCommonData().cdString);
            getUnitState(event);
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().type = CommonData.REAL_TYPE;
            leftItem.getCommonData().cdReal = event.state;
            disposeNiporlanItem(rightItem);
          } else if (item.getFuncName().equals("LINKPLUS")) {
            NiporlanItem endYearItem = (NiporlanItem) stack.pop();
            NiporlanItem endTermItem = (NiporlanItem) stack.pop();
            NiporlanItem cellItem = (NiporlanItem) stack.peek();
            LinkPlusEvent event = new LinkPlusEvent(this, cellItem.getDataCell(), (int) endTermItem.getCommonData().cdReal, (int) endYearItem.getCommonData().cdReal, cellValue);
            getLinkPlus(event);
            cellItem.getCommonData().assign(event.value);
            if (cellItem.getCommonData().type == CommonData.INT_TYPE) {
              cellItem.getCommonData().type = CommonData.REAL_TYPE;
              cellItem.getCommonData().cdReal = cellItem.getCommonData().cdInt;
            }
            cellItem.getCommonData().initNullValue();
            disposeNiporlanItem(endTermItem);
            disposeNiporlanItem(endYearItem);
          } else if (item.getFuncName().equals("FLOATSTAT")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            FloatStatEvent event = (FloatStatEvent) leftItem.getObject();
            getFloatStat(event);
            leftItem.setType(NiporlanItem.DATA_TYPE);
            leftItem.getCommonData().assign(event.value);
            if (leftItem.getCommonData().type == CommonData.INT_TYPE) {
              leftItem.getCommonData().type = CommonData.REAL_TYPE;
              leftItem.getCommonData().cdReal = leftItem.getCommonData().cdInt;
            }
            leftItem.getCommonData().initNullValue();
            leftItem.setObject(null);
          } else if (item.getFuncName().equals("FLOATCOPY")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            FloatCopyEvent event = (FloatCopyEvent) leftItem.getObject();
            execFloatCopy(event);
            leftItem.setType(NiporlanItem.DATA_TYPE);
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().type = CommonData.REAL_TYPE;
            leftItem.getCommonData().cdReal = event.copyRowCount;
            leftItem.setObject(null);
          } else if (item.getFuncName().equals("DATEVALUE")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdDate = new GregorianCalendar();
            leftItem.getCommonData().isNull = !SyntaxParser.safeStrToDate(leftItem.getCommonData().getValidcdDate(), 
                                                                          leftItem.getCommonData().cdString,
                                                                          rightItem.getCommonData().cdString);
            leftItem.getCommonData().type = CommonData.DATE_TYPE;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("FORMATDATE")) {
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdString = SyntaxParser.formatDate(leftItem.getCommonData().getValidcdDate(), rightItem.getCommonData().cdString);
            leftItem.getCommonData().type = CommonData.STRING_TYPE;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("DATE")) {
            NiporlanItem threeItem = (NiporlanItem) stack.pop();
            NiporlanItem rightItem = (NiporlanItem) stack.pop();
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdDate = new GregorianCalendar();
            SyntaxParser.safeEncodeDate(leftItem.getCommonData().getValidcdDate(), (int) leftItem.getCommonData().cdReal, (int) rightItem.getCommonData().cdReal, (int) threeItem.getCommonData().cdReal);
            leftItem.getCommonData().type = CommonData.DATE_TYPE;
            leftItem.getCommonData().isNull = leftItem.getCommonData().isNull || rightItem.getCommonData().isNull || threeItem.getCommonData().isNull;
            leftItem.getCommonData().initNullValue();
            disposeNiporlanItem(rightItem);
            disposeNiporlanItem(threeItem);
          } else if (item.getFuncName().equals("YEAR")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = leftItem.getCommonData().getValidcdDate().get(Calendar.YEAR);
            leftItem.getCommonData().type = CommonData.REAL_TYPE;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("MONTH")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = leftItem.getCommonData().getValidcdDate().get(Calendar.MONTH) + 1;
            leftItem.getCommonData().type = CommonData.REAL_TYPE;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("DAY")) {
            NiporlanItem leftItem = (NiporlanItem) stack.peek();
            leftItem.getCommonData().cdReal = leftItem.getCommonData().getValidcdDate().get(Calendar.DAY_OF_MONTH);
            leftItem.getCommonData().type = CommonData.REAL_TYPE;
            leftItem.getCommonData().initNullValue();
          } else if (item.getFuncName().equals("TODAY")) {
            NiporlanItem leftItem = newNiporlanItem();
            leftItem.setValue(item.getCommonData());
            leftItem.getCommonData().type = CommonData.DATE_TYPE;
            leftItem.getCommonData().cdDate = new GregorianCalendar();
            Calendar today = leftItem.getCommonData().cdDate;
            SyntaxParser.safeEncodeDate(today, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
            stack.push(leftItem);
          }
          // any other function is delegated to its registered listener
          else {
            // A function name not handled above must have a listener registered with the
            // SyntaxParser; a missing listener prints an error and ends the whole kernel run,
            // leaving the stack as it was at that point.
            FunctionListener funcListener = syntaxParser.getFunctionListener(item.getFuncName());
            if (funcListener == null) {
              error("没有找到函数“" + item.getFuncName() + "”的侦听器！");
              return;
            }
            Function func = funcListener.funcByName(item.getFuncName());
            CommonDatas paramValues = new CommonDatas();
            NiporlanItem[] niporlanItems;
            // Arguments are popped from the top and stored from the end of the array backwards, so
            // the array keeps source order: for f(a, b, c) the first pop, c, lands at index 2 and
            // a lands at index 0.
            if (!func.isInfiniteParam) {
              niporlanItems = new NiporlanItem[func.params.size()];
              for (int j = 0; j < func.params.size(); j++) {
                niporlanItems[func.params.size() - j - 1] = (NiporlanItem) stack.pop();
              }
            } else {
              NiporlanItem leftItem = (NiporlanItem) stack.pop();
              niporlanItems = new NiporlanItem[leftItem.getCommonData().cdInt];
              for (int j = 0; j < leftItem.getCommonData().cdInt; j++) {
                niporlanItems[leftItem.getCommonData().cdInt - j - 1] = (NiporlanItem) stack.pop();
              }
              disposeNiporlanItem(leftItem);
            }
            for (int j = 0; j < niporlanItems.length; j++) {
              paramValues.add(niporlanItems[j].getCommonData());
            }
            // The result goes into a fresh pooled item typed with the function's declared result
            // type and pushed, so the call replaces all its arguments with one value.
            NiporlanItem leftItem = newNiporlanItem();
            leftItem.setType(NiporlanItem.DATA_TYPE);
            leftItem.getCommonData().type = func.resultType;
            leftItem.getCommonData().isNull = false;
            leftItem.getCommonData().initValue();
            // callFunction writes into the item's CommonData; a non-zero return passes that data
            // through setValue again before the INT widening below.
            if (funcListener.callFunction(func.name, paramValues, leftItem.getCommonData(), false) != 0) {
              leftItem.setValue(leftItem.getCommonData());
            }
            if (leftItem.getCommonData().type == CommonData.INT_TYPE) {
              leftItem.getCommonData().type = CommonData.REAL_TYPE;
              leftItem.getCommonData().cdReal = leftItem.getCommonData().cdInt;
            }
            leftItem.getCommonData().initNullValue();
            stack.push(leftItem);
          }
          break;
        }
        // operator
        case NiporlanItem.OP_TYPE:
          switch (item.getOp()) {
            // unary minus
            case SyntaxParser.OP_SMINUS: {
              // Negates in place; a BOOL is first turned into -1 or 0, so negating true gives 1,
              // and a DECIMAL marked null is left alone.
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              bool2Real(leftItemCommonData);
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                if (leftItemCommonData.isNull) {
                } else {
                  leftItemCommonData.cdDecimal = leftItemCommonData.cdDecimal.negate();
                }
              } else {
                leftItem.getCommonData().cdReal = -leftItem.getCommonData().cdReal;
              }
              leftItem.getCommonData().initNullValue();
              break;
            }
            // plus
            case SyntaxParser.OP_PLUS: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              // BOOL sides become REAL first, and a DECIMAL right side promotes a REAL left side;
              // together with the promotion inside the DECIMAL case, both numeric sides are
              // DECIMAL whenever either one is.
              bool2Real(rightItemCommonData);
              bool2Real(leftItemCommonData);
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              // Only DECIMAL, REAL and STRING are added, and any other left type keeps its value;
              // STRING concatenates, so "ab" + "cd" gives "abcd".
              switch (leftItemCommonData.type) {
                case CommonData.DECIMAL_TYPE: {
                  real2Decimal(rightItemCommonData);
                  // A null left side takes the right value, so null + 5 gives 5, while a null
                  // right side leaves the left value unchanged.
                  if (leftItemCommonData.isNull) {
                    leftItemCommonData.cdDecimal = rightItemCommonData.cdDecimal;
                  } else {
                    if (rightItemCommonData.isNull) {
                    } else {
                      leftItemCommonData.cdDecimal = leftItemCommonData.cdDecimal.add(rightItemCommonData.cdDecimal);
                    }
                  }
                  break;
                }
                case CommonData.REAL_TYPE: {
                  leftItemCommonData.cdReal += rightItemCommonData.cdReal;
                  break;
                }
                case CommonData.STRING_TYPE: {
                  leftItemCommonData.cdString += rightItemCommonData.cdString;
                  break;
                }
              }
              // The sum is null only when both sides are null, consistent with the substitution
              // above where a null side contributes nothing.
              leftItemCommonData.isNull = leftItemCommonData.isNull && rightItemCommonData.isNull;
              leftItemCommonData.initNullValue();
              disposeNiporlanItem(rightItem);
              break;
            }
            // minus
            case SyntaxParser.OP_MINUS: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              bool2Real(rightItemCommonData);
              bool2Real(leftItemCommonData);
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              switch (leftItemCommonData.type) {
                case CommonData.DECIMAL_TYPE: {
                  real2Decimal(rightItemCommonData);
                  // A null left side in DECIMAL subtraction yields the negated right side, so null
                  // - 5 gives -5.
                  if (leftItemCommonData.isNull) {
                    leftItemCommonData.cdDecimal = rightItemCommonData.cdDecimal.negate();
                  } else {
                    if (rightItemCommonData.isNull) {
                    } else {
                      leftItemCommonData.cdDecimal = leftItemCommonData.cdDecimal.subtract(rightItemCommonData.cdDecimal);
                    }
                  }
                  break;
                }
                case CommonData.REAL_TYPE: {
                  leftItemCommonData.cdReal -= rightItemCommonData.cdReal;
                  // Differences below 1e-05 in magnitude snap to 0, so 10.000003 - 10 gives 0
                  // rather than about 3e-06.
                  if (java.lang.Math.abs(leftItemCommonData.cdReal) < 1e-05) {
                    leftItemCommonData.cdReal = 0;
                  }
                  break;
                }
                // Subtracting dates gives a REAL from SyntaxParser.minusDate, snapped to 0 the
                // same way.
                case CommonData.DATE_TYPE: {
                  leftItemCommonData.type = CommonData.REAL_TYPE;
                  leftItemCommonData.cdReal = SyntaxParser.minusDate(leftItemCommonData.cdDate, rightItemCommonData.cdDate);
                  if (java.lang.Math.abs(leftItemCommonData.cdReal) < 1e-05) {
                    leftItemCommonData.cdReal = 0;
                  }
                  break;
                }
              }
              // As with plus, the difference is null only when both sides are null.
              leftItemCommonData.isNull = leftItemCommonData.isNull && rightItemCommonData.isNull;
              leftItemCommonData.initNullValue();
              disposeNiporlanItem(rightItem);
              break;
            }
            // times
            case SyntaxParser.OP_PRODUCT: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              bool2Real(rightItemCommonData);
              bool2Real(leftItemCommonData);
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              // The DECIMAL product is formed only when both sides are non-null; otherwise the
              // left value is kept, and the result is marked null below if either side is null.
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                if (leftItemCommonData.isNull) {
                } else {
                  if (rightItemCommonData.isNull) {
                  } else {
                    real2Decimal(rightItemCommonData);
                    leftItemCommonData.cdDecimal = leftItemCommonData.cdDecimal.multiply(rightItemCommonData.cdDecimal);
                  }
                }
              } else {
                leftItemCommonData.cdReal *= rightItemCommonData.cdReal;
              }
              leftItemCommonData.isNull = leftItemCommonData.isNull || rightItemCommonData.isNull;
              leftItemCommonData.initNullValue();
              disposeNiporlanItem(rightItem);
              break;
            }
            // divide
            case SyntaxParser.OP_DIV: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              bool2Real(rightItemCommonData);
              bool2Real(leftItemCommonData);
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                if (leftItemCommonData.isNull) {
                } else {
                  if (rightItemCommonData.isNull) {
                  } else {
                    real2Decimal(rightItemCommonData);
                    // A DECIMAL divisor smaller than 1e-05 in magnitude gives 0 instead of letting
                    // BigDecimal.divide throw ArithmeticException on zero.
                    if (rightItemCommonData.cdDecimal.abs().compareTo(new BigDecimal(1e-05)) < 0) {
                      leftItemCommonData.cdDecimal = new BigDecimal(0);
                    } else {
                      // The quotient is rounded half up to 34 significant digits, whatever the
                      // scale of the left operand, so 7 / 2 gives 3.5 and 10 / 3 gives
                      // 3.333333333333333333333333333333333.
                      leftItemCommonData.cdDecimal = leftItemCommonData.cdDecimal.divide(rightItemCommonData.cdDecimal, new java.math.MathContext(34, java.math.RoundingMode.HALF_UP));
                    }
                  }
                }
              } else {
                // division by (nearly) zero yields 0
                if (java.lang.Math.abs(rightItemCommonData.cdReal) < 1e-05) {
                  leftItemCommonData.cdReal = 0;
                } else {
                  leftItemCommonData.cdReal /= rightItemCommonData.cdReal;
                }
              }
              // Product and quotient are null when either side is null, unlike plus and minus,
              // which need both sides null.
              leftItemCommonData.isNull = leftItemCommonData.isNull || rightItemCommonData.isNull;
              leftItemCommonData.initNullValue();
              disposeNiporlanItem(rightItem);
              break;
            }
            // equal
            case SyntaxParser.OP_EQU: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              // Comparisons convert no BOOL values; a DECIMAL on either side promotes a REAL on
              // the other before the two are compared.
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(rightItemCommonData);
              }
              // Equality uses CommonData.equals with the tolerance from
              // syntaxParser.getBalanceDifferenceValue; the outcome replaces the left operand as a
              // BOOL that is non-null even when an operand was null.
              leftItemCommonData.cdBool = leftItemCommonData.equals(rightItemCommonData, syntaxParser.getBalanceDifferenceValue());
              leftItemCommonData.type = CommonData.BOOL_TYPE;
              leftItemCommonData.isNull = false;
              disposeNiporlanItem(rightItem);
              break;
            }
            // no operation
            case SyntaxParser.OP_WEQU:
              break;
            // not equal
            case SyntaxParser.OP_NEQ: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(rightItemCommonData);
              }
              // Not-equal is the negation of the same tolerant equals test that OP_EQU uses.
              leftItem.getCommonData().cdBool = !leftItem.getCommonData().equals(rightItem.getCommonData(), syntaxParser.getBalanceDifferenceValue());
              leftItem.getCommonData().type = CommonData.BOOL_TYPE;
              leftItem.getCommonData().isNull = false;
              disposeNiporlanItem(rightItem);
              break;
            }
            // greater than
            case SyntaxParser.OP_GLT: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(rightItemCommonData);
              }
              // Strict comparisons pass a fixed tolerance of 1e-05 to CommonData.compareTo,
              // whereas the inclusive ones below use the parser's balance difference value.
              leftItem.getCommonData().cdBool = leftItem.getCommonData().compareTo(rightItem.getCommonData(), 1e-05) > 0;
              leftItem.getCommonData().type = CommonData.BOOL_TYPE;
              leftItem.getCommonData().isNull = false;
              disposeNiporlanItem(rightItem);
              break;
            }
            // less than
            case SyntaxParser.OP_BLT: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(rightItemCommonData);
              }
              leftItem.getCommonData().cdBool = leftItem.getCommonData().compareTo(rightItem.getCommonData(), 1e-05) < 0;
              leftItem.getCommonData().type = CommonData.BOOL_TYPE;
              leftItem.getCommonData().isNull = false;
              disposeNiporlanItem(rightItem);
              break;
            }
            // greater or equal
            case SyntaxParser.OP_GLE: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(rightItemCommonData);
              }
              // Inclusive comparison with the parser's balance difference tolerance; the result is
              // a non-null BOOL.
              leftItem.getCommonData().cdBool = leftItem.getCommonData().compareTo(rightItem.getCommonData(), syntaxParser.getBalanceDifferenceValue()) >= 0;
              leftItem.getCommonData().type = CommonData.BOOL_TYPE;
              leftItem.getCommonData().isNull = false;
              disposeNiporlanItem(rightItem);
              break;
            }
            // less or equal
            case SyntaxParser.OP_BLE: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              CommonData leftItemCommonData = leftItem.getCommonData();
              CommonData rightItemCommonData = rightItem.getCommonData();
              if (rightItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(leftItemCommonData);
              }
              if (leftItemCommonData.type == CommonData.DECIMAL_TYPE) {
                real2Decimal(rightItemCommonData);
              }
              leftItem.getCommonData().cdBool = leftItem.getCommonData().compareTo(rightItem.getCommonData(), syntaxParser.getBalanceDifferenceValue()) <= 0;
              leftItem.getCommonData().type = CommonData.BOOL_TYPE;
              leftItem.getCommonData().isNull = false;
              disposeNiporlanItem(rightItem);
              break;
            }
            // and
            case SyntaxParser.OP_AND: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              // AND and OR combine cdBool only, and the result is null only when both sides are
              // null.
              leftItem.getCommonData().cdBool = leftItem.getCommonData().cdBool && rightItem.getCommonData().cdBool;
              leftItem.getCommonData().isNull = leftItem.getCommonData().isNull && rightItem.getCommonData().isNull;
              leftItem.getCommonData().initNullValue();
              disposeNiporlanItem(rightItem);
              break;
            }
            // or
            case SyntaxParser.OP_OR: {
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              leftItem.getCommonData().cdBool = leftItem.getCommonData().cdBool || rightItem.getCommonData().cdBool;
              leftItem.getCommonData().isNull = leftItem.getCommonData().isNull && rightItem.getCommonData().isNull;
              leftItem.getCommonData().initNullValue();
              disposeNiporlanItem(rightItem);
              break;
            }
            // not
            case SyntaxParser.OP_NOT: {
              NiporlanItem leftItem = (NiporlanItem) stack.peek();
              // NOT flips cdBool and keeps the operand's null flag.
              leftItem.getCommonData().cdBool = !leftItem.getCommonData().cdBool;
              leftItem.getCommonData().initNullValue();
              break;
            }
            // assignment
            case SyntaxParser.OP_ASSIGN: {
              // Assignment pops both sides and pushes nothing. The left item is the unread cell
              // kept by the CELL_TYPE branch during an assignment run, and the right item's data
              // is handed to the listener as the value to store.
              NiporlanItem rightItem = (NiporlanItem) stack.pop();
              NiporlanItem leftItem = (NiporlanItem) stack.pop();
              if (assignKind == ASSIGN_CELL) {
                syntaxEvent.dataCell = leftItem.getDataCell();
                syntaxEvent.value = rightItem.getCommonData();
                if (this.useDataLocator) {
                  // With locators on, the write goes to the optimize listener with the locator
                  // recorded when the cell item was pushed.
                  setCellValue(syntaxEvent, leftItem.getDataLocator());
                } else {
                  setCellValue(syntaxEvent);
                }
              }
              disposeNiporlanItem(rightItem);
              disposeNiporlanItem(leftItem);
              break;
            }
            default:
              // An unknown operator only prints a message; the loop goes on with the stack as it
              // is.
              error();
          }
          break;
        // constant
        case NiporlanItem.DATA_TYPE: {
          // Constants are pushed on a pooled item set through setValue; INT constants are widened
          // to REAL here so operators can read cdReal, so INT 3 becomes REAL 3.0.
          NiporlanItem leftItem = newNiporlanItem();
          leftItem.setValue(item.getCommonData());
          CommonData leftItemCommonData = leftItem.getCommonData();
          if (leftItemCommonData.type == CommonData.INT_TYPE) {
            leftItemCommonData.type = CommonData.REAL_TYPE;
            leftItemCommonData.cdReal = leftItemCommonData.cdInt;
          }
          stack.push(leftItem);
          break;
        }
        // cell reference
        case NiporlanItem.CELL_TYPE: {
          // A cell reference is read at once unless it is an assignment target. Example: for the
          // list cell X, cell Y, constant 1, plus, assign run by evaluate, X is kept as a cell, Y
          // is read, and Y + 1 is written to X.
          NiporlanItem leftItem = newNiporlanItem();
          leftItem.setValue(item.getDataCell());
          if (this.useDataLocator) {
            // The formula item is passed to setDataLocator, and later getDataLocator calls on the
            // pushed item feed the locator-based read and write.
            leftItem.setDataLocator(item);
          }
          // stack.size() == 0 means nothing is pending, as at the start of the list or right after
          // an assignment consumed its operands, so such a cell is left unread and becomes the
          // next assignment target.
          if (isAssignValue && stack.size() == 0) {
            assignKind = ASSIGN_CELL;
          } else {
            syntaxEvent.dataCell = leftItem.getDataCell();
            syntaxEvent.value = cellValue;
            if (this.useDataLocator) {
              getCellValue(syntaxEvent, leftItem.getDataLocator());
            } else {
              getCellValue(syntaxEvent);
            }
            leftItem.setType(NiporlanItem.DATA_TYPE);
            CommonData leftItemCommonData = leftItem.getCommonData();
            leftItemCommonData.assign(syntaxEvent.value);
            if (leftItemCommonData.type == CommonData.INT_TYPE) {
              leftItemCommonData.type = CommonData.REAL_TYPE;
              leftItemCommonData.cdReal = leftItemCommonData.cdInt;
            }
            // A NULL_TYPE value only prints an error; the item is still pushed and evaluation
            // continues.
            if (leftItemCommonData.type == CommonData.NULL_TYPE) {
              error("Niporlan公式有错误(空数据类型)！");
            }
            leftItemCommonData.initNullValue();
          }
          stack.push(leftItem);
          break;
        }
        // object value
        case NiporlanItem.OBJECT_TYPE: {
          // Object items carry prepared event objects, such as the ones FLOATSTAT and FLOATCOPY
          // cast from the top of the stack.
          NiporlanItem leftItem = newNiporlanItem();
          leftItem.setValue(item.getObject());
          stack.push(leftItem);
          break;
        }
        default:
          // An unknown item type prints a message and pushes nothing.
          error();
      }
    }
  }

  /**
   * Reads a cell through the syntax listener; with no listener nothing is called, and
   * syntaxEvent.value keeps what the caller put there, the shared cellValue with its earlier
   * content.
   */
  private void getCellValue(SyntaxEvent syntaxEvent) {
    if (syntaxParser.getSyntaxListener() != null) {
      syntaxParser.getSyntaxListener().getNiValue(syntaxEvent);
    }
  }

  /**
   * Locator-based read through the optimize listener, used when useDataLocator is on; it does
   * nothing if that listener is absent.
   */
  private void getCellValue(SyntaxEvent syntaxEvent, Object dataLocator) {
    if (syntaxParser.getOptimizeListener() != null) {
      syntaxParser.getOptimizeListener().getCellValue(syntaxEvent, dataLocator);
    }
  }

  /**
   * Writes go through the same two listeners as reads and are skipped without any message when the
   * listener is missing.
   */
  private void setCellValue(SyntaxEvent syntaxEvent) {
    if (syntaxParser.getSyntaxListener() != null) {
      syntaxParser.getSyntaxListener().setNiValue(syntaxEvent);
    }
  }

  private void setCellValue(SyntaxEvent syntaxEvent, Object dataLocator) {
    if (syntaxParser.getOptimizeListener() != null) {
      syntaxParser.getOptimizeListener().setCellValue(syntaxEvent, dataLocator);
    }
  }

  /**
   * The remaining helpers each forward one event to the syntax listener and do nothing without
   * one, so a result field such as inDict, state or copyRowCount then keeps the value the event
   * was built with.
   */
  private void getStatValue(SyntaxEvent syntaxEvent) {
    if (syntaxParser.getSyntaxListener() != null) {
      syntaxParser.getSyntaxListener().getStatValue(syntaxEvent);
    }
  }

  private void getUnitState(UnitStateEvent unitStateEvent) {
    if (syntaxParser.getSyntaxListener() != null) {
      syntaxParser.getSyntaxListener().getUnitState(unitStateEvent);
    }
  }

  private void getLinkPlus(LinkPlusEvent linkPlusEvent) {
    if (syntaxParser.getSyntaxListener() != null) {
      syntaxParser.getSyntaxListener().getLinkPlus(linkPlusEvent);
    }
  }

  private void getFloatStat(FloatStatEvent floatStatEvent) {
    if (syntaxParser.getSyntaxListener() != null) {
      syntaxParser.getSyntaxListener().getFloatStat(floatStatEvent);
    }
  }

  private void execFloatCopy(FloatCopyEvent floatCopyEvent) {
    if (syntaxParser.getSyntaxListener() != null) {
      syntaxParser.getSyntaxListener().execFloatCopy(floatCopyEvent);
    }
  }

  private void getDictMeaning(DictMeaningEvent dictMeaningEvent) {
    if (syntaxParser.getSyntaxListener() != null) {
      syntaxParser.getSyntaxListener().getDictMeaning(dictMeaningEvent);
    }
  }

  /**
   * Generic message for unsupported operators and item types.
   */
  private void error() {
    error("Niporlan公式有错误 或 不支持的操作！");
  }

  /**
   * Errors are printed to standard output and never thrown, so kernel keeps running after them
   * unless it returns itself, as it does for a missing function listener.
   */
  private void error(String message) {
    System.out.println(message);
  }
}
