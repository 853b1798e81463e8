package com.belvarix.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlUtilsTest {

    @Test
    public void stripsTagsDecodesEntitiesAndCollapsesWhitespace() {
        String html = "<p>第一段 <b>A&amp;B</b></p>\n\n<div>&lt;c&gt;&nbsp;&quot;x&quot;<br/>  end</div>";
        assertEquals("第一段 A&B <c> \"x\" end", HtmlUtils.toString(html));
    }

    @Test
    public void nullGivesEmptyText() {
        assertEquals("", HtmlUtils.toString(null));
    }
}
