package com.cyvonia.syntax;
import java.util.ArrayList;

/**
 * 公式语法相关类<br>
 * 公式例句：LOLI[0001,0004,0016] and _MONEY[5h] = 213*2
 */
public final class SyntaxParser {
    /**是否支持星号语法*/
    public boolean hasStarSyntax = true;
    /**是否产生逆波兰表达式*/
    public boolean hasMakeNiporlan = true;
    /**监听器*/
    private SyntaxListener syntaxListener = null;
    /**评估类型,0表示估算公式的语义正确性*/
    private int estimateType = 0;
    /**是否调用链接目标检验*/
    private boolean inEffectCheck = false;
    /**当前字符在表达式中定位*/
    private int expi = 0;
    /**要评估的表达式*/
    private String expStr = "";
    /**原评估的表达式*/
    private String wholeExpStr = "";
    /**当前读取的字符*/
    private char ch = (char) 0;
    /**评估后返回结果*/
    private int ret = 0;
    /**逆波兰表达式*/
    private Niporlan niporlan = null;
    /**表达式取值信息*/
    private String expVision = "";
    /**用户定义的表达式取值信息*/
    private String defineExpVision = "";
    /**表达式中的行号*/
    private int[] hNumArray = new int[2000];
    /**表达式中的列号*/
    private int[] lNumArray = new int[2000];

