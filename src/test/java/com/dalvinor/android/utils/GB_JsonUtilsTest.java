package com.dalvinor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

public class GB_JsonUtilsTest {

    /**
     * Shaped like the app's beans: capitalised field names equal to the server keys.
     */
    static class Book {
        Long ID;
    }

    static class Chapter {
        Long ID;
        String SearchTitle;
    }

    @Test
    public void listOfBeansIsModifiableAndBadInputGivesNull() {
        List<Chapter> chapters = GB_JsonUtils.getBeanList("[{\"ID\":5,\"SearchTitle\":\"甲\"},{\"ID\":6}]", Chapter.class);
        assertEquals(2, chapters.size());
        assertEquals("甲", chapters.get(0).SearchTitle);
        assertEquals(Long.valueOf(6), chapters.get(1).ID);
        chapters.add(new Chapter());
        assertEquals(3, chapters.size());

        List<String> names = GB_JsonUtils.getBeanList(GB_JsonUtils.toJson(List.of("a", "b")), String.class);
        names.add("c");
        assertEquals(List.of("a", "b", "c"), names);

        assertNull(GB_JsonUtils.getBean("{\"ID\":", Book.class));
        assertNull(GB_JsonUtils.getBean("[1,2]", Book.class));
        assertNull(GB_JsonUtils.getBeanList("{\"ID\":1}", Chapter.class));
    }
}
