/*
 * Counts the non-null values passed to statistic; getResult returns that count as an Integer, 0
 * before any value, and keeps it until reset.
 */
package com.cyvonia.util;

class CountStatCell extends StatCell {
    private int count = 0; 
    public void reset() {
        count = 0;
        result = null;
    }
    public void statistic(Object value) {
        if(value != null)
            count += 1;
    }

    private Object result = null;
    public Object getResult() {
        if(result == null)
            result = new Integer(count);
        return result;
    }
}
