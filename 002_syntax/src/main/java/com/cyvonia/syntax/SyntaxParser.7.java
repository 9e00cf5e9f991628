/*
 * Parses an expression string one character at a time by recursive descent. The levels are, from
 * the top: OR chains (wholeExp), AND chains, a single comparison, additive terms with an optional
 * leading sign, and products. parseCellExp reads a cell reference and its bracketed options. Each
 * method fills the SyntaxData it is given, works with scratch SyntaxData values it releases in a
 * finally block, and reports failure through the shared ret field, which callers check after every
 * call. All methods share the scan state in expi and ch, and the scratch text in tmpStrBuffer and
 * tmpStr; operators reach writeNiporlan only after both of their operands have been parsed.
 */
package com.cyvonia.syntax;
import java.util.HashMap;

/**
 * Each level gets its operands by calling the level below it, so 'a OR b AND c > 1 + 2 * 3' groups
 * as a OR (b AND (c > (1 + (2 * 3)))).
 */
public final class SyntaxParser {
    // ====== 操作符中文名称 ======
    public static String OP_EQU_CHINA_NAME = "等于";
    public static String OP_WEQU_CHINA_NAME = "模糊等";
    public static String OP_NEQ_CHINA_NAME = "不等于";
    public static String OP_GLT_CHINA_NAME = "大于";
    public static String OP_BLT_CHINA_NAME = "小于";
    public static String OP_GLE_CHINA_NAME = "大于等于";
    public static String OP_BLE_CHINA_NAME = "小于等于";
    /**
     * The description text for AND always uses this word with a space on each side, whether the
     * input wrote AND or the word itself; OP_OR_CHINA_NAME is used the same way for OR.
     */
    public static String OP_AND_CHINA_NAME = "并且";
    public static String OP_OR_CHINA_NAME = "或者";

    // ====== 表达式解析相关参数 ======

    /**
     * 是否生成niporlan树
     */
    public boolean hasMakeNiporlan = true;

    /**
     * 是否生成表达式描述
     */
    public boolean hasExpDescription = true;

    // ====== 内部使用参数 ======

    private boolean inParseCell = false;

    /**
     * Scan position in the input; the word-rejection paths step it back by a word's length plus
     * one and call getChar, so that another level can read the same word again.
     */
    private int expi = 0;
    /**
     * Current character: 0 is treated as end of input by the quoted-text loops, and ' ' is tested
     * before every skipSpaces call.
     */
    private char ch = 0;
    /**
     * Error code of the latest step, 0 meaning success; every parsing method returns as soon as a
     * call leaves it nonzero, so the first error reached is kept unless a caller overwrites it
     * with its own code, as the coordinate checks do with 15.
     */
    private int ret = 0;
    /**
     * Scratch buffer shared by all levels; each use starts with setLength(0) because a nested call
     * may have left text in it.
     */
    private StringBuffer tmpStrBuffer = new StringBuffer();
    /**
     * Last word read; nested calls overwrite it, so the code compares it or copies it into the
     * cell data before making the next parsing call.
     */
    private String tmpStr = "";
    /**
     * Holds the kind code from DataCell.kindSignToInt while parseCellExp reads options.
     */
    private int tmpInt = 0;

    // ====== 语法解析过程 ======

