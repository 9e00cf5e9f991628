package com.cyvonia.syntax;

/**
 * Callbacks used while a postfix sequence is being built and evaluated.
 */
public interface OptimizeListener {

	/**
	 * 完成一个后缀序列单项
	 * 
	 * @param niporlanItem
	 *            后缀运算符的单项
	 */
	public void finishOneNiporlanItem(NiporlanItem niporlanItem);

	/**
	 * 取数据单元数据
	 * 
	 * 系统会以DataCell为依据，要求其给出这个数据单元的具体数据
	 * 
	 * @param event
	 *            SyntaxEvent, 包含了数据单元信息(dataCell)和要求返回的数据(value)
	 */
	public void getCellValue(SyntaxEvent event, Object uniqueValue);

	/**
	 * 置数据单元数据
	 * 
	 * @param event
	 *            SyntaxEvent, 包含了数据单元信息(dataCell)和传递的数据(value)
	 */
	public void setCellValue(SyntaxEvent event, Object uniqueValue);

}