    /**
     * 评估语句
     * @param estimateStr 表达式
     * @param syData 评估结果
     * @return 返回错误码
     */
    private int estimate(String estimateStr, SyntaxData syData) {
        StringBuffer strBuffer = new StringBuffer();
        expi = 0;
        //去注释
        int pos = syntaxPos("//", estimateStr);
        if (pos >= 0) {
            if (pos > 0) {
                estimateStr = estimateStr.substring(0, pos);
            } else {
                estimateStr = "";
            }
        }
        //检查括号不匹配
        boolean strStart = false, bracketStart = false;
        int bracketNum = 0;
        //调整TrimSpace
        estimateStr = estimateStr.trim();
        expStr = estimateStr;
        wholeExpStr = expStr;
        // Parentheses inside double-quoted strings are not counted. Nesting deeper than 10 returns
        // 51; a ')' with no open '(' returns 52 at once.
        for (int i = 0; i < estimateStr.length(); i++) {
            ch = estimateStr.charAt(i);
            //检查括弧是否合法,最多允许10层括弧
            if (!strStart && ch == '(') {
                bracketNum++;
            }
            if (bracketNum > 10) {
                ret = 51;
                syData.type = 0;
                return ret;
            }
            if (!strStart && ch == ')') {
                bracketNum--;
            }
            if (bracketNum < 0) {
                ret = 52;
                syData.type = 0;
                return ret;
            }
            //转换字母的大小写,字符串内的字母保持不变
            if (ch == '"') {
                strStart = !strStart;
            }
            if (!strStart) {
                //记录当前是否位于方括号之内
                if (ch == '[') {
                    bracketStart = true;
                } else if (ch == ']' || ch == '\'') {
                    bracketStart = false;
                }
            }
            // Spaces between '[' and ']' outside strings are dropped. For example, "A[ 1 , 2 ]"
            // becomes "A[1,2]".
            if (bracketStart && ch == ' ') {
                //去掉表达式中位于方括号之间的空格
            } else {
                if (!strStart) {
                    strBuffer.append(Character.toUpperCase(ch));
                } else {
                    strBuffer.append(ch);
                }
            }
        }

        //判断表达式的各种默认的合法性问题
        if (bracketNum != 0) {
            ret = 52;
            syData.type = 0;
            return ret;
        }
        if (strStart) {
            ret = 53;
            syData.type = 0;
            return ret;
        }

        expStr = strBuffer.toString();
        wholeExpStr = expStr;

        // An empty expression, including one that held only a comment, is accepted. With
        // estimateType 0 it yields a true boolean result (type 5) and still fires no finish event.
        if (expStr.length() == 0) {
            if (hasMakeNiporlan) {
                niporlan = new Niporlan();
            }
            ret = 0;
            if (estimateType == 0) {
                syData.type = 5;
                syData.cdBool = true;
                syData.isNull = false;
            } else {
                syData.type = 0;
            }
            return ret;
        }

        // Without star syntax the expression is checked once, and any '{' returns 54 with expi at
        // the brace. The user's value information is used unchanged.
        if (!hasStarSyntax) {
            //如果不支持星号语法,则不能有花括号式样定义
            if (syntaxPos("{", expStr) >= 0) {
                this.expi = syntaxPos("{", expStr);
                ret = 54;
                return ret;
            }
            expVision = defineExpVision;
            expCheck(syData);
            if (ret == 0) {
                finishOneExpress(false);
            }
            return ret;
        }

        //如果表达式中有{n.m}形式，则按其要求决定计算
        int hNumNum = 0, lNumNum = 0;
        inEffectCheck = false;
        expi = 0;
        // The scanner reads from expStr, the upper-cased text, and skips everything before the
        // first '{'. The first {...} block fills the row list hNumArray and the second fills the
        // column list lNumArray.
        getChar();
        while (ch != '{' && ch != (char) 0) {
            getChar(); //忽略掉{以前的内容
        }
        if (ch == '{') {
            getChar();
            skipSpaces();
            if (ch != '}') {
                // Each item must evaluate to an integer (syntaxData type 1), or the method returns
                // 15 with expi reset to the start of the item. "a~b" expands to every value from a
                // to b, and b < a returns 55. For example, {1,3~5} gives rows 1,3,4,5.
                while (true) {
                    int saveExpI = this.expi;
                    wholeExp(syData);
                    if (ret != 0 || syData.type != 1) {
                        this.expi = saveExpI;
                        ret = 15;
                        return ret;
                    }
                    int startI = syData.cdInt;
                    //看是否有~
                    if (ch == '~') {
                        getChar();
                        saveExpI = this.expi;
                        wholeExp(syData);
                        if (ret != 0 || syData.type != 1) {
                            this.expi = saveExpI;
                            ret = 15;
                            return ret;
                        }
                        int endI = syData.cdInt;
                        if (endI < startI) {
                            this.expi = saveExpI;
                            ret = 55;
                            return ret;
                        }
                        for (int i = startI; i <= endI; i++) {
                            hNumNum++;
                            // Entries are stored from index 1 and index 0 is never used. A range
                            // that brings the total to 2000 or more entries overflows the fixed
                            // array.
                            hNumArray[hNumNum] = i;
                        }
                    } else {
                        hNumNum++;
                        hNumArray[hNumNum] = startI;
                    }
                    // After an item only ',', '}' or end of text may follow. Anything else returns
                    // 102, and reaching the end before '}' returns 7.
                    if (ch != ',' && ch != (char) 0 && ch != '}') {
                        ret = 102;
                        return ret;
                    }
                    if (ch == (char) 0) {
                        ret = 7;
                        this.expi = saveExpI;
                        return ret;
                    }
                    if (ch == ',') {
                        getChar();
                    }
                    // A trailing comma followed by '}' is accepted, so "{1,}" lists only row 1.
                    if (ch == '}' || ch == (char) 0) {
                        break;
                    }
                }
            } else {
                // An empty "{}" leaves the row list empty, so the rows can be filled later from
                // the wildcard areas.
                hNumNum = 0;
            }
            int saveExpI = this.expi;
            getChar();
            if (ch == ' ') {
                skipSpaces();
            }
            // After the first block only a second '{' or the end of text may follow; anything else
            // returns 56. After the second block only the end of text is allowed (line 290).
            if (ch == '{' || ch == (char) 0) {
            } else {
                this.expi = saveExpI;
                ret = 56;
                return ret;
            }
        }
        if (ch == '{') {
            getChar();
            skipSpaces();
            if (ch != '}') {
                while (true) {
                    int saveExpI = this.expi;
                    wholeExp(syData);
                    if (ret != 0 || syData.type != 1) {
                        this.expi = saveExpI;
                        ret = 15;
                        return ret;
                    }
                    int startI = syData.cdInt;
                    //看是否有~
                    if (ch == '~') {
                        getChar();
                        saveExpI = this.expi;
                        wholeExp(syData);
                        if (ret != 0 || syData.type != 1) {
                            this.expi = saveExpI;
                            ret = 15;
                            return ret;
                        }
                        int endI = syData.cdInt;
                        if (endI < startI) {
                            this.expi = saveExpI;
                            ret = 55;
                            return ret;
                        }
                        for (int i = startI; i <= endI; i++) {
                            lNumNum++;
                            lNumArray[lNumNum] = i;
                        }
                    } else {
                        lNumNum++;
                        lNumArray[lNumNum] = startI;
                    }
                    if (ch != ',' && ch != (char) 0 && ch != '}') {
                        ret = 102;
                        return ret;
                    }
                    if (ch == (char) 0) {
                        ret = 7;
                        this.expi = saveExpI;
                        return ret;
                    }
                    if (ch == ',') {
                        getChar();
                    }
                    if (ch == '}' || ch == (char) 0) {
                        break;
                    }
                }
            } else {
                lNumNum = 0;
            }
            int saveExpI = this.expi;
            getChar();
            if (ch == ' ') {
                skipSpaces();
            }
            if (ch == (char) 0) {
            } else {
                this.expi = saveExpI;
                ret = 56;
                return ret;
            }
        }
        expi = 0;
        //处理星号形式
        int p = extendPos("{", expStr);
        if (p >= 0) {
            expStr = expStr.substring(0, p);
        }
        ArrayList lanAreas = new ArrayList();
        ArrayList hangAreas = new ArrayList();
        // This asks the listener for the actual row and column numbers of the wildcard tables.
        // Those numbers are used only when no explicit {...} list was given.
        searchWildcardArea(expStr, hangAreas, lanAreas, true);
        //p=0:未发现任何星号,p=1:含有[*,...]型,p=2:含有[...,*]型,p=3:含有[*,*]型
        p = 0;
        if (extendPos("[*", expStr) >= 0) {
            p++;
        }
        if (extendPos(",*", expStr) >= 0) {
            p += 2;
        }
        switch (p) {
        case 0: //未发现任何星号
            hNumNum = 1;
            lNumNum = 1;
            break;
        case 1: //含有[*,...]型
            // A row star needs a non-empty row list from either {...} or the listener, otherwise
            // the method returns 57. With a row star only, there is exactly one column pass.
            if (hNumNum == 0 && hangAreas.size() > 0) {
                hNumNum = hangAreas.size();
                for (int i = 1; i <= hNumNum; i++) {
                    hNumArray[i] = ((Integer) hangAreas.get(i - 1)).intValue();
                }
            }
            if (hNumNum == 0) {
                ret = 57;
                return ret;
            }
            lNumNum = 1;
            break;
        case 2: //含有[...,*]型
            // With a column star only, the first {...} list (or the listener's column areas)
            // supplies the columns. It is moved into lNumArray, and a single row pass is made.
            if (hNumNum == 0 && lanAreas.size() > 0) {
                hNumNum = lanAreas.size();
                for (int i = 1; i <= hNumNum; i++) {
                    hNumArray[i] = ((Integer) lanAreas.get(i - 1)).intValue();
                }
            }
            if (hNumNum == 0) {
                ret = 57;
                return ret;
            }
            lNumNum = hNumNum;
            hNumNum = 1;
            for (int i = 1; i <= lNumNum; i++) {
                lNumArray[i] = hNumArray[i];
            }
            break;
        case 3: //含有[*,*]型
            if (hNumNum == 0 && hangAreas.size() > 0) {
                hNumNum = hangAreas.size();
                for (int i = 1; i <= hNumNum; i++) {
                    hNumArray[i] = ((Integer) hangAreas.get(i - 1)).intValue();
                }
            }
            if (lNumNum == 0 && lanAreas.size() > 0) {
                lNumNum = lanAreas.size();
                for (int i = 1; i <= lNumNum; i++) {
                    lNumArray[i] = ((Integer) lanAreas.get(i - 1)).intValue();
                }
            }
            if (hNumNum == 0 || lNumNum == 0) {
                ret = 57;
                return ret;
            }
            break;
        }

        String rawExpStr = expStr;
        // Each (row, column) pair produces its own concrete expression. For 2 rows × 3 columns,
        // expCheck runs 6 times.
        for (int r = 1; r <= hNumNum; r++) {
            strBuffer.setLength(0);
            strBuffer.append(rawExpStr);

            //替换行号位置的星号
            while (true) {
                p = extendPos("[*", strBuffer.toString());
                if (p < 0) {
                    break;
                }
                // Each '*' after '[' is replaced by the current row number. For example, with row
                // 5, "A[*,2]" becomes "A[5,2]". The loop repeats until no "[*" is left, so every
                // row star in the text is replaced.
                strBuffer.deleteCharAt(p + 1);
                strBuffer.insert(p + 1, hNumArray[r]);
            }
            expStr = strBuffer.toString();

            //替换列号位置的星号
            String midExpStr = expStr;
            for (int c = 1; c <= lNumNum; c++) {
                strBuffer.setLength(0);
                strBuffer.append(midExpStr);
                while (true) {
                    p = extendPos(",*", strBuffer.toString());
                    if (p < 0) {
                        break;
                    }
                    strBuffer.deleteCharAt(p + 1);
                    strBuffer.insert(p + 1, lNumArray[c]);
                }
                expStr = strBuffer.toString();

                //替换用户定义的取值信息中的星号
                if (defineExpVision != null && !defineExpVision.equals("")) {
                    strBuffer.setLength(0);
                    strBuffer.append(defineExpVision);
                    while (true) {
                        p = extendPos("[*", strBuffer.toString());
                        if (p < 0) {
                            break;
                        }
                        strBuffer.deleteCharAt(p + 1);
                        strBuffer.insert(p + 1, hNumArray[r]);
                    }
                    while (true) {
                        p = extendPos(",*", strBuffer.toString());
                        if (p < 0) {
                            break;
                        }
                        strBuffer.deleteCharAt(p + 1);
                        strBuffer.insert(p + 1, lNumArray[c]);
                    }
                    expVision = strBuffer.toString();
                } else {
                    expVision = "";
                }

                expCheck(syData);
                // Code 1014 marks this pair as failed to the listener and moves on to the next
                // pair. Any other nonzero code stops the whole run without a finish event for that
                // pair.
                if (ret == 1014) {
                    finishOneExpress(true);
                    continue;
                }
                if (ret != 0) {
                    return ret;
                }
                finishOneExpress(false);
            }
        }

        ret = 0;
        return ret;
    }

