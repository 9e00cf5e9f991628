/*
 * Describes one callable formula function and builds its signature text from its parameter list.
 */
package com.cyvonia.syntax;

/**
 * 函数类
 */
public final class Function{
	/**
	 * 函数名
	 */
	public String name = "";
	/**
	 * 名称
	 */
	public String title = "";
	/**
	 * 描述
	 */
	public String description = "";
	/**
	 * 结果类型
	 */
	public int resultType = 0;
    /**
     * 是否支持无限个参数
     */
    public boolean isInfiniteParam = false;
	/**
     * 函数参数
     */
    public FunctionParams params;
	/**
	 * 函数分类名称
	 */
    public String classify;   
	/**
	 * 建构
	 */
	public Function(){
		// params is always non-null after construction.
		params = new FunctionParams();
	}
	
	public String getFunctionFormat(){
		return getFunctionFormat(false);
	}
	
	/**
	 * Example: name "F", required param "a", optional param "b" traces to "F(a[,b])"; the bracket
	 * opens before the comma, and an optional first param gives "F([a])".
	 */
	public String getFunctionFormat(boolean isTitleFormat){
		int i;
		StringBuffer formatBuffer = new StringBuffer();
		formatBuffer.setLength(0);

		if (!isTitleFormat){
			formatBuffer.append(name);
		}
		else
		{
			formatBuffer.append(title);
		}
		formatBuffer.append('(');
		for (i=0; i< params.size(); i++){
			if (params.getParam(i).canOmit){
				formatBuffer.append('[');
			}
			if (i != 0){
				formatBuffer.append(',');
			}
			
			if (!isTitleFormat){
				formatBuffer.append(params.getParam(i).name);
			}
			else
			{
				formatBuffer.append(params.getParam(i).title);
			}
			if (params.getParam(i).canOmit){
				formatBuffer.append(']');
			}
		}
		formatBuffer.append(')');

		return formatBuffer.toString();
	}
}
