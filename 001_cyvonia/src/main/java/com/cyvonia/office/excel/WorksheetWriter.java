/*
 * Writes a GridData grid into an Apache POI workbook, carrying over each cell's value, style,
 * number format, merges, sizes and hidden rows and columns. writeWorkSheet drives the work:
 * addSheets spreads wide grids over extra sheets, addTitle places an optional merged title row,
 * and writeContent passes each cell to writeCell. adjustHW, mergeCells and hideRowCol then set
 * sizes, merged regions and hidden columns. Grid row and column 0 are never written, so grid index
 * n lands on sheet index n - 1, plus one row when a title is added. Styles are cached in the
 * caller's cellStyleHashMap and fonts in HSSFFontMap, so cells with equal formatting reuse one
 * workbook object.
 */
package com.cyvonia.office.excel;

import com.cyvonia.grid.CellField;
import com.cyvonia.grid.CurrencyCellProperty;
import com.cyvonia.grid.GridCell;
import com.cyvonia.grid.GridData;
import com.cyvonia.grid.GridFieldList;
import com.cyvonia.grid.NumberCellProperty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * An instance writes one grid into the workbook given to its constructor, and adds to that
 * workbook any extra sheets it needs.
 */
public final class WorksheetWriter {
  private Workbook workBook;
  private Sheet sheet;
  private GridData gridData;
  private String title;
  /**
   * When true, columns are autosized and rows keep their default height; when false, grid pixel
   * widths and heights are applied.
   */
  private boolean autoAdjust;
  /**
   * When true, row 0 of every sheet holds the title, and content and merges move down one row.
   */
  private boolean addTitle;
  private Font titleFont;
  /**
   * Supplied by the caller and filled by buildCellStyle, keyed by the GridCell that getCellEx
   * returns.
   */
  private HashMap cellStyleHashMap;
  private int transparentColor;
  /**
   * When true, type 2 style cells with no show text still get a plain number format in
   * buildCellStyle.
   */
  private boolean doNotCheckNumberIsNull;
  /**
   * Font cache keyed by getCellFontKey, so cells with identical font attributes share one workbook
   * font.
   */
  private Map HSSFFontMap;
  /**
   * Sheet 0 is the constructor's sheet and addSheets appends the rest; getSheet indexes this list
   * with getSheetIndex.
   */
  private List sheets = new ArrayList();
  /**
   * Columns per sheet: sheet column index c goes to sheet c / 255 at position c % 255, so grid
   * column 300 (index 299) goes to sheet 1, column 44.
   */
  private static int MAX_COLUMN = 255;
  /**
   * Prefix for extra sheet names; if it is not set before a grid wider than MAX_COLUMN is written,
   * string concatenation produces names starting with null.
   */
  private String preSheetName;

  /**
   * Both constructors store the same fields: the given sheet becomes sheet 0 and a new empty font
   * cache is started.
   */
  public WorksheetWriter(HSSFWorkbook workBook, HSSFSheet sheet, GridData gridData, HashMap cellStyleHashMap) {
    this.workBook = workBook;
    this.sheet = sheet;
    this.sheets.add(sheet);
    this.gridData = gridData;
    this.cellStyleHashMap = cellStyleHashMap;
    this.HSSFFontMap = new HashMap();
    this.transparentColor = -16777201;
  }


  public WorksheetWriter(Workbook workBook, Sheet sheet, GridData gridData, HashMap cellStyleHashMap) {
    this.workBook = workBook;
    this.sheet = sheet;
    this.sheets.add(sheet);
    this.gridData = gridData;
    this.cellStyleHashMap = cellStyleHashMap;
    this.HSSFFontMap = new HashMap();
    this.transparentColor = -16777201;
  }


  public String getPreSheetName() {
    return this.preSheetName;
  }

