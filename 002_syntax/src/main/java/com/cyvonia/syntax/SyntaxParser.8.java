/*
 * Checks an expression string and, depending on flags, builds compiled code, a description and
 * vision text for it; a conditional form is split on the IF, THEN and ELSE keywords. Each part is
 * scanned by a shared cursor (expi, ch via getChar) through wholeExp or an assignment parse, with
 * errors recorded in ret. Mutable fields carry the state between expCheck and expSubCheck: expStr
 * is swapped to each part before the cursor restarts at 0, niporlanItemType tags the section that
 * compiled items go to, and canAssignValue follows the IF outcome. main runs attract on one call
 * expression and prints every output.
 */
package com.cyvonia.syntax;

/**
 * Expression syntax parser: checks IF-THEN-ELSE, assignment and judge expressions.
 */
public final class SyntaxParser {

	/**
	 * Captions appended to the expression description before the IF, THEN and ELSE parts when
	 * hasExpDescription is set.
	 */
	public static String OP_IF_CHINA_NAME = "如果";
	public static String OP_THEN_CHINA_NAME = "那么";
	public static String OP_ELSE_CHINA_NAME = "否则";

	/** It can make the niporlan bin-code, default true */
	public boolean hasMakeNiporlan = true;

	/** It can make the expression description, default true */
	public boolean hasExpDescription = true;

	/** It can make the expression vision, default true */
	public boolean hasExpVision = true;
	
	/** It will add the left, right and difference expressions to the vision, default is true:
	 * 			leftexp//左
	 *			rightexp//右
	 * 			balanceexp//差额
	 */
	public boolean hasExpVisionBanlance = true;
	
	// The evaluation type: 0 (judge), 1 (assign) or 2 (result)
	private int estimateType = 0;

	// It is true when in the self check
	private boolean inEffectCheck = false;

	// expression index when error occur
	private int expi = 0;

	/**
	 * Text the cursor currently scans; expCheck replaces it with each conditional part in turn, so
	 * after a conditional check it holds the last part parsed.
	 */
	private String expStr = "";

	/**
	 * Copy of expStr taken at the start of expCheck, before expStr is narrowed to a part.
	 */
	private String wholeExpStr = "";

	// the current char
	private char ch = 0;

	// return tag, it is 0 when there is no error
	private int ret = 0;

	// the compiled code for the expression
	private Niporlan niporlan = null;

	// the description for the expression
	private String expDescription = "";

	/**
	 * Vision text; expCheck clears it only when defineExpVision is null or empty.
	 */
	private String expVision = "";

	private String defineExpVision = "";

	/**
	 * Reused buffer for the leading word read in expSubCheck; tmpStr holds that word and later the
	 * balance vision strings.
	 */
	private StringBuffer tmpStrBuffer = new StringBuffer();

	private String tmpStr = "";

	//IF-THEN-ELSE expression
	private String ifExpStr = "";

	private String thenExpStr = "";

	private String elseExpStr = "";

	/**
	 * Index of the THEN keyword; elsePos is negative when ELSE is absent, which decides whether an
	 * ELSE part is parsed at all.
	 */
	private int thenPos = 0;

	private int elsePos = 0;

	/**
	 * True for a plain expression, the IF outcome for the THEN part and its negation for the ELSE
	 * part.
	 */
	private boolean canAssignValue = false;

	private boolean ifThenTrue = false;

	/**
	 * judgeResult and attractResult keep the outcome of whichever branch matched the IF value.
	 */
	private boolean judgeResult = false;

	private CommonData attractResult = new CommonData();
 
	/**
	 * Section tag for compiled items: IF, THEN or ELSE; plain expressions count as THEN.
	 */
	private int niporlanItemType = NI_THEN_ITEM;

