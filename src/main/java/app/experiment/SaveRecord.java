/*
 * Holds one saved record's header values, text fields, tile grid, flags and two string lists, and
 * converts it to and from a binary layout in a PixelBuffer through DataBufferUtil. writeTo and
 * readFrom must handle the fields in the same order: version, timestamp, score, then the four
 * strings title, author, mapName and description, then tileData, flags, tags and labels. Strings
 * are stored as a short byte count followed by UTF-8 bytes. Arrays are stored as an int count
 * followed by their elements, and each tileData row carries its own int length.
 */
package app.experiment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

class SaveRecord {
    int version = -1;
    long timestamp = -1;

    String title = null;
    String author = null;
    String mapName = null;
    String description = null;

    /**
     * Rows may be null or differ in length, because each row is written with its own length.
     */
    int[][] tileData = null;

    int[] flags = null;

    String[] tags = null;

    String[] labels = null;

    float score = 0.0f;

    /**
     * Stores every array argument by reference, unlike setTileData and setFlags, which copy.
     */
    public SaveRecord(
            int version,
            long timestamp,
            String title,
            String author,
            String mapName,
            String description,
            int[][] tileData,
            int[] flags,
            String[] tags,
            String[] labels,
            float score) {
        this.version = version;
        this.timestamp = timestamp;

        this.title = title;
        this.author = author;
        this.mapName = mapName;
        this.description = description;

        this.tileData = tileData;

        this.flags = flags;

        this.tags = tags;

        this.labels = labels;

        this.score = score;
    }

    public SaveRecord() {
    }

    public void setDescription(String val) {
        this.description = val;
    }

    public void setScore(float val) {
        this.score = val;
    }

    /**
     * clone on an int[][] copies only the outer array, so the rows stay shared with the caller; a
     * null argument throws NullPointerException.
     */
    public void setTileData(int[][] val) {
        this.tileData = val.clone();
    }

    /**
     * Copies the ints, so later changes to the caller's array do not reach this record; val must
     * not be null.
     */
    public void setFlags(int[] val) {
        this.flags = val.clone();
    }

    /**
     * Keeps the caller's array itself, so later edits to it show up in the next writeTo.
     */
    public void setTags(String[] val) {
        this.tags = val;
    }

    public void setLabels(String[] val) {
        this.labels = val;
    }

    // strings are written as a short byte count followed by their UTF-8 bytes
    public void writeTo(PixelBuffer buffer) {
        // The three header values come first and in this order, and readFrom reads them back as an
        // int, a long and then a float.
        DataBufferUtil.write(buffer, version);
        DataBufferUtil.write(buffer, timestamp);

        DataBufferUtil.write(buffer, score);

        byte[] bytes = null;

        try {
            // A null title makes getBytes throw, the empty catch leaves bytes null, and a length
            // of 0 is written, so readFrom leaves the field as it was, which is null on a fresh
            // record.
            bytes = title.getBytes("utf-8");
        } catch (Exception ex) {
        }

        short len = 0;
        if (bytes != null) {
            // The cast keeps only the low 16 bits, so byte counts above 32767 are not written
            // as-is: 40000 bytes becomes -25536, which is written with no bytes after it.
            len = (short) bytes.length;
        }

        DataBufferUtil.write(buffer, len);
        if (len > 0)
            DataBufferUtil.writeBytes(buffer, bytes);

        bytes = null;

        try {
            bytes = author.getBytes("utf-8");
        } catch (Exception ex) {
        }

        len = 0;

        if (bytes != null) {
            len = (short) bytes.length;
        }

        DataBufferUtil.write(buffer, len);
        if (len > 0)
            DataBufferUtil.writeBytes(buffer, bytes);

        bytes = null;

        try {
            bytes = mapName.getBytes("utf-8");
        } catch (Exception ex) {
        }

        len = 0;
        if (bytes != null) {
            len = (short) bytes.length;
        }

        DataBufferUtil.write(buffer, len);
        if (len > 0)
            DataBufferUtil.writeBytes(buffer, bytes);

        bytes = null;

        try {
            bytes = description.getBytes("utf-8");
        } catch (Exception ex) {
        }

        len = 0;
        if (bytes != null) {
            len = (short) bytes.length;
        }

        DataBufferUtil.write(buffer, len);
        if (len > 0)
            DataBufferUtil.writeBytes(buffer, bytes);

        int length = 0;

        // A null grid is written as a row count of 0, and a null row inside the grid is written as
        // length 0 with no values.
        if (tileData != null) {
            length = tileData.length;
        }

        DataBufferUtil.write(buffer, length);

        for (int i = 0; i < length; i++) {

            int subLength = 0;

            if (tileData[i] != null) {
                subLength = tileData[i].length;
            }

            DataBufferUtil.write(buffer, subLength);

            for (int k = 0; k < subLength; k++) {
                DataBufferUtil.write(buffer, tileData[i][k]);
            }
        }

        int flagLen = 0;

        if (flags != null) {
            flagLen = flags.length;
        }

        DataBufferUtil.write(buffer, flagLen);

        for (int i = 0; i < flagLen; i++) {
            DataBufferUtil.write(buffer, flags[i]);
        }

        // Each tag, and below it each label, is written the same way as the header strings, so a
        // null element becomes length 0.
        int lenT = 0;

        if (tags != null) {
            lenT = tags.length;
        }

        DataBufferUtil.write(buffer, lenT);

        for (int i = 0; i < lenT; i++) {

            bytes = null;

            try {
                bytes = tags[i].getBytes("utf-8");
            } catch (Exception ex) {
            }

            len = 0;

            if (bytes != null) {
                len = (short) bytes.length;
            }

            DataBufferUtil.write(buffer, len);
            if (len > 0)
                DataBufferUtil.writeBytes(buffer, bytes);
        }

        int lenL = 0;

        if (labels != null) {
            lenL = labels.length;
        }

        DataBufferUtil.write(buffer, lenL);

        for (int i = 0; i < lenL; i++) {
            bytes = null;

            try {
                bytes = labels[i].getBytes("utf-8");
            } catch (Exception ex) {
            }

            len = 0;

            if (bytes != null) {
                len = (short) bytes.length;
            }

            DataBufferUtil.write(buffer, len);
            if (len > 0)
                DataBufferUtil.writeBytes(buffer, bytes);
        }
    }

