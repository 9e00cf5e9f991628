/*
 * Holds one parsed formula in reverse-Polish order as three NiporlanItem lists for its IF, THEN
 * and ELSE parts. thenItems exists from construction; ifItems and elseItems are created on their
 * first add, so they can be null. Queries look at item types: isBalance and transBalanceToMinus
 * check whether the last item is the OP_EQU operator, and the latter changes it to OP_MINUS on a
 * clone. clone copies every item through assign, so the copy can be changed without touching this
 * object.
 */
package com.cyvonia.syntax;

import java.util.ArrayList;

/**
 * 逆波兰式结构类<br>
 * 可供引用的最小逻辑单位
 */
public final class Niporlan implements Cloneable{
	
	/**
	 * Every construction, including those inside clone, raises both counts; the live count falls
	 * only when finalize runs.
	 */
	public static int NP_NEW_COUNT = 0;
	public static int NP_LIVE_COUNT = 0;
	/**
	 * IF部分，逆波兰式描述
	 */
	public ArrayList ifItems;
	/**
	 * THEN部分，逆波兰式描述
	 */
	public ArrayList thenItems;
	/**
	 * ELSE部分，逆波兰式描述
	 */
	public ArrayList elseItems;
	
	/**
	 * Only thenItems is created here, so code reading the IF or ELSE list must allow null.
	 */
	public Niporlan(){
		NP_NEW_COUNT++;
		NP_LIVE_COUNT++;
		
		thenItems = new ArrayList(5);
	}
	protected void finalize() throws Throwable {
        NP_LIVE_COUNT--;
		super.finalize();
	}

	/**
	 * 获取IF部分项集
	 */
	public ArrayList getIfItems() {
			// Null until the first IF item is added.
			return ifItems;
	}
	/**
	 * 获取THEN部分项集
	 */
	public ArrayList getThenItems() {
			return thenItems;
	}
	/**
	 * 获取ELSE部分项集
	 */
	public ArrayList getElseItems() {
			// Null until the first ELSE item is added.
			return elseItems;
	}
	