    /**
     * 乘
     * <PRODUCT> ::= <MULTOR> { <MULCHAR> { <MULTOR> } }
     * <MULCHAR> ::= * | /
     */
    private void product(SyntaxData data) {
        // Both scratch operands are released in the finally block on every exit, including the
        // early returns when ret is nonzero.
        SyntaxData leftOpData = newSyntaxData();
        SyntaxData rightOpData = newSyntaxData();

        try {
            // 求第一个因素
            multor(leftOpData);
            // On error the partial operand is dropped and the code stays in ret for the caller.
            if (ret != 0) {
                return;
            }
            if (ch == ' ') {
                skipSpaces();
            }

            // 循环处理*与/
            while (ch == '*' || ch == '/') {
                // The operator is saved here because getChar moves ch on to the right operand.
                char opChar = ch;
                // 生成表达式描述
                if (hasExpDescription) {
                    addStringCaption(ch);
                }
                getChar();

                // 求第二个因素
                multor(rightOpData);
                if (ret != 0) {
                    return;
                }

                // 合并
                if (opChar == '*') {
                    // Operators chain left to right, so a/b*c is checked as a/b first and then
                    // with c; only leftOpData is handed to data at the end, so the type of the
                    // whole chain is whatever checkOpType leaves there, while rightOpData is
                    // refilled for each new operand.
                    checkOpType(leftOpData, rightOpData, OP_PRODUCT);
                    // While inParseCell is set, products inside a cell reference, such as the
                    // coordinates in tb[2*3,1], are type-checked but not added to the niporlan
                    // tree.
                    if (hasMakeNiporlan && !inParseCell) {
                        writeNiporlan(OP_PRODUCT);
                    }
                }
                else if (opChar == '/') {
                    checkOpType(leftOpData, rightOpData, OP_DIV);
                    if (hasMakeNiporlan && !inParseCell) {
                        writeNiporlan(OP_DIV);
                    }
                }
                if (ret != 0) {
                    return;
                }

                if (ch == ' ') {
                    skipSpaces();
                }
            }

            // 返回结果
            data.assign(leftOpData);

            // This line is reached only when every sub-call succeeded, so ret is cleared for the
            // caller.
            ret = 0;
        } finally {
            disposeSyntaxData(leftOpData);
            disposeSyntaxData(rightOpData);
        }
    }

    /**
     * 减
     * <SUBITEM>  ::= [ + | - ] <PRODUCT> { <PMCHAR> { <PRODUCT> } }
     * <PMCHAR> ::= + | -
     */
    private void subItem(SyntaxData data) {
        SyntaxData leftOpData = newSyntaxData();
        SyntaxData rightOpData = newSyntaxData();

        try {
            int signPrefix = 0;
            int dd = 0;
            // 令 signPrefix = 1,表示第一个数前有+号；令signPrefix = 2,表示第一个数前有-号；
            if (ch == ' ') {
                skipSpaces();
            }
            if (ch == '+') {
                signPrefix++;
                // rightOpData holds the sign as an integer, +1 or -1, only so the negation can be
                // type-checked. It is overwritten later when rightOpData takes the second operand
                // of '+' or '-'.
                rightOpData.type = CommonData.INT_TYPE;
                rightOpData.cdInt = 1;

                getChar();

                if (hasExpDescription) {
                    addStringCaption("+");
                }
            }
            if (ch == '-') {
                signPrefix = signPrefix + 2;
                rightOpData.type = CommonData.INT_TYPE;
                rightOpData.cdInt = -1;

                getChar();

                if (hasExpDescription) {
                    addStringCaption("-");
                }
            }
            // signPrefix is 3 only when '+' is followed right away by '-'. "+-x" is rejected with 151.
            // "-+x" is never caught here, because the '-' test comes before the '+' is looked at
            // and the '+' is then left for product to read.
            if (signPrefix == 3) {
                ret = 151;
                return;
            }

            // 获取乘的公式
            product(leftOpData);
            // The sign applies to the whole first product: '-2*3' parses 2*3 first and then
            // negates it, and '-a+b' is (-a)+b, not -(a+b).
            if (ret != 0) {
                return;
            }

            // 处理符号：按乘以-1检查类型，生成取负运算
            if (signPrefix == 2) {
                // A leading '-' is type-checked as multiplying by the integer -1 held in rightOpData.
                // Only the unary negation (3) goes into the niporlan tree, not a multiplication.
                checkOpType(leftOpData, rightOpData, OP_PRODUCT);
                if (ret != 0) {
                    return;
                }
                // A leading '+' (signPrefix 1) adds nothing to the tree; the negation is written
                // after the product it negates.
                if (hasMakeNiporlan && !inParseCell) {
                    writeNiporlan(OP_SMINUS);
                }
            }

            // 循环处理加减
            if (ch == ' ') {
                skipSpaces();
            }
            // Additions and subtractions chain left to right in the same way as products, so
            // 'a-b+c' is checked as (a-b) and then plus c, with leftOpData carrying the running
            // result.
            while (ch == '+' || ch == '-') {
                char opChar = ch;
                if (hasExpDescription) {
                    addStringCaption(opChar);
                }
                getChar();

                // 求第二个因素
                product(rightOpData);
                if (ret != 0) {
                    return;
                }

                // 合并结果
                if (opChar == '+') {
                    checkOpType(leftOpData, rightOpData, OP_PLUS);
                    if (hasMakeNiporlan && !inParseCell) {
                        writeNiporlan(OP_PLUS);
                    }
                }
                else {
                    checkOpType(leftOpData, rightOpData, OP_MINUS);
                    if (hasMakeNiporlan && !inParseCell) {
                        writeNiporlan(OP_MINUS);
                    }
                }
                if (ret != 0) {
                    return;
                }

                if (ch == ' ') {
                    skipSpaces();
                }
            }

            // 返回结果
            data.assign(leftOpData);

            ret = 0;
        } finally {
            disposeSyntaxData(leftOpData);
            disposeSyntaxData(rightOpData);
        }
    }

