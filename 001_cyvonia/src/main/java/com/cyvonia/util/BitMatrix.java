/*
 * Stores a sparse boolean grid as a list of BitSet rows indexed by y, where a row stays null until
 * a true bit is set in it. The get, set and hasTrue methods read and write through that list, and
 * clear empties every row.
 */
package com.cyvonia.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class BitMatrix {
    private List bits = new ArrayList();

    /**
     * 清空所有数据
     */
    public void clear() {
        // The list keeps its length and only its rows become null, so every later get returns
        // false.
        for(int i = 0; i < bits.size(); i++) {
            bits.set(i, null);
        }
    }

    /**
     * 指定坐标位置的值是否为True
     */
    public boolean get(int x, int y) {
        // A row beyond the list, a null row or an x past the row's bits all read as false.
        BitSet bs = y < bits.size() ? (BitSet)bits.get(y) : null;
        return (bs == null || x >= bs.size()) ? false : bs.get(x);
    }

    /**
     * 设置坐标位置的值
     */
    public void set(int x, int y, boolean value) {
        while(bits.size() <= y) bits.add(null);

        BitSet bs = (BitSet)bits.get(y);
        if(bs == null) {
            // Clearing a bit in a missing row creates nothing, because an absent row already reads
            // as false.
            if(!value)
                return ;

            bs = new BitSet();
            bits.set(y, bs);
        }

        if(value)
            bs.set(x);
        else
            bs.clear(x);
    }

    /**
     * 指定行是否存在值为True的列
     */
    public boolean hasTrue(int y) {
        if(y >= bits.size())
            return false;

        BitSet bs = (BitSet)bits.get(y);
        if(bs == null)
            return false;

        // BitSet.nextSetBit(0) returns -1 when no bit is set, so a result of 0 or more means the
        // row holds a true bit.
        Method nextSetBit = null;
        try {
            nextSetBit = bs.getClass().getMethod("nextSetBit",
                    new Class[] {Integer.TYPE});
            if(nextSetBit != null) {
                Object[] parameters = {new Integer(0)};
                if(((Integer)nextSetBit.invoke(bs, parameters)).intValue() >= 0)
                    return true;
                else
                    return false;
            }
        }
        catch(Exception ex) {
            // A failed reflective lookup or call is printed and the scan below runs instead.
            ex.printStackTrace();
        }

        for(int i = 0; i < bs.size(); i++)
            if(bs.get(i)) return false;

        return true;
    }

    /**
     * Sets bit 100 of row 1, then prints false for row 0, which is null, and true for row 1.
     */
    public static void main(String[] args) {
        BitMatrix bm = new BitMatrix();
        bm.set(100, 1, true);
        System.out.println(bm.hasTrue(0));
        System.out.println(bm.hasTrue(1));
    }

}