	/**
	 * Restarts the cursor at 0 on expStr. In evaluate mode it reads the leading letters: the word
	 * CALL, in any case, makes the rest a whole expression; otherwise it rewinds and parses an
	 * assignment. Other modes parse one whole expression. Any character left after parsing gives
	 * ret 101.
	 */
	private void expSubCheck(SyntaxData sdata, SyntaxData rightOpData) {
		expi = 0;
		getChar();
		if (estimateType == SYNTAX_EVALUATE) {
			if (ch == ' ')
				skipSpaces();
			tmpStrBuffer.setLength(0);
			while (isLetterChar(ch)) {
				tmpStrBuffer.append(ch);
				getChar();
			}
			tmpStr = tmpStrBuffer.toString();
			if (tmpStr.equalsIgnoreCase("CALL")) {
				wholeExp(sdata);
				if (ret != 0)
					return;
				if (ch != 0) {
					ret = 101;
					return;
				}
			} else { // Assign Expression
				// Rewinds because the letters just read may begin the assigned cell; for "x = 1"
				// the scan consumed "x", so parsing starts again from 0.
				expi = 0;
				getChar();
				parseCellExp(sdata);
				if (ret != 0)
					return;
				if (ch == ' ')
					skipSpaces();
				if (ch != '=') {
					ret = 13; // not = after be assigned item
					return;
				}
				// The target cell is written before the right side and OP_ASSIGN after it, so the
				// compiled code keeps operands ahead of their operator.
				if (hasMakeNiporlan) writeNiporlan(sdata.cdCell);
				getChar();
				wholeExp(rightOpData);
				if (ret != 0)
					return;
				// Checks that the right side's type fits the target before OP_ASSIGN is emitted.
				checkOpType(sdata, rightOpData, OP_ASSIGN);
				if (ret != 0)
					return;
				if (hasMakeNiporlan) writeNiporlan(OP_ASSIGN);
				if (ch != 0) {
					ret = 101;
					return;
				}
			}
		} else {
			wholeExp(sdata);
			if (ret != 0)
				return;
			if (ch != 0) {
				ret = 101;
				return;
			}
			if (estimateType == SYNTAX_JUDGE) {
				// A judge expression must yield a boolean, otherwise ret is 19.
				if (sdata.type != CommonData.BOOL_TYPE) {
					ret = 19;
					return;
				}
				// Left, right and balance expressions are built from expStr and added only when
				// non-empty.
				if(hasExpVisionBanlance){
					tmpStr = makeLeftExp(expStr);
					if(!tmpStr.equals("")) {addStringVision(tmpStr + "//左");}
					tmpStr = makeRightExp(expStr);
					if(!tmpStr.equals("")) {addStringVision(tmpStr + "//右");}
					tmpStr = makeBanlanceExp(expStr);
					if(!tmpStr.equals("")) {addStringVision(tmpStr + "//差额");}
				}
			} else {
		
				// Only a CELL_TYPE result is replaced by its own value; other types are left as
				// parsed.
				switch (sdata.type) {
				case SyntaxData.CELL_TYPE:
					sdata.assign(sdata.value);
					break;
				}
			}
		}
	}

	/**
	 * Resets the outputs, then either checks a plain expression through expSubCheck or, when
	 * expStr starts with IF, checks the IF, THEN and ELSE parts in that order and folds the chosen
	 * branch into sdata. The check flag is set during the work and cleared in the finally block.
	 */
	private void expCheck(SyntaxData sdata) {
		if (hasMakeNiporlan) niporlan = new Niporlan();
		if (hasExpDescription)expDescription = "";
		if (hasExpVision && (defineExpVision == null || defineExpVision.equals(""))) expVision = "";
		
	    ifExpStr = "";
	    thenExpStr = "";
	    elseExpStr = "";		
		wholeExpStr = expStr;
		SyntaxData rightOpData = new SyntaxData();
		canAssignValue = true;
		niporlanItemType = NI_THEN_ITEM;

		inEffectCheck = true;
		ret = 0;
		try {
			if (syntaxPos("IF", expStr) == 0) {
				thenPos = syntaxPos("THEN", expStr);
			    if (thenPos < 0) {
					ret = 23;//missing:THEN
					return;
			    }
			    // For "IF a>1 THEN x=2 ELSE x=3", the parts are " a>1 ", " x=2 " and " x=3"; the
			    // empty checks run before trimming, so a part holding only spaces passes them.
			    ifExpStr = expStr.substring("IF".length(),thenPos);
			    if(ifExpStr.equals("")){
			    	ret = 103;//missing:IF exp
			        return;
			    }
	
				elsePos = syntaxPos("ELSE", expStr);
			    if (elsePos < 0) {
			        thenExpStr = expStr.substring(thenPos + "THEN".length());
				    if(thenExpStr.equals("")){
				        ret = 104;//THEN exp is empty
				        return;
				    }
			    } else {
			        thenExpStr = expStr.substring(thenPos + "THEN".length(), elsePos);
			        elseExpStr = expStr.substring(elsePos + "ELSE".length());
					if (thenExpStr.equals("")){
					    ret = 104;//THEN exp is empty
					    return;
					}
					if (elseExpStr.equals("")){
					    ret = 105;//ELSE exp is empty
					    return;
					}
			    }
			    ifExpStr = ifExpStr.trim();
			    thenExpStr = thenExpStr.trim();
			    elseExpStr = elseExpStr.trim();
			    
			    expStr = ifExpStr;
			    niporlanItemType = NI_IF_ITEM;
				if (hasExpDescription) addStringCaption(OP_IF_CHINA_NAME + " ");
				expi = 0;
				getChar();
				wholeExp(sdata);
				try{
					if (ret != 0)
						return;
					if (ch != 0) {
						ret = 101;
						return;
					}
					if (sdata.type != CommonData.BOOL_TYPE) {
						ret = 19;
						return;
					}
				}finally{
					// On error, expi is moved forward by the keyword length, so the reported
					// position accounts for the keyword that came before the part.
					if (ret !=  0){
					    expi += "IF".length();
					}
				}
				
				ifThenTrue = sdata.cdBool;
				expStr = thenExpStr;
	    		niporlanItemType = NI_THEN_ITEM;
				if (hasExpDescription) addStringCaption(" " + OP_THEN_CHINA_NAME + " ");
				expi = 0;
				getChar();
				// THEN assignments may take effect only when the IF part was true.
				canAssignValue = ifThenTrue;
				expSubCheck(sdata, rightOpData);
				try{
					if (ret != 0)
						return;
					if (ch != 0) {
						ret = 101;
						return;
					}				
				}finally{
					if (ret !=  0){
			    	    expi += "THEN".length();
			    	}
				}
				
				if (estimateType == SYNTAX_JUDGE) {
					if (ifThenTrue)  judgeResult = sdata.cdBool;
				}
				if (estimateType == SYNTAX_ATTRACT) {
				   if (ifThenTrue) attractResult.assign(sdata);
				}
		
			    if(elsePos >= 0){
			    	expStr = elseExpStr;
			        niporlanItemType = NI_ELSE_ITEM;
					if (hasExpDescription) addStringCaption(" " + OP_ELSE_CHINA_NAME + " ");
					expi = 0;
					getChar();
					canAssignValue = !ifThenTrue;
					expSubCheck(sdata, rightOpData);
					try{
						if (ret != 0)
							return;
						if (ch != 0) {
							ret = 101;
							return;
						}
					}finally{
						if (ret !=  0){
			    	    	expi += "ELSE".length();
			    		}
					}
					
					if (estimateType == SYNTAX_JUDGE) {
					   if (!ifThenTrue) judgeResult = sdata.cdBool;
					}
					if (estimateType == SYNTAX_ATTRACT) {
					   if (!ifThenTrue) attractResult.assign(sdata);
					}
			    }else{
					// With no ELSE and a false IF, a judge check yields true and an attract check
					// yields NULL_TYPE.
					if (estimateType == SYNTAX_JUDGE) {
						if (!ifThenTrue) judgeResult = true;
					}
					if (estimateType == SYNTAX_ATTRACT) {
						if (!ifThenTrue) attractResult.type = CommonData.NULL_TYPE;
					}
			    }
				
				// The branch result overwrites whatever the last parsed part left in sdata.
				if (estimateType == SYNTAX_JUDGE) {
					sdata.type = CommonData.BOOL_TYPE;
					sdata.cdBool = judgeResult;
				}
				if (estimateType == SYNTAX_ATTRACT) {
					sdata.assign(attractResult);
				}
	
				return;
			}	
			
			// Plain expression without IF: checked as a single part.
			expSubCheck(sdata, rightOpData);
			if (ret != 0)
				return;
		} finally {
			// The finally block runs on every early return, so the check flag is always cleared
			// and rightOpData disposed.
			inEffectCheck = false;
			disposeSyntaxData(rightOpData);
		}
	}

