/*
 * Checks DataParser.parseDataToSerialPoints on a JSON array of upload entries, each with a curseq
 * and a content. One stroke point is serialized through SerialPoint.newInstance and fastjson,
 * embedded as the first entry's content, then read back. The static sCurSerialNo is shared state.
 * It keeps its value when the flag is false and is set to the highest curseq when the flag is
 * true. It becomes 0 for empty input.
 */
package com.tech.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.tech.whiteboard.mvp.model.entity.Point;
import com.tech.whiteboard.mvp.model.entity.SerialPoint;
import com.tech.whiteboard.utils.DataParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    @Test
    public void readsUploadsInOrderAndRecordsNewestSerialOnlyWhenAsked() {
        Point down = new Point();
        down.setM_type("D");
        down.setColor("ff1000");
        down.setWidth(4f);
        down.setX(1.5f);
        String sent = JSON.toJSONString(Collections.singletonList(
                SerialPoint.newInstance("r", 8, 640, 360, 1, Collections.singletonList(down))));
        // The entries have curseq 7, 9 and 8, and the last has no content, so three points come
        // out in order: one from the first entry, then two from the second.
        String data = "[{\"curseq\":7,\"content\":" + sent + "},{\"curseq\":9,\"content\":[{\"senderUid\":9},"
                + "{\"senderUid\":10}]},{\"curseq\":8}]";

        DataParser.sCurSerialNo = 42;
        List<SerialPoint> list = DataParser.parseDataToSerialPoints(data, false);
        // With the flag false the field keeps its earlier value, 42.
        assertEquals(42, DataParser.sCurSerialNo);
        assertEquals(Arrays.asList(8L, 9L, 10L), Arrays.asList(list.get(0).getSenderUid(),
                list.get(1).getSenderUid(), list.get(2).getSenderUid()));
        Point read = list.get(0).getStrokeData().getCmdarr().get(0);
        assertEquals("D ff1000 4.0 1.5 640", read.getM_type() + " " + read.getColor() + " " + read.getWidth() + " "
                + read.getX() + " " + list.get(0).getCanvasWidth());

        DataParser.parseDataToSerialPoints(data, true);
        // The result is 9, the highest curseq, even though the last entry holds 8.
        assertEquals(9, DataParser.sCurSerialNo);
        assertTrue(DataParser.parseDataToSerialPoints("", true).isEmpty());
        // Empty input gives an empty list and resets the field to 0.
        assertEquals(0, DataParser.sCurSerialNo);
    }
}
