package com.cyvonia.util;

/**
 * Sums numeric inputs, read the same way as AvgStatCell. With no counted values the result is
 * null.
 */
class SumStatCell extends StatCell {
    private int count = 0;
    private double total = 0.0;
    public void reset() {
        count = 0;
        total = 0.0;
    }
    public void statistic(Object value) {
        if(value instanceof Double || value instanceof Integer || value instanceof Short
                || value instanceof Long) {
            total += ((Number)value).doubleValue();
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

    public Object getResult() {
        return count > 0 ? new Double(total) : null;
    }
}
