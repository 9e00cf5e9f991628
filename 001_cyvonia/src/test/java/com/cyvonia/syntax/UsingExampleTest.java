package com.cyvonia.syntax;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** UsingExample's first job: the value of [zb0001]+[zb0004] through SyntaxParser with its listener. */
public class UsingExampleTest {

    @Test
    public void attractAddsTwoCells() {
        SyntaxParser parser = new SyntaxParser();
        parser.setSyntaxListener(new UsingExample());
        parser.hasStarSyntax = false;
        parser.hasMakeNiporlan = false;
        CommonData value = new CommonData();
        assertEquals(0, parser.attract("[zb0001]+[zb0004]", value));
        assertEquals(1001.0, value.getIntRealValue(), 0);
        assertEquals("1001.0", value.toString());
    }
}