    public void readFrom(PixelBuffer buffer) {
        // Reads in exactly the order writeTo wrote; any mismatch shifts every field that follows.
        version = DataBufferUtil.readInt(buffer);
        timestamp = DataBufferUtil.readLong(buffer);

        this.score = DataBufferUtil.readFloat(buffer);

        byte[] bytes;
        int val;

        short len = DataBufferUtil.readShort(buffer);
        // A length of 0 or less leaves the field untouched rather than clearing it, so reading
        // into a reused record keeps the earlier title, and an empty title stays null on a fresh
        // record.
        if (len > 0) {
            val = len;
            bytes = new byte[val];
            DataBufferUtil.readBytes(buffer, bytes);
            try {
                title = new String(bytes, "utf-8");
            } catch (IOException ex) {
                // new String with a charset name declares UnsupportedEncodingException, which is
                // an IOException; UTF-8 is always supported, so this branch only exists to satisfy
                // the checked exception.
                title = null;
            }
        }

        len = DataBufferUtil.readShort(buffer);
        if (len > 0) {
            val = len;
            bytes = new byte[val];
            DataBufferUtil.readBytes(buffer, bytes);
            try {
                author = new String(bytes, "utf-8");
            } catch (IOException ex) {
                author = null;
            }
        }

        len = DataBufferUtil.readShort(buffer);
        if (len > 0) {
            val = len;
            bytes = new byte[val];
            DataBufferUtil.readBytes(buffer, bytes);
            try {
                mapName = new String(bytes, "utf-8");
            } catch (IOException ex) {
                mapName = null;
            }
        }

        len = DataBufferUtil.readShort(buffer);
        if (len > 0) {
            val = len;
            bytes = new byte[val];
            DataBufferUtil.readBytes(buffer, bytes);
            try {
                description = new String(bytes, "utf-8");
            } catch (IOException ex) {
                description = null;
            }
        }

        int count = 0;
        int length = 0;

        // A row length of 0 or less comes back as a null row, so an empty row that was written out
        // returns as null; a row count of 0 or less leaves tileData as it was.
        count = DataBufferUtil.readInt(buffer);
        if (count > 0) {
            ArrayList<int[]> rows = new ArrayList<int[]>();
            for (int i = 0; i < count; i++) {
                length = DataBufferUtil.readInt(buffer);
                rows.add(length > 0 ? readIntArray(buffer, length) : null);
            }
            tileData = rows.toArray(new int[0][]);
        }

        count = DataBufferUtil.readInt(buffer);
        if (count > 0) {
            flags = readIntArray(buffer, count);
        }

        count = DataBufferUtil.readInt(buffer);
        if (count > 0) {
            ArrayList<String> items = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                // An element with length 0 or less is added as null so that positions are kept; an
                // empty tag and a null tag both read back as null.
                String item = null;
                len = DataBufferUtil.readShort(buffer);

                if (len > 0) {
                    val = len;
                    bytes = new byte[val];
                    DataBufferUtil.readBytes(buffer, bytes);

                    try {
                        item = new String(bytes, "utf-8");
                    } catch (IOException ex) {
                        item = null;
                    }
                }
                items.add(item);
            }
            tags = items.toArray(new String[0]);
        }

        count = DataBufferUtil.readInt(buffer);
        if (count > 0) {
            ArrayList<String> items = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                String item = null;
                len = DataBufferUtil.readShort(buffer);
                if (len > 0) {
                    val = len;
                    bytes = new byte[val];
                    DataBufferUtil.readBytes(buffer, bytes);

                    try {
                        item = new String(bytes, "utf-8");
                    } catch (IOException ex) {
                        item = null;
                    }
                }
                items.add(item);
            }
            labels = items.toArray(new String[0]);
        }

    }

    // grows the array as values are actually read instead of trusting the stored count up front
    private static int[] readIntArray(PixelBuffer buffer, int count) {
        // For a count of 40 the array starts at 16, grows to 32 when i reaches 16 and to 40 when i
        // reaches 32; the long arithmetic keeps the doubling from overflowing an int.
        int[] values = new int[Math.min(count, 16)];
        for (int i = 0; i < count; i++) {
            if (i == values.length)
                values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
            values[i] = DataBufferUtil.readInt(buffer);
        }
        return values;
    }
}