    /**
     * 主要引用项
     * <MAINITEM> ::= <SUBITEM> { <CPCHAR> { <SUBITEM> } }
     * <CPCHAR> ::= = | == | <> | > | < | >= | <=
     *  "=="为模糊比较
     */
    private void mainItem(SyntaxData data) {
        SyntaxData leftOpData = newSyntaxData();
        SyntaxData rightOpData = newSyntaxData();

        try {
            subItem(leftOpData);
            if (ret != 0) {
                return;
            }
            if (ch == ' ') {
                skipSpaces();
            }

            // Only one comparison is read: after its right operand the method returns, so in
            // 'a<b<c' the second '<' is left unread at this level.
            if (isCompareChar(ch)) {
                // The operator is the whole run of characters that isCompareChar accepts, so '>='
                // is one operator and not '>' followed by '='; a run that matches none of the
                // names below goes to the error branch.
                tmpStrBuffer.setLength(0);
                if (isCompareChar(ch)) {
                    tmpStrBuffer.append(ch);
                    getChar();
                    while (isCompareChar(ch)) {
                        tmpStrBuffer.append(ch);
                        getChar();
                    }
                }
                else {
                    tmpStrBuffer.append(ch);
                    getChar();

                    while (isSignChar(ch)) {
                        tmpStrBuffer.append(ch);
                        getChar();
                    }
                }
                tmpStr = tmpStrBuffer.toString();

                // 等于
                if (tmpStr.equals("=") || tmpStr.equals(OP_EQU_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption("=");
                    }
                    // 获取第二个数
                    subItem(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_EQU);
                    if (ret != 0) {
                        return;
                    }
                    // Unlike product and subItem, the comparison, AND and OR levels pass operators
                    // to writeNiporlan whenever hasMakeNiporlan is set, without checking
                    // inParseCell.
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_EQU);
                    }
                }
                // 等于（模糊）
                else if (tmpStr.equals("==") || tmpStr.equals(OP_WEQU_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption("==");
                    }
                    // 获取第二个数
                    subItem(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_WEQU);
                    if (ret != 0) {
                        return;
                    }
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_WEQU);
                    }
                }
                // 不等于
                else if (tmpStr.toString().equals("<>") || tmpStr.toString().equals(OP_NEQ_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption("<>");
                    }
                    // 获取第二个数
                    subItem(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_NEQ);
                    if (ret != 0) {
                        return;
                    }
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_NEQ);
                    }
                }
                // 大于
                else if (tmpStr.equals(">") || tmpStr.equals(OP_GLT_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption(">");
                    }
                    // 获取第二个数
                    subItem(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_GLT);
                    if (ret != 0) {
                        return;
                    }
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_GLT);
                    }
                }
                // 小于
                else if (tmpStr.equals("<") || tmpStr.equals(OP_BLT_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption("<");
                    }
                    // 获取第二个数
                    subItem(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_BLT);
                    if (ret != 0) {
                        return;
                    }
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_BLT);
                    }
                }
                // 大于等于
                else if (tmpStr.equals(">=") || tmpStr.equals(OP_GLE_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption(">=");
                    }
                    // 获取第二个数
                    subItem(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_GLE);
                    if (ret != 0) {
                        return;
                    }
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_GLE);
                    }
                }
                // 小于等于
                else if (tmpStr.equals("<=") || tmpStr.equals(OP_BLE_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption("<=");
                    }
                    // 获取第二个数
                    subItem(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_BLE);
                    if (ret != 0) {
                        return;
                    }
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_BLE);
                    }
                }
                else {
                    // Unknown comparison run: expi is stepped back by the run's length plus one (3
                    // for '=>') and one character is read again, so the scan returns to where the
                    // run began.
                    ret = 102;
                    expi = expi - tmpStr.length() - 1;
                    getChar();
                    return;
                }
            }
            // With no comparison character the left subItem is returned unchanged.
            data.assign(leftOpData);

            ret = 0;
        } finally {
            disposeSyntaxData(leftOpData);
            disposeSyntaxData(rightOpData);
        }
    }

    /**
     * 简单表达式
     * <SIMPLEXP> ::= <MAINITEM> { "AND" <MAINITEM> }
     */
    private void simpleExp(SyntaxData data) {
        SyntaxData leftOpData = newSyntaxData();
        SyntaxData rightOpData = newSyntaxData();

        try {
            mainItem(leftOpData);
            if (ret != 0) {
                return;
            }
            if (ch == ' ') {
                skipSpaces();
            }

            // Any word found here is read whole and then tested; only AND or OP_AND_CHINA_NAME
            // continue the chain.
            while (isFirstSignChar(ch)) {
                tmpStrBuffer.setLength(0);
                tmpStrBuffer.append(ch);
                getChar();
                while (isSignChar(ch)) {
                    tmpStrBuffer.append(ch);
                    getChar();
                }
                tmpStr = tmpStrBuffer.toString();
                // 并且
                if (tmpStr.equals("AND") || tmpStr.equals(OP_AND_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption(" " + OP_AND_CHINA_NAME + " "); //并且
                    }
                    // Each further operand is a full mainItem, so AND binds looser than
                    // comparison: 'a>1 AND b<2' is (a>1) AND (b<2).
                    mainItem(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_AND);
                    if (ret != 0) {
                        return;
                    }
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_AND);
                    }
                }
                else {
                    // A word other than AND is handed back: for 'OR', expi moves back 3 before
                    // getChar, so wholeExp can read the word again, and the loop ends without
                    // setting ret.
                    expi = expi - tmpStr.length() - 1;
                    getChar();
                    break;
                }
                if (ch == ' ') {
                    skipSpaces();
                }
            }
            data.assign(leftOpData);

            ret = 0;
        } finally {
            disposeSyntaxData(leftOpData);
            disposeSyntaxData(rightOpData);
        }
    }

    /**
     * 总的表达式
     * <WHOLEEXP> ::= <SIMPLEXP> { "OR" <SIMPLEXP> }
     */
    private void wholeExp(SyntaxData data) {
        SyntaxData leftOpData = newSyntaxData();
        SyntaxData rightOpData = newSyntaxData();

        try {
            // This is the top of the precedence chain, and each operand is a full simpleExp, so 'a
            // OR b AND c' is a OR (b AND c).
            simpleExp(leftOpData);
            if (ret != 0) {
                return;
            }
            if (ch == ' ') {
                skipSpaces();
            }

            // Words are handled the same way as in simpleExp, but only OR or OP_OR_CHINA_NAME
            // continue the chain.
            while (isFirstSignChar(ch)) {
                tmpStrBuffer.setLength(0);
                tmpStrBuffer.append(ch);
                getChar();
                while (isSignChar(ch)) {
                    tmpStrBuffer.append(ch);
                    getChar();
                }
                tmpStr = tmpStrBuffer.toString();
                // 或者
                if (tmpStr.equals("OR") || tmpStr.equals(OP_OR_CHINA_NAME)) {
                    if (hasExpDescription) {
                        addStringCaption(" " + OP_OR_CHINA_NAME + " "); //或者
                    }
                    simpleExp(rightOpData);
                    if (ret != 0) {
                        return;
                    }
                    checkOpType(leftOpData, rightOpData, OP_OR);
                    if (ret != 0) {
                        return;
                    }
                    if (hasMakeNiporlan) {
                        writeNiporlan(OP_OR);
                    }
                }
                else {
                    // An unknown word is stepped back over and left unread, and ret is not set
                    // here, so whatever text follows is left for the caller of wholeExp to handle.
                    expi = expi - tmpStr.length() - 1;
                    getChar();
                    break;
                }
                if (ch == ' ') {
                    skipSpaces();
                }
            }
            data.assign(leftOpData);

            ret = 0;
        } finally {
            disposeSyntaxData(leftOpData);
            disposeSyntaxData(rightOpData);
        }
    }

    // ====== zb引用,加入条件 ======

    /**
     * 单元格表达式
     * zb$
     * tb[zb$, ...]
     * tb[xn,xn, ...]
     * 方括号内可附加: 'cond' | 时间 | 统计形态 | kind=value
     */
    private void parseCellExp(SyntaxData data) {
        // Receives each coordinate read with subItem and is released in the finally block.
        SyntaxData coordData = newSyntaxData();
        // Value of the latest number read in the option list; the term and year cases below use
        // it.
        int numValue = 0;

        // This flag stays set for the whole call and is cleared in finally, so product and subItem
        // write no niporlan entries for arithmetic inside the reference, and an error return still
        // leaves it false.
        inParseCell = true;

        try {
            // data becomes a cell and cdCell is reset first, so any field that the text never
            // names keeps its init value.
            data.type = SyntaxData.CELL_TYPE;
            data.cdCell.init();

            if (ch == ' ') {
                skipSpaces();
            }

            // A '[' at once means the bracket form with an empty table name.
            if (ch == '[') {
                tmpStr = "";
            }
            else {
                // A name must start with a character that isFirstSignChar accepts; otherwise the
                // reference fails with 156.
                if (!isFirstSignChar(ch)) {
                    ret = 156;
                    return;
                }
                tmpStrBuffer.setLength(0);
                tmpStrBuffer.append(ch);
                getChar();
                while (isSignChar(ch)) {
                    tmpStrBuffer.append(ch);
                    getChar();

                    // The length is tested inside the loop, so a name fails as soon as it grows
                    // past MAX_SIGN_LENGTH characters, before the rest of it is read.
                    if (tmpStrBuffer.length() > MAX_SIGN_LENGTH) {
                        ret = 157;
                        return;
                    }
                }
                tmpStr = tmpStrBuffer.toString();
                if (ch == ' ') {
                    skipSpaces();
                }
            }

            // 表类型
            if (ch == '[') {
                // The name read before '[' is the table name; it is stored now because tmpStr is
                // reused for the next word.
                data.cdCell.tableName = tmpStr;
                getChar();
                if (ch == ' ') {
                    skipSpaces();
                }

                // Inside the brackets, a name gives an indicator reference, and anything else is
                // read as a row, column pair.
                if (isFirstSignChar(ch)) { // 变量名称
                    tmpStrBuffer.setLength(0);
                    tmpStrBuffer.append(ch);
                    getChar();
                    while (isSignChar(ch)) {
                        tmpStrBuffer.append(ch);
                        getChar();
                        if (tmpStrBuffer.length() > MAX_SIGN_LENGTH) {
                            ret = 157;
                            return;
                        }
                    }
                    tmpStr = tmpStrBuffer.toString();
                    data.cdCell.isZB = true;
                    data.cdCell.zbName = tmpStr;
                    if (ch == ' ') {
                        skipSpaces();
                    }
                    // A '$' right after the name sets fetchMean; a '$' after ']' sets the same
                    // flag.
                    if (ch == '$') {
                        data.cdCell.fetchMean = true;
                        getChar();
                    }
                }
                else { // 坐标
                    // Each coordinate is a full additive expression that must give an integer, so
                    // tb[1+2,4] names row 3, column 4; a parse failure and a non-integer result
                    // both become 15, replacing the nested code.
                    subItem(coordData);
                    if (ret != 0 || coordData.type != CommonData.INT_TYPE) {
                        ret = 15;
                        return;
                    }
                    if (ch == ' ') {
                        skipSpaces();
                    }
                    // The two coordinates must be separated by a comma; otherwise the code is 14.
                    if (ch != ',') {
                        ret = 14;
                        return;
                    }
                    data.cdCell.isZB = false;
                    data.cdCell.row = coordData.cdInt;
                    getChar();
                    subItem(coordData);
                    if (ret != 0 || coordData.type != CommonData.INT_TYPE) {
                        ret = 15;
                        return;
                    }
                    data.cdCell.col = coordData.cdInt;
                }

                if (ch == ' ') {
                    skipSpaces();
                }
                //获取条件
                while (ch == ',') {
                    // Each comma brings one option: a quoted condition, a number with an optional
                    // kind word, a statistic word, a kind word with an optional number, or
                    // name=value for another dimension.
                    getChar();
                    if (ch == ' ') {
                        skipSpaces();
                    }

                    if (ch == '\'') { // 条件
                        // Only one quoted condition is allowed per cell; a second one gives 158.
                        if (data.cdCell.hasCond) {
                            ret = 158;
                            return;
                        }
                        data.cdCell.hasCond = true;

                        getChar();
                        tmpStrBuffer.setLength(0);
                        // The condition runs to the next single quote with no escape; reaching ch
                        // 0 first means the quote never closed, which gives 159.
                        while (ch != '\'' && ch != 0) {
                            tmpStrBuffer.append(ch);
                            getChar();
                        }
                        if (ch != '\'') {
                            ret = 159;
                            return;
                        }

                        data.cdCell.condition = tmpStrBuffer.toString();

                        getChar();
                        if (ch == ' ') {
                            skipSpaces();
                        }
                    }
                    else {
                        // A leading digit or sign means the option starts with a number, as in
                        // ',2' or ',-1'.
                        if (isDigitChar(ch) || ch == '-' || ch == '+') { // 时间
                            int flag = 0;
                            if (ch == '+') {
                                flag = 1;
                            }
                            numValue = getInteger();
                            if (flag != 0) {
                                // A leading '+' marks a value counted from SUCC_TERM_BASE:
                                // numValue becomes SUCC_TERM_BASE plus the integer read, while a
                                // value starting with '-' or a digit is kept as read.
                                numValue = DataCell.SUCC_TERM_BASE + numValue;
                            }

                            // Any error from getInteger is reported as 156, whatever its own code
                            // was.
                            if (ret != 0) {
                                ret = 156;
                                return;
                            }
                            if (ch == ' ') {
                                skipSpaces();
                            }
                            tmpStr = "";
                            // A word of letters or Chinese characters may follow the number;
                            // without one, tmpStr stays empty and the number is a plain term.
                            if (isLetterChar(ch) || isChinaChar(ch)) {
                                tmpStrBuffer.setLength(0);
                                tmpStrBuffer.append(ch);
                                getChar();
                                while (isLetterChar(ch) || isChinaChar(ch)) {
                                    tmpStrBuffer.append(ch);
                                    getChar();
                                }
                                tmpStr = tmpStrBuffer.toString();
                            }
                        }
                        else { // 期次,日期,统计形态,其他维度
                            // A word-first option is built from letters and Chinese characters
                            // only; digits may join it only in the dimension case below.
                            tmpStrBuffer.setLength(0);
                            while (isLetterChar(ch) || isChinaChar(ch)) {
                                tmpStrBuffer.append(ch);
                                getChar();
                            }
                            tmpStr = tmpStrBuffer.toString();
                            if (ch == ' ') {
                                skipSpaces();
                            }

                            // 统计形态
                            if (DataCell.statSignToInt(tmpStr) >= 0) {
                                // A statistic mode may be given once, and a second gives 162;
                                // continue returns to the comma test, since the spaces after the
                                // word were already skipped.
                                if (data.cdCell.statMode != DataCell.STAT_NONE) {
                                    ret = 162;
                                    return;
                                }
                                data.cdCell.statMode = DataCell.statSignToInt(tmpStr);
                                continue;
                            }

                            tmpInt = DataCell.kindSignToInt(tmpStr);

                            // A kind word may be followed by a number; without one, numValue is 0,
                            // and the year case below treats 0 differently from a nonzero year.
                            if (tmpInt != DataCell.NONE_KIND) { // 期次,日期
                                if (isDigitChar(ch) || ch == '-' || ch == '+') { // 时间
                                    int flag = 0;
                                    if (ch == '+') {
                                        flag = 1;
                                    }
                                    numValue = getInteger();
                                    if (flag != 0) {
                                        numValue = DataCell.SUCC_TERM_BASE + numValue;
                                    }
                                    if (ret != 0) {
                                        ret = 156;
                                        return;
                                    }
                                }
                                else {
                                    numValue = 0;
                                }
                            }
                            else { // 其他维度名称可含数字
                                // The word is not a kind, so it is a dimension name and may go on
                                // with letters and digits, as in 'dim2'.
                                while (isLetterChar(ch) || isDigitChar(ch)) {
                                    tmpStr = tmpStr + ch;
                                    getChar();
                                }
                            }
                        }

                        // Only a number was given, so it sets term with no kind; a term already
                        // set, by kind or by value, gives 160.
                        if (tmpStr.equals("")) { // 仅有时间
                            if (data.cdCell.termKind != DataCell.NONE_KIND
                                || data.cdCell.term != 0) {
                                ret = 160;
                                return;
                            }
                            data.cdCell.termKind = DataCell.NONE_KIND;
                            data.cdCell.term = numValue;
                        }
                        else {
                            tmpInt = DataCell.kindSignToInt(tmpStr);

                            // Dimension option: the name must be followed by '=' and a value,
                            // either in double quotes or running up to a space, ']', ',' or end of
                            // input.
                            if (tmpInt == DataCell.NONE_KIND) { // 其他维度
                                if (ch == ' ') {
                                    skipSpaces();
                                }
                                if (ch != '=') {
                                    ret = 156;
                                    return;
                                }
                                getChar();
                                if (ch == ' ') {
                                    skipSpaces();
                                }

                                tmpStrBuffer.setLength(0);
                                // A quoted value may contain spaces, commas and ']'; a quote that
                                // is never closed gives 156.
                                if (ch == '\"') { // "xx"
                                    getChar();
                                    while (ch != '\"' && ch != 0) {
                                        tmpStrBuffer.append(ch);
                                        getChar();
                                    }
                                    if (ch != '\"') {
                                        ret = 156;
                                        return;
                                    }
                                    getChar();
                                }
                                else { // 非"xx"
                                    while (ch != ' ' && ch != ']' && ch != ','
                                           && ch != 0) {
                                        tmpStrBuffer.append(ch);
                                        getChar();
                                    }
                                }

                                // 存维度取值
                                if (data.cdCell.dimens == null) {
                                    // The map is created only when the first dimension appears, so
                                    // dimens stays null for a cell that has none.
                                    data.cdCell.dimens = new HashMap<>(2);
                                }
                                // Each dimension name may appear only once; repeating it gives
                                // 163.
                                if (data.cdCell.dimens.get(tmpStr) != null) {
                                    ret = 163;
                                    return;
                                }
                                data.cdCell.dimens.put(tmpStr, tmpStrBuffer.toString());
                            }
                            else if (tmpInt == DataCell.YEAR_KIND) { // 年
                                // For the year kind, a zero or missing number sets the term kind
                                // to year with term 0, while a nonzero number fills year; each may
                                // be set once, and the year kind cannot follow another term kind.
                                if (numValue == 0) {
                                    if (data.cdCell.termKind != DataCell.NONE_KIND) {
                                        ret = 160;
                                        return;
                                    }
                                    data.cdCell.termKind = DataCell.YEAR_KIND;
                                    data.cdCell.term = 0;
                                }
                                else {
                                    if (data.cdCell.year != 0) {
                                        ret = 160;
                                        return;
                                    }
                                    data.cdCell.year = numValue;
                                }
                            }
                            else { // 期
                                // Any other kind fills termKind and term together, and only when
                                // neither was set before, so ',2' followed by such a kind option
                                // gives 160.
                                if (data.cdCell.termKind != DataCell.NONE_KIND
                                    || data.cdCell.term != 0) {
                                    ret = 160;
                                    return;
                                }
                                data.cdCell.termKind = tmpInt;
                                data.cdCell.term = numValue;
                            }
                        }

                        if (ch == ' ') {
                            skipSpaces();
                        }
                    }
                }

                if (ch == ' ') {
                    skipSpaces();
                }

                // The option list must end at ']'; anything else gives 5.
                if (ch != ']') {
                    ret = 5;
                    return;
                }

                getChar();
                if (ch == ' ') {
                    skipSpaces();
                }

                if (ch == '$') {
                    data.cdCell.fetchMean = true;
                    getChar();
                }
            }
            else {
                // Form without brackets: a plain indicator name with no table and no options,
                // optionally followed by '$'.
                data.cdCell.tableName = "";
                data.cdCell.isZB = true;
                data.cdCell.zbName = tmpStr;
                if (ch == ' ') {
                    skipSpaces();
                }
                if (ch == '$') {
                    data.cdCell.fetchMean = true;
                    getChar();
                }
            }

            // The parsed reference and data.value go to getCellData, and its return value becomes
            // ret, so a failed lookup reaches the caller the same way as a parse error.
            ret = getCellData(data.cdCell, data.value);
        } finally {
            inParseCell = false;
            disposeSyntaxData(coordData);
        }
    }

}