	/**
	 * IF/THEN/ELSE各部分均无项时为空
	 */
	public boolean isEmpty(){
		// Since && binds tighter than ||, the last test reads as (elseItems != null &&
		// !elseItems.isEmpty()); null lists count as empty.
		if ((ifItems != null && !ifItems.isEmpty()) ||
			  !thenItems.isEmpty() ||
			  elseItems != null && !elseItems.isEmpty()){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 是否平衡
	 */
	public boolean isBalance(){
		// Balanced means the last THEN item is the OP_EQU operator and, when ELSE items exist, the
		// last ELSE item is too; e.g. THEN [a, b, =] with no ELSE gives true. With ELSE items
		// present, THEN must not be empty, since its last index is read without a check.
		if (elseExist()){
			NiporlanItem item = (NiporlanItem)thenItems.get(thenItems.size() - 1);
			if (item.getType() == NiporlanItem.OP_TYPE){
				if (item.getOp() == SyntaxParser.OP_EQU){
					item = (NiporlanItem)elseItems.get(elseItems.size() - 1);
					if (item.getType() == NiporlanItem.OP_TYPE){
						if (item.getOp() == SyntaxParser.OP_EQU){
							return true;
						}else{
                            return false;
                        }
					}else{
                        return false;
                    }
				}else{
                    return false;
                }				
			}else{
                return false;
            }				
		}else{
			// Without ELSE, an empty THEN list gives false.
			if (thenItems.size() > 0){
				NiporlanItem item = (NiporlanItem)thenItems.get(thenItems.size() - 1);
				if (item.getType() == NiporlanItem.OP_TYPE){
					if (item.getOp() == SyntaxParser.OP_EQU){
						return true;
					}else{
                        return false;
                    }
				}else{
                    return false;
                }				
			}else{
                return false;
            }
		}		
	}
	/**
	 * 平衡转换为减
	 */
	public Niporlan transBalanceToMinus(){
		// The work is done on a clone, so this formula keeps its OP_EQU items.
		Niporlan minusNiporlan = (Niporlan)this.clone();
		if (minusNiporlan.elseExist()){			
			NiporlanItem item = (NiporlanItem)minusNiporlan.thenItems.get(minusNiporlan.thenItems.size() - 1);
			if (item.getType() == NiporlanItem.OP_TYPE){
				if (item.getOp() == SyntaxParser.OP_EQU){
					// OP_EQU becomes OP_MINUS. The ELSE tail is rewritten only when the THEN tail
					// matched.
					item.setOp(SyntaxParser.OP_MINUS);
					item = (NiporlanItem)minusNiporlan.elseItems.get(minusNiporlan.elseItems.size() - 1);
					if (item.getType() == NiporlanItem.OP_TYPE){
						if (item.getOp() == SyntaxParser.OP_EQU){
							item.setOp(SyntaxParser.OP_MINUS);
						}					
					}
				}				
			}								
		}else{			
			// The size comes from this object's list, equal to the clone's because clone copies
			// each item; THEN must not be empty here.
			NiporlanItem item = (NiporlanItem)minusNiporlan.thenItems.get(thenItems.size() - 1);
			if (item.getType() == NiporlanItem.OP_TYPE){
				if (item.getOp() == SyntaxParser.OP_EQU){
					item.setOp(SyntaxParser.OP_MINUS);
				}
			}		
		}
		return minusNiporlan;
	}
	/**
	 * 是否只有一个单元
	 */
	public boolean isOneCell(){
		// Exactly one THEN item of CELL_TYPE and no IF items; ELSE is not looked at. E.g. THEN [c]
		// gives true, [c, d, +] gives false.
		if (ifExist()){
			return false;
		}else{
			if (thenItems.size() != 1){
			  return false;	
			}else{
				NiporlanItem item = (NiporlanItem)thenItems.get(0);
				if (item.getType() == NiporlanItem.CELL_TYPE){
					return true;
				}else{
					return false;
				}
			}
		}
	}	
	/**
	 * 获取第一个单元,主要用于单单元四则运算的处理登记入口
	 */
	public DataCell getFirstCell(){
		// Searches IF, then THEN, then ELSE, returning the first CELL_TYPE item's cell, or null if
		// no part holds one.
		int i;
		//如果有IF单元
		if (ifItems != null){
			for(i = 0;i < ifItems.size();i++){
				NiporlanItem item =(NiporlanItem)ifItems.get(i);
				if (item.getType() == NiporlanItem.CELL_TYPE){
					return item.getDataCell();
				}			
			}		
		}	
		//THEN项
		for(i = 0;i < thenItems.size();i++){
			NiporlanItem item =(NiporlanItem)thenItems.get(i);
			if (item.getType() == NiporlanItem.CELL_TYPE){
				return item.getDataCell();
			}			
		}		
		//如果有ELSE项
		if (elseItems != null){
			for(i = 0;i < elseItems.size();i++){
				NiporlanItem item =(NiporlanItem)elseItems.get(i);
				if (item.getType() == NiporlanItem.CELL_TYPE){
					return item.getDataCell();
				}			
			}		
		}	
		return null;
	}
	/**
	 * 是否存在if项
	 */
	public boolean ifExist(){
		if ((ifItems != null) && (ifItems.size() > 0)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 是否存在else项
	 */
	public boolean elseExist(){
		if ((elseItems != null) && (elseItems.size() > 0)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 清除
	 */
	public void clear(){
		// Lists are emptied, not set to null, so ifExist and elseExist give false while the lists
		// stay allocated.
		if(ifItems != null){
			ifItems.clear();
		}
		thenItems.clear();
		if(elseItems != null){
			elseItems.clear();
		}
	}
	/**
	 * 获取输出字符串
	 */
	public String toString(){
		return "";
	}
	/* ***********************************************************
	 * 加入项目
	 * *********************************************************** */
	/**
	 * 加入IF项目
	 */
	public void addIfItem(NiporlanItem ni){
		// Each addIfItem overload creates the list with room for 3 on first use; a NiporlanItem is
		// added as is, other arguments are wrapped in a new one.
		if (ifItems == null){
			ifItems = new ArrayList(3);
		}
		ifItems.add(ni);
	}
	/**
	 * 加入IF项目
	 */
	public void addIfItem(int op){
		if (ifItems == null){
			ifItems = new ArrayList(3);
		}
		ifItems.add(new NiporlanItem(op));
	}
	/**
	 * 加入IF项目
	 */
	public void addIfItem(String funcName){
		if (ifItems == null){
			ifItems = new ArrayList(3);
		}
		ifItems.add(new NiporlanItem(funcName));
	}
	
	/**
     * 加入IF项目,常数
     */
    public void addIfItem(CommonData commondata){
    	if (ifItems == null){
    		ifItems = new ArrayList(3);
    	}
    	ifItems.add(new NiporlanItem(commondata));
    }
	/**
	 * 加入IF项目,数据单元
	 */
	public void addIfItem(DataCell dataCell){
		if (ifItems == null){
			ifItems = new ArrayList(3);
		}
		ifItems.add(new NiporlanItem(dataCell));
	}

	/**
     * 加入IF项目,扩展项
     */
    public void addIfItem(Object extendItem){
    	// Overload choice follows the static type: an argument typed as Object lands here even if
    	// it is a DataCell at runtime.
    	if (ifItems == null){
    		ifItems = new ArrayList(3);
    	}
    	ifItems.add(new NiporlanItem(extendItem));
    }

	/**
	 * 加入THEN项目
	 */
	public void addThenItem(NiporlanItem ni){
		// thenItems always exists, so the THEN adders skip the null check.
		thenItems.add(ni);
	}
	/**
	 * 加入THEN项目
	 */
	public void addThenItem(int op){
		thenItems.add(new NiporlanItem(op));
	}
	/**
	 * 加入THEN项目
	 */
	public void addThenItem(String funcName){
		thenItems.add(new NiporlanItem(funcName));
	}
	/**
     * 加入THEN项目,常数
     */
    public void addThenItem(CommonData commondata){
    	thenItems.add(new NiporlanItem(commondata));
    }
	/**
	 * 加入THEN项目,数据单元
	 */
	public void addThenItem(DataCell dataCell){
		thenItems.add(new NiporlanItem(dataCell));
	}

	/**
     * 加入THEN项目,扩展项
     */
    public void addThenItem(Object extendItem){
    	thenItems.add(new NiporlanItem(extendItem));
    }

	/**
	 * 加入ELSE项目
	 */
	public void addElseitem(NiporlanItem ni){
		// Note the lowercase "i" in this name; it is the ELSE adder that takes a ready
		// NiporlanItem, and clone uses it.
		if (elseItems == null){
			elseItems = new ArrayList(5);
		}
		elseItems.add(ni);
	}
	/**
	 * 加入ELSE项目
	 */
	public void addElseItem(int op){
		if (elseItems == null){
			elseItems = new ArrayList(5);
		}
		elseItems.add(new NiporlanItem(op));
	}
	/**
	 * 加入ELSE项目
	 */
	public void addElseItem(String funcName){
		if (elseItems == null){
			elseItems = new ArrayList(5);
		}
		elseItems.add(new NiporlanItem(funcName));
	}
	/**
     * 加入ELSE项目,常数
     */
    public void addElseItem(CommonData commondata){
    	if (elseItems == null){
    		elseItems = new ArrayList(5);
    	}
    	elseItems.add(new NiporlanItem(commondata));
    }
	/**
	 * 加入ELSE项目,数据单元
	 */
	public void addElseItem(DataCell dataCell){
		if (elseItems == null){
			elseItems = new ArrayList(5);
		}
		elseItems.add(new NiporlanItem(dataCell));
	}

	/**
     * 加入ELSE项目,扩展项
     */
    public void addElseItem(Object extendItem){
    	if (elseItems == null){
    		elseItems = new ArrayList(5);
    	}
    	elseItems.add(new NiporlanItem(extendItem));
    }

	/**
	 * 克隆函数
	 */
	public Object clone(){
		int i;
		// The copy gets IF or ELSE lists only when the source has items there, so an empty source
		// list becomes null in the clone; ifExist and elseExist give the same answer either way.
		Niporlan newNiporlan = new Niporlan();
		//如果有IF单元
		for(i = 0;ifItems != null && i < ifItems.size();i++){
			NiporlanItem item = new NiporlanItem();
			item.assign((NiporlanItem)ifItems.get(i));
			newNiporlan.addIfItem(item);
		}
		//如果有THEN单元
		for(i = 0;i < thenItems.size();i++){
			NiporlanItem item = new NiporlanItem();
			item.assign((NiporlanItem)thenItems.get(i));
			newNiporlan.getThenItems().add(item);
		}
		//如果有ELSE单元
		for(i = 0;elseItems != null && i < elseItems.size();i++){
			NiporlanItem item = new NiporlanItem();
			item.assign((NiporlanItem)elseItems.get(i));
			newNiporlan.addElseitem(item);
		}

		return newNiporlan;
	}

}