  public void setPreSheetName(String preSheetName) {
    this.preSheetName = preSheetName;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Creates a new workbook font on each call, bold at 12 points; addTitle calls it once per
   * writeWorkSheet.
   */
  private void setDefaultTitleFont() {
    this.titleFont = this.workBook.createFont();
    this.titleFont.setFontName("宋体");
    this.titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
    this.titleFont.setFontHeightInPoints((short)12);
  }

  public void setAutoAdjust(boolean autoAdjust) {
    this.autoAdjust = autoAdjust;
  }

  public void setAddTitle(boolean addTitle) {
    this.addTitle = addTitle;
  }

  public void setTransparentColor(int transparentColor) {
    this.transparentColor = transparentColor;
  }

  public boolean isDoNotCheckNumberIsNull() {
    return this.doNotCheckNumberIsNull;
  }

  public void setDoNotCheckNumberIsNull(boolean doNotCheckNumberIsNull) {
    this.doNotCheckNumberIsNull = doNotCheckNumberIsNull;
  }



  /**
   * Order matters. Sheets must exist before the title and content are placed on them. Row heights
   * and hiding are set by writeCell as each row is created, while a streaming sheet still holds it.
   */
  public void writeWorkSheet() {
    // Null grid data is rejected before any sheet is added or touched.
    if (this.gridData == null) {
      throw new NullPointerException("表格数据不能为空");
    }
    addSheets();
    addTitle();
    writeContent();
    adjustHW();
    mergeCells();
    hideRowCol();
  }



  /**
   * The index must be below sheets.size(); after addSheets, every sheet index derived from a
   * written column exists.
   */
  private Sheet getSheet(int index) {
    return (Sheet)this.sheets.get(index);
  }



  /**
   * Index 254 gives sheet 0 and index 255 gives sheet 1.
   */
  private int getSheetIndex(int col) {
    return col / MAX_COLUMN;
  }



  /**
   * Position within that sheet: index 255 maps to 0 and index 300 to 45.
   */
  private int getCol(int col) {
    return col % MAX_COLUMN;
  }



  // Columns beyond MAX_COLUMN are spread over additional sheets.
  private void addSheets() {
    if (this.gridData.getColCount() > MAX_COLUMN) {

      // Ceiling division of the written columns (column 0 is skipped) minus the first sheet. For
      // 600 written columns, (600 + 254) / 255 - 1 = 2 extra sheets, named preSheetName + "1" and
      // preSheetName + "2". Nothing is added at 255 written columns or fewer.
      int extraSheetsNum = (this.gridData.getColCount() - 1 + MAX_COLUMN - 1) / MAX_COLUMN - 1;
      for (int i = 0; i < extraSheetsNum; i++) {
        // Sheets are appended in order, so sheets.get(k) holds column indices k * 255 to k * 255 +
        // 254.
        this.sheets.add(this.workBook.createSheet(this.preSheetName + (i + 1)));
      }
    }
  }

  private void addTitle() {
    if (this.addTitle) {

      setDefaultTitleFont();
      // One rich text built from the title is set on every sheet; it is null, and the cell stays
      // empty, when the workbook is none of the three types getRichTextString knows.
      RichTextString richText = getRichTextString(this.title, this.workBook);
      for (int i = 0; i < this.sheets.size(); i++) {

        // Content starts at row 1 when a title is added, so writeCell never recreates this row.
        Cell cell = getSheet(i).createRow(0).createCell(0);
        if (richText != null) {
          cell.setCellValue(richText);
        }


        // A new centered bold title style is created for each sheet. The title sits in cell 0
        // of row 0 and is merged across the columns.
        CellStyle titleCellStyle = this.workBook.createCellStyle();
        titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
        titleCellStyle.setFont(this.titleFont);
        cell.setCellStyle(titleCellStyle);
        // For 11 grid columns (10 written), the merge spans columns 0 to 9; with more than 255
        // written columns, every sheet's title spans columns 0 to 254.
        getSheet(i).addMergedRegion(new CellRangeAddress(0, 0, 0, Math.min(this.gridData.getColCount() - 2, MAX_COLUMN - 1)));
      }
    }
  }

  private void writeContent() {
    // Rows are the outer loop, so each sheet row is created by the first cell written there and
    // later cells reuse it through getRow.
    int rowCount = this.gridData.getRowCount();
    int colCount = this.gridData.getColCount();
    for (int row = 1; row < rowCount; row++) {
      for (int col = 1; col < colCount; col++) {

        // getCell takes the column first, then the row.
        GridCell gridCell = this.gridData.getCell(col, row);
        writeCell(gridCell);
      }
    }
  }

  private void writeCell(GridCell gridCell) {
    // Written grid positions start at 1, so subtracting one puts grid row 1, column 1 at sheet
    // cell 0,0.
    int rowNum = gridCell.getRowNum() - 1;
    int colNum = gridCell.getColNum() - 1;
    // The title takes sheet row 0, so content moves down one row. mergeCells applies the same
    // shift.
    if (this.addTitle) {
      rowNum++;
    }


    // The sheet follows from the column, so one grid row becomes one row on each sheet it reaches.
    Row row = getSheet(getSheetIndex(colNum)).getRow(rowNum);
    if (row == null) {
      row = getSheet(getSheetIndex(colNum)).createRow(rowNum);
      // A hidden grid row is given zero height; a visible one its grid height unless autosized.
      if (!this.gridData.getRowVisible(gridCell.getRowNum())) {
        row.setZeroHeight(true);
      } else if (!this.autoAdjust) {
        row.setHeight(HSSFHelper.pixelToHeight(this.gridData.getRowHeights(gridCell.getRowNum())));
      }
    } else {

      row = getSheet(getSheetIndex(colNum)).getRow(rowNum);
    }
    Cell cell = row.createCell(getCol(colNum));
    // Any exception while styling or writing a value is printed and the loop goes on, so that cell
    // keeps only what was set before the failure.
    try {
      // The style may be a cached one shared by many cells, and it is set before the value.
      CellStyle cellStyle = buildCellStyle(gridCell);
      cell.setCellStyle(cellStyle);
      // Types 0, 1 and 4 become text, 2 and 3 numbers when their data is not empty, 5 a date, and
      // 9 the first part of its parsed link information; any other type leaves a styled but empty
      // cell.
      switch (gridCell.getDataType()) {
        case 0:
        case 1:
        case 4:
          String strValue = gridCell.getCellData();
          RichTextString richTextString = getRichTextString(strValue, this.workBook);
          if (richTextString != null) {
            cell.setCellValue(richTextString);
          }
          break;
        case 2:
          String cellData = gridCell.getCellData();
          if (cellData != null && !cellData.equals("")) {
            // The value comes from getFloat, not from parsing cellData.
            double value = gridCell.getFloat();
            cell.setCellValue(value);
            // A show text ending in the per-mille sign replaces the number with text: a value of
            // 0.25 with 4 decimals uses the pattern #,##0.0 and writes 250.0‰.
            if (gridCell.getShowText() != null && gridCell.getShowText().endsWith("‰")) {
              NumberCellProperty ncp = new NumberCellProperty(gridCell);
              DecimalFormat numf = new DecimalFormat("#,##0" + buildDecimal(ncp, -3));
              richTextString = getRichTextString(numf.format(value * 1000.0D) + "‰", this.workBook);
              if (richTextString != null) {
                cell.setCellValue(richTextString);
              }
            }
          }
          break;
        case 3:
          cellData = gridCell.getCellData();
          if (cellData != null && !cellData.equals("")) {
            // A cellData of exactly | writes the show text as text instead of parsing a number.
            if ("|".equals(cellData)) {
              String value = gridCell.getShowText();
              richTextString = getRichTextString(value, this.workBook);
              if (richTextString != null) {
                cell.setCellValue(richTextString);
              }
            } else {

              // Other currency data must parse as a double; a NumberFormatException is caught
              // below and leaves the cell without a value.
              double value = Double.parseDouble(cellData);
              cell.setCellValue(value);
            }
          }
          break;
        case 5:
          Date date = gridCell.getDateTime();
          if (date != null) {
            cell.setCellValue(date);
          }
          break;
        case 9:
          String linkInfoStr = gridCell.getCellData();
          if (linkInfoStr == null || "".equals(linkInfoStr)) {
            break;
          }
          // Only element 0 of the parsed link array is written, as plain text, and no hyperlink is
          // attached.
          String[] info = GridCell.parserLinkInformation(linkInfoStr);
          RichTextString hssfStr = getRichTextString(info[0], this.workBook);
          if (hssfStr != null) {
            cell.setCellValue(hssfStr);
          }
          break;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a positive;negative format from #,##0 plus decimals. getUnitShowType picks the unit
   * table, getUnitIndex the entry, warnings add [Red] before the negative part, and bracket style
   * swaps the minus for parentheses. With a one-character sign S, 2 decimals and minus style, the
   * result is S#,##0.00;S-#,##0.00. Show types outside 0 to 3, or an empty sign, return the bare
   * pattern.
   */
  private String makeCurFotmat(CurrencyCellProperty curCellProperty) {
    String currencyFormat = "#,##0";
    String colorStr = "";
    boolean isBracketNegative = false;
    currencyFormat = currencyFormat + buildDecimal(curCellProperty, 0);
    int idx = curCellProperty.getUnitIndex();
    if (curCellProperty.getWarningNegative()) {
      colorStr = "[Red]";
    }
    isBracketNegative = curCellProperty.getBracketNegative();
    switch (curCellProperty.getUnitShowType()) {
      case 0:
        // A single-character sign is written literally; a longer one is wrapped in [$...] so the
        // format reads it as a currency literal.
        String signStr = CurrencyCellProperty.CURRENCY_UNIT_SIGNS[idx];
        if (signStr.length() == 1) {
          currencyFormat = isBracketNegative ? (signStr + currencyFormat + ";" + colorStr + signStr + "(" + currencyFormat + ")") : (signStr + currencyFormat + ";" + colorStr + signStr + "-" + currencyFormat); break;
        }
        if (signStr.length() > 1) {
          currencyFormat = isBracketNegative ? ("[$" + signStr + "]" + currencyFormat + ";" + colorStr + "[$" + signStr + "](" + currencyFormat + ")") : ("[$" + signStr + "]" + currencyFormat + ";" + colorStr + "[$" + signStr + "]-" + currencyFormat);
        }
        break;
      case 1:
        String nameStr = CurrencyCellProperty.CURRENCY_UNIT_NAMES[idx];
        // Show type 1 puts the name and a space before the number, type 2 puts it after, and type
        // 3 puts the title before.
        currencyFormat = isBracketNegative ? ("[$" + nameStr + "] " + currencyFormat + ";" + colorStr + "[$" + nameStr + "] (" + currencyFormat + ")") : ("[$" + nameStr + "] " + currencyFormat + ";" + colorStr + "[$" + nameStr + "] -" + currencyFormat);
        break;
      case 2:
        nameStr = CurrencyCellProperty.CURRENCY_UNIT_NAMES[idx];
        currencyFormat = isBracketNegative ? (currencyFormat + " [$" + nameStr + "];" + colorStr + "(" + currencyFormat + ") [$" + nameStr + "]") : (currencyFormat + " [$" + nameStr + "];" + colorStr + "-" + currencyFormat + " [$" + nameStr + "]");
        break;
      case 3:
        String titleStr = CurrencyCellProperty.CURRENCY_UNIT_TITLES[idx];
        currencyFormat = isBracketNegative ? ("[$" + titleStr + "] " + currencyFormat + ";" + colorStr + "[$" + titleStr + "] (" + currencyFormat + ")") : ("[$" + titleStr + "] " + currencyFormat + ";" + colorStr + "[$" + titleStr + "] -" + currencyFormat);
        break;
    }
    return currencyFormat;
  }


  /**
   * Returns a dot and getDecimal() + offset zeros, or empty text when that sum is zero or less; 4
   * decimals with offset -2 give .00.
   */
  private String buildDecimal(NumberCellProperty numberCellProperty, int offset) {
    int decimalCount = numberCellProperty.getDecimal() + offset;
    if (decimalCount > 0) {
      String decimal = ".";
      for (int i = 0; i < decimalCount; i++) {
        decimal = decimal + "0";
      }
      return decimal;
    }

    return "";
  }

  /**
   * Returns the cached font for an identical key, otherwise creates, stores and fills a new one.
   * setFontHeight and then setFontHeightInPoints both set the height, so getFontSize decides the
   * result.
   */
  private Font getCellFont(GridCell gridCell) {
    String fontKey = getCellFontKey(gridCell);
    Font font = (Font)this.HSSFFontMap.get(fontKey);
    if (font == null) {

      font = this.workBook.createFont();
      this.HSSFFontMap.put(fontKey, font);
      if (gridCell.getFontBold()) {
        font.setBoldweight(Font.BOLDWEIGHT_BOLD);
      }
      // HSSFHelper maps the grid color to a palette color, and that color's index is stored on the
      // font.
      HSSFColor fontColor = HSSFHelper.getApproximateTextColor(gridCell.getFontColor());
      font.setColor(fontColor.getIndex());
      font.setFontHeight((short)gridCell.getFontHeight());
      font.setItalic(gridCell.getFontItalic());
      font.setFontName(gridCell.getFontName());
      font.setFontHeightInPoints((short)gridCell.getFontSize());
      font.setStrikeout(gridCell.getFontStrikeOut());
      if (gridCell.getFontUnderLine()) {
        font.setUnderline(Font.U_SINGLE);
      }
    }
    return font;
  }


  /**
   * The key covers every attribute getCellFont sets, so cells that differ in any of them get
   * separate fonts.
   */
  private String getCellFontKey(GridCell cell) {
    StringBuffer key = new StringBuffer();
    key.append(cell.getFontName());
    key.append(cell.getFontSize());
    key.append(cell.getFontColor());
    key.append(cell.getFontHeight());
    key.append(cell.getFontBold());
    key.append(cell.getFontItalic());
    key.append(cell.getFontStrikeOut());
    key.append(cell.getFontUnderLine());
    return key.toString();
  }



  /**
   * Style comes from the cell that getCellEx returns, not the written cell, and is cached under
   * that cell, so every cell resolving to it shares one CellStyle built on first use.
   */
  private CellStyle buildCellStyle(GridCell gridCell) {
    GridCell styleCell = this.gridData.getCellEx(gridCell.getColNum(), gridCell.getRowNum());
    CellStyle cellStyle = (CellStyle)this.cellStyleHashMap.get(styleCell);
    if (cellStyle != null) {
      return cellStyle;
    }
    cellStyle = this.workBook.createCellStyle();
    // White is the default; a silver head gives 25 percent grey, otherwise a nonzero back style
    // maps the back color, and white stays when no mapped color is found.
    short backColorIdx = HSSFColor.WHITE.index;
    if (styleCell.getSilverHead()) {
      backColorIdx = HSSFColor.GREY_25_PERCENT.index;
    } else if (styleCell.getBackStyle() != 0) {
      HSSFColor backColor = HSSFHelper.getApproximateColor(styleCell.getBackColor());
      if (backColor != null) {
        backColorIdx = backColor.getIndex();
      }
    } 
    cellStyle.setFillForegroundColor(backColorIdx);
    // Every fill index except 58 gets a solid pattern; 58 keeps its fill color with no pattern
    // set.
    if (backColorIdx != 58) {
      cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
    }
    short leftBorder = transBorderStyle(styleCell.getLEdgeStyle());
    short topBorder = transBorderStyle(styleCell.getTEdgeStyle());
    short rightBorder = transBorderStyle(styleCell.getREdgeStyle());
    short bottomBorder = transBorderStyle(styleCell.getBEdgeStyle());
    // An edge color with no mapped match leaves that border at the style's default color.
    HSSFColor leftBorderColor = HSSFHelper.getApproximateEdgeColor(styleCell.getLEdgeColor());
    HSSFColor topBorderColor = HSSFHelper.getApproximateEdgeColor(styleCell.getTEdgeColor());
    HSSFColor righttBorderColor = HSSFHelper.getApproximateEdgeColor(styleCell.getREdgeColor());
    HSSFColor bottomBorderColor = HSSFHelper.getApproximateEdgeColor(styleCell.getBEdgeColor());

    cellStyle.setBorderLeft(leftBorder);
    cellStyle.setBorderTop(topBorder);
    cellStyle.setBorderRight(rightBorder);
    cellStyle.setBorderBottom(bottomBorder);
    if (leftBorderColor != null) {
      cellStyle.setLeftBorderColor(leftBorderColor.getIndex());
    }
    if (topBorderColor != null) {
      cellStyle.setTopBorderColor(topBorderColor.getIndex());
    }
    if (righttBorderColor != null) {
      cellStyle.setRightBorderColor(righttBorderColor.getIndex());
    }
    if (bottomBorderColor != null) {
      cellStyle.setBottomBorderColor(bottomBorderColor.getIndex());
    }
    short horzAlign = transCellAlign(styleCell.getHorzAlign(), true);
    short vertAlign = transCellAlign(styleCell.getVertAlign(), false);
    cellStyle.setAlignment(horzAlign);
    cellStyle.setVerticalAlignment(vertAlign);
    cellStyle.setWrapText(styleCell.getWrapLine());
    cellStyle.setIndention((short)styleCell.getIndent());
    Font font = getCellFont(styleCell);
    cellStyle.setFont(font);
    // Type 1 cells get the @ text format, so their content is shown as entered.
    if (styleCell.getDataType() == 1) {
      short formatIndex = this.workBook.createDataFormat().getFormat("@");
      cellStyle.setDataFormat(formatIndex);
    }

    // Type 2 formats are built only when a show text exists or doNotCheckNumberIsNull is set;
    // otherwise the style keeps the general format.
    if (styleCell.getDataType() == 2 && (this.doNotCheckNumberIsNull || styleCell.getShowText() != null)) {
      if (styleCell.getShowText() == null) {
        NumberCellProperty ncp = new NumberCellProperty(styleCell);
        String formatStr = "0";
        if (ncp.getThoundsMark()) {
          formatStr = "#,##0" + buildDecimal(ncp, 0);
        } else {
          formatStr = formatStr + buildDecimal(ncp, 0);
        }
        // The trailing space is part of the stored pattern: 2 decimals with thousands marks
        // register #,##0.00 followed by a space.
        short formatIndex = this.workBook.createDataFormat().getFormat(formatStr + " ");
        cellStyle.setDataFormat(formatIndex);
      } else if (styleCell.getShowText().endsWith("%")) {
        NumberCellProperty ncp = new NumberCellProperty(styleCell);
        // A percent format multiplies by 100, so two fewer decimals are kept: 3 decimals give
        // 0.0%.
        String formatStr = "0" + buildDecimal(ncp, -2) + "%";

        short formatIndex = this.workBook.createDataFormat().getFormat(formatStr);
        cellStyle.setDataFormat(formatIndex);
      } else if (styleCell.getShowText().endsWith("‰")) {
        // Builds positive;negative parts without a unit: 0 decimals with thousands marks and
        // bracket style give #,##0;(#,##0), and warnings put [Red] before the bracket.
        NumberCellProperty ncp = new NumberCellProperty(gridCell);
        String numStr = "0";
        String colorStr = "";
        if (ncp.getThoundsMark()) {
          numStr = "#,##0" + buildDecimal(ncp, 0);
        } else {
          numStr = numStr + buildDecimal(ncp, 0);
        }
        if (ncp.getWarningNegative()) {
          colorStr = "[Red]";
        }
        String formatStr = "";
        if (ncp.getBracketNegative()) {
          formatStr = numStr + ";" + colorStr + "(" + numStr + ")";


        }
        else {

          formatStr = numStr + ";" + colorStr + "-" + numStr;
        }
        short formatIndex = this.workBook.createDataFormat().getFormat(formatStr);
        cellStyle.setDataFormat(formatIndex);
      } else {
        NumberCellProperty ncp = new NumberCellProperty(styleCell);
        String formatStr = "0";
        if (ncp.getThoundsMark()) {
          formatStr = "#,##0" + buildDecimal(ncp, 0);
        } else {
          formatStr = formatStr + buildDecimal(ncp, 0);
        }
        short formatIndex = this.workBook.createDataFormat().getFormat(formatStr + " ");
        cellStyle.setDataFormat(formatIndex);
      }

    }
    if (styleCell.getDataType() == 3) {
      // createDataFormat().getFormat returns the index registered for this pattern text.
      CurrencyCellProperty curCellProperty = new CurrencyCellProperty(styleCell);
      String currencyFormat = makeCurFotmat(curCellProperty);
      short formatIndex = this.workBook.createDataFormat().getFormat(currencyFormat);
      cellStyle.setDataFormat(formatIndex);
    }
    if (gridCell.getDataType() == 5) {
      // The date type is read from the written cell, not from the style cell.
      short formatIndex = this.workBook.createDataFormat().getFormat("yyyy-m-d");
      cellStyle.setDataFormat(formatIndex);
    }
    switch (gridCell.getDataType()) {


    }




    // Later cells resolving to the same style cell return this finished style without rebuilding
    // it.
    this.cellStyleHashMap.put(styleCell, cellStyle);
    return cellStyle;
  }


  /**
   * Horizontal codes 4 and 5 give justify and 6 gives right; vertical codes 3 to 5 give justify
   * and 6 gives bottom; unknown codes fall back to general or vertical center.
   */
  private short transCellAlign(int align, boolean isHorizontal) {
    if (isHorizontal) {
      switch (align) {
        case 0:
          return CellStyle.ALIGN_GENERAL;
        case 1:
          return CellStyle.ALIGN_LEFT;
        case 2:
          return CellStyle.ALIGN_RIGHT;
        case 3:
          return CellStyle.ALIGN_CENTER;
        case 4:
        case 5:
          return CellStyle.ALIGN_JUSTIFY;
        case 6:
          return CellStyle.ALIGN_RIGHT;
      }

      return CellStyle.ALIGN_GENERAL;
    }

    switch (align) {
      case 0:
        return CellStyle.VERTICAL_CENTER;
      case 1:
        return CellStyle.VERTICAL_TOP;
      case 2:
        return CellStyle.VERTICAL_BOTTOM;
      case 3:
      case 4:
      case 5:
        return CellStyle.VERTICAL_JUSTIFY;
      case 6:
        return CellStyle.VERTICAL_BOTTOM;
    }

    return CellStyle.VERTICAL_CENTER;
  }



  /**
   * Code 1 is the only one with no border; 0, 2 and unknown codes give thin, 7 to 9 and 13 to 15
   * thick, and 10 to 12 double.
   */
  private short transBorderStyle(int idx) {
    switch (idx) {
      case 0:
        return CellStyle.BORDER_THIN;
      case 1:
        return CellStyle.BORDER_NONE;
      case 2:
        return CellStyle.BORDER_THIN;
      case 3:
        return CellStyle.BORDER_DASHED;
      case 4:
        return CellStyle.BORDER_HAIR;
      case 5:
        return CellStyle.BORDER_DASH_DOT;
      case 6:
        return CellStyle.BORDER_DASH_DOT_DOT;
      case 7:
      case 8:
      case 9:
        return CellStyle.BORDER_THICK;
      case 10:
      case 11:
      case 12:
        return CellStyle.BORDER_DOUBLE;
      case 13:
      case 14:
      case 15:
        return CellStyle.BORDER_THICK;
    }

    return CellStyle.BORDER_THIN;
  }



  /**
   * Grid merges are inclusive and start at 1; each is shifted like writeCell, plus one row for the
   * title, then split over the sheets its columns span.
   */
  private void mergeCells() {
    GridFieldList fieldList = this.gridData.merges();
    for (int i = 0; i < fieldList.count(); i++) {

      CellField field = fieldList.get(i);
      int rowFrom = field.top - 1;
      int rowTo = field.bottom - 1;
      int colFrom = field.left - 1;
      int colTo = field.right - 1;
      if (this.addTitle) {
        rowFrom++;
        rowTo++;
      }
      int sheetFrom = getSheetIndex(colFrom);
      int sheetTo = getSheetIndex(colTo);
      for (int j = sheetFrom; j <= sheetTo; j++) {

        // A merge crossing a sheet boundary is split per sheet. For colFrom 250 and colTo 260,
        // sheet 0 gets columns 250..254 and sheet 1 gets columns 0..5.
        int curColFrom = (j == sheetFrom) ? (colFrom - j * MAX_COLUMN) : 0;
        // A sheet strictly inside a very wide merge gets its full columns 0 to 254.
        int curColTo = (j == sheetTo) ? (colTo - j * MAX_COLUMN) : MAX_COLUMN - 1;

        getSheet(j).addMergedRegion(new CellRangeAddress(rowFrom, rowTo, curColFrom, curColTo));
      }
    }
  }

  /**
   * Runs after writeContent because autoSizeColumn measures cells already written. Both loops
   * cover sheet column indices 0 to getColCount() - 2, and pixel widths are converted by
   * HSSFHelper.pixelToWidth.
   */
  private void adjustHW() {
    int colCount = this.gridData.getColCount();
    if (this.autoAdjust) {

      for (int col = 0; col < colCount - 1; col++) {
        getSheet(getSheetIndex(col)).autoSizeColumn((short)getCol(col));
      }
    } else {

      for (int col = 1; col < colCount; col++) {
        int colWidth = this.gridData.getColWidths(col);
        getSheet(getSheetIndex(col - 1)).setColumnWidth(getCol(col - 1), HSSFHelper.pixelToWidth(colWidth));
      }
    }
  }


  /**
   * Only columns are hidden here, since hidden rows got zero height in writeCell; grid column c
   * hides column index c - 1 on its sheet.
   */
  private void hideRowCol() {
    for (int col = 1; col < this.gridData.getColCount(); col++) {
      if (!this.gridData.getColVisible(col)) {
        getSheet(getSheetIndex(col - 1)).setColumnHidden(getCol(col - 1), true);
      }
    }
  }

  /**
   * Lets a caller supply a font cache, for example one filled by an earlier writer on the same
   * workbook, so matching fonts are reused instead of created again.
   */
  public void setHSSFFontMap(Map hSSFFontMap) {
    this.HSSFFontMap = hSSFFontMap;
  }

  public Map getHSSFFontMap() {
    return this.HSSFFontMap;
  }



  /**
   * HSSFWorkbook gets HSSFRichTextString, and both XSSFWorkbook and SXSSFWorkbook get
   * XSSFRichTextString; any other Workbook yields null, which every caller checks before setting a
   * value.
   */
  private RichTextString getRichTextString(String text, Workbook wb) {
    Object richText = null;
    if (wb instanceof HSSFWorkbook) {
      richText = new HSSFRichTextString(text);
    } else if (wb instanceof XSSFWorkbook) {
      richText = new XSSFRichTextString(text);
    } else if (wb instanceof SXSSFWorkbook) {
      richText = new XSSFRichTextString(text);
    }
    return (RichTextString)richText;
  }
}