    /**
     * 查找方括号前面的表名
     * @param s 公式
     * @param beginPos 开始位置
     * @return 查询结果
     */
    private String searchTableName(String s, int beginPos) {
        String result = "";
        // The scan goes backwards from just before '[', skipping spaces and then collecting name
        // characters. The keywords IF, THEN, ELSE, AND, OR and NOT are treated as meaning no
        // table.
        while (beginPos >= 0 && s.charAt(beginPos) == ' ') {
            beginPos--;
        }
        while (beginPos >= 0 && this.isSignChar(s.charAt(beginPos))) {
            result = s.charAt(beginPos) + result;
            beginPos--;
        }
        if (result.equals("IF") || result.equals("THEN")
                || result.equals("ELSE") || result.equals("AND")
                || result.equals("OR") || result.equals("NOT")) {
            result = "";
        }
        return result;
    }

    /**
     * 查询范围内的通配符，得到具体的通配符表达式
     * @param expStr 表达式
     * @param hangAreas 行
     * @param lanAreas 列
     * @param attractWildcardArea 是否取得实际的行列通配号
     */
    private void searchWildcardArea(String expStr, ArrayList hangAreas,
            ArrayList lanAreas, boolean attractWildcardArea) {
        String newExpStr = "";
        ArrayList wildcardInfos = new ArrayList();

        hangAreas.clear();
        lanAreas.clear();
        int i = syntaxPos("[", expStr);
        while (i >= 0) {
            boolean strStart = false;
            boolean found = false;
            int j;
            // The closing ']' is searched from '[' and skips any ']' inside double quotes. An
            // unclosed '[' stops the scan of the rest of the text.
            for (j = i; j < expStr.length(); j++) {
                if (expStr.charAt(j) == '"')
                    strStart = !strStart;
                if (!strStart && expStr.charAt(j) == ']') {
                    found = true;
                    break;
                }
            }
            if (!found) {
                break;
            }
            String taskTag = "";
            //taskTag and cellStr
            int taskTagPos = j + 1;
            while (taskTagPos < expStr.length()
                    && expStr.charAt(taskTagPos) == ' ') {
                taskTagPos++;
            }
            // An "@digits" tag right after ']' is recorded as the task name of that cell
            // reference.
            if (taskTagPos < expStr.length() && expStr.charAt(taskTagPos) == '@') {
                String cellStr = "";
                taskTagPos++;
                while (taskTagPos < expStr.length()
                        && this.isDigitChar(expStr.charAt(taskTagPos))) {
                    cellStr = cellStr + expStr.charAt(taskTagPos);
                    taskTagPos++;
                }
                taskTag = cellStr;
            }
            String cellStr = expStr.substring(i + 1, j);
            //cellStr1, cellStr2, cellStr3
            String cellStr1, cellStr2, cellStr3;
            //先找到第一个逗号
            int dot = syntaxPos(",", cellStr);
            if (dot >= 0) {
                cellStr1 = cellStr.substring(0, dot);
                cellStr2 = cellStr.substring(dot + 1);
                dot = syntaxPos(",", cellStr2);
                if (dot >= 0) {
                    cellStr3 = cellStr2.substring(dot + 1);
                    cellStr2 = cellStr2.substring(0, dot);
                } else {
                    cellStr3 = "";
                }
                //cellStr1[cellStr2,cellStr3]
                if (!cellStr2.equals("") && cellStr2.charAt(0) == '\'') {
                    if (cellStr3.equals("")) {
                        cellStr3 = cellStr2;
                    } else {
                        cellStr3 = cellStr2 + "," + cellStr3;
                    }
                    cellStr2 = "";
                }
                //[cellStr1,...]
                if (cellStr2.equals("")) {
                    if (cellStr1.equals("*")) {
                        cellStr2 = "*";
                        cellStr = cellStr1 + "," + cellStr2;
                    } else {
                        int error = 0, cellIndex = 0;
                        //如果cellStr1是数字，则获得cellIndex
                        if (!cellStr1.equals("") && cellStr1.charAt(0) >= '0'
                                && cellStr1.charAt(0) <= '9') {
                            error = -1;
                            try {
                                cellIndex = Integer.parseInt(cellStr1);
                            } catch (Exception e) {
                                error = 0;
                            }
                        }
                        // A single positive integer with no column, such as "[3]", is treated as
                        // "[3,*]", that is row 3 across all columns. Zero, negative or unparsable
                        // values are left as they are.
                        if (error < 0 && cellIndex > 0) {
                            //(0~n,...)型
                            cellStr2 = "*";
                            cellStr = cellStr1 + "," + cellStr2;
                        } else {
                            cellStr2 = "";
                            cellStr = cellStr1;
                        }
                    }
                    if (!cellStr3.equals("")) {
                        cellStr = cellStr + "," + cellStr3;
                    }
                }
            } else {
                cellStr1 = cellStr;
                if (cellStr1.equals("*")) {
                    cellStr2 = "*";
                    cellStr = cellStr1 + "," + cellStr2;
                } else {
                    int error = 0, cellIndex = 0;
                    //如果cellStr1是数字，则获得cellIndex
                    if (!cellStr1.equals("") && cellStr1.charAt(0) >= '0'
                            && cellStr1.charAt(0) <= '9') {
                        error = -1;
                        try {
                            cellIndex = Integer.parseInt(cellStr1);
                        } catch (Exception e) {
                            error = 0;
                        }
                    }
                    if (error < 0 && cellIndex > 0) {
                        //(0~n,...)型
                        cellStr2 = "*";
                        cellStr = cellStr1 + "," + cellStr2;
                    } else {
                        cellStr2 = "";
                    }
                }
            }
            String tableName = searchTableName(expStr, i - 1);
            // "[*,*]" records two entries with number 0, one for columns and one for rows. "[*,m]"
            // records a row area for column m, and "[n,*]" records a column area for row n. Only
            // positive integer indexes are recorded.
            if (cellStr1.equals("*") && cellStr2.equals("*")) {
                //0~n,0~n
                WildcardInfo info = new WildcardInfo();
                wildcardInfos.add(info);
                info.taskName = taskTag;
                info.tableName = tableName;
                info.isLan = true;
                info.number = 0;
                info = new WildcardInfo();
                wildcardInfos.add(info);
                info.taskName = taskTag;
                info.tableName = tableName;
                info.isLan = false;
                info.number = 0;
            } else if (cellStr1.equals("*")) {
                int error = 0, cellIndex = 0;
                //如果cellStr2是数字，则获得cellIndex
                if (!cellStr2.equals("") && cellStr2.charAt(0) >= '0'
                        && cellStr2.charAt(0) <= '9') {
                    error = -1;
                    try {
                        cellIndex = Integer.parseInt(cellStr2);
                    } catch (Exception e) {
                        error = 0;
                    }
                }
                if (error < 0 && cellIndex > 0) {
                    //(0~n,m)型
                    WildcardInfo info = new WildcardInfo();
                    wildcardInfos.add(info);
                    info.taskName = taskTag;
                    info.tableName = tableName;
                    info.isLan = false;
                    info.number = cellIndex;
                }
            } else if (cellStr2.equals("*")) {
                int error = 0, cellIndex = 0;
                //如果cellStr1是数字，则获得cellIndex
                if (!cellStr1.equals("") && cellStr1.charAt(0) >= '0'
                        && cellStr1.charAt(0) <= '9') {
                    error = -1;
                    try {
                        cellIndex = Integer.parseInt(cellStr1);
                    } catch (Exception e) {
                        error = 0;
                    }
                }
                if (error < 0 && cellIndex > 0) {
                    //(n,0~n)型
                    WildcardInfo info = new WildcardInfo();
                    wildcardInfos.add(info);
                    info.taskName = taskTag;
                    info.tableName = tableName;
                    info.isLan = true;
                    info.number = cellIndex;
                }
            }
            //combine new expStr
            newExpStr = newExpStr + expStr.substring(0, i) + "[" + cellStr + "]";
            expStr = expStr.substring(j + 1);
            i = syntaxPos("[", expStr);
        }
        newExpStr = newExpStr + expStr;
        expStr = newExpStr;
        // The listener is queried only when at least one wildcard was recorded. Otherwise
        // hangAreas and lanAreas stay empty after the clears above.
        if (attractWildcardArea && wildcardInfos.size() > 0) {
            getWildcardAreas(wildcardInfos, hangAreas, lanAreas); //得到实际行列通配号
        }
    }

