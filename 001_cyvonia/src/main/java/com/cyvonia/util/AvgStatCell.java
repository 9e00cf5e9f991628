/*
 * Keeps a running mean of the values passed to statistic and reports it from getResult; reset
 * clears the sum, the count and the kept result.
 */
package com.cyvonia.util;

class AvgStatCell extends StatCell {
    int count = 0; 
    double total = 0.0;
    public void reset() {
        count = 0;
        total = 0.0;
        result = null;
    }
    /**
     * Double, Integer, Short, Long and strings that parse as double are counted; null, other types
     * and unparsable strings are skipped.
     */
    public void statistic(Object value) {
        if(value instanceof Double) {
            total += ((Double)value).doubleValue();
            count += 1;
        }
        else if(value instanceof Integer) {
            total += ((Integer)value).intValue();
            count += 1;
        }
        else if(value instanceof Short) {
            total += ((Short)value).intValue();
            count += 1;
        }
        else if(value instanceof Long) {
            total += ((Long)value).longValue();
            count += 1;
        }
        else if(value instanceof String) {
            try {
                total += Double.parseDouble((String)value);
                count += 1;
            }
            catch(NumberFormatException e) {
            }
        }
    }

    private Object result = null;
    public Object getResult() {
        // Null while nothing is counted; otherwise the mean, e.g. 3 and 5 give 4.0, is computed
        // once and kept until reset.
        if(result == null && count > 0) {
            result = new Double(total / count);
        }
        return result;
    }
}