	/**
	 * Main Function, for testing
	 */
	public static void main(String[] args) {
		System.out.println("Start Syntax Testing!");

		SyntaxParser calc = new SyntaxParser();

		CommonData result = new CommonData();

		int ret;

		calc.hasExpDescription = true;
		
		calc.hasExpVision = true;
		
		calc.hasMakeNiporlan = true;

		System.out.println("start:" + System.currentTimeMillis() / 1000);

		// Checks and evaluates a function-call expression with string, number and boolean
		// arguments; a nonzero ret leads to the error message being printed.
		ret = calc.attract(" floatcopy        ( '11111' , '222 \"\" 222', '4444' , '5555' ,1, true)", result);

		
		System.out.println("end:" + System.currentTimeMillis() / 1000);
		System.out.println("ret:" + ret);
		if (ret != 0) {
			System.out.println("error message:" + calc.getErrorMessage());
		}
		System.out.println("expstr:" + calc.getExpStr());
		System.out.println("IF expstr:" + calc.getExpStrIfPart());
		System.out.println("THEN expstr:" + calc.getExpStrThenPart());
		System.out.println("ELSE expstr:" + calc.getExpStrElsePart());

		System.out.println("expi:" + calc.expi);
		System.out.println("expDescription:" + calc.getExpDescription());
		System.out.println("expVision:" + calc.getExpVision());
		System.out.println("result.type:" + result.type);
		System.out.println("result value:" + result.toString());
		System.out.println("<niporlan start!>");
		System.out.print("niporlan if's count:");
		// ifItems and elseItems are checked for null before counting, while thenItems is read
		// directly.
		System.out.println(calc.niporlan.ifItems == null ? 0 : calc.niporlan.ifItems.size());
		System.out.println("niporlan then's count:" + calc.niporlan.thenItems.size());
		System.out.print("niporlan else's count:");
		System.out.println(calc.niporlan.elseItems == null ? 0 : calc.niporlan.elseItems.size());
		
		// Clears result, then evaluates the compiled code from the first call instead of
		// re-parsing the text.
		result.type = CommonData.NULL_TYPE;
		result.cdString = "";
		calc.attract(calc.getNiporlan(),result);
		System.out.println("result.type:" + result.type);
		System.out.println("result value:" + result.toString());

		CommonTransJavaScriptListener jsListener = new CommonTransJavaScriptListener();
		System.out.print("JavaScript:");
		// Translates the same compiled code into JavaScript through the listener.
		System.out.println(calc.transNiporlanToJavaScript(calc.niporlan, false, jsListener));

	}

}