    /**
     * 取得报表单元值的事件
     * @param dataCell 表格单元
     * @param value 公式评估数据
     * @return 返回监听器的处理情况
     */
    private int getCellData(DataCell dataCell, CommonData value) {
        if (syntaxListener != null) {
            return syntaxListener.getValue(new SyntaxEvent(this, dataCell,
                value));
        } else {
            return 1;
        }
    }

    /**
     * 执行向报表单元写数据的事件
     * @param dataCell 表格单元
     * @param value 公式评估数据
     * @return 返回监听器的处理情况
     */
    private int setCellData(DataCell dataCell, CommonData value) {
        if (syntaxListener != null) {
            return syntaxListener.setValue(new SyntaxEvent(this, dataCell,
                value));
        } else {
            return 1;
        }
    }

    /**
     * 执行取得统计量的数值的事件
     * @param dataCell 表格单元
     * @param value 公式评估数据
     * @return 返回监听器的处理情况
     */
    private int getStatData(DataCell dataCell, CommonData value) {
        if (syntaxListener != null) {
            return syntaxListener.getStatValue(new SyntaxEvent(this, dataCell,
                value));
        } else {
            return 1;
        }
    }

    /**
     * 执行取得通配区域的行列号的事件
     * @param wildcardInfos 通配区域
     * @param hangAreas 接收解析出来的行号
     * @param lanAreas 接收解析出来的列号
     * @return 有监听器时返回0,否则返回1
     */
    private int getWildcardAreas(ArrayList wildcardInfos, ArrayList hangAreas,
            ArrayList lanAreas) {
        if (syntaxListener != null) {
            // The listener's arrays replace the lists completely. A null array leaves the matching
            // list empty.
            WildcardInfo[] infos = new WildcardInfo[wildcardInfos.size()];
            for (int i = 0; i < wildcardInfos.size(); i++) {
                infos[i] = (WildcardInfo) wildcardInfos.get(i);
            }
            WildcardAreasEvent event = new WildcardAreasEvent(this, infos);
            syntaxListener.getWildcardAreas(event);

            hangAreas.clear();
            if (event.hangAreas != null) {
                for (int i = 0; i < event.hangAreas.length; i++) {
                    hangAreas.add(new Integer(event.hangAreas[i]));
                }
            }
            lanAreas.clear();
            if (event.lanAreas != null) {
                for (int i = 0; i < event.lanAreas.length; i++) {
                    lanAreas.add(new Integer(event.lanAreas[i]));
                }
            }
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 取得字典含义的事件
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getInDict(DictMeaningEvent event) {
        if (syntaxListener != null) {
            return syntaxListener.getDictMeaning(event);
        } else {
            return 1;
        }
    }

    /**
     * 取得字典值的事件
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getDictValue(DictMeaningEvent event) {
        if (syntaxListener != null) {
            return syntaxListener.getDictMeaning(event);
        } else {
            return 1;
        }
    }

    /**
     * 检查一个关键字单元地点信息.
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getUnitState(UnitStateEvent event) {
        if (syntaxListener != null) {
            return syntaxListener.getUnitState(event);
        } else {
            return 1;
        }
    }

    /**
     * 检查"LINKPLUS"目标单元信息.
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getLinkPlus(LinkPlusEvent event) {
        if (syntaxListener != null) {
            return syntaxListener.getLinkPlus(event);
        } else {
            return 1;
        }
    }

    /**
     * 执行取得浮动行/列表数值统计量的事件
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int getFloatStat(FloatStatEvent event) {
        if (syntaxListener != null) {
            return syntaxListener.getFloatStat(event);
        } else {
            return 1;
        }
    }

    /**
     * 执行浮动行列复制的事件
     * @param event 评估事件
     * @return 返回监听器的处理情况
     */
    private int execFloatCopy(FloatCopyEvent event) {
        if (syntaxListener != null) {
            return syntaxListener.execFloatCopy(event);
        } else {
            return 1;
        }
    }

    /**
     * 执行评估完毕的事件
     * @param hasError 是否出现错误
     */
    private void finishOneExpress(boolean hasError) {
        if (syntaxListener != null) {
            syntaxListener.finishOneExpress(hasError);
        }
    }

    /**
     * 获得下一个字符
     */
    private void getChar() {
        // End of text, or a position outside it, is reported as character 0. This is the end
        // marker every scanning loop checks.
        if (expi < 0 || expi >= expStr.length()) {
            ch = (char) 0;
        } else {
            ch = expStr.charAt(expi);
            expi++;
        }
    }

    /**
     * 得到下一个字符
     * @return 下一个字符
     */
    private char getNextChar() {
        // This looks at the next character without advancing expi.
        if (expi < 0 || expi >= expStr.length()) {
            return (char) 0;
        } else {
            return expStr.charAt(expi);
        }
    }

    /**
     * 略过表达式中的空格符
     */
    private void skipSpaces() {
        while (this.ch == ' ') {
            this.getChar();
        }
    }

    /**
     * 得到一个标准的整数(在花括弧中的示例:{1,3,4~6})
     * @return 解析到的整数
     */
    private int getInteger() {
        StringBuffer strBuffer = new StringBuffer();
        if (ch == ' ') {
            skipSpaces();
        }
        // A '+' sign is dropped and a '-' is kept. Spaces are allowed between the sign and the
        // digits.
        if (ch == '+' || ch == '-') {
            if (ch == '-') {
                strBuffer.append(ch);
            }
            getChar();
        }
        if (ch == ' ') {
            skipSpaces();
        }
        if (ch >= '0' && ch <= '9') {
            while (ch >= '0' && ch <= '9') {
                strBuffer.append(ch);
                getChar();
            }
            int value = 0;
            try {
                // Digits that overflow an int set ret to 15, and having no digits sets 102. In
                // both cases the method returns 0, so callers must check ret.
                value = Integer.parseInt(strBuffer.toString());
            } catch (Exception e) {
                ret = 15;
                return 0;
            }
            return value;
        } else {
            ret = 102;
            return 0;
        }
    }

    /**
     * 增加单元的注释
     * @param dataCell 表格单元
     */
    private void addCellCaption(DataCell dataCell) {
        SyntaxCellTitleEvent event = new SyntaxCellTitleEvent(this, dataCell, "");
        if (syntaxListener != null) {
            syntaxListener.getCellTitle(event);
        }
        // The listener's title is used when it is non-empty; otherwise the cell's own text is
        // used.
        if (event.cellTitle != null && !event.cellTitle.equals("")) {
            addStringCaption(event.cellTitle);
        } else {
            addStringCaption(dataCell.toString());
        }
    }

}
